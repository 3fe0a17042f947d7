// Stand-in for Qiniu streaming's StreamingEnv: process-wide set-up of the streaming SDK.
package com.qiniu.pili.droid.streaming;

import android.content.Context;

public class StreamingEnv {

    /**
     * The SDK's native encoder libraries are not rebuilt, so there is nothing to load.
     */
    public static void init(Context context) {
    }
}
