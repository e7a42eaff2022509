/*
 * Static helpers that query and update a section's pairs through the web service: they list team
 * indexes, ask the server to sum one pair's total MP, and ask it to set MP ranks. Each builds a
 * slash-separated URL from its arguments, issues a GET through WebServiceFactory, and decodes the
 * JSON body with a Gson from GsonFactory. No state is kept between calls.
 */
package cn.com.caltano.caltano.model;

import cn.com.caltano.caltano.util.GsonFactory;
import cn.com.caltano.caltano.util.WebServiceFactory;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.Serializable;
import java.net.SocketTimeoutException;
import java.util.ArrayList;

public class SectionTeam implements Serializable {
	private static final String TAG = "SectionTeam";
	
	public SectionTeam() {}

	/**
	 * Returns null when getUrl yields null. Unlike the two boolean calls below, an empty body is
	 * not checked here and goes straight to Gson.
	 */
	public static ArrayList<Integer> getAllTeamIndex(String sectionID, int pairLetterOrder) throws SocketTimeoutException, IOException {
		String urlSpec = WebServiceFactory.WEB_SERVICE_HOST
				+ "GetAllTeamIndexBySection/" + sectionID + "/"
				+ pairLetterOrder
		;
		WebServiceFactory request = new WebServiceFactory();
		String result = request.getUrl(urlSpec);
		
		if (result == null) {
			return null;
		} else {
			Gson gson = GsonFactory.newInstance();
			return gson.fromJson(result,
											new TypeToken<ArrayList<Integer>>() {}.getType());
		}
	}
	
	/**
	 * For example, section "S1", a scoring value of 2, order 1 and pair 5 give
	 * ".../SumPairTotalMP/S1/2/1/5". A null or empty body counts as false.
	 */
	public static boolean sumTotalMP(String sectionID, ScoringTypes scoringType, int pairLetterOrder, int pairNO) 
				throws SocketTimeoutException, IOException {
		String urlSpec = WebServiceFactory.WEB_SERVICE_HOST 
				+ "SumPairTotalMP/" + sectionID + "/"
				+ scoringType.getValue() + "/" + pairLetterOrder + "/" + pairNO;
		WebServiceFactory request = new WebServiceFactory();
		String result = request.getUrl(urlSpec);
		
		if (result == null || result.length() == 0) {
			return false;
		} else {
			Gson gson = GsonFactory.newInstance();
			return gson.fromJson(result, new TypeToken<Boolean>() {}.getType());
		}
	}
	
	/**
	 * Same URL shape as sumTotalMP without the pair number, and the same false result on a null or
	 * empty body.
	 */
	public static boolean setPairMPRank(String sectionID, ScoringTypes scoringType, int pairLetterOrder) 
				throws SocketTimeoutException, IOException {
		String urlSpec = WebServiceFactory.WEB_SERVICE_HOST 
				+ "SetPairMPRank/" + sectionID + "/"
				+ scoringType.getValue() + "/" + pairLetterOrder;
		WebServiceFactory request = new WebServiceFactory();
		String result = request.getUrl(urlSpec);
		
		if (result == null || result.length() == 0) {
			return false;
		} else {
			Gson gson = GsonFactory.newInstance();
			return gson.fromJson(result, new TypeToken<Boolean>() {}.getType());
		}
	}
}
