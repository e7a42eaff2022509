/*
 * Exercises the app's tournament screens under Robolectric against the stub web service, starting
 * from a logged-in member's MainActivity. The helpers chain into one another: tab() gives the main
 * screen, category() taps a tab row and waits for a list page, open() taps a list row and waits
 * for the tournament information, and enterForm() opens the team-entry form whose OK button
 * check() and send() press. Loads are awaited by polling a view's state through waitFor rather
 * than assumed finished after a click. Several tests change stub.data or
 * WebServiceFactory.WEB_SERVICE_HOST before a load to add pages or make requests fail.
 */
package cn.com.caltano.caltano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.com.caltano.caltano.activity.EnterTeamActivity;
import cn.com.caltano.caltano.activity.MainActivity;
import cn.com.caltano.caltano.activity.MeActivity;
import cn.com.caltano.caltano.activity.PartnerListActivity;
import cn.com.caltano.caltano.activity.TourmentInfoActivity;
import cn.com.caltano.caltano.activity.TourmentListActivity;
import cn.com.caltano.caltano.activity.WebBrowserActivity;
import cn.com.caltano.caltano.adapter.IconTitleListItem;
import cn.com.caltano.caltano.fragment.ManageTourmentFragment;
import cn.com.caltano.caltano.model.Partner;
import cn.com.caltano.caltano.model.PartnerLab;
import cn.com.caltano.caltano.model.Tourment;
import cn.com.caltano.caltano.model.TourmentHistoryLab;
import cn.com.caltano.caltano.model.UserTypes;
import cn.com.caltano.caltano.util.WebServiceFactory;
import stub.StubServer;

/** A member's tournament tab, category lists, a tournament's information, its pages, entering a team, history. */
public class TournamentTest extends AppTest {

    /**
     * Tournament names the assertions expect from the stub's data; a list row is matched to these
     * by its tourName.
     */
    static final String NATIONAL = "National Teams Championship", WEST_LAKE = "West Lake Club Pairs",
            SPRING = "Spring Cup 2020", PEARL = "Pearl River Autumn Pairs";

    /**
     * Logs in as a member before building MainActivity so the tab and menu are made for member
     * rights; setup() takes the activity through create, start and resume.
     */
    static MainActivity tab() throws Exception {
        logIn("100001", "111111", "Zhang Wei", UserTypes.MEMBER);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Robolectric makes no child views until a list is measured and laid out, and row clicks and
     * setSelection act on those children; the exact 480 by 4000 size gives the list room to lay
     * out many rows at once.
     */
    static ListView list(Activity a, int id) {
        ListView l = (ListView) a.findViewById(id);
        l.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        l.layout(0, 0, 480, 4000);
        return l;
    }

    /** Taps a row of the tab and waits until the category list it opens has loaded a page. */
    static TourmentListActivity category(MainActivity main, int row) {
        // The row index counts every row the tab's adapter holds, headers included.
        shadowOf(list(main, R.id.tourment_tab_listview)).performItemClick(row);
        TourmentListActivity a = next(main, TourmentListActivity.class);
        // While a page is fetched the footer shows the loading string, so a different footer text
        // means the first page has arrived or failed.
        waitFor(() -> !footer(a).equals(a.getString(R.string.loading)));
        return a;
    }

    static String footer(Activity a) {
        ListView l = (ListView) a.findViewById(android.R.id.list);
        // The footer is the adapter's last item; building a fresh view for it with getView reads
        // its text even when that row is not laid out on screen.
        return text(l.getAdapter().getView(l.getAdapter().getCount() - 1, null, l), R.id.list_footer_tourments_text);
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The tournament names a list shows, footer left out. */
    static List<String> names(Activity a) {
        ListAdapter l = ((ListView) a.findViewById(android.R.id.list)).getAdapter();
        List<String> r = new ArrayList<>();
        // Stops one short of getCount() so the footer item, which is not a Tourment, is never
        // cast.
        for (int i = 0; i < l.getCount() - 1; i++) r.add(((Tourment) l.getItem(i)).tourName);
        return r;
    }

    @Test
    public void tabShowsCategoriesHistoryAndMenu() throws Exception {
        MainActivity main = tab();
        ListView rows = list(main, R.id.tourment_tab_listview);
        // Twelve rows is the tab with no history; row 0 starts an ACTION_VIEW intent for a web
        // address instead of one of the app's activities.
        assertEquals(12, rows.getCount());
        shadowOf(rows).performItemClick(0);
        Intent link = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("http://www.bridge-association.example", link.getDataString());
        assertFalse(shadowOf(main).getOptionsMenu().findItem(R.id.menu_item_manage_tourment).isVisible());
        shadowOf(main).clickMenuItem(R.id.menu_item_me_tourment);
        next(main, MeActivity.class);
        // A fresh MainActivity is built after logging in as a club so its options menu is made for
        // that user type.
        logIn("westlake", "club03", "West Lake Bridge Club", UserTypes.CLUB);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(shadowOf(main).getOptionsMenu().findItem(R.id.menu_item_manage_tourment).isVisible());
        shadowOf(main).clickMenuItem(R.id.menu_item_manage_tourment);
        // Idling the main looper lets the fragment transaction from the menu click run before the
        // container is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_FragmentContainer) instanceof ManageTourmentFragment);
    }

    @Test
    public void categoriesSelectTheirTournaments() throws Exception {
        MainActivity main = tab();
        // rows 2-5 programs, 7-10 completed: my enter, association, home page, my focus-on (null: the header row)
        String[][] expected = {{}, {NATIONAL}, {NATIONAL, WEST_LAKE}, {WEST_LAKE}, null,
                {SPRING}, {SPRING}, {PEARL, SPRING}, {}};
        // Element i belongs to tab row 2 + i; for example, i = 5 is row 7, the first completed
        // category, expecting only SPRING, and i = 4 is row 6, a header, which is skipped.
        for (int i = 0; i < expected.length; i++) {
            if (expected[i] == null) continue;
            TourmentListActivity a = category(main, 2 + i);
            assertEquals(Arrays.asList(expected[i]), names(a));
            // An empty category shows the empty-list text, while a non-empty one shows the no-more
            // footer.
            if (expected[i].length == 0) assertEquals(a.getString(R.string.no_tourments_can_load), text(a, R.id.list_tourment_empty_text));
            else assertEquals(a.getString(R.string.no_more_tourments_can_load), footer(a));
        }
        assertEquals("CCBA tournaments(Completed)", category(main, 8).getTitle().toString());
    }

    @Test
    public void categoryListPagesBy10UpTo100() throws Exception {
        // Adds 105 tournaments that start 1 to 105 days ahead (86400000 ms is one day), so
        // together with the stub's own there are more than 100 for row 4 to list.
        for (int i = 0; i < 105; i++) {
            StubServer.Tour t = new StubServer.Tour();
            t.tourID = String.valueOf(3000000 + i);
            t.tourName = "Cup " + i;
            t.startDate = t.endDate = new Date(System.currentTimeMillis() + 86400000L * (i + 1));
            stub.data.tours.add(t);
        }
        TourmentListActivity a = category(tab(), 4);
        assertEquals(10, names(a).size());
        // Only the first ten arrive at first, and the footer invites loading more.
        assertEquals(a.getString(R.string.scroll_up_load_more), footer(a));
        // Each pass selects the last row, lays the list out again so the selection takes effect,
        // then reports the scroll as idle, which is what makes the list ask for the next page; the
        // loop ends once the footer offers no more loading.
        while (footer(a).equals(a.getString(R.string.scroll_up_load_more))) {
            ListView l = list(a, android.R.id.list);
            l.setSelection(l.getCount() - 1);
            list(a, android.R.id.list);
            shadowOf(l).getOnScrollListener().onScrollStateChanged(l, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
            waitFor(() -> !footer(a).equals(a.getString(R.string.loading)));
        }
        // Ten pages of ten are loaded and the list then stops, even though more tournaments exist.
        assertEquals(100, names(a).size());
        assertEquals(a.getString(R.string.no_more_tourments_can_load), footer(a));
    }

    @Test
    public void failedPageCountsAsNone() throws Exception {
        MainActivity main = tab();
        // Sends requests to a path under the stub host, which the test expects to fail; a failed
        // page then shows the same empty text as a category with no tournaments.
        WebServiceFactory.WEB_SERVICE_HOST = stub.host() + "gone/";
        TourmentListActivity a = category(main, 4);
        assertEquals(a.getString(R.string.no_tourments_can_load), text(a, R.id.list_tourment_empty_text));
    }

    /** Taps a list row and waits until the tournament it opens has loaded its information. */
    static TourmentInfoActivity open(Activity list, int row) {
        shadowOf(list(list, android.R.id.list)).performItemClick(row);
        TourmentInfoActivity a = next(list, TourmentInfoActivity.class);
        // The information counts as loaded once its progress bar is gone.
        waitFor(() -> a.findViewById(R.id.tourment_info_loading_progress_bar).getVisibility() == View.GONE);
        return a;
    }

    static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void infoShowsWhatItsDataAllows() throws Exception {
        MainActivity main = tab();
        TourmentInfoActivity national = open(category(main, 4), 0);
        assertEquals(NATIONAL, national.getTitle().toString());
        assertEquals("Beijing", text(national, R.id.tourment_info_place));
        // The end date leaves out the year, and each date carries its weekday in brackets.
        assertEquals("2099-05-01(Friday)~05-05(Tuesday)", text(national, R.id.tourment_info_date));
        assertTrue(shown(national, R.id.tourment_info_team_enter) && shown(national, R.id.tourment_info_team_register)
                && shown(national, R.id.tourment_info_list_forweb));
        assertFalse(shown(national, R.id.tourment_info_line_up));
        for (int id : new int[] {R.id.tourment_info_team_register, R.id.tourment_info_master_point}) {
            // Reset before each click so the toast read afterwards comes from that click and not
            // an earlier one.
            ShadowToast.reset();
            click(national, id);
            assertEquals(national.getString(R.string.is_coding), toast());
        }
        shadowOf(national).clickMenuItem(android.R.id.home);
        next(national, TourmentListActivity.class);

        // Index 2 of the stub's tours is expected to be SPRING; opening its line-up before the
        // list loads makes the line-up row appear for this completed tournament, which also hides
        // entry and registration.
        StubServer.Tour spring = stub.data.tours.get(2);
        spring.openLineup = true;
        TourmentInfoActivity a = open(category(main, 9), 1);
        assertEquals(SPRING, a.getTitle().toString());
        assertFalse(shown(a, R.id.tourment_info_team_enter) || shown(a, R.id.tourment_info_team_register));
        assertTrue(shown(a, R.id.tourment_info_line_up));
        click(a, R.id.tourment_info_line_up);
        assertEquals(a.getString(R.string.is_coding), toast());

        TourmentListActivity completed = category(main, 9);
        // The list is loaded first, then SPRING is removed so only the information request fails;
        // the failure shows a toast and leaves the entry and list rows hidden.
        stub.data.tours.remove(spring);
        a = open(completed, 1);
        assertEquals(a.getString(R.string.load_failed), toast());
        assertFalse(shown(a, R.id.tourment_info_team_enter) || shown(a, R.id.tourment_info_list_forweb));
    }

    @Test
    public void webPagesOpenAndUpReturns() throws Exception {
        TourmentInfoActivity info = open(category(tab(), 4), 0);
        // The three arrays run in step: row i opens page pages[i] with title titles[i].
        int[] rows = {R.id.tourment_info_base_info, R.id.tourment_info_teams, R.id.tourment_info_result};
        String[] pages = {"TourIndex", "TourTeamList", "TourResultText"};
        int[] titles = {R.string.tourment_base_info, R.string.teams, R.string.tourment_result};
        for (int i = 0; i < 3; i++) {
            click(info, rows[i]);
            WebBrowserActivity web = next(info, WebBrowserActivity.class);
            assertEquals(web.getString(titles[i]), web.getTitle().toString());
            assertEquals(NATIONAL, web.getActionBar().getSubtitle());
            // The address is built from the page name and the tournament's id, 2026001 for
            // NATIONAL in the stub's data.
            assertEquals("http://www.ccba.org.cn/Tour/" + pages[i] + ".aspx?tourid=2026001",
                    shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
            shadowOf(web).clickMenuItem(android.R.id.home);
            info = next(web, TourmentInfoActivity.class);
            // Going up from the web page gives back an information screen that still shows the
            // same tournament.
            assertEquals(NATIONAL, text(info, R.id.tourment_info_name));
        }
    }

    /**
     * The six player fields in form order; type() fills them by this index.
     */
    static final int[] PLAYERS = {R.id.enter_team_player1_edittext, R.id.enter_team_player2_edittext, R.id.enter_team_player3_edittext,
            R.id.enter_team_player4_edittext, R.id.enter_team_player5_edittext, R.id.enter_team_player6_edittext};

    /** Taps "team enter" and picks the item from the list of items open for entry. */
    static EnterTeamActivity enterForm(TourmentInfoActivity info, int item) {
        waitFor(() -> shown(info, R.id.tourment_info_team_enter));
        click(info, R.id.tourment_info_team_enter);
        // Team entry shows a list dialog of the tournament's items, and the item index picks which
        // entry form opens.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        return next(info, EnterTeamActivity.class);
    }

    static void type(Activity a, String team, String... players) {
        ((EditText) a.findViewById(R.id.enter_team_team_name_edittext)).setText(team);
        // Fields past the given players are set to empty so values from an earlier call don't
        // linger.
        for (int i = 0; i < 6; i++) ((EditText) a.findViewById(PLAYERS[i])).setText(i < players.length ? players[i] : "");
    }

    /** Taps OK: the toast of a check the form makes itself. */
    static String check(Activity a) {
        click(a, R.id.enter_team_ok_button);
        return toast();
    }

    /** Taps OK and waits for the service: the toast on success, else the failure dialog's message. */
    static String send(Activity a) {
        click(a, R.id.enter_team_ok_button);
        // The progress dialog is captured before waiting; once it closes, a newer dialog means the
        // service refused and its message is returned, otherwise the success toast is.
        Dialog progress = ShadowDialog.getLatestDialog();
        waitFor(() -> !progress.isShowing());
        Dialog d = ShadowDialog.getLatestDialog();
        return d == progress ? toast() : shadowOf((AlertDialog) d).getMessage().toString();
    }

    @Test
    public void enterFormPicksPartnersAndChecksInput() throws Exception {
        EnterTeamActivity team = enterForm(open(category(tab(), 4), 0), 0);
        // The dialog of items opened by enterForm offers three items.
        assertEquals(3, ShadowAlertDialog.getLatestAlertDialog().getListView().getCount());
        assertEquals("Open Teams", text(team, R.id.enter_team_item_name_textview));
        // Item 0, Open Teams, shows captain, coach and players 3 to 6 rows.
        assertTrue(shown(team, R.id.enter_team_captain_and_coach_linear) && shown(team, R.id.enter_team_player3_6_layout));

        // With no partners stored yet, the picker's dialog leads on to the partner list when
        // confirmed.
        click(team, R.id.enter_team_player1_imagebtn);
        ok(ShadowAlertDialog.getLatestAlertDialog());
        next(team, PartnerListActivity.class);
        // Partners are added straight to PartnerLab so the next picker lists them.
        PartnerLab lab = PartnerLab.get("100001", team);
        for (String[] p : new String[][] {{"100002", "Li Na"}, {"100003", "Wang Fang"}}) {
            Partner partner = new Partner("100001", p[0], "club");
            partner.setPartnerName(p[1]);
            lab.addPartner(partner);
        }
        click(team, R.id.enter_team_player2_imagebtn);
        AlertDialog pick = ShadowAlertDialog.getLatestAlertDialog();
        // The picker lists the member himself first, then his partners.
        assertEquals("100001 Zhang Wei", pick.getListView().getItemAtPosition(0));
        // Picks rows 2, 0, 1 in that order; started from player 2, they fill players 2, 3 and 4 in
        // click order, giving 100003, 100001 and 100002 while player 1 stays empty.
        for (int row : new int[] {2, 0, 1}) shadowOf(pick).clickOnItem(row);
        ok(pick);
        assertEquals("", text(team, R.id.enter_team_player1_edittext));
        assertEquals("100003 100001 100002", text(team, PLAYERS[1]) + " " + text(team, PLAYERS[2]) + " " + text(team, PLAYERS[3]));
        assertEquals("Zhang Wei", text(team, R.id.enter_team_player3_textview));

        // The checks run in this order: team name, at least four players, six-digit member numbers
        // ("10004" has five), then repeats, whose message is prefixed with the repeated number.
        assertEquals(team.getString(R.string.require_team_name), check(team));
        type(team, "Zhang Team", "100001", "100002", "100003");
        assertEquals(team.getString(R.string.team_must_4_players_or_more), check(team));
        type(team, "Zhang Team", "100001", "100002", "100003", "10004");
        assertEquals(team.getString(R.string.member_no_must_be_6_number), check(team));
        type(team, "Zhang Team", "100001", "100002", "100003", "100002");
        assertEquals("100002" + team.getString(R.string.member_no_is_enter_twice_or_more), check(team));

        shadowOf(team).clickMenuItem(android.R.id.home);
        EnterTeamActivity pair = enterForm(next(team, TourmentInfoActivity.class), 1);
        // Item 1 is a pairs form: no captain, coach or players 3 to 6, so two players are
        // required, and here a repeat message carries no number prefix.
        assertFalse(shown(pair, R.id.enter_team_captain_and_coach_linear) || shown(pair, R.id.enter_team_player3_6_layout));
        type(pair, "", "100001");
        assertEquals(pair.getString(R.string.require_players), check(pair));
        type(pair, "", "100001", "100001");
        assertEquals(pair.getString(R.string.member_no_is_enter_twice_or_more), check(pair));
    }

    @Test
    public void enterSendsAndServiceAnswers() throws Exception {
        MainActivity main = tab();
        TourmentInfoActivity info = open(category(main, 4), 0);
        EnterTeamActivity team = enterForm(info, 0);
        // 199999 is expected not to be a stub member, so the service rejects player 4.
        type(team, "Zhang Team", "100001", "100002", "100003", "199999");
        assertEquals(team.getString(R.string.enter_result_Player4_Member_Not_Found), send(team));
        type(team, "Zhang Team", "100001", "100002", "100003", "100004");
        assertEquals(team.getString(R.string.enter_result_Success), send(team));
        // A successful entry closes the form and returns to the information screen.
        info = next(team, TourmentInfoActivity.class);
        team = enterForm(info, 0);
        type(team, "Chen Team", "100005", "100006", "100007", "100002");
        // 100002 already played in Zhang Team, so a second team using him is refused.
        assertEquals(team.getString(R.string.enter_result_Player4_Is_Entered_Another_Team), send(team));
        EnterTeamActivity ladies = enterForm(info, 2);
        type(ladies, "", "100001", "100002");
        assertEquals(ladies.getString(R.string.enter_result_Item_Sex_Limit_Ladies), send(ladies));

        // WEST_LAKE's item 1 takes a single player, so the second player row is hidden.
        EnterTeamActivity one = enterForm(open(category(main, 4), 1), 1);
        assertFalse(shown(one, R.id.enter_team_player2_layout));
        type(one, "", "100001");
        assertEquals(one.getString(R.string.enter_result_Success), send(one));
        // Row 2, the member's own entries, now lists both tournaments entered.
        assertEquals(Arrays.asList(NATIONAL, WEST_LAKE), names(category(main, 2)));
    }

    @Test
    public void screensLeftWhileTheServiceWorks() throws Exception {
        MainActivity main = tab();
        // The click and the teardown happen while this thread holds the stub object's monitor, so
        // any stub code synchronized on it waits until the activity is destroyed; settle() then
        // lets the pending work finish against a dead screen.
        synchronized (stub) {
            shadowOf(list(main, R.id.tourment_tab_listview)).performItemClick(4);
            start(main, TourmentListActivity.class).pause().stop().destroy();
        }
        settle();

        TourmentListActivity list = category(main, 4);
        TourmentInfoActivity info = open(list, 0);
        click(info, R.id.tourment_info_team_enter);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ActivityController<EnterTeamActivity> team = start(info, EnterTeamActivity.class);
        type(team.get(), "Zhang Team", "100001", "100002", "100003", "100004");
        synchronized (stub) {
            click(team.get(), R.id.enter_team_ok_button);
            team.pause().stop().destroy();
        }
        settle();
        // The entry sent just before its form was destroyed still counts, leaving the stub with
        // two teams.
        assertEquals(2, stub.data.teams.size());

        stub.data.tours.removeIf(t -> t.tourName.equals(NATIONAL)); // its information fails to load
        synchronized (stub) {
            shadowOf(list(list, android.R.id.list)).performItemClick(0);
            start(list, TourmentInfoActivity.class).pause().stop().destroy();
        }
        settle();
    }

    @Test
    public void historyKeepsTheLatest20First() throws Exception {
        MainActivity main = tab();
        // Fills the history with 20 entries before a new tournament is viewed.
        for (int i = 0; i < 20; i++) {
            Tourment t = new Tourment();
            t.tourID = "90" + i;
            t.tourName = "Old " + i;
            t.startDate = t.endDate = new Date();
            TourmentHistoryLab.get(main).push(t);
        }
        TourmentListActivity list = category(main, 4);
        TourmentInfoActivity info = open(list, 0);
        shadowOf(info).clickMenuItem(android.R.id.home);
        list = next(info, TourmentListActivity.class);
        shadowOf(list).clickMenuItem(android.R.id.home);
        main = next(list, MainActivity.class);
        ListView rows = list(main, R.id.tourment_tab_listview);
        // The history shows 20 rows after the tab's 12, so viewing NATIONAL made it the newest
        // entry while the total stayed at 20.
        assertEquals(12 + 20, rows.getCount());
        View first = rows.getAdapter().getView(12, null, rows);
        // History rows give dates without weekdays.
        assertEquals(NATIONAL + " 2099-05-01~05-05 Beijing", text(first, R.id.list_item_history_tourment_name) + " "
                + text(first, R.id.list_item_history_tourment_date) + " " + text(first, R.id.list_item_history_tourment_place));
        // The last row, 31, holds Old 1, so Old 0 is the entry dropped to keep 20.
        assertEquals("Old 1", ((Tourment) ((IconTitleListItem) rows.getItemAtPosition(31)).getExtendObj()).tourName);
        shadowOf(rows).performItemClick(12);
        info = next(main, TourmentInfoActivity.class);
        assertEquals(NATIONAL, info.getTitle().toString());
        shadowOf(info).clickMenuItem(android.R.id.home);
        next(info, MainActivity.class);
    }
}
