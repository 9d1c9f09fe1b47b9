/*
 * Wraps the platform TextToSpeech engine to speak text, react to the engine's startup result and
 * shut it down. The caller builds a TalkBack with an OnInitListener and passes the status that
 * listener receives into init. On success, init selects US English and, if that voice is
 * unavailable, shows a toast and opens the voice-data installer. On failure, init opens the system
 * TTS settings. After that, speakBack can speak text, and stopTalkback ends the engine's use.
 */
package app.valretra.com.valretra.Utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.speech.tts.TextToSpeech;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import java.util.HashMap;
import static android.speech.tts.TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID;
import java.util.Locale;

public class TalkBack extends TextToSpeech {
    public TalkBack(Context context, OnInitListener listener) {
        super(context, listener);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void speakBack(String talk,String utteranceId) {

        // A null or empty id falls back to one fixed id, so all such calls report progress under
        // the same utterance id.
        if (TextUtils.isEmpty(utteranceId)) {
            utteranceId = "avatxtTalkbackID";
        }
        // Only the pre-Lollipop overload reads this map; the newer overload takes the id directly.
        final HashMap<String, String> params = new HashMap<>();
        params.put(KEY_PARAM_UTTERANCE_ID, utteranceId);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // QUEUE_FLUSH drops anything queued or speaking, so each call interrupts the previous
            // utterance.
            speak(talk, QUEUE_FLUSH, null, utteranceId);
        } else {
            speak(talk, QUEUE_FLUSH, params);
        }
    }

    /**
     * The status is expected to be the value delivered to OnInitListener.onInit. The context is
     * used only for the toast and to launch activities.
     */
    public void init(Context context, final int status){
        if (status == TextToSpeech.SUCCESS) {
            //Setting speech Language
            int result = setLanguage(Locale.US);
            // If your device doesn't support language you set here then
            // result will be
            // LANG_MISSING_DATA or LANG_NOT_SUPPORTED so
            // below code will work
            if (result == TextToSpeech.LANG_MISSING_DATA
                    || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                // Language is not available.
                Log.e("TTS", "This Language is not supported");
                Intent installIntent = new Intent();
                installIntent.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
                Toast.makeText(context, "Please install English(US) voice data", Toast.LENGTH_LONG).show();
                context.startActivity(installIntent);
            } else {
                Log.e("TTS", "This Language is supported");
            }

        } else {
            Log.e("TTS", "Initilization Failed!");
            // From Ice Cream Sandwich on, settings are opened by action string; older releases
            // target the settings component by its class name.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                Intent intent = new Intent();
                intent.setAction("com.android.settings.TTS_SETTINGS");
                // NEW_TASK lets the activity start even when the context is not an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else {
                Intent intent = new Intent();
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                intent.setComponent(new ComponentName("com.android.settings",
                        "com.android.settings.TextToSpeechSettings"));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }

        }
    }

    public void stopTalkback() {
        // stop then shutdown ends speech and frees the engine, which cannot speak again afterwards.
        stop();
        shutdown();
    }
}
