/*
 * A tournament summary, plus static queries that fetch pages of summaries from the web service.
 * Each public query builds a path from the page number and, where needed, a member or organisation
 * number, then passes it to getTourments. getTourments performs the GET and parses a JSON array
 * with a Gson that reads Date fields through DateDeserializer. Equality and hashing rest on tourID
 * alone, which lets TourmentHistoryLab find and move an entry already in its list.
 */
package cn.com.caltano.caltano.model;

import android.text.format.DateFormat;
import android.util.Log;

import cn.com.caltano.caltano.util.DateDeserializer;
import cn.com.caltano.caltano.util.WebServiceFactory;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.Serializable;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Date;

public class Tourment implements Serializable {
	private static final String TAG = "Tourment";
	
	// 每页显示的数量
	public static final int sPageCount = 10;
	// 赛事的最大数量
	public static final int sMaxCount = 100;

	public String tourID;
	public Date startDate;
	public Date endDate;
	public String place;
	public String tourName;
	public String posterText;
	
	public String getTourID() {
		return tourID;
	}
	public void setTourID(String tourID) {
		this.tourID = tourID;
	}
	public String getTourName() {
		return tourName;
	}
	public void setTourName(String tourName) {
		this.tourName = tourName;
	}
	public Date getStartDate() {
		return startDate;
	}
	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}
	public Date getEndDate() {
		return endDate;
	}
	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}
	public String getPlace() {
		return place;
	}
	public void setPlace(String place) {
		this.place = place;
	}
	public String getPosterText() {
		return posterText;
	}
	public void setPosterText(String posterText) {
		this.posterText = posterText;
	}

	/**
	 * The end date drops the year, so a span that crosses into a new year shows only month and day
	 * after the "~".
	 */
	public String getDateString() {
		return DateFormat.format("yyyy-MM-dd", startDate) + "~" + DateFormat.format("MM-dd", endDate);
	}
	
	/**
	 * EEEE adds the full weekday name, in the device locale, after each date.
	 */
	public String getDateStringContainWeek() {
		return DateFormat.format("yyyy-MM-dd(EEEE)", startDate) + "~" + DateFormat.format("MM-dd(EEEE)", endDate);
	}
	
	@Override
	public boolean equals(Object obj) {
		if (obj == null || obj.getClass() != Tourment.class) {
			return false;
		}
		
		Tourment t = (Tourment)obj;
		
		// Null-safe comparison, so two tournaments that both have a null tourID count as equal.
		return tourID == null ? t.tourID == null : tourID.equals(t.tourID);
	}
	
	@Override
	public int hashCode() {
		// Matches equals: a null tourID hashes to 0.
		return tourID == null ? 0 : tourID.hashCode();
	}
	
	/**
	 * Returns null after a non-timeout IOException or when the body is empty, so callers must
	 * check for null. An empty JSON array gives an empty list instead. Malformed JSON makes Gson
	 * throw its unchecked JsonSyntaxException, which propagates to the caller.
	 */
	private static ArrayList<Tourment> getTourments(String urlSpec) throws SocketTimeoutException {
		// Starts empty so that a caught IOException makes the method return null below.
		String result = "";
		try {
			result = new WebServiceFactory().getUrl(urlSpec);
		} catch (SocketTimeoutException e) {
			// Rethrown as a new exception, so the original message is not carried along.
			throw new SocketTimeoutException();
		} catch (IOException e) {
			Log.i(TAG, "" + e.getMessage());
			e.printStackTrace();
		}
		
		if (result == null || result.length() == 0) {
			return null;
		} else {
			// A new Gson is built on each call, with only the Date adapter registered.
			GsonBuilder gsonb = new GsonBuilder();
			gsonb.registerTypeAdapter(Date.class, new DateDeserializer());  
			Gson gson = gsonb.create();
			return gson.fromJson(result,
							new TypeToken<ArrayList<Tourment>>() {}.getType());
		}
	}
	
	/**
	 * For example, page 2 and member "M1" give ".../GetTourProgramsMyEnter/2/M1". memberNO is
	 * inserted as is, without URL encoding.
	 */
	public static ArrayList<Tourment> getProgramMyEnter(int pageNO, String memberNO) throws SocketTimeoutException {
		String urlSpec = WebServiceFactory.WEB_SERVICE_HOST 
				+ "GetTourProgramsMyEnter/" + pageNO + "/" + memberNO;
		
		return getTourments(urlSpec);
	}
	
	/**
	 * Takes only a page number, with no member filter.
	 */
	public static ArrayList<Tourment> getProgramCCBA(int pageNO) throws SocketTimeoutException {
		String urlSpec = WebServiceFactory.WEB_SERVICE_HOST
				+ "getTourProgramCCBA/" + pageNO;
		
		return getTourments(urlSpec);
	}
	
	public static ArrayList<Tourment> getProgramCALTANOHomePage(int pageNO) throws SocketTimeoutException {
		String urlSpec = WebServiceFactory.WEB_SERVICE_HOST
				+ "GetTourProgramsCALTANOHomePage/" + pageNO;
		
		return getTourments(urlSpec);
	}

	public static ArrayList<Tourment> getProgramMyFocusOn(int pageNO, String memberNO) throws SocketTimeoutException {
		String urlSpec = WebServiceFactory.WEB_SERVICE_HOST 
				+ "GetTourProgramsMyFocusOn/" + pageNO + "/" + memberNO;
		
		return getTourments(urlSpec);
	}	
	
	/**
	 * Same shape as getProgramMyEnter, but for the GetTourCompletedMyEnter path.
	 */
	public static ArrayList<Tourment> getCompletedMyEnter(int pageNO, String memberNO) throws SocketTimeoutException {
		String urlSpec = WebServiceFactory.WEB_SERVICE_HOST 
				+ "GetTourCompletedMyEnter/" + pageNO + "/" + memberNO;
		
		return getTourments(urlSpec);
	}
	
	public static ArrayList<Tourment> getCompletedCCBA(int pageNO) throws SocketTimeoutException {
		String urlSpec = WebServiceFactory.WEB_SERVICE_HOST
				+ "GetTourCompletedCCBA/" + pageNO;
		
		return getTourments(urlSpec);
	}
	
	public static ArrayList<Tourment> getCompletedCALTANOHomePage(int pageNO) throws SocketTimeoutException {
		String urlSpec = WebServiceFactory.WEB_SERVICE_HOST
				+ "GetTourCompletedCALTANOHomePage/" + pageNO;
		
		return getTourments(urlSpec);
	}
	
	/**
	 * Same shape as getProgramMyFocusOn, but for the GetTourCompletedMyFocusOn path.
	 */
	public static ArrayList<Tourment> getCompletedMyFocusOn(int pageNO, String memberNO) throws SocketTimeoutException {
		String urlSpec = WebServiceFactory.WEB_SERVICE_HOST 
				+ "GetTourCompletedMyFocusOn/" + pageNO + "/" + memberNO;
		
		return getTourments(urlSpec);
	}	
	
	/**
	 * For example, page 1, organisation "O1" and kind "k" give ".../GetOrgTourments/1/O1/k".
	 */
	public static ArrayList<Tourment> getOrgTournaments(int pageNO, String orgNO, String orgKind) throws SocketTimeoutException {
		String urlSpec = WebServiceFactory.WEB_SERVICE_HOST 
				+ "GetOrgTourments/" + pageNO + "/" + orgNO + "/" + orgKind;
		
		return getTourments(urlSpec);
	}
}
