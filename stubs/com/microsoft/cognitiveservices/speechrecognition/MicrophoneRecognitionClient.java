package com.microsoft.cognitiveservices.speechrecognition;

/**
 * Stand-in for the Microsoft speech recognition SDK, which no registry serves. There is no
 * microphone or service here: starting and ending a session do nothing, and nothing is reported to
 * the events.
 */
public class MicrophoneRecognitionClient {
    public void startMicAndRecognition() {
    }

    public void endMicAndRecognition() {
    }
}
