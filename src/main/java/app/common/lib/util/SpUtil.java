/*
 * Reads and writes one JSON string in SPUtils under picture_list_json; a read before any write
 * returns an empty string.
 */
package app.common.lib.util;

import com.quaroren.camerawork.utils.SPUtils;

/** 放大页的图片路径列表（JSON） */
public class SpUtil {
    private static final String PICTURE_LIST = "picture_list_json";

    public static String getPictureListJson() {
        return SPUtils.getInstance().getString(PICTURE_LIST);
    }

    public static void setPictureListJson(String json) {
        SPUtils.getInstance().setString(PICTURE_LIST, json);
    }
}
