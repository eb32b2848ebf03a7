/*
 * Callback receiving an authorization result code and its message text.
 */
package app.auth.lbs;

public interface  ResultListener {
    public void onResult(int resultCode, String errorMsg);
}
