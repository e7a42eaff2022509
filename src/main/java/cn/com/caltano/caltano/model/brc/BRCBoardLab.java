/*
 * Holds the single in-memory list of boards, loaded through BRCBoardJSONSerializer on first access
 * and written back only when saveBoards is called. Lookups go by board number and replacement goes
 * by BRCBoard.equals. Completeness here comes from ScoreUtils checking declarer, contract and
 * result, not from BRCBoard.isComplete. getBoards returns the live list, so changes made through
 * it are saved as well.
 */
package cn.com.caltano.caltano.model.brc;

import android.content.Context;

import cn.com.caltano.caltano.util.brc.ScoreUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class BRCBoardLab {
    private static final String TAG = "BRCBoardLab";

    private ArrayList<BRCBoard> mBoards;
    private BRCBoardJSONSerializer mJSONSerializer;

    private static BRCBoardLab sBRCBoardLab;
    /**
     * An IO failure other than a missing file is logged and leaves an empty list.
     */
    private BRCBoardLab(Context context) {
        mJSONSerializer = new BRCBoardJSONSerializer(context);
        try {
            mBoards = mJSONSerializer.loadBoards();
        } catch (IOException ex) {
            ex.printStackTrace();
            mBoards = new ArrayList<BRCBoard>();
        }

    }

    /**
     * Only the first caller's context is used, and it serves all later file access.
     */
    public static BRCBoardLab get(Context context) {
        if (sBRCBoardLab == null) {
            sBRCBoardLab = new BRCBoardLab(context);
        }
        return sBRCBoardLab;
    }

    /**
     * Returns the first board in list order that ScoreUtils reports as incomplete. If every board
     * is complete or the list is empty, it returns null.
     */
    public BRCBoard getFirstBoard() {
        for (BRCBoard b : mBoards) {
            boolean isComplete = ScoreUtils.get().isComplete(b.getDeclarer(), b.getContract(), b.getResult());
            if (isComplete == false)
                return b;
        }

        return null;
    }

    /**
     * Linear search for the first board with this number, returning -1 when there is none.
     */
    private int getBoardIndex(int boardNO) {
        for (int i = 0; i < mBoards.size(); i++) {
            BRCBoard b = mBoards.get(i);
            if (b.getBoard() == boardNO)
                return i;
        }

        return -1;
    }

    public BRCBoard getBoard(int boardNO) {
        for (BRCBoard b : mBoards) {
            if (b.getBoard() == boardNO)
                return b;
        }

        return null;
    }

    /**
     * Every stored board equal to the argument is replaced. If none matches, nothing is added.
     */
    public void setBoard(BRCBoard board) {
        for (int i = 0; i < mBoards.size(); i++ ) {
            BRCBoard b = mBoards.get(i);
            if (b.equals(board))
                mBoards.set(i, board);
        }
    }

    /**
     * Scans from the board with this number to the end, then wraps from the start to just before
     * it, and returns the first incomplete board. The given board itself is checked first. With
     * boards 1 to 4, current board 3, and only board 1 incomplete, the scan checks 3 and 4, then
     * 1, and returns 1.
     */
    public BRCBoard getNextBoard (int boardNO) {
        if (mBoards.isEmpty()) {
            return null;
        }
        int index = getBoardIndex(boardNO);
        int nextIndex;
        if((index + 1) < mBoards.size()) {
            nextIndex = index + 1;
        } else {
            nextIndex = (index + 1) % mBoards.size();
        }

        // 从当前表开始向后查找未完成的表，找不到再从头查找
        for ( int i = index; i < mBoards.size(); i++) {
            BRCBoard b = mBoards.get(i);
            boolean complete = ScoreUtils.get().isComplete(b.getDeclarer(), b.getContract(), b.getResult());
            if (!complete) {
                return b;
            }
        }

        for ( int i = 0; i < index; i++) {
            BRCBoard b = mBoards.get(i);
            boolean complete = ScoreUtils.get().isComplete(b.getDeclarer(), b.getContract(), b.getResult());

            if (!complete) {
                return b;
            }
        }

        return null;
    }

    public List<BRCBoard> getBoards() {
        return mBoards;
    }

    public void setBoards(ArrayList<BRCBoard> boards) {
        mBoards = boards;
    }

    /**
     * Save failures are logged and reported as false instead of being thrown.
     */
    public boolean saveBoards() {
        try {
            mJSONSerializer.saveBoards(mBoards);
            return true;
        } catch (IOException ex) {
            ex.printStackTrace();
            return false;
        }
    }

}
