package com.microsoft.cognitiveservices.speechrecognition;

/**
 * Stand-in for the Microsoft speech recognition SDK, which no registry serves: how a final
 * response ended.
 */
public enum RecognitionStatus {
    EndOfDictation,
    DictationEndSilenceTimeout
}
