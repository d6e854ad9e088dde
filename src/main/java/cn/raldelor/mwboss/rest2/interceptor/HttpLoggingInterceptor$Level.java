package cn.raldelor.mwboss.rest2.interceptor;

/**
 * Controls the level of logging.
 */
public enum HttpLoggingInterceptor$Level {
	/**
	 * Constants run from no logging up to full bodies. Keep this order when adding levels.
	 */
	NONE,
	BASIC,
	HEADERS,
	BODY
}
