// Stand-in for the iFlytek speech SDK's init listener: told the synthesizer's start-up code.
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}
