/*
 * Wraps the platform LocationManager as one shared instance, which getInstance builds on the
 * application context. Calls go in order: initLocationParam, then startLocation, then
 * stopLocation. If initLocationParam has not run, mProvider stays null and startLocation reports
 * failure at once. Fixes arrive on the main looper through mLocationListener, which turns each one
 * into a PerfectLocation and hands it to the callback stored by the latest startLocation. A
 * provider being switched off reports failure instead. stopLocation detaches the listener and
 * drops the callback, so later events reach no one.
 */
package com.base.utils.location;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

/**
 * LocationApi on the platform's LocationManager. initLocationParam picks the provider;
 * startLocation then reports every fix until stopLocation.
 */
public class AmapLocationManagerImpl implements LocationApi {
    // Time between fixes while locating (ms)
    private static final long LOCATION_INTERVAL = 2000;

    /**
     * Created lazily under the class lock in getInstance and kept for the life of the process.
     */
    private static AmapLocationManagerImpl mInstance;

    private final LocationManager mLocationManager;
    private String mProvider;
    private LocationCallback mCallback;

    /**
     * A single listener instance is registered by requestLocationUpdates, so removeUpdates
     * detaches exactly that registration.
     */
    private final LocationListener mLocationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (mCallback != null) {
                mCallback.locationSuccess(new PerfectLocation(location.getLatitude(), location.getLongitude()));
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
            if (mCallback != null) {
                mCallback.locationFailed();
            }
        }
    };

    public static synchronized AmapLocationManagerImpl getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new AmapLocationManagerImpl(context.getApplicationContext());
        }
        return mInstance;
    }

    private AmapLocationManagerImpl(Context context) {
        mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    @Override
    public void initLocationParam() {
        // City-level accuracy is enough; null when no enabled provider fits.
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_COARSE);
        // true limits the choice to providers that are enabled now.
        mProvider = mLocationManager.getBestProvider(criteria, true);
    }

    @Override
    public void startLocation(LocationCallback callback) {
        mCallback = callback;
        if (mProvider == null) {
            callback.locationFailed();
            return;
        }
        try {
            // A minimum distance of 0 means fixes come every interval even when the device has not
            // moved. The main looper delivers them on the UI thread.
            mLocationManager.requestLocationUpdates(mProvider, LOCATION_INTERVAL, 0, mLocationListener, Looper.getMainLooper());
        } catch (SecurityException e) {
            // The location permission was not granted.
            callback.locationFailed();
        }
    }

    @Override
    public void stopLocation() {
        mLocationManager.removeUpdates(mLocationListener);
        // Cleared after removeUpdates, so a fix already queued on the main looper finds no
        // callback and is dropped.
        mCallback = null;
    }
}
