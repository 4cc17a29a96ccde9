// Stand-in for the Baidu speech SDK's synthesizer: speaks nothing, refuses the licence check and remembers the last text.
package com.baidu.tts.client;

import android.content.Context;

import com.baidu.tts.auth.AuthInfo;

public class SpeechSynthesizer {

    public static final String PARAM_TTS_TEXT_MODEL_FILE = "tts_text_model_file";
    public static final String PARAM_TTS_SPEECH_MODEL_FILE = "tts_speech_model_file";
    public static final String PARAM_SPEAKER = "speaker";
    public static final String PARAM_VOLUME = "volume";
    public static final String PARAM_SPEED = "speed";
    public static final String PARAM_PITCH = "pitch";
    public static final String PARAM_MIX_MODE = "mix_mode";
    public static final String MIX_MODE_HIGH_SPEED_NETWORK = "high_speed_network";

    private static final SpeechSynthesizer INSTANCE = new SpeechSynthesizer();
    private String lastText;

    public static SpeechSynthesizer getInstance() {
        return INSTANCE;
    }

    /** The licence check: the stand-in holds no licence. */
    public AuthInfo auth(TtsMode mode) {
        return new AuthInfo();
    }

    public void setContext(Context context) {
    }

    public void setSpeechSynthesizerListener(SpeechSynthesizerListener listener) {
    }

    public int setAppId(String appId) {
        return 0;
    }

    public int setApiKey(String apiKey, String secretKey) {
        return 0;
    }

    public int setParam(String key, String value) {
        return 0;
    }

    public int setAudioStreamType(int streamType) {
        return 0;
    }

    public int setStereoVolume(float left, float right) {
        return 0;
    }

    public int initTts(TtsMode mode) {
        return 0;
    }

    public int speak(String text) {
        lastText = text;
        return 0;
    }

    /** The text that speak was last given: what would have been spoken. */
    public String getLastText() {
        return lastText;
    }

    public int resume() {
        return 0;
    }

    public int pause() {
        return 0;
    }

    public int release() {
        return 0;
    }
}
