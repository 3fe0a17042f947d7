// Stand-in for the Bugtags crash reporting SDK: accepts the options and the start call, reports nothing.
package com.bugtags.library;

import android.app.Application;

public class Bugtags {

    /**
     * The crash reporting service is not rebuilt, so starting it does nothing.
     */
    public static void start(String appKey, Application application, int invocationEvent, BugtagsOptions options) {
    }
}
