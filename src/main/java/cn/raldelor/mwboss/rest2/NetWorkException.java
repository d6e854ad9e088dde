/*
 * Exception whose message RestCallback shows as a toast when offline.
 */
package cn.raldelor.mwboss.rest2;

public class NetWorkException extends Exception {
    public NetWorkException() {
    }

    public NetWorkException(String msg) {
        super(msg);
    }
}
