/*
 * Forwards the page's pay requests to the libpay launchers along with the activity and the WeChat
 * app id. callWxPay parses JSON into a WxPayEntity before starting WeChat Pay, callAliPay hands
 * the order string to AlipayPayment, and callWxPayEntrust opens the signing URL. Every path
 * reports to the UploadCallback passed in. Only a JSON parse failure is reported by this class;
 * the libraries report all other outcomes.
 */
package app.modules.wechat;

import android.app.Activity;

import androidx.annotation.NonNull;

import app.upload.FileUploader;
import app.upload.UploadCallback;

import cn.raldelor.libpay.alipay.AlipayPayment;
import cn.raldelor.libpay.wxpay.WxPayEntity;
import cn.raldelor.libpay.wxpay.WxPayLauncher;
import cn.raldelor.libpay.wxpay.WxWebviewOpener;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * The pay client behind the bridge's pay actions. The FileUploader calls carry the pay requests:
 * callWxPay = WeChat Pay (call_wx_pay), callAliPay = Alipay (call_ali_pay), callWxPayEntrust =
 * WeChat signing in WeChat's browser (call_wx_pay_entrust). Results come back through the pay
 * libraries' UploadCallback mapping: onSuccess paid, onCancel cancelled, onFailure(msg) failed.
 */
public class WxApiHandler implements FileUploader {
    private Activity activity;
    private String appId;

    public WxApiHandler(Activity activity, String appId) {
        this.activity = activity;
        this.appId = appId;
    }

    /**
     * payJson is the page's WeChat Pay object (appid, partnerid, prepayid, noncestr, timestamp,
     * package, sign). JSON that cannot be read fails the payment without contacting WeChat.
     */
    @Override
    public void callWxPay(@NonNull String payJson, UploadCallback callback) {
        WxPayEntity entity;
        try {
            // A null entity, whether from a caught JsonParseException or from Gson returning null,
            // ends as the same failure. JSON that is missing fields still parses, leaving those
            // fields null in the entity passed to WxPayLauncher.
            entity = new Gson().fromJson(payJson, WxPayEntity.class);
        } catch (JsonParseException e) {
            entity = null;
        }
        if (entity == null) {
            callback.onFailure("微信支付参数解析失败");
            return;
        }
        new WxPayLauncher(activity, appId, entity, callback).pay();
    }

    /**
     * orderInfo is the signed Alipay order string; resultAsMap picks PayTask.payV2 over pay.
     */
    @Override
    public void callAliPay(@NonNull String orderInfo, @NonNull boolean resultAsMap, UploadCallback callback) {
        AlipayPayment payment = new AlipayPayment(activity, orderInfo, callback);
        // true calls payWithResultMap and false calls payWithResultString. The same callback
        // receives the outcome either way.
        if (resultAsMap) {
            payment.payWithResultMap();
        } else {
            payment.payWithResultString();
        }
    }

    /**
     * entrustUrl is opened in WeChat's own browser, where the user signs the agreement.
     */
    @Override
    public void callWxPayEntrust(@NonNull String entrustUrl, UploadCallback callback) {
        // The URL is passed on unchanged. This class does no check on it.
        new WxWebviewOpener(activity, appId, entrustUrl, callback).openWebview();
    }
}
