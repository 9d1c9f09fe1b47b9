package app.valretra.com.valretra;

import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSpeechRecognizer;

import android.speech.RecognizerIntent;

import app.valretra.com.valretra.Activity.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void startsOnTheTranslatorScreen() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        assertEquals("Translator", activity.getTitle().toString());
        assertEquals("English(US)", ((TextView) activity.findViewById(R.id.defaultlng)).getText().toString());
        ListView list = activity.findViewById(R.id.defaultlanguagelist);
        assertEquals(5, list.getCount());
        assertEquals("en-US", shadowOf(activity.speechRecognizer).getLastRecognizerIntent().getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
    }
}
