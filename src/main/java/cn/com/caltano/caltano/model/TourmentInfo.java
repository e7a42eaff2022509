/*
 * Full details of one tournament, including its registration settings and items, fetched by
 * getTourmentInfo from GetTourmentInfo/<tourID>. The JSON is parsed with a Gson that reads
 * startDate, endDate and regEndDate through DateDeserializer.
 */
package cn.com.caltano.caltano.model;

import android.util.Log;

import cn.com.caltano.caltano.util.DateDeserializer;
import cn.com.caltano.caltano.util.WebServiceFactory;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Date;

public class TourmentInfo {
	private static final String TAG = "TourmentInfo";
	
	public String tourID;
	public String tourName;
	public Date startDate;
	public Date endDate;
	public String place;
	public String posterText;
	
	//是否开放报名
	public boolean openReg;
	
	// 报名截止日期
	public Date regEndDate;
	
	//允许网上报名
	public boolean allowSignupOnline;
	
	//项目信息
	public ArrayList<TourItem> items;
	
	//是否开放排阵
	public boolean openLineup;
	
	/**
	 * For example, tourID "T1" gives ".../GetTourmentInfo/T1". Timeouts are rethrown. A
	 * non-timeout IOException or an empty body returns null.
	 */
	public static TourmentInfo getTourmentInfo(String tourID) throws SocketTimeoutException {
		String urlSpec = WebServiceFactory.WEB_SERVICE_HOST
				+ "GetTourmentInfo/" + tourID;
		
		// Starts empty so that a caught IOException leads to the null return below.
		String result = "";
		try {
			result = new WebServiceFactory().getUrl(urlSpec);
		} catch (SocketTimeoutException e) {
			throw new SocketTimeoutException();
		} catch (IOException e) {
			Log.i(TAG, "" + e.getMessage());
			e.printStackTrace();
		}
		
		if (result == null || result.length() == 0) {
			return null;
		} else {
			// The Date adapter is needed because three fields here are Dates.
			GsonBuilder gsonb = new GsonBuilder();
			gsonb.registerTypeAdapter(Date.class, new DateDeserializer());  
			Gson gson = gsonb.create();
			return gson.fromJson(result,
					new TypeToken<TourmentInfo>() {}.getType());
		}
	}
}
