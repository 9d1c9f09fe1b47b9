package com.microsoft.speech.tts;

/**
 * Stand-in for the Microsoft speech synthesis SDK's Voice, which no registry serves: the locale and
 * name of the voice to speak with.
 */
public class Voice {
    public enum Gender { Female }

    public final String locale;
    public final String name;
    public final Gender gender;
    public final boolean isServiceVoice;

    public Voice(String locale, String name, Gender gender, boolean isServiceVoice) {
        this.locale = locale;
        this.name = name;
        this.gender = gender;
        this.isServiceVoice = isServiceVoice;
    }
}
