/*
 * Maps codes 0, 1 and 2 to client kinds and back; getClientType returns null for any other code.
 */
package cn.com.caltano.caltano.model;

// 录入成绩的客户端类型
public enum ClientTypes {
	Android(0), IOS(1), Computer(2);

	private int value;

	public int getValue() {
		return value;
	}

	private ClientTypes(int value) {
		this.value = value;
	}

	public static ClientTypes getClientType(int value) {
		switch (value) {
		case 0:
			return Android;
		case 1:
			return IOS;
		case 2:
			return Computer;
		}
		return null;
	}
}
