// Stand-in for the Baidu location SDK, which can't be had here: one location result.
package com.baidu.location;

import java.util.List;

public class BDLocation {
    private final List<Poi> poiList;

    BDLocation(List<Poi> poiList) {
        this.poiList = poiList;
    }

    /** Nearby places; null when there was no fix or no places could be looked up. */
    public List<Poi> getPoiList() {
        return poiList;
    }
}
