package com.microsoft.speech.tts;

/**
 * Stand-in for the Microsoft speech synthesis SDK's Synthesizer, which no registry serves. There is
 * no speech service here: it keeps what it was last asked to speak and in which voice, then, off the
 * calling thread, waits as long as the speech would play and runs the given runnables in order, as
 * when playback ends. stopSound stops that playback before the runnables run.
 */
public class Synthesizer {
    public enum ServiceStrategy { AlwaysService }

    public static volatile String lastText;
    public static volatile Voice lastVoice;

    private Voice voice;
    private Thread playback;

    public Synthesizer(String subscriptionKey, String locale) {
    }

    public void SetServiceStrategy(ServiceStrategy strategy) {
    }

    public void SetVoice(Voice voice, Voice fallback) {
        this.voice = voice;
    }

    public synchronized void SpeakToAudio(String text, final Runnable wait, final Runnable done) {
        stopSound();
        lastText = text;
        lastVoice = voice;
        final long playMillis = 10L * text.length();
        playback = new Thread() {
            @Override
            public void run() {
                try {
                    Thread.sleep(playMillis);
                } catch (InterruptedException stopped) {
                    return;
                }
                if (wait != null) {
                    wait.run();
                }
                if (done != null) {
                    done.run();
                }
            }
        };
        playback.start();
    }

    public synchronized void stopSound() {
        if (playback != null) {
            playback.interrupt();
        }
    }
}
