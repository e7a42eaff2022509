/*
 * Builds a new Gson on each call, with DateDeserializer registered for Date fields.
 */
package cn.com.caltano.caltano.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.Date;

public class GsonFactory {
	public static Gson newInstance(){
		GsonBuilder gsonb = new GsonBuilder();
		gsonb.registerTypeAdapter(Date.class, new DateDeserializer());
		return gsonb.create();
	}
	
}
