/*
 * Holds the status, result and memo of an Alipay pay answer and reduces the status to ERROR,
 * CANCELED or SUCCESS. The fields come either from parsing the answer's "key={value};" string form
 * or from reading its map form. Parse failures are printed and leave unset fields null, which
 * getResultCode reports as ERROR.
 */
package cn.raldelor.libpay.alipay;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.Map;

public class AlipayResult implements Serializable {
	
	public final static int ERROR = 0;  //支付失败

	public final static int CANCELED = 1;  //支付被取消
	
	public final static int SUCCESS = 2;   //支付成功
	
	private String resultStatus;
	
	private String result;
	
	private String memo;
	
	public AlipayResult(String rawResult) {

		try {
			// Each ;-separated segment is tested on its own, and "result=" keeps the "=" so
			// "resultStatus" segments don't also match the result branch. A null input or a
			// segment without its braces throws, which ends parsing and keeps the fields set so
			// far.
			String[] resultParams = rawResult.split(";");
			for (String resultParam : resultParams) {
				if (resultParam.startsWith("resultStatus")) {
					this.resultStatus = extractValue(resultParam, "resultStatus");
				}
				if (resultParam.startsWith("result=")) {
					this.result = extractValue(resultParam, "result");
				}
				if (resultParam.startsWith("memo")) {
					this.memo = extractValue(resultParam, "memo");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public AlipayResult(Map<String, String> rawResult) {

		// A null map leaves all three fields null.
		if (rawResult == null) {
			return;
		}

		try {
			for (String name : rawResult.keySet()) {
				if (TextUtils.equals(name, "resultStatus")) {
					this.resultStatus = rawResult.get(name);
				} else if (TextUtils.equals(name, "result")) {
					this.result = rawResult.get(name);
				} else if (TextUtils.equals(name, "memo")) {
					this.memo = rawResult.get(name);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private String extractValue(String content, String key) {
		// Takes the text between the first "key={" and the last "}": for example
		// "resultStatus={9000}" gives start 14 and end 18, so "9000".
		String prefix = key + "={";
		return content.substring(content.indexOf(prefix) + prefix.length(), content.lastIndexOf("}"));
	}
	
	public String getMemo() {
		return memo;
	}

	public String getResult() {
		return result;
	}

	/**
	 * Maps status codes to three outcomes: 9000 gives SUCCESS, 6001 gives CANCELED, and any other
	 * code (the unknown outcomes 8000 and 6004 included) or no code gives ERROR.
	 */
	public int getResultCode() {
		int resultCode = -1;
		// A null status becomes "", which matches no case and leaves resultCode at -1, so the
		// result is ERROR.
		switch (this.resultStatus == null ? "" : this.resultStatus) {
			case "9000":        resultCode = 0;   break; /** 订单支付成功 */
			case "8000":        resultCode = 1;   break; /** 正在处理中,支付结果未知(有可能已经支付成功)，请查询商户订单列表中订单的支付状态 */
			case "4000":        resultCode = 4;   break; /** 订单支付失败 */
			case "5000":        resultCode = 5;   break; /** 重复请求 */
			case "6001":        resultCode = 3;   break; /** 用户中途取消 */
			case "6002":        resultCode = 6;   break; /** 网络连接出错 */
			case "6004":        resultCode = 2;   break; /** 支付结果未知(有可能已经支付成功)，请查询商户订单列表中订单的支付状态 */
		}

		// 8000 and 6004 are unknown outcomes: only 9000 is reported as SUCCESS.
		if (resultCode == 0) {
			return SUCCESS;
		} else if (resultCode == 3) {
			return CANCELED;
		}

		return ERROR;
	}
	
	public String getResultStatus() {
		return resultStatus;
	}
	public void setMemo(String memo) {
		this.memo = memo;
	}

	public void setResult(String result) {
		this.result = result;
	}
	public void setResultStatus(String resultStatus) {
		this.resultStatus = resultStatus;
	}

	@Override
	public String toString() {
		// Writes the same "key={value};" layout that the String constructor parses.
		return "resultStatus={"+resultStatus+"};memo={"+memo+"};result={"+result+"}";
	}
}
