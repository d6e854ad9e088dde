/*
 * A public static flag, false unless some code sets it.
 */
package lib.net.config;

/**
 * Build switch: true forces HTTPS for the API whatever the build's host is.
 */
public class HttpsSwitch {
    public static boolean forceHttps = false;
}
