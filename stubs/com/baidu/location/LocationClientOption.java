// Stand-in for the Baidu location SDK, which can't be had here: the options LocService sets.
package com.baidu.location;

public class LocationClientOption {
    boolean needPoiList;

    /** Whether results carry the nearby places (off by default, as in the SDK). */
    public void setIsNeedLocationPoiList(boolean need) {
        needPoiList = need;
    }
}
