// Stand-in for the iFlytek speech SDK's playback listener: the callers pass none, so it has no callbacks.
package com.iflytek.cloud;

public interface SynthesizerListener {
}
