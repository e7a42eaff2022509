/*
 * Maps the integer result code of an add-partner request onto enum constants; unlike the similar
 * organisation codes, unknown values yield null.
 */
package cn.com.caltano.caltano.model;

public enum AddNewPartnerResultCodes {
    Success(0),
    Unsuccess(1),
    MemberNOError(3),
    OutofMaxPartners(4),
    Exist(5);

    private int value;
    AddNewPartnerResultCodes(int value) {
        this.value = value;
    }

    /**
     * Callers must handle null for codes 2, 6 and any other value not listed.
     */
    public static AddNewPartnerResultCodes newInstance(int value){
        switch (value){
            case 0:
                return Success;
            case 1:
                return Unsuccess;
            case 3:
                return MemberNOError;
            case 4:
                return OutofMaxPartners;
            case 5:
                return Exist;
            default:
                return null;
        }
    }
}
