/*
 * Describes the live state of one table, identified by section, letter, table number and room
 * kind. It also tracks the installation id, entry status, online flag and current round, segment
 * and board. Enum-valued fields are stored as int codes and converted in the accessors. The
 * constructor fills every field through the setters. create() then sends all fields as one JSON
 * object to the CreateBRCTableState web service and reads the reply as a boolean.
 */
package cn.com.caltano.caltano.model.brc;

import cn.com.caltano.caltano.model.TableSorts;
import cn.com.caltano.caltano.util.GsonFactory;
import cn.com.caltano.caltano.util.WebServiceFactory;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.Serializable;
import java.net.SocketTimeoutException;

import org.json.JSONException;
import org.json.JSONStringer;

/**
 * BRC比赛时，对应于每张桌子的状态信息;
 * 通过SectionID, letter, TableNO, TableSort确定桌子.
 */
public class BRCTableState implements Serializable {

    public String sectionID;
    public int letterOrder;
    public String letter;
    public int tableNO;
    /**
     * Int code of a TableSorts value, read and written through getTableSort and setTableSort.
     */
    public int tableSort;
    // 安装id号
    public String installID;
    // 录入状态, 对应BRCTableEnterStatus
    public int enterStatus;
    // 上线下线标志
    public boolean logOnOff;
    // 当前轮次
    public int currentRound;
    // 当前分段
    public int currentSeg;
    // 当前board
    public int currentBoard;

    // 章节ID
    public String getSectionID() {
        return sectionID;
    }

    public void setSectionID(String sectionID) {
        this.sectionID = sectionID;
    }

    // 字母顺序
    public int getLetterOrder() {
        return letterOrder;
    }

    public void setLetterOrder(int letterOrder) {
        this.letterOrder = letterOrder;
    }

    // 字母
    public String getLetter() {
        return letter;
    }

    public void setLetter(String letter) {
        this.letter = letter;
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

    // 安装id号
    public String getInstallID() {
        return installID;
    }

    public void setInstallID(String installID) {
        this.installID = installID;
    }

    // 录入状态, 对应BRCTableEnterStatus
    public BRCTableEnterStatus getEnterStatus() {
        return BRCTableEnterStatus.get(this.enterStatus);
    }

    public void setEnterStatus(BRCTableEnterStatus enterStatus) {
        this.enterStatus = enterStatus.getValue();
    }

    // 上线下线标志
    public boolean isLogOnOff() {
        return this.logOnOff;
    }

    public void setLogOnOff(boolean logOnOff) {
        this.logOnOff = logOnOff;
    }

    // 当前轮次
    public int getCurrentRound() {
        return currentRound;
    }

    public void setCurrentRound(int currentRound) {
        this.currentRound = currentRound;
    }

    // 当前分段
    public int getCurrentSeg() {
        return currentSeg;
    }

    public void setCurrentSeg(int currentSeg) {
        this.currentSeg = currentSeg;
    }

    // 当前board
    public int getCurrentBoard() {
        return currentBoard;
    }

    public void setCurrentBoard(int currentBoard) {
        this.currentBoard = currentBoard;
    }

    /**
     * 初始化
     */
    public BRCTableState(String sectionID, int letterOrder, String letter,
                         int tableNO, TableSorts tableSort, String installID, BRCTableEnterStatus enterStatus,
                         boolean logOnOff, int currentRound, int currentSeg, int currentBoard) {
        // Going through the setters turns the enum arguments into int codes, so a null tableSort
        // or enterStatus throws NullPointerException here.
        setSectionID(sectionID);
        setLetterOrder(letterOrder);
        setLetter(letter);
        setTableNO(tableNO);
        setTableSort(tableSort);
        setInstallID(installID);
        setEnterStatus(enterStatus);
        setLogOnOff(logOnOff);
        setCurrentRound(currentRound);
        setCurrentSeg(currentSeg);
        setCurrentBoard(currentBoard);
    }

    /**
     * 在服务器创建BRCTableState记录
     */
    public boolean create() throws SocketTimeoutException {
        // The endpoint is the shared service host followed by the operation name.
        String urlSpec = WebServiceFactory.WEB_SERVICE_HOST + "CreateBRCTableState";

        JSONStringer jsonParams;
        try {
            // Keys match the field names. Enums travel as their int codes, obtained by converting
            // the stored code to the enum and back with getValue.
            jsonParams = new JSONStringer()
                    .object()
                    .key("sectionID")
                    .value(this.getSectionID())
                    .key("letterOrder")
                    .value(this.getLetterOrder())
                    .key("letter")
                    .value(this.getLetter())
                    .key("tableNO")
                    .value(this.getTableNO())
                    .key("tableSort")
                    .value(this.getTableSort().getValue())
                    .key("installID")
                    .value(this.getInstallID())
                    .key("enterStatus")
                    .value(this.getEnterStatus().getValue())
                    .key("logOnOff")
                    .value(this.isLogOnOff())
                    .key("currentRound")
                    .value(this.getCurrentRound())
                    .key("currentSeg")
                    .value(this.getCurrentSeg())
                    .key("currentBoard")
                    .value(this.getCurrentBoard())
                    .endObject();
        } catch (JSONException e1) {
            // A failure to build the JSON is reported as "not created" rather than thrown.
            e1.printStackTrace();
            return false;
        }

        String jsonResult;
        WebServiceFactory webService = new WebServiceFactory();
        try {
            jsonResult = webService.postUrl(urlSpec, jsonParams);
        } catch (SocketTimeoutException eTimeout) {
            throw eTimeout;
        } catch (IOException ioException) {
            ioException.printStackTrace();
            return false;
        }
        // A null or empty reply is treated as failure.
        if (jsonResult != null && jsonResult.length() != 0) {
            // 服务器返回是否创建成功
            Gson gson = GsonFactory.newInstance();
            // The server reply is a JSON boolean, for example the body "true" gives true. A body
            // that is not a boolean makes Gson throw an unchecked exception.
            return gson.fromJson(jsonResult,
                    boolean.class);
        } else {
            return false;
        }
    }
}
