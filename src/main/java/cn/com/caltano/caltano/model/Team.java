/*
 * A team entry form that submits itself to the web service. enterTeam writes every public field,
 * plus the Android client type, into one JSON object and POSTs it to EnterTeam. It then maps the
 * integer reply onto an EnterTeamResultTypes value.
 */
package cn.com.caltano.caltano.model;

import android.util.Log;

import cn.com.caltano.caltano.util.GsonFactory;
import cn.com.caltano.caltano.util.WebServiceFactory;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.Serializable;
import java.net.SocketTimeoutException;

import org.json.JSONException;
import org.json.JSONStringer;

public class Team implements Serializable {
	private static final String TAG = "Team";
	
	public long itemID;
	public String teamName;
	public String captainMemberNO;
	public String coachMemberNO;
	public String player1MemberNO;
	public String player2MemberNO;
	public String player3MemberNO;
	public String player4MemberNO;
	public String player5MemberNO;
	public String player6MemberNO;

	public Team() {}
	
	/**
	 * A timeout is rethrown as a new SocketTimeoutException without the original message. Any
	 * other IOException is only logged, and the empty result that follows returns Failed.
	 */
	public EnterTeamResultTypes enterTeam() throws SocketTimeoutException {
		String urlSpec = WebServiceFactory.WEB_SERVICE_HOST + "EnterTeam";
		JSONStringer jsonParameters = null;
		try {
			jsonParameters = new JSONStringer().object()
														.key("itemid").value(itemID)
														.key("teamname").value(teamName)
														.key("captainMemberNO").value(captainMemberNO)
														.key("coachMemberNO").value(coachMemberNO)
														.key("player1MemberNO").value(player1MemberNO)
														.key("player2MemberNO").value(player2MemberNO)
														.key("player3MemberNO").value(player3MemberNO)
														.key("player4MemberNO").value(player4MemberNO)
														.key("player5MemberNO").value(player5MemberNO)
														.key("player6MemberNO").value(player6MemberNO)
														.key("clientTypeValue").value(ClientTypes.Android.getValue())
														.endObject();
		} catch (JSONException e) {
			// If building the object fails, jsonParameters stays null and is still passed to
			// postUrl.
			e.printStackTrace();
		}
		
		// Starts empty so that a caught IOException leaves a value the check below turns into
		// Failed.
		String result = "";
		try {
			result = new WebServiceFactory().postUrl(urlSpec, jsonParameters);
		} catch (SocketTimeoutException e) {
			throw new SocketTimeoutException();
		} catch (IOException e) {
			Log.i(TAG, "" + e.getMessage());
			e.printStackTrace();
		}
		
		Log.d(TAG, "result is : " + result);
		
		if (result == null || result.length() == 0) {
			return EnterTeamResultTypes.Failed;
		} else {
			Gson gson = GsonFactory.newInstance();
			// The reply is a single JSON integer. For example, "1" parses to 1, which is then
			// handed to EnterTeamResultTypes.getType.
			int intType = gson.fromJson(result, int.class);
			return EnterTeamResultTypes.getType(intType);
		}
	}
}
