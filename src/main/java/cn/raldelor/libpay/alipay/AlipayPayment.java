/*
 * Runs an Alipay payment for a signed order string off the main thread and reports the outcome to
 * an UploadCallback. Each pay method starts a new thread that calls PayTask and posts the raw
 * result to the handler, with what 1 for a String and 2 for a Map. The handler wraps the result in
 * an AlipayResult, and handleResult turns its code into onSuccess, onCancel or onFailure. The
 * handler binds to the looper of the thread that builds the object, so construction must happen on
 * a thread with a Looper, normally the main one, and the callbacks run there.
 */
package cn.raldelor.libpay.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import app.upload.UploadCallback;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

public class AlipayPayment {

	private Activity activity;

	private String orderInfo;
	
	private UploadCallback listener;
	
	private Handler handler = new Handler(new Handler.Callback() {

		@Override 
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
				case 1: {
					// 支付宝返回String结果类型
					AlipayResult payResult = new AlipayResult((String) msg.obj);
					handleResult(payResult);
					break;
				}
				case 2: {
					// 支付宝返回Map结果类型
					@SuppressWarnings("unchecked")
					AlipayResult payResult = new AlipayResult((Map<String, String>) msg.obj);
					handleResult(payResult);
					break;
				}
			}
			
			// Returning false lets the Handler's own handleMessage also run; other what values
			// fall through unhandled.
			return false;
		}
	});
	
	/**
	 * 实例化 AliPay对象
	 * @param activity
	 * @param orderInfo 验签后的支付信息
	 */
	public AlipayPayment(Activity activity, String orderInfo, UploadCallback listener) {
		this.activity = activity;
		this.orderInfo = orderInfo;
		this.listener = listener;
	}
	
	/**
	 * 返回Map结果类型
	 */
	public void payWithResultMap() {
		Runnable payRunnable = new Runnable() {
			
			@Override
			public void run() {
				PayTask alipay = new PayTask(activity);
				Map<String, String> result = alipay.payV2(orderInfo, true);
				
				Message msg = new Message();
				msg.what = 2;
				msg.obj = result;
				handler.sendMessage(msg);
			}
		};
		
		new Thread(payRunnable).start();
	}
	
	/**
	 * 返回String结果类型
	 */
	public void payWithResultString() {
		Runnable payRunnable = new Runnable() {
			
			@Override
			public void run() {
				PayTask alipay = new PayTask(activity);
				String result = alipay.pay(orderInfo, true);

				Message msg = new Message();
				msg.what = 1;
				msg.obj = result;
				handler.sendMessage(msg);
			}
		};
		
		new Thread(payRunnable).start();
	}
	
	/**
	 * 回调到前台
	 * @param result
	 */
	private void handleResult(AlipayResult result) {
		// With no listener the result is dropped. SUCCESS goes to onSuccess, CANCELED to
		// onCancel, and ERROR to onFailure with the memo text.
		if (listener == null) {
			return;
		}
		
		switch (result.getResultCode()) {
		case AlipayResult.SUCCESS:
			listener.onSuccess();
			break;
		
		case AlipayResult.CANCELED:
			listener.onCancel();
			break;
		case AlipayResult.ERROR :
			listener.onFailure(result.getMemo());
			break;
		}
	}
}
