/*
 * Names how many winners a result has, with codes 0, 1 and 2. create maps a code back to its
 * constant and falls back to None for any other value, so it never returns null.
 */
package cn.com.caltano.caltano.model;

public enum  WinnerCountTypes {
    None(0),		// 无获奖
    SingleWinner(1),	// 单获奖
    DoubleWinner(2);	// 双获奖


    private int value;

    public int getValue() {
        return value;
    }

    WinnerCountTypes(int value) {
        this.value = value;
    }

    public static WinnerCountTypes create (int value) {
        switch (value) {
            case 0:
                return None;
            case 1:
                return SingleWinner;
            case 2:
                return DoubleWinner;
        }

        return None;
    }

}
