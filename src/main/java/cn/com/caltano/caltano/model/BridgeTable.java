/*
 * Describes one table in one round and segment of a section: its letter, table number and room
 * kind, the teams, the four seat players and the boards to play. create sends all of these fields
 * as one JSON object to the web service, together with a movement id and an added number from the
 * caller, and returns the server's boolean answer. The room kind is stored as an int code and
 * converted through TableSorts in its accessors.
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

public class BridgeTable implements Serializable {
	private static final String TAG="BridgeTable";
	public String sectionID;
	public int letterOrder;
	public String letter;
	public int round;
	public int segment;
	public int tableNO;
	/**
	 * Int code of a TableSorts value, so it serializes as a number. getTableSort and setTableSort
	 * do the conversion.
	 */
	public int tableSort;
	public int teamNS;
	public int teamEW;
	public int playerN;
	public int playerS;
	public int playerE;
	public int playerW;
	public int lowBoard;
	public int highBoard;
	public String customBoards;
	public String getSectionID() {
		return sectionID;
	}
	public void setSectionID(String sectionID) {
		this.sectionID = sectionID;
	}
	public int getLetterOrder() {
		return letterOrder;
	}
	public void setLetterOrder(int letterOrder) {
		this.letterOrder = letterOrder;
	}
	public String getLetter() {
		return letter;
	}
	public void setLetter(String letter) {
		this.letter = letter;
	}
	public int getRound() {
		return round;
	}
	public void setRound(int round) {
		this.round = round;
	}
	public int getSegment() {
		return segment;
	}
	public void setSegment(int segment) {
		this.segment = segment;
	}
	public int getTableNO() {
		return tableNO;
	}
	public void setTableNO(int tableNO) {
		this.tableNO = tableNO;
	}
	public TableSorts getTableSort() {
		return TableSorts.getTableSort(tableSort);
	}
	public void setTableSort(TableSorts tableSort) {
		this.tableSort = tableSort.getValue();
	}
	public int getTeamNS() {
		return teamNS;
	}
	public void setTeamNS(int teamNS) {
		this.teamNS = teamNS;
	}
	public int getTeamEW() {
		return teamEW;
	}
	public void setTeamEW(int teamEW) {
		this.teamEW = teamEW;
	}
	public int getPlayerN() {
		return playerN;
	}
	public void setPlayerN(int playerN) {
		this.playerN = playerN;
	}
	public int getPlayerS() {
		return playerS;
	}
	public void setPlayerS(int playerS) {
		this.playerS = playerS;
	}
	public int getPlayerE() {
		return playerE;
	}
	public void setPlayerE(int playerE) {
		this.playerE = playerE;
	}
	public int getPlayerW() {
		return playerW;
	}
	public void setPlayerW(int playerW) {
		this.playerW = playerW;
	}
	public int getLowBoard() {
		return lowBoard;
	}
	public void setLowBoard(int lowBoard) {
		this.lowBoard = lowBoard;
	}
	public int getHighBoard() {
		return highBoard;
	}
	public void setHighBoard(int highBoard) {
		this.highBoard = highBoard;
	}
	public String getCustomBoards() {
		return customBoards;
	}
	public void setCustomBoards(String customBoards) {
		this.customBoards = customBoards;
	}

	/**
	 * Leaves every int at 0 and every string null; the fields can then be filled through the
	 * setters.
	 */
	public BridgeTable(){
	}
	/**
	 * The room kind arrives as the enum and is stored through setTableSort, which calls getValue
	 * on it, so tableSort must not be null.
	 */
	public BridgeTable(String sectionID, int letterOrder, String letter, int round, int segment, int tableNO, TableSorts tableSort, int teamNS, int teamEW, int playerN, int playerS, int playerE, int playerW, int lowBoard, int highBoard, String customBoards) {
		this.setSectionID(sectionID);
		this.setLetterOrder(letterOrder);
		this.setLetter(letter);
		this.setRound(round);
		this.setSegment(segment);
		this.setTableNO(tableNO);
		this.setTableSort(tableSort);
		this.setTeamNS(teamNS);
		this.setTeamEW(teamEW);
		this.setPlayerN(playerN);
		this.setPlayerS(playerS);
		this.setPlayerE(playerE);
		this.setPlayerW(playerW);
		this.setLowBoard(lowBoard);
		this.setHighBoard(highBoard);
		this.setCustomBoards(customBoards);

	}
	/**
	 * movementID and numberAdd go only into the request and are not kept on this object. Timeouts
	 * propagate to the caller. Other I/O errors are logged and leave result empty, so the method
	 * returns false.
	 */
	public boolean create(String movementID, int numberAdd) throws SocketTimeoutException {
		String url = WebServiceFactory.WEB_SERVICE_HOST + "CreateBridgeTable";
		JSONStringer jsonStringer = null;
		try {
			// The two extra parameters come first, then the fields in declaration order. tableSort
			// goes out as its int code after a round trip through TableSorts.
			jsonStringer = new JSONStringer().object().key("movementID").value(movementID).key("numberAdd").value(numberAdd).key("sectionID").value(this.getSectionID()).key("letterOrder").value(this.getLetterOrder()).key("letter").value(this.getLetter()).key("round").value(this.getRound()).key("segment").value(this.getSegment()).key("tableNO").value(this.getTableNO()).key("tableSort").value(this.getTableSort().getValue()).key("teamNS").value(this.getTeamNS()).key("teamEW").value(this.getTeamEW()).key("playerN").value(this.getPlayerN()).key("playerS").value(this.getPlayerS()).key("playerE").value(this.getPlayerE()).key("playerW").value(this.getPlayerW()).key("lowBoard").value(this.getLowBoard()).key("highBoard").value(this.getHighBoard()).key("customBoards").value(this.getCustomBoards()).endObject();
		} catch (JSONException e) {
			e.printStackTrace();
		}


		String result = "";
		try {
			result = new WebServiceFactory().postUrl(url, jsonStringer);
		}catch(SocketTimeoutException eTimeout){
			throw eTimeout;
		}
		catch (IOException e) {
			// Concatenating with an empty string turns a null message into the text null before it
			// is logged.
			Log.i(TAG, "" + e.getMessage());
			e.printStackTrace();
		}
		// An empty reply counts as failure. Otherwise the body is parsed as a JSON boolean and
		// returned.
		if (result == null || result.length() == 0)
			return false;
		Gson gson = GsonFactory.newInstance();
		return gson.fromJson(result, boolean.class);
	}
}
