/*
 * Part of the web-service replacement (see StubServer): the table terminal (BRC) signing a table on (see Contests).
 * A table's state (Contests.State, one per group and table) goes:
 * - free: logOnOff false, installID "", currentRound 0 until the first sign-on;
 * - held: BRCLogonTable binds it to the device's installID (logOnOff true) and moves round 0 to round 1, seg 0;
 *   the same device may sign on again, another device gets 21 until BRCLogonTableForced (after the TD password)
 *   takes it over; BRCLogOffTable frees it again (the round stays).
 * Sign-on is refused while the section's BRC setting is NONE (22), after FINISH or the last round (23).
 * At the first round the four players are entered: BRCSavePairTeam keeps each pair (pairTeams, a teamID back) and
 * BRCSaveOrUpdatePairSectionTeam makes that teamID the pair number sitting NS or EW at the table (sectionTeams).
 * The pairs and boards of a table in a round come from its movement (Contests.tables); the later rounds and
 * the results belong to the board scoring (ScoringPaths), which moves currentRound on.
 */
package stub;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

public class TablePaths {

    /** What GetCanBRCSections answers: the app's CanBRCSection fields. */
    static class CanBRC {
        String sectionID, itemID, itemName, sectionName;
        int sectionFormat, clientType, brcStateType, playerStartPositionType;
    }

    static void register(StubServer s) {
        Contests c = s.data.contests;
        s.on("GetTourName", (p, q, body) -> {
            for (StubServer.Tour t : s.data.tours) if (t.tourID.equals(p[1])) return t.tourName;
            return null;
        });
        s.on("GetTourNameByItem", (p, q, body) -> {
            for (StubServer.Tour t : s.data.tours)
                for (StubServer.Item it : t.items) if (String.valueOf(it.itemID).equals(p[1])) return t.tourName;
            return null;
        });
        s.on("GetCanBRCSections", (p, q, body) -> {
            List<CanBRC> list = new ArrayList<>();
            for (StubServer.Tour t : s.data.tours) {
                if (!t.tourID.equals(p[1])) continue;
                for (StubServer.Item it : t.items)
                    for (Contests.Section sec : c.sections)
                        if (sec.eventID.equals(String.valueOf(it.itemID)) && sec.dataFromType == 1) list.add(canBRC(s, sec));
            }
            return list;
        });
        s.on("GetBRCTableState", (p, q, body) -> c.state(p[1], Integer.parseInt(p[2]), Integer.parseInt(p[3]), Integer.parseInt(p[4])));
        s.on("BRCLogonTable", (p, q, body) -> logon(c, body, false));
        s.on("BRCLogonTableForced", (p, q, body) -> logon(c, body, true));
        s.on("BRCLogOffTable", (p, q, body) -> {
            JsonObject o = JsonParser.parseString(body).getAsJsonObject();
            Contests.State st = state(c, o, "letterOrder");
            if (st == null || !st.logOnOff || !st.installID.equals(o.get("installID").getAsString())) return false;
            st.logOnOff = false;
            st.installID = "";
            return true;
        });
        s.on("BRCSetPairLineUP", (p, q, body) -> { // the pairs and boards of the held table's round, as the movement seats them
            JsonObject o = JsonParser.parseString(body).getAsJsonObject();
            Contests.State st = state(c, o, "letterOrder");
            return table(c, o, "letterOrder") != null && st.logOnOff && st.currentRound == o.get("round").getAsInt()
                    && st.currentSeg == o.get("seg").getAsInt();
        });
        s.on("BRCCheckMemberNO", (p, q, body) -> {
            StubServer.Member m = s.member(p[1]);
            return m == null ? 2 : m.black ? 3 : 1; // MemberNOCheckResults NotFound, InBlackList, Success
        });
        s.on("BRCSavePairTeam", (p, q, body) -> {
            Contests.PairTeam t = StubServer.GSON.fromJson(body, Contests.PairTeam.class);
            StubServer.Member m1 = s.member(t.memberNO1), m2 = s.member(t.memberNO2);
            if (m1 == null || m2 == null || m1.black || m2.black || t.memberNO1.equals(t.memberNO2)
                    || !ContestPaths.eventExists(s, t.itemID)) return 0;
            long id = 0;
            for (Contests.PairTeam o : c.pairTeams) {
                if (o.teamGuid.equals(t.teamGuid)) return o.teamID;
                id = Math.max(id, o.teamID);
            }
            t.teamID = id + 1;
            c.pairTeams.add(t);
            return t.teamID;
        });
        s.on("BRCSaveOrUpdatePairSectionTeam", (p, q, body) -> {
            JsonObject o = JsonParser.parseString(body).getAsJsonObject();
            Contests.Table t = table(c, o, "letterOrder");
            long teamID = o.get("teamID").getAsLong();
            if (t == null || c.pairTeams.stream().noneMatch(x -> x.teamID == teamID)) return false;
            Contests.SectionTeam st = new Contests.SectionTeam();
            st.sectionID = t.sectionID;
            st.letterOrder = t.letterOrder;
            st.pairNO = o.get("NSEW").getAsString().equals("NS") ? t.teamNS : t.teamEW;
            st.teamID = teamID;
            c.sectionTeams.removeIf(x -> x.sectionID.equals(st.sectionID) && x.pairNO == st.pairNO);
            c.sectionTeams.add(st);
            return true;
        });
        s.on("BRCCheckTD", (p, q, body) -> c.setting(p[1]) != null && p[2].equals(c.setting(p[1]).TDPassword));
        s.on("GetBRCTableInfo", (p, q, body) -> {
            JsonObject o = JsonParser.parseString(body).getAsJsonObject();
            Contests.Table t = table(c, o, "pairLetterOrder");
            Contests.State st = state(c, o, "pairLetterOrder");
            if (t == null || st == null || !st.logOnOff || !st.installID.equals(o.get("installID").getAsString())) return null;
            JsonObject info = new JsonObject();
            info.addProperty("sectionID", t.sectionID);
            info.addProperty("round", t.round);
            info.addProperty("seg", t.segment);
            info.addProperty("tableNO", t.tableNO);
            info.addProperty("tableSort", t.tableSort);
            info.addProperty("pairLetter", t.letter);
            info.addProperty("pairLetterOrder", t.letterOrder);
            info.addProperty("lowBoard", t.lowBoard);
            info.addProperty("highBoard", t.highBoard);
            info.addProperty("customBoards", t.customBoards);
            info.addProperty("teamNS", t.teamNS);
            info.addProperty("teamEW", t.teamEW);
            pair(s, info, t.sectionID, t.teamNS, "NS", "N", "S");
            pair(s, info, t.sectionID, t.teamEW, "EW", "E", "W");
            return info;
        });
        s.on("GetBRCBoards", (p, q, body) -> {
            JsonObject o = JsonParser.parseString(body).getAsJsonObject();
            Contests.Table t = table(c, o, "pairLetterOrder");
            if (t == null) return null;
            List<JsonObject> list = new ArrayList<>();
            for (int b = t.lowBoard; b <= t.highBoard; b++) {
                Contests.Result r = c.result(t, b); // a result the scoring sent for this board
                JsonObject bo = new JsonObject();
                bo.addProperty("board", b);
                bo.addProperty("contract", r == null ? "" : r.contract);
                bo.addProperty("declarer", r == null ? "" : r.declarer);
                bo.addProperty("result", r == null ? "" : r.result);
                bo.addProperty("leadCard", r == null ? "" : r.leadCard);
                bo.addProperty("nsScore", r == null ? 0 : r.nsScore);
                bo.addProperty("ewScore", r == null ? 0 : r.ewScore);
                bo.addProperty("tableNO", t.tableNO);
                bo.addProperty("tableSort", t.tableSort);
                bo.addProperty("pairLetter", t.letter);
                bo.addProperty("pairLetterOrder", t.letterOrder);
                bo.addProperty("sectionID", t.sectionID);
                bo.addProperty("round", t.round);
                bo.addProperty("seg", t.segment);
                list.add(bo);
            }
            return list;
        });
        s.on("BRCGetNextSeatingDirection", (p, q, body) -> {
            JsonObject o = JsonParser.parseString(body).getAsJsonObject();
            int lo = o.get("pairLetterOrder").getAsInt(), round = o.get("currentRound").getAsInt() + 1,
                    seg = o.get("currentSeg").getAsInt(), pair = o.get("teamOrPairNO").getAsInt();
            JsonObject d = new JsonObject();
            d.addProperty("letter", "");
            d.addProperty("tableNO", 0);
            d.addProperty("direction", "");
            for (Contests.Table t : c.tables) {
                if (!t.sectionID.equals(o.get("sectionID").getAsString()) || t.letterOrder != lo || t.round != round
                        || t.segment != seg || t.tableSort != o.get("tableSort").getAsInt()
                        || (t.teamNS != pair && t.teamEW != pair)) continue;
                d.addProperty("letter", t.letter);
                d.addProperty("tableNO", t.tableNO);
                d.addProperty("direction", t.teamNS == pair ? "NS" : "EW");
            }
            return d;
        });
        ScoringPaths.register(s);
    }

    /** A section as the terminal sees it (its event item's name, its BRC state). */
    static CanBRC canBRC(StubServer s, Contests.Section sec) {
        CanBRC b = new CanBRC();
        b.sectionID = sec.sectionID;
        b.itemID = sec.eventID;
        for (StubServer.Tour t : s.data.tours)
            for (StubServer.Item it : t.items) if (String.valueOf(it.itemID).equals(sec.eventID)) b.itemName = it.itemName;
        b.sectionName = sec.sectionName;
        b.sectionFormat = sec.sectionFormat;
        b.clientType = sec.clientType;
        b.playerStartPositionType = sec.playerStartPositionType;
        Contests.Setting set = s.data.contests.setting(sec.sectionID);
        b.brcStateType = set == null ? 0 : set.stateType;
        return b;
    }

    /** BRCLogonTableResults: 1 Success, 21 held by another device, 22 not started, 23 finished, 24 no such table. */
    static int logon(Contests c, String body, boolean forced) {
        JsonObject o = JsonParser.parseString(body).getAsJsonObject();
        Contests.State st = state(c, o, "letterOrder");
        if (st == null) return 24;
        Contests.Setting set = c.setting(st.sectionID);
        if (set == null || set.stateType == 0) return 22;
        if (set.stateType == 2 || st.currentRound > Contests.movement(c.group(st.sectionID, st.letterOrder).movementID).rounds)
            return 23;
        String device = o.get("installID").getAsString();
        if (!forced && st.logOnOff && !st.installID.equals(device)) return 21;
        st.installID = device;
        st.logOnOff = true;
        if (st.currentRound == 0) {
            st.currentRound = 1;
            st.currentSeg = 0;
        }
        return 1;
    }

    /** The table state a POST body names (its letter order under the given key). */
    static Contests.State state(Contests c, JsonObject o, String letterOrderKey) {
        return c.state(o.get("sectionID").getAsString(), o.get(letterOrderKey).getAsInt(), o.get("tableNO").getAsInt(),
                o.get("tableSort").getAsInt());
    }

    /** The movement's table (pairs and boards of a round) a POST body names. */
    static Contests.Table table(Contests c, JsonObject o, String letterOrderKey) {
        return c.table(o.get("sectionID").getAsString(), o.get(letterOrderKey).getAsInt(), o.get("round").getAsInt(),
                o.get("seg").getAsInt(), o.get("tableNO").getAsInt(), o.get("tableSort").getAsInt());
    }

    /** Fills the names and member numbers of the pair playing as pairNO (blank until its players were entered). */
    static void pair(StubServer s, JsonObject info, String sid, int pairNO, String side, String seat1, String seat2) {
        Contests.PairTeam team = null;
        for (Contests.SectionTeam st : s.data.contests.sectionTeams)
            if (st.sectionID.equals(sid) && st.pairNO == pairNO)
                for (Contests.PairTeam t : s.data.contests.pairTeams) if (t.teamID == st.teamID) team = t;
        StubServer.Member m1 = team == null ? null : s.member(team.memberNO1), m2 = team == null ? null : s.member(team.memberNO2);
        info.addProperty("player" + seat1 + "MemberNO", team == null ? "" : team.memberNO1);
        info.addProperty("player" + seat2 + "MemberNO", team == null ? "" : team.memberNO2);
        info.addProperty("player" + seat1 + "Name", m1 == null ? "" : m1.realname);
        info.addProperty("player" + seat2 + "Name", m2 == null ? "" : m2.realname);
        info.addProperty("team" + side + "Name", m1 == null ? "" : m1.realname + " - " + m2.realname);
    }
}
