/*
 * Supplies a face detection request paired with the parser that keeps only faces whose age value
 * is seven or less, along with their smile scores.
 */
package com.evrolix.mybaby.factory;

import com.evrolix.mybaby.parser.DetailedFaceParser;
import com.evrolix.mybaby.parser.ResponseParser;
import com.evrolix.mybaby.request.BaseRequest;
import com.evrolix.mybaby.request.FaceDetectRequest;

public class DetailedFaceFactory extends ApiFactory {

	@Override
	public ResponseParser newParser() {
		return new DetailedFaceParser();
	}

	@Override
	public BaseRequest newRequest() {
		return new FaceDetectRequest();
	}

}
