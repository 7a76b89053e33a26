// Stand-in for Google Play services: the status of a call, success or a failure code.
package com.google.android.gms.common.api;

public class Status implements Result {

	public static final int CODE_SUCCESS = 0;
	public static final int CODE_NOT_CONNECTED = 4;

	private final int statusCode;

	public Status(int statusCode) {
		this.statusCode = statusCode;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public boolean isSuccess() {
		return statusCode == CODE_SUCCESS;
	}

	public Status getStatus() {
		return this;
	}

	@Override
	public String toString() {
		return "Status{statusCode=" + statusCode + "}";
	}
}
