/*
 * Connects three page actions to native payment methods: Alipay payment, WeChat payment and WeChat
 * entrust signing. The native methods belong to the FileUploader that the page config supplies for
 * the current activity. Each action first checks its parameters, then fetches the uploader, and
 * any failed step sends one reply and returns. After the hand-off, the reply comes from whichever
 * UploadCallback method the uploader invokes. Code 0 goes with success, 102 with missing or
 * unparseable parameters and 105 with cancellation. Code 101 covers a missing uploader, a failure
 * and an unknown result, so only the message tells these apart.
 */
package cn.raldelor.hybrid.api.controller.pay;

import android.text.TextUtils;

import app.hybrid.util.EmptyUtils;
import app.page.contract.HybridPageHost;
import app.upload.FileUploader;
import app.upload.UploadCallback;

import cn.raldelor.hybrid.core.protocol.annotation.ActionKey;
import cn.raldelor.hybrid.core.protocol.BaseController;
import cn.raldelor.hybrid.core.protocol.HybridBridge;
import cn.raldelor.hybrid.core.protocol.ResponseBuilder;

/**
 * Bound to HybridPageHost, so getContainer() reaches the page config that is used to look up the
 * uploader.
 */
public class PayController extends BaseController<HybridPageHost> {

    @ActionKey("call_ali_pay")
    public void callAliPay() {
        // A null parse result and an empty pay string both give the same 102 reply. Here the page
        // cannot tell a malformed payload from a missing field, unlike callWxPayEntrust, which
        // separates the two.
        CallAlipayParams params = getParams(CallAlipayParams.class);
        if (params == null || TextUtils.isEmpty(params.getPayStr())) {
            ResponseBuilder response = HybridBridge.createResponder(getWebView()).forRequest(getRequest());
            response.setErrorCode(102);
            response.setErrorMsg("缺少支付参数");
            response.send();
            return;
        }

        // The uploader is looked up only after validation. A request with bad parameters therefore
        // gets 102 even on a host with no uploader. A null uploader means the host offers no
        // native payment and yields 101.
        FileUploader uploader = getContainer().getPageConfig().getFileUploader(getActivity());
        if (uploader == null) {
            ResponseBuilder response = HybridBridge.createResponder(getWebView()).forRequest(getRequest());
            response.setErrorCode(101);
            response.setErrorMsg("native没有实现此方法");
            response.send();
            return;
        }

        // Only the pay string and a boolean flag go to the uploader. Each callback method builds
        // its own responder from getWebView() and getRequest() at the moment it fires, instead of
        // reusing one built here.
        uploader.callAliPay(params.getPayStr(), true, new UploadCallback() {
            // Alipay never reports an unknown result; the WeChat flows below send one for
            // onResultUnknown.
            @Override
            public void onResultUnknown() {
            }

            @Override
            public void onFailure(String msg) {
                // The msg argument is not used. The page always gets code 101 with a fixed
                // Alipay-failure text, whereas the entrust flow forwards msg.
                ResponseBuilder response = HybridBridge.createResponder(getWebView()).forRequest(getRequest());
                response.setErrorCode(101);
                response.setErrorMsg("支付宝支付失败");
                response.send();
            }

            @Override
            public void onCancel() {
                // Cancellation has its own code, 105, so the page can tell a user backing out from
                // a real failure without parsing the message.
                ResponseBuilder response = HybridBridge.createResponder(getWebView()).forRequest(getRequest());
                response.setErrorCode(105);
                response.setErrorMsg("用户取消了支付");
                response.send();
            }

            @Override
            public void onSuccess() {
                // Success carries no data payload; code 0 with a fixed message is the whole reply.
                ResponseBuilder response = HybridBridge.createResponder(getWebView()).forRequest(getRequest());
                response.setErrorCode(0);
                response.setErrorMsg("支付宝支付成功");
                response.send();
            }
        });
    }

    @ActionKey("call_wx_pay")
    public void callWxPay() {
        // WeChat parameters are not parsed into a class. The raw getParams() value is checked only
        // for emptiness and then passed unchanged to the uploader, so any field checks happen
        // there.
        if (EmptyUtils.isEmpty(getParams())) {
            ResponseBuilder response = HybridBridge.createResponder(getWebView()).forRequest(getRequest());
            response.setErrorCode(102);
            response.setErrorMsg("缺少支付参数");
            response.send();
            return;
        }
        // Same order as Alipay: parameters first, then the uploader lookup, so bad input reports
        // 102 before a missing uploader could report 101.
        FileUploader uploader = getContainer().getPageConfig().getFileUploader(getActivity());
        if (uploader == null) {
            ResponseBuilder response = HybridBridge.createResponder(getWebView()).forRequest(getRequest());
            response.setErrorCode(101);
            response.setErrorMsg("native没有实现此方法");
            response.send();
            return;
        }
        uploader.callWxPay(getParams(), new UploadCallback() {
            // WeChat gave no result here; the message blames the home key.
            @Override
            public void onResultUnknown() {
                // An unknown result shares code 101 with failure. Only this message distinguishes
                // it, so a page that wants to recheck the order must match on the text.
                ResponseBuilder response = HybridBridge.createResponder(getWebView()).forRequest(getRequest());
                response.setErrorCode(101);
                response.setErrorMsg("微信支付结果未知，可能是用户按了home键，只在微信支付中出现");
                response.send();
            }

            @Override
            public void onFailure(String msg) {
                // As with Alipay, msg is not passed on; a fixed WeChat-failure text is sent.
                ResponseBuilder response = HybridBridge.createResponder(getWebView()).forRequest(getRequest());
                response.setErrorCode(101);
                response.setErrorMsg("微信支付失败");
                response.send();
            }

            @Override
            public void onCancel() {
                ResponseBuilder response = HybridBridge.createResponder(getWebView()).forRequest(getRequest());
                response.setErrorCode(105);
                response.setErrorMsg("用户取消了支付");
                response.send();
            }

            @Override
            public void onSuccess() {
                ResponseBuilder response = HybridBridge.createResponder(getWebView()).forRequest(getRequest());
                response.setErrorCode(0);
                response.setErrorMsg("微信支付成功");
                response.send();
            }
        });
    }

    @ActionKey("call_wx_pay_entrust")
    public void callWxPayEntrust() {
        // Entrust splits its checks: a null parse result and an empty entrust string both give
        // 102, but with different messages. This lets the page tell a malformed payload from a
        // missing field.
        CallWxPayEntrustParams params = getParams(CallWxPayEntrustParams.class);
        if (params == null) {
            ResponseBuilder response = HybridBridge.createResponder(getWebView()).forRequest(getRequest());
            response.setErrorCode(102);
            response.setErrorMsg("参数解析失败");
            response.send();
            return;
        }
        if (TextUtils.isEmpty(params.getEntrustStr())) {
            ResponseBuilder response = HybridBridge.createResponder(getWebView()).forRequest(getRequest());
            response.setErrorCode(102);
            response.setErrorMsg("缺少签约参数");
            response.send();
            return;
        }
        FileUploader uploader = getContainer().getPageConfig().getFileUploader(getActivity());
        if (uploader == null) {
            ResponseBuilder response = HybridBridge.createResponder(getWebView()).forRequest(getRequest());
            response.setErrorCode(101);
            response.setErrorMsg("native没有实现此方法");
            response.send();
            return;
        }
        // Only the entrust string is forwarded; the other fields of CallWxPayEntrustParams are not
        // read here.
        uploader.callWxPayEntrust(params.getEntrustStr(), new UploadCallback() {
            @Override
            public void onResultUnknown() {
                ResponseBuilder response = HybridBridge.createResponder(getWebView()).forRequest(getRequest());
                response.setErrorCode(101);
                response.setErrorMsg("微信签约结果未知，可能是用户按了home键，只在微信签约中出现");
                response.send();
            }

            @Override
            public void onFailure(String msg) {
                ResponseBuilder response = HybridBridge.createResponder(getWebView()).forRequest(getRequest());
                response.setErrorCode(101);
                // Unlike the two payment flows, the uploader's failure text is forwarded when
                // non-empty. For example, msg "timeout" is sent as is, while null or "" falls back
                // to the fixed signing-error text.
                response.setErrorMsg(TextUtils.isEmpty(msg) ? "签约出现错误" : msg);
                response.send();
            }

            @Override
            public void onCancel() {
                ResponseBuilder response = HybridBridge.createResponder(getWebView()).forRequest(getRequest());
                response.setErrorCode(105);
                response.setErrorMsg("用户取消了签约");
                response.send();
            }

            @Override
            public void onSuccess() {
                ResponseBuilder response = HybridBridge.createResponder(getWebView()).forRequest(getRequest());
                response.setErrorCode(0);
                response.setErrorMsg("签约成功");
                response.send();
            }
        });
    }
}
