// Stand-in for the Bugtags SDK's start options: the builder accepts each setting; nothing reads them.
package com.bugtags.library;

public class BugtagsOptions {

    /**
     * The reporting service is not rebuilt, so the settings are accepted and dropped.
     */
    public static class Builder {

        public Builder trackingLocation(boolean trackingLocation) {
            return this;
        }

        public Builder trackingCrashLog(boolean trackingCrashLog) {
            return this;
        }

        public Builder trackingConsoleLog(boolean trackingConsoleLog) {
            return this;
        }

        public Builder trackingUserSteps(boolean trackingUserSteps) {
            return this;
        }

        public Builder crashWithScreenshot(boolean crashWithScreenshot) {
            return this;
        }

        public Builder versionName(String versionName) {
            return this;
        }

        public Builder versionCode(int versionCode) {
            return this;
        }

        public Builder trackingNetworkURLFilter(String filter) {
            return this;
        }

        public Builder enableUserSignIn(boolean enableUserSignIn) {
            return this;
        }

        public Builder startAsync(boolean startAsync) {
            return this;
        }

        public Builder startCallback(Object callback) {
            return this;
        }

        public Builder remoteConfigDataMode(int mode) {
            return this;
        }

        public Builder remoteConfigCallback(Object callback) {
            return this;
        }

        public Builder enableCapturePlus(boolean enableCapturePlus) {
            return this;
        }

        public BugtagsOptions build() {
            return new BugtagsOptions();
        }
    }
}
