/*
 * Holds one table's assignment for a match: section, round and segment, table number and pair
 * letter, room kind, and the boards to play, given either as a low–high range or as a custom comma
 * list. It also holds the teams and players on each side. The room kind is kept as an int code and
 * converted to and from TableSorts in the accessors, so the stored fields stay plain values for
 * Gson. The three string methods build display labels from these fields through
 * application-context resources. BRCTableInfoLab keeps the current instance and
 * BRCTableInfoJSONSerializer persists it.
 */
package cn.com.caltano.caltano.model.brc;

import android.content.Context;

import cn.com.caltano.caltano.R;
import cn.com.caltano.caltano.model.TableSorts;

import java.io.Serializable;

/**
 * BRC比赛时，对应于每张桌子的信息：
 * SectionID, RoundNO, SegNO,
 * TableNO, letter, TableSort, 牌号范围及对阵双方
 */
public class BRCTableInfo implements Serializable {

    private static final String TAG = "BRCTableInfo";

    public String sectionID;
    public int round;
    public int seg;
    public int tableNO;
    public String pairLetter;
    public int pairLetterOrder;
    /**
     * Stores TableSorts.getValue() rather than the enum. getTableSort converts the code back on
     * each call, and setTableSort with null throws NullPointerException.
     */
    public int tableSort;
    /**
     * lowBoard and highBoard form the board range shown as "low-high". They are used for display
     * only when customBoards is blank.
     */
    public int lowBoard;
    public int highBoard;
    /**
     * Comma-separated board numbers. When it holds anything other than whitespace it replaces the
     * low–high range in getShortString.
     */
    public String customBoards;
    public int teamNS;
    public int teamEW;
    // 对阵双方队名
    public String teamNSName;
    public String teamEWName;
    // 对阵双方选手
    public String playerNName;
    public String playerSName;
    public String playerEName;
    public String playerWName;
    // 对阵选手编号
    public String playerNMemberNO;
    public String playerSMemberNO;
    public String playerEMemberNO;
    public String playerWMemberNO;

    // 章节ID
    public String getSectionID() {
        return sectionID;
    }

    public void setSectionID(String sectionID) {
        this.sectionID = sectionID;
    }

    // 内部信息, 字母序号
    public int getPairLetterOrder() {
        return pairLetterOrder;
    }

    public void setPairLetterOrder(int pairLetterOrder) {
        this.pairLetterOrder = pairLetterOrder;
    }

    // 对阵方字母
    public String getPairLetter() {
        return pairLetter;
    }

    public void setPairLetter(String pairLetter) {
        this.pairLetter = pairLetter;
    }

    // 轮次
    public int getRound() {
        return round;
    }

    public void setRound(int round) {
        this.round = round;
    }

    // 分段
    public int getSeg() {
        return seg;
    }

    public void setSeg(int seg) {
        this.seg = seg;
    }

    // 桌次
    public int getTableNO() {
        return tableNO;
    }

    public void setTableNO(int tableNO) {
        this.tableNO = tableNO;
    }

    // 开闭类型
    public TableSorts getTableSort() {
        return TableSorts.getTableSort(this.tableSort);
    }

    public void setTableSort(TableSorts tableSort) {
        this.tableSort = tableSort.getValue();
    }

    // 对阵南北队
    public int getTeamNS() {
        return teamNS;
    }

    public void setTeamNS(int teamNS) {
        this.teamNS = teamNS;
    }

    // 对阵东西队
    public int getTeamEW() {
        return teamEW;
    }

    public void setTeamEW(int teamEW) {
        this.teamEW = teamEW;
    }

    // 此房间对应第一副牌
    public int getLowBoard() {
        return lowBoard;
    }

    public void setLowBoard(int lowBoard) {
        this.lowBoard = lowBoard;
    }

    // 此房间对应最后一副牌
    public int getHighBoard() {
        return highBoard;
    }

    public void setHighBoard(int highBoard) {
        this.highBoard = highBoard;
    }

    // 自定义盘号，以逗号分隔；非空时代替LowBoard-HighBoard的范围，为null时返回空串
    public String getCustomBoards() {
        // Mapping null to "" lets callers call trim() and split() without a null check.
        if (customBoards == null) {
            return "";
        }
        return customBoards;
    }

    public void setCustomBoards(String customBoards) {
        this.customBoards = customBoards;
    }

    // 南北队名
    public String getTeamNSName() {
        return teamNSName;
    }

    public void setTeamNSName(String teamNSName) {
        this.teamNSName = teamNSName;
    }

    // 东西队名
    public String getTeamEWName() {
        return teamEWName;
    }

    public void setTeamEWName(String teamEWName) {
        this.teamEWName = teamEWName;
    }

    // 北家选手编号
    public String getPlayerNMemberNO() {
        return playerNMemberNO;
    }

    public void setPlayerNMemberNO(String playerNMemberNO) {
        this.playerNMemberNO = playerNMemberNO;
    }

    // 南家选手编号
    public String getPlayerSMemberNO() {
        return playerSMemberNO;
    }

    public void setPlayerSMemberNO(String playerSMemberNO) {
        this.playerSMemberNO = playerSMemberNO;
    }

    // 东家选手编号
    public String getPlayerEMemberNO() {
        return playerEMemberNO;
    }

    public void setPlayerEMemberNO(String playerEMemberNO) {
        this.playerEMemberNO = playerEMemberNO;
    }

    // 西家选手编号
    public String getPlayerWMemberNO() {
        return playerWMemberNO;
    }

    public void setPlayerWMemberNO(String playerWMemberNO) {
        this.playerWMemberNO = playerWMemberNO;
    }

    // 北家选手
    public String getPlayerNName() {
        return playerNName;
    }

    public void setPlayerNName(String playerNName) {
        this.playerNName = playerNName;
    }

    // 南家选手
    public String getPlayerSName() {
        return playerSName;
    }

    public void setPlayerSName(String playerSName) {
        this.playerSName = playerSName;
    }

    // 东家选手
    public String getPlayerEName() {
        return playerEName;
    }

    public void setPlayerEName(String playerEName) {
        this.playerEName = playerEName;
    }

    // 西家选手
    public String getPlayerWName() {
        return playerWName;
    }

    public void setPlayerWName(String playerWName) {
        this.playerWName = playerWName;
    }

    /**
     * Builds "round or segment label, teams, boards". For example, with seg 0, round 2, teamNS 5,
     * teamEW 7, lowBoard 1 and highBoard 8 the result is round_pre_short + "2" + round_next_short
     * + "  5v7  " + board_pre_short + "1-8" + board_next_short.
     */
    public String getShortString(Context context) {
        // Resources are read through the application context obtained from the caller's context.
        Context appContext = context.getApplicationContext();
        String shortStr = "";
        // The same rule as BRCRoundSeg.getDisplayStr: seg 0 shows the round, anything else shows
        // only the segment.
        if (this.seg == 0) {
            shortStr += appContext.getString(R.string.round_pre_short) + this.getRound() + appContext.getString(R.string.round_next_short);
        } else {
            shortStr += appContext.getString(R.string.seg_pre_short) + this.getSeg() + appContext.getString(R.string.seg_next_short);
        }
        shortStr += "  " + this.getTeamNS() + "v" + this.getTeamEW();
        // trim() makes a whitespace-only list count as no custom boards, so the range is shown.
        if (this.getCustomBoards().trim().length() == 0) {
            shortStr += "  " + appContext.getString(R.string.board_pre_short)
                    + this.getLowBoard() + "-" + this.getHighBoard()
                    + appContext.getString(R.string.board_next_short);
        } else {
            // In the custom case only the number of entries is shown, not the numbers themselves.
            // For example, "3,5,9" shows 3. String.split drops trailing empty entries, so "3,5,"
            // also counts 2. This branch is preceded by one space rather than the two used in the
            // range branch.
            String[] boardNOs = this.getCustomBoards().split(",");
            shortStr += " " + appContext.getString(R.string.board_pre_short)
                    + boardNOs.length + appContext.getString(R.string.board_next_short);
        }
        return shortStr;
    }

    /**
     * Returns only the round or segment prefix of getShortString, using the same seg-0 rule.
     */
    public String getRoundString(Context context) {
        Context appContext = context.getApplicationContext();
        String shortStr = "";
        if (this.seg == 0) {
            shortStr += appContext.getString(R.string.round_pre_short) + this.getRound() + appContext.getString(R.string.round_next_short);
        } else {
            shortStr += appContext.getString(R.string.seg_pre_short) + this.getSeg() + appContext.getString(R.string.seg_next_short);
        }
        return shortStr;
    }

    /**
     * Joins the pair letter and table number, for example "A" and 3 give "A3", then appends the
     * open or closed room label. Other sorts get no suffix. A null pair letter is concatenated as
     * the text "null".
     */
    public String getTableNOString(Context context) {
        Context appContext = context.getApplicationContext();
        String tableNOStr = this.getPairLetter() + this.getTableNO();
        if (this.getTableSort() == TableSorts.OPEN) {
            tableNOStr += " " + appContext.getString(R.string.open_room);
        }
        if (this.getTableSort() == TableSorts.CLOSED) {
            tableNOStr += " " + appContext.getString(R.string.closed_room);
        }
        return tableNOStr;
    }
}
