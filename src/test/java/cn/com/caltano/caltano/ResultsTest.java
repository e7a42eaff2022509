/*
 * Drives the owner's screens for the finished pairs contest S401A through Robolectric, against the
 * stub server's contest data: the boards editor (viewing, correcting a result, an adjusted
 * percentage, a penalty), the round monitor and the BRC options, then one table working under
 * saved options. The helpers build on each other: info() opens the information screen, footer()
 * lays its list out and presses a footer button, and boards(), menu() and penalty() take that to a
 * loaded list or an open dialog. Tests change stub.data.contests before or while a screen works,
 * then check both the views and the stored records found by stored() or setting(). Answers arrive
 * after the action, so each check waits with waitFor or idles the main looper before reading
 * views.
 */
package cn.com.caltano.caltano;

import static cn.com.caltano.caltano.BoardScoringTest.entry;
import static cn.com.caltano.caltano.TableSignOnTest.loaded;
import static cn.com.caltano.caltano.TableSignOnTest.players;
import static cn.com.caltano.caltano.TableSignOnTest.table;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.com.caltano.caltano.activity.BRCPairBoardActivity;
import cn.com.caltano.caltano.activity.BRCRoundMonitorActivity;
import cn.com.caltano.caltano.activity.brc.BRCEnterContractActivity;
import cn.com.caltano.caltano.activity.brc.BRCEnterDeclaredActivity;
import cn.com.caltano.caltano.activity.brc.BRCEnterDoubleActivity;
import cn.com.caltano.caltano.activity.brc.BRCEnterResultActivity;
import cn.com.caltano.caltano.activity.brc.BRCOptionActivity;
import cn.com.caltano.caltano.activity.PairContestInfoActivity;
import stub.Contests;

/** The boards editor: a corrected result, an adjusted percentage and a penalty; the round monitor; the BRC settings. */
public class ResultsTest extends AppTest {

    /** The finished contest S401A's information screen, opened by its owner as a row of the pair list does. */
    private PairContestInfoActivity info() throws Exception {
        owner("pearl", "club04", "2020002", "401", "Open Pairs");
        return info("S401A");
    }

    /** Presses a footer button of the information screen; gives the screen it starts, if {@code cls} is given. */
    private <T extends Activity> ActivityController<T> footer(PairContestInfoActivity info, int button, Class<T> cls) {
        // A ListView attaches its rows and footer as child views only when laid out, so the footer
        // button can be found and clicked only after this; the 4000-pixel height leaves room for
        // every row and the footer.
        ListView l = list(info);
        l.measure(0, 0);
        l.layout(0, 0, 480, 4000);
        click(info, button);
        // With a class, start() turns the screen the press launched into a running controller;
        // with null only the press happens, as for the scoring button, whose result stays on the
        // information screen.
        return cls == null ? null : start(info, cls);
    }

    /** The texts of list row {@code pos} (header at 0). */
    static String row(ListView l, int pos, int... ids) {
        // A null convertView makes the adapter build a fresh row, so any row can be read whether
        // or not it is on screen; position 0 is the header the adapter supplies.
        View v = l.getAdapter().getView(pos, null, l);
        StringBuilder s = new StringBuilder();
        // Texts are joined with single spaces and trimmed, so empty trailing columns vanish: in
        // 'R1 A1 1 4 60%55%' the declarer, result and score views are empty and leave only spaces
        // that the trim removes.
        for (int id : ids) s.append(((TextView) v.findViewById(id)).getText()).append(' ');
        return s.toString().trim();
    }

    /**
     * Board row columns in the order they are compared: round, table, NS pair, EW pair, contract,
     * declarer, result, score, e.g. 'R2 A3 3 5 4 N +1 NS 450'.
     */
    static final int[] BOARD_ROW = {R.id.brc_pair_board_round_textview, R.id.brc_pair_board_table_textview,
            R.id.brc_pair_board_teamns_textview, R.id.brc_pair_board_teamew_textview,
            R.id.brc_pair_board_contract_number_textview, R.id.brc_pair_board_declarer_textview,
            R.id.brc_pair_board_result_textview, R.id.brc_pair_board_score_textview};

    /** Taps the list at a row's place, as a finger does (the list checks which rows take taps). */
    static void tap(ListView l, int pos) {
        // getChildAt counts only the laid-out children from the first visible one, so the position
        // is made relative to it; the row must be on screen.
        View v = l.getChildAt(pos - l.getFirstVisiblePosition());
        // The row's vertical middle in list coordinates, so the touch lands inside that row; x =
        // 10 lies inside any row.
        float y = v.getTop() + v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // A down and then an up 20 ms later at the same point is a tap rather than a long press;
        // the list's own touch handling then decides which row it is and whether that row takes
        // taps, which performItemClick would bypass.
        l.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        l.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 10, y, 0));
        // The list posts its tap and click handling to run later, so the main looper is moved a
        // second ahead to deliver them before the menu dialog is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Waits until the screen's loading dialog is gone, then tells whether a load failed. */
    static boolean loadFailed(Activity a) {
        // Waiting for the loading dialog to close means the load has ended, so a missing failure
        // toast then means success rather than not yet.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        // Only the load-failed text counts as a failure; any other toast or none gives false.
        return a.getString(R.string.load_failed).equals(toast());
    }

    /** The boards editor on board 1 of S401A, its three tables' results loaded. */
    private ActivityController<BRCPairBoardActivity> boards(PairContestInfoActivity info) {
        ActivityController<BRCPairBoardActivity> c = footer(info, R.id.list_footer_pair_info_brc_board_button,
                BRCPairBoardActivity.class);
        // A count of 4 is the header plus the three tables that played board 1; waiting for the
        // dialog to close as well keeps later taps off a screen still loading.
        waitFor(() -> list(c.get()).getAdapter().getCount() == 4 && !ShadowDialog.getLatestDialog().isShowing());
        return c;
    }

    /** Taps a row of the boards editor and picks an item of its menu; gives the dialog that item opens. */
    private AlertDialog menu(ListView l, int pos, int item) {
        // The tap opens a list dialog of actions for that row; the tests use item 0 to correct the
        // result, 1 for an adjusted percentage and 2 for a penalty.
        tap(l, pos);
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(menu).clickOnItem(item);
        // Idling runs the chosen action, so the dialog it opens is the latest one returned below.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static void press(Dialog d, int... ids) {
        // Clicks each view in the given order, as the steps are pressed by hand; an id the dialog
        // lacks fails the test with a NullPointerException.
        for (int id : ids) d.findViewById(id).performClick();
    }

    static void press(Activity a, int... ids) {
        // The same for a screen's views; used to flip all four option toggles in one call.
        for (int id : ids) a.findViewById(id).performClick();
    }

    /**
     * Linear search of the stub's stored results of S401A for one round, table and board; null
     * when none matches.
     */
    Contests.Result stored(int round, int table, int board) {
        for (Contests.Result r : stub.data.contests.results)
            if (r.sectionID.equals("S401A") && r.round == round && r.tableNO == table && r.board == board) return r;
        return null;
    }

    @Test
    public void boardsEditorShowsEachTablesResult() throws Exception {
        ActivityController<BRCPairBoardActivity> c = boards(info());
        BRCPairBoardActivity a = c.get();
        ListView l = list(a);
        assertEquals("Autumn Pairs Final", a.getTitle());
        // Table A1 in round 1: NS pair 1 against EW pair 4, level 4 by N made exactly, NS scoring
        // 420.
        assertEquals("R1 A1 1 4 4 N = NS 420", row(l, 1, BOARD_ROW));
        assertEquals("R2 A3 3 5 4 N +1 NS 450", row(l, 2, BOARD_ROW));
        // 3NT by S one down, so the 50 goes to EW.
        assertEquals("R3 A2 2 6 3NT S -1 EW 50", row(l, 3, BOARD_ROW));
        Spinner boards = (Spinner) a.findViewById(R.id.brc_pair_board_spinner);
        // The spinner lists the contest's three boards; choosing index 2 reloads the list for that
        // board, where A3 played it in round 1.
        assertEquals(3, boards.getCount());
        boards.setSelection(2);
        // The reload answers later, so the row is polled until it shows the new board.
        waitFor(() -> row(l, 1, BOARD_ROW).equals("R1 A3 3 6 1NT W = EW 90"));
        assertFalse(l.getAdapter().isEnabled(0)); // the header is no row: the list lets no tap or key pick it
        c.pause().resume(); // a later resume keeps what is loaded and reports no failure
        // The toast check runs after the loading dialog closes, so a failure from the reload would
        // be caught.
        assertFalse(loadFailed(a));
        assertEquals("R1 A3 3 6 1NT W = EW 90", row(l, 1, BOARD_ROW));
    }

    @Test
    public void correctsAResultInTheFiveStepDialog() throws Exception {
        BRCPairBoardActivity a = boards(info()).get();
        ListView l = list(a);
        AlertDialog d = menu(l, 3, 0); // R3 A2: 3NT by S, one down
        // Each step closes with the forward button: contract 4♠, doubled, lead ♥K, declarer N,
        // then the result step; each press acts on the step then showing, so the order cannot
        // change.
        press(d, R.id.enter_contract_4_spades_text, R.id.dialog_brc_edit_result_forward_btn, R.id.enter_double_double_btn,
                R.id.dialog_brc_edit_result_forward_btn, R.id.enter_lead_hearts_image_btn, R.id.enter_lead_K_text,
                R.id.dialog_brc_edit_result_forward_btn, R.id.dialog_brc_edit_result_n_button,
                R.id.dialog_brc_edit_result_forward_btn);
        assertEquals(View.GONE, d.findViewById(R.id.enter_result_plus4_text).getVisibility()); // 4S: at most +3
        press(d, R.id.enter_result_make_text); // its label is the "=" stored, as the table's result screen stores it
        assertEquals("=", ((TextView) d.findViewById(R.id.enter_result_make_text)).getText().toString());
        // The positive button saves the corrected result and closes the dialog.
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        int[] row = {R.id.brc_pair_board_contract_number_textview, R.id.brc_pair_board_contract_double_textview,
                R.id.brc_pair_board_declarer_textview, R.id.brc_pair_board_result_textview,
                R.id.brc_pair_board_leadcard_textview, R.id.brc_pair_board_score_textview};
        // 4♠ doubled and made: 2 × 120 for the tricks, 300 for the game and 50 for the double give
        // 590 not vulnerable, all to NS.
        waitFor(() -> row(l, 3, row).equals("4 x N = K NS 590"));
        Contests.Result r = stored(3, 2, 1);
        // The stored record writes the suit into the contract as '4Sx' and the lead as suit and
        // rank 'HK', and gives the side that did not score 0.
        assertEquals("4Sx N = HK 590 0", r.contract + " " + r.declarer + " " + r.result + " " + r.leadCard + " " + r.nsScore + " " + r.ewScore);
        // The toast is cleared so that loadFailed compares the refresh's answer and not an earlier
        // toast.
        ShadowToast.reset();
        // The refresh reloads from the stub, so the row must come from the saved record and not
        // just from the edited view.
        click(a, R.id.brc_pair_board_refresh_btn);
        assertFalse(loadFailed(a));
        assertEquals("4 x N = K NS 590", row(l, 3, row));
    }

    @Test
    public void setsAnAdjustedPercentage() throws Exception {
        BRCPairBoardActivity a = boards(info()).get();
        ListView l = list(a);
        // Menu item 1 on row 1 opens the adjusted percentage dialog for table A1.
        AlertDialog d = menu(l, 1, 1);
        // The preset fills both sides, NS at 60% as the final row shows; tapping the EW value
        // opens a number picker for EW alone.
        press(d, R.id.dialog_edit_percentage_6040_btn, R.id.dialog_brc_edit_percentage_ew_textview);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        // Two deletes clear the picker's prefilled two digits, then 5 and 5 type 55.
        press(picker, R.id.number_sel_del, R.id.number_sel_del, R.id.number_sel_num_5, R.id.number_sel_num_5);
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling lets the picker's OK hand its value back to the percentage dialog.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("55%", ((TextView) d.findViewById(R.id.dialog_brc_edit_percentage_ew_textview)).getText().toString());
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // An adjusted board shows both percentages in the contract column and leaves declarer,
        // result and score empty.
        waitFor(() -> row(l, 1, BOARD_ROW).equals("R1 A1 1 4 60%55%"));
        Contests.Result r = stored(1, 1, 1);
        // The percentages are stored in the contract field with both scores 0.
        assertEquals("60%55% 0 0", r.contract + " " + r.nsScore + " " + r.ewScore);
    }

    /** The penalty dialog of a row, once its penalty has loaded. */
    private AlertDialog penalty(ListView l, int pos) {
        menu(l, pos, 2);
        // The dialog's content appears only after the row's existing penalty has loaded, so its
        // toggle is waited for instead of taking the first dialog shown.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.dialog_pair_edit_penalty_type_toggle) != null);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static EditText edit(Dialog d, int id) {
        return (EditText) d.findViewById(id);
    }

    @Test
    public void savesAPairPenaltyThatTheTotalsTakeIn() throws Exception {
        PairContestInfoActivity info = info();
        BRCPairBoardActivity a = boards(info).get();
        ListView l = list(a);
        AlertDialog d = penalty(l, 1); // R1 A1: pair 1 NS on board 1
        // Checked means a matchpoint penalty, the type it opens with, here at 0; unchecked is a
        // percentage penalty.
        assertTrue(((ToggleButton) d.findViewById(R.id.dialog_pair_edit_penalty_type_toggle)).isChecked());
        assertEquals("0", edit(d, R.id.dialog_pair_edit_penalty_mp_ns_edit).getText().toString());
        // An empty number cannot be parsed: saving shows the number error toast and stores no
        // penalty.
        edit(d, R.id.dialog_pair_edit_penalty_mp_ns_edit).setText("");
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(a.getString(R.string.number_format_exception), toast());
        assertTrue(stub.data.contests.penalties.isEmpty());

        d = penalty(l, 1);
        press(d, R.id.dialog_pair_edit_penalty_type_toggle); // to a percentage penalty
        assertTrue(edit(d, R.id.dialog_pair_edit_penalty_percentage_ns_edit).isEnabled());
        edit(d, R.id.dialog_pair_edit_penalty_percentage_ns_edit).setText("25");
        // The save answers later, so the wait covers both the stored penalty and the closed
        // dialog.
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> !stub.data.contests.penalties.isEmpty() && !ShadowDialog.getLatestDialog().isShowing());
        Contests.Penalty p = stub.data.contests.penalties.get(0);
        // Type 1 is the percentage type just chosen: the entered 25 is stored as the fraction
        // 0.25, and EW, left alone, as 0.0.
        assertEquals("1 1 1 0.25 0.0", p.pairPenaltyMPType + " " + p.tableNO + " " + p.board + " " + p.pairPenaltyMPPercentageNS
                + " " + p.pairPenaltyMPPercentageEW);
        // Reopening loads the saved penalty back: the toggle is unchecked and the fraction shows
        // again as 25.
        d = penalty(l, 1);
        assertFalse(((ToggleButton) d.findViewById(R.id.dialog_pair_edit_penalty_type_toggle)).isChecked());
        assertEquals("25", edit(d, R.id.dialog_pair_edit_penalty_percentage_ns_edit).getText().toString());

        // scoring: pair 1 scores 2 + 4 + 4 of 12 matchpoints, less a quarter of board 1's top of 4
        shadowOf(a).clickMenuItem(android.R.id.home); // Up to the information screen
        // The scoring button keeps its result on the information screen, so footer() is given no
        // class and success is read from the toast; the total is a double compared within 1e-9.
        PairContestInfoActivity up = next(a, PairContestInfoActivity.class);
        footer(up, R.id.list_footer_pair_info_brc_scoring_button, null);
        waitFor(() -> up.getString(R.string.calculate_success).equals(toast()));
        assertEquals(9.0, stub.data.contests.scores.stream().filter(sc -> sc.pairNO == 1).findFirst().get().totalMP, 1e-9);
    }

    /**
     * Round monitor columns: table, NS pair, EW pair and the count of boards the table has entered
     * in that round.
     */
    static final int[] MONITOR_ROW = {R.id.list_item_brc_round_monitor_table_textview, R.id.list_item_brc_round_monitor_teamns_textview,
            R.id.list_item_brc_round_monitor_teamew_textview, R.id.list_item_brc_round_monitor_boardcount_textview};

    /**
     * The board-count cell's background must be a ColorDrawable, or the cast throws; the tests see
     * red on a count of 0 and green on 1.
     */
    static int colour(ListView l, int pos) {
        View v = l.getAdapter().getView(pos, null, l).findViewById(R.id.list_item_brc_round_monitor_boardcount_textview);
        return ((ColorDrawable) v.getBackground()).getColor();
    }

    @Test
    public void roundMonitorShowsEachTablesEntries() throws Exception {
        // Table 2 is put on round 2 and tables 1 and 3 on round 3, so the lowest round in play is
        // 2.
        for (Contests.State st : stub.data.contests.states) if (st.sectionID.equals("S401A")) st.currentRound = st.tableNO == 2 ? 2 : 3;
        stub.data.contests.results.remove(stored(2, 1, 2)); // table 1 has not sent round 2's board
        ActivityController<BRCRoundMonitorActivity> c = footer(info(), R.id.list_footer_pair_info_brc_monitor_button,
                BRCRoundMonitorActivity.class);
        ListView l = list(c.get());
        waitFor(() -> l.getAdapter().getCount() == 4);
        Spinner rounds = (Spinner) c.get().findViewById(R.id.brc_round_monitor_round_spinner);
        assertEquals(3, rounds.getCount());
        // Index 1 of the three rounds is round 2.
        assertEquals(1, rounds.getSelectedItemPosition()); // the lowest round a table is on
        // In round 2 A1 meets EW pair 6 and shows 0 boards because its round 2 result was removed,
        // hence red.
        assertEquals("A1 1 6 0", row(l, 1, MONITOR_ROW));
        assertEquals(Color.RED, colour(l, 1));
        // A2 has sent its round 2 board, so 1 and green.
        assertEquals("A2 2 4 1", row(l, 2, MONITOR_ROW));
        assertEquals(Color.GREEN, colour(l, 2));
        // Index 0 is round 1, where A1 has its board and meets pair 4.
        rounds.setSelection(0);
        waitFor(() -> row(l, 1, MONITOR_ROW).equals("A1 1 4 1"));
        // A resume loads again but keeps the round chosen by hand instead of going back to the
        // lowest round in play.
        c.pause().resume();
        assertFalse(loadFailed(c.get()));
        assertEquals(0, rounds.getSelectedItemPosition());

        stub.data.contests.tables.removeIf(t -> t.sectionID.equals("S401A") && t.tableNO == 3); // a table is taken out
        click(c.get(), R.id.brc_round_monitor_refresh_imageButton);
        // The spin runs on the wall clock without idling the main looper, so the answer can arrive
        // while the list still holds its old layout.
        long end = System.currentTimeMillis() + 1000;
        while (l.getAdapter().getCount() == 4 && System.currentTimeMillis() < end) Thread.sleep(10); // the answer comes
        l.layout(l.getLeft(), l.getTop(), l.getRight(), l.getBottom() + 1); // the list lays out its rows before the task is done
        // With table 3 gone, the list is the header and two tables.
        waitFor(() -> l.getAdapter().getCount() == 3);
        assertEquals("A2 2 5 1", row(l, 2, MONITOR_ROW));
    }

    @Test
    public void editorAndMonitorTellAContestWithoutGroups() throws Exception {
        PairContestInfoActivity info = info();
        // S401A's groups are removed after the information screen is open, so both screens load
        // and fail on their own.
        stub.data.contests.groups.removeIf(g -> g.sectionID.equals("S401A"));
        assertTrue(loadFailed(footer(info, R.id.list_footer_pair_info_brc_monitor_button, BRCRoundMonitorActivity.class).get()));
        // Reset so the second check cannot pass on the first screen's toast.
        ShadowToast.reset();
        assertTrue(loadFailed(footer(info, R.id.list_footer_pair_info_brc_board_button, BRCPairBoardActivity.class).get()));
    }

    /** The BRC options of the contest menu, their settings loaded. */
    static ActivityController<BRCOptionActivity> options(PairContestInfoActivity info) {
        // The item is enabled for this pairs contest; clicking it records the start of the option
        // screen that start() then runs.
        assertTrue(shadowOf(info).getOptionsMenu().findItem(R.id.menu_pair_info_brc_option_item).isEnabled());
        shadowOf(info).clickMenuItem(R.id.menu_pair_info_brc_option_item);
        ActivityController<BRCOptionActivity> c = start(info, BRCOptionActivity.class);
        // The content stays hidden until the settings have loaded, so its becoming visible marks
        // the end of the load.
        waitFor(() -> c.get().findViewById(R.id.brc_option_content_linear).getVisibility() == View.VISIBLE);
        return c;
    }

    @Test
    public void brcSettingsLoadAndSaveEachChange() throws Exception {
        ActivityController<BRCOptionActivity> c = options(info());
        BRCOptionActivity a = c.get();
        View content = a.findViewById(R.id.brc_option_content_linear);
        Spinner state = (Spinner) a.findViewById(R.id.brc_option_state_spinner);
        EditText password = (EditText) a.findViewById(R.id.brc_option_td_password_edit);
        EditText checkTime = (EditText) a.findViewById(R.id.brc_option_check_time_Edit);
        int[] toggles = {R.id.brc_option_show_player_names_toggle, R.id.brc_option_enter_member_no_toggle,
                R.id.brc_option_lead_card_toggle, R.id.brc_option_auto_send_toggle};
        // settings() gives the state label, password, the four toggles in the array's order, then
        // the check time.
        assertEquals("Finished 0000 true false true true 20", settings(a, state, password, toggles, checkTime));
        // The line-up toggle is disabled for this pairs contest.
        assertFalse(a.findViewById(R.id.brc_option_line_up_toggle).isEnabled()); // line-up is for team contests

        // A two-digit password is refused with a toast when Done is pressed; the four-digit one
        // that follows is saved.
        password.setText("12");
        // The fields save on the Done action, not on each keystroke.
        password.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals(a.getString(R.string.td_password_must_4_length), toast());
        password.setText("1234");
        password.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // Index 1 is Started, as the reload shows; pressing all four toggles flips each one.
        state.setSelection(1);
        press(a, toggles);
        checkTime.setText("99999999999"); // more than an int holds
        checkTime.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals(a.getString(R.string.number_format_exception), toast());
        checkTime.setText("30");
        checkTime.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // Each change is saved on its own, so the wait lasts until all of them have reached the
        // stub's record.
        Contests.Setting s = stub.data.contests.setting("S401A");
        waitFor(() -> s.stateType == 1 && s.TDPassword.equals("1234") && !s.showPlayerName && s.enterMemberNoFirstRound
                && !s.enterLeadCard && !s.autoSendResult && s.ewCheckTime == 30);

        c.pause().resume(); // loads the settings again
        waitFor(() -> content.getVisibility() == View.VISIBLE);
        assertEquals("Started 1234 false true false false 30", settings(a, state, password, toggles, checkTime));
        // Holding the stub's lock holds back its answers, so the load started by this resume is
        // still waiting when the screen is destroyed; with the record removed, that load fails
        // once it goes on.
        synchronized (stub) { // left while the settings load, which then fails
            stub.data.contests.settings.remove(s);
            c.pause().resume();
            c.pause().stop().destroy();
        }
        // settle() lets the held-back answer reach the destroyed screen before the test ends.
        settle();
    }

    @Test
    public void theTableWorksByTheSavedSettings() throws Exception {
        // Becomes the owner of S201A, the contest the table terminal signs on to.
        owner("westlake", "club03", "2026002", "201", "Club Pairs");
        BRCOptionActivity a = options(info("S201A")).get();
        ((Spinner) a.findViewById(R.id.brc_option_state_spinner)).setSelection(1); // Started: tables may sign on
        press(a, R.id.brc_option_lead_card_toggle); // no lead card
        Contests.Setting s = stub.data.contests.setting("S201A");
        // Both changes are saved separately, so the table signs on only once the stub holds them.
        waitFor(() -> s.stateType == 1 && !s.enterLeadCard);
        // The sign-on helpers take table 2 through tour code, group, players and the loaded
        // confirmation to contract entry.
        BRCEnterContractActivity contract = entry(loaded(players(table("2"), "100001", "100002", "100003", "100004")));
        // Each tap names the screen that must follow: 4♠, no double, then declarer N.
        BRCEnterDoubleActivity dbl = BoardScoringTest.tap(contract, R.id.enter_contract_4_spades_text, BRCEnterDoubleActivity.class);
        BRCEnterDeclaredActivity declarer = BoardScoringTest.tap(dbl, R.id.enter_double_no_double_btn, BRCEnterDeclaredActivity.class);
        BoardScoringTest.tap(declarer, R.id.enter_declared_north_linear, BRCEnterResultActivity.class); // straight to the result
    }

    /**
     * Joins the state label, password, each toggle's checked state in the array's order and the
     * check time with spaces, e.g. 'Started 1234 false true false false 30'.
     */
    static String settings(Activity a, Spinner state, EditText password, int[] toggles, EditText checkTime) {
        StringBuilder s = new StringBuilder(state.getSelectedItem() + " " + password.getText());
        for (int id : toggles) s.append(' ').append(((ToggleButton) a.findViewById(id)).isChecked());
        return s.append(' ').append(checkTime.getText()).toString();
    }
}
