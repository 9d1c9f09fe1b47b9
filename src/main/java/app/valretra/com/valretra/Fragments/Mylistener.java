package app.valretra.com.valretra.Fragments;

interface Mylistener {
    /**
     * Callback carrying translated text, whether translation happened, original text, language
     * pair and pronunciation.
     */
    void gotresults(String result, boolean translated, String otext, String from, String to, String pron);
}
