// Stand-in for the iFlytek MSC SDK class com.iflytek.cloud.ErrorCode (SDK not served): the codes the app reads.
package com.iflytek.cloud;

public class ErrorCode {
    public static final int SUCCESS = 0;
    /** No cloud engine is reachable from this build. */
    public static final int ERROR_NO_NETWORK = 20001;
}
