/*
 * Each AuthHelper.start call ends in exactly one of these two methods.
 */
package app.res.id.auth;

/**
 * Result of an Alipay authorisation, on the main thread.
 */
public interface AuthListener {

    void onAuthCode(String authCode);

    void onAuthFailed();
}
