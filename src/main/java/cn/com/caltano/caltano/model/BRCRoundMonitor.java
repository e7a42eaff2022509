/*
 * Holds one table's row in a round monitor (table number, room kind, the two teams seated there
 * and two board counts) and fetches a list of such rows from the web service. GetRoundMonitor
 * builds a GET path from the section, letter order, round and segment, and Gson turns the JSON
 * array reply into the list. getTableStr then formats a row's table label for display, adding a
 * localized room name when the table is open or closed.
 */
package cn.com.caltano.caltano.model;

import android.content.Context;

import cn.com.caltano.caltano.R;
import cn.com.caltano.caltano.util.GsonFactory;
import cn.com.caltano.caltano.util.WebServiceFactory;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.Serializable;
import java.net.SocketTimeoutException;
import java.util.ArrayList;

public class BRCRoundMonitor implements Serializable {
	private static final String TAG="BRCRoundMonitor";
	public int	tableNO;
	/**
	 * Kept as the enum itself rather than an int code, unlike BridgeTable, which stores an int and
	 * converts in its accessors.
	 */
	public TableSorts	tableSort;
	public int	teamNS;
	public int	teamEW;
	public int	boardEnter;
	public int	boardCount;
	
	public int getTableNO() {
		return tableNO;
	}
	public void setTableNO(int tableNO) {
		this.tableNO = tableNO;
	}
	public TableSorts getTableSort() {
		return tableSort;
	}
	public void setTableSort(TableSorts tableSort) {
		this.tableSort = tableSort;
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
	public int getBoardEnter() {
		return boardEnter;
	}
	public void setBoardEnter(int boardEnter) {
		this.boardEnter = boardEnter;
	}
	public int getBoardCount() {
		return boardCount;
	}
	public void setBoardCount(int boardCount) {
		this.boardCount = boardCount;
	}
	/**
	 * Example: letter "A", table 3 and OPEN give "A3 " followed by the open-room string. Any other
	 * sort, including null, fails both checks and gives just "A3".
	 */
	public String getTableStr(Context context, String letter) {
		Context appContext=context.getApplicationContext();
		if(tableSort==TableSorts.OPEN)
			return letter + this.getTableNO() + " " + appContext.getString(R.string.open_room);
		else if(tableSort==TableSorts.CLOSED)
			return letter + this.getTableNO() + " " + appContext.getString(R.string.closed_room);
		else
			return letter + this.getTableNO();
	}
	/**
	 * Timeouts and other I/O errors pass straight to the caller. An empty or null reply yields
	 * null rather than an empty list, so callers must check for null.
	 */
	public static ArrayList<BRCRoundMonitor> GetRoundMonitor(String sectionID, int pairLetterOrder, int round, int segment) throws java.net.SocketTimeoutException, java.io.IOException {
		String url = WebServiceFactory.WEB_SERVICE_HOST + "GetBRCRoundMonitor/" + sectionID + "/" + pairLetterOrder + "/" + round + "/" + segment;
		WebServiceFactory objWebServiceFactory = new WebServiceFactory();
		String result = objWebServiceFactory.getUrl(url);
		if (result == null || result.length() == 0)
			return null;
		Gson gson = GsonFactory.newInstance();
		return gson.fromJson(result, new TypeToken<ArrayList<BRCRoundMonitor>>() {}.getType());

	}
}
