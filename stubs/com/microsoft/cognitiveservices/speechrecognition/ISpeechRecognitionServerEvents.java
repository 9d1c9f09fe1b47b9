package com.microsoft.cognitiveservices.speechrecognition;

/**
 * Stand-in for the Microsoft speech recognition SDK, which no registry serves: what the recognition
 * service reports to its caller.
 */
public interface ISpeechRecognitionServerEvents {
    void onPartialResponseReceived(String response);

    void onFinalResponseReceived(RecognitionResult response);

    void onIntentReceived(String payload);

    void onError(int errorCode, String response);

    void onAudioEvent(boolean recording);
}
