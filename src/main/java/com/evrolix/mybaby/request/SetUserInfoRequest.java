package com.evrolix.mybaby.request;

public class SetUserInfoRequest extends BaseRequest {

	public SetUserInfoRequest() {
		url = "http://203.0.113.10/mybaby/setUserInfo.php";
	}

}
