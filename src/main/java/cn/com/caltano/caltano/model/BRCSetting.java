/*
 * Holds a section's BRC settings and keeps them in step with the web service. A new instance
 * starts from fixed defaults. create posts every field as one JSON object, get reads a whole
 * setting back by section id, and each save method sends a single field in the URL path and
 * returns the server's boolean reply. All network methods share one pattern: a
 * SocketTimeoutException is rethrown to the caller, while any other IOException is printed and
 * becomes false or null, and so does an empty reply. The state is kept as an int code and
 * converted through BRCStateTypes in both directions.
 */
package cn.com.caltano.caltano.model;

import cn.com.caltano.caltano.util.GsonFactory;
import cn.com.caltano.caltano.util.WebServiceFactory;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.Serializable;
import java.net.SocketTimeoutException;

import org.json.JSONException;
import org.json.JSONStringer;

public class BRCSetting implements Serializable {
	private static final String TAG="BRCSetting";
	public String sectionID;
	/**
	 * Stored as the int code so it serializes as a number. getStateType and setStateType convert
	 * to and from BRCStateTypes.
	 */
	public int stateType;
	public String TDPassword;
	/**
	 * Boxed Booleans. Each save method writes its value into the URL path by string concatenation,
	 * which gives the text true or false.
	 */
	public Boolean showPlayerName;
	public Boolean lineUpOnRemote;
	public Boolean enterMemberNoFirstRound;
	public Boolean enterLeadCard;
	public Boolean autoSendResult;
	public int ewCheckTime;
	public String getSectionID() {
		return sectionID;
	}
	public void setSectionID(String sectionID) {
		this.sectionID = sectionID;
	}
	/**
	 * Converts the stored code back through BRCStateTypes.getStateType on every call; the result
	 * for an unknown code depends on that method.
	 */
	public BRCStateTypes getStateType() {
		return BRCStateTypes.getStateType(stateType);
	}
	public void setStateType(BRCStateTypes stateType) {
		this.stateType = stateType.getValue();
	}
	public Boolean getEnterMemberNoFirstRound() {
		return enterMemberNoFirstRound;
	}
	public void setEnterMemberNoFirstRound(Boolean enterMemberNoFirstRound) {
		this.enterMemberNoFirstRound = enterMemberNoFirstRound;
	}
	public Boolean getShowPlayerName() {
		return showPlayerName;
	}
	public void setShowPlayerName(Boolean showPlayerName) {
		this.showPlayerName = showPlayerName;
	}
	public Boolean getLineUpOnRemote() {
		return lineUpOnRemote;
	}
	public void setLineUpOnRemote(Boolean lineUpOnRemote) {
		this.lineUpOnRemote = lineUpOnRemote;
	}
	public String getTDPassword() {
		return TDPassword;
	}
	public void setTDPassword(String tDPassword) {
		this.TDPassword = tDPassword;
	}
	public Boolean getEnterLeadCard() {
		return enterLeadCard;
	}
	public void setEnterLeadCard(Boolean enterLeadCard) {
		this.enterLeadCard = enterLeadCard;
	}
	public Boolean getAutoSendResult() {
		return autoSendResult;
	}
	public void setAutoSendResult(Boolean autoSendResult) {
		this.autoSendResult = autoSendResult;
	}
	public int getEwCheckTime() {
		return ewCheckTime;
	}
	public void setEwCheckTime(int ewCheckTime) {
		this.ewCheckTime = ewCheckTime;
	}
	/**
	 * Every field gets a value here, so a freshly built setting can be sent by create without
	 * further setup. The state starts as NONE, and all boolean options start true except entering
	 * member numbers in the first round.
	 */
	public BRCSetting(String sectionID) {
		this.setSectionID(sectionID);
		this.setStateType(BRCStateTypes.NONE);
		this.setTDPassword("0000");
		this.setShowPlayerName(true);
		this.setLineUpOnRemote(true);
		this.setEnterMemberNoFirstRound(false);
		this.setEnterLeadCard(true);
		this.setAutoSendResult(true);
		this.setEwCheckTime(20);
	}
	/**
	 * Posts all nine fields as one JSON object. The password key is spelled tdPassword, unlike the
	 * field name, and the state goes out as its int value rather than the enum.
	 */
	public boolean create() throws SocketTimeoutException {
		String url = WebServiceFactory.WEB_SERVICE_HOST + "CreateBrcSetting";
		JSONStringer jsonStringer = null;
		try {
			jsonStringer = new JSONStringer().object().key("sectionID").value(this.getSectionID()).key("stateType").value(this.getStateType().getValue()).key("tdPassword").value(this.getTDPassword()).key("showPlayerName").value(this.getShowPlayerName()).key("lineUpOnRemote").value(this.getLineUpOnRemote()).key("enterMemberNoFirstRound").value(this.getEnterMemberNoFirstRound()).key("enterLeadCard").value(this.getEnterLeadCard()).key("autoSendResult").value(this.getAutoSendResult()).key("ewCheckTime").value(this.getEwCheckTime()).endObject();
		} catch (JSONException e) {
			// A JSONException means nothing was sent, so the method reports false.
			e.printStackTrace();
			return false;
		}

		String result = "";
		try {
			result = new WebServiceFactory().postUrl(url, jsonStringer);
		} catch(SocketTimeoutException eTimeout){
			// Timeouts are rethrown unchanged, which lets the caller handle them apart from the
			// false returned for other I/O errors.
			throw eTimeout;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		// An empty reply counts as failure. Otherwise the body is parsed as a JSON boolean, so the
		// server's own true or false becomes the result.
		if (result == null || result.length() == 0)
			return false;
		Gson gson = GsonFactory.newInstance();
		return gson.fromJson(result, boolean.class);
	}
	/**
	 * Static lookup by section id. Returns null on a non-timeout I/O error or an empty reply, and
	 * otherwise the whole setting parsed from the JSON reply.
	 */
	public static BRCSetting get(String sectionID) throws SocketTimeoutException {
		String url = WebServiceFactory.WEB_SERVICE_HOST + "GetBRCSetting/" + sectionID;
		WebServiceFactory objWebServiceFactory = new WebServiceFactory();
		String result="";
		try {
			result = objWebServiceFactory.getUrl(url);
		} catch(SocketTimeoutException eTimeout){
			throw eTimeout;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		if (result == null || result.length() == 0)
			return null;
		Gson gson = GsonFactory.newInstance();
		return gson.fromJson(result, new TypeToken<BRCSetting>() {}.getType());
	}
	/**
	 * Sends only the state code. For example, section S1 with a state whose value is 2 requests
	 * SaveBRCState/S1/2.
	 */
	public boolean saveState() throws SocketTimeoutException {
		String url = WebServiceFactory.WEB_SERVICE_HOST + "SaveBRCState/" + this.getSectionID() + "/" + this.getStateType().getValue();
		WebServiceFactory objWebServiceFactory = new WebServiceFactory();
		String result="";
		try {
			result = objWebServiceFactory.getUrl(url);
		} catch(SocketTimeoutException eTimeout){
			throw eTimeout;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		if (result == null || result.length() == 0)
			return false;
		Gson gson = GsonFactory.newInstance();
		return gson.fromJson(result, boolean.class);
	}
	/**
	 * Same pattern as saveState, but the path carries the password text as its last segment.
	 */
	public boolean saveTDPassword() throws SocketTimeoutException {
		String url = WebServiceFactory.WEB_SERVICE_HOST + "SaveBRCTDPassword/" + this.getSectionID() + "/" + this.getTDPassword();
		WebServiceFactory objWebServiceFactory = new WebServiceFactory();
		String result="";
		try {
			result = objWebServiceFactory.getUrl(url);
		} catch(SocketTimeoutException eTimeout){
			throw eTimeout;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		if (result == null || result.length() == 0)
			return false;
		Gson gson = GsonFactory.newInstance();
		return gson.fromJson(result, boolean.class);
	}
	/**
	 * The Boolean is concatenated into the path as true or false. The reply is handled exactly as
	 * in saveState.
	 */
	public boolean saveShowPlayerName() throws SocketTimeoutException {
		String url = WebServiceFactory.WEB_SERVICE_HOST + "SaveBRCShowPlayerName/" + this.getSectionID() + "/" + this.getShowPlayerName();
		WebServiceFactory objWebServiceFactory = new WebServiceFactory();
		String result="";
		try {
			result = objWebServiceFactory.getUrl(url);
		} catch(SocketTimeoutException eTimeout){
			throw eTimeout;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		if (result == null || result.length() == 0)
			return false;
		Gson gson = GsonFactory.newInstance();
		return gson.fromJson(result, boolean.class);
	}
	/**
	 * Sends the first-round member-number flag, concatenated into the path as true or false.
	 */
	public boolean saveEnterMemberNO() throws SocketTimeoutException {
		String url = WebServiceFactory.WEB_SERVICE_HOST + "SaveBRCEnterMemberNOFirstRround/" + this.getSectionID() + "/" + this.getEnterMemberNoFirstRound();
		WebServiceFactory objWebServiceFactory = new WebServiceFactory();
		String result="";
		try {
			result = objWebServiceFactory.getUrl(url);
		} catch(SocketTimeoutException eTimeout){
			throw eTimeout;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		if (result == null || result.length() == 0)
			return false;
		Gson gson = GsonFactory.newInstance();
		return gson.fromJson(result, boolean.class);
	}
	/**
	 * Sends the remote line-up flag in the same way.
	 */
	public boolean saveLineup() throws SocketTimeoutException {
		String url = WebServiceFactory.WEB_SERVICE_HOST + "SaveBRCLineupOnRemote/" + this.getSectionID() + "/" + this.getLineUpOnRemote();
		WebServiceFactory objWebServiceFactory = new WebServiceFactory();
		String result="";
		try {
			result = objWebServiceFactory.getUrl(url);
		} catch(SocketTimeoutException eTimeout){
			throw eTimeout;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		if (result == null || result.length() == 0)
			return false;
		Gson gson = GsonFactory.newInstance();
		return gson.fromJson(result, boolean.class);
	}
	/**
	 * Sends the lead-card flag in the same way.
	 */
	public boolean saveEnterLead() throws SocketTimeoutException {
		String url = WebServiceFactory.WEB_SERVICE_HOST + "SaveBRCEnterLeadCard/" + this.getSectionID() + "/" + this.getEnterLeadCard();
		WebServiceFactory objWebServiceFactory = new WebServiceFactory();
		String result="";
		try {
			result = objWebServiceFactory.getUrl(url);
		} catch(SocketTimeoutException eTimeout){
			throw eTimeout;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		if (result == null || result.length() == 0)
			return false;
		Gson gson = GsonFactory.newInstance();
		return gson.fromJson(result, boolean.class);
	}
	/**
	 * Sends the automatic result flag in the same way.
	 */
	public boolean saveAutoSend() throws SocketTimeoutException {
		String url = WebServiceFactory.WEB_SERVICE_HOST + "SaveBRCAutoSend/" + this.getSectionID() + "/" + this.getAutoSendResult();
		WebServiceFactory objWebServiceFactory = new WebServiceFactory();
		String result="";
		try {
			result = objWebServiceFactory.getUrl(url);
		} catch(SocketTimeoutException eTimeout){
			throw eTimeout;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		if (result == null || result.length() == 0)
			return false;
		Gson gson = GsonFactory.newInstance();
		return gson.fromJson(result, boolean.class);
	}
	/**
	 * The check time goes out as its decimal number. With the constructor default, the last path
	 * segment is 20.
	 */
	public boolean saveEWCheckTime() throws SocketTimeoutException {
		String url = WebServiceFactory.WEB_SERVICE_HOST + "SaveBRCEWCheckTime/" + this.getSectionID() + "/" + this.getEwCheckTime();
		WebServiceFactory objWebServiceFactory = new WebServiceFactory();
		String result="";
		try {
			result = objWebServiceFactory.getUrl(url);
		} catch(SocketTimeoutException eTimeout){
			throw eTimeout;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		if (result == null || result.length() == 0)
			return false;
		Gson gson = GsonFactory.newInstance();
		return gson.fromJson(result, boolean.class);
	}
}
