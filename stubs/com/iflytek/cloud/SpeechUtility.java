// Stand-in for the speech SDK's entry point, which is not served: it keeps what it was given.
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {

    private static SpeechUtility utility;
    public final Context context;
    public final String params;

    private SpeechUtility(Context context, String params) {
        this.context = context;
        this.params = params;
    }

    public static SpeechUtility createUtility(Context context, String params) {
        return utility = new SpeechUtility(context, params);
    }

    public static SpeechUtility getUtility() {
        return utility;
    }
}
