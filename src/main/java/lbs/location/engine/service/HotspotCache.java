/*
 * Caches, for each connected Wi-Fi access point, an integer hotspot value in a SQLite table, and
 * fetches it from the location server when the stored row is missing or older than three days.
 * checkCurrentWifiHotspot reads the current BSSID and either dispatches the stored value through
 * BundleDispatcher with code 406 or starts a HotspotUploadTask with a query from buildQueryParams.
 * The task's response, or saveHotspotResponse, then upserts the row. getCachedHotspot reads the
 * same table behind a one-entry memo in lastMac and lastHotspot. openDatabase must run first. The
 * disabled flag is set while an upload runs and cleared when its response is handled;
 * saveHotspotResponse, getCachedHotspot and checkCurrentWifiHotspot return early while it is set.
 */
package lbs.location.engine.service;

import lbs.base.util.text.StringConcat;
import lbs.location.engine.util.AsyncTaskBase;
import lbs.location.engine.util.CommonUtil;
import lbs.location.engine.util.ConfigLoader;
import lbs.location.engine.util.HostConstants;
import lbs.location.engine.collect.CellList;
import lbs.location.engine.collect.CellSnapshot;
import lbs.location.engine.collect.DataCollector;
import lbs.location.engine.collect.RequestParams;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.wifi.WifiInfo;
import android.os.Bundle;

import com.baidu.location.Jni;
import com.baidu.location.f;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import org.json.JSONObject;

public class HotspotCache {
    public static HotspotCache instance;
    /**
     * Guards lazy creation of the singleton in getInstance.
     */
    public static Object lock = new Object();
    /**
     * Computed once, when the class loads.
     */
    public final static String DB_PATH = CommonUtil.getStorageDir() + "/hst.db";
    /**
     * Null until openDatabase succeeds and again after closeDatabase or a failed open; the readers
     * then report no data.
     */
    public SQLiteDatabase database = null;
    /**
     * Set by startUpload and cleared in handleResponse, so at most one upload runs at a time and
     * lookups pause meanwhile.
     */
    public boolean disabled = false;
    public HotspotUploadTask uploadTask = null;
    public HotspotUploadTask pendingTask = null;
    /**
     * lastMac holds the colon-free BSSID of the last table hit; lastHotspot holds the last value
     * returned, and only values above -2 count as a memo hit.
     */
    public String lastMac = null;
    public int lastHotspot = -2;
    public static HotspotCache getInstance() {
        synchronized(lock) {
            if (instance == null) {
                instance = new HotspotCache();
            }
            return instance;
        }
    }
    /**
     * Reads content.imo.mac and content.imo.mv from a server reply and upserts mv as hst for that
     * id. Any parse or database error, including a null database, is swallowed, and a reply
     * without content.imo changes nothing.
     */
    public void saveHotspotResponse(String resp) {
        if (this.disabled) {
            return;
        }
        try {
            JSONObject json = new JSONObject(resp);
            JSONObject content = null;
            if (json.has("content")) {
                content = json.getJSONObject("content");
            }
            if (content == null || !content.has("imo")) {
                return;
            }
            // getString then Long.valueOf means a non-numeric mac throws and the whole save is
            // skipped.
            Long macId = Long.valueOf(content.getJSONObject("imo").getString("mac"));
            int hotspot = content.getJSONObject("imo").getInt("mv");
            ContentValues values = new ContentValues();
            // tt is kept in whole seconds; e.g. 5000 ms stores 5.
            values.put("tt", (int)(System.currentTimeMillis() / 1000));
            values.put("hst", hotspot);
            // Update first and insert only when no row matched, so a repeated id keeps a single
            // row.
            if (this.database.update("hstdata", values, "id = \"" + macId + "\"", null) <= 0) {
                values.put("id", macId);
                this.database.insert("hstdata", null, values);
            }
            // The next getCachedHotspot reads the new value from the table.
            this.lastHotspot = -2;
        }
        catch (Exception e) {}
    }
    /**
     * Creates the file if absent, opens it and ensures hstdata exists with columns id, hst, tt in
     * that order; the readers fetch hst and tt by column index 1 and 2, so the order matters. Any
     * failure leaves database null.
     */
    public void openDatabase() {
        try {
            File file = new File(DB_PATH);
            if (!file.exists()) {
                file.createNewFile();
            }
            if (file.exists()) {
                this.database = SQLiteDatabase.openOrCreateDatabase(file, null);
                this.database.execSQL("CREATE TABLE IF NOT EXISTS hstdata(id Long PRIMARY KEY,hst INT,tt INT);");
                this.database.setVersion(1);
            }
        }
        catch (Exception e) {
            this.database = null;
        }
    }
    /**
     * The field is nulled even when close throws, so later reads see no database.
     */
    public void closeDatabase() {
        if (this.database != null) {
            try {
                this.database.close();
            }
            catch (Exception e) {
            }
            finally {
                this.database = null;
            }
        }
    }
    // -3: not available, -2: no cached entry for the current wifi
    public synchronized int getCachedHotspot() {
        // A missing Wi-Fi, a missing database, a null BSSID or a caught error all leave this value
        // in place.
        int hotspot = -3;
        if (this.disabled) {
            return -3;
        }
        try {
            if (DataCollector.getInstance().hasWifi() && this.database != null) {
                WifiInfo info = DataCollector.getInstance().getWifiInfo();
                String bssid = DataCollector.getInstance().getBssid(info, null);
                if (info != null && bssid != null) {
                    bssid = bssid.replace(":", "");
                    // The colon-free BSSID is passed to Jni.OooO0o0 to form the row id;
                    // checkCurrentWifiHotspot and handleResponse make the same call, so all three
                    // use the same keys.
                    Long macId = Jni.OooO0o0(bssid);
                    Cursor c = null;
                    // Memo hit: same BSSID as the last table hit and a stored value above -2; e.g.
                    // after reading 5 for aabbcc, the next call for aabbcc returns 5 without a
                    // query.
                    if (this.lastMac != null && bssid.equals(this.lastMac) && this.lastHotspot > -2) {
                       hotspot = this.lastHotspot;
                    } else {
                        try {
                            c = this.database.rawQuery("select * from hstdata where id = ?", new String[]{String.valueOf(macId)});
                            if (c != null && c.moveToFirst()) {
                                hotspot = c.getInt(1);
                                this.lastMac = bssid;
                                this.lastHotspot = hotspot;
                            } else {
                                // No row gives -2 and leaves lastMac as it was.
                                hotspot = -2;
                            }
                        }
                        catch (Exception e) {
                        }
                        finally {
                            if (c != null) {
                                try {
                                    c.close();
                                }
                                catch (Exception e) {
                                }
                            }
                        }
                    }
                }
            }
        }
        catch (Exception e) {
        }
        // Stored on every path, so a -3 or -2 result also clears the memo for the next call.
        this.lastHotspot = hotspot;
        return hotspot;
    }
    /**
     * Sends the current access point's value to listeners or asks the server for it: no Wi-Fi, no
     * database or no BSSID sends -1; a fresh row sends its value with the mac; a stale or missing
     * row starts an upload whose reply sends the result later.
     */
    public void checkCurrentWifiHotspot() {
        if (this.disabled) {
            return;
        }
        try {
            if (DataCollector.getInstance().hasWifi() && this.database != null) {
                WifiInfo info = DataCollector.getInstance().getWifiInfo();
                if (info != null && info.getBSSID() != null) {
                    String bssid = info.getBSSID().replace(":", "");
                    Long macId = Jni.OooO0o0(bssid);
                    // Set only when the query succeeded but found no fresh row; a query error
                    // leaves it false, so nothing is sent at all.
                    boolean post =false;
                    Cursor c = null;
                    try {
                        c = this.database.rawQuery("select * from hstdata where id = ?", new String[]{String.valueOf(macId)});
                        if (c != null && c.moveToFirst()) {
                            int hotspot = c.getInt(1);
                            int tt = c.getInt(2);
                            // tt and curTime are both seconds; e.g. tt 1000 and curTime 260201
                            // differ by 259201, one over the limit, so the row is fetched again.
                            long curTime = System.currentTimeMillis() / 1000;
                            // cached entries are used for up to three days
                            if (curTime - tt <= 259200) {
                                Bundle bundle = new Bundle();
                                bundle.putByteArray("mac", bssid.getBytes());
                                bundle.putInt("hotspot", hotspot);
                                sendBundle(bundle);
                            } else {
                                post = true;
                            }
                        } else {
                            post = true;
                        }
                    } catch (Exception e) {
                    } finally {
                        if (c != null) {
                            try {
                                c.close();
                            } catch (Exception e) {
                            }
                        }
                    }
                    if (post) {
                        // One task object is kept and reused; the disabled check in startUpload
                        // blocks a second concurrent upload.
                        if (this.uploadTask == null) {
                            this.uploadTask = new HotspotUploadTask();
                        }
                        if (this.uploadTask != null) {
                            // true appends &imo=1 to the query.
                            String url = buildQueryParams(true);
                            this.uploadTask.startUpload(bssid, url);
                        }
                    }
                } else {
                    sendNoHotspot();
                }
            }
            else {
                sendNoHotspot();
            }
        } catch (Exception e) {
        }
    }
    /**
     * Joins the current cell, the cell list or its fallback, then the common, config, network,
     * device and location parameters, lmd when non-negative and cnloc from DomesticLocator into
     * one query string.
     */
    private String buildQueryParams(boolean useCellList) {
        StringBuffer paramsBuilder = new StringBuffer(1024);
        CellSnapshot cellInfo = DataCollector.getInstance().getCellSnapshot();
        CellList cellList = DataCollector.getInstance().getCellList();
        if (cellInfo != null && cellInfo.isValid()) {
            String cellParams = DataCollector.getInstance().encodeCell(cellInfo);
            paramsBuilder.append(cellParams);
        }
        // A cell list with fewer than two entries uses getCellFallback instead.
        if (cellList != null && cellList.size() > 1) {
            String cellListParams = DataCollector.getInstance().encodeCellList(15, false, cellList, CommonUtil.CELL_LIST_PARAM);
            paramsBuilder.append(cellListParams);
        } else {
            String backupParams = DataCollector.getInstance().getCellFallback();
            if (backupParams != null) {
                paramsBuilder.append(backupParams);
            }
        }
        if (useCellList) {
            paramsBuilder.append("&imo=1");
        }
        paramsBuilder.append(RequestParams.getInstance().buildCommon());
        paramsBuilder.append(ConfigLoader.getInstance().getParams(false));
        paramsBuilder.append(BundleDispatcher.getInstance().getNetParams());
        paramsBuilder.append(DeviceInfo.getInstance().getDeviceParams());
        paramsBuilder.append(CommonUtil.encodeLocation(f.OooO0OO()));
        int lmd = CommonUtil.getLmd(f.OooO0OO());
        if (lmd >= 0) {
            paramsBuilder.append("&lmd=").append(lmd);
        }
        paramsBuilder.append("&cnloc=").append(DomesticLocator.getInstance().getDomesticFlag());
        String paramsText = paramsBuilder.toString();
        // drop the cell list when the request gets too long
        if (paramsText.length() > CommonUtil.MAX_URL_LENGTH) {
            // Only applies when cl_list occurs exactly once; e.g. a=1&cl_list=x|y&b=2 becomes
            // a=1&cl_list=null&b=2, and a=1&cl_list=xyz becomes a=1&cl_list=null. Otherwise the
            // text stays at full length.
            String[] paramsArray = paramsText.split("&cl_list=");
            if (paramsArray.length == 2) {
                String[] tmpArray = paramsArray[1].split("&", 2);
                if (tmpArray.length == 2) {
                    paramsText = paramsArray[0] + "&cl_list=null&" + tmpArray[1];
                } else {
                    paramsText = StringConcat.concat(new StringBuilder(), paramsArray[0],"&cl_list=null");
                }
            }
        }
        return paramsText;
    }
    /**
     * -1 is the value sent when no access point can be read or the server gives no answer.
     */
    private void sendNoHotspot() {
        Bundle bundle = new Bundle();
        bundle.putInt("hotspot", -1);
        sendBundle(bundle);
    }
    /**
     * Every result goes out through BundleDispatcher with message code 406.
     */
    private void sendBundle(Bundle bundle) {
        BundleDispatcher.getInstance().dispatch(bundle, 406);
    }
    /**
     * Inner task bound to its HotspotCache: it writes that cache's database and clears its
     * disabled flag when done. startUpload sets mac and body, prepareRequest encodes body into the
     * bloc parameter, and handleResponse decodes the reply, stores it and dispatches it.
     */
    public class HotspotUploadTask extends AsyncTaskBase {
        public String mac = null;
        public String body = null;
        /**
         * When false, handleResponse neither parses imo nor sends -1 on failure.
         */
        public boolean parseImo = true;
        public boolean started = false;
        public HotspotUploadTask() {
            params = new HashMap<String, Object>();
        }
        @Override
        public void prepareRequest() {
            state = 1;
            String jniPayload = DataCollector.getInstance().getCellPayload();
            if (jniPayload != null) {
                // jniPayload is replaced only when the collector has a cell payload.
                this.jniPayload = Jni.OooO0oO(jniPayload);
            }
            String encodeBody = Jni.OooO0oO(this.body);
            // body is cleared once encoded, so each startUpload must set a fresh one.
            body = null;
            params.put("bloc", encodeBody);
        }
        @Override
        public void handleResponse(boolean server) {
            // A reply counts only when server is true and response is non-null; otherwise -1 is
            // sent.
            if (server && response != null) {
                try {
                    String resp = response;
                    // Encrypted replies carry the payload under enc; it is decrypted only when
                    // EncryptionHelper reports encryption on, and a failure leaves resp unchanged.
                    if (resp.contains("enc") && EncryptionHelper.getInstance().isEncrypted()) {
                        try {
                            JSONObject json = new JSONObject(resp);
                            if (json.has("enc")) {
                                resp = json.getString("enc");
                                resp = EncryptionHelper.getInstance().decrypt(resp);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // enc3 decoding runs after the enc step, so one reply can pass through both.
                    if (resp.contains("enc3")) {
                        resp = CommonUtil.decodeEnc3(resp);
                    }
                    if (parseImo) {
                        JSONObject json = new JSONObject(resp);
                        JSONObject content = null;
                        if (json.has("content")) {
                            content = json.getJSONObject("content");
                        }
                        if (content != null && content.has("imo")) {
                            Long macId = Long.valueOf(content.getJSONObject("imo").getString("mac"));
                            int hotspot = content.getJSONObject("imo").getInt("mv");
                            // The row is stored and sent only when the reply's id matches the
                            // BSSID this task started for; a reply for another access point is
                            // dropped and nothing is sent.
                            if (Jni.OooO0o0(mac).longValue() == macId) {
                                ContentValues values = new ContentValues();
                                values.put("tt", (int)(System.currentTimeMillis() / 1000));
                                values.put("hst", hotspot);
                                try {
                                    // Same update-then-insert as saveHotspotResponse; a database
                                    // error skips the write but the bundle is still sent.
                                    if (database.update("hstdata", values, "id = \"" + macId + "\"", null) <= 0) {
                                        values.put("id", macId);
                                        database.insert("hstdata", null, values);
                                    }
                                } catch (Exception e) {
                                }
                                Bundle bundle = new Bundle();
                                bundle.putByteArray("mac", mac.getBytes());
                                bundle.putInt("hotspot", hotspot);
                                sendBundle(bundle);
                            }
                        }
                    }
                } catch (Exception e) {}
            } else if (parseImo) {
                sendNoHotspot();
            }
            // Cleared after every reply, so a reused task starts with an empty map.
            if (params != null) {
                params.clear();
            }
            // Reopens the gate closed in startUpload, whether the reply succeeded or not.
            disabled = false;
        }
        /**
         * Returns at once while another upload is in flight.
         */
        public void startUpload(String macAddr, String params) {
            if (HotspotCache.this.disabled) {
                return;
            }
            HotspotCache.this.disabled = true;
            mac = macAddr;
            // With encryption on, &enc=2 is added to the body.
            if (EncryptionHelper.getInstance().isEncrypted()) {
                body = StringConcat.appendQuery(params,"&enc=2");
            } else {
                body = params;
            }
            // Runs on the shared executor when there is one, otherwise through execute.
            ExecutorService executor = ExecutorHolder.getInstance().getExecutor();
            if (executor != null) {
                executeOn(executor, HostConstants.UPLOAD_TASK);
            } else {
                execute(HostConstants.UPLOAD_TASK);
            }
        }
    }
}
