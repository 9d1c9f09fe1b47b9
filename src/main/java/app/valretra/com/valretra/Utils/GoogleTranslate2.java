/*
 * Sends one GET request to a translate endpoint with the API key from resources, the text and the
 * target language, and reads the first translation from the JSON reply. The endpoint is read from
 * shared preferences under GlobalUtils.TRANSLATE_ENDPOINT and falls back to the public v2 URL;
 * this lets the tests point it at a local server. The inputs are fixed in the constructor, and
 * each translte call sends a fresh request.
 */
package app.valretra.com.valretra.Utils;

import android.content.Context;
import android.preference.PreferenceManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

import app.valretra.com.valretra.R;

/**
 * Translates one text through the Google Translate v2 REST API.
 */
public class GoogleTranslate2 {
    /**
     * Used only when the endpoint preference is unset.
     */
    private static final String DEFAULT_ENDPOINT = "https://translation.googleapis.com/language/translate/v2";

    private Context context;
    private String text;
    private String targetLanguage;

    public GoogleTranslate2(Context context, String text, String targetLanguage) {
        this.context = context;
        this.text = text;
        this.targetLanguage = targetLanguage;
    }

    /**
     * Returns the translated text, or an empty string when the request fails.
     */
    public String translte() {
        try {
            // Read on each call, so a changed preference applies to the next translation.
            String endpoint = PreferenceManager.getDefaultSharedPreferences(context)
                    .getString(GlobalUtils.TRANSLATE_ENDPOINT, DEFAULT_ENDPOINT);
            // Each value is URL-encoded as UTF-8, so "salt & pepper" is sent as salt+%26+pepper
            // and the ampersand cannot split the query; format=text asks for plain text rather
            // than HTML.
            String query = "?key=" + URLEncoder.encode(context.getString(R.string.translate_api_key), "UTF-8")
                    + "&q=" + URLEncoder.encode(text, "UTF-8")
                    + "&target=" + URLEncoder.encode(targetLanguage, "UTF-8") + "&format=text";
            HttpURLConnection connection = (HttpURLConnection) new URL(endpoint + query).openConnection();
            try {
                // Any status other than 200 returns an empty string without reading the body.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return "";
                }
                // The \A delimiter makes next() return the whole stream as a single token.
                String body = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A").next();
                // Expects data.translations[0].translatedText; a missing key throws JSONException,
                // which is caught below.
                return new JSONObject(body).getJSONObject("data")
                        .getJSONArray("translations").getJSONObject(0).getString("translatedText");
            } finally {
                // Runs on the non-200 return as well as on the success path.
                connection.disconnect();
            }
        } catch (IOException | JSONException e) {
            e.printStackTrace();
            // Network and parse failures both give an empty string, the same value as a non-200
            // reply, so callers cannot tell these cases apart.
            return "";
        }
    }
}
