/*
 * Declares a matched pair of builders: one creates a request, the other creates the parser for
 * that request's reply.
 */
package com.evrolix.mybaby.factory;

import com.evrolix.mybaby.parser.ResponseParser;
import com.evrolix.mybaby.request.BaseRequest;

public abstract class ApiFactory {
	
	public abstract ResponseParser newParser();
	public abstract BaseRequest newRequest();

}
