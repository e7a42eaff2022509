/* Part of the web-service replacement (see StubServer): tournament lists, a tournament's information and events, team entries. */
package stub;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.function.Predicate;

public class TourPaths {

    static final int PAGE_COUNT = 10; // the app's Tourment.sPageCount; pages are numbered from 1

    /** A stored entry, in the form the app's Team.enterTeam posts. */
    public static class Team {
        public long itemid;
        public String teamname, captainMemberNO, coachMemberNO, player1MemberNO, player2MemberNO, player3MemberNO,
                player4MemberNO, player5MemberNO, player6MemberNO;
        public int clientTypeValue;

        String[] numbers() {
            return new String[] {captainMemberNO, coachMemberNO, player1MemberNO, player2MemberNO, player3MemberNO,
                    player4MemberNO, player5MemberNO, player6MemberNO};
        }

        List<String> players() {
            return Arrays.asList(numbers()).subList(2, 8);
        }
    }

    /** A tournament item in the app's Event form. */
    static class Event {
        String eventID, tourID, eventName;
        int tourItemType, sexType;
        boolean signUpOnLine, displayLineUpQ;
    }

    static List<StubServer.Tour> page(List<StubServer.Tour> r, String page) {
        int from = Math.min((Integer.parseInt(page) - 1) * PAGE_COUNT, r.size());
        return new ArrayList<>(r.subList(from, Math.min(from + PAGE_COUNT, r.size())));
    }

    /** Programs (not yet ended) by start date, or completed ones latest first. */
    static List<StubServer.Tour> list(StubServer s, String page, boolean completed, Predicate<StubServer.Tour> keep) {
        Date now = new Date();
        List<StubServer.Tour> r = new ArrayList<>();
        for (StubServer.Tour t : s.data.tours) if (t.endDate.after(now) != completed && keep.test(t)) r.add(t);
        r.sort(completed ? Comparator.comparing((StubServer.Tour t) -> t.endDate).reversed()
                : Comparator.comparing((StubServer.Tour t) -> t.startDate));
        return page(r, page);
    }

    static boolean entered(StubServer s, StubServer.Tour t, String memberNO) {
        for (StubServer.Item i : t.items)
            for (Team team : s.data.teams) if (team.itemid == i.itemID && Arrays.asList(team.numbers()).contains(memberNO)) return true;
        return false;
    }

    static boolean followed(StubServer s, StubServer.Tour t, String memberNO) {
        for (AccountPaths.FocusOn f : AccountPaths.focusOns(s, memberNO)) if (f.orgID == t.orgID && f.orgKind == t.orgKind) return true;
        return false;
    }

    static StubServer.Tour tour(StubServer s, String tourID) {
        for (StubServer.Tour t : s.data.tours) if (t.tourID.equals(tourID)) return t;
        return null;
    }

    static boolean empty(String memberNO) {
        return memberNO == null || memberNO.isEmpty();
    }

    static void register(StubServer s) {
        for (boolean completed : new boolean[] {false, true}) {
            String prefix = completed ? "GetTourCompleted" : "GetTourPrograms";
            s.on(prefix + "MyEnter", (p, q, body) -> list(s, p[1], completed, t -> entered(s, t, p[2])));
            s.on(completed ? "GetTourCompletedCCBA" : "getTourProgramCCBA", (p, q, body) -> list(s, p[1], completed, t -> t.orgKind == 1));
            s.on(prefix + "CALTANOHomePage", (p, q, body) -> list(s, p[1], completed, t -> true));
            s.on(prefix + "MyFocusOn", (p, q, body) -> list(s, p[1], completed, t -> followed(s, t, p[2])));
        }
        s.on("GetOrgTourments", (p, q, body) -> {
            List<StubServer.Tour> r = new ArrayList<>();
            for (StubServer.Org o : s.data.orgs) {
                if (!o.username.equals(p[2]) || o.orgKind != Integer.parseInt(p[3])) continue;
                for (StubServer.Tour t : s.data.tours) if (t.orgID == o.orgID && t.orgKind == o.orgKind) r.add(t);
            }
            r.sort(Comparator.comparing((StubServer.Tour t) -> t.startDate).reversed());
            return page(r, p[1]);
        });
        s.on("GetTourmentInfo", (p, q, body) -> tour(s, p[1]));
        s.on("GetTourEvents", (p, q, body) -> {
            StubServer.Tour t = tour(s, p[1]);
            if (t == null) return null;
            List<Event> r = new ArrayList<>();
            for (StubServer.Item i : t.items) {
                Event e = new Event();
                e.eventID = String.valueOf(i.itemID);
                e.tourID = t.tourID;
                e.eventName = i.itemName;
                e.tourItemType = i.itemType;
                e.sexType = i.sexType;
                e.signUpOnLine = i.signUpOnLine;
                e.displayLineUpQ = i.displayLineUpQ;
                r.add(e);
            }
            return r;
        });
        // answers with the app's EnterTeamResultTypes codes
        s.on("EnterTeam", (p, q, body) -> {
            Team team = StubServer.GSON.fromJson(body, Team.class);
            StubServer.Item item = null;
            for (StubServer.Tour t : s.data.tours) for (StubServer.Item i : t.items) if (team != null && i.itemID == team.itemid) item = i;
            if (item == null) return 0;
            String[] numbers = team.numbers();
            for (int i = 0; i < numbers.length; i++) if (!empty(numbers[i]) && s.member(numbers[i]) == null) return 2 + i;
            List<String> players = team.players();
            for (int i = 0; i < players.size(); i++) {
                if (empty(players.get(i))) continue;
                for (Team other : s.data.teams) if (other.itemid == team.itemid && other.players().contains(players.get(i))) return 10 + i;
            }
            int men = 0, women = 0;
            for (String no : players) if (!empty(no)) { if (s.member(no).sex == 1) men++; else women++; }
            if (item.sexType == 1 && women > 0) return 16;
            if (item.sexType == 2 && men > 0) return 17;
            if (item.sexType == 3 && item.itemType != 2 && men != women) return item.itemType == 1 ? 18 : 19;
            s.data.teams.add(team);
            return 1;
        });
    }
}
