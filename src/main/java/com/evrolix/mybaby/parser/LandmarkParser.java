/*
 * Reads eleven landmark points from the first entry of the reply's result array and returns them
 * as two IntArray models: y values first, x values second, each indexed 0 to 10 in a fixed point
 * order. Each coordinate is multiplied by its axis factor and passed through clamp before it is
 * stored. An empty result array yields an empty list, and any missing key ends in null.
 */
package com.evrolix.mybaby.parser;

import com.evrolix.mybaby.db.model.IntArray;
import com.evrolix.mybaby.db.utils.Model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//scales the landmark coordinates and clamps them to 0..479 (x) and 0..639 (y)
public class LandmarkParser extends ResponseParser {
	
	/**
	 * Multiplier for x coordinates: an x of 50.0 becomes 240, while 100.0 becomes 480, which clamp
	 * then lowers to 479.
	 */
	private double scaleX = 4.8;
	/**
	 * Multiplier for y coordinates: a y of 50.0 becomes 320, while 100.0 becomes 640, which clamp
	 * then lowers to 639.
	 */
	private double scaleY = 6.4;
	
	/**
	 * Truncates toward zero, then bounds the result to 0..max. For example, -3.7 becomes -3 and
	 * then 0, and 482.4 with max 479 becomes 482 and then 479. A NaN input casts to 0.
	 */
	private int clamp(double d, double max) {
		int i = (int)d;
		i = Math.max(0, i);
		i = Math.min((int)max, i);
		return i;
	}
	
	@Override
	public List<Model> parse(String str) {
		
		List<Model> results = new ArrayList<Model>();
		
		try {
			JSONObject jsonObject = new JSONObject(str);
			JSONArray jsonArray = jsonObject.getJSONArray("result");

			// An empty result array skips this block and returns an empty list, which isValid
			// reports as a failure.
			if (jsonArray != null && jsonArray.length() > 0) {
				//1st result
				IntArray y = new IntArray();
				IntArray x = new IntArray();
				// Only the first entry is read; any later entries in result are ignored.
				JSONObject landmark = jsonArray.getJSONObject(0).getJSONObject("landmark");
				
				// The index order is fixed: 0 contour_left1, 1 left_eye_center, 2
				// right_eye_center, 3 contour_right1, 4 nose_tip, 5 contour_left5, 6
				// mouth_left_corner, 7 mouth_right_corner, 8 contour_right5, 9 contour_left9, 10
				// contour_right9. If any point key is missing, the whole parse throws and returns
				// null, and the partly filled arrays are discarded.
				JSONObject contour_left1 = landmark.getJSONObject("contour_left1");
				y.setValue(0, clamp(contour_left1.getDouble("y") * scaleY, 639));
				x.setValue(0, clamp(contour_left1.getDouble("x") * scaleX, 479));
				
				JSONObject left_eye_center = landmark.getJSONObject("left_eye_center"); 
				y.setValue(1, clamp(left_eye_center.getDouble("y") * scaleY, 639));
				x.setValue(1, clamp(left_eye_center.getDouble("x") * scaleX, 479));
				
				JSONObject right_eye_center = landmark.getJSONObject("right_eye_center");
				y.setValue(2, clamp(right_eye_center.getDouble("y") * scaleY, 639));
				x.setValue(2, clamp(right_eye_center.getDouble("x") * scaleX, 479));
				
				JSONObject contour_right1 = landmark.getJSONObject("contour_right1");
				y.setValue(3, clamp(contour_right1.getDouble("y") * scaleY, 639));
				x.setValue(3, clamp(contour_right1.getDouble("x") * scaleX, 479));
				
				JSONObject nose_tip = landmark.getJSONObject("nose_tip");
				y.setValue(4, clamp(nose_tip.getDouble("y") * scaleY, 639));
				x.setValue(4, clamp(nose_tip.getDouble("x") * scaleX, 479));
				
				JSONObject contour_left5 = landmark.getJSONObject("contour_left5");
				y.setValue(5, clamp(contour_left5.getDouble("y") * scaleY, 639));
				x.setValue(5, clamp(contour_left5.getDouble("x") * scaleX, 479));
				
				JSONObject mouth_left_corner = landmark.getJSONObject("mouth_left_corner");
				y.setValue(6, clamp(mouth_left_corner.getDouble("y") * scaleY, 639));
				x.setValue(6, clamp(mouth_left_corner.getDouble("x") * scaleX, 479));
				
				JSONObject mouth_right_corner = landmark.getJSONObject("mouth_right_corner");
				y.setValue(7, clamp(mouth_right_corner.getDouble("y") * scaleY, 639));
				x.setValue(7, clamp(mouth_right_corner.getDouble("x") * scaleX, 479));
				
				JSONObject contour_right5 = landmark.getJSONObject("contour_right5"); 
				y.setValue(8, clamp(contour_right5.getDouble("y") * scaleY, 639));
				x.setValue(8, clamp(contour_right5.getDouble("x") * scaleX, 479));
				
				JSONObject contour_left9 = landmark.getJSONObject("contour_left9");
				y.setValue(9, clamp(contour_left9.getDouble("y") * scaleY, 639));
				x.setValue(9, clamp(contour_left9.getDouble("x") * scaleX, 479));
				
				JSONObject contour_right9 = landmark.getJSONObject("contour_right9");
				y.setValue(10, clamp(contour_right9.getDouble("y") * scaleY, 639));
				x.setValue(10, clamp(contour_right9.getDouble("x") * scaleX, 479));
						
				//model
				results.add(y);
				// The list holds y at index 0 and x at index 1, so readers must take them in that
				// order.
				results.add(x);
			}

			return results;

		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Reached only after a JSONException, so callers get null rather than an empty list.
		return null;
	}

	@Override
	public boolean isValid(String str) {
		try {
			JSONObject jsonObject = new JSONObject(str);
			// Valid when the result array has at least one entry; a missing key or bad JSON gives
			// false.
			int length = jsonObject.getJSONArray("result").length();
			if (0 < length)
				return true;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return false;
	}

}
