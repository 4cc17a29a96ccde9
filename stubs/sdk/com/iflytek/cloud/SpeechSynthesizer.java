// Stand-in for the iFlytek speech SDK's synthesizer: speaks nothing, reports success and remembers the last text.
package com.iflytek.cloud;

import android.content.Context;

public class SpeechSynthesizer {

    private static SpeechSynthesizer current;
    private String lastText;

    /** Creates the synthesizer and reports its start-up to the listener at once. */
    public static synchronized SpeechSynthesizer createSynthesizer(Context context, InitListener listener) {
        current = new SpeechSynthesizer();
        if (listener != null) {
            listener.onInit(ErrorCode.SUCCESS);
        }
        return current;
    }

    /** The synthesizer created last, or null. */
    public static synchronized SpeechSynthesizer getSynthesizer() {
        return current;
    }

    public boolean setParameter(String key, String value) {
        return true;
    }

    public int startSpeaking(String text, SynthesizerListener listener) {
        lastText = text;
        return ErrorCode.SUCCESS;
    }

    /** The text that startSpeaking was last given: what would have been spoken. */
    public String getLastText() {
        return lastText;
    }

    public boolean isSpeaking() {
        return false;
    }

    public void stopSpeaking() {
    }

    public boolean destroy() {
        return true;
    }
}
