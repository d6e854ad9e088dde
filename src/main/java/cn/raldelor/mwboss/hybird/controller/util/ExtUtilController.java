/*
 * Handles hybrid page actions named by ActionKey strings. The deprecated refresh actions forward
 * to the PullRefreshContainer host and reply with an empty response, and the tab jump is handed to
 * a UtilController built on the same container and request. The permission actions map the page's
 * short permission names through PermissionUtils, check or request the matching Android
 * permissions, and reply with a result object, or with error code 102 for bad input. getWebView
 * and getRequest tie each reply to the request being handled.
 */
package cn.raldelor.mwboss.hybird.controller.util;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import cn.raldelor.client.lib.activitylauncher.ActivityLauncher;
import cn.raldelor.hybrid.api.controller.util.UtilController;
import cn.raldelor.hybrid.core.protocol.BaseController;
import cn.raldelor.hybrid.core.protocol.HybridBridge;
import cn.raldelor.hybrid.core.protocol.ResponseBuilder;
import cn.raldelor.hybrid.core.protocol.annotation.ActionKey;
import cn.raldelor.mwboss.util.DialogUtils;
import cn.raldelor.mwboss.view.permission.PermissionTipPopup;

import java.util.ArrayList;

import lib.permission.PermissionRequest;
import lib.permission.PermissionRequestCallback;
import lib.permission.PermissionRequester;

public class ExtUtilController extends BaseController<PullRefreshContainer> {

    @ActionKey("trigger_refresh")
    @Deprecated
    public void startAutoRefresh() {
        // Each deprecated refresh action changes the host first, then replies with no data.
        getContainer().startAutoRefresh();
        HybridBridge.createResponder(getWebView())
                .forRequest(getRequest())
                .send();
    }

    @ActionKey("refresh_finish")
    @Deprecated
    public void refreshFinish() {
        getContainer().finishRefresh();
        HybridBridge.createResponder(getWebView())
                .forRequest(getRequest())
                .send();
    }

    @ActionKey("disable_webview_pull_refresh")
    @Deprecated
    public void setDisableWebViewPullRefresh() {
        getContainer().setWebViewPullRefreshEnabled(false);
        HybridBridge.createResponder(getWebView())
                .forRequest(getRequest())
                .send();
    }

    @ActionKey("enable_webview_pull_refresh")
    @Deprecated
    public void setEnableWebViewPullRefresh() {
        getContainer().setWebViewPullRefreshEnabled(true);
        HybridBridge.createResponder(getWebView())
                .forRequest(getRequest())
                .send();
    }

    @ActionKey("jump_to_bottom_nav")
    @Deprecated
    public void jumpToBottomNav() {
        JumpToBottomNavParams params = getParams(JumpToBottomNavParams.class);
        // A null controller skips the jump; this method sends no response itself.
        UtilController utilController = BaseController.createController(getContainer(), getRequest(), UtilController.class);
        if (utilController != null) {
            utilController.jumpToTabBar(params.getTabIndex());
        }
    }

    @ActionKey("get_permission_state")
    public void getPermissionState() {
        GetPermissionStateParams params = getParams(GetPermissionStateParams.class);
        // A null or empty list is rejected with error 102 before any check runs.
        if (params.getPermissions() == null || params.getPermissions().isEmpty()) {
            ResponseBuilder response = HybridBridge.createResponder(getWebView())
                    .forRequest(getRequest());
            response.setErrorCode(102);
            response.setErrorMsg("参数permissions的值不能为空");
            response.send();
            return;
        }
        GetPermissionStateResult result = new GetPermissionStateResult();
        result.setList(new ArrayList<>());
        // One item per requested name, in request order; a duplicated name gives a duplicated
        // item.
        for (String permission : params.getPermissions()) {
            String[] permissions = PermissionUtils.mapPermissions(permission);
            GetPermissionStateResult.PermissionStateItem item = new GetPermissionStateResult.PermissionStateItem();
            item.setPermission(permission);
            // Unknown names must be set false here: hasPermissions with an empty array loops zero
            // times and returns true, so "foo" would otherwise be reported as granted.
            if (permissions.length == 0) {
                item.setGranted(false);
            } else {
                // Granted only when all mapped permissions are granted, so "location" needs both
                // fine and coarse location.
                item.setGranted(PermissionUtils.hasPermissions(getActivity(), permissions));
            }
            result.getList().add(item);
        }
        ResponseBuilder response = HybridBridge.createResponder(getWebView())
                .forRequest(getRequest());
        response.setData(result);
        response.success();
    }

    @ActionKey("request_permission")
    public void requestPermission() {
        RequestPermissionParams params = getParams(RequestPermissionParams.class);
        // The short name goes through mapPermissions here; the same name later picks the popup
        // text.
        String[] permissions = PermissionUtils.mapPermissions(params.getPermission());
        // An unknown name is rejected with 102, and no prompt or popup is shown.
        if (permissions.length == 0) {
            ResponseBuilder response = HybridBridge.createResponder(getWebView())
                    .forRequest(getRequest());
            response.setErrorCode(102);
            response.setErrorMsg("您要获取的权限native中尚未定义");
            response.send();
            return;
        }
        // The host activity must be a FragmentActivity, or this cast throws ClassCastException.
        FragmentActivity fragmentActivity = (FragmentActivity) getActivity();
        PermissionRequester.Builder builder = PermissionRequester.with(fragmentActivity);
        for (String permission : permissions) {
            builder.addPermission(permission);
        }
        String permissionDescription = PermissionUtils.getPermissionDescription(params.getPermission());
        PermissionTipPopup tipPopup = new PermissionTipPopup(fragmentActivity, permissionDescription);
        // The popup shows only on a first request, but every callback below dismisses it; each
        // callback sends one reply, with result 1 for granted and 0 otherwise.
        if (tipPopup.isFirstRequest()) {
            tipPopup.show();
        }
        builder.setCallback(new PermissionRequestCallback() {
            @Override
            public void onNeverAskAgain(FragmentActivity fragmentActivity, PermissionRequest task) {
                tipPopup.dismiss();
                Intent intent = DialogUtils.appSettings.getIntent(getActivity(), getActivity().getPackageName());
                // 跳转到系统的权限设置页, 在 Activity 回调方法中判断是否有授权
                ActivityLauncher.from(getActivity()).start(intent, new ActivityLauncher.ResultCallback() {
                    @Override
                    public void onResult(int resultCode, Intent data) {
                        // The result code is ignored; on return from settings every mapped
                        // permission is checked again, so granting only one of the two location
                        // permissions still reports 0.
                        boolean granted = PermissionUtils.hasPermissions(getActivity(), permissions);
                        RequestPermissionResult result = new RequestPermissionResult();
                        result.setResult(granted ? 1 : 0);
                        ResponseBuilder response = HybridBridge.createResponder(getWebView())
                                .forRequest(getRequest());
                        response.setData(result);
                        response.success();
                    }
                });
            }

            @Override
            public void onGranted() {
                tipPopup.dismiss();
                RequestPermissionResult result = new RequestPermissionResult();
                result.setResult(1);
                ResponseBuilder response = HybridBridge.createResponder(getWebView())
                        .forRequest(getRequest());
                response.setData(result);
                response.success();
            }

            @Override
            public void onDenied() {
                tipPopup.dismiss();
                RequestPermissionResult result = new RequestPermissionResult();
                result.setResult(0);
                ResponseBuilder response = HybridBridge.createResponder(getWebView())
                        .forRequest(getRequest());
                response.setData(result);
                response.success();
            }

            @Override
            public void onShowRationale(FragmentActivity fragmentActivity, PermissionRequest task) {
                // A rationale case reports 0 at once and does not ask again.
                tipPopup.dismiss();
                RequestPermissionResult result = new RequestPermissionResult();
                result.setResult(0);
                ResponseBuilder response = HybridBridge.createResponder(getWebView())
                        .forRequest(getRequest());
                response.setData(result);
                response.success();
            }
        });
        // Called last, once all permissions and the callback are on the builder.
        builder.request();
    }

    @ActionKey("open_permission_setting")
    public void openPermissionSetting() {
        OpenPermissionSettingParams params = getParams(OpenPermissionSettingParams.class);
        // Unlike the never-ask-again path, this replies success right after opening settings,
        // without waiting for the user or checking any permission.
        Intent intent = DialogUtils.appSettings.getIntent(getActivity(), getActivity().getPackageName());
        getActivity().startActivity(intent);
        HybridBridge.createResponder(getWebView())
                .forRequest(getRequest())
                .success();
    }
}
