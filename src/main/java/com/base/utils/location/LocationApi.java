/*
 * Contract for a location provider: startLocation takes a callback that receives either a
 * PerfectLocation on success or a bare failure call. LocationMode lists a single provider value.
 */
package com.base.utils.location;

public interface LocationApi {
    public enum LocationMode {
        AMAPLOCATION
    }

    public void initLocationParam();

    public void startLocation(LocationCallback callback);

    public void stopLocation();

    interface LocationCallback {
        /**
         * 定位成功
         *
         * @param perfectLocation
         */
        void locationSuccess(PerfectLocation perfectLocation);

        /**
         * 定位失败
         */
        void locationFailed();
    }
}
