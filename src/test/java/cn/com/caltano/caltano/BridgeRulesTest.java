/*
 * Checks the bridge rules against fixed boards: vulnerability by board number, duplicate scores
 * for made, defeated, doubled and redoubled contracts, when a result counts as complete, round
 * equality, and building an opening-lead card from suit and rank.
 */
package cn.com.caltano.caltano;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import cn.com.caltano.caltano.model.brc.BRCRoundSeg;
import cn.com.caltano.caltano.util.brc.ContractUtils;
import cn.com.caltano.caltano.util.brc.LeadUtils;
import cn.com.caltano.caltano.util.brc.ScoreUtils;

/** The table terminal's bridge rules (util.brc). */
public class BridgeRulesTest {

    private final ScoreUtils rules = ScoreUtils.get();

    /**
     * Nets the two sides: index 0 of ScoringNSEW's array is North-South and index 1 is East-West,
     * so a positive value is won by North-South and a negative one by East-West.
     */
    private int ns(int board, String declarer, String contract, String result) {
        int[] s = rules.ScoringNSEW(board, declarer, contract, result);
        return s[0] - s[1];
    }

    @Test
    public void vulnerabilityFollowsTheSixteenBoardCycle() {
        // Boards 1 to 16 are grouped as none vulnerable, North-South, East-West and both; board 18
        // then shows that the cycle repeats, matching board 2.
        String none = "1 8 11 14", ns = "2 5 12 15", ew = "3 6 9 16", all = "4 7 10 13";
        for (String b : none.split(" ")) assertFalse(rules.haveVuln("N", Integer.parseInt(b)) || rules.haveVuln("E", Integer.parseInt(b)));
        for (String b : ns.split(" ")) assertTrue(rules.haveVuln("S", Integer.parseInt(b)) && !rules.haveVuln("W", Integer.parseInt(b)));
        for (String b : ew.split(" ")) assertTrue(!rules.haveVuln("N", Integer.parseInt(b)) && rules.haveVuln("E", Integer.parseInt(b)));
        for (String b : all.split(" ")) assertTrue(rules.haveVuln("N", Integer.parseInt(b)) && rules.haveVuln("W", Integer.parseInt(b)));
        assertEquals(rules.haveVuln("N", 2), rules.haveVuln("N", 18));
    }

    @Test
    public void madeContractsScorePartScoresGamesAndSlams() {
        // Standard duplicate scoring: 2S+1 not vulnerable is 3 × 30 = 90 plus a 50 part-score
        // bonus = 140, and 4H on vulnerable board 2 is 120 plus a 500 game bonus = 620.
        assertEquals(140, ns(1, "N", "2S", "+1"));
        assertEquals(120, ns(1, "S", "1NT", "+1"));
        assertEquals(400, ns(1, "N", "3NT", "="));
        assertEquals(620, ns(2, "N", "4H", "="));
        assertEquals(-600, ns(3, "E", "5D", "="));
        assertEquals(980, ns(1, "N", "6H", "="));
        assertEquals(2220, ns(4, "S", "7NT", "="));
    }

    @Test
    public void downContractsScoreForTheDefenders() {
        // Undertricks: 4S-2 not vulnerable costs 2 × 50. Doubled and not vulnerable they cost 100,
        // 200, 200, then 300 each (−3 = 500, −4 = 800), vulnerable doubled −3 is 200 + 300 + 300 =
        // 800, and redoubling doubles the penalty.
        assertEquals(-100, ns(1, "N", "4S", "-2"));
        assertEquals(200, ns(3, "E", "3NT", "-2"));
        assertEquals(-500, ns(1, "N", "4Sx", "-3"));
        assertEquals(-800, ns(1, "N", "4Sx", "-4"));
        assertEquals(-800, ns(2, "N", "4Sx", "-3"));
        assertEquals(-1000, ns(1, "N", "4Sxx", "-3"));
    }

    @Test
    public void doubledAndRedoubledContractsMade() {
        // 2Hx scores 120 in tricks, which is enough for game: 120 + 300 + 50 for the double = 470,
        // or 670 vulnerable; 2Hxx+1 is 240 + 300 + 100 + 200 = 840.
        assertEquals(470, ns(1, "N", "2Hx", "="));
        assertEquals(670, ns(2, "N", "2Hx", "="));
        assertEquals(840, ns(1, "N", "2Hxx", "+1"));
        assertEquals(-1240, ns(4, "W", "2Hxx", "+1"));
    }

    @Test
    public void allPassAndSpecialContractsScoreNothingButAreComplete() {
        assertArrayEquals(new int[] {0, 0}, rules.ScoringNSEW(1, "N", "allPass", ""));
        assertTrue(rules.isComplete("", "allPass", ""));
        assertFalse(rules.isComplete("N", "4S", ""));
        assertTrue(rules.isComplete("N", "4S", "="));
        assertFalse(rules.isComplete("N", "", "="));
        assertArrayEquals(new int[] {0, 0}, rules.ScoringNSEW(1, "N", "4S", "made"));
        assertArrayEquals(new int[] {60, 40}, ContractUtils.splitPercentage("60%40%"));
    }

    @Test
    public void roundsAreEqualByRoundAndSeg() {
        BRCRoundSeg a = new BRCRoundSeg(), b = new BRCRoundSeg();
        a.setRound(2);
        b.setRound(2);
        assertTrue(a.equals(b));
        b.setSeg(1);
        assertFalse(a.equals(b));
        assertFalse(a.equals(null));
    }

    @Test
    public void leadCardTakesSuitAndRankInEitherOrder() {
        // Suit and rank can be set in either order, and setting a suit on a full card replaces
        // only the suit.
        assertEquals("SA", LeadUtils.setLeadNumber(LeadUtils.setLeadSuit("", "S"), "A"));
        assertEquals("HT", LeadUtils.setLeadSuit(LeadUtils.setLeadNumber("", "T"), "H"));
        assertEquals("D2", LeadUtils.setLeadSuit("S2", "D"));
        assertTrue(LeadUtils.canAutoNext("S"));
        assertFalse(LeadUtils.canAutoNext("SA"));
    }
}
