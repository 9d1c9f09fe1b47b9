/*
 * Holds the languages offered for speech recognition. A single instance loads the
 * google.speech.properties asset on a background thread; the asset maps language names to codes.
 * The chosen name is kept in the default SharedPreferences under GOOGLESPEECHLANGUAGE.
 * getLanguages lists the names, save stores one, and getLangCode maps the stored name
 * ("English(US)" by default) back to its code.
 */
package app.valretra.com.valretra.Utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Map;
import java.util.Properties;

public class GoogleSpeechLanguages {

    private Context context;
    private Properties properties = new Properties();
    private static GoogleSpeechLanguages ourInstance;
    private SharedPreferences preferences;

    private GoogleSpeechLanguages(Context context) {
        this.context =context;
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        startReading();
    }

    /**
     * Only the first Context is kept. Later calls return the same instance, whatever Context they
     * pass.
     */
    public synchronized static GoogleSpeechLanguages getInstance(Context context) {
        if (ourInstance == null) {
            ourInstance =  new GoogleSpeechLanguages(context);
        }
        return ourInstance;
    }

    private void startReading() {
        Thread t = new Thread() {
            @Override
            public void run() {
                try {
                    readProperty();
                } catch (IOException e) {
                    e.printStackTrace();
                    System.out.println("Exception reading file");
                }
            }
        };
        t.start();
    }

    private void readProperty() throws IOException {
        // The load holds the instance lock, the same lock getLanguages takes, so a listing
        // requested during the load waits for the whole file.
        synchronized (this) {
            try (InputStream inputStream = context.getAssets().open("google.speech.properties")) {
                properties.load(inputStream);
            }
        }
    }

    public synchronized ArrayList<String> getLanguages() {
        ArrayList<String> l = new ArrayList<>();
        for (Map.Entry<Object, Object> entry : properties.entrySet()) {
            l.add((String) entry.getKey());
        }
        return l;
    }

    public void save(String language) {
       // commit writes synchronously on the calling thread before returning.
       preferences.edit().putString(GlobalUtils.GOOGLESPEECHLANGUAGE, language).commit();
    }

    public String getDefaultLanguage() {
        return preferences.getString(GlobalUtils.GOOGLESPEECHLANGUAGE, "English(US)");
    }
    public String getLangCode() {
       // Returns null when the asset has not been loaded yet or when the stored name has no entry.
       return properties.getProperty(getDefaultLanguage());
    }

    public SharedPreferences getPreferences() {
        return preferences;
    }
}
