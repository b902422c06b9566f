// Stand-in for the WeChat SDK's BaseResp: WeChat's answer (errCode 0 ok, -1 failed, -2 cancelled) to a request of a type (5 = pay).
package com.tencent.mm.sdk.modelbase;

public class BaseResp {

	public int errCode;
	private final int type;

	public BaseResp(int type, int errCode) {
		this.type = type;
		this.errCode = errCode;
	}

	public int getType() {
		return type;
	}
}
