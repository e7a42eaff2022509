package cn.com.caltano.caltano.model;

/**
 * Whether the tables of a section may play: NONE before the start, START while playing,
 * FINISH after the end. The value is the position in R.array.brc_state_types.
 */
public enum BRCStateTypes {
	NONE(0), START(1), FINISH(2);

	private int value;

	public int getValue() {
		return value;
	}

	private BRCStateTypes(int value) {
		this.value = value;
	}

	/**
	 * Returns null for an unknown value.
	 */
	public static BRCStateTypes getStateType(int value) {
		switch (value) {
		case 0:
			return NONE;
		case 1:
			return START;
		case 2:
			return FINISH;
		}
		return null;
	}
}
