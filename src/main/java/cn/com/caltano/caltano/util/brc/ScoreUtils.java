package cn.com.caltano.caltano.util.brc;

import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import cn.com.caltano.caltano.R;

/**
 * Duplicate-bridge rules: contract strings, vulnerability by board number and scoring.
 * A contract is level + strain + "" / "x" / "xx", e.g. "4S", "3NTx", "7Hxx".
 */
public class ScoreUtils {

    public static final String[] sSuitCharArray = {"C", "D", "H", "S", "NT"};

    // Vulnerability by board % 16: '-' none, 'N' NS, 'E' EW, 'B' both (index 0 is board 16)
    private static final String VULN = "E-NEBNEB-EB-NB-N";

    private static ScoreUtils sScoreUtils;

    /**
     * Contract string -> {1, level, index into sSuitCharArray, tricks needed, doubled, redoubled}.
     * Any other string (all pass, "", adjusted scores, "NS%EW%") gets all zeros: level 0, no double.
     */
    public final Map<String, int[]> mContractMap = new HashMap<String, int[]>() {
        @Override
        public int[] get(Object key) {
            int[] value = super.get(key);
            return value != null ? value : new int[6];
        }
    };

    private ScoreUtils() {
        String[] doubles = {"", "x", "xx"};
        for (int level = 1; level <= 7; level++) {
            for (int suit = 0; suit < sSuitCharArray.length; suit++) {
                for (int d = 0; d < doubles.length; d++) {
                    mContractMap.put(level + sSuitCharArray[suit] + doubles[d],
                            new int[] {1, level, suit, level + 6, d == 1 ? 1 : 0, d == 2 ? 1 : 0});
                }
            }
        }
    }

    public static ScoreUtils get() {
        if (sScoreUtils == null) {
            sScoreUtils = new ScoreUtils();
        }
        return sScoreUtils;
    }

    private static boolean isNS(String seat) {
        return "N".equals(seat) || "S".equals(seat);
    }

    public boolean haveVuln(String seat, int boardNO) {
        char v = VULN.charAt(boardNO % 16);
        return v == 'B' || (v == 'N' && isNS(seat)) || (v == 'E' && ("E".equals(seat) || "W".equals(seat)));
    }

    /**
     * A board needs no more entry once its contract is a special (all pass, adjusted, ...) or once
     * contract, declarer and result are all set.
     */
    public boolean isComplete(String declarer, String contract, String result) {
        if (contract == null || contract.length() == 0) return false;
        if (mContractMap.get(contract)[0] == 0) return true;
        return declarer != null && declarer.length() > 0 && result != null && result.length() > 0;
    }

    /**
     * Returns {nsScore, ewScore}: the side that scores gets the positive total, the other 0.
     * Both are 0 for all pass, a special contract, or a missing declarer or result.
     */
    public int[] ScoringNSEW(int boardNO, String declarer, String contract, String result) {
        int[] scores = new int[2];
        int[] c = mContractMap.get(contract);
        Integer over = ResultUtils.parseResult(result);
        if (c[0] == 0 || over == null || declarer == null || declarer.length() == 0) return scores;

        int level = c[1];
        int mult = c[5] == 1 ? 4 : (c[4] == 1 ? 2 : 1);
        boolean vul = haveVuln(declarer, boardNO);
        int score;
        if (over >= 0) {
            int trickValue = c[2] < 2 ? 20 : 30;
            int trickScore = (trickValue * level + (c[2] == 4 ? 10 : 0)) * mult;
            score = trickScore + (trickScore >= 100 ? (vul ? 500 : 300) : 50);
            if (level == 6) score += vul ? 750 : 500;
            if (level == 7) score += vul ? 1500 : 1000;
            if (mult > 1) score += 25 * mult;
            score += over * (mult == 1 ? trickValue : (vul ? 100 : 50) * mult);
        } else {
            int down = -over;
            if (mult == 1) {
                score = down * (vul ? 100 : 50);
            } else {
                score = (vul ? 300 * down - 100 : Math.max(200 * down - 100, 300 * down - 400)) * mult / 2;
            }
        }
        // Made: the declarer's side scores; down: the defenders score.
        scores[isNS(declarer) == (over >= 0) ? 0 : 1] = score;
        return scores;
    }

    /**
     * Shows the score of the side that scored, e.g. "NS 420", or nothing when both are 0.
     */
    public void setScoreView(int nsScore, int ewScore, TextView scoreText) {
        if (nsScore != 0) {
            scoreText.setText(scoreText.getContext().getString(R.string.ns) + " " + nsScore);
        } else if (ewScore != 0) {
            scoreText.setText(scoreText.getContext().getString(R.string.ew) + " " + ewScore);
        } else {
            scoreText.setText("");
        }
    }
}
