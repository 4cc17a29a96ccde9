// Stand-in for the Baidu speech SDK's licence check result: the stand-in has no licence, so it always refuses.
package com.baidu.tts.auth;

public class AuthInfo {

    public static class TtsError {
        public String getDetailMessage() {
            return "no licence: the Baidu speech SDK is a stand-in and authorizes nothing";
        }
    }

    public boolean isSuccess() {
        return false;
    }

    public TtsError getTtsError() {
        return new TtsError();
    }
}
