package com.microsoft.cognitiveservices.speechrecognition;

/**
 * Stand-in for the Microsoft speech recognition SDK, which no registry serves: a client fed with
 * recorded audio. Callers only hold it.
 */
public class DataRecognitionClient {
}
