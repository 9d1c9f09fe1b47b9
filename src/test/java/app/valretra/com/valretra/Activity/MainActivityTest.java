/*
 * Robolectric tests that drive MainActivity and its TranslateFragment end to end. They start the
 * activity, feed recognizer callbacks through Robolectric's speech-recognizer shadow and click
 * views. They then read back texts, list items, colours, spoken text and the locale of the last
 * recognizer intent. Before each test AppTestBase resets the language lists and points translation
 * at a local server, and Synthesizer.lastText and lastVoice hold what was last spoken.
 * CountingRecognizer counts cancel calls, and the tests compare that count before and after an
 * action. leaveWhileSpeaking tears the activity down in the middle of playback and collects any
 * uncaught exceptions.
 */
package app.valretra.com.valretra.Activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.speech.tts.TextToSpeech;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.microsoft.speech.tts.Synthesizer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowSpeechRecognizerImpl;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import app.valretra.com.valretra.AppTestBase;
import app.valretra.com.valretra.Fragments.TranslateFragment;
import app.valretra.com.valretra.R;
import app.valretra.com.valretra.Utils.GlobalUtils;
import app.valretra.com.valretra.Utils.Languages;
import app.valretra.com.valretra.Utils.VoiceSpeaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The shadow is registered for the whole class, so every test's cancel calls are counted.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MainActivityTest.CountingRecognizer.class)
public class MainActivityTest extends AppTestBase {

    /** Robolectric's recognizer, counting the cancels that stop listening. */
    @Implements(className = "android.speech.SpeechRecognizerImpl", isInAndroidSdk = false, minSdk = 34)
    public static class CountingRecognizer extends ShadowSpeechRecognizerImpl {
        /**
         * Static and never reset, so tests take a before value and assert that the count grew,
         * rather than checking an exact number.
         */
        static int cancels;

        @Implementation
        protected void cancel() {
            // Does not call the superclass, so a cancel here only increments the counter.
            cancels++;
        }
    }

    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    private void start() {
        // setup() runs create, start, post-create, resume and visible, so the fragment is attached
        // and has made its first listen before the test goes on.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private TranslateFragment fragment() {
        return (TranslateFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private ShadowSpeechRecognizer recognizer() {
        return shadowOf(activity.speechRecognizer);
    }

    private String listening() {
        // Reads the locale from the most recent startListening intent; this throws a
        // NullPointerException if no listen has started yet.
        return recognizer().getLastRecognizerIntent().getStringExtra(RecognizerIntent.EXTRA_LANGUAGE);
    }

    private static Bundle heard(String text) {
        Bundle results = new Bundle();
        // An ArrayList because putStringArrayList requires one; a single candidate matches what
        // MainActivity reads with get(0).
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Collections.singletonList(text)));
        return results;
    }

    private List<String> items(int listId) {
        ListView list = activity.findViewById(listId);
        List<String> items = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            // The list adapters hold language names, so each item is cast to String.
            items.add((String) list.getItemAtPosition(i));
        }
        return items;
    }

    private int background(int id) {
        // Casts to ColorDrawable, so the view's background must be a plain colour or the test
        // fails with a ClassCastException.
        return ((ColorDrawable) activity.findViewById(id).getBackground()).getColor();
    }

    /** Leaves the screen while the voice still speaks; gives back what the end of playback threw. */
    private List<Throwable> leaveWhileSpeaking() throws InterruptedException {
        // Synchronized because the handler may append from another thread while the test thread
        // reads the list.
        List<Throwable> thrown = Collections.synchronizedList(new ArrayList<Throwable>());
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // The default handler catches throws on threads that have no handler of their own, such as
        // one that ends playback.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> thrown.add(e));
        controller.pause().stop().destroy();
        // The 800 ms wait gives queued playback time to end; a shorter wait could miss a late
        // exception and let the test pass.
        Thread.sleep(800);
        // Restored so later tests run with the normal handler.
        Thread.setDefaultUncaughtExceptionHandler(handler);
        return thrown;
    }

    @Test
    public void startsOnTheTranslatorScreen() {
        start();
        assertEquals("Translator", activity.getTitle().toString());
        assertEquals("English(US)", text(R.id.defaultlng));
        assertEquals("English(US)", text(R.id.translatedlng));
        List<String> all = Arrays.asList("English(UK)", "English(US)", "French", "German", "Spanish");
        assertEquals(all, items(R.id.defaultlanguagelist));
        assertEquals(all, items(R.id.translatedlanguagelist));
        // The partial-results extra shows that the first listen was built by startlistener.
        assertTrue(recognizer().getLastRecognizerIntent().getBooleanExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, false));
        // The first listen uses the default side's code, en-US.
        assertEquals("en-US", listening());
        // onCreate's permission request names RECORD_AUDIO first.
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void pickingLanguagesSavesThemAndMovesTheGlobe() {
        start();
        View defaults = activity.findViewById(R.id.defaultlanguagelayout);
        View translated = activity.findViewById(R.id.translatorlanguagelayout);
        // Tapping a language title opens its panel, and the image buttons switch between the two
        // panels.
        activity.findViewById(R.id.defaultlng).performClick();
        assertEquals(View.VISIBLE, defaults.getVisibility());
        activity.findViewById(R.id.imageButton1).performClick();
        assertEquals(View.GONE, defaults.getVisibility());
        assertEquals(View.VISIBLE, translated.getVisibility());
        activity.findViewById(R.id.translatedlng).performClick();
        assertEquals(View.GONE, translated.getVisibility());
        activity.findViewById(R.id.imageButton2).performClick();
        assertEquals(View.VISIBLE, defaults.getVisibility());

        ((TextView) activity.findViewById(R.id.speakTxt)).setText("old words");
        ((ListView) activity.findViewById(R.id.translatedlanguagelist)).performItemClick(null, 2, 2);
        // Index 2 of the list is French; picking it clears the old text, moves listening to fr-FR
        // and counts as a user move of the globe up.
        assertEquals("French", text(R.id.translatedlng));
        assertEquals("", text(R.id.speakTxt));
        assertEquals("fr-FR", listening());
        assertTrue(fragment().isglobeup);
        assertTrue(fragment().isGlobemoved);

        ((ListView) activity.findViewById(R.id.defaultlanguagelist)).performItemClick(null, 0, 0);
        // Index 0 is English(UK); choosing a default language closes its panel and moves the globe
        // down to listen in en-GB.
        assertEquals("English(UK)", text(R.id.defaultlng));
        assertEquals(View.GONE, defaults.getVisibility());
        assertEquals("en-GB", listening());
        assertFalse(fragment().isglobeup);

        controller.pause().stop().destroy();
        // A fresh activity rereads the saved choices, so both picks survive recreation.
        start();
        assertEquals("English(UK)", text(R.id.defaultlng));
        assertEquals("French", text(R.id.translatedlng));
        assertEquals("en-GB", listening());
    }

    @Test
    public void conversationIsTranslatedSpokenAndHandedOver() throws Exception {
        // Saved before start, so French is the translated side from the first frame.
        Languages.getInstance(app).saveTR("French");
        start();
        // A partial result only updates the live text on the speaker's side; nothing is translated
        // yet.
        recognizer().triggerOnPartialResults(heard("good"));
        assertEquals("good", text(R.id.speakohtrTxt));

        // The final result is translated by the local server, which adds the target code in
        // brackets, and is spoken with the French voice.
        recognizer().triggerOnResults(heard("good morning"));
        assertEquals("good morning", text(R.id.speakohtrTxt));
        assertEquals("[fr-FR] good morning", text(R.id.speakTxt));
        assertEquals("[fr-FR] good morning", Synthesizer.lastText);
        assertEquals("DeniseNeural", Synthesizer.lastVoice.name);
        // The handover is asynchronous, so the test waits for the next intent to ask for fr-FR
        // before checking the globe.
        waitFor(() -> "fr-FR".equals(listening()));
        assertTrue(fragment().isglobeup);

        // A result on the French side goes the other way: it is shown as heard, translated to
        // en-US and spoken by the US voice, and the globe goes back down.
        recognizer().triggerOnResults(heard("bonjour"));
        assertEquals("bonjour", text(R.id.speakTxt));
        assertEquals("[en-US] bonjour", text(R.id.speakohtrTxt));
        assertEquals("JennyNeural", Synthesizer.lastVoice.name);
        waitFor(() -> "en-US".equals(listening()));
        assertFalse(fragment().isglobeup);

        // An error clears both texts and listening resumes, here in fr-FR.
        recognizer().triggerOnError(SpeechRecognizer.ERROR_NO_MATCH);
        assertEquals("", text(R.id.speakohtrTxt));
        assertEquals("", text(R.id.speakTxt));
        assertEquals("fr-FR", listening());

        // Leaving the screen while a long sentence plays must not throw on the playback thread.
        recognizer().triggerOnResults(heard("une phrase assez longue pour parler un moment"));
        assertEquals(Collections.emptyList(), leaveWhileSpeaking());
    }

    @Test
    public void untranslatedTextIsShownButNotSpoken() {
        Languages.getInstance(app).saveTR("French");
        start();
        // With the server down translation yields nothing: the heard text is shown, nothing is
        // spoken and no new listen starts, so the last intent stays the same object.
        server.stop();
        Intent before = recognizer().getLastRecognizerIntent();
        recognizer().triggerOnResults(heard("good morning"));
        assertEquals("good morning", text(R.id.speakohtrTxt));
        assertEquals("", text(R.id.speakTxt));
        assertNull(Synthesizer.lastText);
        assertSame(before, recognizer().getLastRecognizerIntent());
    }

    @Test
    public void globeReplaysTheActiveSideAndListensAgain() throws Exception {
        Languages.getInstance(app).saveTR("French");
        start();
        // Baseline for the static cancel counter.
        int cancels = CountingRecognizer.cancels;
        // Before any result there is nothing to replay, so the tap cancels listening but speaks
        // nothing.
        activity.findViewById(R.id.globe).performClick();
        assertTrue(CountingRecognizer.cancels > cancels);
        assertNull(Synthesizer.lastText);

        recognizer().triggerOnResults(heard("hello"));
        waitFor(() -> "fr-FR".equals(listening()));
        // Cleared so the next assertion sees only what the second tap speaks.
        Synthesizer.lastText = null;
        Intent before = recognizer().getLastRecognizerIntent();
        // This tap replays the last translation in French and then starts a new listen in fr-FR.
        activity.findViewById(R.id.globe).performClick();
        assertEquals("[fr-FR] hello", Synthesizer.lastText);
        assertEquals("DeniseNeural", Synthesizer.lastVoice.name);
        waitFor(() -> recognizer().getLastRecognizerIntent() != before);
        assertEquals("fr-FR", listening());

        ((TextView) activity.findViewById(R.id.speakTxt)).setText("a sentence long enough to speak for a while");
        // A tap on a long text starts speech, which leaveWhileSpeaking then interrupts.
        activity.findViewById(R.id.globe).performClick();
        assertEquals(Collections.emptyList(), leaveWhileSpeaking());
    }

    @Test
    public void darkThemeColoursTheScreen() {
        // Set before start so the theme is applied while the screen is built.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(GlobalUtils.DARK_THEME, true).commit();
        start();
        // Expected colours are parsed from string resources, so the test follows those values
        // rather than fixed numbers.
        int bg = Color.parseColor(activity.getString(R.string.bg_dark_theme));
        int text = Color.parseColor(activity.getString(R.string.dark_theme_regular_text));
        int darkest = Color.parseColor(activity.getString(R.string.dark_theme_darkest_shade));
        assertEquals(bg, background(R.id.speakTxt));
        assertEquals(bg, background(R.id.speakohtrTxt));
        assertEquals(bg, background(R.id.mainbg));
        assertEquals(text, ((TextView) activity.findViewById(R.id.speakohtrTxt)).getCurrentTextColor());
        assertEquals(darkest, background(R.id.defaulttitlebackground));
        assertEquals(darkest, background(R.id.translatortitlebackground));
        assertEquals(darkest, background(R.id.seperatorline));
        ListView list = activity.findViewById(R.id.defaultlanguagelist);
        // Builds row 0 straight from the adapter to check the row text colour as well.
        assertEquals(text, ((TextView) list.getAdapter().getView(0, null, list)).getCurrentTextColor());
    }

    @Test
    public void closeCommandSpeaksThroughTalkBackAndMenuHidesItsItems() {
        start();
        int cancels = CountingRecognizer.cancels;
        // "other" leaves TalkBack silent, while "translator" speaks the closing message and
        // cancels listening.
        activity.respondToVoice("close", "other");
        assertNull(shadowOf(activity.tts).getLastSpokenText());
        activity.respondToVoice("close", "translator");
        assertEquals("Translator " + activity.getString(R.string.closing_talkback), shadowOf(activity.tts).getLastSpokenText());
        assertTrue(CountingRecognizer.cancels > cancels);

        // On this screen the options menu has its add and clear items hidden.
        Menu menu = shadowOf(activity).getOptionsMenu();
        assertFalse(menu.findItem(R.id.add).isVisible());
        assertFalse(menu.findItem(R.id.clear).isVisible());
    }

    @Test
    public void pauseStopsListeningUntilResumedAndStopEndsSpeech() {
        start();
        Intent before = recognizer().getLastRecognizerIntent();
        int cancels = CountingRecognizer.cancels;
        // Pausing cancels listening, puts the globe down and starts no new listen.
        controller.pause();
        assertTrue(CountingRecognizer.cancels > cancels);
        assertFalse(fragment().isglobeup);
        assertSame(before, recognizer().getLastRecognizerIntent());

        controller.resume();
        // After resume, an error leads to a fresh listen, so a new intent object appears.
        recognizer().triggerOnError(SpeechRecognizer.ERROR_NO_MATCH);
        assertTrue(before != recognizer().getLastRecognizerIntent());

        // A player is planted so the test can see stop release it and clear VoiceSpeaker.mp.
        VoiceSpeaker.mp = new MediaPlayer();
        controller.pause().stop();
        assertNull(VoiceSpeaker.mp);
        // Destroy shuts down TalkBack's engine and destroys the recognizer, as onDestroy does.
        controller.destroy();
        assertTrue(shadowOf(activity.tts).isShutdown());
        assertTrue(recognizer().isDestroyed());
    }

    @Test
    public void talkBackInitHandlesTheEngineStatus() {
        start();
        // Drops the intents started during setup, so the next reads see only what onInit starts.
        shadowOf(activity).clearNextStartedActivities();
        TextToSpeech.OnInitListener listener = shadowOf(activity.tts).getOnInitListener();
        // Success without English(US) voice data asks to install the data and shows a toast.
        listener.onInit(TextToSpeech.SUCCESS);
        assertEquals(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA, shadowOf(activity).getNextStartedActivity().getAction());
        assertEquals("Please install English(US) voice data", ShadowToast.getTextOfLatestToast());

        // Once en-US is available, success starts nothing.
        ShadowTextToSpeech.addLanguageAvailability(Locale.US);
        listener.onInit(TextToSpeech.SUCCESS);
        assertNull(shadowOf(activity).getNextStartedActivity());

        // An engine error opens the TTS settings screen.
        listener.onInit(TextToSpeech.ERROR);
        assertEquals("com.android.settings.TTS_SETTINGS", shadowOf(activity).getNextStartedActivity().getAction());
    }
}
