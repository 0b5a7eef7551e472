/*
 * Supplies the request that posts to setUserInfo.php, paired with a parser that returns no models
 * and succeeds only when status equals ok.
 */
package com.evrolix.mybaby.factory;

import com.evrolix.mybaby.parser.ResponseParser;
import com.evrolix.mybaby.parser.StatusParser;
import com.evrolix.mybaby.request.BaseRequest;
import com.evrolix.mybaby.request.SetUserInfoRequest;

public class SetUserInfoFactory extends ApiFactory {

	@Override
	public ResponseParser newParser() {
		return new StatusParser();
	}

	@Override
	public BaseRequest newRequest() {
		return new SetUserInfoRequest();
	}

}
