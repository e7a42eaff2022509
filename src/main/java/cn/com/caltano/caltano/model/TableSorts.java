package cn.com.caltano.caltano.model;

import com.google.gson.annotations.SerializedName;

/**
 * The room of a table: NONE for pair and individual sections, OPEN or CLOSED for team sections.
 * The serialized names let Gson read the int value into an enum-typed field (BRCRoundMonitor).
 */
public enum TableSorts {
	@SerializedName("0") NONE(0),
	@SerializedName("1") OPEN(1),
	@SerializedName("2") CLOSED(2);

	private int value;

	public int getValue() {
		return value;
	}

	private TableSorts(int value) {
		this.value = value;
	}

	/**
	 * Any value other than 1 or 2 gives NONE.
	 */
	public static TableSorts getTableSort(int value) {
		switch (value) {
		case 1:
			return OPEN;
		case 2:
			return CLOSED;
		default:
			return NONE;
		}
	}
}
