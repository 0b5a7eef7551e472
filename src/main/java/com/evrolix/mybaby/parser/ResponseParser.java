/*
 * Contract for reading a reply string: parse builds models from it, and isValid decides whether
 * the call succeeded.
 */
package com.evrolix.mybaby.parser;

import com.evrolix.mybaby.db.utils.Model;

import java.util.List;

public abstract class ResponseParser {
	
	public abstract List<Model> parse(String str);
	
	public abstract boolean isValid(String str);
}
