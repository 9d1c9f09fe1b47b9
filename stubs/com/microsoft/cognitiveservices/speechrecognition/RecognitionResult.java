package com.microsoft.cognitiveservices.speechrecognition;

/**
 * Stand-in for the Microsoft speech recognition SDK, which no registry serves: a final
 * response, its status and the recognized phrases.
 */
public class RecognitionResult {
    public RecognitionStatus RecognitionStatus;
    public Phrase[] Results = new Phrase[0];

    public static class Phrase {
        public String DisplayText;
    }
}
