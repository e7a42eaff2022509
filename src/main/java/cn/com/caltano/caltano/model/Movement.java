/*
 * Describes a movement as returned by the web service: table, round and board counts, a contest
 * type code and a description. getRequestMovements puts its five numeric limits into a request
 * path and hands it to getMovements. getMovements sends the GET and parses the JSON array reply
 * with Gson. The contest type is stored as an int code and converted through ContestTypes in its
 * getter and setter. A timeout propagates to the caller; other IO failures and empty replies give
 * null.
 */
package cn.com.caltano.caltano.model;

import android.util.Log;

import cn.com.caltano.caltano.util.WebServiceFactory;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.Serializable;
import java.net.SocketTimeoutException;
import java.util.ArrayList;

public class Movement implements Serializable{
	private static final String TAG = "Movement";
	
	public String movementID;
	/**
	 * Int code of the contest type; getContestTypes and setContestTypes convert it through
	 * ContestTypes.
	 */
	public int contestType;
	public int teams;
	public int tables;
	public int rounds;
	public int boardPerRound;
	public int totalBoards;
	public int nextNumberAdd;
	public String description;
	
	public String getMovementID() {
		return movementID;
	}
	public void setMovementID(String movementID) {
		this.movementID = movementID;
	}
	public ContestTypes getContestTypes() {
		return ContestTypes.getContestType(contestType);
	}
	public void setContestTypes(ContestTypes contestType) {
		this.contestType = contestType.getValue();
	}
	public int getTeams() {
		return teams;
	}
	public void setTeams(int teams) {
		this.teams = teams;
	}
	public int getTables() {
		return tables;
	}
	public void setTables(int tables) {
		this.tables = tables;
	}
	public int getRounds() {
		return rounds;
	}
	public void setRounds(int rounds) {
		this.rounds = rounds;
	}
	public int getBoardPerRound() {
		return boardPerRound;
	}
	public void setBoardPerRound(int boardPerRound) {
		this.boardPerRound = boardPerRound;
	}
	public int getTotalBoards() {
		return totalBoards;
	}
	public void setTotalBoards(int totalBoards) {
		this.totalBoards = totalBoards;
	}
	public int getNextNumberAdd() {
		return nextNumberAdd;
	}
	public void setNextNumberAdd(int nextNumberAdd) {
		this.nextNumberAdd = nextNumberAdd;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	
	/**
	 * Two movements are equal when their movementID strings match.
	 */
	public boolean equals(Object o) {
		if(o.getClass() != Movement.class) {
			return false;
		} else {
			Movement m = (Movement)o;
			return this.getMovementID().equals(m.getMovementID());
		}
	}

	/**
	 * result starts empty, so a non-timeout IOException is logged and then returns null through
	 * the empty check. A timeout is rethrown as a fresh exception.
	 */
	private static ArrayList<Movement> getMovements(String urlSpec) throws SocketTimeoutException {
		String result = "";
		try {
			WebServiceFactory wsf = new WebServiceFactory();
			result = wsf.getUrl(urlSpec);
		} catch(SocketTimeoutException e) {
			throw new SocketTimeoutException();
		} catch (IOException e) {
			Log.i(TAG, "" + e.getMessage());
			e.printStackTrace();
		}
		if(result == null || result.length() == 0)
			return null;
		
		GsonBuilder gsonb = new GsonBuilder();
		Gson gson = gsonb.create();
		return gson.fromJson(result, new TypeToken<ArrayList<Movement>>(){}.getType());
	}
	
	/**
	 * For example, tables 5 with ranges 10–34 and 2–4 gives the path
	 * "GetRequestMovements/5/10/34/2/4/", ending in a slash.
	 */
	public static ArrayList<Movement> getRequestMovements(int tables, int totalBoardsStart, int totalBoardsEnd, int boardsPerRoundStart, int boardsPerRoundEnd) throws SocketTimeoutException {
		String urlSpec = WebServiceFactory.WEB_SERVICE_HOST + "GetRequestMovements/" + tables + "/" + totalBoardsStart + "/" + totalBoardsEnd + "/" + boardsPerRoundStart + "/" + boardsPerRoundEnd + "/";
		
		return getMovements(urlSpec);
	}
}
