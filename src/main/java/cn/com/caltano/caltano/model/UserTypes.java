/*
 * Maps the server's numeric user-type codes 1 to 5 to named constants and back. GetUserType
 * returns null for any other code. toString yields the bare number, so formatting a constant as a
 * string prints its code.
 */
package cn.com.caltano.caltano.model;

// 用户类型
// 1=会协，2=区协，3=俱乐部，4=会员，5=临时管理员
public enum UserTypes {
    CCBA(1),
    UNION(2),
    CLUB(3),
    MEMBER(4),
    TEMP_TOUR_MENAGER(5);

    private int value;

    public int getValue() {
        return value;
    }

    private UserTypes(int value) {
        this.value = value;
    }

    public static UserTypes GetUserType(int value) {
        switch (value) {
            case 1:
                return CCBA;
            case 2:
                return UNION;
            case 3:
                return CLUB;
            case 4:
                return MEMBER;
            case 5:
                return TEMP_TOUR_MENAGER;
            default:
                return null;
        }
    }

    @Override
    public String toString() {
        return "" + value;
    }

}
