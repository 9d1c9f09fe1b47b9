/*
 * Speaks text through a cloud service. callVoice translates the source text with
 * GoogleTranslateAsyncTask2, builds a VoiceRSS request URL for the translated text, raises the
 * music stream to full volume, and streams the returned WAV through one static MediaPlayer.
 * Progress goes to a PlayBackListener as Message codes: DOWNLOADING first, then PREPARING, then
 * COMPLETION or ERROR. DOWNLOADED and PLAYING are never sent here. Each new call releases the
 * previous player, and stop() releases the current one.
 */
package app.valretra.com.valretra.Utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.microsoft.speech.tts.Synthesizer;

import java.util.concurrent.ExecutionException;

public class VoiceSpeaker {
    /**
     * These values are the Message.what codes that handleMessage maps to callbacks.
     */
    public static final int DOWNLOADING = 0;
    public static final int DOWNLOADED = 1;
    public static final int PREPARING = 2;
    public static final int PLAYING = 3;
    public static final int ERROR = 4;
    public static final int COMPLETION = 5;


    /**
     * Shared by every call and by the listeners, so only one clip plays at a time.
     */
    public static MediaPlayer mp = null;
    private Synthesizer m_syn;

    /**
     * 云端合成
     *
     */
    public static void callVoice(final Context context, String source, String result, final PlayBackListener listener) throws ExecutionException, InterruptedException {

        String kVoiceRssServer = "https://api.voicerss.org";
        //使用你自己的 APP Key
        String kVoiceRSSAppKey = "YOUR_VOICERSS_API_KEY";

        final MediaPlayer.OnPreparedListener onPreparedListener = new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // The listener gets PREPARING once preparation has finished, just before
                // playback starts.
                if (null != listener) {
                    listener.sendEmptyMessage(PREPARING);
                }
                //mp.start()必须放在这里，MediaPlayer不能提前或者放在异步里面，会重复调用播放
                mp.setVolume(1, 1);
                mp.start();
            }
        };

        final MediaPlayer.OnErrorListener onErrorListener = new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if (null != listener) {
                    listener.sendEmptyMessage(ERROR);
                }
                stop();
                return false;
            }
        };

        final MediaPlayer.OnCompletionListener onCompletionListener = new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (null != listener) {
                    listener.sendEmptyMessage(COMPLETION);
                }
                stop();
            }
        };


        if (null != listener) {
            listener.sendEmptyMessage(DOWNLOADING);
        }

        // An "&" in the source becomes "and" before translation. Only the first two characters of
        // the language code are passed, so "fr-fr" becomes "fr". The language code must therefore
        // be at least two characters long.
        GoogleTranslateAsyncTask2 googleTranslateAsyncTask2 = new GoogleTranslateAsyncTask2(context, source.replace("&", "and"), result.substring(0, 2));
        // get() blocks the calling thread until translation finishes. Its ExecutionException or
        // InterruptedException propagates out of callVoice.
        String textToTranslate = googleTranslateAsyncTask2.execute().get();
        String url = buildSpeechUrl(kVoiceRssServer, kVoiceRSSAppKey, textToTranslate, result);

        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Flags of 0 set the music stream to its maximum without showing the volume UI.
        am.setStreamVolume(AudioManager.STREAM_MUSIC, am.getStreamMaxVolume(AudioManager.STREAM_MUSIC),0);

        try {
            // Releases the player left over from an earlier call before it is replaced.
            if (null != mp) {
                mp.release();
            }
            mp = new MediaPlayer();

            mp.setDataSource(url);
            // 播放音频
            mp.setAudioStreamType(AudioManager.STREAM_MUSIC);

            mp.setOnErrorListener(onErrorListener);
            mp.setOnCompletionListener(onCompletionListener);
            mp.setOnPreparedListener(onPreparedListener);

            // Returns immediately. Playback begins only when onPrepared fires.
            mp.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            // On a setup failure the player is dropped, so a later stop() finds null and does
            // nothing.
            mp.release();
            mp = null;
            if (null != listener) {
                listener.sendEmptyMessage(ERROR);
            }
        }

    }

    /**
     * Does nothing when no player exists. It is also called from the completion and error
     * listeners.
     */
    public static void stop() {
        if (null != mp) {
            mp.stop();
            mp.release();
            mp = null;
        }
    }

    /**
     * 其中参数key代表你的远程语音合成服务的API key。
     * 参数hl代表要合成的语音内容对应的语言，”en-us”代表发音为美式
     * 英语，”fr-fr”代表发音为法语。
     * 参数src代表你要合成的语音内容。例如，src=Welcome
     * to VoiceRSS Text-to-Speech的意
     * 思为将”Welcome to VoiceRSS Text-to-Speech”合成语音。
     */
    private static String buildSpeechUrl(String kVoiceRssServer, String kVoiceRSSAppKey, String words, String language) {


        // With "en-us" and the words "Hello world", the resulting URL has the form
        // server/?key=KEY&t=text&hl=en-us&src=Hello%20world&f=44khz_16bit_stereo&c=WAV.
        String audioFormat = "44khz_16bit_stereo";
        String codec = "WAV";

        // Words are URL-encoded, so spaces and reserved characters stay inside the src value.
        return kVoiceRssServer + "/?key=" + kVoiceRSSAppKey + "&t=" + "text&hl="
                + language + "&src=" + Uri.encode(words) + "&f=" + audioFormat + "&c=" + codec;
    }

    /**
     * Because this is a Handler, each sendEmptyMessage call is delivered on the looper thread
     * where the listener was created.
     */
    public static abstract class PlayBackListener extends Handler {
        public abstract void downloading();

        public abstract void downloaded();

        public abstract void onpreparing();

        public abstract void onplaying();

        public abstract void onerror();

        public abstract void oncompletion();

        @Override
        public void handleMessage(Message msg) {
            // A code with no matching case is ignored.
            switch (msg.what) {
                case DOWNLOADING:
                    downloading();
                    break;
                case DOWNLOADED:
                    downloaded();
                    break;
                case PREPARING:
                    onpreparing();
                    break;
                case PLAYING:
                    onplaying();
                    break;
                case ERROR:
                    onerror();
                    break;
                case COMPLETION:
                    oncompletion();
                    break;
            }
        }
    }
}
