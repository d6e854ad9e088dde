/*
 * Answers the page's get_location action in three steps, in order: resolve a TabSwitcher from the
 * page config, obtain the location permission through PermissionManager, then ask the switcher to
 * locate. A missing switcher ends the request at once with error 103, before any permission
 * prompt. Declining the permission explanation and a denial reported by the switcher both produce
 * error 108. A failed fix produces 107, and a fix produces a result holding longitude and
 * latitude.
 */
package cn.raldelor.hybrid.api.controller.location;

import androidx.fragment.app.FragmentActivity;

import app.tabbar.TabLocation;
import app.tabbar.TabController;
import app.tabbar.TabSwitcher;
import app.page.contract.HybridPageHost;

import cn.raldelor.hybrid.core.protocol.BaseController;
import cn.raldelor.hybrid.core.protocol.HybridBridge;
import cn.raldelor.hybrid.core.protocol.ResponseBuilder;
import cn.raldelor.hybrid.core.protocol.annotation.ActionKey;
import cn.raldelor.hybrid.core.util.permission.ExplainCallback;
import cn.raldelor.hybrid.core.util.permission.PermissionManager;

/**
 * location:定位相关
 */

public class LocationController extends BaseController<HybridPageHost> {

    @ActionKey("get_location")
    public void getLoaction() {
        // Params are parsed before the switcher check and are final so the permission and location
        // callbacks can capture them.
        final GetLocationParams params = getParams(GetLocationParams.class);
        final TabSwitcher switcher = getContainer().getPageConfig().getTabSwitcher(getActivity());
        if (switcher == null) {
            ResponseBuilder response = HybridBridge.createResponder(getWebView()).forRequest(getRequest());
            response.setErrorCode(103);
            response.setErrorMsg("native未实现此方法");
            response.send();
            return;
        }
        // The activity is cast to FragmentActivity, which throws ClassCastException if the hosting
        // activity is not one.
        PermissionManager.getInstance().explainAndRequest((FragmentActivity) getActivity(), "permission_location", new ExplainCallback() {
            @Override
            public void onProceed() {
                requestLocation(switcher, params);
            }

            @Override
            public void onCancel() {
                ResponseBuilder response = HybridBridge.createResponder(getWebView()).forRequest(getRequest());
                response.setErrorCode(108);
                response.setErrorMsg("用户拒绝了定位权限");
                response.send();
            }
        });
    }

    private void requestLocation(TabSwitcher switcher, GetLocationParams params) {
        // coordType and useLocal pass through unchanged, so what they mean is decided by the
        // switcher alone.
        switcher.locate(params.getCoordType(), params.isUseLocal(), new TabController() {
            @Override
            public void onLocation(TabLocation location) {
                GetLocationResult result = new GetLocationResult();
                result.setLongitude(location.getLongitude());
                result.setLatitude(location.getLatitude());
                ResponseBuilder response = HybridBridge.createResponder(getWebView()).forRequest(getRequest());
                response.setData(result);
                response.send();
            }

            @Override
            public void onDenied() {
                // This denial from the switcher sends the same 108 code and message as declining
                // the explanation above, so the page cannot tell the two apart.
                ResponseBuilder response = HybridBridge.createResponder(getWebView()).forRequest(getRequest());
                response.setErrorCode(108);
                response.setErrorMsg("用户拒绝了定位权限");
                response.send();
            }

            @Override
            public void onFailed() {
                ResponseBuilder response = HybridBridge.createResponder(getWebView()).forRequest(getRequest());
                response.setErrorCode(107);
                response.setErrorMsg("定位失败");
                response.send();
            }
        });
    }
}
