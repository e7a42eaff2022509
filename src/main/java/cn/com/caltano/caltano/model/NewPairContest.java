/*
 * Gathers the settings for a new pair contest in an event: name, short name, scoring, group count,
 * letter options and a list of NewPairGroup. CreateItemSection gives the contest a fresh random
 * section ID, converts it with ItemSection.getInstance and creates it on the server.
 * getProgressMax derives a step count from each group's Movement, so every group needs a movement
 * before it is called.
 */
package cn.com.caltano.caltano.model;

import java.io.Serializable;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.UUID;

public class NewPairContest implements Serializable{
	private String mEventID;
	private String mSectionID;
	/**
	 * A separate count; addGroup does not change it, so it can differ from the size of mGroups.
	 */
	private int mNoOfGroup;
	private boolean mSkipLetterIO;
	private int mFirstGroupLetterOrder;
	private String mFirstGroupLetter;
	private String mContestName;
	private String mShortName;
	private ScoringTypes mScoringType;
	private boolean mScoreSeparately;
	
	private ArrayList<NewPairGroup> mGroups;
	
	public String getEventID() {
		return mEventID;
	}

	public void setEventID(String eventID) {
		mEventID = eventID;
	}

	public String getSectionID() {
		return mSectionID;
	}

	public int getNoOfGroup() {
		return mNoOfGroup;
	}

	public void setNoOfGroup(int noOfGroup) {
		mNoOfGroup = noOfGroup;
	}

	public boolean isSkipLetterIO() {
		return mSkipLetterIO;
	}

	public void setSkipLetterIO(boolean skipLetterIO) {
		mSkipLetterIO = skipLetterIO;
	}

	public int getFirstGroupLetterOrder() {
		return mFirstGroupLetterOrder;
	}

	/**
	 * Also sets mFirstGroupLetter from NewPairGroup.sLetters, so the order must be in 0–25, or the
	 * array index throws.
	 */
	public void setFirstGroupLetterOrder(int firstGroupLetterOrder) {
		mFirstGroupLetterOrder = firstGroupLetterOrder;
		mFirstGroupLetter = NewPairGroup.sLetters[firstGroupLetterOrder];
	}

	public String getFirstGroupLetter() {
		return mFirstGroupLetter;
	}

	public String getContestName() {
		return mContestName;
	}

	public void setContestName(String contestName) {
		mContestName = contestName;
	}

	public String getShortName() {
		return mShortName;
	}

	public void setShortName(String shortName) {
		mShortName = shortName;
	}

	public ScoringTypes getScoringType() {
		return mScoringType;
	}

	public void setScoringType(ScoringTypes scoringType) {
		mScoringType = scoringType;
	}

	public boolean isScoreSeparately() {
		return mScoreSeparately;
	}

	public void setScoreSeparately(boolean scoreSeparately) {
		mScoreSeparately = scoreSeparately;
	}
	
	public ArrayList<NewPairGroup> getGroups() {
		return mGroups;
	}

	/**
	 * The section ID is set before getInstance copies it. Each call makes a new UUID. Returns null
	 * when the server reports failure.
	 */
	public ItemSection CreateItemSection() throws SocketTimeoutException {
		mSectionID = UUID.randomUUID().toString();
		ItemSection ret = ItemSection.getInstance(this);		
		if(ret.create())
			return ret;	
		else
			return null;
	}
	
	/**
	 * The total is 2, plus for each group 1 + rounds × (1 + tables), plus the sum of all tables.
	 * One group with 3 rounds and 4 tables gives 2 + 1 + 15 + 4 = 22.
	 */
	public int getProgressMax() {
		int ret = 2; 
		for(NewPairGroup g : getGroups()) {
			ret++;
			for(int j = 0; j < g.getMovement().getRounds(); j++) {
				ret++;
				for(int k = 0; k < g.getMovement().getTables(); k++) {
					ret++;  // one progress step for every table
				}
			}
		}
		
		for(NewPairGroup g : getGroups()) {
			for(int j = 0; j < g.getMovement().getTables(); j++) {
				ret++;
			}
		}

		return ret;
	}
	
	public void addGroup(NewPairGroup newGroup) {
		getGroups().add(newGroup);
	}

	/**
	 * mGroups is created here, so addGroup works at once. The first letter order of 0 sets the
	 * first letter to "A".
	 */
	public NewPairContest(String eventID) {
		this.setEventID(eventID);
		this.setContestName("");
		this.setShortName("");
		mGroups = new ArrayList<NewPairGroup>();
		this.setNoOfGroup(1);
		this.setSkipLetterIO(true);
		this.setFirstGroupLetterOrder(0);
		this.setScoringType(ScoringTypes.MatchPoint);
		this.setScoreSeparately(false);
	}

}
