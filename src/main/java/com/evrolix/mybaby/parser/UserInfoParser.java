/*
 * Reads user details from the reply's result object and saves them to PreferenceStore instead of
 * returning models, so parse always returns null. As in StatusParser, isValid succeeds only when
 * status equals ok.
 */
package com.evrolix.mybaby.parser;

import com.evrolix.mybaby.util.PreferenceStore;
import com.evrolix.mybaby.db.utils.Model;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoParser extends ResponseParser {

	@Override
	public List<Model> parse(String str) {
		try {
			JSONObject jsonObject = new JSONObject(str);
			JSONObject result = jsonObject.getJSONObject("result");
			if (!result.toString().equals("null")) {
				// userId is saved before isSmartMode is read, so if isSmartMode is missing the id
				// is still stored and the smart mode preference keeps its earlier value.
				String userId = result.getString("userId");
				PreferenceStore.put("user_id", userId);
				
				String isSmartMode = result.getString("isSmartMode");
				// The flag is true only for the exact string 1; any other value, such as 0 or
				// true, stores false.
				boolean smartMode = isSmartMode.equals("1");
				PreferenceStore.put("isSmartMode", smartMode);
				
				System.out.println(userId + smartMode);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return null;
	}

	@Override
	public boolean isValid(String str) {
		try {
			JSONObject jsonObject = new JSONObject(str);
			String result = jsonObject.getString("status");
			if (result.equals("ok"))
				return true;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return false;
	}

}
