/*
 * Starts a scan with given parameters, reporting through a ScanCallback.
 */
package app.scan;

import cn.raldelor.hybrid.api.controller.multimedia.ScaningParams;

public interface ScanLauncher {

    void launch(ScaningParams params, ScanCallback callback);
}
