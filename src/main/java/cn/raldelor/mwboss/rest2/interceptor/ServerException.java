/*
 * Exception carrying a server Response; its message and status are read from that response on each
 * call.
 */
package cn.raldelor.mwboss.rest2.interceptor;

import cn.raldelor.mwboss.bean.Response;

public class ServerException extends Exception{
	private Response response;

	public ServerException(Response response) {
		this.response = response;
	}

	@Override
	public String getMessage() {
		return response.getMsg();
	}

	public int getStatus() {
		return response.getStatus();
	}

	public Response response() {
		return this.response;
	}

}
