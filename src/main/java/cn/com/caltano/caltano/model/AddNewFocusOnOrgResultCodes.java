/*
 * Maps the integer result code of an add-focused-organisation request onto enum constants; code 2
 * and any unknown code map to Unsuccess.
 */
package cn.com.caltano.caltano.model;

public enum AddNewFocusOnOrgResultCodes {
    Success(0),
    Unsuccess(1),
    OrgNonExist(3),
    OutofMaxFocusOnOrgs(4);

    private int value;
    AddNewFocusOnOrgResultCodes(int value) {
        this.value = value;
    }

    /**
     * Turns a server code into a constant, e.g. 3 gives OrgNonExist and 2 gives Unsuccess.
     */
    public static AddNewFocusOnOrgResultCodes newInstance(int value){
        switch (value){
            case 0:
                return Success;
            case 1:
                return Unsuccess;
            case 3:
                return OrgNonExist;
            case 4:
                return OutofMaxFocusOnOrgs;
            default:
                return Unsuccess;
        }
    }
}
