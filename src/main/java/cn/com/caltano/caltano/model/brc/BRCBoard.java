/*
 * One board's record at a table: contract, declarer, result, opening lead and the two sides'
 * scores. It also carries the section, pair group, round, segment, table number and table sort
 * that place the record among the others. Public fields sit behind plain getters and setters, so
 * Gson and callers can use either. equals identifies a record by its placement rather than its
 * outcome, and isComplete decides whether enough has been entered for it to count as scored.
 */
package cn.com.caltano.caltano.model.brc;

import cn.com.caltano.caltano.model.TableSorts;

import java.io.Serializable;

public class BRCBoard implements Serializable {
    private static final String TAG = "BRCBoard";

    public int board;			// 表序
    public String contract;		// 合同
    public String declarer;		// 定约人
    public String result;		// 合同结果
    public String leadCard;		// 首攻
    public int nsScore;			// 南北得分
    public int ewScore;			// 东西得分

    public int tableNO;
    /**
     * Stored as the int code so it serialises as a number; the accessors convert through
     * TableSorts.
     */
    public int tableSort;
    public String pairLetter;//组别
    public int pairLetterOrder;
    public String sectionID;
    public int round;
    public int seg;

    public String getSectionID() {
        return sectionID;
    }

    public void setSectionID(String sectionID) {
        this.sectionID = sectionID;
    }

    public int getPairLetterOrder() {
        return pairLetterOrder;
    }

    public void setPairLetterOrder(int pairLetterOrder) {
        this.pairLetterOrder = pairLetterOrder;
    }

    public String getPairLetter() {
        return pairLetter;
    }

    public void setPairLetter(String pairLetter) {
        this.pairLetter = pairLetter;
    }

    public int getRound() {
        return round;
    }

    public void setRound(int round) {
        this.round = round;
    }

    public int getSeg() {
        return seg;
    }

    public void setSeg(int seg) {
        this.seg = seg;
    }

    public int getTableNO() {
        return tableNO;
    }

    public void setTableNO(int tableNO) {
        this.tableNO = tableNO;
    }

    public TableSorts getTableSort() {
        return TableSorts.getTableSort(tableSort);
    }

    public void setTableSort(TableSorts tableSort) {
        this.tableSort = tableSort.getValue();
    }

    public int getBoard() {
        return board;
    }

    public void setBoard(int board) {
        this.board = board;
    }

    public String getContract() {
        return contract;
    }

    public void setContract(String contract) {
        this.contract = contract;
    }

    public String getDeclarer() {
        return declarer;
    }

    public void setDeclarer(String declarer) {
        this.declarer = declarer;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getLeadCard() {
        return leadCard;
    }

    public void setLeadCard(String leadCard) {
        this.leadCard = leadCard;
    }

    public int getNsScore() {
        return nsScore;
    }

    public void setNsScore(int nsScore) {
        this.nsScore = nsScore;
    }

    public int getEwScore() {
        return ewScore;
    }

    public void setEwScore(int ewScore) {
        this.ewScore = ewScore;
    }

    /**
     * Only placement fields are compared, never contract or scores. An edited copy therefore still
     * equals the stored record, and BRCBoardLab.setBoard relies on this to find the entry to
     * replace.
     */
    @Override
    public boolean equals(Object object) {
        // An object of any other class, including a subclass, is unequal. sectionID on this object
        // must be non-null for the comparison below.
        if (object.getClass() != BRCBoard.class) return false;
        BRCBoard b = (BRCBoard) object;

        return (
                (this.getSectionID().equals(b.getSectionID())) &&
                        (this.getPairLetterOrder() == b.getPairLetterOrder()) &&
                        (this.getRound() == b.getRound()) &&
                        (this.getSeg() == b.getSeg()) &&
                        (this.getTableNO() == b.getTableNO()) &&
                        (this.getTableSort() == b.getTableSort()) &&
                        (this.getBoard() == b.getBoard())
        );
    }

    /**
     * The listed special contracts, and any contract containing "%", count as complete without a
     * declarer or result. Otherwise contract, declarer and result must all be non-empty and at
     * least one score must be non-zero. For example, contract "3NT", declarer "N", result "=" with
     * both scores 0 is still incomplete. Null text fields throw NullPointerException.
     */
    public boolean isComplete() {
        if (this.getContract().equals("allPass")) return true;
        if (this.getContract().equals("cancel")) return true; // 作废
        if (this.getContract().equals("取消")) return true;  // 作废
        if (this.getContract().equals("noPlay")) return true; // 不打
        if (this.getContract().equals("adj")) return true; // 调整
        if (this.getContract().equals("avg")) return true; // 得平均分
        if (this.getContract().contains("%")) return true;
        if (
                (this.getContract().length() > 0) &&
                        (this.getDeclarer().length() > 0) &&
                        (this.getResult().length() > 0) &&
                        !((this.getNsScore() == 0) && (this.getEwScore() == 0))
                ) {
            return true;
        } else {
            return false;
        }
    }

}
