/*
 * Voice replies for spoken commands. Each method casts the given Context to MainActivity, so it
 * must be that activity or a ClassCastException follows. closeCommand announces closing only when
 * a TranslateFragment is in the container and otherWords equals "translator", ignoring case.
 * talkBack, the shared speaking step, first stops the voice recorder and any speech recognizer so
 * listening ends. The activity's tts then speaks the text under the given utterance id.
 */
package app.valretra.com.valretra.Utils;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;

import app.valretra.com.valretra.Activity.MainActivity;
import app.valretra.com.valretra.Fragments.TranslateFragment;
import app.valretra.com.valretra.R;

@SuppressWarnings("ALL")
@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public final class ResponseToVoice {

    public static void closeCommand(final Context context, String otherWords) {
        MainActivity activity = (MainActivity) context;
        Fragment frag = activity.getSupportFragmentManager().findFragmentById(R.id.container);
        if (frag instanceof TranslateFragment) {
            if (otherWords.equalsIgnoreCase("translator")) {
                talkBack(context, "Translator "+activity.getResources().getString(R.string.closing_talkback), null);
            }
        }
    }

    public static void mutecloseCommand(final Context context) {
        MainActivity activity = (MainActivity) context;
        Fragment frag = activity.getSupportFragmentManager().findFragmentById(R.id.container);
        if (frag instanceof TranslateFragment) {

        }
    }


    public static void talkBack(Context context, String speak, String utteranceId) {
        MainActivity activity = (MainActivity) context;
        activity.stopVoiceRecorder();
        if (activity.speechRecognizer != null) {
            activity.speechRecognizer.stopListening();
        }
        activity.tts.speakBack(speak,utteranceId);
    }
}
