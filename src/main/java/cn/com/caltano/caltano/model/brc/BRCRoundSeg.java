/*
 * Holds a round number and a segment number as one serializable value. equals compares both fields
 * and requires the exact BRCRoundSeg class. getDisplayStr turns the pair into a short localized
 * label, using the round when seg is 0 and the segment otherwise.
 */
package cn.com.caltano.caltano.model.brc;

import android.content.Context;

import cn.com.caltano.caltano.R;

import java.io.Serializable;

/**
 * 轮次分段的结构体，包含轮次round和分段seg
 */
public class BRCRoundSeg implements Serializable {

    private static final String TAG = "BRCRoundSeg";

    /**
     * Plain public fields, so callers may set them directly as well as through the accessors.
     */
    public int round;
    public int seg;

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

    /*
     * 重载equals方法
     */
    @Override
    public boolean equals(Object obj) {
        // The class must match exactly, so a subclass instance (or null) never equals a
        // BRCRoundSeg. Both round and seg must match.
        if (obj != null && obj.getClass() == BRCRoundSeg.class) {
            BRCRoundSeg bRSObj = (BRCRoundSeg) obj;
            if (bRSObj.getRound() == this.getRound()
                    && bRSObj.getSeg() == this.getSeg()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 返回当前轮次,分段显示字符串
     */
    public String getDisplayStr(Context context) {
        String displayStr;
        // A seg of 0 means only the round is shown. For example, round 3 with seg 0 gives
        // round_pre_short + "3" + round_next_short, while round 3 with seg 2 gives seg_pre_short +
        // "2" + seg_next_short and the round number does not appear.
        if (this.getSeg() == 0) {
            displayStr = context.getString(R.string.round_pre_short) + this.getRound() + context.getString(R.string.round_next_short);
        } else {
            displayStr = context.getString(R.string.seg_pre_short) + this.getSeg() + context.getString(R.string.seg_next_short);
        }
        return displayStr;
    }
}
