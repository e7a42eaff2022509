/*
 * The web-service replacement (stand-in): the app's real JSON web service can't be had, so this small
 * server answers the paths the app calls, in the form the app parses. Data lives in memory, seeded at
 * start from stubs/seed.json and changed by what the app sends. Each area's paths are in their own
 * class (AccountPaths, ...), registered in the constructor below.
 * Run alone:  java -cp <test class path> stub.StubServer [port]   (default 8080, the app's default host)
 */
package stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StubServer {

    /** One path of the web service: p[0] is its name, p[1..] its segments; q the query; body a POST's text. */
    public interface Answer {
        Object answer(String[] p, Map<String, String> q, String body) throws Exception;
    }

    public static class Member {
        public String memberNO, password, realname, idno;
        public int sex; // 1 man, 2 woman
        public boolean black; // black-listed
    }

    public static class Org {
        public int orgID, orgKind; // orgKind: the app's UserTypes (1 CCBA, 2 union, 3 club, 5 temporary manager)
        public String orgName, username, password, zoneCode;
    }

    public static class Item {
        public long itemID;
        public String itemName;
        public int itemType, winnerCountType, sexType, masterPointType;
        public boolean signUpOnLine, displayLineUpQ;
    }

    public static class Tour {
        public String tourID, tourName, place, posterText;
        public Date startDate, endDate, regEndDate;
        public boolean openReg, allowSignupOnline, openLineup;
        public int orgID, orgKind;
        public List<Item> items = new ArrayList<>();
    }

    public static class Version {
        public int versionCode;
        public String versionName, versionDownloadPath, versionDes;
        public boolean mustUpdate;
    }

    /** Everything the service knows; the seed file has the same shape. */
    public static class Data {
        public List<Member> members = new ArrayList<>();
        public List<Org> orgs = new ArrayList<>();
        public List<Tour> tours = new ArrayList<>();
        public Version version;
        public List<String> versionLog = new ArrayList<>();
        public Contests contests = new Contests();
        public List<AccountPaths.Partner> partners = new ArrayList<>();
        public List<AccountPaths.FocusOn> focusOns = new ArrayList<>();
        public List<TourPaths.Team> teams = new ArrayList<>();
    }

    public static final Gson GSON = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
    public static final Path SEED = Paths.get("stubs", "seed.json");

    public final Data data;
    private final Map<String, Answer> answers = new HashMap<>();
    private final HttpServer server;

    public StubServer(int port) throws IOException {
        try (InputStreamReader in = new InputStreamReader(Files.newInputStream(SEED), StandardCharsets.UTF_8)) {
            data = GSON.fromJson(in, Data.class);
        }
        AccountPaths.register(this);
        TourPaths.register(this);
        ContestPaths.register(this);
        TablePaths.register(this);
        ResultPaths.register(this);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void on(String name, Answer answer) {
        answers.put(name, answer);
    }

    /** The address the app's WEB_SERVICE_HOST takes, ending in "/". */
    public String host() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public Member member(String memberNO) {
        for (Member m : data.members) if (m.memberNO.equals(memberNO)) return m;
        return null;
    }

    public Org org(int orgID, int orgKind) {
        for (Org o : data.orgs) if (o.orgID == orgID && o.orgKind == orgKind) return o;
        return null;
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String raw = ex.getRequestURI().getRawPath();
        List<String> segs = new ArrayList<>();
        for (String s : raw.split("/")) if (!s.isEmpty()) segs.add(URLDecoder.decode(s, "UTF-8"));
        Map<String, String> q = new HashMap<>();
        String rawQuery = ex.getRequestURI().getRawQuery();
        if (rawQuery != null) {
            for (String kv : rawQuery.split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) q.put(kv.substring(0, i), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
            }
        }
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        try (InputStream in = ex.getRequestBody()) {
            in.transferTo(buf);
        }
        Answer a = segs.isEmpty() ? null : answers.get(segs.get(0));
        int status = 200;
        String reply = "";
        if (a == null) {
            status = 404;
        } else {
            try {
                Object o = a.answer(segs.toArray(new String[0]), q, buf.toString(StandardCharsets.UTF_8));
                reply = o == null ? "" : GSON.toJson(o);
            } catch (Exception e) {
                e.printStackTrace();
                status = 500;
            }
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        StubServer s = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("web-service replacement at " + s.host());
    }
}
