/*
 * Holds the WeChat Pay order fields from the page's JSON as read-only strings. Gson fills the
 * private fields by reflection, so no setters or constructor are needed, and any field missing
 * from the JSON stays null.
 */
package cn.raldelor.libpay.wxpay;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The page's WeChat Pay parameters, read with Gson. The JSON key "package" is a Java keyword, so it
 * lands in packages.
 */
public class WxPayEntity implements Serializable {
	private String appid;
	private String partnerid;
	private String prepayid;
	private String noncestr;
	/**
	 * Declared as a String, so Gson also accepts a numeric JSON value here and keeps its text.
	 */
	private String timestamp;
	@SerializedName("package")
	private String packages;
	private String sign;

	public String getAppid() {
		return appid;
	}

	public String getPartnerid() {
		return partnerid;
	}

	public String getPrepayid() {
		return prepayid;
	}

	public String getNoncestr() {
		return noncestr;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public String getPackages() {
		return packages;
	}

	public String getSign() {
		return sign;
	}
}
