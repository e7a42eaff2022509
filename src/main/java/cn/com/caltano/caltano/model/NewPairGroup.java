/*
 * Holds one group's settings: its letter, table count, RGB colour, ranges for total boards and
 * boards per round, and the chosen Movement. The letter is always taken from sLetters through
 * setLetterOrder, which keeps the order and the letter string paired. isSkipLetter tests an order
 * against six fixed values.
 */
package cn.com.caltano.caltano.model;

import java.io.Serializable;

public class NewPairGroup implements Serializable{
	/**
	 * Index 0 is "A" and index 25 is "Z", so valid letter orders are 0–25.
	 */
	public static final String[] sLetters = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };
	/**
	 * Indexes 8 and 14 in sLetters are "I" and "O". The later constants lie beyond its 26 entries,
	 * so setLetterOrder cannot accept them.
	 */
	public static final int sLetterI = 8;
	public static final int sLetterO = 14;
	public static final int sLetterII = 34;
	public static final int sLetterOO = 40;
	public static final int sLetterIII = 60;
	public static final int sLetterOOO = 66;
	
	private int mNoOfTables;
	private String mLetter;
	private int mLetterOrder;
	private int mColorR;
	private int mColorG;
	private int mColorB;
	private int mTotalBoardsStart;
	private int mTotalBoardsEnd;
	private int mBoardsPerRoundStart;
	private int mBoardsPerRoundEnd;
	private Movement mMovement;
	
	/**
	 * Returns true only for the six constants above.
	 */
	public static boolean isSkipLetter(int letterOrder) {
		if(letterOrder == sLetterI || letterOrder == sLetterO || letterOrder == sLetterII || letterOrder == sLetterOO || letterOrder == sLetterIII || letterOrder == sLetterOOO)
			return true;
		
		return false;
	}

	public int getNoOfTables() {
		return mNoOfTables;
	}

	public void setNoOfTables(int noOfTables) {
		mNoOfTables = noOfTables;
	}

	public String getLetter() {
		return mLetter;
	}

	public int getLetterOrder() {
		return mLetterOrder;
	}

	/**
	 * Stores the order and looks up its letter together; an order outside 0–25 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public void setLetterOrder(int letterOrder) {
		mLetterOrder = letterOrder;
		mLetter = sLetters[letterOrder];
	}

	public int getColorR() {
		return mColorR;
	}

	public void setColorR(int colorR) {
		mColorR = colorR;
	}

	public int getColorG() {
		return mColorG;
	}

	public void setColorG(int colorG) {
		mColorG = colorG;
	}

	public int getColorB() {
		return mColorB;
	}

	public void setColorB(int colorB) {
		mColorB = colorB;
	}

	public int getTotalBoardsStart() {
		return mTotalBoardsStart;
	}

	public void setTotalBoardsStart(int totalBoardsStart) {
		mTotalBoardsStart = totalBoardsStart;
	}

	public int getTotalBoardsEnd() {
		return mTotalBoardsEnd;
	}

	public void setTotalBoardsEnd(int totalBoardsEnd) {
		mTotalBoardsEnd = totalBoardsEnd;
	}

	public int getBoardsPerRoundStart() {
		return mBoardsPerRoundStart;
	}

	public void setBoardsPerRoundStart(int boardsPerRoundStart) {
		mBoardsPerRoundStart = boardsPerRoundStart;
	}

	public int getBoardsPerRoundEnd() {
		return mBoardsPerRoundEnd;
	}

	public void setBoardsPerRoundEnd(int boardsPerRoundEnd) {
		mBoardsPerRoundEnd = boardsPerRoundEnd;
	}

	public Movement getMovement() {
		return mMovement;
	}

	public void setMovement(Movement movement) {
		mMovement = movement;
	}

	/**
	 * Defaults: colour components all 0xff, total boards 10–34 and boards per round 2–4.
	 */
	public NewPairGroup(int letterOrder) {
		this.setColorR(0xff);
		this.setColorG(0xff);
		this.setColorB(0xff);
		this.setLetterOrder(letterOrder);
		this.setTotalBoardsStart(10);
		this.setTotalBoardsEnd(34);
		this.setBoardsPerRoundStart(2);
		this.setBoardsPerRoundEnd(4);
	}

	/**
	 * The letter is not set here, so getLetter returns null and getLetterOrder returns 0 until
	 * setLetterOrder is called.
	 */
	public NewPairGroup() {
		this.setColorR(0xff);
		this.setColorG(0xff);
		this.setColorB(0xff);
		this.setTotalBoardsStart(10);
		this.setTotalBoardsEnd(34);
		this.setBoardsPerRoundStart(2);
		this.setBoardsPerRoundEnd(4);
	}
}
