/*
 * Holds one board result of a pair match and syncs it with the web service. GetBoards fetches a
 * list by section, pair-letter order and board number. The save methods post the same JSON body to
 * two endpoints and return the server's boolean reply. The table sort is kept as an int, so Gson
 * maps it directly, and getters and setters convert it to TableSorts.
 */
package cn.com.caltano.caltano.model;

import android.content.Context;

import cn.com.caltano.caltano.R;
import cn.com.caltano.caltano.util.GsonFactory;
import cn.com.caltano.caltano.util.WebServiceFactory;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.Type;
import java.net.SocketTimeoutException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONStringer;

/**
 * Public fields named exactly as in the service JSON, so that Gson fills and reads them by name.
 */
public class BRCEditPairBoard implements Serializable {
    public String sectionID;
    public int pairLetterOrder;
    public String pairLetter;
    public int teamNS;
    public int teamEW;
    public int round;
    public int seg;
    public int tableNO;
    /**
     * Stored as the raw int code; use getTableSort and setTableSort to work with it as a
     * TableSorts value.
     */
    public int tableSort;
    public int board;
    public String declarer;
    public String contract;
    public String leadCard;
    public String result;

    public int nsScore;
    public int ewScore;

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

    public int getTeamNS() {
        return teamNS;
    }

    public void setTeamNS(int teamNS) {
        this.teamNS = teamNS;
    }

    public int getTeamEW() {
        return teamEW;
    }

    public void setTeamEW(int teamEW) {
        this.teamEW = teamEW;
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
     * Converts the stored code each time it is called; the result depends on how
     * TableSorts.getTableSort treats an unknown code.
     */
    public TableSorts getTableSort() {
        return TableSorts.getTableSort(tableSort);
    }

    /**
     * Stores only the code, so tableSort must not be null.
     */
    public void setTableSort(TableSorts tableSort) {
        this.tableSort = tableSort.getValue();
    }

    public int getBoard() {
        return board;
    }

    public void setBoard(int board) {
        this.board = board;
    }

    public String getDeclarer() {
        return declarer;
    }

    public void setDeclarer(String declarer) {
        this.declarer = declarer;
    }

    public String getContract() {
        return contract;
    }

    public void setContract(String contract) {
        this.contract = contract;
    }

    public String getLeadCard() {
        return leadCard;
    }

    public void setLeadCard(String leadCard) {
        this.leadCard = leadCard;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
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
     * Builds a short heading from localized prefix and suffix strings. For round 3, pair letter
     * "A", table 5, teams 2 and 7 and board 12 it gives round_pre 3 round_next, a space, table_pre
     * A5 table_next, a space, "2v7", two spaces, then board_pre 12 board_next. The letter and the
     * table number are joined with no separator.
     */
    public String getTitleStr(Context context){
        // The application context is used for the string lookups only.
        Context applicationContext = context.getApplicationContext();
        return applicationContext.getString(R.string.round_pre_short) + getRound() +
                applicationContext.getString(R.string.round_next_short) + " " +
                applicationContext.getString(R.string.table_pre_short) + getPairLetter() + tableNO +
                applicationContext.getString(R.string.table_next_short) + " " +
                getTeamNS() + "v" + getTeamEW() + "  " +
                applicationContext.getString(R.string.board_pre_short) + getBoard() +
                applicationContext.getString(R.string.board_next_short);
    }

    /**
     * Makes a field-by-field copy, so edits to the copy do not change the original's fields;
     * Strings are shared, which is harmless since they are immutable.
     */
    public static BRCEditPairBoard copy(BRCEditPairBoard original) {
        BRCEditPairBoard duplicate = new BRCEditPairBoard();
        duplicate.setSectionID(original.getSectionID());
        duplicate.setPairLetterOrder(original.getPairLetterOrder());
        duplicate.setPairLetter(original.getPairLetter());
        duplicate.setRound(original.getRound());
        duplicate.setSeg(original.getSeg());
        duplicate.setTeamNS(original.getTeamNS());
        duplicate.setTeamEW(original.getTeamEW());
        duplicate.setTableNO(original.getTableNO());
        // Goes through TableSorts and back to an int rather than copying the int directly.
        duplicate.setTableSort(original.getTableSort());
        duplicate.setBoard(original.getBoard());
        duplicate.setContract(original.getContract());
        duplicate.setDeclarer(original.getDeclarer());
        duplicate.setLeadCard(original.getLeadCard());
        duplicate.setResult(original.getResult());
        duplicate.setNsScore(original.getNsScore());
        duplicate.setEwScore(original.getEwScore());
        return duplicate;
    }

    /**
     * GETs the boards with the three keys as URL path segments, e.g.
     * ".../GetBRCEditPairBoards/S1/2/12". Returns null on an empty reply; network errors propagate
     * to the caller.
     */
    public static ArrayList<BRCEditPairBoard> GetBoards(String sectionID, int pairLetterOrder, int board) throws SocketTimeoutException, IOException {
        String urlSpec = WebServiceFactory.WEB_SERVICE_HOST + "GetBRCEditPairBoards/" + sectionID + "/" + pairLetterOrder + "/" + board;
        WebServiceFactory factory = new WebServiceFactory();

        String json = factory.getUrl(urlSpec);

        if (json == null || json.length() == 0) {
            return null;
        }

        Gson gson = GsonFactory.newInstance();
        // The TypeToken keeps the generic element type, so Gson builds BRCEditPairBoard objects
        // instead of maps.
        Type listType = new TypeToken<ArrayList<BRCEditPairBoard>>() {}.getType();
        return gson.fromJson(json, listType);
    }

    /**
     * Posts the editable fields as JSON. Returns false if the body cannot be built or the reply is
     * empty; otherwise returns the boolean the server sends back.
     */
    public boolean SaveBRCEditPairBoard() throws SocketTimeoutException, IOException {
        String urlSpec = WebServiceFactory.WEB_SERVICE_HOST + "SaveBRCEditPairBoard";
        JSONStringer parameters;
        try {
            // pairLetter, teamNS and teamEW are not sent; the other key fields identify the row.
            parameters = new JSONStringer().object().
                    key("sectionID").value(this.getSectionID()).
                    key("pairLetterOrder").value(this.getPairLetterOrder()).
                    key("round").value(this.getRound()).
                    key("seg").value(this.getSeg()).
                    key("tableNO").value(this.getTableNO()).
                    key("tableSort").value(this.getTableSort().getValue()).
                    key("board").value(this.getBoard()).
                    key("contract").value(this.getContract()).
                    key("declarer").value(this.getDeclarer()).
                    key("result").value(this.getResult()).
                    key("leadCard").value(this.getLeadCard()).
                    key("nsScore").value(this.getNsScore()).
                    key("ewScore").value(this.getEwScore()).
                    endObject();
        } catch (JSONException e) {
            // A JSON building error is reported as a plain failure, not thrown.
            return false;
        }

        WebServiceFactory factory = new WebServiceFactory();
        String json = factory.postUrl(urlSpec, parameters);
        if (json == null || json.length() == 0) {
            return false;
        }
        Gson gson = GsonFactory.newInstance();
        // Gson yields a Boolean, which is unboxed into the return value.
        return gson.fromJson(json, new TypeToken<Boolean>() {}.getType());
    }

    /**
     * Same body and reply handling as SaveBRCEditPairBoard, but posted to the percentage endpoint.
     */
    public boolean saveBRCPairBoardPercentage() throws SocketTimeoutException, IOException {
        String urlSpec = WebServiceFactory.WEB_SERVICE_HOST + "SaveBRCPairBoardPercentage";
        JSONStringer parameters;
        try {
            parameters = new JSONStringer().object().
                    key("sectionID").value(this.getSectionID()).
                    key("pairLetterOrder").value(this.getPairLetterOrder()).
                    key("round").value(this.getRound()).
                    key("seg").value(this.getSeg()).
                    key("tableNO").value(this.getTableNO()).
                    key("tableSort").value(this.getTableSort().getValue()).
                    key("board").value(this.getBoard()).
                    key("contract").value(this.getContract()).
                    key("declarer").value(this.getDeclarer()).
                    key("result").value(this.getResult()).
                    key("leadCard").value(this.getLeadCard()).
                    key("nsScore").value(this.getNsScore()).
                    key("ewScore").value(this.getEwScore()).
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
        return gson.fromJson(json, new TypeToken<Boolean>() {}.getType());
    }
}
