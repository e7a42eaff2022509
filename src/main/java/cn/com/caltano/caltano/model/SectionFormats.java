/*
 * Format of a section with int codes 0 to 4; getSectionFormats turns a code back into a constant.
 */
package cn.com.caltano.caltano.model;

public enum SectionFormats {
	/**
	 * Codes 0 and 1 match ContestTypes' Pair and Individual.
	 */
	Pair(0), Individual(1), RoundRobin(2), SwissTeam(3), Knockout(4);

	private int value;

	public int getValue() {
		return value;
	}

	private SectionFormats(int value) {
		this.value = value;
	}

	/**
	 * Returns null for an unknown value.
	 */
	public static SectionFormats getSectionFormats(int value) {
		switch (value) {
		case 0:
			return Pair;
		case 1:
			return Individual;
		case 2:
			return RoundRobin;
		case 3:
			return SwissTeam;
		case 4:
			return Knockout;
		}
		return null;
	}
}
