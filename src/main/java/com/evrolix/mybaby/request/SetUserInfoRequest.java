/*
 * Posts through the default HTTP path to setUserInfo.php on the configured user server.
 */
package com.evrolix.mybaby.request;

import com.evrolix.mybaby.common.ApiConfig;

public class SetUserInfoRequest extends BaseRequest {

	public SetUserInfoRequest() {
		url = ApiConfig.userServer + "setUserInfo.php";
	}

}
