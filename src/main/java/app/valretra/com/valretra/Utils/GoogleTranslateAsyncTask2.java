/*
 * Runs one translation off the main thread; the text and target locale come from the constructor.
 * doInBackground builds a GoogleTranslate2, pauses one second, and returns its translte() result.
 * Callers such as AzureVoiceSpeaker read the result through execute().get(), since onPostExecute
 * does nothing with it.
 */
package app.valretra.com.valretra.Utils;

import android.content.Context;
import android.os.AsyncTask;

import app.valretra.com.valretra.R;

public class GoogleTranslateAsyncTask2 extends AsyncTask<String, String, String>{
    private String stringToTransate = null;
    private String targetLanguage = null;
    private String apiKey = null;
    private Context context;
    GoogleTranslate2 translator;
    public GoogleTranslateAsyncTask2(Context context,  String stringToTransate, String targetLanguage) {
            this.stringToTransate = stringToTransate;
            this.targetLanguage = targetLanguage;
            this.context = context;
            apiKey = context.getResources().getString(R.string.translate_api_key);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

    }

    @Override
    protected String doInBackground(String... params) {
        // The varargs params are ignored. Exceptions from building the translator or from the
        // pause are printed, not rethrown.
        try {
            translator = new GoogleTranslate2 (context, stringToTransate, targetLanguage);
            Thread.sleep(1000);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return translator.translte();

    }
    @Override
    protected void onPostExecute(String result) {
    }

    private void translated(String result, String detectedSourceLanguage, String translatedLanguage) {
    }
}
