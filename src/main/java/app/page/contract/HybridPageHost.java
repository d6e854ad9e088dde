/*
 * A hybrid page container exposing page-ready, its page config and refresh.
 */
package app.page.contract;

import app.hybrid.provider.HybridDelegate;
import cn.raldelor.hybrid.core.protocol.HybridContainer;

public interface HybridPageHost extends HybridContainer {

    void onPageReady();

    HybridDelegate getPageConfig();

    void refreshPage();
}
