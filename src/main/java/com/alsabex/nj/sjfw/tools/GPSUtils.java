/*
 * Gives the device location to one caller-supplied OnLocationResultListener. getLngAndLat picks an
 * enabled provider, registers locationListener for updates and sends the last known fix right
 * away; later fixes reach the caller through onLocationChanged. removeListener unregisters the
 * updates. The single shared instance keeps only the latest listener, so each call to getLngAndLat
 * replaces the previous caller.
 */
package com.alsabex.nj.sjfw.tools;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import java.util.List;

public class GPSUtils {

    private static GPSUtils instance;
    private static final String TAG = "GPSUtils";
    private Context mContext;
    private LocationManager locationManager;
    private OnLocationResultListener mOnLocationListener;

    /**
     * Only onLocationChanged is forwarded; the other callbacks just log. It reads
     * mOnLocationListener at call time, so updates go to whichever listener was set last.
     */
    public LocationListener locationListener = new LocationListener() {

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            Log.d(TAG, "onStatusChanged: ");
        }

        @Override
        public void onProviderEnabled(String provider) {
            Log.d(TAG, "onProviderEnabled: ");
        }

        @Override
        public void onProviderDisabled(String provider) {
            Log.d(TAG, "onProviderDisabled: ");
        }

        @Override
        public void onLocationChanged(Location location) {
            Log.d(TAG, "onLocationChanged: location=" + location);
            if (mOnLocationListener != null) {
                mOnLocationListener.OnLocationChange(location);
            }
        }
    };
    
    private GPSUtils(Context context) {
        this.mContext = context;
    }

    /**
     * The context from the first call is kept for the life of the instance; contexts passed in
     * later calls are ignored.
     */
    public static GPSUtils getInstance(Context context) {
        if (instance == null) {
            instance = new GPSUtils(context);
        }
        return instance;
    }

    /**
     * 获取当前的经度和 纬度
     */
    @SuppressLint("MissingPermission")
    public String getLngAndLat(OnLocationResultListener onLocationResultListener) {
        this.mOnLocationListener = onLocationResultListener;
        locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        //获取可用的位置提供器
        List<String> providers = locationManager.getProviders(true);

        String locationProvider = null;
        // GPS is used whenever it is enabled; the network provider is used only when GPS is off.
        if (providers.contains(LocationManager.GPS_PROVIDER)) {
            locationProvider = LocationManager.GPS_PROVIDER;
            Log.d(TAG, "getLngAndLat: GPS_PROVIDER ##### locationProvider=" + locationProvider);
        } else if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
            locationProvider = LocationManager.NETWORK_PROVIDER;
            Log.d(TAG, "getLngAndLat:NETWORK_PROVIDER ##### locationProvider=" + locationProvider);
        } else {
            // When neither provider is enabled, the user is sent to the system location settings
            // and no updates are registered.
            Intent i = new Intent();
            i.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            mContext.startActivity(i);
            return null;
        }
        //监听位置变化
        locationManager.requestLocationUpdates(locationProvider, 3000, 1, locationListener);
        Location location = locationManager.getLastKnownLocation(locationProvider);
        Log.d(TAG, "getLngAndLat: location=" + location);
        // A cached fix goes to both callbacks at once, so the caller need not wait for the first
        // update; with no cached fix, only later updates arrive.
        if (location != null&&mOnLocationListener!=null) {
            mOnLocationListener.OnLocationResult(location);
            mOnLocationListener.OnLocationChange(location);
        }
        // Every path returns null; the location reaches the caller only through the listener.
        return null;
    }


    /**
     * Does nothing if getLngAndLat has never obtained the LocationManager.
     */
    public void removeListener() {
        Log.d(TAG, "removeListener: ");
        if (locationManager != null) {
            locationManager.removeUpdates(locationListener);
        }
    }

    public interface OnLocationResultListener {
        void OnLocationResult(Location location);
        void OnLocationChange(Location location);
    }

}
