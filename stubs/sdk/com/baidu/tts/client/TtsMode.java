// Stand-in for the Baidu speech SDK's engine modes: only the mixed online/offline mode is used.
package com.baidu.tts.client;

public enum TtsMode {
    MIX
}
