/*
 * Result of a member password reset, carried as an int code and turned back into a constant by
 * Get.
 */
package cn.com.caltano.caltano.model;

public enum ResetMemberPasswordResultCodes {
    SUCCESS(0),
    UN_SUCCESS(1),
    USERNAME_NOT_FOUND(2),
    REALNAME_WRONG(3),
    IDNO_WRONG(4),
    IS_RESETED(5);  // 密码已是重置后的密码

    private int value;
    ResetMemberPasswordResultCodes(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Any unlisted value maps to UN_SUCCESS, so this never returns null.
     */
    public static ResetMemberPasswordResultCodes Get(int value) {
        switch (value) {
            case 0:
                return SUCCESS;
            case 2:
                return USERNAME_NOT_FOUND;
            case 3:
                return REALNAME_WRONG;
            case 4:
                return IDNO_WRONG;
            case 5:
                return IS_RESETED;
            // Code 1 has no case of its own and arrives here like any unknown code, so both 1 and
            // 9 give UN_SUCCESS.
            default:
                return UN_SUCCESS;
        }
    }
}
