/*
 * Holds the pair penalty for one board position and loads or stores it through the web service.
 * Get posts the key fields and returns one parsed penalty or null. savePenalty posts the keys
 * together with the penalty type and the four BigDecimal amounts, and returns the server's boolean
 * reply. The type field selects between the match-point and percentage forms defined by the two
 * constants.
 */
package cn.com.caltano.caltano.model;

import cn.com.caltano.caltano.util.GsonFactory;
import cn.com.caltano.caltano.util.WebServiceFactory;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.Serializable;
import java.math.BigDecimal;
import java.net.SocketTimeoutException;

import org.json.JSONException;
import org.json.JSONStringer;

public class BRCEditPairPenalty implements Serializable {

    private static final String TAG = "BRCEditPairPenalty";
    public String sectionID;
    public int pairLetterOrder;
    public int round;
    public int seg;
    public int tableNO;
    public int tableSort;
    public int board;

    /**
     * Expected to be sPENALTY_TYPE_MATCHPOINT (0) or sPENALTY_TYPE_PERCENTAGE (1).
     */
    public int pairPenaltyMPType;
    /**
     * BigDecimal keeps decimal penalty values exact.
     */
    public BigDecimal pairPenaltyMPNS;
    public BigDecimal pairPenaltyMPEW;

    public BigDecimal pairPenaltyMPPercentageNS;
    public BigDecimal pairPenaltyMPPercentageEW;

    /**
     * 配对罚分（比赛直接输入百分数罚分）
     */
    public static final int sPENALTY_TYPE_PERCENTAGE = 1;
    /**
     * 配对罚分（比赛使用记分系统时输入对应数值的罚分）
     */
    public static final int sPENALTY_TYPE_MATCHPOINT = 0;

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

    /**
     * Converts the stored int code on each call, as the board class does.
     */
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

    public int getPairPenaltyMPType() {
        return pairPenaltyMPType;
    }

    public void setPairPenaltyMPType(int pairPenaltyMPType) {
        this.pairPenaltyMPType = pairPenaltyMPType;
    }

    public BigDecimal getPairPenaltyMPNS() {
        return pairPenaltyMPNS;
    }

    public void setPairPenaltyMPNS(BigDecimal pairPenaltyMPNS) {
        this.pairPenaltyMPNS = pairPenaltyMPNS;
    }

    public BigDecimal getPairPenaltyMPEW() {
        return pairPenaltyMPEW;
    }

    public void setPairPenaltyMPEW(BigDecimal pairPenaltyMPEW) {
        this.pairPenaltyMPEW = pairPenaltyMPEW;
    }

    public BigDecimal getPairPenaltyMPPercentageNS() {
        return pairPenaltyMPPercentageNS;
    }

    public void setPairPenaltyMPPercentageNS(BigDecimal pairPenaltyMPPercentageNS) {
        this.pairPenaltyMPPercentageNS = pairPenaltyMPPercentageNS;
    }

    public BigDecimal getPairPenaltyMPPercentageEW() {
        return pairPenaltyMPPercentageEW;
    }

    public void setPairPenaltyMPPercentageEW(BigDecimal pairPenaltyMPPercentageEW) {
        this.pairPenaltyMPPercentageEW = pairPenaltyMPPercentageEW;
    }

    /**
     * Identifies the penalty by section, pair-letter order, round, segment, table, table sort and
     * board. Returns null if the JSON cannot be built or the reply is empty; IO errors are thrown.
     */
    public static BRCEditPairPenalty Get(String sectionID, int pairLetterOrder, int round, int seg, int tableNO, TableSorts tableSort, int board) throws SocketTimeoutException, IOException {
        String urlSpec = WebServiceFactory.WEB_SERVICE_HOST + "GetBRCEditPairPenalty";
        JSONStringer parameters;
        try {
            parameters = new JSONStringer().object().
                    key("sectionID").value(sectionID).
                    key("pairLetterOrder").value(pairLetterOrder).
                    key("round").value(round).
                    key("seg").value(seg).
                    key("tableNO").value(tableNO).
                    key("tableSort").value(tableSort.getValue()).
                    key("board").value(board).
                    endObject();
        } catch (JSONException e) {
            return null;
        }
        WebServiceFactory factory = new WebServiceFactory();
        String json = factory.postUrl(urlSpec, parameters);
        if (json == null || json.length() == 0) {
            return null;
        }

        Gson gson = GsonFactory.newInstance();
        // The reply is parsed as a single object, not as a list.
        return gson.fromJson(json, new TypeToken<BRCEditPairPenalty>() {}.getType());
    }

    /**
     * Posts the whole penalty to SetBRCPairPenalty; returns false on a JSON error or an empty
     * reply, otherwise returns the server's boolean.
     */
    public boolean savePenalty() throws SocketTimeoutException, IOException {
        String urlSpec = WebServiceFactory.WEB_SERVICE_HOST + "SetBRCPairPenalty";
        JSONStringer parameters;
        try {
            // The NS match-point value is sent as its string form, while the EW and percentage
            // values are passed as BigDecimal objects.
            parameters = new JSONStringer().object().
                    key("sectionID").value(this.getSectionID()).
                    key("pairLetterOrder").value(this.getPairLetterOrder()).
                    key("round").value(this.getRound()).
                    key("seg").value(this.getSeg()).
                    key("tableNO").value(this.getTableNO()).
                    key("tableSort").value(this.getTableSort().getValue()).
                    key("board").value(this.getBoard()).
                    key("pairPenaltyMPType").value(this.getPairPenaltyMPType()).
                    key("pairPenaltyMPNS").value(this.getPairPenaltyMPNS().toString()).
                    key("pairPenaltyMPEW").value(this.getPairPenaltyMPEW()).
                    key("pairPenaltyMPPercentageNS").value(this.getPairPenaltyMPPercentageNS()).
                    key("pairPenaltyMPPercentageEW").value(this.getPairPenaltyMPPercentageEW()).
                    endObject();
        } catch (JSONException e) {
            return false;
        }
        WebServiceFactory factory = new WebServiceFactory();
        String json = factory.postUrl(urlSpec, parameters);
        if (json == null || json.length() == 0) {
            return false;
        }

        Gson gson = GsonFactory.newInstance();
        // The parsed Boolean is unboxed into the return value.
        return gson.fromJson(json, new TypeToken<Boolean>() {}.getType());
    }
}
