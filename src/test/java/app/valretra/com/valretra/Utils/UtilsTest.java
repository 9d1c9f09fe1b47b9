/*
 * Robolectric tests for the Utils helpers: the language singletons, AzureVoiceSpeaker,
 * VoiceSpeaker, and GlobalUtils' date, bitmap, image, contact, thread, launcher, keyboard and log
 * helpers. Provider is registered under several content authorities so that lookups read fixed
 * rows. Translation goes to the server that AppTestBase starts, and speech is recorded in
 * Synthesizer.lastText and lastVoice.
 */
package app.valretra.com.valretra.Utils;

import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.microsoft.speech.tts.Synthesizer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import app.valretra.com.valretra.Activity.MainActivity;
import app.valretra.com.valretra.AppTestBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest extends AppTestBase {

    @Test
    public void languagesListSaveAndGiveCodes() {
        Languages languages = Languages.getInstance(app);
        // Compared as sets, so only membership is checked, not order.
        assertEquals(new HashSet<>(Arrays.asList("English(UK)", "English(US)", "French", "German", "Spanish")),
                new HashSet<>(languages.getLanguages()));
        assertEquals("English(US)", languages.getDefaultLanuage());
        assertEquals("English(US)", languages.getTRDefaultLanuage());
        // Codes pair a locale with a voice name; the default translated language, English(US),
        // gives en-US-JennyNeural.
        assertEquals("en-US-JennyNeural", languages.getTRLangCode());
        languages.save("German");
        languages.saveTR("Spanish");
        // Saving changes what the getters return on the same instance: German gives
        // de-DE-KatjaNeural and Spanish gives es-ES-ElviraNeural.
        assertEquals("German", languages.getDefaultLanuage());
        assertEquals("de-DE-KatjaNeural", languages.getLangCode());
        assertEquals("Spanish", languages.getTRDefaultLanuage());
        assertEquals("es-ES-ElviraNeural", languages.getTRLangCode());

        GoogleSpeechLanguages speech = GoogleSpeechLanguages.getInstance(app);
        // The speech list uses plain locale codes without a voice name, such as en-US.
        assertEquals(5, speech.getLanguages().size());
        assertEquals("English(US)", speech.getDefaultLanguage());
        assertEquals("en-US", speech.getLangCode());
        speech.save("French");
        assertEquals("French", speech.getDefaultLanguage());
        assertEquals("fr-FR", speech.getLangCode());
    }

    @Test
    public void azureSpeakerTranslatesAndSpeaks() throws Exception {
        AzureVoiceSpeaker speaker = new AzureVoiceSpeaker(app);
        // The bracketed fr-FR in the reply shows that the target was taken from the locale part of
        // the voice code.
        assertEquals("[fr-FR] salt and pepper", speaker.callAzureTTT("salt & pepper", "fr-FR-DeniseNeural"));

        final List<String> ran = Collections.synchronizedList(new ArrayList<String>());
        // The text is translated before it is spoken, and the two runnables run in order, wait and
        // then done.
        speaker.callAzureVoice("hello", "fr-FR-DeniseNeural", () -> ran.add("wait"), () -> ran.add("done"));
        assertEquals("[fr-FR] hello", Synthesizer.lastText);
        assertEquals("fr-FR", Synthesizer.lastVoice.locale);
        assertEquals("DeniseNeural", Synthesizer.lastVoice.name);
        // The runnables fire later from playback, so the test waits for both.
        waitFor(() -> ran.size() == 2);
        assertEquals(Arrays.asList("wait", "done"), ran);

        // This variant speaks the text as given, without translating it.
        speaker.callAzureTexttoVoivewithoutRunnable("as given", "en-GB-SoniaNeural");
        assertEquals("as given", Synthesizer.lastText);
        assertEquals("SoniaNeural", Synthesizer.lastVoice.name);

        ran.clear();
        // A null second runnable is accepted; stopAudio then cuts playback before the first
        // runnable runs.
        speaker.callAzureTexttoVoive("a sentence that takes a while to say", "en-US-JennyNeural", () -> ran.add("wait"), null);
        assertEquals("JennyNeural", Synthesizer.lastVoice.name);
        speaker.stopAudio();
        // The pause gives a playback that had not stopped time to call its runnable.
        Thread.sleep(600);
        assertTrue(ran.isEmpty());

        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(GlobalUtils.TRANSLATE_ENDPOINT, server.endpoint().replace("/v2", "/v1")).commit();
        // With the endpoint pointed at a /v1 path, callAzureTTT returns an empty string.
        assertEquals("", speaker.callAzureTTT("hello", "fr-FR-DeniseNeural"));
    }

    @Test
    public void voiceSpeakerPlaysTheTranslationAndReportsIt() throws Exception {
        final List<String> heard = new ArrayList<>();
        VoiceSpeaker.PlayBackListener listener = new VoiceSpeaker.PlayBackListener() {
            public void downloading() { heard.add("downloading"); }
            public void downloaded() { heard.add("downloaded"); }
            public void onpreparing() { heard.add("preparing"); }
            public void onplaying() { heard.add("playing"); }
            public void onerror() { heard.add("error"); }
            public void oncompletion() { heard.add("completion"); }
        };
        // Media info is registered for the exact URL VoiceSpeaker requests, giving the shadow
        // player a 100 ms clip with no preparation delay.
        String url = "https://api.voicerss.org/?key=YOUR_VOICERSS_API_KEY&t=text&hl=fr-fr&src=%5Bfr%5D%20good%20and%20bad"
                + "&f=44khz_16bit_stereo&c=WAV";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(100, 0));
        VoiceSpeaker.callVoice(app, "good & bad", "fr-fr", listener);
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // callVoice also turns the music stream up to its maximum.
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(DataSource.toDataSource(url), shadowOf(VoiceSpeaker.mp).getDataSource());
        // Idling for 500 ms lets the 100 ms clip prepare and complete.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // No downloaded or playing events come on this path; completion ends it and clears
        // VoiceSpeaker.mp.
        assertEquals(Arrays.asList("downloading", "preparing", "completion"), heard);
        assertNull(VoiceSpeaker.mp);

        heard.clear();
        VoiceSpeaker.callVoice(app, "good & bad", "fr-fr", listener);
        // On a player error the listener hears error and then completion, and the player is
        // released.
        shadowOf(VoiceSpeaker.mp).invokeErrorListener(1, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("downloading", "error", "completion"), heard);
        assertNull(VoiceSpeaker.mp);
    }

    @Test
    public void datesBitmapsAndImages() {
        // Reformats between patterns: 2020-01-02 becomes 02/01/2020.
        assertEquals("02/01/2020", GlobalUtils.getFormattedDate("2020-01-02", "yyyy-MM-dd", "dd/MM/yyyy"));
        assertEquals(0, GlobalUtils.getTimestamp("not a date", "yyyy-MM-dd"));
        // Unparseable input gives timestamp 0, so formatting shows the epoch in the default time
        // zone.
        assertEquals(new SimpleDateFormat("dd/MM/yyyy").format(0L), GlobalUtils.getFormattedDate("not a date", "yyyy-MM-dd", "dd/MM/yyyy"));

        // The longer side is scaled to 50 and the aspect ratio is kept: 200x100 gives 50x25 and
        // 100x200 gives 25x50.
        Bitmap wide = GlobalUtils.getResizedBitmap(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888), 50);
        assertEquals(Arrays.asList(50, 25), Arrays.asList(wide.getWidth(), wide.getHeight()));
        Bitmap tall = GlobalUtils.getResizedBitmap(Bitmap.createBitmap(100, 200, Bitmap.Config.ARGB_8888), 50);
        assertEquals(Arrays.asList(25, 50), Arrays.asList(tall.getWidth(), tall.getHeight()));

        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Robolectric.setupContentProvider(Provider.class, "images.test");
        Uri photo = Uri.parse("content://images.test/photo");
        shadowOf(app.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(png.toByteArray()));
        // A PNG 4 pixels wide is served through the content resolver for the photo URI, while the
        // missing URI yields null.
        assertEquals(4, GlobalUtils.getImageFromUri(app, photo.toString()).getWidth());
        assertNull(GlobalUtils.getImageFromUri(app, "content://images.test/missing"));
    }

    /** The platform's contacts and SMS providers over an in-memory database; it holds no image files. */
    public static class Provider extends ContentProvider {
        /**
         * Each registered authority gets its own provider instance, and so its own database with
         * the same rows.
         */
        private SQLiteDatabase db;

        /**
         * Takes column names and values in alternating order and stores every value as a string;
         * the arguments must come in an even count.
         */
        private void add(String table, Object... columnsAndValues) {
            ContentValues row = new ContentValues();
            for (int i = 0; i < columnsAndValues.length; i += 2) {
                row.put((String) columnsAndValues[i], String.valueOf(columnsAndValues[i + 1]));
            }
            db.insert(table, null, row);
        }

        @Override
        public boolean onCreate() {
            // A null path gives an in-memory database.
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE contacts (_id TEXT, display_name TEXT, number TEXT)");
            db.execSQL("CREATE TABLE sms (_id TEXT, thread_id INTEGER, address TEXT)");
            db.execSQL("CREATE TABLE canonical (_id TEXT, address TEXT)");
            add("contacts", "_id", 7, "display_name", "Ann", "number", "5550100");
            // Two contacts share 5550100; the tests expect Ann from the name lookup and 8 from the
            // id lookup.
            add("contacts", "_id", 8, "display_name", "Ann at work", "number", "5550100");
            add("sms", "_id", 1, "thread_id", 42, "address", "222");
            add("sms", "_id", 2, "thread_id", 43, "address", "111");
            // Rows read by fetchThreadId2 from sms and by fetchThreadId3 from the canonical table.
            add("canonical", "_id", 5, "address", "333");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Routes by authority: sms and mms-sms get their own tables, a phone_lookup path
            // matches the number in its last segment, and anything else reads contacts with the
            // caller's selection.
            if (uri.getAuthority().equals("sms")) {
                return db.query("sms", projection, selection, args, null, null, sortOrder);
            } else if (uri.getAuthority().equals("mms-sms")) {
                return db.query("canonical", projection, selection, args, null, null, sortOrder);
            } else if (uri.getPath().startsWith("/phone_lookup/")) {
                // The caller's selection is ignored here, and rows are filtered by number.
                return db.query("contacts", projection, "number = ?", new String[]{uri.getLastPathSegment()}, null, null, sortOrder);
            }
            return db.query("contacts", projection, selection, args, null, null, sortOrder);
        }

        @Override
        public String getType(Uri uri) {
            // Type and write operations are no-ops; the tests only query.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void contactsAndSmsLookups() {
        // The same provider class is registered under three authorities.
        for (String authority : new String[]{"com.android.contacts", "sms", "mms-sms"}) {
            Robolectric.setupContentProvider(Provider.class, authority);
        }
        // A known number gives a contact name, an unknown number comes back unchanged, and an
        // empty number gives Unknown.
        assertEquals("Ann", GlobalUtils.getDisplayName(app, "5550100"));
        assertEquals("5550199", GlobalUtils.getDisplayName(app, "5550199"));
        assertEquals("Unknown", GlobalUtils.getDisplayName(app, ""));
        assertEquals("Ann at work", GlobalUtils.getDisplayNameById(app, "8"));
        // An unknown id comes back unchanged, and an unknown number gives a null id.
        assertEquals("9", GlobalUtils.getDisplayNameById(app, "9"));
        assertEquals("8", GlobalUtils.getContactId(app, "5550100"));
        assertNull(GlobalUtils.getContactId(app, "5550199"));

        // "111,222" finds thread 42, the thread of address 222 in the sms table.
        assertEquals("42", GlobalUtils.fetchThreadId2(app, "111,222"));
        assertNull(GlobalUtils.fetchThreadId2(app, "555"));
        // Reads the canonical table and returns its _id, 5 for 333.
        assertEquals("5", GlobalUtils.fetchThreadId3(app, "333"));
        assertNull(GlobalUtils.fetchThreadId3(app, "444"));
    }

    @Test
    public void launcherKeyboardAndLogs() throws Exception {
        // False until MainActivity is registered as a preferred home activity.
        assertFalse(GlobalUtils.isMyAppLauncherDefault(app));
        IntentFilter home = new IntentFilter(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        app.getPackageManager().addPreferredActivity(home, IntentFilter.MATCH_CATEGORY_EMPTY, null,
                new ComponentName(app, MainActivity.class));
        assertTrue(GlobalUtils.isMyAppLauncherDefault(app));

        EditText edit = new EditText(app);
        // Without the preference, the field stays a multi-line text input with sentence capitals.
        GlobalUtils.disableKeyboard(app, edit);
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES,
                edit.getInputType());
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(GlobalUtils.ENABLE_KEYBOARD, true).commit();
        GlobalUtils.disableKeyboard(app, edit);
        // With ENABLE_KEYBOARD set, the input type becomes TYPE_NULL while the text stays
        // selectable.
        assertEquals(InputType.TYPE_NULL, edit.getInputType());
        assertTrue(edit.isTextSelectable());

        InputMethodManager keyboard = (InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE);
        keyboard.showSoftInput(edit, 0);
        assertTrue(shadowOf(keyboard).isSoftInputVisible());
        // Hiding by window token closes the soft input.
        GlobalUtils.hideKeyboard(app, edit.getWindowToken());
        assertFalse(shadowOf(keyboard).isSoftInputVisible());

        GlobalUtils.writeLogs("first entry");
        GlobalUtils.writeLogs("second entry");
        // Logs are appended to AVATXT_Logs/logs.txt under external storage, earlier entries first.
        String logs = new String(Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "AVATXT_Logs/logs.txt").toPath()), "UTF-8");
        assertTrue(logs.indexOf("first entry") < logs.indexOf("second entry"));
        assertTrue(logs.contains("first entry"));
    }
}
