/*
 * Keeps two language choices, one for speaking and one for translation, both resolved through the
 * language.properties asset. A single instance loads the asset on a background thread into a
 * Properties map of language name to code. It reads and writes the chosen names in the default
 * SharedPreferences under GlobalUtils.LANGUAGE and TRLANGUAGE. getLangCode and getTRLangCode look
 * the stored name up in that map, using "English(US)" when none is saved. Other code also reads
 * flags such as ENABLE_KEYBOARD through getPreferences.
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

public class Languages {

    private Context context;
    private static Languages ourInstance;
    private Properties properties = new Properties();
    private SharedPreferences preferences;

    private Languages(Context context) {
        this.context =context;
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        startReading();
    }

    /**
     * The Context passed on the first call is kept for the instance's lifetime; contexts passed
     * later are ignored.
     */
    public synchronized static Languages getInstance(Context context) {
        if (ourInstance == null) {
            ourInstance =  new Languages(context);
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
        // Holding the instance lock while loading makes a concurrent getLanguages wait until every
        // entry is read.
        synchronized (this) {
            try (InputStream inputStream = context.getAssets().open("language.properties")) {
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
       preferences.edit().putString(GlobalUtils.LANGUAGE, language).commit();
    }

    public void saveTR(String language) {
        preferences.edit().putString(GlobalUtils.TRLANGUAGE, language).commit();
    }


    public String getDefaultLanuage() {
        return preferences.getString(GlobalUtils.LANGUAGE, "English(US)");
    }


    public String getTRDefaultLanuage() {
        return preferences.getString(GlobalUtils.TRLANGUAGE, "English(US)");
    }


    public String getLangCode() {
       // Returns null until the asset is loaded, or when the saved name is not a key in it.
       return properties.getProperty(getDefaultLanuage());
    }


    public String getTRLangCode() {
        return properties.getProperty(getTRDefaultLanuage());
    }


    public SharedPreferences getPreferences() {
        return preferences;
    }
}
