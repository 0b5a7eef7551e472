package com.evrolix.mybaby.request;

public class UserInfoRequest extends BaseRequest {

	public UserInfoRequest() {
		url = "http://203.0.113.10/mybaby/getUserInfo.php";
	}

}
