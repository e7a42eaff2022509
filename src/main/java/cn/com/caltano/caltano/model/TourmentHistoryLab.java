/*
 * A process-wide, most-recent-first list of viewed tournaments, capped at COUNT_QUEUE entries. It
 * is loaded once through TourmentJSONSerializer and written back after each push.
 */
package cn.com.caltano.caltano.model;

import android.content.Context;

import java.io.IOException;
import java.util.ArrayList;

public class TourmentHistoryLab {
	private static final String TAG = "TourmentHistoryLab";
	private static final int COUNT_QUEUE = 20;
	
	private static TourmentHistoryLab sHistoryLab;
	
	private Context mContext;
	private TourmentJSONSerializer mJSON;
	
	private ArrayList<Tourment> mHistorys;
	
	/**
	 * If loading throws an IOException, the list starts empty instead.
	 */
	private TourmentHistoryLab(Context context) {
		mContext = context;
		mJSON = new TourmentJSONSerializer(context);
		try {
			mHistorys = mJSON.loadHistorys();
		} catch (IOException e) {
			e.printStackTrace();
			mHistorys = new ArrayList<Tourment>();
		}
	}
	
	/**
	 * Keeps only the application context, so no caller's Activity is held by the singleton.
	 */
	public static TourmentHistoryLab get(Context context) {
		if (sHistoryLab == null) {
			sHistoryLab = new TourmentHistoryLab(context.getApplicationContext());
		}
		return sHistoryLab;
	}
	
	/**
	 * Returns the live list: changes a caller makes are visible here but are not written to
	 * storage until saveHistorys runs.
	 */
	public ArrayList<Tourment> getHistorys() {
		return mHistorys;
	}
	
	/**
	 * Duplicates are found by Tourment.equals, which compares tourID. An entry already present
	 * moves to index 0 and the size stays the same. With 20 entries and a new tournament, the last
	 * entry is dropped and the new one is inserted at 0, so the size stays 20.
	 */
	public void push(Tourment t) {
		if (mHistorys.contains(t)) {
			mHistorys.remove(t);
			mHistorys.add(0, t);
			saveHistorys();
			return;
		} else if (mHistorys.size() >= COUNT_QUEUE) {
			mHistorys.remove(mHistorys.size() - 1);
		}
		
		mHistorys.add(0, t);
		saveHistorys();
	}
	
	public Tourment getHistory(String tourID) {
		for (Tourment t : mHistorys) {
			// Expects every stored entry to have a non-null tourID, since equals is called on it.
			if (t.tourID.equals(tourID)) {
				return t;
			}
		}
		
		return null;
	}
	
	 /**
	  * Catches every exception and reports it only as false.
	  */
	 public boolean saveHistorys() {
		 	try {
		 		mJSON.saveHistorys(mHistorys);
		 		return true;
		 	} catch (Exception ex) {
		 		ex.printStackTrace();
		 		return false;
		 	}
		 }
	
}
