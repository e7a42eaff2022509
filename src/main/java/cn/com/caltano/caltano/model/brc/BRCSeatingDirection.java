/*
 * Records a seat by pair letter, table number and direction string. getDirectionStr turns the
 * direction into a home or visiting team label according to the room kind: in the open room NS is
 * home and EW is visiting, and in the closed room the roles are swapped. Any other table sort
 * returns the stored direction unchanged. The value is built once through the constructor and can
 * be changed through the setters.
 */
package cn.com.caltano.caltano.model.brc;

import android.content.Context;

import cn.com.caltano.caltano.R;
import cn.com.caltano.caltano.model.TableSorts;

import java.io.Serializable;

public class BRCSeatingDirection implements Serializable {

    private static final String TAG = "BRCSeatingDirection";

    private static final String sDirection_NS = "NS";
    private static final String sDirection_EW = "EW";
    private static final String sDirection_N = "N";
    private static final String sDirection_S = "S";
    private static final String sDirection_E = "E";
    private static final String sDirection_W = "W";

    public String letter;
    public int tableNO;
    public String direction;

    public String getLetter() {
        return letter;
    }

    public void setLetter(String letter) {
        this.letter = letter;
    }

    public int getTableNO() {
        return tableNO;
    }

    public void setTableNO(int tableNO) {
        this.tableNO = tableNO;
    }

    public String getDirection() {
        return direction;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    /**
     * Only the exact strings "NS" and "EW" map to team labels. Single seats such as "N" or "E"
     * yield an empty string in open and closed rooms. A null direction throws NullPointerException
     * in those two branches but is returned as is for other sorts, because equals is called on the
     * stored value.
     */
    public String getDirectionStr(TableSorts tableSort, Context context) {
        // 开台室, NS对应home_team_short
        if (tableSort == TableSorts.OPEN) {
            if (this.getDirection().equals(sDirection_NS)) {
                return context.getString(R.string.home_team_short);
            } else if (this.getDirection().equals(sDirection_EW)) {
                return context.getString(R.string.visit_team_short);
            } else {
                return "";
            }
        // 闭台室, EW对应home_team_short
        } else if(tableSort == TableSorts.CLOSED){ //CLOSED
            if (this.getDirection().equals(sDirection_EW)) {
                return context.getString(R.string.home_team_short);
            } else if (this.getDirection().equals(sDirection_NS)) {
                return context.getString(R.string.visit_team_short);
            } else {
                return "";
            }
        } else { // 其他房间，方向直接返回，不转换
            // Room kinds other than OPEN and CLOSED have no home or visiting mapping, so the raw
            // direction is the label.
            return this.getDirection();
        }
    }

    public BRCSeatingDirection(String letter, int tableNO, String direction) {
        this.letter = letter;
        this.tableNO = tableNO;
        this.direction = direction;
    }
}
