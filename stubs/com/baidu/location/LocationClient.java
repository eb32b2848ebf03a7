// Stand-in for the Baidu location SDK, which can't be had here. The fix comes from Android's
// LocationManager (newest last known location, else one single update), the nearby places from
// android.location.Geocoder for that fix; results reach the listeners on the main thread.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationClient {
    private static final long FIX_TIMEOUT_MS = 30_000;
    private static volatile boolean privacyAgreed;

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<BDAbstractLocationListener> listeners = new CopyOnWriteArrayList<>();
    private LocationManager manager;
    private LocationListener pending;
    private int session; // start/stop bump it, so late results of an old request are dropped

    /** As in the SDK, no client can be made before the user has agreed to the privacy policy. */
    public static void setAgreePrivacy(boolean agree) {
        privacyAgreed = agree;
    }

    public LocationClient(Context context) throws Exception {
        if (!privacyAgreed) throw new Exception("LocationClient: privacy policy not agreed");
        this.context = context.getApplicationContext();
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void unRegisterLocationListener(BDAbstractLocationListener listener) {
        listeners.remove(listener);
    }

    /** One request: a fix, then its nearby places, delivered once. */
    public void start() {
        cancel();
        final int s = ++session;
        manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            Location fix = null;
            for (String p : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER,
                    LocationManager.PASSIVE_PROVIDER}) {
                Location l = manager.getLastKnownLocation(p);
                if (l != null && (fix == null || l.getTime() > fix.getTime())) fix = l;
            }
            if (fix != null) {
                lookUp(s, fix);
                return;
            }
            String provider = manager.isProviderEnabled(LocationManager.GPS_PROVIDER) ? LocationManager.GPS_PROVIDER
                    : manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) ? LocationManager.NETWORK_PROVIDER : null;
            if (provider == null) {
                deliver(s, null);
                return;
            }
            pending = l -> {
                cancel();
                lookUp(s, l);
            };
            manager.requestSingleUpdate(provider, pending, Looper.getMainLooper());
            main.postDelayed(() -> {
                cancel();
                deliver(s, null);
            }, FIX_TIMEOUT_MS);
        } catch (SecurityException e) { // location permission missing
            cancel();
            deliver(s, null);
        }
    }

    public void stop() {
        cancel();
        session++;
    }

    private void cancel() {
        main.removeCallbacksAndMessages(null);
        if (pending != null) {
            manager.removeUpdates(pending);
            pending = null;
        }
    }

    private void lookUp(int s, Location fix) {
        Geocoder geocoder = new Geocoder(context);
        double lat = fix.getLatitude(), lon = fix.getLongitude();
        if (Build.VERSION.SDK_INT >= 33) {
            geocoder.getFromLocation(lat, lon, 10, new Geocoder.GeocodeListener() {
                @Override
                public void onGeocode(List<Address> addresses) {
                    deliver(s, toPois(addresses));
                }

                @Override
                public void onError(String message) {
                    deliver(s, null);
                }
            });
        } else {
            new Thread(() -> {
                List<Poi> pois = null;
                try {
                    pois = toPois(geocoder.getFromLocation(lat, lon, 10));
                } catch (IOException | IllegalArgumentException ignored) {
                }
                deliver(s, pois);
            }).start();
        }
    }

    /**
     * The SDK reports places of interest from its own data. In this stub each geocoded address
     * becomes one Poi, named by its feature name, premises or street, so the entries are addresses
     * around the fix rather than nearby places.
     */
    private static List<Poi> toPois(List<Address> addresses) {
        if (addresses == null) return null;
        List<Poi> pois = new ArrayList<>();
        Set<String> ids = new HashSet<>();
        for (Address a : addresses) {
            String line = a.getMaxAddressLineIndex() >= 0 && a.getAddressLine(0) != null ? a.getAddressLine(0) : "";
            String name = firstOf(a.getFeatureName(), a.getPremises(), a.getThoroughfare());
            // Poi ids here are a hash of the address line and the name, not ids from the SDK's
            // place data, so two addresses with the same line and name count as one.
            String id = Long.toString((line + "|" + name).hashCode() & 0xffffffffL);
            if (!ids.add(id)) continue;
            String addr = name.isEmpty() ? line : line.endsWith(name) ? line.substring(0, line.length() - name.length())
                    : line.startsWith(name) ? line.substring(name.length()) : line; // the name only where it ends or starts the line
            addr = addr.replaceAll("^[\\s,，]+|[\\s,，]+$", "");
            String city = firstOf(a.getLocality()), district = firstOf(a.getSubLocality());
            String tags = city.isEmpty() || district.isEmpty() ? city + district : city + ";" + district;
            pois.add(new Poi(id, name, addr, tags));
        }
        return pois;
    }

    private static String firstOf(String... values) {
        for (String v : values) if (v != null && !v.isEmpty()) return v;
        return "";
    }

    private void deliver(int s, List<Poi> pois) {
        main.post(() -> {
            if (s != session) return;
            BDLocation location = new BDLocation(pois);
            for (BDAbstractLocationListener l : listeners) l.onReceiveLocation(location);
        });
    }
}
