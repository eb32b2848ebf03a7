// Stand-in for the Baidu location SDK, which can't be had here: the listener that receives fixes.
package com.baidu.location;

public abstract class BDAbstractLocationListener {
    /** Called on the main thread with each result of LocationClient.start(). */
    public abstract void onReceiveLocation(BDLocation location);
}
