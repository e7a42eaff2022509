/*
 * Turns the integer reply code of a member-number check into an outcome, with each constant's
 * number matching the code that selects it.
 */
package cn.com.caltano.caltano.model.brc;

/**
 * The reply of BRCCheckMemberNO.
 */
public enum MemberNOCheckResults {
    Unsuccess(0),
    Success(1),
    NotFound(2),
    InBlackList(3);

    private int value;

    private MemberNOCheckResults(int value) {
        this.value = value;
    }

    public static MemberNOCheckResults get(int value) {
        switch (value) {
            case 1:
                return Success;
            case 2:
                return NotFound;
            case 3:
                return InBlackList;
            // Any code other than 1 to 3, including 0 and unknown codes, yields Unsuccess rather
            // than null.
            default:
                return Unsuccess;
        }
    }
}
