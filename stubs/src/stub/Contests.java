/*
 * Part of the web-service replacement (see StubServer): the model of pairs contests ("sections").
 * Every list below holds rows keyed by sectionID; field names are those of the app's model classes, so a
 * row can be returned as it is (the app's Gson skips the extra fields).
 * - sections: ItemSection's fields. settings: BRCSetting's (TDPassword, also read as CreateBrcSetting's "tdPassword").
 * - groups: SectionGroup's; letterOrder is the index of the letter in A..Z. movementID names the movement:
 *   "MITCHELL-<tables>-<boardsPerRound>" or "HOWELL-<tables>-<boardsPerRound>"; movement(id) rebuilds it and
 *   seat(...) tells who sits where and which boards a table plays.
 * - rounds: per group and round (segment 0 for pairs), times once scheduled.
 * - tables: BridgeTable's, per group, round and table: NS and EW pair numbers and lowBoard..highBoard, fixed from
 *   the movement when created. Pair numbers are unique in a section: a group's pairs are 1..2*tables plus the
 *   pair counts (nextNumberAdd) of the groups before it; in a Mitchell NS pairs are 1..t, EW pairs t+1..2t.
 * - states: BRCTableState's, per group and table: the device holding it (installID), logOnOff, current round/seg/board.
 * - pairTeams: pairs entered at a table (two member numbers, teamID given back); sectionTeams: which pair number
 *   (group, NS/EW seat) a teamID plays as.
 * - results: per (sectionID, pairLetterOrder, round, seg, tableNO, tableSort, board): BRCBoard's fields as sent;
 *   contract "" = no result; contract "NS%EW%" (e.g. "60%40%") = an adjusted score. nsMP, ewMP and top are
 *   filled by CalculatePairBoardScore (2 per score beaten, 1 per tie, top = 2 * (others compared)).
 * - penalties: BRCEditPairPenalty's fields, same key as results: type 0 matchpoints, type 1 fraction of the top.
 * - scores: per pair: totalMP, maxMP, percentage, rank, nod (no matchpoint result: given the average, 50%).
 * Ints are the app's enum values: TableSorts NONE 0, BRCTableEnterStatus READY 0, ScoringTypes MatchPoint 0,
 * BRCStateTypes NONE 0 / START 1 / FINISH 2, DataFromTypes BRC 1, PlayerStartPositionTypes EnterOnBRC 2.
 */
package stub;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Contests {

    public static class Section {
        public String sectionID, eventID, sectionName, shortName;
        public int sectionFormat, dataFromType, scoringType, clientType, playerStartPositionType;
        public boolean scoreSeparately, showPairResult;
    }

    public static class Setting {
        public String sectionID;
        public int stateType, ewCheckTime;
        @SerializedName(value = "TDPassword", alternate = "tdPassword")
        public String TDPassword;
        public Boolean showPlayerName, lineUpOnRemote, enterMemberNoFirstRound, enterLeadCard, autoSendResult;
    }

    public static class Group {
        public String sectionID, letter, movementID, movementDes;
        public int letterOrder, colorR, colorG, colorB;
    }

    public static class Round {
        public String sectionID, letter;
        public int letterOrder, round, segment, lengthTime;
        public Date startTime, endTime;
    }

    public static class Table {
        public String sectionID, letter, customBoards;
        public int letterOrder, round, segment, tableNO, tableSort, teamNS, teamEW, playerN, playerS, playerE, playerW,
                lowBoard, highBoard;
    }

    public static class State {
        public String sectionID, letter, installID;
        public int letterOrder, tableNO, tableSort, enterStatus, currentRound, currentSeg, currentBoard;
        public boolean logOnOff;
    }

    public static class PairTeam {
        public long teamID;
        public String itemID, teamGuid, memberNO1, memberNO2;
        public int clientType;
    }

    public static class SectionTeam {
        public String sectionID;
        public int letterOrder, pairNO;
        public long teamID;
    }

    public static class Result {
        public String sectionID, contract, declarer, result, leadCard;
        public int pairLetterOrder, tableNO, tableSort, nsScore, ewScore;
        @SerializedName(value = "round", alternate = "curRound") public int round; // the terminal sends curRound, curSeg, boardNO
        @SerializedName(value = "seg", alternate = "curSeg") public int seg;
        @SerializedName(value = "board", alternate = "boardNO") public int board;
        public double nsMP, ewMP, top;
    }

    public static class Penalty {
        public String sectionID;
        public int pairLetterOrder, round, seg, tableNO, tableSort, board, pairPenaltyMPType;
        public double pairPenaltyMPNS, pairPenaltyMPEW, pairPenaltyMPPercentageNS, pairPenaltyMPPercentageEW;
    }

    public static class Score {
        public String sectionID;
        public int letterOrder, pairNO, boards, rank;
        public double totalMP, maxMP, percentage;
        public boolean nod;
    }

    /** What GetRequestMovements answers: the app's Movement fields. */
    public static class Movement {
        public String movementID, description;
        public int contestType, teams, tables, rounds, boardPerRound, totalBoards, nextNumberAdd;
        transient int sets; // board sets in play: boards set s (0-based) are s*boardPerRound+1 .. (s+1)*boardPerRound
        transient int[] offsets; // Howell: the board-set offset of each table
    }

    public List<Section> sections = new ArrayList<>();
    public List<Setting> settings = new ArrayList<>();
    public List<Group> groups = new ArrayList<>();
    public List<Round> rounds = new ArrayList<>();
    public List<Table> tables = new ArrayList<>();
    public List<State> states = new ArrayList<>();
    public List<PairTeam> pairTeams = new ArrayList<>();
    public List<SectionTeam> sectionTeams = new ArrayList<>();
    public List<Result> results = new ArrayList<>();
    public List<Penalty> penalties = new ArrayList<>();
    public List<Score> scores = new ArrayList<>();

    public Section section(String sid) {
        for (Section s : sections) if (s.sectionID.equals(sid)) return s;
        return null;
    }

    public Setting setting(String sid) {
        for (Setting s : settings) if (s.sectionID.equals(sid)) return s;
        return null;
    }

    public Group group(String sid, int letterOrder) {
        for (Group g : groups) if (g.sectionID.equals(sid) && g.letterOrder == letterOrder) return g;
        return null;
    }

    public Table table(String sid, int letterOrder, int round, int seg, int tableNO, int tableSort) {
        for (Table t : tables)
            if (t.sectionID.equals(sid) && t.letterOrder == letterOrder && t.round == round && t.segment == seg
                    && t.tableNO == tableNO && t.tableSort == tableSort) return t;
        return null;
    }

    public State state(String sid, int letterOrder, int tableNO, int tableSort) {
        for (State t : states)
            if (t.sectionID.equals(sid) && t.letterOrder == letterOrder && t.tableNO == tableNO && t.tableSort == tableSort) return t;
        return null;
    }

    public Penalty penalty(Result r) {
        for (Penalty p : penalties)
            if (p.sectionID.equals(r.sectionID) && p.pairLetterOrder == r.pairLetterOrder && p.round == r.round && p.seg == r.seg
                    && p.tableNO == r.tableNO && p.tableSort == r.tableSort && p.board == r.board) return p;
        return null;
    }

    /** The result stored for a board played at a table in its round, or null. */
    public Result result(String sid, int letterOrder, int round, int seg, int tableNO, int tableSort, int board) {
        for (Result r : results)
            if (r.sectionID.equals(sid) && r.pairLetterOrder == letterOrder && r.round == round && r.seg == seg
                    && r.tableNO == tableNO && r.tableSort == tableSort && r.board == board) return r;
        return null;
    }

    public Result result(Table t, int board) {
        return result(t.sectionID, t.letterOrder, t.round, t.segment, t.tableNO, t.tableSort, board);
    }

    /** The table a result was played at, which tells its NS and EW pairs. */
    public Table table(Result r) {
        return table(r.sectionID, r.pairLetterOrder, r.round, r.seg, r.tableNO, r.tableSort);
    }

    /** Removes a section and everything kept for it. */
    public boolean delete(String sid) {
        Section s = section(sid);
        if (s == null) return false;
        sections.remove(s);
        settings.removeIf(x -> x.sectionID.equals(sid));
        groups.removeIf(x -> x.sectionID.equals(sid));
        rounds.removeIf(x -> x.sectionID.equals(sid));
        tables.removeIf(x -> x.sectionID.equals(sid));
        states.removeIf(x -> x.sectionID.equals(sid));
        sectionTeams.removeIf(x -> x.sectionID.equals(sid));
        results.removeIf(x -> x.sectionID.equals(sid));
        penalties.removeIf(x -> x.sectionID.equals(sid));
        scores.removeIf(x -> x.sectionID.equals(sid));
        return true;
    }

    private static final Map<Integer, int[]> HOWELL = new HashMap<>();

    /**
     * The movement an ID names, or null. A Mitchell: NS pairs stay, EW pairs move up one table and the boards
     * down one each round; with an even table count the EW pairs skip a table after half the rounds and play
     * tables - 1 rounds. A Howell: 2 * tables - 1 rounds, every pair meets every other once; pair 2*tables
     * stays at table 1, the others take turns (round-robin), and table k plays board set round + offset[k],
     * the offsets found so that no pair meets a board set twice (none exist for 2, 3 or 5 tables).
     */
    public static Movement movement(String id) {
        String[] a = id.split("-");
        if (a.length != 3) return null;
        Movement m = new Movement();
        m.movementID = id;
        m.tables = Integer.parseInt(a[1]);
        m.boardPerRound = Integer.parseInt(a[2]);
        if (m.tables < 1 || m.boardPerRound < 1) return null;
        m.teams = m.nextNumberAdd = 2 * m.tables;
        String name;
        if (a[0].equals("MITCHELL")) {
            m.sets = m.tables;
            m.rounds = m.tables % 2 == 0 ? m.tables - 1 : m.tables;
            name = m.tables % 2 == 0 && m.tables > 2 ? "Skip Mitchell" : "Mitchell";
        } else if (a[0].equals("HOWELL") && m.tables > 1 && m.tables <= 16) {
            m.offsets = HOWELL.computeIfAbsent(m.tables, Contests::howellOffsets);
            if (m.offsets.length == 0) return null;
            m.sets = m.rounds = 2 * m.tables - 1;
            name = "Howell";
        } else {
            return null;
        }
        m.totalBoards = m.sets * m.boardPerRound;
        m.description = name + ": " + m.tables + " tables, " + m.teams + " pairs, " + m.rounds + " rounds of "
                + m.boardPerRound + " boards, " + m.totalBoards + " boards";
        return m;
    }

    /** {NS pair, EW pair, board set} at a table (1-based) in a round (1-based), pair numbers from 1. */
    public static int[] seat(Movement m, int round, int table) {
        int t = m.tables, r = round - 1, k = table - 1;
        if (m.offsets == null) {
            int skip = t % 2 == 0 && round > t / 2 ? 1 : 0;
            return new int[] {table, t + Math.floorMod(k - r - skip, t) + 1, (k + r) % t};
        }
        int n = 2 * t - 1, set = (r + m.offsets[k]) % n;
        if (k == 0) return r % 2 == 0 ? new int[] {2 * t, r + 1, set} : new int[] {r + 1, 2 * t, set};
        return new int[] {(r + k) % n + 1, Math.floorMod(r - k, n) + 1, set};
    }

    private static int[] howellOffsets(int t) {
        int n = 2 * t - 1;
        int[] c = new int[t];
        boolean[] usedSet = new boolean[n], usedDiff = new boolean[n];
        usedSet[0] = usedDiff[0] = true;
        return place(t - 1, n, c, usedSet, usedDiff) ? c : new int[0];
    }

    // Table k's pairs are round+k and round-k, so they meet board set round+c[k] as set p-k+c[k] and p+k+c[k]:
    // c[k]-k and c[k]+k must differ from every other table's (and c[0]), and the c[k] from each other.
    private static boolean place(int k, int n, int[] c, boolean[] usedSet, boolean[] usedDiff) {
        if (k == 0) return true;
        for (int x = 0; x < n; x++) {
            int lo = Math.floorMod(x - k, n), hi = (x + k) % n;
            if (usedSet[x] || usedDiff[lo] || usedDiff[hi]) continue;
            usedSet[x] = usedDiff[lo] = usedDiff[hi] = true;
            c[k] = x;
            if (place(k - 1, n, c, usedSet, usedDiff)) return true;
            usedSet[x] = usedDiff[lo] = usedDiff[hi] = false;
        }
        return false;
    }

    /** The table row of a group's movement, pair numbers raised by numberAdd. */
    public static Table newTable(Group g, Movement m, int round, int tableNO, int numberAdd) {
        int[] s = seat(m, round, tableNO);
        Table t = new Table();
        t.sectionID = g.sectionID;
        t.letterOrder = g.letterOrder;
        t.letter = g.letter;
        t.round = round;
        t.tableNO = tableNO;
        t.teamNS = s[0] + numberAdd;
        t.teamEW = s[1] + numberAdd;
        t.lowBoard = s[2] * m.boardPerRound + 1;
        t.highBoard = (s[2] + 1) * m.boardPerRound;
        t.customBoards = "";
        return t;
    }

    /** Seeded groups come without rounds, tables and table states: build them as the wizard would. */
    public void expand() {
        Map<String, Integer> numberAdd = new HashMap<>();
        List<Group> sorted = new ArrayList<>(groups);
        sorted.sort((a, b) -> a.letterOrder - b.letterOrder);
        for (Group g : sorted) {
            Movement m = movement(g.movementID);
            int add = numberAdd.getOrDefault(g.sectionID, 0);
            numberAdd.put(g.sectionID, add + m.nextNumberAdd);
            g.movementDes = m.description;
            if (table(g.sectionID, g.letterOrder, 1, 0, 1, 0) != null) continue;
            for (int r = 1; r <= m.rounds; r++) {
                Round rd = new Round();
                rd.sectionID = g.sectionID;
                rd.letterOrder = g.letterOrder;
                rd.letter = g.letter;
                rd.round = r;
                rounds.add(rd);
                for (int t = 1; t <= m.tables; t++) tables.add(newTable(g, m, r, t, add));
            }
            for (int t = 1; t <= m.tables; t++) {
                State st = new State();
                st.sectionID = g.sectionID;
                st.letterOrder = g.letterOrder;
                st.letter = g.letter;
                st.tableNO = t;
                st.installID = "";
                states.add(st);
            }
        }
    }
}
