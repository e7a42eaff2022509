/*
 * Maps the integer codes of a team-entry result to enum constants and to localized message
 * strings. getType turns a code into a constant, and getContext turns a constant's stored code
 * back into text through Android string resources. Both switches key on the same numbers 0 to 19
 * that the constructor stores, so a new constant needs a matching case in each switch and a string
 * resource.
 */
package cn.com.caltano.caltano.model;

import android.content.Context;

import cn.com.caltano.caltano.R;

public enum EnterTeamResultTypes {
    Failed(0),
    Success(1),
    Captain_Member_Not_Found(2),
    Coach_Member_Not_Found(3),
    Player1_Member_Not_Found(4),
    Player2_Member_Not_Found(5),
    Player3_Member_Not_Found(6),
    Player4_Member_Not_Found(7),
    Player5_Member_Not_Found(8),
    Player6_Member_Not_Found(9),
    /**
     * Player codes go up by one per player slot: player n is 3 + n when not found and 9 + n when
     * entered in another team, so Player3 gives 6 and 12.
     */
    Player1_Is_Entered_Another_Team(10),
    Player2_Is_Entered_Another_Team(11),
    Player3_Is_Entered_Another_Team(12),
    Player4_Is_Entered_Another_Team(13),
    Player5_Is_Entered_Another_Team(14),
    Player6_Is_Entered_Another_Team(15),
    /**
     * Codes 16 to 19 report that the entry breaks the item's sex rule: men, ladies, mixed pair or
     * mixed team.
     */
    Item_Sex_Limit_Man(16),
    Item_Sex_Limit_Ladies(17),
    Item_Sex_Limit_Mix_Pair(18),
    Item_Sex_Limit_Mix_Team(19)
    ;

    /**
     * Holds the code exchanged with callers; getContext switches on this number rather than on the
     * constant itself.
     */
    private int value;
    private EnterTeamResultTypes(int value){
        this.value = value;
    }

    /**
     * Any number outside 0 to 19, negative or too large, returns Failed. An unknown code therefore
     * looks the same as code 0; for example, getType(20) gives Failed.
     */
    public static EnterTeamResultTypes getType(int value) {
        switch(value){
            case 0:
                return Failed;
            case 1:
                return Success;
            case 2:
                return Captain_Member_Not_Found;
            case 3:
                return Coach_Member_Not_Found;
            case 4:
                return Player1_Member_Not_Found;
            case 5:
                return Player2_Member_Not_Found;
            case 6:
                return Player3_Member_Not_Found;
            case 7:
                return Player4_Member_Not_Found;
            case 8:
                return Player5_Member_Not_Found;
            case 9:
                return Player6_Member_Not_Found;
            case 10:
                return Player1_Is_Entered_Another_Team;
            case 11:
                return Player2_Is_Entered_Another_Team;
            case 12:
                return Player3_Is_Entered_Another_Team;
            case 13:
                return Player4_Is_Entered_Another_Team;
            case 14:
                return Player5_Is_Entered_Another_Team;
            case 15:
                return Player6_Is_Entered_Another_Team;
            case 16:
                return Item_Sex_Limit_Man;
            case 17:
                return Item_Sex_Limit_Ladies;
            case 18:
                return Item_Sex_Limit_Mix_Pair;
            case 19:
                return Item_Sex_Limit_Mix_Team;
            default:
                return Failed;
        }
    }

    /**
     * Looks up the message through the given context's resources, so the text follows the device
     * locale. Code 0 and unmatched codes both give the enter_result_Failed string.
     */
    public String getContext(Context context) {
        switch (value) {
            case 0:
                return context.getString(R.string.enter_result_Failed);
            case 1:
                return context.getString(R.string.enter_result_Success);
            case 2:
                return context.getString(R.string.enter_result_Captain_Member_Not_Found);
            case 3:
                return context.getString(R.string.enter_result_Coach_Member_Not_Found);
            case 4:
                return context.getString(R.string.enter_result_Player1_Member_Not_Found);
            case 5:
                return context.getString(R.string.enter_result_Player2_Member_Not_Found);
            case 6:
                return context.getString(R.string.enter_result_Player3_Member_Not_Found);
            case 7:
                return context.getString(R.string.enter_result_Player4_Member_Not_Found);
            case 8:
                return context.getString(R.string.enter_result_Player5_Member_Not_Found);
            case 9:
                return context.getString(R.string.enter_result_Player6_Member_Not_Found);
            case 10:
                return context.getString(R.string.enter_result_Player1_Is_Entered_Another_Team);
            case 11:
                return context.getString(R.string.enter_result_Player2_Is_Entered_Another_Team);
            case 12:
                return context.getString(R.string.enter_result_Player3_Is_Entered_Another_Team);
            case 13:
                return context.getString(R.string.enter_result_Player4_Is_Entered_Another_Team);
            case 14:
                return context.getString(R.string.enter_result_Player5_Is_Entered_Another_Team);
            case 15:
                return context.getString(R.string.enter_result_Player6_Is_Entered_Another_Team);
            case 16:
                return context.getString(R.string.enter_result_Item_Sex_Limit_Man);
            case 17:
                return context.getString(R.string.enter_result_Item_Sex_Limit_Ladies);
            case 18:
                return context.getString(R.string.enter_result_Item_Sex_Limit_Mix_Pair);
            case 19:
                return context.getString(R.string.enter_result_Item_Sex_Limit_Mix_Team);
            default:
                return context.getString(R.string.enter_result_Failed);
        }
    }
}
