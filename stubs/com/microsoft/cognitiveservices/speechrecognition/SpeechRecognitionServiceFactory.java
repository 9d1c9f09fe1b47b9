package com.microsoft.cognitiveservices.speechrecognition;

import android.app.Activity;

/**
 * Stand-in for the Microsoft speech recognition SDK, which no registry serves: makes the
 * microphone client.
 */
public final class SpeechRecognitionServiceFactory {
    private SpeechRecognitionServiceFactory() {
    }

    public static MicrophoneRecognitionClient createMicrophoneClientWithIntent(Activity activity, String language,
            ISpeechRecognitionServerEvents events, String primaryKey, String luisAppId, String luisSubscriptionId) {
        return new MicrophoneRecognitionClient();
    }
}
