package cn.com.caltano.caltano.model;

/**
 * Master-point category of a tournament item.
 */
public enum MasterPointTypes {
	None(0), Silver(1), Red(2), Gold(3);

	private int value;

	public int getValue() {
		return value;
	}

	private MasterPointTypes(int value) {
		this.value = value;
	}

	/**
	 * An unknown value gives None, as WinnerCountTypes.create does.
	 */
	public static MasterPointTypes create(int value) {
		switch (value) {
		case 1:
			return Silver;
		case 2:
			return Red;
		case 3:
			return Gold;
		}
		return None;
	}
}
