/*
 * Shared JUnit setup for the Robolectric tests. Before each test it nulls the static ourInstance
 * of both language singletons by reflection, so the next getInstance builds them for this test's
 * application. It then waits until both lists are loaded. It stores a new TranslateServer's
 * endpoint in preferences, clears the Synthesizer records, and stops the server afterwards.
 * waitFor polls a condition while the main looper runs, for work that finishes on other threads.
 */
package app.valretra.com.valretra;

import android.app.Application;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.microsoft.speech.tts.Synthesizer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import app.valretra.com.valretra.Utils.GlobalUtils;
import app.valretra.com.valretra.Utils.GoogleSpeechLanguages;
import app.valretra.com.valretra.Utils.Languages;
import standin.TranslateServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each test gets language lists read afresh for its own application, and the translate stand-in
 * server with GoogleTranslate2's endpoint pointed at it.
 */
public abstract class AppTestBase {
    protected Application app;
    protected TranslateServer server;

    @Before
    public void startApp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        for (Class<?> singleton : new Class<?>[]{Languages.class, GoogleSpeechLanguages.class}) {
            // getDeclaredField throws if a class has no such field, which makes setup fail instead
            // of letting state carry over between tests.
            Field instance = singleton.getDeclaredField("ourInstance");
            instance.setAccessible(true);
            // The receiver is null because the field is static.
            instance.set(null, null);
        }
        // Five entries in each list is the size the tests assert, so no test reads a partly loaded
        // list.
        waitFor(() -> Languages.getInstance(app).getLanguages().size() == 5
                && GoogleSpeechLanguages.getInstance(app).getLanguages().size() == 5);
        server = new TranslateServer();
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(GlobalUtils.TRANSLATE_ENDPOINT, server.endpoint()).commit();
        // These static fields would otherwise carry over from the previous test.
        Synthesizer.lastText = null;
        Synthesizer.lastVoice = null;
    }

    @After
    public void stopServer() {
        // Runs even when a test fails; tests that stop the server themselves get a second stop
        // call here.
        server.stop();
    }

    /** Lets background threads and the main looper run until the condition holds. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 500 rounds of 10 ms, about five seconds, and each round idles the main looper so
        // that posted work runs.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Checks the condition once more, so a timeout fails the test instead of passing.
        assertTrue(condition.getAsBoolean());
    }
}
