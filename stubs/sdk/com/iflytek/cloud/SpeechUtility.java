// Stand-in for the iFlytek speech SDK's set-up entry: there is no engine to set up, so it only answers an instance.
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {

    public static SpeechUtility createUtility(Context context, String params) {
        return new SpeechUtility();
    }
}
