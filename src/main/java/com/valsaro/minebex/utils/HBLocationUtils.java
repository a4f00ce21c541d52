/*
 * Gets one location fix and reports it through HBLocationListener. requestLocation first tries the
 * cached fixes, then asks one enabled provider for a single update, delivered on the main looper.
 * A fix goes to succeed, which builds the JSON on TaskExecutor and adds a geocoded street when one
 * is found; failures go to fail. Set the listener before requestLocation, since succeed and fail
 * drop their result when it is null.
 */
package com.valsaro.minebex.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.valsaro.minebex.core.TaskExecutor;

import org.json.JSONObject;

import java.util.List;
import java.util.Locale;

/**
 * One-shot device location for web pages: the last known fix, or else one update from the
 * network or GPS provider, given to the listener as {geo_latitude, geo_longitude, geo_street}.
 * The caller has checked the location permission.
 */
public class HBLocationUtils {

    public interface HBLocationListener {
        void onSuccessed(JSONObject jsonObject);

        void onFailed();
    }

    /**
     * The application context, so this helper does not keep an activity alive while it waits for a
     * fix.
     */
    private final Context mContext;
    private HBLocationListener mListener;

    public HBLocationUtils(Context context) {
        mContext = context.getApplicationContext();
    }

    public void setLocationLister(HBLocationListener listener) {
        mListener = listener;
    }

    @SuppressLint("MissingPermission")
    public void requestLocation() {
        LocationManager manager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            fail();
            return;
        }
        try {
            // GPS is tried first, so when both providers have a cached fix, the GPS one is
            // reported whatever its age.
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                Location last = manager.getLastKnownLocation(provider);
                if (last != null) {
                    succeed(last);
                    return;
                }
            }
            // Network is preferred and GPS is used only when network is off; if GPS is off as
            // well, the check below fails the request.
            String provider = manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
                    ? LocationManager.NETWORK_PROVIDER : LocationManager.GPS_PROVIDER;
            if (!manager.isProviderEnabled(provider)) {
                fail();
                return;
            }
            // Callbacks come on the main looper, so requestLocation can be called from a thread
            // that has no looper.
            manager.requestSingleUpdate(provider, new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    succeed(location);
                }

                @Override
                public void onStatusChanged(String p, int status, Bundle extras) {
                }

                @Override
                public void onProviderEnabled(String p) {
                }

                @Override
                public void onProviderDisabled(String p) {
                    fail();
                }
            }, Looper.getMainLooper());
        } catch (Exception e) {
            // A SecurityException from a missing permission, or any other error from the manager,
            // ends up as onFailed.
            fail();
        }
    }

    private void succeed(final Location location) {
        // With no listener the fix is dropped, and neither the background task nor the geocoding
        // starts.
        if (mListener == null) {
            return;
        }
        // The geocoder looks the street up over the network, so this runs off the main thread.
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                JSONObject json = new JSONObject();
                try {
                    json.put("geo_latitude", location.getLatitude());
                    json.put("geo_longitude", location.getLongitude());
                    String street = street(location);
                    if (street != null) {
                        json.put("geo_street", street);
                    }
                } catch (Exception e) {
                    // JSONObject.put throws a JSONException for NaN or infinite coordinates, and
                    // that turns the fix into a failure.
                    fail();
                    return;
                }
                // The listener is called on the executor's thread, not the main thread.
                mListener.onSuccessed(json);
            }
        });
    }

    /** The street address of the fix, or null when the geocoder has none. */
    private String street(Location location) {
        try {
            List<Address> list = new Geocoder(mContext, Locale.CHINA)
                    .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (list != null && !list.isEmpty() && list.get(0).getMaxAddressLineIndex() >= 0) {
                return list.get(0).getAddressLine(0);
            }
        } catch (Exception e) {
            // no geocoder or no network: the coordinates alone are given
        }
        return null;
    }

    private void fail() {
        if (mListener != null) {
            mListener.onFailed();
        }
    }
}
