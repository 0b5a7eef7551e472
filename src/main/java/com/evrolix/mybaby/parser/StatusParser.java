/*
 * Checks only the reply's status field: parse returns null every time, and isValid is true only
 * when status is exactly the string ok.
 */
package com.evrolix.mybaby.parser;

import com.evrolix.mybaby.db.utils.Model;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class StatusParser extends ResponseParser {

	@Override
	public List<Model> parse(String str) {
		return null;
	}

	@Override
	public boolean isValid(String str) {
		try {
			JSONObject jsonObject = new JSONObject(str);
			// A missing status key or unparsable text throws, so the reply counts as failed.
			String result = jsonObject.getString("status");
			if (result.equals("ok"))
				return true;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return false;
	}

}
