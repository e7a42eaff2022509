package cn.com.caltano.caltano.model;

/**
 * Kind of contest a movement is for; the codes are the same as SectionFormats.
 */
public enum ContestTypes {
	Pair(0), Individual(1);

	private int value;

	public int getValue() {
		return value;
	}

	private ContestTypes(int value) {
		this.value = value;
	}

	/**
	 * Returns null for an unknown value.
	 */
	public static ContestTypes getContestType(int value) {
		switch (value) {
		case 0:
			return Pair;
		case 1:
			return Individual;
		}
		return null;
	}
}
