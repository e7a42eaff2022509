/* Part of the web-service replacement (see StubServer): an organisation's view and correction of a contest's results, its round monitor and BRC settings (see Contests). */
package stub;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Predicate;

public class ResultPaths {

    /** A row of GetBRCEditPairBoards: the app's BRCEditPairBoard (a result plus who sat where). */
    static class EditBoard extends Contests.Result {
        String pairLetter;
        int teamNS, teamEW;
    }

    /** A row of GetBRCRoundMonitor: the app's BRCRoundMonitor. */
    static class Monitor {
        int tableNO, tableSort, teamNS, teamEW, boardEnter, boardCount;
    }

    static boolean entered(Contests.Result r) {
        return r != null && r.contract != null && !r.contract.isEmpty();
    }

    /** Stores a result sent for a board the table plays, replacing the one kept for it (from the table or here). */
    static boolean save(Contests c, String body, Predicate<Contests.Result> valid) {
        Contests.Result r = StubServer.GSON.fromJson(body, Contests.Result.class);
        Contests.Table t = c.table(r);
        if (t == null || r.board < t.lowBoard || r.board > t.highBoard || r.contract == null || !valid.test(r)) return false;
        c.results.remove(c.result(r.sectionID, r.pairLetterOrder, r.round, r.seg, r.tableNO, r.tableSort, r.board));
        c.results.add(r);
        return true;
    }

    static void register(StubServer s) {
        Contests c = s.data.contests;
        s.on("GetBRCEditPairBoards", (p, q, body) -> {
            int lo = Integer.parseInt(p[2]), board = Integer.parseInt(p[3]);
            List<EditBoard> list = new ArrayList<>();
            for (Contests.Table t : c.tables) {
                if (!t.sectionID.equals(p[1]) || t.letterOrder != lo || board < t.lowBoard || board > t.highBoard) continue;
                EditBoard b = new EditBoard();
                Contests.Result r = c.result(t, board);
                b.sectionID = t.sectionID;
                b.pairLetterOrder = lo;
                b.pairLetter = t.letter;
                b.teamNS = t.teamNS;
                b.teamEW = t.teamEW;
                b.round = t.round;
                b.seg = t.segment;
                b.tableNO = t.tableNO;
                b.tableSort = t.tableSort;
                b.board = board;
                b.contract = r == null ? "" : r.contract;
                b.declarer = r == null ? "" : r.declarer;
                b.result = r == null ? "" : r.result;
                b.leadCard = r == null ? "" : r.leadCard;
                b.nsScore = r == null ? 0 : r.nsScore;
                b.ewScore = r == null ? 0 : r.ewScore;
                list.add(b);
            }
            list.sort((a, b) -> a.round != b.round ? a.round - b.round : a.seg != b.seg ? a.seg - b.seg : a.tableNO - b.tableNO);
            return list;
        });
        // the app scores a result itself (ScoreUtils), so its scores are kept as sent
        s.on("SaveBRCEditPairBoard", (p, q, body) -> save(c, body, r -> !r.contract.contains("%")));
        s.on("SaveBRCPairBoardPercentage", (p, q, body) -> save(c, body,
                r -> r.contract.matches("\\d{1,3}%\\d{1,3}%") && r.nsScore == 0 && r.ewScore == 0));
        s.on("GetBRCEditPairPenalty", (p, q, body) -> {
            Contests.Penalty key = StubServer.GSON.fromJson(body, Contests.Penalty.class);
            Contests.Result r = StubServer.GSON.fromJson(body, Contests.Result.class);
            if (c.table(r) == null) return null;
            Contests.Penalty pen = c.penalty(r);
            return pen != null ? pen : key;
        });
        s.on("SetBRCPairPenalty", (p, q, body) -> {
            Contests.Penalty pen = StubServer.GSON.fromJson(body, Contests.Penalty.class);
            Contests.Result r = StubServer.GSON.fromJson(body, Contests.Result.class);
            if (c.table(r) == null || pen.pairPenaltyMPType < 0 || pen.pairPenaltyMPType > 1) return false;
            c.penalties.remove(c.penalty(r));
            c.penalties.add(pen);
            return true;
        });
        s.on("GetRounds", (p, q, body) -> rounds(c, p[1], Integer.parseInt(p[2])));
        // the lowest round a table of the group is on; before any table has started, the first round
        s.on("GetBRCMiniRound", (p, q, body) -> {
            List<Contests.Round> rounds = rounds(c, p[1], Integer.parseInt(p[2]));
            Contests.State low = null;
            for (Contests.State st : c.states)
                if (st.sectionID.equals(p[1]) && st.letterOrder == Integer.parseInt(p[2]) && st.currentRound > 0 && (low == null
                        || st.currentRound < low.currentRound || st.currentRound == low.currentRound && st.currentSeg < low.currentSeg))
                    low = st;
            for (Contests.Round r : rounds)
                if (low == null || r.round == low.currentRound && r.segment == low.currentSeg) return r;
            return null;
        });
        s.on("GetBRCRoundMonitor", (p, q, body) -> {
            int lo = Integer.parseInt(p[2]), round = Integer.parseInt(p[3]), seg = Integer.parseInt(p[4]);
            List<Monitor> list = new ArrayList<>();
            for (Contests.Table t : c.tables) {
                if (!t.sectionID.equals(p[1]) || t.letterOrder != lo || t.round != round || t.segment != seg) continue;
                Monitor m = new Monitor();
                m.tableNO = t.tableNO;
                m.tableSort = t.tableSort;
                m.teamNS = t.teamNS;
                m.teamEW = t.teamEW;
                m.boardCount = t.highBoard - t.lowBoard + 1;
                for (int b = t.lowBoard; b <= t.highBoard; b++)
                    if (entered(c.result(t.sectionID, lo, round, seg, t.tableNO, t.tableSort, b))) m.boardEnter++;
                list.add(m);
            }
            list.sort((a, b) -> a.tableNO != b.tableNO ? a.tableNO - b.tableNO : a.tableSort - b.tableSort);
            return list;
        });
        s.on("SaveBRCState", (p, q, body) -> set(c, p, p[2].matches("[012]"), st -> st.stateType = Integer.parseInt(p[2])));
        s.on("SaveBRCTDPassword", (p, q, body) -> set(c, p, p[2].length() == 4, st -> st.TDPassword = p[2]));
        s.on("SaveBRCShowPlayerName", (p, q, body) -> set(c, p, bool(p[2]), st -> st.showPlayerName = Boolean.valueOf(p[2])));
        s.on("SaveBRCEnterMemberNOFirstRround", (p, q, body) -> set(c, p, bool(p[2]), st -> st.enterMemberNoFirstRound = Boolean.valueOf(p[2])));
        s.on("SaveBRCLineupOnRemote", (p, q, body) -> set(c, p, bool(p[2]), st -> st.lineUpOnRemote = Boolean.valueOf(p[2])));
        s.on("SaveBRCEnterLeadCard", (p, q, body) -> set(c, p, bool(p[2]), st -> st.enterLeadCard = Boolean.valueOf(p[2])));
        s.on("SaveBRCAutoSend", (p, q, body) -> set(c, p, bool(p[2]), st -> st.autoSendResult = Boolean.valueOf(p[2])));
        s.on("SaveBRCEWCheckTime", (p, q, body) -> set(c, p, p[2].matches("\\d{1,4}"), st -> st.ewCheckTime = Integer.parseInt(p[2])));
    }

    static boolean bool(String v) {
        return v.equals("true") || v.equals("false");
    }

    /** Changes one field of a section's BRC settings, when the sent value is valid. */
    static boolean set(Contests c, String[] p, boolean valid, Consumer<Contests.Setting> change) {
        Contests.Setting st = c.setting(p[1]);
        if (st == null || !valid) return false;
        change.accept(st);
        return true;
    }

    static List<Contests.Round> rounds(Contests c, String sid, int lo) {
        List<Contests.Round> list = new ArrayList<>();
        for (Contests.Round r : c.rounds) if (r.sectionID.equals(sid) && r.letterOrder == lo) list.add(r);
        list.sort((a, b) -> a.round != b.round ? a.round - b.round : a.segment - b.segment);
        return list;
    }
}
