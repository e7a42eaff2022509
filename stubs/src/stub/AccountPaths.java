/* Part of the web-service replacement (see StubServer): logging in, passwords, partners, followed organisations and the update check. */
package stub;

import java.util.ArrayList;
import java.util.List;

public class AccountPaths {

    static final int MAX_PARTNER_COUNT = 30, MAX_FOCUS_ON_COUNT = 30; // the first is the app's PartnerLab.MAX_PARTNER_COUNT

    static class LoginUser {
        String username, realname;
        int userType;
    }

    /** A stored partner, in the app's Partner form. */
    public static class Partner {
        public String memberNO, partnerMemberNO, partnerName, note;
    }

    /** A stored follow, in the app's FocusOnOrg form. */
    public static class FocusOn {
        public String memberNO, orgName;
        public int orgID, orgKind;
    }

    static Partner partner(StubServer s, String memberNO, String partnerMemberNO) {
        for (Partner x : s.data.partners) if (x.memberNO.equals(memberNO) && x.partnerMemberNO.equals(partnerMemberNO)) return x;
        return null;
    }

    static List<FocusOn> focusOns(StubServer s, String memberNO) {
        List<FocusOn> r = new ArrayList<>();
        for (FocusOn f : s.data.focusOns) if (f.memberNO.equals(memberNO)) r.add(f);
        return r;
    }

    static FocusOn focusOn(String memberNO, StubServer.Org o) {
        FocusOn f = new FocusOn();
        f.memberNO = memberNO;
        f.orgID = o.orgID;
        f.orgKind = o.orgKind;
        f.orgName = o.orgName;
        return f;
    }

    static void register(StubServer s) {
        s.on("login", (p, q, body) -> {
            LoginUser u = new LoginUser();
            u.username = p[1];
            StubServer.Member m = s.member(p[1]);
            if (m != null && m.password.equals(p[2])) {
                u.realname = m.realname;
                u.userType = 4;
                return u;
            }
            for (StubServer.Org o : s.data.orgs) {
                if (o.username.equals(p[1]) && o.password.equals(p[2])) {
                    u.realname = o.orgName;
                    u.userType = o.orgKind;
                    return u;
                }
            }
            return null;
        });
        s.on("setPassword", (p, q, body) -> {
            int type = Integer.parseInt(p[2]);
            if (type == 4) {
                StubServer.Member m = s.member(p[1]);
                if (m == null) return false;
                m.password = p[3];
                return true;
            }
            for (StubServer.Org o : s.data.orgs) {
                if (o.username.equals(p[1]) && o.orgKind == type) {
                    o.password = p[3];
                    return true;
                }
            }
            return false;
        });
        // codes as the app's ResetMemberPasswordResultCodes
        s.on("resetMemberPassword", (p, q, body) -> {
            StubServer.Member m = s.member(p[1]);
            if (m == null) return 2;
            if (!m.realname.equals(p[2])) return 3;
            if (!m.idno.equalsIgnoreCase(p[3])) return 4;
            String reset = m.idno.substring(m.idno.length() - 6);
            if (m.password.equals(reset)) return 5;
            m.password = reset;
            return 0;
        });
        s.on("getAllPartners", (p, q, body) -> {
            List<Partner> r = new ArrayList<>();
            for (Partner x : s.data.partners) if (x.memberNO.equals(p[1])) r.add(x);
            return r;
        });
        // codes as the app's AddNewPartnerResultCodes
        s.on("addNewPartner", (p, q, body) -> {
            StubServer.Member m = s.member(p[2]);
            if (m == null) return new String[] {"3", ""};
            if (p[2].equals(p[1])) return new String[] {"1", ""};
            if (partner(s, p[1], p[2]) != null) return new String[] {"5", ""};
            int count = 0;
            for (Partner x : s.data.partners) if (x.memberNO.equals(p[1])) count++;
            if (count >= MAX_PARTNER_COUNT) return new String[] {"4", ""};
            Partner x = new Partner();
            x.memberNO = p[1];
            x.partnerMemberNO = p[2];
            x.partnerName = m.realname;
            x.note = q.getOrDefault("note", "");
            s.data.partners.add(x);
            return new String[] {"0", m.realname};
        });
        s.on("updatePartnerNote", (p, q, body) -> {
            Partner x = partner(s, p[1], p[2]);
            if (x == null) return false;
            x.note = q.getOrDefault("note", "");
            return true;
        });
        s.on("deletePartner", (p, q, body) -> s.data.partners.remove(partner(s, p[1], p[2])));
        s.on("getAllFocusOnOrg", (p, q, body) -> focusOns(s, p[1]));
        s.on("deleteFocusOnOrg", (p, q, body) -> s.data.focusOns.removeIf(f -> f.memberNO.equals(p[1])
                && f.orgID == Integer.parseInt(p[2]) && f.orgKind == Integer.parseInt(p[3])));
        s.on("GetAllOrgByZone", (p, q, body) -> {
            List<FocusOn> followed = focusOns(s, p[1]), r = new ArrayList<>();
            for (StubServer.Org o : s.data.orgs) {
                if (!o.zoneCode.equals(p[2])) continue;
                boolean isFollowed = false;
                for (FocusOn f : followed) isFollowed |= f.orgID == o.orgID && f.orgKind == o.orgKind;
                if (!isFollowed) r.add(focusOn(p[1], o));
            }
            return r;
        });
        // codes as the app's AddNewFocusOnOrgResultCodes
        s.on("addNewFocusOnOrg", (p, q, body) -> {
            StubServer.Org o = s.org(Integer.parseInt(p[2]), Integer.parseInt(p[3]));
            if (o == null) return new String[] {"3"};
            List<FocusOn> followed = focusOns(s, p[1]);
            for (FocusOn f : followed) if (f.orgID == o.orgID && f.orgKind == o.orgKind) return new String[] {"1"};
            if (followed.size() >= MAX_FOCUS_ON_COUNT) return new String[] {"4"};
            s.data.focusOns.add(focusOn(p[1], o));
            return new String[] {"0"};
        });
        s.on("GetCurrentVersionAndroidAndLog", (p, q, body) -> {
            s.data.versionLog.add(p[1] + " " + p[2]);
            return s.data.version;
        });
    }
}
