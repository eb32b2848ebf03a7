/*
 * Runs app-key authorization checks on a background looper thread and reports each result to the
 * caller's listener through a handler on the main thread. getAuthMessage finds the API key from an
 * override or the manifest meta-data and registers the listener under a unique key. It then reads
 * the cached status from per-process SharedPreferences, marks an expired status as checking, and
 * posts an AuthTask. The static call* bridges expose the private request builders and result
 * handlers. handleAuthResult caches each response with a timestamp, sends it to messageHandler
 * tagged with its listener key, and decrements authCounter, which shares the class lock with
 * getAuthMessage.
 */
package app.auth.lbs;

import sdk.lbs.device.id.cuid.util.CuidUtil;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map.Entry;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class LBSAuthManager {

    public static final String SDK_VERSION = "1.0.30";
    /**
     * Stays -1 until setCustomKey stores a type; read back through getCustomKeyType.
     */
    public static int customKeyType = -1;

    public static String customKey;
    /**
     * Maps listener keys built in getAuthMessage to ResultListener objects; resolveApiKey looks
     * entries up here to report a missing key as code 101.
     */
    public static Hashtable listeners = new Hashtable<>();
    /**
     * When non-empty, resolveApiKey and getApiKeyFromMetaData return this instead of reading
     * manifest meta-data; setCustomApiKey ignores empty values, so it cannot be cleared through
     * that setter.
     */
    public static String apiKeyOverride = "";
    /**
     * When non-empty, both request builders obtain the cuid through getCuid, and getCuid uses this
     * as the device id in privacy mode.
     */
    public static String customCuid = "";
    public static String extraInfo = "";
    public static boolean privacyMode = false;

    // number of pending auth requests; the auth thread quits when it drops to 0
    public static int authCounter = 0;
    // makes listener keys unique when two requests share a millisecond
    private static int listenerSeq = 0;
    /**
     * Replaced on every getInstance call that passes a non-null context; all preference reads and
     * writes go through it.
     */
    public static Context appContext;
    public static LBSAuthManager instance;
    /**
     * Null while no request is pending; ensureAuthThread recreates it on demand and
     * handleAuthResult quits and clears it when authCounter reaches 0.
     */
    public static AuthThread authThread;

    /**
     * Cache for getCuid; only the privacy-mode branch fills it, and once non-empty it is returned
     * without recomputing.
     */
    public static String cuid = null;

    public static String appPackageName;
    public static String appSignature;

    public static final int ERROR_CODE_NEGATIVE_TEN = -10;
    public static final int ERROR_CODE_NEGATIVE_ELEVEN = -11;

    public static final int ERROR_NO_API_KEY = 101;

    public static final int STATUS_INVALID = -1;

    /**
     * Also the default status read when nothing is cached, so a first run is treated as expired
     * and triggers a check.
     */
    public static final int STATUS_EXPIRED = 601;

    /**
     * Stored when an expired status is found; parseAuthStatus turns a checking status older than
     * 180 seconds back into expired.
     */
    public static final int STATUS_CHECKING = 602;

    public static final int STATUS_OK = 0;
    /**
     * Set from the "ck" field: digested when the response is plain, raw decoded bytes when it is
     * encoded; decryptMessage returns null until it is set.
     */
    public byte[] aesKey;

    public BatchAuthRequest batchAuthRequest = null;
    public AuthRequest authRequest = null;
    /**
     * Copied from the zero_auth request parameter in each getAuthMessage call; it makes
     * parseAuthStatus also require that the cached success is from the same calendar day.
     */
    public boolean zeroAuth = false;

    public LBSAuthManager(Context context) {
        appContext = context;
        // A thread that has already finished cannot be reused, so its reference is dropped and
        // ensureAuthThread starts a fresh one.
        if (!(authThread == null || authThread.isAlive())) {
            authThread = null;
        }
        SdkLog.info("BaiduApiAuth SDK Version:" + SDK_VERSION);
        ensureAuthThread();
    }

    /**
     * Turns a cached status JSON into a status code, ageing successful and checking entries by
     * their "current" timestamp. Example: status 0 with current 25 hours old gives 90,000,000 /
     * 3,600,000 = 25 ≥ 24, so 601. With zeroAuth, a success from 23:50 read at 00:10 the next day
     * is also 601 because the dates differ. Status 602 written 200 seconds ago gives 200 > 180, so
     * 601. A missing status yields -1, and unparseable JSON keeps the initial -1.
     */
    private int parseAuthStatus(String str) {
        int status = STATUS_INVALID;
        try {
            JSONObject json = new JSONObject(str);
            if (!json.has("status")) {
                json.put("status", -1);
            }
            status = json.getInt("status");
            if (json.has("current") && status == 0) {
                long authTime = json.getLong("current");
                long nowTime = System.currentTimeMillis();
                // 3.6E6 is the number of milliseconds in an hour, so the quotient is the age in
                // hours.
                if ((((double) (nowTime - authTime)) / 3.6E6d < 24.0d)) {
                    if (zeroAuth) {
                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                        if (!dateFormat.format(Long.valueOf(nowTime)).equals(dateFormat.format(Long.valueOf(authTime)))) {
                            status = STATUS_EXPIRED;
                        }
                    }
                } else {
                    status = STATUS_EXPIRED; //超24小时
                }
            }

            // A checking status saved without "current", as getAuthMessage writes it, skips this
            // test and stays 602 until a response is cached.
            if (json.has("current") && status == STATUS_CHECKING) {
                long authTime = json.getLong("current");
                long nowTime = System.currentTimeMillis();
                // Integer division gives whole seconds before the comparison with 180.
                if ((nowTime - authTime) / 1000L > 180.0d) {
                    status = STATUS_EXPIRED; //超3分钟
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return status;
    }

    /**
     * Returns the first argument of /proc/<pid>/cmdline, which holds the process name. Bytes are
     * read until the first NUL separator, end of file, or the 256-byte buffer limit. It returns
     * null when nothing was read or on any error.
     */
    private String readProcessCmdline(int pid) throws IOException {
        String fileName = "/proc/" + pid + "/cmdline";

        FileInputStream in = null;
        try {
            in = new FileInputStream(fileName);

            byte[] buffer = new byte[256];
            int len = 0;
            int b;
            // read() returns 0 at the NUL separator and -1 at end of file; both stop the loop
            // because only positive bytes continue.
            while (((b = in.read()) > 0) && (len < buffer.length)) {
                buffer[len++] = (byte)b;
            }
            if (len > 0) {
                String s = new String(buffer, 0, len, "UTF-8");
                return s;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * The result names the preferences file, so each process of the app keeps its own cached
     * status. API 28+ asks the platform directly. Older versions read /proc and fall back to the
     * package name, or "" when context is null.
     */
    private String getProcessName(Context context) {
        if (Build.VERSION.SDK_INT >= 28) {
            return Application.getProcessName();
        }
        //1)通过进程号获取进程名称
        int pid = android.os.Process.myPid();
        String pn = null;
        try {
            pn = readProcessCmdline(pid);
        } catch (IOException e) {
        }
        if (pn != null) {
            return pn;
        }
        if (context == null) {
            return "";
        }
        return context.getPackageName();
    }

    /**
     * Returns the override when set, otherwise the manifest meta-data value. When the meta-data
     * block or the key is missing, or the package lookup fails, the listener registered under
     * listenerKey gets code 101 and the result is "" (or null if getString returns null). Callers
     * therefore check both null and empty before sending.
     */
    private String resolveApiKey(Context context, String listenerKey) {
        String keyValue = "";
        if (!TextUtils.isEmpty(apiKeyOverride)) {
            return apiKeyOverride;
        }
        String packageName = context.getPackageName();
        PackageManager pm = context.getPackageManager();
        String apiKey;
        ResultListener listener;
        try {

            // 128 is PackageManager.GET_META_DATA; without it metaData is not filled in.
            ApplicationInfo applicationInfo = pm.getApplicationInfo(packageName, 128);
            if (applicationInfo.metaData == null) {
                // can't get metadata in manifest file
                listener = (ResultListener)listeners.get(listenerKey);
                if (listener != null) {
                    listener.onResult(101, StringResources.get(101, "AndroidManifest.xml的application中没有meta-data标签"));
                }
            } else {

                apiKey = applicationInfo.metaData.getString("com.baidu.lbsapi.API_KEY");
                keyValue = apiKey;
                if (apiKey == null || apiKey.equals("")) {
                    // no api key in metadata
                    listener = (ResultListener)listeners.get(listenerKey);
                    if (listener != null) {
                        listener.onResult(101, StringResources.get(101, "无法在AndroidManifest.xml中获取com.baidu.android.lbs.API_KEY的值"));
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            listener = (ResultListener)listeners.get(listenerKey);
            if (listener != null) {
                listener.onResult(101, StringResources.get(101, "无法在AndroidManifest.xml中获取com.baidu.android.lbs.API_KEY的值"));
            }
        }
        return keyValue;
    }

    /**
     * Double-checked creation under the class lock. The first call passes its context to the
     * constructor; later calls replace appContext only when the new context is non-null and
     * otherwise log when SdkLog is enabled.
     */
    public static LBSAuthManager getInstance(Context context) {
        if (instance == null) {
            synchronized (LBSAuthManager.class) {
                if (instance == null) {
                    instance = new LBSAuthManager(context);
                }
            }
        } else {
            if (context == null) {
                if (SdkLog.enabled) {
                    SdkLog.error("input context is null");
                    RuntimeException e = new RuntimeException("here");
                    e.printStackTrace();
                }
            } else {
                appContext = context;
            }
        }
        return instance;
    }

    /**
     * Returns the "extend" value from the cached status so requests can send it back to the
     * server; "" when absent or unparseable.
     */
    private String getExtend() {
        String jsonex = getStoredAuthStatus();
        try {
            JSONObject json = new JSONObject(jsonex);
            if (!json.has("extend")) {
                return "";
            }

            String ex = json.getString("extend");
            return ex;
        } catch (JSONException e) {
        }

        return "";
    }

    /**
     * Starts the thread and spins in 3 ms sleeps until its handler exists, so getAuthMessage can
     * post to it right away. Holding the class lock keeps two callers from starting two threads.
     */
    private void ensureAuthThread() {
        synchronized (LBSAuthManager.class) {
            if (authThread == null) {
                authThread = new AuthThread("auth");
                authThread.start();
                while (authThread.handler == null) {
                    try {
                        SdkLog.debug("wait for create auth thread.");
                        Thread.sleep(3);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    // saved auth json status
    private String getStoredAuthStatus() {
        // Mode 0 is MODE_PRIVATE. The default makes an empty cache read as status 601.
        SharedPreferences preferences = appContext.getSharedPreferences("authStatus_" + getProcessName(appContext), 0);
        return preferences.getString("status", "{\"status\":601}");
    }

    private void saveAuthStatus(String str) {
        // apply() writes asynchronously; the in-memory preferences are updated at once, so an
        // immediate read sees the new value.
        SharedPreferences.Editor editor = appContext.getSharedPreferences("authStatus_" + getProcessName(appContext), 0).edit();
        editor.putString("status", str);
        editor.apply();
    }

    /**
     * Caches a response and hands it to the main-thread handler. A null result resends the cached
     * status. A missing status becomes -1, and a missing "current" gets the present time before
     * saving so parseAuthStatus can age the entry. "current" is removed only from the copy sent
     * on. The message carries the status as what, the JSON as obj, and listenerKey in its data;
     * unparseable input sends -1 with an empty object.
     */
    private synchronized void handleAuthResult(String result, String listenerKey) {
        if (result == null) {
            result = getStoredAuthStatus();
        }
        Message m = messageHandler.obtainMessage();
        int status = STATUS_INVALID;
        try {
            JSONObject json = new JSONObject(result);
            if (!json.has("status")) {
                json.put("status", -1);
            }
            if (!json.has("current")) {
                json.put("current", System.currentTimeMillis());
            }
            // Saved before "current" is stripped so the cache keeps the timestamp while the
            // listener does not see it.
            saveAuthStatus(json.toString());
            if (json.has("current")) {
                json.remove("current");
            }
            status = json.getInt("status");
            m.what = status;
            m.obj = json;
            Bundle bundle = new Bundle();
            bundle.putString("listenerKey", listenerKey);
            m.setData(bundle);
            messageHandler.sendMessage(m);
        } catch (JSONException e) {
            e.printStackTrace();
            m.what = status;
            m.obj = new JSONObject();
            Bundle bundle = new Bundle();
            bundle.putString("listenerKey", listenerKey);
            m.setData(bundle);
            messageHandler.sendMessage(m);
        }

        // Every result, including a parse failure, reaches this point, so each pending request is
        // counted down exactly once here.
        if (authThread != null) {
            authThread.onRequestDone();
        }

        // Pairs with the increment in getAuthMessage, under the same class lock. The thread quits
        // after the last pending request, and the next getAuthMessage starts a new one.
        synchronized (LBSAuthManager.class) {
            --authCounter;
            SdkLog.debug("httpRequest called mAuthCounter-- = " + authCounter);
            if (authCounter == 0 && authThread != null) {
                authThread.quit();
                authThread = null;
            }
        }
    }

    /**
     * Adds value under key after Crypto.encode, falling back to the raw value when encoding yields
     * nothing or throws. The map must already hold entries; an empty map, key or value makes it do
     * nothing. Callers therefore put pk, url and output before calling it.
     */
    private void putEncodedParam(HashMap<String, String> params, String key, String value) {
        if (params == null || params.size() <= 0 || key == null || key.length() <= 0 || value == null
                || value.length() <= 0) {
            return;
        }

        try {
            String output = Crypto.encode(value);
            if (output != null && output.length() > 0) {
                params.put(key, output);
            } else {
                params.put(key, value);
            }
        } catch (Exception e) {
            params.put(key, value);
            Log.e("LBSAuthManager", "encodeAuthParam", e);
        }
    }

    /**
     * Applies an auth response's encryption flag. Without "en" nothing happens. With en 0 the
     * fields are plain and aesKey becomes the digest of the "ck" bytes. Any other value decodes
     * ak, ck, sk and uid in place, so aesKey takes the decoded ck bytes. The ck and en fields are
     * then removed so they are not passed on.
     */
    private void handleEncryptedResult(JSONObject obj) {

        if (obj == null || obj.length() <= 0) {
            return;
        }

        if (!obj.has("en")) {
            return;
        }

        int enable = obj.optInt("en", 0);
        if (enable == 0) {
            String keyCode = obj.optString("ck");
            if (keyCode.length() > 0) {
                aesKey = KeyDigest.digest(keyCode.getBytes(StandardCharsets.UTF_8));
            }
            return;
        }

        decodeAuthField(obj, "ak");
        decodeAuthField(obj, "ck");
        decodeAuthField(obj, "sk");
        decodeAuthField(obj, "uid");
        removeSensitiveFields(obj);
    }

    /**
     * Builds one verify request and sends it with an AuthCallback bound to listenerKey. When no
     * key resolves, nothing is sent; resolveApiKey has already reported code 101 to the listener.
     */
    private void sendAuthRequest(boolean force, String fromService, Hashtable params, String listenerKey, String opApiPath, int timeout, String pkgName, String signKey) {
        String ak = resolveApiKey(appContext, listenerKey);
        if (ak != null && !ak.equals("")) {
            HashMap<String, String> param = new HashMap<String, String>();
            Crypto.init();
            param.put("pk", Crypto.getPublicKey() != null ? Crypto.getPublicKey() : "");
            param.put("url", "https://api.map.baidu.com/sdkcs/verify");
            SdkLog.debug("url:https://api.map.baidu.com/sdkcs/verify");
            // 输出数据格式 json
            param.put("output", "json");
            // appkey
            putEncodedParam(param, "ak", ak);
            SdkLog.debug("ak:" + param.get("ak"));
            // MCode
            String md5Code = HostEntry.getMcode(appContext);
            putEncodedParam(param, "mcode", md5Code);
            // 来源标识
            param.put("from", "lbs_yunsdk");
            // Caller entries with an empty name or value are skipped. They may replace the fixed
            // fields set above, while the fields set after this loop replace theirs.
            if (params != null && params.size() > 0) {
                Iterator ps = params.entrySet().iterator();
                while (ps.hasNext()) {
                    Entry<String, Object> p = (Entry<String, Object>)ps.next();
                    String name = p.getKey();
                    String value = (String)p.getValue();
                    if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(value)) {
                        param.put(name, value);
                    }
                }
            }
            // With a custom cuid, getCuid supplies the value (the cached one if already set);
            // otherwise the static cache is used directly and may still be null, which sends "".
            String cuid_value;
            if (!TextUtils.isEmpty(customCuid)) {
                cuid_value = getCuid();
            } else {
                cuid_value = cuid;
            }
            SdkLog.debug("cuid:" + cuid);
            if (!TextUtils.isEmpty(cuid_value)) {
                param.put("cuid", cuid_value);
            } else {
                param.put("cuid", "");
            }
            // 开发者应用真实包名
            String packageName = appContext.getPackageName();
            param.put("pcn", packageName);
            param.put("version", SDK_VERSION);
            param.put("macaddr", "");
            String sysLanguage = "";
            try {
                sysLanguage = HostEntry.getLanguage();
            } catch (Exception e) {

            }
                
            if (!TextUtils.isEmpty(sysLanguage)) {
                param.put("language", sysLanguage);
            } else {
                param.put("language", "");
            }
            // The force field is sent only when forcing; otherwise it is absent.
            if (force) {
                param.put("force", force ? "1" : "0");
            }
            if (fromService == null) {
                param.put("from_service", "");
            } else {
                param.put("from_service", fromService);
            }
            String extend = getExtend();
            if (!TextUtils.isEmpty(extend)) {
                param.put("extend", extend);
            }
            // Kept in a field so the most recent single request stays reachable from the manager.
            authRequest = new AuthRequest(appContext);
            authRequest.send(param, opApiPath, timeout, pkgName, signKey, new AuthCallback(this, listenerKey));
        }

    }

    /**
     * Replaces fieldName with the UTF-8 text of its Crypto.decode result. An empty decode sets the
     * field to "" and decode_status to -1. When the field is "ck", the raw decoded bytes also
     * become aesKey. Exceptions are logged and leave the field unchanged.
     */
    private void decodeAuthField(JSONObject object, String fieldName) {
        if (object == null || object.length() <= 0 || fieldName == null || fieldName.length() <= 0
                || !object.has(fieldName)) {
            return;
        }

        try {
            byte[] decoded = Crypto.decode(object.optString(fieldName));
            if (decoded == null || decoded.length <= 0) {
                object.put(fieldName, "");
                object.put("decode_status", -1);
                return;
            }

            object.put(fieldName, new String(decoded, StandardCharsets.UTF_8));
            if ("ck".equals(fieldName)) {
                aesKey = decoded;
            }
        } catch (Exception e) {
            Log.e("LBSAuthManager", " decodeAuthResult ", e);
        }
    }

    /**
     * Batch version of sendAuthRequest with the same fixed fields except mcode. It takes a list of
     * operation paths, each encoded separately, and reports through a BatchAuthCallback bound to
     * listenerKey.
     */
    private void sendAuthRequests(boolean force, String fromService, Hashtable params,
            String[] opApiPaths, String listenerKey, String pkgName, int timeout, String sign, String key) {
        String ak = resolveApiKey(appContext, listenerKey);
        if (ak != null && !ak.equals("")) {
            HashMap<String, String> param = new HashMap<String, String>();
            Crypto.init();
            param.put("pk", Crypto.getPublicKey() != null ? Crypto.getPublicKey() : "");
            param.put("url", "https://api.map.baidu.com/sdkcs/verify");

            // 输出数据格式 json
            param.put("output", "json");
            // appkey
            putEncodedParam(param, "ak", ak);
            // 来源标识
            param.put("from", "lbs_yunsdk");
            if (params != null && params.size() > 0) {
                Iterator ps = params.entrySet().iterator();
                while (ps.hasNext()) {
                    Entry<String, Object> p = (Entry<String, Object>)ps.next();
                    String name = p.getKey();
                    String value = (String)p.getValue();
                    if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(value)) {
                        param.put(name, value);
                    }
                }
            }
            String cuid_value;
            if (!TextUtils.isEmpty(customCuid)) {
                cuid_value = getCuid();
            } else {
                cuid_value = cuid;
            }
            SdkLog.debug("sendAuthRequests : cuid: " + cuid_value);
            if (!TextUtils.isEmpty(cuid_value)) {
                param.put("cuid", cuid_value);
            } else {
                param.put("cuid", "");
            }
            // 开发者应用真实包名
            String packageName = appContext.getPackageName();
            param.put("pcn", packageName);
            param.put("version", SDK_VERSION);
            param.put("macaddr", "");
            String sysLanguage = "";
            try {
                sysLanguage = HostEntry.getLanguage();
            } catch (Exception e) {

            }

            if (!TextUtils.isEmpty(sysLanguage)) {
                param.put("language", sysLanguage);
            } else {
                param.put("language", "");
            }
            if (force) {
                param.put("force", force ? "1" : "0");
            }
            if (fromService == null) {
                param.put("from_service", "");
            } else {
                param.put("from_service", fromService);
            }
            String extend = getExtend();
            if (!TextUtils.isEmpty(extend)) {
                param.put("extend", extend);
            }

            // encodedPaths stays index-aligned with opApiPaths. Each entry falls back to its raw
            // path when encoding returns null or empty. opApiPaths must be non-null.
            String[] encodedPaths = new String[opApiPaths.length];
            String path;
            String encoded;
            for (int i = 0; i < opApiPaths.length; i++) {
                path = opApiPaths[i];

                encoded = Crypto.encode(path);
                if (encoded != null && encoded.length() > 0) {
                    encodedPaths[i] = encoded;
                } else {
                    encodedPaths[i] = path;
                }

            }

            batchAuthRequest = new BatchAuthRequest(appContext);
            batchAuthRequest.send(param, encodedPaths, pkgName, timeout, sign, key, new BatchAuthCallback(this, listenerKey));
        }
    }

    /**
     * Strips the key material and encryption flag from a response after its fields are decoded.
     */
    private void removeSensitiveFields(JSONObject object) {
        if (object == null || object.length() <= 0) {
            return;
        }
        if (object.has("ck")) {
            object.remove("ck");
        }
        if (object.has("en")) {
            object.remove("en");
        }
    }

    // true when the api key differs from the one in the cached auth status
    private boolean isApiKeyChanged(String listenerKey) {
        // A cached status without "ak" counts as changed. An encrypted cache (en 1) is decoded
        // first. A parse failure compares against "", so a non-empty current key counts as
        // changed, and a null current key never does.
        String ak = resolveApiKey(appContext, listenerKey);
        String stored = getStoredAuthStatus();
        String storedAk;
        try {
            JSONObject json = new JSONObject(stored);
            if (!json.has("ak")) {
                return true;
            }
            if (json.has("en") && json.getInt("en") == 1) {
                decodeAuthField(json, "ak");
            }
            storedAk = json.getString("ak");
        } catch (JSONException e) {
            e.printStackTrace();
            storedAk = "";
        }
        return ak != null && storedAk != null && !ak.equals(storedAk);
    }

    /**
     * Starts a check and returns the cached status at once; the AuthTask result arrives later
     * through the listener. Listener keys take the form <millis>_<seq>. Without an API key it
     * returns 101 before counting the request. It returns -1 when no thread handler is available.
     * Otherwise the return value is the parsed cached status, for example 0 for a fresh success or
     * 601 when expired. The whole body runs under the class lock so that counting, thread start
     * and posting cannot interleave with handleAuthResult's decrement.
     */
    public int getAuthMessage(boolean force, String fromService, Hashtable params, ResultListener listener) {
        synchronized (LBSAuthManager.class) {
            boolean zero = false;
            if (params != null) {
                String zAuth = (String)params.get("zero_auth");
                // zero_auth values must be strings holding an integer; only 1 turns on zeroAuth.
                if (zAuth != null && Integer.valueOf(zAuth) == 1) {
                    zero = true;
                }
            }
            zeroAuth = zero;
            String listenerKey = System.currentTimeMillis() + "_" + (++listenerSeq);
            if (listener != null) {
                listeners.put(listenerKey, listener);
            }
            String ak = resolveApiKey(appContext, listenerKey);
            if (ak == null || ak.equals("")) {
                return 101; // no AK
            }
            ++authCounter;
            SdkLog.debug(" mAuthCounter  ++ = " + authCounter);
            // check authority status. 验证权限处理逻辑
            String authMessage = getStoredAuthStatus();
            SdkLog.debug("getAuthMessage from cache:" + authMessage);
            int status = parseAuthStatus(authMessage);
            // Overwrites the cache with a checking status that has no timestamp, so it stays 602
            // until a response is cached.
            if (status == STATUS_EXPIRED) {
                try {
                    JSONObject json = new JSONObject();
                    json.put("status", STATUS_CHECKING);
                    saveAuthStatus(json.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            ensureAuthThread();
            if (authThread == null || authThread.handler == null) {
                return -1;
            }

            SdkLog.debug("mThreadLooper.mHandler = " + authThread.handler);
            authThread.handler.post(new AuthTask(this, status, force, listenerKey, fromService, params));
            return status;
        }
    }

    /**
     * Bound to the main looper, so the messages sent by handleAuthResult are handled on the main
     * thread.
     */
    public final Handler messageHandler = new HandlerMessageHandler(this, Looper.getMainLooper());

    /**
     * Returns the decrypted text of data, or null when data is empty, aesKey is not set, or any
     * step throws. The input bytes are first passed through KeyDigest.digest, then decrypted by
     * AesDecryptor with aesKey as both key arguments.
     */
    public String decryptMessage(String data) {
        if (data == null || data.length() <= 0 || aesKey == null || aesKey.length <= 0) {
            return null;
        }
        try {
            byte[] inputBytes = data.getBytes(StandardCharsets.UTF_8);
            byte[] decodeBytes = KeyDigest.digest(inputBytes);
            byte[] realKey = aesKey;
            byte[] decrpted = AesDecryptor.decrypt(aesKey, realKey, decodeBytes);
            String value = new String(decrpted, StandardCharsets.UTF_8);
            return value;
        } catch (Exception e) {
            Log.e("LBSAuthManager", "decodeAESMessage", e);
            return null;
        }

    }

    // static bridges to the private request and result methods
    public static void callSendAuthRequests(LBSAuthManager manager, boolean force, String fromService,
            Hashtable params, String[] opApiPaths, String listenerKey, String pkgName, int timeout, String sign,
            String key) {
        manager.sendAuthRequests(force, fromService, params, opApiPaths, listenerKey, pkgName, timeout, sign, key);
    }

    public static void callHandleAuthResult(LBSAuthManager manager, String result, String listenerKey) {
        manager.handleAuthResult(result, listenerKey);
    }

    public static void callHandleEncryptedResult(LBSAuthManager manager, JSONObject obj) {
        manager.handleEncryptedResult(obj);
    }

    public static void callSendAuthRequest(LBSAuthManager manager, boolean force, String fromService,
            Hashtable params, String listenerKey, String opApiPath, int timeout, String pkgName, String signKey) {
        manager.sendAuthRequest(force, fromService, params, listenerKey, opApiPath, timeout, pkgName, signKey);
    }

    public static boolean callIsApiKeyChanged(LBSAuthManager manager, String listenerKey) {
        return manager.isApiKeyChanged(listenerKey);
    }

    public static String getCustomKey() {
        return customKey;
    }

    public static int getCustomKeyType() {
        return customKeyType;
    }

    public static Hashtable getListeners() {
        return listeners;
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static AuthThread getAuthThread() {
        return authThread;
    }

    public static String getAppPackageName() {
        return appPackageName;
    }

    public static String getAppSignature() {
        return appSignature;
    }

    /**
     * 获取cuid
     * 
     * @return 返回cuid
     */
    public String getCuid() {
        // In privacy mode the device id is customCuid or ANDROID_ID, and CuidUtil derives the
        // cuid, which is cached for later calls. Setting customCuid after that has no effect here.
        // Otherwise a persistent per-install id is read from or created in Map_Privacy: Base64 of
        // a random UUID string plus the "|MAPSDK001" suffix. That id is not cached, so each call
        // reads preferences. Exceptions leave "" or the partial result.
        if (!TextUtils.isEmpty(cuid)) {
            return cuid;
        }
        String result = "";
        if (appContext == null) {
            return result;
        }
        try {
            SdkLog.debug("mIsPrivacyMode " + privacyMode);
            if (privacyMode) {
                String mac;
                if (!TextUtils.isEmpty(customCuid)) {
                    mac = customCuid;
                } else {
                    mac = Settings.Secure.getString(appContext.getContentResolver(), "android_id");
                }
                CuidUtil.setDeviceId(mac);
                result = CuidUtil.getCuid(appContext);
                cuid = result;
                SdkLog.debug("getCUID: " + result);
            } else {
                SharedPreferences preferences = appContext.getSharedPreferences("Map_Privacy", 0);
                if (preferences.contains("cuid")) {
                    result = preferences.getString("cuid", "");
                } else {
                    result = Base64Util.encode(UUID.randomUUID().toString().getBytes(),
                            true) + "|MAPSDK001";
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString("cuid", result);
                    editor.apply();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Unlike resolveApiKey, this throws NameNotFoundException and notifies no listener; it returns
     * "" without meta-data and null when the key is absent.
     */
    public String getApiKeyFromMetaData(Context context) throws PackageManager.NameNotFoundException {
        if (!TextUtils.isEmpty(apiKeyOverride)) {
            return apiKeyOverride;
        }
        String keyValue;

        String packageName = context.getPackageName();
        PackageManager pm = context.getPackageManager();
        ApplicationInfo applicationInfo = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
        keyValue = applicationInfo.metaData == null ? "" : applicationInfo.metaData.getString("com.baidu.lbsapi.API_KEY");
        return keyValue;
    }

    public String getApiKey() {
        // Returns "" when no context is set yet or the package lookup fails.
        if (appContext == null) {
            return "";
        }
        String apiKey = "";
        try {
            apiKey = getApiKeyFromMetaData(appContext);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return apiKey;
    }

    /**
     * 获取mcode。
     * 
     * @return 返回mcode
     */
    public String getMcode() {
        if (appContext == null) {
            return "";
        }
        return HostEntry.getMcode(appContext);
    }

    /**
     * 
     * @param key 自定义key
     * @param type 自定义key类型
     */
    public void setCustomKey(String key, int type) {
        // Stored statically, so every instance and the static getters see the last values set.
        customKey = key;
        customKeyType = type;

    }

    public boolean isPrivacyMode() {
        return privacyMode;
    }

    /**
     * 定制cuid
     * 
     * @param cuid 开发者传入cuid
     */
    public void setCustomCuid(String cuid) {
        // Ignored before any context is known or for an empty value.
        if (appContext == null) {
            return;
        }
        if (TextUtils.isEmpty(cuid)) {
            return;
        }
        customCuid = cuid;
    }

    public void setCustomApiKey(String key) {
        if (appContext == null) {
            return;
        }
        if (TextUtils.isEmpty(key)) {
            return;
        }
        // Takes effect on the next key lookup, replacing the manifest value for every request.
        apiKeyOverride = key;
    }

    public void setAppInfo(String packageName, String signature) {
        appPackageName = packageName;
        appSignature = signature;
    }

    public void setExtraInfo(String info) {
        extraInfo = info;
    }

    /**
     * true is persisted in Map_Privacy. false is not stored: the parameter is replaced by the
     * persisted flag, so a stored true stays in effect. A call made before any context exists
     * changes nothing.
     */
    public void setPrivacyMode(boolean privacyMode) {
        if (appContext == null) {
            return;
        }
        SharedPreferences preferences = appContext.getSharedPreferences("Map_Privacy", 0);
        SharedPreferences.Editor editor = preferences.edit();
        if (privacyMode) {
            editor.putBoolean("privacyMode", privacyMode);
            editor.apply();
        } else {
            privacyMode = preferences.getBoolean("privacyMode", false);
        }
        // The parameter shadows the static field, so the class name is needed to assign the field.
        LBSAuthManager.privacyMode = privacyMode;
    }

}
