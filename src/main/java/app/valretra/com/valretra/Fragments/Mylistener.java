package app.valretra.com.valretra.Fragments;

interface Mylistener {
    /**
     * Callback carrying the recognized text, whether speech is over, the translation and speaking
     * locales, and the speaking and translated language names.
     */
    void gotresults(String speechText, boolean isSpeechOver, String translatedLng, String defaultLng, String defaultLanguage, String translatedLanguage);
}
