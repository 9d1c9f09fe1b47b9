package com.microsoft.cognitiveservices.speechrecognition;

/**
 * Stand-in for the Microsoft speech recognition SDK, which no registry serves: short phrases or
 * long dictation.
 */
public enum SpeechRecognitionMode {
    ShortPhrase,
    LongDictation
}
