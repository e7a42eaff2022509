/* Part of the web-service replacement (see StubServer): creating, scheduling and scoring pairs contests (see Contests). */
package stub;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ContestPaths {

    static void register(StubServer s) {
        Contests c = s.data.contests;
        c.expand();
        s.on("GetRequestMovements", (p, q, body) -> {
            int tables = Integer.parseInt(p[1]), tbStart = Integer.parseInt(p[2]), tbEnd = Integer.parseInt(p[3]);
            List<Contests.Movement> list = new ArrayList<>();
            for (int bpr = Math.max(1, Integer.parseInt(p[4])); bpr <= Integer.parseInt(p[5]); bpr++) {
                for (String kind : new String[] {"MITCHELL", "HOWELL"}) {
                    int boards = (kind.equals("HOWELL") ? 2 * tables - 1 : tables) * bpr;
                    if (tables < 1 || boards < tbStart || boards > tbEnd) continue;
                    Contests.Movement m = Contests.movement(kind + "-" + tables + "-" + bpr);
                    if (m != null) list.add(m);
                }
            }
            return list;
        });
        s.on("CreatePairItemSection", (p, q, body) -> {
            Contests.Section sec = StubServer.GSON.fromJson(body, Contests.Section.class);
            if (c.section(sec.sectionID) != null || !eventExists(s, sec.eventID)) return false;
            sec.showPairResult = false;
            c.sections.add(sec);
            return true;
        });
        s.on("CreateBrcSetting", (p, q, body) -> {
            Contests.Setting set = StubServer.GSON.fromJson(body, Contests.Setting.class);
            if (c.section(set.sectionID) == null || c.setting(set.sectionID) != null) return false;
            c.settings.add(set);
            return true;
        });
        s.on("CreateSectionGroup", (p, q, body) -> {
            Contests.Movement m = Contests.movement(p[4]);
            if (c.section(p[1]) == null || m == null || c.group(p[1], Integer.parseInt(p[2])) != null) return false;
            Contests.Group g = new Contests.Group();
            g.sectionID = p[1];
            g.letterOrder = Integer.parseInt(p[2]);
            g.letter = p[3];
            g.movementID = p[4];
            g.movementDes = m.description;
            g.colorR = Integer.parseInt(p[5]);
            g.colorG = Integer.parseInt(p[6]);
            g.colorB = Integer.parseInt(p[7]);
            c.groups.add(g);
            return true;
        });
        s.on("CreateRound", (p, q, body) -> {
            Contests.Round r = StubServer.GSON.fromJson(body, Contests.Round.class);
            Contests.Group g = c.group(r.sectionID, r.letterOrder);
            if (g == null || r.round < 1 || r.round > Contests.movement(g.movementID).rounds) return false;
            c.rounds.removeIf(x -> x.sectionID.equals(r.sectionID) && x.letterOrder == r.letterOrder
                    && x.round == r.round && x.segment == r.segment);
            c.rounds.add(r);
            return true;
        });
        s.on("CreateBridgeTable", (p, q, body) -> {
            JsonObject o = JsonParser.parseString(body).getAsJsonObject();
            Contests.Table sent = StubServer.GSON.fromJson(o, Contests.Table.class);
            Contests.Group g = c.group(sent.sectionID, sent.letterOrder);
            Contests.Movement m = Contests.movement(o.get("movementID").getAsString());
            if (g == null || m == null || sent.round < 1 || sent.round > m.rounds || sent.tableNO < 1 || sent.tableNO > m.tables)
                return false;
            Contests.Table t = Contests.newTable(g, m, sent.round, sent.tableNO, o.get("numberAdd").getAsInt());
            t.segment = sent.segment;
            t.tableSort = sent.tableSort;
            c.tables.remove(c.table(t.sectionID, t.letterOrder, t.round, t.segment, t.tableNO, t.tableSort));
            c.tables.add(t);
            return true;
        });
        s.on("CreateBRCTableState", (p, q, body) -> {
            Contests.State st = StubServer.GSON.fromJson(body, Contests.State.class);
            if (c.group(st.sectionID, st.letterOrder) == null) return false;
            c.states.remove(c.state(st.sectionID, st.letterOrder, st.tableNO, st.tableSort));
            c.states.add(st);
            return true;
        });
        s.on("GetGroupBySection", (p, q, body) -> {
            List<Contests.Group> list = new ArrayList<>();
            for (Contests.Group g : c.groups) if (g.sectionID.equals(p[1])) list.add(g);
            list.sort((a, b) -> a.letterOrder - b.letterOrder);
            return list;
        });
        s.on("SetAllScheduleTime", (p, q, body) -> {
            JsonObject o = JsonParser.parseString(body).getAsJsonObject();
            String sid = o.get("sectionID").getAsString();
            Date start = parseTime(o.get("startDate").getAsString()), end = parseTime(o.get("endDate").getAsString());
            if (c.section(sid) == null || start == null || end == null || end.before(start)) return false;
            // each group's rounds share the span evenly, in round order
            for (Contests.Group g : c.groups) {
                if (!g.sectionID.equals(sid)) continue;
                List<Contests.Round> rs = new ArrayList<>();
                for (Contests.Round r : c.rounds) if (r.sectionID.equals(sid) && r.letterOrder == g.letterOrder) rs.add(r);
                rs.sort((a, b) -> a.round != b.round ? a.round - b.round : a.segment - b.segment);
                long span = end.getTime() - start.getTime();
                for (int k = 0; k < rs.size(); k++) {
                    Contests.Round r = rs.get(k);
                    r.startTime = new Date(start.getTime() + span * k / rs.size());
                    r.endTime = new Date(start.getTime() + span * (k + 1) / rs.size());
                    r.lengthTime = (int) ((r.endTime.getTime() - r.startTime.getTime()) / 60000);
                }
            }
            return true;
        });
        s.on("GetSectionStartAndTime", (p, q, body) -> {
            Date first = null, last = null;
            for (Contests.Round r : c.rounds) {
                if (!r.sectionID.equals(p[1])) continue;
                if (r.startTime == null || r.endTime == null) return new ArrayList<Date>();
                if (first == null || r.startTime.before(first)) first = r.startTime;
                if (last == null || r.endTime.after(last)) last = r.endTime;
            }
            List<Date> times = new ArrayList<>();
            if (first != null) {
                times.add(first);
                times.add(last);
            }
            return times;
        });
        s.on("SaveDataFromAndStartPositionType", (p, q, body) -> {
            Contests.Section sent = StubServer.GSON.fromJson(body, Contests.Section.class);
            Contests.Section sec = c.section(sent.sectionID);
            if (sec == null || sent.dataFromType < 0 || sent.dataFromType > 1 || sent.playerStartPositionType < 0
                    || sent.playerStartPositionType > 2) return false;
            sec.dataFromType = sent.dataFromType;
            sec.playerStartPositionType = sent.playerStartPositionType;
            return true;
        });
        s.on("SaveSectionNameAndShort", (p, q, body) -> {
            Contests.Section sent = StubServer.GSON.fromJson(body, Contests.Section.class);
            Contests.Section sec = c.section(sent.sectionID);
            if (sec == null || sent.sectionName == null || sent.sectionName.trim().isEmpty()) return false;
            sec.sectionName = sent.sectionName;
            sec.shortName = sent.shortName;
            return true;
        });
        s.on("SaveSectionScoringType", (p, q, body) -> {
            Contests.Section sent = StubServer.GSON.fromJson(body, Contests.Section.class);
            Contests.Section sec = c.section(sent.sectionID);
            if (sec == null || sent.scoringType != 0) return false;
            sec.scoringType = sent.scoringType;
            sec.scoreSeparately = sent.scoreSeparately;
            return true;
        });
        s.on("GetSectionByEvent", (p, q, body) -> {
            List<Contests.Section> list = new ArrayList<>();
            for (Contests.Section sec : c.sections) if (sec.eventID.equals(p[1])) list.add(sec);
            return list;
        });
        s.on("DeleteSection", (p, q, body) -> c.delete(p[1]));
        s.on("SetShowPairResult", (p, q, body) -> {
            Contests.Section sec = c.section(p[1]);
            if (sec == null) return false;
            sec.showPairResult = Boolean.parseBoolean(p[2]);
            return true;
        });
        s.on("GetBRCSetting", (p, q, body) -> c.setting(p[1]));
        s.on("GetAllBoardNOsBySection", (p, q, body) -> {
            int lo = Integer.parseInt(p[2]);
            TreeSet<Integer> boards = new TreeSet<>();
            for (Contests.Table t : c.tables)
                if (t.sectionID.equals(p[1]) && (lo == -1 || t.letterOrder == lo))
                    for (int b = t.lowBoard; b <= t.highBoard; b++) boards.add(b);
            return boards;
        });
        s.on("GetAllTeamIndexBySection", (p, q, body) -> {
            int lo = Integer.parseInt(p[2]);
            TreeSet<Integer> pairs = new TreeSet<>();
            for (Contests.Table t : c.tables) {
                if (!t.sectionID.equals(p[1]) || (lo != -1 && t.letterOrder != lo)) continue;
                pairs.add(t.teamNS);
                pairs.add(t.teamEW);
            }
            return pairs;
        });
        s.on("CalculatePairBoardScore", (p, q, body) -> {
            int lo = Integer.parseInt(p[3]), board = Integer.parseInt(p[4]);
            if (c.section(p[1]) == null || !p[2].equals("0")) return false;
            List<Contests.Result> played = new ArrayList<>(), adjusted = new ArrayList<>();
            for (Contests.Result r : c.results) {
                if (!r.sectionID.equals(p[1]) || r.board != board || (lo != -1 && r.pairLetterOrder != lo)
                        || r.contract == null || r.contract.isEmpty()) continue;
                (r.contract.endsWith("%") ? adjusted : played).add(r);
            }
            double top = 2 * Math.max(0, played.size() - 1);
            for (Contests.Result r : played) {
                r.nsMP = 0;
                for (Contests.Result o : played) {
                    if (o == r) continue;
                    int mine = r.nsScore - r.ewScore, other = o.nsScore - o.ewScore;
                    r.nsMP += mine > other ? 2 : mine == other ? 1 : 0;
                }
                r.ewMP = top - r.nsMP;
            }
            for (Contests.Result r : adjusted) {
                String[] pct = r.contract.split("%");
                r.nsMP = top * Double.parseDouble(pct[0]) / 100;
                r.ewMP = top * Double.parseDouble(pct[1]) / 100;
            }
            played.addAll(adjusted);
            for (Contests.Result r : played) {
                r.top = top;
                Contests.Penalty pen = c.penalty(r);
                if (pen == null) continue;
                r.nsMP -= pen.pairPenaltyMPType == 0 ? pen.pairPenaltyMPNS : pen.pairPenaltyMPPercentageNS * top;
                r.ewMP -= pen.pairPenaltyMPType == 0 ? pen.pairPenaltyMPEW : pen.pairPenaltyMPPercentageEW * top;
            }
            return true;
        });
        s.on("SumPairTotalMP", (p, q, body) -> {
            int lo = Integer.parseInt(p[3]), pair = Integer.parseInt(p[4]);
            if (c.section(p[1]) == null || !p[2].equals("0")) return false;
            Contests.Score sc = score(c, p[1], pair);
            sc.totalMP = sc.maxMP = sc.boards = 0;
            sc.nod = false;
            for (Contests.Result r : c.results) {
                if (!r.sectionID.equals(p[1]) || (lo != -1 && r.pairLetterOrder != lo) || r.contract == null
                        || r.contract.isEmpty()) continue;
                Contests.Table t = c.table(r);
                if (t == null || (t.teamNS != pair && t.teamEW != pair)) continue;
                sc.letterOrder = t.letterOrder;
                sc.totalMP += t.teamNS == pair ? r.nsMP : r.ewMP;
                sc.maxMP += r.top;
                sc.boards++;
            }
            sc.percentage = sc.maxMP > 0 ? 100 * sc.totalMP / sc.maxMP : 0;
            return true;
        });
        s.on("SetPairMPNoD", (p, q, body) -> {
            if (c.section(p[1]) == null) return false;
            for (Contests.Score sc : c.scores) {
                if (!sc.sectionID.equals(p[1]) || sc.boards > 0) continue;
                sc.nod = true;
                sc.percentage = 50;
            }
            return true;
        });
        s.on("SetPairMPRank", (p, q, body) -> {
            int lo = Integer.parseInt(p[3]);
            if (c.section(p[1]) == null || !p[2].equals("0")) return false;
            List<Contests.Score> field = new ArrayList<>();
            for (Contests.Score sc : c.scores) if (sc.sectionID.equals(p[1]) && (lo == -1 || sc.letterOrder == lo)) field.add(sc);
            for (Contests.Score sc : field) {
                sc.rank = 1;
                for (Contests.Score o : field) if (o.percentage > sc.percentage) sc.rank++;
            }
            return true;
        });
    }

    /** The pair's score row, made when first needed; its group is that of the first table it sits at. */
    static Contests.Score score(Contests c, String sid, int pair) {
        for (Contests.Score sc : c.scores) if (sc.sectionID.equals(sid) && sc.pairNO == pair) return sc;
        Contests.Score sc = new Contests.Score();
        sc.sectionID = sid;
        sc.pairNO = pair;
        for (Contests.Table t : c.tables)
            if (t.sectionID.equals(sid) && (t.teamNS == pair || t.teamEW == pair)) sc.letterOrder = t.letterOrder;
        c.scores.add(sc);
        return sc;
    }

    static boolean eventExists(StubServer s, String eventID) {
        for (StubServer.Tour t : s.data.tours)
            for (StubServer.Item it : t.items) if (String.valueOf(it.itemID).equals(eventID)) return true;
        return false;
    }

    private static final Pattern TIME = Pattern.compile("(\\d{4})-(\\d{1,2})-(\\d{1,2}) (\\d{1,2}):(\\d{2})(.*)");

    /** Reads "yyyy-MM-dd h:mmaa" as the app writes it: the AM/PM marker of the device's language (PM or 下午). */
    static Date parseTime(String text) {
        Matcher m = TIME.matcher(text.trim());
        if (!m.matches()) return null;
        String marker = m.group(6).trim().toUpperCase();
        int hour = Integer.parseInt(m.group(4)) % 12 + (marker.startsWith("P") || marker.contains("下午") ? 12 : 0);
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.set(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)) - 1, Integer.parseInt(m.group(3)), hour,
                Integer.parseInt(m.group(5)));
        return cal.getTime();
    }
}
