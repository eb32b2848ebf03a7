/*
 * Decides from the device's location fixes whether it is in the domestic region, stores that
 * verdict in shared preferences, and uses it to choose how the location host is resolved.
 * onLocation throttles fixes by locInterval and passes them to saveDomesticState, which converts
 * the coordinates to WGS84, runs DomesticCheck and stores the result with a timestamp. init reads
 * the stored verdict back. When the verdict is not domestic, init builds a DnsClient for one host,
 * which rewriteUrlHost and the HostDns from getDns use in place of system DNS. The in-memory
 * domestic flag changes only in init, so a newly stored verdict takes effect at the next init.
 */
package lbs.location.engine.service;

import android.content.Context;
import android.content.SharedPreferences;

import com.baidu.location.BDLocation;
import com.baidu.location.Jni;

import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lbs.base.util.text.StringConcat;
import lbs.location.engine.util.DomesticCheck;
import lbs.location.engine.util.HostConstants;
import net.selrenix.core.DnsClient;
import net.selrenix.core.DnsResult;

import okhttp3.Dns;

public class DomesticLocator {
    private static final String IS_DOMESTIC = "IsDomestic";
    private static final String UPDATE_RESULT_TIME = "update_result_time";
    public Context context;
    /**
     * Defaults to true, so before init, or when locMode is 0, getDns returns Dns.SYSTEM and
     * rewriteUrlHost returns URLs unchanged.
     */
    public boolean domestic = true;
    /**
     * Created only in init when the stored verdict is not domestic; rewriteUrlHost and HostDns
     * reach it only on that path.
     */
    public DnsClient locationClient;
    /**
     * Wall-clock milliseconds of the last stored verdict, loaded from preferences in init and
     * compared with locInterval in onLocation.
     */
    public long lastUpdateTime = 0;

    public DomesticLocator() {
    }

    /**
     * Holder idiom: INSTANCE is built when InstanceHolder is first loaded, which the JVM does once
     * and thread-safely.
     */
    public static DomesticLocator getInstance() {
        return InstanceHolder.getInstance();
    }
    /**
     * Converts the fix to WGS84, asks DomesticCheck for a verdict and writes it with the current
     * time to preferences; the domestic field itself is left as it is.
     */
    private void saveDomesticState(BDLocation location, Context context) {
        String gps_type = location.OooOO0O();
        double[] so = new double[2];
        // the domestic check works on WGS84 coordinates
        if ("wgs84".equals(gps_type)) {
            so[0] = location.OoooO00();
            so[1] = location.Oooo0OO();
        } else if ("bd09ll".equals(gps_type)) {
            // bd09ll goes through two conversions, bd09ll2gcj then gcj2wgs; the bd09 branch does
            // the same starting from bd092gcj.
            double[] oldGps = new double[]{location.OoooO00(), location.Oooo0OO()};
            oldGps = Jni.OooO00o(oldGps[0], oldGps[1], "bd09ll2gcj");
            oldGps = Jni.OooO00o(oldGps[0], oldGps[1], "gcj2wgs");
            so[0] = oldGps[0];
            so[1] = oldGps[1];
        } else if ("bd09".equals(gps_type)) {
            double[] oldGps = new double[]{location.OoooO00(), location.Oooo0OO()};
            oldGps = Jni.OooO00o(oldGps[0], oldGps[1], "bd092gcj");
            oldGps = Jni.OooO00o(oldGps[0], oldGps[1], "gcj2wgs");
            so[0] = oldGps[0];
            so[1] = oldGps[1];
        } else {
            // Any other type, including a null type, is treated as gcj and converted with gcj2wgs
            // alone.
            so = Jni.OooO00o(location.OoooO00(), location.Oooo0OO(), "gcj2wgs");
        }
        boolean isDomestic = DomesticCheck.getInstance().isDomestic(so[0], so[1]);
        try {
            // The timestamp is set before the write, so the throttle in onLocation restarts even
            // when getPrefs returns null or the write throws.
            lastUpdateTime = System.currentTimeMillis();
            SharedPreferences sp = PrefsUtil.getPrefs(context);
            if (sp != null) {
                SharedPreferences.Editor editor = sp.edit();
                editor.putBoolean(IS_DOMESTIC, isDomestic);
                editor.putLong(UPDATE_RESULT_TIME, lastUpdateTime);
                editor.apply();
            }
        } catch (Exception e) {
        }
    }
    /**
     * With locMode 0 nothing is loaded, context stays null and the defaults above remain.
     */
    public void init(Context context) {
        if (AppConfig.getInstance().locMode == 0) {
            return;
        }
        this.context = context;
        // A missing key counts as domestic, so a fresh install starts on system DNS.
        domestic = PrefsUtil.getPrefs(context).getBoolean(IS_DOMESTIC, true);
        lastUpdateTime = PrefsUtil.getPrefs(context).getLong(UPDATE_RESULT_TIME, 0);
        if (domestic) {
            HostConstants.resetHosts();
        } else {
            // The client is limited to this single host.
            ArrayList<String> hosts = new ArrayList<>(Arrays.asList("loc.map.baidu.com"));
            locationClient = DnsClient.create(context);
            try {
                locationClient.setAppId("YOUR_APP_ID");
                locationClient.setSecret("YOUR_SECRET_KEY");
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            locationClient.setCacheEnabled(true);
            locationClient.setOptions(true, true);
            locationClient.setPolicy(DnsClient.ResolvePolicy.POLICY_TOLERANT);
            locationClient.setHosts(hosts);
        }
    }
    /**
     * Runs only in locMode 1, so in other non-zero modes init still loads the stored verdict but
     * no new verdict is saved.
     */
    public void onLocation(BDLocation location) {
        if (AppConfig.getInstance().locMode != 1) {
            return;
        }
        // Double.MIN_VALUE in either coordinate marks a fix without a position, which is skipped.
        if (location.OoooO00() == Double.MIN_VALUE || location.Oooo0OO() == Double.MIN_VALUE) {
            return;
        }
        // lastUpdateTime starts at 0 on a fresh install, so the first valid fix always saves;
        // after that a fix saves only once more than locInterval milliseconds have passed, e.g.
        // with 600000 the next save comes ten minutes later.
        if (System.currentTimeMillis() - lastUpdateTime > AppConfig.getInstance().locInterval) {
            saveDomesticState(location, context);
        }
    }
    public int getDomesticFlag() {
        return domestic ? 1 : 0;
    }
    /**
     * True only when not domestic and the URL's host equals LOC_HOST; a malformed URL yields
     * false.
     */
    public boolean isLocHost(String url) {
        try {
            URL u = new URL(url);
            String host = u.getHost();
            if (!domestic && HostConstants.LOC_HOST.equals(host)) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
    /**
     * When not domestic, resolves the URL's host through locationClient and puts the first
     * returned address in its place; with no address, an empty host or a malformed URL the input
     * comes back unchanged.
     */
    public String rewriteUrlHost(String url) {
        if (domestic) {
            return url;
        }
        try {
            URL u = new URL(url);
            String host = u.getHost();
            if (host == null || host.isEmpty()) {
                return url;
            }
            DnsResult dnsResult = locationClient.resolve(host, true);
            ArrayList<String> ipv6List = dnsResult.getIpv6List();
            ArrayList<String> ipv4List = dnsResult.getIpv4List();
            String ip = null;
            // IPv6 comes first and is bracketed, since an IPv6 literal in a URL host must be; e.g.
            // 2001:db8::1 becomes [2001:db8::1].
            if (ipv6List != null && !ipv6List.isEmpty()) {
                String replaceAddress = ipv6List.get(0);
                ip = "[" + replaceAddress + "]";
            } else if (ipv4List != null && !ipv4List.isEmpty()) {
                ip = ipv4List.get(0);
            }
            if (ip != null) {
                // Only the first occurrence of the host text is replaced, which for a URL
                // beginning with scheme and host is the authority.
                url = url.replaceFirst(host, ip);
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return url;
    }
    /**
     * OkHttp resolver matching the verdict loaded in init.
     */
    public Dns getDns() {
        return domestic ? Dns.SYSTEM : HostDns.getInstance(locationClient);
    }
    public static class HostDns implements Dns {
        public DnsClient client;
        public static HostDns instance;
        public HostDns(DnsClient dnsClient) {
            client = dnsClient;
        }
        /**
         * The first call fixes the client; later calls return that same instance whatever client
         * they pass.
         */
        public static HostDns getInstance(DnsClient locationClient) {
            if (instance == null) {
                instance = new HostDns(locationClient);
            }
            return instance;
        }
        @Override
        public List<InetAddress> lookup(String host) throws UnknownHostException {
            // Hosts other than LOC_HOST go straight to system DNS.
            if (!HostConstants.LOC_HOST.equals(host)) {
                return SYSTEM.lookup(host);
            }
            DnsResult dnsResult = client.resolve(host, true);
            ArrayList<String> ipv6List = dnsResult.getIpv6List();
            ArrayList<String> ipv4List = dnsResult.getIpv4List();
            String replaceAddress = null;
            if (ipv6List != null && !ipv6List.isEmpty()) {
                String replaceAddress6 = ipv6List.get(0);
                replaceAddress = StringConcat.concat(StringConcat.newBuilder("["), replaceAddress6, "]");
            } else if (ipv4List != null && !ipv4List.isEmpty()) {
                replaceAddress = ipv4List.get(0);
            }
            if (replaceAddress != null) {
                // getAllByName accepts the bracketed IPv6 form, so the brackets added above need
                // no stripping.
                return Arrays.asList(InetAddress.getAllByName(replaceAddress));
            }
            // Falls back to system DNS when the client returns no address.
            return SYSTEM.lookup(host);
        }
    }
    public static class InstanceHolder {
        public static DomesticLocator getInstance() {
            return INSTANCE;
        }
        public static final DomesticLocator INSTANCE = new DomesticLocator();
    }
}
