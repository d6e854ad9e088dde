/*
 * Answers the page's token_expired bridge action by signing the user out through the page's
 * ShareChooser and immediately starting a fresh login, then replying to the page with either the
 * new token or an error code. Each reply is built with HybridBridge.createResponder for the page's
 * WebView and sent with send().
 */
package cn.raldelor.mwboss.hybird.controller.auth;

import app.page.contract.HybridPageHost;
import app.dialog.ShareChooser;

import cn.raldelor.hybrid.api.controller.auth.GetUserTokenResult;
import cn.raldelor.hybrid.core.protocol.BaseController;
import cn.raldelor.hybrid.core.protocol.HybridBridge;
import cn.raldelor.hybrid.core.protocol.ResponseBuilder;
import cn.raldelor.hybrid.core.protocol.annotation.ActionKey;

public class ExtAuthController extends BaseController<HybridPageHost> {
    /**
     * token过期处理
     */
    @Deprecated
    @ActionKey("token_expired")
    public void tokenExpired() {
        // A null chooser means none is provided, and the call fails at once with 103. A login
        // replies with the token and a cancel replies with error 105. Each reply targets the
        // request that is current when the callback runs.
        ShareChooser shareChooser = getContainer().getPageConfig().getShareChooser(getActivity());
        if (shareChooser != null) {
            // The session is cleared before login is started; this method itself sends no reply on
            // this path, only the listener does once login ends.
            shareChooser.logout();
            shareChooser.login(new ShareChooser.ActionListener() {
                @Override
                public void onLoggedIn(String token) {
                    // The token goes back wrapped in a GetUserTokenResult as the reply's data.
                    GetUserTokenResult result=new GetUserTokenResult();
                    result.setToken(token);
                    ResponseBuilder responder = HybridBridge.createResponder(getWebView()).forRequest(getRequest());
                    responder.setData(result);
                    responder.send();
                }

                @Override
                public void onCancel() {
                    ResponseBuilder responder = HybridBridge.createResponder(getWebView()).forRequest(getRequest());
                    responder.setErrorCode(105);
                    responder.setErrorMsg("用户取消了登录操作");
                    responder.send();
                }
            });
        } else {
            ResponseBuilder responseBuilder = HybridBridge.createResponder(getWebView()).forRequest(getRequest());
            responseBuilder.setErrorCode(103);
            responseBuilder.setErrorMsg("Native未实现IAuthClient");
            responseBuilder.send();
        }
    }


}
