/*
 * Holds one section's settings and syncs them with the web service through WebServiceFactory,
 * parsing replies with Gson. The enum-valued settings are kept as int codes, and the getters and
 * setters convert them through each enum's lookup and getValue. getSectionsByEvent downloads a
 * JSON array of sections. create posts the whole record, and the save methods post smaller
 * subsets; each reads back a JSON boolean. getInstance builds a record from a NewPairContest, and
 * that contest must already carry a section ID. A null or empty reply gives null or false.
 */
package cn.com.caltano.caltano.model;

import android.util.Log;

import cn.com.caltano.caltano.util.GsonFactory;
import cn.com.caltano.caltano.util.WebServiceFactory;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.Serializable;
import java.net.SocketTimeoutException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONStringer;

public class ItemSection implements Serializable {
	private static final String TAG = "ItemSection";
	
	/**
	 * The public field names are the same as the JSON keys written by create and the save methods.
	 */
	public String sectionID;
	public String eventID;
	public String sectionName;
	public String shortName;
	/**
	 * Enum settings are stored as int codes; for example setSectionFormat(SectionFormats.Pair)
	 * stores Pair.getValue(), and getSectionFormat maps the code back.
	 */
	public int sectionFormat;
	public int dataFromType;
	public int scoringType;
	public boolean scoreSeparately;
	public int clientType;
	public int playerStartPositionType;
	public boolean showPairResult;
	
	public String getSectionID() {
		return sectionID;
	}

	public void setSectionID(String sectionID) {
		this.sectionID = sectionID;
	}

	public String getEventID() {
		return eventID;
	}

	public void setEventID(String eventID) {
		this.eventID = eventID;
	}

	public String getSectionName() {
		return sectionName;
	}

	public void setSectionName(String sectionName) {
		this.sectionName = sectionName;
	}

	public String getShortName() {
		return shortName;
	}

	public void setShortName(String shortName) {
		this.shortName = shortName;
	}

	public SectionFormats getSectionFormat() {
		return SectionFormats.getSectionFormats(sectionFormat);
	}

	public void setSectionFormat(SectionFormats sectionFormat) {
		this.sectionFormat = sectionFormat.getValue();
	}

	public ScoringTypes getScoringType() {
		return ScoringTypes.getScoringType(scoringType);
	}

	public void setScoringType(ScoringTypes scoringType) {
		this.scoringType = scoringType.getValue();
	}

	public boolean isScoreSeparately() {
		return scoreSeparately;
	}

	public void setScoreSeparately(boolean scoreSeparately) {
		this.scoreSeparately = scoreSeparately;
	}

	public ClientTypes getClientType() {
		return ClientTypes.getClientType(clientType);
	}

	public void setClientType(ClientTypes clientType) {
		this.clientType = clientType.getValue();
	}

	public DataFromTypes getDataFromType() {
		return DataFromTypes.getDataFromType(dataFromType);
	}

	public void setDataFromType(DataFromTypes dataFromType) {
		this.dataFromType = dataFromType.getValue();
	}

	public PlayerStartPositionTypes getPlayerStartPositionType() {
		return PlayerStartPositionTypes.getPlayerStartPositionTypes(playerStartPositionType);
	}

	public void setPlayerStartPositionType(
			PlayerStartPositionTypes playerStartPositionType) {
		this.playerStartPositionType = playerStartPositionType.getValue();
	}

	public boolean isShowPairResult() {
		return showPairResult;
	}

	public void setShowPairResult(boolean showPairResult) {
		this.showPairResult = showPairResult;
	}
	
	/**
	 * Two sections are equal when their sectionID strings match. The exact-class test means an
	 * instance of a subclass is never equal.
	 */
	public boolean equals(Object o) {
		if(o.getClass() != ItemSection.class) {
			return false;
		} else {
			ItemSection s = (ItemSection)o;
			return this.getSectionID().equals(s.getSectionID());
		}
	}

	/**
	 * Copies the IDs, names and scoring settings from the contest. It then fixes the format to
	 * Pair, the client to Android, the data source to BRC and the start position to EnterOnBRC,
	 * with pair results hidden.
	 */
	public static ItemSection getInstance(NewPairContest section) {
		ItemSection ret = new ItemSection();
		ret.setSectionID(section.getSectionID());
		ret.setEventID(section.getEventID());
		ret.setSectionName(section.getContestName());
		ret.setShortName(section.getShortName());
		ret.setSectionFormat(SectionFormats.Pair);
		ret.setScoringType(section.getScoringType());
		ret.setScoreSeparately(section.isScoreSeparately());
		ret.setClientType(ClientTypes.Android);
		ret.setDataFromType(DataFromTypes.BRC);
		ret.setPlayerStartPositionType(PlayerStartPositionTypes.EnterOnBRC);
		ret.setShowPairResult(false);
		
		return ret;
	}
	
	/**
	 * Sends a GET and parses the reply as a JSON array. A timeout is rethrown, any other
	 * IOException is printed and yields null, and an empty reply also yields null.
	 */
	private static ArrayList<ItemSection> getSections(String urlSpec) throws SocketTimeoutException {
		String result;
		try {
			WebServiceFactory wsf = new WebServiceFactory();
			result = wsf.getUrl(urlSpec);
		} catch(SocketTimeoutException eTimeout) {
			throw eTimeout;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		if(result == null || result.length() == 0)
			return null;
		
		Gson gson = GsonFactory.newInstance();
		// The anonymous TypeToken subclass keeps the generic element type, which the plain class
		// literal would lose to erasure.
		return gson.fromJson(result,  new TypeToken<ArrayList<ItemSection>>() {}.getType());
	}
	
	public static ArrayList<ItemSection> getSectionsByEvent(String eventID) throws SocketTimeoutException {
		// eventID is appended to the path as given, with no URL encoding.
		String urlSpec = WebServiceFactory.WEB_SERVICE_HOST + "GetSectionByEvent/" + eventID;
		return getSections(urlSpec);
	}
	
	/**
	 * Posts every setting except showPairResult and returns the server's boolean reply.
	 */
	public boolean create() throws SocketTimeoutException {
		String urlSpec = WebServiceFactory.WEB_SERVICE_HOST + "CreatePairItemSection";
		
		JSONStringer sec = null;
		try {
			sec = new JSONStringer().object()
					.key("sectionID")
					.value(this.getSectionID())
					.key("eventID")
					.value(this.getEventID())
					.key("sectionName")
					.value(this.getSectionName())
					.key("shortName")
					.value(this.getShortName())
					.key("sectionFormat")
					.value(this.getSectionFormat().getValue())
					.key("scoringType")
					.value(this.getScoringType().getValue())
					.key("scoreSeparately")
					.value(this.isScoreSeparately())
					.key("clientType")
					.value(this.getClientType().getValue())
					.key("dataFromType")
					.value(this.getDataFromType().getValue())
					.key("playerStartPositionType")
					.value(this.getPlayerStartPositionType().getValue())
					.endObject();
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		// result starts empty, so a non-timeout IOException falls through to the empty check below
		// and returns false.
		String result = "";
		try {
			WebServiceFactory wsf = new WebServiceFactory();
			result = wsf.postUrl(urlSpec, sec);
		} catch(SocketTimeoutException e) {
			// The timeout is rethrown as a new exception, so the original message and stack are
			// not carried along.
			throw new SocketTimeoutException();
		} catch (IOException e) {
			Log.i(TAG, "" + e.getMessage());
			e.printStackTrace();
		}
		if(result == null || result.length() == 0)
			return false;

		GsonBuilder gsonb = new GsonBuilder();
		Gson gson = gsonb.create();
		return gson.fromJson(result, boolean.class);
	}
	
	public boolean delete() throws SocketTimeoutException {
		// The section ID goes in the path, and the reply is read as a JSON boolean.
		String urlSpec = WebServiceFactory.WEB_SERVICE_HOST + "DeleteSection/" + this.getSectionID();
		
		String result;
		try {
			WebServiceFactory wsf = new WebServiceFactory();
			result = wsf.getUrl(urlSpec);
		} catch(SocketTimeoutException eTimeout) {
			throw eTimeout;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		if(result == null || result.length() == 0)
			return false;
		
		Gson gson = GsonFactory.newInstance();
		return gson.fromJson(result,  boolean.class).booleanValue();
	}
	
	/**
	 * Only the ID, name and short name are sent. There is no separate timeout catch, so a
	 * SocketTimeoutException, being an IOException, is caught here and returns false instead of
	 * propagating.
	 */
	public boolean saveNameAndShort() throws SocketTimeoutException {
		String urlSpec = WebServiceFactory.WEB_SERVICE_HOST + "SaveSectionNameAndShort";
		
		JSONStringer sec;
		try {
			sec = new JSONStringer().object()
					.key("sectionID")
					.value(this.getSectionID())
					.key("sectionName")
					.value(this.getSectionName())
					.key("shortName")
					.value(this.getShortName())
					.endObject();
		} catch (JSONException e1) {
			e1.printStackTrace();
			return false;
		}
		String result;
		try {
			WebServiceFactory wsf = new WebServiceFactory();
			result = wsf.postUrl(urlSpec, sec);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		if(result == null || result.length() == 0)
			return false;

		Gson gson = GsonFactory.newInstance();
		return gson.fromJson(result, boolean.class);
	}

	/**
	 * Sends the int codes for the data source and the start position, keyed by sectionID.
	 */
	public boolean saveDataFromAndStartPositionType() throws SocketTimeoutException {
		String urlSpec = WebServiceFactory.WEB_SERVICE_HOST + "SaveDataFromAndStartPositionType";
		
		JSONStringer sec;
		try {
			sec = new JSONStringer().object()
					.key("sectionID")
					.value(this.getSectionID())
					.key("dataFromType")
					.value(this.getDataFromType().getValue())
					.key("playerStartPositionType")
					.value(this.getPlayerStartPositionType().getValue())
					.endObject();
		} catch (JSONException e1) {
			e1.printStackTrace();
			return false;
		}
		String result;
		try {
			WebServiceFactory wsf = new WebServiceFactory();
			result = wsf.postUrl(urlSpec, sec);
		} catch(SocketTimeoutException eTimeout) {
			throw eTimeout;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		if(result == null || result.length() == 0)
			return false;

		Gson gson = GsonFactory.newInstance();
		return gson.fromJson(result, boolean.class);
	}

	/**
	 * Sends the scoring type and the scoreSeparately flag together, so the server receives both in
	 * one request.
	 */
	public boolean saveScoringType() throws SocketTimeoutException {
		String urlSpec = WebServiceFactory.WEB_SERVICE_HOST + "SaveSectionScoringType";
		
		JSONStringer sec;
		try {
			sec = new JSONStringer().object()
					.key("sectionID")
					.value(this.getSectionID())
					.key("scoringType")
					.value(this.getScoringType().getValue())
					.key("scoreSeparately")
					.value(this.isScoreSeparately())
					.endObject();
		} catch (JSONException e1) {
			e1.printStackTrace();
			return false;
		}
		String result;
		try {
			WebServiceFactory wsf = new WebServiceFactory();
			result = wsf.postUrl(urlSpec, sec);
		} catch(SocketTimeoutException eTimeout) {
			throw eTimeout;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		if(result == null || result.length() == 0)
			return false;

		Gson gson = GsonFactory.newInstance();
		return gson.fromJson(result, boolean.class);
	}

	/**
	 * Static and keyed only by sectionID. Nothing is caught here, so any IOException, including a
	 * timeout, reaches the caller.
	 */
	public static boolean setMPScoreNoD(String sectionID) throws SocketTimeoutException, IOException {
		String urlSpec = WebServiceFactory.WEB_SERVICE_HOST + "SetPairMPNoD/" + sectionID;
		
		String result;
		WebServiceFactory wsf = new WebServiceFactory();
		result = wsf.getUrl(urlSpec);		
		if(result == null || result.length() == 0)
			return false;
		
		Gson gson = GsonFactory.newInstance();
		return gson.fromJson(result, new TypeToken<Boolean>(){}.getType());
	}
	
	/**
	 * This overload takes no argument. It sends the current field value, which Java prints as
	 * "true" or "false" in the path, so call setShowPairResult(boolean) first.
	 */
	public boolean setShowPairResult() throws SocketTimeoutException, IOException {
		String urlSpec = WebServiceFactory.WEB_SERVICE_HOST + "SetShowPairResult/" + this.getSectionID() + "/" + this.isShowPairResult();
		
		String result;
		WebServiceFactory wsf = new WebServiceFactory();
		result = wsf.getUrl(urlSpec);		
		if(result == null || result.length() == 0)
			return false;
		
		Gson gson = GsonFactory.newInstance();
		return gson.fromJson(result, new TypeToken<Boolean>(){}.getType());
	}
	
}
