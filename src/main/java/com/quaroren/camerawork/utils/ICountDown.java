/*
 * Start and stop contract; CountDownTool implements it with a main-thread Handler.
 */
package com.quaroren.camerawork.utils;

public interface ICountDown {
    void start();

    void stop();
}
