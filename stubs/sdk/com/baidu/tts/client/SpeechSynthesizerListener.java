// Stand-in for the Baidu speech SDK's synthesizer listener: the callers pass none, so it has no callbacks.
package com.baidu.tts.client;

public interface SpeechSynthesizerListener {
}
