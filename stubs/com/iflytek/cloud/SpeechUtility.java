// Stand-in for the speech SDK's entry point, which is not served: it keeps what it was given.
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {

    private static SpeechUtility utility;
    public Context context;
    public String params;

    public static SpeechUtility createUtility(Context context, String params) {
        utility = new SpeechUtility();
        utility.context = context;
        utility.params = params;
        return utility;
    }

    public static SpeechUtility getUtility() {
        return utility;
    }
}
