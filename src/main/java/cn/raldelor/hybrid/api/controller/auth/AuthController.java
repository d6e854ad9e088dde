/*
 * Serves three page actions that reach native account features through providers the page config
 * returns for the current activity: call_native_login and get_user_token use the ShareChooser, and
 * call_weixin_login uses the ShareListenerHost. Each action first checks its provider and, when it
 * is null, answers at once with error 103 and stops. Otherwise the provider receives a listener,
 * and every listener callback builds a fresh responder for the same request through HybridBridge
 * and sends either a result object or an error code and message. Only call_weixin_login calls the
 * container's onPageReady, and it does so in each of its three callbacks.
 */
package cn.raldelor.hybrid.api.controller.auth;

import app.dialog.ShareChooser;
import app.hybrid.util.EmptyUtils;
import app.page.contract.HybridPageHost;

import cn.raldelor.hybrid.core.client.social.ShareListenerHost;
import cn.raldelor.hybrid.core.protocol.BaseController;
import cn.raldelor.hybrid.core.protocol.HybridBridge;
import cn.raldelor.hybrid.core.protocol.ResponseBuilder;
import cn.raldelor.hybrid.core.protocol.annotation.ActionKey;

public class AuthController<T extends HybridPageHost> extends BaseController<HybridPageHost> {

    @ActionKey("call_native_login")
    public void callNativeLogin() {
        // The chooser is looked up from the page config on every call rather than kept in a field,
        // and a null result is answered as unsupported with 103.
        ShareChooser chooser = getContainer().getPageConfig().getShareChooser(getActivity());
        if (chooser == null) {
            ResponseBuilder response = HybridBridge.createResponder(getWebView()).forRequest(getRequest());
            response.setErrorCode(103);
            response.setErrorMsg("Native未实现IAuthClient");
            response.send();
            return;
        }
        // On this path the response is sent only from the listener's callbacks; the method itself
        // returns right after handing the listener to login.
        chooser.login(new ShareChooser.ActionListener() {
            @Override
            public void onLoggedIn(String token) {
                // The new token goes to the page in the token field, the same result shape that
                // get_user_token returns.
                GetUserTokenResult result = new GetUserTokenResult();
                result.setToken(token);
                ResponseBuilder response = HybridBridge.createResponder(getWebView()).forRequest(getRequest());
                response.setData(result);
                response.send();
            }

            @Override
            public void onCancel() {
                // Cancellation is reported as error 105, the same code the other cancel paths in
                // this controller use.
                ResponseBuilder response = HybridBridge.createResponder(getWebView()).forRequest(getRequest());
                response.setErrorCode(105);
                response.setErrorMsg("用户取消了登录操作");
                response.send();
            }
        });
    }

    @ActionKey("call_weixin_login")
    public void callWeixinLogin() {
        // This action uses a different provider, getSocialClient, but answers its absence with the
        // same 103 code and message as the chooser actions.
        ShareListenerHost host = getContainer().getPageConfig().getSocialClient(getActivity());
        if (host == null) {
            ResponseBuilder response = HybridBridge.createResponder(getWebView()).forRequest(getRequest());
            response.setErrorCode(103);
            response.setErrorMsg("Native未实现IAuthClient");
            response.send();
            return;
        }
        // authorize reports one of three outcomes, and each calls onPageReady on the container
        // before responding, so that call runs whether the login succeeds, fails or is cancelled.
        host.authorize(new ShareListenerHost.ShareCallback() {
            @Override
            public void onSuccess(String auth_code) {
                getContainer().onPageReady();
                // The success result holds only the code passed to onSuccess; no token is returned
                // by this action.
                CallWeixinLoginResult result = new CallWeixinLoginResult();
                result.setAuth_code(auth_code);
                ResponseBuilder response = HybridBridge.createResponder(getWebView()).forRequest(getRequest());
                response.setData(result);
                response.send();
            }

            @Override
            public void onFailure() {
                getContainer().onPageReady();
                ResponseBuilder response = HybridBridge.createResponder(getWebView()).forRequest(getRequest());
                // Failure carries no detail from the provider, so every failure becomes 101 with a
                // fixed message.
                response.setErrorCode(101);
                response.setErrorMsg("微信登录失败");
                response.send();
            }

            @Override
            public void onCancel() {
                getContainer().onPageReady();
                ResponseBuilder response = HybridBridge.createResponder(getWebView()).forRequest(getRequest());
                response.setErrorCode(105);
                response.setErrorMsg("用户取消了微信登录操作");
                response.send();
            }
        });
    }

    @ActionKey("get_user_token")
    public void getUserToken() {
        // Reuses the chooser provider that call_native_login uses, but asks for the current token
        // (getToken) instead of logging in (login).
        ShareChooser chooser = getContainer().getPageConfig().getShareChooser(getActivity());
        if (chooser == null) {
            ResponseBuilder response = HybridBridge.createResponder(getWebView()).forRequest(getRequest());
            response.setErrorCode(103);
            response.setErrorMsg("Native未实现IAuthClient");
            response.send();
            return;
        }
        // A token that EmptyUtils.isEmpty reports as empty is answered with error 104 instead of
        // being sent as data.
        chooser.getToken(new ShareChooser.TextListener() {
            @Override
            public void onToken(String token) {
                if (EmptyUtils.isEmpty(token)) {
                    ResponseBuilder response = HybridBridge.createResponder(getWebView()).forRequest(getRequest());
                    response.setErrorCode(104);
                    response.setErrorMsg("token获取失败");
                    response.send();
                } else {
                    GetUserTokenResult result = new GetUserTokenResult();
                    result.setToken(token);
                    ResponseBuilder response = HybridBridge.createResponder(getWebView()).forRequest(getRequest());
                    response.setData(result);
                    response.send();
                }
            }
        });
    }
}
