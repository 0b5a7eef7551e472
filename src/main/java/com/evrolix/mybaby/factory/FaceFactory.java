/*
 * Supplies a face detection request paired with the parser that records the id of every detected
 * face, with no filtering.
 */
package com.evrolix.mybaby.factory;

import com.evrolix.mybaby.parser.FaceParser;
import com.evrolix.mybaby.parser.ResponseParser;
import com.evrolix.mybaby.request.BaseRequest;
import com.evrolix.mybaby.request.FaceDetectRequest;

public class FaceFactory extends ApiFactory {

	@Override
	public ResponseParser newParser() {
		return new FaceParser();
	}

	@Override
	public BaseRequest newRequest() {
		return new FaceDetectRequest();
	}

}
