/*
 * Supplies the request that posts to getUserInfo.php, paired with the parser that saves the user
 * id and smart mode flag to PreferenceStore.
 */
package com.evrolix.mybaby.factory;

import com.evrolix.mybaby.parser.ResponseParser;
import com.evrolix.mybaby.parser.UserInfoParser;
import com.evrolix.mybaby.request.BaseRequest;
import com.evrolix.mybaby.request.UserInfoRequest;

public class UserInfoFactory extends ApiFactory {

	@Override
	public ResponseParser newParser() {
		return new UserInfoParser();
	}

	@Override
	public BaseRequest newRequest() {
		return new UserInfoRequest();
	}

}
