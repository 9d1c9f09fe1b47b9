/*
 * Speaks text through the Microsoft speech Synthesizer, sometimes after translating it with
 * GoogleTranslateAsyncTask2. The first speaking call creates one Synthesizer, which later calls
 * and stopAudio reuse. Each speaking call splits lngcode the same way. The first five characters
 * are the locale, such as "en-US", and everything from index 6 on is the voice name, so a code
 * shorter than six characters throws StringIndexOutOfBoundsException.
 */
package app.valretra.com.valretra.Utils;

import android.content.Context;

import app.valretra.com.valretra.R;

import com.microsoft.speech.tts.Synthesizer;
import com.microsoft.speech.tts.Voice;

import java.util.concurrent.ExecutionException;

public class AzureVoiceSpeaker {
    public Context mContext;
    private Synthesizer m_syn;
    public AzureVoiceSpeaker(Context mContext) {
        this.mContext = mContext;
    }


    public void init() {
    }

    public void callAzureTexttoVoivewithoutRunnable(String finaltext, String lngcode) throws ExecutionException, InterruptedException {

        // The Synthesizer keeps the locale of the first call. Later calls with another locale
        // change only the Voice set below.
        if (m_syn == null) {
            m_syn = new Synthesizer(mContext.getString(R.string.azure_subscr_key), lngcode.substring(0, 5));
        }
        m_syn.SetServiceStrategy(Synthesizer.ServiceStrategy.AlwaysService);
        String voice_name = lngcode.substring(6, lngcode.length());
        Voice v = new Voice(lngcode.substring(0, 5), voice_name, Voice.Gender.Female, true);
        m_syn.SetVoice(v, null);

        // Null runnables mean no wait or done callbacks run around playback.
        m_syn.SpeakToAudio(finaltext, null, null);

    }


    public void callAzureTexttoVoive(String finaltext, String lngcode, Runnable mWaitRunnable, Runnable mDoneRunnable) throws ExecutionException, InterruptedException {

        if (m_syn == null) {
            m_syn = new Synthesizer(mContext.getString(R.string.azure_subscr_key), lngcode.substring(0, 5));
        }
        m_syn.SetServiceStrategy(Synthesizer.ServiceStrategy.AlwaysService);
        String voice_name = lngcode.substring(6, lngcode.length());
        Voice v = new Voice(lngcode.substring(0, 5), voice_name, Voice.Gender.Female, true);
        m_syn.SetVoice(v, null);

        m_syn.SpeakToAudio(finaltext, mWaitRunnable, mDoneRunnable);

    }


    public void callAzureVoice(String finaltext, String lngcode, Runnable mWaitRunnable, Runnable mDoneRunnable) throws ExecutionException, InterruptedException {

        // Ampersands become "and" before translation. get() blocks this thread until the task
        // finishes and rethrows its failure as ExecutionException.
        GoogleTranslateAsyncTask2 translate = new GoogleTranslateAsyncTask2(mContext, finaltext.replace("&", "and"), lngcode.substring(0, 5));
        String message = translate.execute().get();


        if (m_syn == null) {
            m_syn = new Synthesizer(mContext.getString(R.string.azure_subscr_key), lngcode.substring(0, 5));
        }
        m_syn.SetServiceStrategy(Synthesizer.ServiceStrategy.AlwaysService);
        String voice_name = lngcode.substring(6, lngcode.length());
        Voice v = new Voice(lngcode.substring(0, 5), voice_name, Voice.Gender.Female, true);
        m_syn.SetVoice(v, null);

        m_syn.SpeakToAudio(message, mWaitRunnable, mDoneRunnable);
    }

    public void stopAudio() {
        // Does nothing if nothing has been spoken yet.
        if (m_syn != null) {
            m_syn.stopSound();
        }
    }

    public String callAzureTTT(String finaltext, String lngcode) throws ExecutionException, InterruptedException {
        GoogleTranslateAsyncTask2 translate = new GoogleTranslateAsyncTask2(mContext, finaltext.replace("&", "and"), lngcode.substring(0, 5));
        return translate.execute().get();
    }
}
