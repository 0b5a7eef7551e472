/*
 * Turns a face detection JSON reply into FaceInfo models, keeping only faces whose age value is at
 * most seven. Each kept model holds the face id, its smile score and the full raw reply. Success
 * is judged separately by isValid, which requires a non-empty face array.
 */
package com.evrolix.mybaby.parser;

import com.evrolix.mybaby.db.model.FaceInfo;
import com.evrolix.mybaby.db.utils.Model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DetailedFaceParser extends ResponseParser {

	@Override
	public List<Model> parse(String str) {
		
		List<Model> results = new ArrayList<Model>();
		
		try {
			JSONObject jsonObject = new JSONObject(str);
			// A missing face key throws JSONException, and parse then returns null; when the key
			// is present but no face passes the age test, an empty list comes back instead.
			JSONArray jsonArray = jsonObject.getJSONArray("face");
			
			if (jsonArray != null) {
				for (int i = 0; i < jsonArray.length(); i++) {
					//age and smile attributes of this face
					JSONObject attribute = jsonArray.getJSONObject(i).getJSONObject("attribute");
					JSONObject age = attribute.getJSONObject("age");
					final int ageValue = age.getInt("value");
					
					// Faces with an age value of 8 or more are skipped, so a reply containing
					// faces can still produce an empty list.
					if (ageValue <= 7) {
						String faceId = jsonArray.getJSONObject(i).getString("face_id");
					
						JSONObject smileObject = attribute.getJSONObject("smiling");
						double smileScore = smileObject.getDouble("value");
						
						//model
						FaceInfo info = new FaceInfo();
						info.setFid(faceId);
						info.setSmileScore(smileScore);
						// Every kept face stores the whole response string, not just its own
						// entry.
						info.setInfos(str);
						results.add(info);
					}
				}
			}

			return results;

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return null;
	}

	@Override
	public boolean isValid(String str) {
		try {
			JSONObject jsonObject = new JSONObject(str);
			// A reply with an empty face array counts as invalid, even though parse returns an
			// empty list for it.
			int length = jsonObject.getJSONArray("face").length();
			if (0 < length)
				return true;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return false;
	}

}
