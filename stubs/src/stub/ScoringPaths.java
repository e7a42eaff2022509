/*
 * Part of the web-service replacement (see StubServer): the table terminal scoring its boards (see TablePaths).
 * A result is kept in Contests.results as the terminal sent it (its scores worked out by the terminal), where
 * GetBRCBoards, the organiser's result screens and CalculatePairBoardScore read it; erasing removes it.
 * Finishing a round moves the table's currentRound on; the TD may set it back to an earlier round.
 */
package stub;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

public class ScoringPaths {

    /** What BRCGetBeforeRounds answers: the app's BRCRoundSeg. */
    record RoundSeg(int round, int seg) {}

    static void register(StubServer s) {
        Contests c = s.data.contests;
        s.on("BRCSendBoardResult", (p, q, body) -> {
            JsonObject o = JsonParser.parseString(body).getAsJsonObject();
            Contests.Result r = StubServer.GSON.fromJson(o, Contests.Result.class);
            Contests.State st = TablePaths.state(c, o, "pairLetterOrder");
            Contests.Table t = c.table(r);
            // only the device holding the table, in the table's current round, for a board it plays there
            if (t == null || st == null || !st.logOnOff || !st.installID.equals(o.get("installID").getAsString()) || st.currentRound != r.round
                    || st.currentSeg != r.seg || r.board < t.lowBoard || r.board > t.highBoard || r.contract.isEmpty()) return false;
            c.results.remove(c.result(t, r.board));
            c.results.add(r);
            return true;
        });
        s.on("BRCErasedBoardResult", (p, q, body) -> {
            Contests.Result r = StubServer.GSON.fromJson(body, Contests.Result.class);
            Contests.Table t = c.table(r);
            if (t == null || r.board < t.lowBoard || r.board > t.highBoard) return false;
            c.results.remove(c.result(t, r.board));
            return true;
        });
        s.on("BRCSetTableStateNextRound", (p, q, body) -> {
            JsonObject o = JsonParser.parseString(body).getAsJsonObject();
            Contests.State st = TablePaths.state(c, o, "pairLetterOrder");
            Contests.Table t = st == null ? null
                    : c.table(st.sectionID, st.letterOrder, st.currentRound, st.currentSeg, st.tableNO, st.tableSort);
            if (t == null || !st.logOnOff || !st.installID.equals(o.get("installID").getAsString())) return false;
            for (int b = t.lowBoard; b <= t.highBoard; b++) if (c.result(t, b) == null) return false; // a board unscored
            st.currentRound++;
            return true;
        });
        s.on("BRCSetTableStateRound", (p, q, body) -> {
            JsonObject o = JsonParser.parseString(body).getAsJsonObject();
            Contests.State st = TablePaths.state(c, o, "pairLetterOrder");
            int round = o.get("currentRound").getAsInt(), seg = o.get("currentSeg").getAsInt();
            if (st == null || c.table(st.sectionID, st.letterOrder, round, seg, st.tableNO, st.tableSort) == null) return false;
            st.currentRound = round;
            st.currentSeg = seg;
            st.enterStatus = 0;
            return true;
        });
        s.on("BRCGetBeforeRounds", (p, q, body) -> { // the rounds this table played, up to the one given
            JsonObject o = JsonParser.parseString(body).getAsJsonObject();
            int round = o.get("currentRound").getAsInt(), seg = o.get("currentSeg").getAsInt();
            List<RoundSeg> list = new ArrayList<>();
            for (Contests.Table t : c.tables)
                if (t.sectionID.equals(o.get("sectionID").getAsString()) && t.letterOrder == o.get("pairLetterOrder").getAsInt()
                        && t.tableNO == o.get("tableNO").getAsInt() && t.tableSort == o.get("tableSort").getAsInt()
                        && (t.round < round || t.round == round && t.segment <= seg)) list.add(new RoundSeg(t.round, t.segment));
            list.sort((a, b) -> a.round() != b.round() ? a.round() - b.round() : a.seg() - b.seg());
            return list;
        });
        s.on("GetCanBRCSection", (p, q, body) -> c.section(p[1]) == null ? null : TablePaths.canBRC(s, c.section(p[1])));
    }
}
