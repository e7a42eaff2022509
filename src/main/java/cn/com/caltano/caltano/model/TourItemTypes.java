package cn.com.caltano.caltano.model;

/**
 * Kind of a tournament item; the codes are the same as EventTypes.
 */
public enum TourItemTypes {
	Team(0), Pair(1), Individual(2);

	private int value;

	public int getValue() {
		return value;
	}

	private TourItemTypes(int value) {
		this.value = value;
	}

	/**
	 * Returns null for an unknown value.
	 */
	public static TourItemTypes create(int value) {
		switch (value) {
		case 0:
			return Team;
		case 1:
			return Pair;
		case 2:
			return Individual;
		}
		return null;
	}
}
