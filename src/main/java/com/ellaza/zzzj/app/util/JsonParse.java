/*
 * Maps a JSON string onto an instance of the given class, using a new Gson for each call.
 */
package com.ellaza.zzzj.app.util;

import com.google.gson.Gson;

public class JsonParse {
	public static <T> T parseJsonToObj(Class<T> cla,String result){
		
		Gson gson = new Gson();
		return gson.fromJson(result,cla);
	}
	

}
