/*
 * Robolectric tests for the BaseFragment helpers and for TranslateFragment.AzureSpeechToText.
 * Probe is an empty BaseFragment subclass, so the base helpers can be called on an instance the
 * test attaches itself. The first test checks that setTitle has no effect while detached and sets
 * the activity title once the fragment is added. It also checks that the three startActivity
 * helpers launch with no flags, with CLEAR_TOP, and with CLEAR_TASK|NEW_TASK. The second test
 * builds an AzureSpeechToText inside the fragment, calls its callbacks in turn and records what
 * reaches its listener.
 */
package app.valretra.com.valretra.Fragments;

import android.content.Intent;

import com.microsoft.cognitiveservices.speechrecognition.RecognitionResult;
import com.microsoft.cognitiveservices.speechrecognition.RecognitionStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.valretra.com.valretra.Activity.MainActivity;
import app.valretra.com.valretra.AppTestBase;
import app.valretra.com.valretra.R;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FragmentsTest extends AppTestBase {

    /**
     * Empty body, so only BaseFragment's own methods are exercised.
     */
    public static class Probe extends BaseFragment {
    }

    @Test
    public void baseFragmentSetsTitlesAndStartsActivities() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Probe probe = new Probe();
        // Before the fragment is added, setTitle leaves the activity title at Translator.
        probe.setTitle("Detached");
        assertEquals("Translator", activity.getTitle().toString());
        // commitNow attaches the fragment at once, without waiting for a looper pass.
        activity.getSupportFragmentManager().beginTransaction().add(probe, "probe").commitNow();
        probe.setTitle("Words");
        assertEquals("Words", activity.getTitle().toString());
        // The resource-id overload resolves the string before setting the title.
        probe.setTitle(R.string.app_name);
        assertEquals(activity.getString(R.string.app_name), activity.getTitle().toString());

        probe.startActivity(MainActivity.class);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        // The plain helper adds no flags.
        assertEquals(0, started.getFlags());
        probe.startActivityClearTop(MainActivity.class);
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, shadowOf(activity).getNextStartedActivity().getFlags());
        probe.startActivityClearAll(MainActivity.class);
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK,
                shadowOf(activity).getNextStartedActivity().getFlags());
    }

    @Test
    public void azureSpeechToTextReportsToItsListener() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TranslateFragment fragment = (TranslateFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
        final List<String> got = new ArrayList<>();
        // An inner class, so it needs the fragment instance as its outer object.
        TranslateFragment.AzureSpeechToText speech = fragment.new AzureSpeechToText(activity, "en-US-JennyNeural");
        // The listener keeps only the text and the end flag, written as result/isSpeechOver.
        speech.setListneer((result, isSpeechOver, otext, from, to, pron) -> got.add(result + "/" + isSpeechOver));
        speech.createMicClient();
        speech.startSpeaking();
        // A partial reply reaches the listener unchanged, with isSpeechOver false.
        speech.onPartialResponseReceived("hel");
        // An error reaches the listener as "error" with isSpeechOver false.
        speech.onError(1, "no microphone");
        RecognitionResult endOfDictation = new RecognitionResult();
        endOfDictation.RecognitionStatus = RecognitionStatus.EndOfDictation;
        // An end-of-dictation result is reported as "error" with isSpeechOver true.
        speech.onFinalResponseReceived(endOfDictation);
        speech.onFinalResponseReceived(new RecognitionResult());
        speech.onAudioEvent(false);
        // The default result and the audio event add nothing, so exactly three entries are
        // recorded.
        assertEquals(Arrays.asList("hel/false", "error/false", "error/true"), got);
    }
}
