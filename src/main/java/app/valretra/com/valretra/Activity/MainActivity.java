/*
 * Runs the translator screen. onCreate loads the language list, sets up text-to-speech, the Azure
 * speaker and the platform speech recognizer, and adds TranslateFragment unless the activity is
 * being restored. The fragment then drives listening through the listener interfaces it declares.
 * startlistener cancels and restarts the recognizer in a locale and shows the progress circle, and
 * stoplistener and stopfabcircle end them. uipdatePosition moves the circle up or down and starts
 * listening in that side's language. Recognizer callbacks go through SpeechListener back into the
 * fragment's getSpeechText, and onDestroy releases the speech engine and the recognizer.
 */
package app.valretra.com.valretra.Activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.speech.tts.TextToSpeech;
import android.support.v4.app.ActivityCompat;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.github.jorgecastilloprz.FABProgressCircle;

import java.util.ArrayList;

import app.valretra.com.valretra.Fragments.TranslateFragment;
import app.valretra.com.valretra.R;
import app.valretra.com.valretra.Utils.AzureVoiceSpeaker;
import app.valretra.com.valretra.Utils.Languages;
import app.valretra.com.valretra.Utils.ResponseToVoice;
import app.valretra.com.valretra.Utils.TalkBack;

/**
 * Hosts TranslateFragment, listens through the platform speech recognizer and moves the globe to
 * the side whose language is being heard: up for the translated language, down for the default.
 */
public class MainActivity extends BaseActivity implements TranslateFragment.UpdateGlobePositionListner,
        TranslateFragment.stopfabcirclelistner, TranslateFragment.startVoiceRecorderListener,
        TranslateFragment.stopVoiceRecorderListener, TextToSpeech.OnInitListener {

    /**
     * Created once in onCreate, reused by every startlistener and stoplistener call, and destroyed
     * in onDestroy.
     */
    public SpeechRecognizer speechRecognizer;
    /**
     * Speaks through the platform TextToSpeech; this activity is its init listener, so the engine
     * status arrives in onInit and is handed back to tts.init.
     */
    public TalkBack tts;
    /**
     * One instance for the whole screen, handed to the fragment through getGlobalAzureSpeaker.
     */
    private AzureVoiceSpeaker azureVoiceSpeaker;
    /**
     * Progress ring around the globe: its layout gravity shows which language side is active, and
     * show/hide show whether the recognizer is listening.
     */
    private FABProgressCircle fabProgressCircle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Starts reading the language list, whose codes TranslateFragment.onCreate reads.
        Languages.getInstance(this);
        tts = new TalkBack(this, this);
        azureVoiceSpeaker = new AzureVoiceSpeaker(this);
        speechRecognizer = SpeechRecognizer.createSpeechRecognizer(this);
        // The listener is set straight after creation, before any startListening call, so results
        // from the first session already have a receiver.
        speechRecognizer.setRecognitionListener(new SpeechListener());
        fabProgressCircle = (FABProgressCircle) findViewById(R.id.fabProgressCircle);
        // The fragment is looked up on each tap rather than held, so the handler also reaches a
        // fragment that the manager restored.
        findViewById(R.id.globe).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getTranslateFragment().speakselectedLAnguage();
            }
        });
        // Asks for the microphone on every creation; no permission result callback is overridden
        // here, so request code 1 is not read back.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, 1);
        // On a restore the fragment manager brings back the existing TranslateFragment, so adding
        // a new one would put two fragments in the container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container, new TranslateFragment()).commit();
        }
    }

    /**
     * Looks the fragment up by container id; this returns null until the add transaction from
     * onCreate has run, so callers must only run after setup.
     */
    private TranslateFragment getTranslateFragment() {
        return (TranslateFragment) getSupportFragmentManager().findFragmentById(R.id.container);
    }

    public AzureVoiceSpeaker getGlobalAzureSpeaker() {
        return azureVoiceSpeaker;
    }

    @Override
    public void onInit(int status) {
        tts.init(this, status);
    }

    /**
     * Puts the globe on the side of the language to hear next and starts listening in it, unless
     * the fragment has stopped listening.
     */
    @Override
    public void uipdatePosition(boolean moveUp) {
        TranslateFragment fragment = getTranslateFragment();
        // The fragment's flag is set before listening restarts, so it already names the new side
        // when startdefaultspeaking runs.
        fragment.isglobeup = moveUp;
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) fabProgressCircle.getLayoutParams();
        // For example, moveUp true gives TOP|CENTER_HORIZONTAL and pins the circle to the top
        // centre, while false pins it to the bottom centre.
        params.gravity = (moveUp ? Gravity.TOP : Gravity.BOTTOM) | Gravity.CENTER_HORIZONTAL;
        fabProgressCircle.setLayoutParams(params);
        Languages languages = Languages.getInstance(this);
        // Up listens in the translated language and down in the default one; for example, with
        // French saved as the translated language, moving up ends with a listen in fr-FR.
        fragment.startdefaultspeaking(moveUp ? languages.getTRDefaultLanuage() : languages.getDefaultLanuage());
    }

    /**
     * The user's own move of the globe: -1 up to the translated language, 1 down to the default.
     */
    public void moveglobe(int direction) {
        // A direction of -1 gives moveUp true and 1 gives false; 0 or any positive value also
        // counts as down.
        uipdatePosition(direction < 0);
        // Only this path sets isGlobemoved; automatic moves through uipdatePosition alone leave it
        // as it is.
        getTranslateFragment().isGlobemoved = true;
    }

    @Override
    public void startlistener(String locale) {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, locale);
        // With partial results on, onPartialResults fires while the user is still speaking, which
        // lets the fragment show live text.
        intent.putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, true);
        // A recognizer that is still listening would answer a new start with a busy error.
        speechRecognizer.cancel();
        speechRecognizer.startListening(intent);
        // The circle draws its arc once it has been measured, so it is shown after layout.
        fabProgressCircle.post(new Runnable() {
            @Override
            public void run() {
                fabProgressCircle.show();
            }
        });
    }

    @Override
    public void stoplistener() {
        // cancel ends the session without delivering results, unlike stopListening.
        speechRecognizer.cancel();
    }

    public void stopVoiceRecorder() {
        // Same as stoplistener; the progress circle is left as it is.
        stoplistener();
    }

    @Override
    public void stopfabcircle() {
        // Posted like show() in startlistener, so a hide queued after a show runs after it on the
        // UI thread.
        fabProgressCircle.post(new Runnable() {
            @Override
            public void run() {
                fabProgressCircle.hide();
            }
        });
    }

    public void respondToVoice(String command, String otherWords) {
        // Only the two exact phrases are handled, and any other command does nothing; only close
        // receives the remaining words, for example "translator".
        if (command.equals("close")) {
            ResponseToVoice.closeCommand(this, otherWords);
        } else if (command.equals("mute close")) {
            ResponseToVoice.mutecloseCommand(this);
        }
    }

    @Override
    protected void onDestroy() {
        // Both engines are released before super.onDestroy.
        tts.stopTalkback();
        speechRecognizer.destroy();
        super.onDestroy();
    }

    /**
     * Hands the recognizer's partial and final texts, and its errors as "error", to the fragment.
     */
    private class SpeechListener implements RecognitionListener {
        @Override
        public void onPartialResults(Bundle partialResults) {
            deliver(partialResults, false);
        }

        @Override
        public void onResults(Bundle results) {
            deliver(results, true);
        }

        @Override
        public void onError(int error) {
            // Every recognizer error, whatever its code, reaches the fragment as the text "error"
            // with isSpeechOver false.
            getTranslateFragment().getSpeechText("error", false);
        }

        private void deliver(Bundle results, boolean isSpeechOver) {
            // The recognizer orders its candidates by confidence, so only the first one is passed
            // on.
            ArrayList<String> texts = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
            // A bundle with no list, or with an empty one, is dropped, and the fragment is not
            // called.
            if (texts != null && !texts.isEmpty()) {
                getTranslateFragment().getSpeechText(texts.get(0), isSpeechOver);
            }
        }

        @Override
        public void onReadyForSpeech(Bundle params) {
        }

        @Override
        public void onBeginningOfSpeech() {
        }

        @Override
        public void onRmsChanged(float rmsdB) {
        }

        @Override
        public void onBufferReceived(byte[] buffer) {
        }

        @Override
        public void onEndOfSpeech() {
        }

        @Override
        public void onEvent(int eventType, Bundle params) {
        }
    }
}
