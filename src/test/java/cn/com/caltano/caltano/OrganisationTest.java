/*
 * Tests the organisation tab and what it opens: the paged tournament list, a tournament's events,
 * and a pair event's contests with open, new, delete and up. orgTab stores a login and builds
 * MainActivity. tournaments and events chain from it, and each waits for its list's background
 * load before returning. Test data sits in stub.data and is edited directly before or during a
 * test to shape the server's answers. Some tests hold the stub's lock while a screen starts or
 * ends, so the answer comes late or after the screen is gone.
 */
package cn.com.caltano.caltano;

import static cn.com.caltano.caltano.ResultsTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ContextMenu;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

import cn.com.caltano.caltano.activity.MainActivity;
import cn.com.caltano.caltano.activity.ManageTournamentEventListActivity;
import cn.com.caltano.caltano.activity.ManageTournamentListActivity;
import cn.com.caltano.caltano.activity.ManageTournamentPairListActivity;
import cn.com.caltano.caltano.activity.NewPairNavigationGroupActivity;
import cn.com.caltano.caltano.activity.NewTourNavigationBaseInfoActivity;
import cn.com.caltano.caltano.activity.PairContestInfoActivity;
import cn.com.caltano.caltano.fragment.ManageTournamentListFragment;
import cn.com.caltano.caltano.model.Event;
import cn.com.caltano.caltano.model.ItemSection;
import cn.com.caltano.caltano.model.NewPairContest;
import cn.com.caltano.caltano.model.Tourment;
import cn.com.caltano.caltano.model.UserTypes;
import stub.Contests;
import stub.StubServer;

/** The organisation's tab, its tournaments, a tournament's events and a pair event's contests. */
public class OrganisationTest extends AppTest {

    /**
     * Clicks a row of the list that list(a) gives for the activity; position 0 is the first row.
     */
    static void clickRow(Activity a, int position) {
        shadowOf(list(a)).performItemClick(position);
    }

    /** Takes the steps while the replacement holds its answers, then waits, without running the main looper, until a background task has posted the answer it got. */
    void answerAfter(Runnable steps) throws InterruptedException {
        // While this thread holds the stub's monitor the stub cannot answer. The steps and the
        // main-looper work they post therefore run before any answer exists.
        synchronized (stub) {
            steps.run();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // After the lock is released, polls every 10 ms until the main looper has queued work,
        // which is the answer the background task posted. The loop does not run it, so the caller
        // chooses when it runs. It fails after 10 seconds.
        long end = System.currentTimeMillis() + 10000;
        while (shadowOf(Looper.getMainLooper()).isIdle()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            Thread.sleep(10);
        }
    }

    /** The organisation's tab after a stored login, as MainActivity shows it. */
    static MainActivity orgTab(String username, String password, String realname, UserTypes type) throws Exception {
        logIn(username, password, realname, type);
        // setup takes MainActivity through create, start, resume and visible, so its list is ready
        // to click.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static ManageTournamentListActivity tournaments() throws Exception {
        MainActivity main = orgTab("westlake", "club03", "West Lake Bridge Club", UserTypes.CLUB);
        // Row 0 of a club's tab opens its tournament list.
        clickRow(main, 0);
        ManageTournamentListActivity a = next(main, ManageTournamentListActivity.class);
        // Either footer text means the first page's answer has arrived: end-of-list when
        // everything fitted, load-more when more remains.
        waitFor(() -> text(a, R.id.list_footer_tourments_text).equals(a.getString(R.string.no_more_tourments_can_load))
                || text(a, R.id.list_footer_tourments_text).equals(a.getString(R.string.scroll_up_load_more)));
        return a;
    }

    static ManageTournamentEventListActivity events() throws Exception {
        ManageTournamentListActivity tours = tournaments();
        clickRow(tours, 0);
        ManageTournamentEventListActivity a = next(tours, ManageTournamentEventListActivity.class);
        // Two events, the count the stub data gives the first tournament.
        waitFor(() -> list(a).getAdapter().getCount() == 2);
        return a;
    }

    @Test
    public void orgTabOpensTournamentsAndWizard() throws Exception {
        MainActivity main = orgTab("westlake", "club03", "West Lake Bridge Club", UserTypes.CLUB);
        // The club's tab has two rows: tournaments (row 0) and the new-tournament wizard (row 1).
        assertEquals(2, list(main).getAdapter().getCount());
        clickRow(main, 0);
        next(main, ManageTournamentListActivity.class);
        clickRow(main, 1);
        next(main, NewTourNavigationBaseInfoActivity.class);
    }

    @Test
    public void tournamentsArePagedAndOnlyTheOrganisations() throws Exception {
        // Adds 11 tournaments for organisation 3. With those already there, the club has 12: the
        // first page shows 10, and scrolling loads the last 2.
        for (int k = 1; k <= 11; k++) {
            StubServer.Tour t = new StubServer.Tour();
            // IDs run from "2025011" (k = 1) to "2025021" (k = 11).
            t.tourID = "20250" + (10 + k);
            t.tourName = "Club Night " + k;
            t.place = "Hangzhou";
            // Each date is k days before the fixed instant. They all stay older than the 2099
            // tournament, which row 0 shows.
            t.startDate = t.endDate = new Date(1700000000000L - k * 86400000L);
            t.orgID = 3;
            t.orgKind = 3;
            stub.data.tours.add(t);
        }
        ManageTournamentListActivity a = tournaments();
        ListView l = list(a);
        // The footer counts as an adapter item, so it is subtracted to get the tournament rows.
        assertEquals(10, l.getAdapter().getCount() - l.getFooterViewsCount());
        assertEquals("West Lake Club Pairs", row(l, 0, R.id.list_item_manage_tournament_name));
        // Start and end on the same day show as "2099-06-10~06-10".
        assertEquals("2099-06-10~06-10", row(l, 0, R.id.list_item_manage_tournament_date));
        assertEquals(a.getString(R.string.scroll_up_load_more), text(a, R.id.list_footer_tourments_text));

        // Selecting the last row and measuring and laying out again makes the list's visible range
        // reach the end. The fragment's idle-scroll callback is then called by hand, which is what
        // asks for the next page.
        l.setSelection(l.getCount() - 1);
        l.measure(View.MeasureSpec.makeMeasureSpec(l.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(l.getHeight(), View.MeasureSpec.EXACTLY));
        l.layout(0, 0, l.getWidth(), l.getHeight());
        ManageTournamentListFragment f = (ManageTournamentListFragment) a.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        f.onScrollStateChanged(l, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitFor(() -> text(a, R.id.list_footer_tourments_text).equals(a.getString(R.string.no_more_tourments_can_load)));
        // 10 from the first page plus 2 from the second.
        assertEquals(12, l.getAdapter().getCount() - l.getFooterViewsCount());
        // Every row must match one of the club's two name patterns, so no other organisation's
        // tournaments are shown.
        for (int i = 0; i < 12; i++) assertTrue(row(l, i, R.id.list_item_manage_tournament_name).matches("West Lake.*|Club Night.*"));
    }

    @Test
    public void organisationWithoutTournamentsIsTold() throws Exception {
        // The union has no tournaments, so both the empty text and the end-of-list footer must
        // show.
        MainActivity main = orgTab("zjunion", "union02", "Zhejiang Bridge Union", UserTypes.UNION);
        clickRow(main, 0);
        ManageTournamentListActivity a = next(main, ManageTournamentListActivity.class);
        waitFor(() -> text(a, R.id.list_manage_tournament_empty_text).equals(a.getString(R.string.no_tourments_can_load)));
        assertEquals(a.getString(R.string.no_more_tourments_can_load), text(a, R.id.list_footer_tourments_text));
    }

    @Test
    public void leavingTournamentsWhileAPageLoadsIsQuiet() throws Exception {
        MainActivity main = orgTab("westlake", "club03", "West Lake Bridge Club", UserTypes.CLUB);
        clickRow(main, 0);
        // Built from the intent MainActivity started, rather than through next, so the test owns a
        // controller and can end the activity's lifecycle.
        ActivityController<ManageTournamentListActivity> c = Robolectric.buildActivity(ManageTournamentListActivity.class,
                shadowOf(main).getNextStartedActivity());
        // The screen is created and destroyed while the stub withholds its answer. answerAfter
        // waits until the answer is posted, and the idle then delivers it to a destroyed screen.
        // The test passes if that throws nothing.
        answerAfter(() -> c.setup().pause().stop().destroy());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void eventsShowTypeSexAndSignUpAndOnlyPairsOpen() throws Exception {
        // Turns off online sign-up for the second event of tournament 2026002, so row 1 must show
        // no sign-up text.
        for (StubServer.Tour t : stub.data.tours) if (t.tourID.equals("2026002")) t.items.get(1).signUpOnLine = false;
        ManageTournamentEventListActivity a = events();
        assertEquals("West Lake Club Pairs", a.getActionBar().getSubtitle());
        ListView l = list(a);
        assertEquals("Club Pairs", row(l, 0, R.id.list_item_event_event_name_textView));
        assertEquals(a.getString(R.string.event_types_pair), row(l, 0, R.id.list_item_event_event_type_textView));
        assertEquals(a.getString(R.string.sex_open), row(l, 0, R.id.list_item_event_sex_type_textView));
        // A row built with no view to reuse is passed back in for position 1. This checks that the
        // adapter clears the sign-up label on a reused row instead of keeping row 0's text.
        View reused = l.getAdapter().getView(0, null, l);
        assertEquals(a.getString(R.string.sign_up_on_line), ((TextView) reused.findViewById(R.id.list_item_event_signup_online_textView)).getText().toString());
        l.getAdapter().getView(1, reused, l);
        assertEquals("", ((TextView) reused.findViewById(R.id.list_item_event_signup_online_textView)).getText().toString());
        assertEquals(a.getString(R.string.event_types_individual), row(l, 1, R.id.list_item_event_event_type_textView));

        // Row 1 is an individual event: it answers with a toast and starts nothing.
        clickRow(a, 1);
        assertEquals(a.getString(R.string.only_support_pairs), toast());
        assertNull(shadowOf(a).getNextStartedActivity());
        clickRow(a, 0);
        ManageTournamentPairListActivity pairs = next(a, ManageTournamentPairListActivity.class);
        assertEquals("Club Pairs", pairs.getTitle().toString());
    }

    @Test
    public void eventsReachTheListOnlyAsItIsTold() throws Exception {
        ManageTournamentListActivity tours = tournaments();
        clickRow(tours, 0);
        // A controller is built here too so that setup can run while the stub holds its answer.
        ActivityController<ManageTournamentEventListActivity> c = Robolectric.buildActivity(ManageTournamentEventListActivity.class,
                shadowOf(tours).getNextStartedActivity());
        answerAfter(() -> c.setup());
        ListView l = list(c.get());
        // The answer is posted but not yet run. The ListView's count must still equal its
        // adapter's, so the list may learn of new rows only when the adapter tells it. waitFor
        // then lets both reach 2.
        assertEquals(l.getCount(), l.getAdapter().getCount());
        waitFor(() -> l.getCount() == 2 && l.getAdapter().getCount() == 2);
    }

    @Test
    public void pairContestsOpenNewDeleteAndUp() throws Exception {
        ManageTournamentEventListActivity events = events();
        clickRow(events, 0);
        ManageTournamentPairListActivity a = next(events, ManageTournamentPairListActivity.class);
        ListView l = list(a);
        // Event 201 starts with a single contest, S201A.
        waitFor(() -> l.getAdapter().getCount() == 1);
        assertEquals("Club Pairs Session 1", row(l, 0, android.R.id.text1));

        clickRow(a, 0);
        // Opening a contest passes its section, event and tournament as three serializable extras.
        android.content.Intent info = shadowOf(a).getNextStartedActivity();
        assertEquals(PairContestInfoActivity.class.getName(), info.getComponent().getClassName());
        assertEquals("S201A", ((ItemSection) info.getSerializableExtra("PairContestInfoFragment.key_section")).sectionID);
        assertEquals("201", ((Event) info.getSerializableExtra("PairContestInfoFragment.key_event")).eventID);
        assertEquals("2026002", ((Tourment) info.getSerializableExtra("PairContestInfoFragment.key_tournament")).tourID);

        shadowOf(a).clickMenuItem(R.id.menu_item_new_pair_contest);
        NewPairNavigationGroupActivity wizard = next(a, NewPairNavigationGroupActivity.class);
        // The new-contest wizard gets a NewPairContest for event 201 and shows the event's name as
        // its subtitle.
        assertEquals("201", ((NewPairContest) wizard.getIntent().getSerializableExtra("NewPairNavigationGroupFragment.NewPairContest")).getEventID());
        assertEquals("Club Pairs", wizard.getActionBar().getSubtitle());

        // deleted meanwhile elsewhere: the server refuses and the row stays
        Contests.Section s201a = stub.data.contests.section("S201A");
        stub.data.contests.sections.remove(s201a);
        // A context-menu item whose info says position 0 with a null view, as a long press on the
        // first row would give.
        RoboMenuItem delete = new RoboMenuItem(R.id.menu_item_delete_pair_contest) {
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                return new AdapterView.AdapterContextMenuInfo(null, 0, 0);
            }
        };
        // FEATURE_CONTEXT_MENU routes the choice the way a context menu does.
        a.onMenuItemSelected(Window.FEATURE_CONTEXT_MENU, delete);
        waitFor(() -> a.getString(R.string.delete_failed).equals(toast()));
        // The refused delete leaves the one row in place.
        assertEquals(1, l.getAdapter().getCount());
        // With the section back in the stub data, the same delete succeeds, the list empties and
        // the section is gone from the stub.
        stub.data.contests.sections.add(s201a);
        a.onMenuItemSelected(Window.FEATURE_CONTEXT_MENU, delete);
        waitFor(() -> l.getAdapter().getCount() == 0);
        assertNull(stub.data.contests.section("S201A"));

        // Up returns to the event list, which keeps the tournament name as its subtitle.
        shadowOf(a).clickMenuItem(android.R.id.home);
        ManageTournamentEventListActivity up = next(a, ManageTournamentEventListActivity.class);
        assertEquals("West Lake Club Pairs", up.getActionBar().getSubtitle());
    }
}
