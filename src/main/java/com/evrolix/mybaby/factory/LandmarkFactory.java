/*
 * Supplies a landmark detection request paired with the parser that scales eleven landmark points
 * into two integer arrays, one for y and one for x.
 */
package com.evrolix.mybaby.factory;

import com.evrolix.mybaby.parser.LandmarkParser;
import com.evrolix.mybaby.parser.ResponseParser;
import com.evrolix.mybaby.request.BaseRequest;
import com.evrolix.mybaby.request.LandmarkDetectRequest;

public class LandmarkFactory extends ApiFactory {

	@Override
	public ResponseParser newParser() {
		return new LandmarkParser();
	}

	@Override
	public BaseRequest newRequest() {
		return new LandmarkDetectRequest();
	}

}
