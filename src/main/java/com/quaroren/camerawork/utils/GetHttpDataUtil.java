/*
 * Calls the backend at AppConst.BASE_URL with JSON over HttpURLConnection. Every public method
 * queues its work on one executor thread, so requests run in the order they were submitted and
 * never on the caller's thread. Results return through EventBus as ActiveEvent and IpRiskEvent,
 * and through UserInfoModel and AppConst, which store fills from device/install and device/config
 * replies. outNetIp is shared state: getOutNetIP fills it, and ipRisk fetches it first if it is
 * still empty.
 */
package com.quaroren.camerawork.utils;

import android.content.Context;
import android.util.Log;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quaroren.camerawork.App;
import com.quaroren.camerawork.AppConst;
import com.quaroren.camerawork.event.ActiveEvent;
import com.quaroren.camerawork.event.IpRiskEvent;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台接口：设备注册、开关刷新、外网 IP、风险检查。请求在一个后台线程上按顺序执行。
 * POST device/install、POST device/config、GET ip、POST ip/risk，JSON 收发。
 */
public class GetHttpDataUtil {
    private static final String TAG = "GetHttpDataUtil";
    /**
     * With a single thread, ipRisk can call fetchIp inline and be sure the fetch has finished
     * before it reads outNetIp.
     */
    private static final ExecutorService HTTP = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "http-backend");
        t.setDaemon(true);
        return t;
    });
    /** 后台看到的外网 IP，风险检查时上报 */
    private static volatile String outNetIp = "";

    public static void getOutNetIP() {
        HTTP.execute(GetHttpDataUtil::fetchIp);
    }

    /** 风险检查；失败时不发事件，由启动页的定时器重试 */
    public static void ipRisk() {
        HTTP.execute(() -> {
            try {
                // Fetches inline rather than through getOutNetIP so the IP is ready before the
                // body is built; fetchIp swallows its own errors, so if it fails an empty ip is
                // still sent.
                if (outNetIp.isEmpty()) fetchIp();
                JsonObject body = new JsonObject();
                body.addProperty("ip", outNetIp);
                body.addProperty("androidId", AppConst.AndroidId == null || AppConst.AndroidId.isEmpty()
                        ? DeviceInfoUtil.getAndroidId(App.application) : AppConst.AndroidId);
                // A reply without a risk field throws NullPointerException, which the catch turns
                // into a log line, and no event is posted.
                boolean risk = call("ip/risk", body).get("risk").getAsBoolean();
                EventBus.getDefault().post(new IpRiskEvent(risk));
            } catch (Exception e) {
                Log.e(TAG, "ipRisk: " + e);
            }
        });
    }

    /** 设备注册；成功保存 djid 等，失败（网络或拒绝）都报 ActiveEvent(false, source) */
    public static void setInstall(Context context, int source) {
        // The queued task captures only the application context, so a passed-in activity is not
        // held while the request waits.
        Context app = context.getApplicationContext();
        HTTP.execute(() -> {
            boolean ok = false;
            try {
                JsonObject body = new JsonObject();
                // Reads the Android ID fresh here instead of taking AppConst.AndroidId.
                body.addProperty("androidId", DeviceInfoUtil.getAndroidId(app));
                body.addProperty("oaid", AppConst.oaid == null ? "" : AppConst.oaid);
                body.addProperty("userAgent", AppConst.getWebViewUserAgent == null ? "" : AppConst.getWebViewUserAgent);
                body.addProperty("channel", AppConst.CHANNEL);
                body.addProperty("source", source);
                // ok stays false on an exception, and store returns false when the reply has no
                // djid.
                ok = store(call("device/install", body));
                // This line is skipped on an exception, so is_install keeps its previous value
                // when the request fails.
                AppConst.is_install = ok;
            } catch (Exception e) {
                Log.e(TAG, "setInstall: " + e);
            }
            // Posted outside the try, so each setInstall call posts exactly one ActiveEvent,
            // whatever the outcome.
            EventBus.getDefault().post(new ActiveEvent(ok, source));
        });
    }

    /** 已有 djid 时刷新开关；失败保留本地值 */
    public static void start() {
        // The djid check runs on the caller's thread; with no saved djid, nothing is queued.
        String djid = UserInfoModel.INSTANCE.getDjid();
        if (djid == null || djid.isEmpty()) return;
        HTTP.execute(() -> {
            try {
                JsonObject body = new JsonObject();
                body.addProperty("djid", djid);
                // The result is ignored; a reply without djid leaves every stored value unchanged.
                store(call("device/config", body));
            } catch (Exception e) {
                Log.e(TAG, "start: " + e);
            }
        });
    }

    private static void fetchIp() {
        try {
            // A missing ip field or a failed call leaves outNetIp unchanged.
            outNetIp = call("ip", null).get("ip").getAsString();
        } catch (Exception e) {
            Log.e(TAG, "getOutNetIP: " + e);
        }
    }

    /** 保存后台返回的设备信息与开关，没有 djid 视为失败 */
    private static boolean store(JsonObject r) {
        String djid = str(r, "djid");
        // Returns before any setter runs, so a reply without djid changes no stored state.
        if (djid.isEmpty()) return false;
        UserInfoModel u = UserInfoModel.INSTANCE;
        u.setDjid(djid);
        u.setRiseId(str(r, "riseId"));
        // str uses getAsString, so both a JSON boolean true and the string "true" count as true
        // here.
        u.setIsShowAd("true".equals(str(r, "showAd")) && !u.getZymWifiSsidNeverAd()); // 见过厂商 Wi-Fi 后不再开广告
        u.setIsCheckFlag("true".equals(str(r, "checkFlag")));
        // Stored as a raw string, unlike the boolean flags around it.
        u.setIsWhiteListState(str(r, "whiteListState"));
        u.setIsNormal("true".equals(str(r, "normalUser")));
        // Copies the stored value into AppConst so code reading it in memory sees the new value.
        AppConst.is_show_ad = u.getIsShowAd();
        return true;
    }

    private static String str(JsonObject r, String key) {
        JsonElement e = r.get(key);
        // A missing key or JSON null gives an empty string; an object value makes getAsString
        // throw, and the callers' catch blocks absorb that.
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /** body 为 null 时 GET，否则 POST JSON；非 200 抛 IOException */
    private static JsonObject call(String path, JsonObject body) throws IOException {
        String base = AppConst.BASE_URL;
        HttpURLConnection c = (HttpURLConnection) new URL(base.endsWith("/") ? base + path : base + "/" + path).openConnection();
        try {
            // Five-second connect and read limits keep one slow request from holding the single
            // thread, and every request queued behind it, indefinitely.
            c.setConnectTimeout(5000);
            c.setReadTimeout(5000);
            // Without a body, the request uses the default GET method.
            if (body != null) {
                c.setRequestMethod("POST");
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream os = c.getOutputStream()) {
                    os.write(body.toString().getBytes(StandardCharsets.UTF_8));
                }
            }
            // getResponseCode sends the request; any status other than exactly 200, including 201
            // or 204, counts as a failure.
            int code = c.getResponseCode();
            if (code != 200) throw new IOException("HTTP " + code + " " + path);
            try (InputStreamReader in = new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)) {
                // A reply that is not a JSON object throws here, and the caller treats it as a
                // failure.
                return JsonParser.parseReader(in).getAsJsonObject();
            }
        } finally {
            // Runs on every path, including the IOException thrown for a non-200 status.
            c.disconnect();
        }
    }
}
