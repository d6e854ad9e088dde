/*
 * Subclasses the push SDK's PushService without adding any behavior.
 */
package cn.raldelor.mwboss.push;

import com.igexin.sdk.PushService;

public class GTPushService extends PushService {
    private static final String TAG = "GT_PUSH";
}
