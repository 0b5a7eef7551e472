/*
 * Posts through the default HTTP path to getUserInfo.php on the configured user server.
 */
package com.evrolix.mybaby.request;

import com.evrolix.mybaby.common.ApiConfig;

public class UserInfoRequest extends BaseRequest {

	public UserInfoRequest() {
		url = ApiConfig.userServer + "getUserInfo.php";
	}

}
