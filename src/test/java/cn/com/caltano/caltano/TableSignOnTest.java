/*
 * Drives the member's table terminal against the stub server: from Me's score entry through tour
 * code, group and table number to four players and their confirmation, then table info, names and
 * log-off, a TD forced login, and screens left while a request waits. The static helpers chain:
 * terminal() logs a member in and opens the tour-code screen, table() enters tour 2026002 and a
 * table number, players() enters and confirms four member numbers, loaded() waits for the
 * team-number confirmation, and signedOn() first sets S201A's state to 1, without which the table
 * answers not ready. ResultsTest reuses these helpers. Each step waits for the next started screen
 * or answer dialog, and tests check the stub's table record (logOnOff, installID, currentRound).
 */
package cn.com.caltano.caltano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import cn.com.caltano.caltano.activity.MeActivity;
import cn.com.caltano.caltano.activity.brc.BRCConfirmMemberNOActivity;
import cn.com.caltano.caltano.activity.brc.BRCConfirmNOActivity;
import cn.com.caltano.caltano.activity.brc.BRCDisplayNameActivity;
import cn.com.caltano.caltano.activity.brc.BRCEnterMemberNOActivity;
import cn.com.caltano.caltano.activity.brc.BRCEnterTableNOActivity;
import cn.com.caltano.caltano.activity.brc.BRCEnterTourCodeActivity;
import cn.com.caltano.caltano.activity.brc.BRCSelGroupActivity;
import cn.com.caltano.caltano.adapter.IconTitleListItem;
import cn.com.caltano.caltano.adapter.IconTitleListItemCodes;
import cn.com.caltano.caltano.model.InstallIDLab;
import cn.com.caltano.caltano.model.UserTypes;
import cn.com.caltano.caltano.model.brc.BRCBoardLab;
import stub.Contests;
import stub.StubServer;

/** The table terminal signs a table on (tour code, group, table, players, TD, table info, names, log off). */
public class TableSignOnTest extends AppTest {

    /** Presses the digits on a terminal keypad (buttons PREFIX_numberD_btn). */
    static void type(Activity a, String prefix, String digits) {
        // Each digit becomes a resource id looked up by name, e.g. prefix 'brc_enter_tour_code'
        // and digit 2 give brc_enter_tour_code_number2_btn.
        for (char d : digits.toCharArray())
            click(a, a.getResources().getIdentifier(prefix + "_number" + d + "_btn", "id", a.getPackageName()));
    }

    public static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** The dialog an answer of the replacement shows (the loading dialogs gone). */
    static AlertDialog answer() {
        // A ProgressDialog is an AlertDialog too, so the wait passes over loading dialogs until
        // the answer's own dialog is the latest.
        waitFor(() -> dialog() != null && !(dialog() instanceof ProgressDialog));
        return dialog();
    }

    /** A member opens Me, score entry. */
    static BRCEnterTourCodeActivity terminal() throws Exception {
        logIn("100001", "111111", "Zhang Wei", UserTypes.MEMBER);
        MeActivity me = Robolectric.buildActivity(MeActivity.class).setup().get();
        ListView list = me.findViewById(android.R.id.list);
        // The score entry row is found by its item code, not by its position.
        for (int i = 0; i < list.getCount(); i++)
            if (((IconTitleListItem) list.getItemAtPosition(i)).getCode() == IconTitleListItemCodes.Tab_Me_BRC)
                list.performItemClick(null, i, i);
        return next(me, BRCEnterTourCodeActivity.class);
    }

    /** Tour code 2026002, its one BRC contest S201A, its one group A (passed on by itself), then the table number. */
    static BRCEnterTableNOActivity table(String tableNO) throws Exception {
        BRCEnterTourCodeActivity code = terminal();
        // Tour 2026002 answers with its one contest, titled 'West Lake Club Pairs', which OK
        // accepts.
        type(code, "brc_enter_tour_code", "2026002");
        click(code, R.id.brc_navigation_next_btn);
        assertEquals("West Lake Club Pairs", shadowOf(answer()).getTitle().toString());
        ok(dialog());
        BRCSelGroupActivity group = next(code, BRCSelGroupActivity.class);
        // With one group the group screen moves on by itself, so the wait lasts until it starts
        // the table screen.
        waitFor(() -> shadowOf(group).peekNextStartedActivity() != null);
        BRCEnterTableNOActivity table = next(group, BRCEnterTableNOActivity.class);
        assertEquals("A", text(table, R.id.brc_enter_table_no_section_btn));
        type(table, "brc_enter_table_no", tableNO);
        click(table, R.id.brc_navigation_next_btn);
        return table;
    }

    /** After the table number of a first-round table: the four players N, S, E, W, then their confirmation. */
    static BRCConfirmMemberNOActivity players(Activity from, String... numbers) {
        for (String no : numbers) {
            // A fresh local for each pass gives the lambda an effectively final variable, since
            // from changes.
            Activity prev = from;
            // Each member screen starts only after the previous entry passes its check.
            waitFor(() -> shadowOf(prev).peekNextStartedActivity() != null);
            from = next(prev, BRCEnterMemberNOActivity.class);
            type(from, "brc_enter_member_no", no);
            click(from, R.id.brc_navigation_next_btn);
        }
        BRCConfirmMemberNOActivity confirm = next(from, BRCConfirmMemberNOActivity.class);
        click(confirm, R.id.brc_navigation_next_btn);
        return confirm;
    }

    /** The loaded team-number confirmation a sign-on leads to. */
    static BRCConfirmNOActivity loaded(Activity from) {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        BRCConfirmNOActivity confirm = next(from, BRCConfirmNOActivity.class);
        // The next button is enabled once the table data has loaded, so that marks the load's end.
        waitFor(() -> confirm.findViewById(R.id.brc_navigation_next_btn).isEnabled());
        return confirm;
    }

    /** The contest started (the organiser's BRC state START) and table 2 signed on in round 1 by four players. */
    static BRCConfirmNOActivity signedOn(StubServer stub) throws Exception {
        // State 1 is Started, which lets tables sign on.
        stub.data.contests.setting("S201A").stateType = 1;
        return loaded(players(table("2"), "100001", "100002", "100003", "100004"));
    }

    static Contests.State state(StubServer stub, int tableNO) {
        return stub.data.contests.state("S201A", 0, tableNO, 0);
    }

    static String installID() {
        // The id of this app install, which a signed-on table records.
        return InstallIDLab.get(RuntimeEnvironment.getApplication()).getInstallID();
    }

    @Test
    public void tourCodeAndItsChooser() throws Exception {
        BRCEnterTourCodeActivity code = terminal();
        // An empty code is refused with a toast before any request is sent.
        click(code, R.id.brc_navigation_next_btn);
        assertEquals(code.getString(R.string.tour_code_request), toast());
        // Tour 2026001 has no BRC contest in its sections.
        type(code, "brc_enter_tour_code", "2026001");
        click(code, R.id.brc_navigation_next_btn);
        assertEquals(code.getString(R.string.no_brc_in_section_of_tour), message(answer()));

        // a contest chosen in one tour is not reused by OK without a row in the next tour's chooser
        for (int i = 0; i < 7; i++) click(code, R.id.brc_enter_tour_code_del_btn);
        // After seven deletes clear the old code, tour 2026002's one contest is taken by OK and
        // the group screen starts.
        type(code, "brc_enter_tour_code", "2026002");
        click(code, R.id.brc_navigation_next_btn);
        ok(answer());
        // getNextStartedActivity also removes the intent it returns, so the assertNull below sees
        // only what the chooser's OK started.
        assertEquals(BRCSelGroupActivity.class.getName(), shadowOf(code).getNextStartedActivity().getComponent().getClassName());
        // A second section under event 401 gives tour 2020002 two contests, so it answers with a
        // chooser.
        Contests.Section second = new Contests.Section();
        second.sectionID = "S401B";
        second.eventID = "401";
        second.sectionName = "Autumn Pairs Consolation";
        second.dataFromType = 1;
        stub.data.contests.sections.add(second);
        for (int i = 0; i < 7; i++) click(code, R.id.brc_enter_tour_code_del_btn);
        type(code, "brc_enter_tour_code", "2020002");
        click(code, R.id.brc_navigation_next_btn);
        AlertDialog chooser = answer();
        assertEquals(2, chooser.getListView().getCount());
        ok(chooser);
        assertNull(shadowOf(code).getNextStartedActivity());
    }

    /** Each screen is left (or rotated away) while its task waits for the replacement, which answers after. */
    @Test
    public void screensLeftWhileTheyLoad() throws Exception {
        logIn("100001", "111111", "Zhang Wei", UserTypes.MEMBER);
        ActivityController<BRCEnterTourCodeActivity> code = Robolectric.buildActivity(BRCEnterTourCodeActivity.class).setup();
        type(code.get(), "brc_enter_tour_code", "2026002");
        click(code.get(), R.id.brc_navigation_next_btn);
        ok(answer());
        // The group screen's intent is kept so the screen can be built directly below.
        Intent toGroup = shadowOf(code.get()).getNextStartedActivity();
        // Holding the stub's lock keeps the sections request waiting while the screen is
        // destroyed; settle() then lets it answer after.
        synchronized (stub) {
            click(code.get(), R.id.brc_navigation_next_btn); // the sections
            code.pause().stop().destroy();
        }
        settle();

        synchronized (stub) {
            Robolectric.buildActivity(BRCSelGroupActivity.class, toGroup).setup().pause().stop().destroy(); // the one group
        }
        settle();

        // The contest is started so table 2 can sign on as far as the team-number confirmation.
        stub.data.contests.setting("S201A").stateType = 1;
        BRCConfirmMemberNOActivity players = players(table("2"), "100001", "100002", "100003", "100004");
        waitFor(() -> shadowOf(players).peekNextStartedActivity() != null);
        synchronized (stub) {
            start(players, BRCConfirmNOActivity.class)
                    .pause().stop().destroy(); // the table
        }
        settle();
    }

    @Test
    public void teamContestTablesAskForTheRoom() throws Exception {
        stub.data.contests.section("S201A").sectionFormat = 3; // Swiss teams
        BRCEnterTableNOActivity table = table("2");
        AlertDialog room = answer();
        assertEquals(2, room.getListView().getCount());
        shadowOf(room).clickOnItem(0); // open room, which this contest (set up for pairs) lacks
        waitFor(() -> table.getString(R.string.table_un_exist).equals(toast()));
    }

    @Test
    public void firstRoundSignOn() throws Exception {
        BRCConfirmNOActivity confirm = signedOn(stub);
        // round 1 of a 3-table Mitchell: table 2 seats NS pair 2 and EW pair 5 and plays boards 3-4
        assertEquals("A2", text(confirm, R.id.brc_header_table_no_btn));
        // The header joins the round, the NS and EW pairs as 'NSvEW' and the board range.
        assertEquals("R1  2v5  Board 3-4", text(confirm, R.id.brc_header_table_info_text));
        assertEquals("2#", text(confirm, R.id.confirm_no_south_text));
        assertEquals("5#", text(confirm, R.id.confirm_no_west_text));
        Contests.State st = state(stub, 2);
        // Sign-on marks the table as logged on, recording this install and round 1.
        assertTrue(st.logOnOff);
        assertEquals(installID(), st.installID);
        assertEquals(1, st.currentRound);
        assertEquals(2, stub.data.contests.sectionTeams.size());
        assertEquals(3, BRCBoardLab.get(confirm).getFirstBoard().getBoard()); // kept for the scoring screens
    }

    @Test
    public void tableInfoNamesAndLogOff() throws Exception {
        BRCConfirmNOActivity confirm = signedOn(stub);
        // The table number button opens the table info dialog.
        click(confirm, R.id.brc_header_table_no_btn);
        AlertDialog info = dialog();
        assertEquals("West Lake Club Pairs", ((TextView) info.findViewById(R.id.dialog_brc_table_info_tourname_text)).getText().toString());
        assertEquals("Wang Fang - Liu Yang", ((TextView) info.findViewById(R.id.dialog_brc_table_info_team_ew_name_text)).getText().toString());
        // Dismissed so the exit confirmation becomes the latest dialog.
        info.dismiss();
        click(confirm, R.id.brc_navigation_next_btn);
        BRCDisplayNameActivity names = next(confirm, BRCDisplayNameActivity.class);
        assertEquals("100002", text(names, R.id.display_name_south_no_text));
        assertEquals("Liu Yang", text(names, R.id.display_name_west_name_text));
        // Exit asks for a confirmation; OK logs the table off in the stub and returns to Me.
        shadowOf(names).clickMenuItem(R.id.menu_brc_exit);
        ok(dialog());
        waitFor(() -> shadowOf(names).peekNextStartedActivity() != null);
        next(names, MeActivity.class);
        assertFalse(state(stub, 2).logOnOff);
    }

    @Test
    public void playersAreChecked() throws Exception {
        stub.data.contests.setting("S201A").stateType = 1;
        BRCEnterTableNOActivity table = table("1");
        waitFor(() -> shadowOf(table).peekNextStartedActivity() != null);
        BRCEnterMemberNOActivity north = next(table, BRCEnterMemberNOActivity.class);
        // The Me button fills in the logged-in member's own number.
        click(north, R.id.brc_enter_member_no_me_btn);
        assertEquals("100001", text(north, R.id.brc_enter_member_no_text));
        click(north, R.id.brc_navigation_next_btn);
        BRCEnterMemberNOActivity south = next(north, BRCEnterMemberNOActivity.class);
        // A South number equal to North's is refused at once with a toast.
        type(south, "brc_enter_member_no", "100001");
        click(south, R.id.brc_navigation_next_btn);
        assertEquals(south.getString(R.string.equal_to_north), toast());
        // Six deletes clear the six-digit number.
        for (int i = 0; i < 6; i++) click(south, R.id.brc_enter_member_no_del_btn);
        type(south, "brc_enter_member_no", "100009"); // black-listed
        click(south, R.id.brc_navigation_next_btn);
        // The blacklist is checked only at the confirmation, whose answer names South, and table 1
        // stays logged off.
        BRCConfirmMemberNOActivity confirm = players(south, "100003", "100004");
        assertEquals(confirm.getString(R.string.logon_table_result_south_member_in_black_list), message(answer()));
        assertFalse(state(stub, 1).logOnOff);
    }

    @Test
    public void anotherDeviceNeedsTheTD() throws Exception {
        Contests.State st = state(stub, 3); // in round 2, held by another terminal
        st.currentRound = 2;
        st.logOnOff = true;
        st.installID = "another-device";
        // Before the contest is started the table answers not ready.
        BRCEnterTableNOActivity table = table("3");
        assertEquals(table.getString(R.string.logon_table_result_not_ready), message(answer()));
        stub.data.contests.setting("S201A").stateType = 1;
        // Next sends the same table again, now met by the other device's hold.
        click(table, R.id.brc_navigation_next_btn);
        assertEquals(table.getString(R.string.logon_table_result_table_loged_by_another_device), message(answer()));
        shadowOf(table).clickMenuItem(R.id.menu_brc_td);
        AlertDialog password = dialog();
        // split("") gives one digit per element: after 1234 the password error toast appears, then
        // the digits 0000 follow.
        for (String d : "12340000".split("")) {
            password.findViewById(table.getResources().getIdentifier("dialog_td_password_num_" + d, "id", table.getPackageName())).performClick();
            if (d.equals("4")) waitFor(() -> table.getString(R.string.password_error).equals(toast()));
        }
        // The TD menu replaces the password dialog once the password is accepted.
        waitFor(() -> answer() != password);
        // Forced login asks for a confirmation and OK takes the table over.
        dialog().findViewById(R.id.dialog_td_menu_forced_login).performClick();
        ok(dialog());
        BRCConfirmNOActivity confirm = loaded(table);
        // round 2: table 3 seats NS pair 3 and EW pair 5 (moved up from table 2) and plays boards 1-2
        assertEquals("R2  3v5  Board 1-2", text(confirm, R.id.brc_header_table_info_text));
        // The forced login moves the table's record to this install.
        assertEquals(installID(), st.installID);
    }
}
