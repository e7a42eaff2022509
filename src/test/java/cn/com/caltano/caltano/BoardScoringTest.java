/*
 * Robolectric tests cover scoring at a table terminal. Table 2 of section S201A signs on through
 * TableSignOnTest's helpers and then walks the entry screens: contract, double, declarer, lead,
 * result and confirmation, each opened from the intent the screen before it started. The helpers
 * seed the StubServer with earlier results, read back what a terminal sent, open the TD menu with
 * its password, and wait out the round spinner's double load. The tests send a score while another
 * device holds the table, use the recap, help and exit menus, finish a round and fetch the next
 * seating after a network failure, and have the TD erase results of the current or an earlier
 * round.
 */
package cn.com.caltano.caltano;

import static cn.com.caltano.caltano.TableSignOnTest.dialog;
import static cn.com.caltano.caltano.TableSignOnTest.installID;
import static cn.com.caltano.caltano.TableSignOnTest.state;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import cn.com.caltano.caltano.activity.MeActivity;
import cn.com.caltano.caltano.activity.brc.BRCBoardRecapActivity;
import cn.com.caltano.caltano.activity.brc.BRCConfirmNOActivity;
import cn.com.caltano.caltano.activity.brc.BRCConfirmResultActivity;
import cn.com.caltano.caltano.activity.brc.BRCDisplayNameActivity;
import cn.com.caltano.caltano.activity.brc.BRCEnterContractActivity;
import cn.com.caltano.caltano.activity.brc.BRCEnterDeclaredActivity;
import cn.com.caltano.caltano.activity.brc.BRCEnterDoubleActivity;
import cn.com.caltano.caltano.activity.brc.BRCEnterLeadActivity;
import cn.com.caltano.caltano.activity.brc.BRCEnterResultActivity;
import cn.com.caltano.caltano.activity.brc.BRCNextSeatingActivity;
import cn.com.caltano.caltano.model.brc.BRCBoardLab;
import cn.com.caltano.caltano.model.brc.BRSFactory;
import stub.Contests;
import stub.StubServer;

/** The table terminal scores: table 2 of S201A scores its boards (round 1: boards 3-4, NS pair 2 against EW pair 5). */
public class BoardScoringTest extends AppTest {

    /** A result of table 2 kept by the replacement as a terminal sent it, or null. */
    static Contests.Result stored(StubServer stub, int round, int board) {
        // The match is on section, table, round and board, and the first match in list order is
        // returned.
        for (Contests.Result r : stub.data.contests.results)
            if (r.sectionID.equals("S201A") && r.tableNO == 2 && r.round == round && r.board == board) return r;
        return null;
    }

    /** A result table 2 sent earlier: EW made 3NT+1 (630). */
    static void played(StubServer stub, int round, int board) {
        // The JSON leaves out round and board, which the caller sets, and sets only ewScore. By
        // ScoreUtils' rules, 3NT is worth 100 trick points, plus a vulnerable game bonus of 500
        // and one overtrick of 30, giving 630. That total holds on boards 3 and 4, where EW are
        // vulnerable.
        Contests.Result r = StubServer.GSON.fromJson("{sectionID:S201A,tableNO:2,contract:'3NT',declarer:E,result:'+1',leadCard:'',ewScore:630}",
                Contests.Result.class);
        r.round = round;
        r.board = board;
        stub.data.contests.results.add(r);
    }

    /** Signed on, past the players' names: contract entry of the first board still to score. */
    static BRCEnterContractActivity entry(BRCConfirmNOActivity confirm) {
        // The confirm screen's next button opens the names screen, and the names screen's next
        // button opens contract entry; each next() launches the intent that was just started.
        click(confirm, R.id.brc_navigation_next_btn);
        BRCDisplayNameActivity names = next(confirm, BRCDisplayNameActivity.class);
        click(names, R.id.brc_navigation_next_btn);
        return next(names, BRCEnterContractActivity.class);
    }

    static <T extends Activity> T tap(Activity a, int id, Class<T> next) {
        click(a, id);
        return next(a, next);
    }

    static void sent(Activity a) {
        // A send is over once the screen has started its next activity; peek leaves that intent in
        // place for the following next() to take.
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
    }

    /** TD menu, password 0000, then one of the TD menu's entries. */
    static void td(Activity a, int entry) {
        shadowOf(a).clickMenuItem(R.id.menu_brc_td);
        AlertDialog password = dialog();
        // Four taps on the 0 key enter the password 0000.
        for (int i = 0; i < 4; i++) password.findViewById(R.id.dialog_td_password_num_0).performClick();
        // The helper waits until TableSignOnTest.answer() no longer returns the password dialog,
        // so that dialog() takes the TD menu and not the password dialog.
        waitFor(() -> TableSignOnTest.answer() != password);
        dialog().findViewById(entry).performClick();
    }

    /**
     * Waits until a round chosen in code is shown and every board load that the choice started has answered.
     * Robolectric's spinner reports a selection made in code at once and again at its next layout, so each
     * choice loads twice; the second load starts in the looper pass that lays the spinner out.
     */
    static void shown(Spinner rounds, BooleanSupplier shown) {
        // Once no layout is requested, the layout pass that starts the second load has run, and
        // settle then waits for that load's task.
        waitFor(() -> shown.getAsBoolean() && !rounds.isLayoutRequested());
        settle();
    }

    /** The check box of a row of a shown erase list. */
    static CheckBox row(ListView list, int position) {
        // Rows exist only after the list has laid them out, so the helper waits for the child
        // count first.
        waitFor(() -> list.getChildCount() > position);
        return list.getChildAt(position).findViewById(R.id.brc_erased_result_checkbox);
    }

    @Test
    public void scoreABoard() throws Exception {
        // Board 3 is the first board of round 1 at this table.
        BRCEnterContractActivity contract = entry(TableSignOnTest.signedOn(stub));
        assertEquals("3", text(contract, R.id.board_no_board_no_text));
        BRCEnterDoubleActivity dbl = tap(contract, R.id.enter_contract_4_spades_text, BRCEnterDoubleActivity.class);
        BRCEnterDeclaredActivity declarer = tap(dbl, R.id.enter_double_double_btn, BRCEnterDeclaredActivity.class);
        BRCEnterLeadActivity lead = tap(declarer, R.id.enter_declared_north_linear, BRCEnterLeadActivity.class); // the contest asks for it
        // The suit is tapped first; the rank tap completes the card HK and moves on to result
        // entry.
        click(lead, R.id.enter_lead_hearts_image_btn);
        BRCEnterResultActivity result = tap(lead, R.id.enter_lead_K_text, BRCEnterResultActivity.class);
        // In ScoringNSEW, a doubled contract has mult 2 and North is not vulnerable on board 3.
        // The down score is max(200*2-100, 300*2-400) = 300, and 300*2/2 = 300. Because the
        // declarer's side went down, the score goes to the EW side.
        BRCConfirmResultActivity confirm = tap(result, R.id.enter_result_down2_text, BRCConfirmResultActivity.class);
        // board 3, EW vulnerable: 4S doubled by North, not vulnerable, two down: 300 to EW
        assertEquals("EW 300", text(confirm, R.id.confirm_result_direction_text) + " " + text(confirm, R.id.confirm_result_score_text));
        state(stub, 2).installID = "another-device"; // meanwhile the TD gave the table to another terminal
        // While the table's state names another device, the send fails with a toast and nothing is
        // stored.
        click(confirm, R.id.confirm_result_ok_send_btn);
        waitFor(() -> confirm.getString(R.string.brc_send_result_unsuccess).equals(toast()));
        assertNull(stored(stub, 1, 3));
        state(stub, 2).installID = installID();
        click(confirm, R.id.confirm_result_ok_send_btn);
        sent(confirm);
        // After a successful send, contract entry opens for the next board, 4.
        assertEquals("4", text(next(confirm, BRCEnterContractActivity.class), R.id.board_no_board_no_text));
        Contests.Result r = stored(stub, 1, 3);
        // The result is stored as entered: contract 4Sx, declarer N, lead HK, result -2, NS 0 and
        // EW 300.
        assertEquals("4Sx N HK -2 0:300", r.contract + " " + r.declarer + " " + r.leadCard + " " + r.result + " " + r.nsScore + ":" + r.ewScore);
    }

    @Test
    public void recapHelpAndExit() throws Exception {
        played(stub, 1, 3);
        BRCEnterContractActivity contract = entry(TableSignOnTest.signedOn(stub));
        BRCEnterDoubleActivity dbl = tap(contract, R.id.enter_contract_2_hearts_text, BRCEnterDoubleActivity.class);
        BRCBoardRecapActivity recap = tap(dbl, R.id.brc_navigation_center_btn, BRCBoardRecapActivity.class);
        ListView list = recap.findViewById(android.R.id.list);
        // Round 1 has boards 3 and 4, so the recap has one row for each.
        waitFor(() -> list.getChildCount() == 2);
        assertEquals("EW 630", ((TextView) list.getChildAt(0).findViewById(R.id.brc_board_recap_score_text)).getText().toString());
        // Board 3 already has a result, so choosing it only shows a toast, while board 4, still
        // open, starts contract entry.
        shadowOf(list).performItemClick(0);
        assertEquals(recap.getString(R.string.board_complete_can_not_enter_again), toast());
        shadowOf(list).performItemClick(1);
        assertEquals(BRCEnterContractActivity.class.getName(), shadowOf(recap).getNextStartedActivity().getComponent().getClassName());
        dbl = tap(recap, R.id.brc_navigation_back_btn, BRCEnterDoubleActivity.class); // back where it was called
        // The double screen still shows level 2 of the contract picked before the recap.
        assertEquals("2", text(dbl, R.id.enter_double_contract_text));
        shadowOf(dbl).clickMenuItem(R.id.menu_brc_help);
        assertEquals(dbl.getString(R.string.brc_help_enter_double), message(dialog()));
        // Exit asks for confirmation and then signs the terminal off, so the app returns to
        // MeActivity and the table's state shows logOnOff false.
        shadowOf(dbl).clickMenuItem(R.id.menu_brc_exit);
        ok(dialog());
        sent(dbl);
        next(dbl, MeActivity.class);
        assertFalse(state(stub, 2).logOnOff);
    }

    @Test
    public void finishTheRound() throws Exception {
        played(stub, 1, 3);
        BRCEnterContractActivity contract = entry(TableSignOnTest.signedOn(stub));
        // All pass needs no declarer, lead or result, so contract entry goes straight to
        // confirmation.
        BRCConfirmResultActivity confirm = tap(contract, R.id.enter_contract_all_pass_text, BRCConfirmResultActivity.class);
        click(confirm, R.id.confirm_result_ok_send_btn);
        sent(confirm);
        BRCBoardRecapActivity recap = next(confirm, BRCBoardRecapActivity.class); // read-only: all results to confirm
        // The back button is hidden, so the recap cannot return to entry.
        assertEquals(View.INVISIBLE, recap.findViewById(R.id.brc_navigation_back_btn).getVisibility());
        assertEquals("allPass", stored(stub, 1, 4).contract);
        // Sending board 4, the last board of round 1, moves the table to round 2.
        assertEquals(2, state(stub, 2).currentRound);
        click(recap, R.id.brc_navigation_next_btn);
        BRSFactory.setServiceHost("http://127.0.0.1:1/"); // the network fails
        ActivityController<BRCNextSeatingActivity> c = start(recap, BRCNextSeatingActivity.class);
        BRCNextSeatingActivity seating = c.get();
        // The failed fetch leaves the EW table text invisible.
        waitFor(() -> seating.findViewById(R.id.next_seating_ew_table_text).getVisibility() == View.INVISIBLE);
        BRSFactory.setServiceHost(stub.host());
        c.pause().resume(); // fetched again
        waitFor(() -> !text(seating, R.id.next_seating_ew_table_text).isEmpty());
        assertEquals(View.VISIBLE, seating.findViewById(R.id.next_seating_ew_table_text).getVisibility());
        assertEquals(View.VISIBLE, seating.findViewById(R.id.next_seating_ns_direction_text).getVisibility());
        // after round 1 at table 2, NS pair 2 stays and EW pair 5 moves up to table 3
        assertEquals("A2 NS", text(seating, R.id.next_seating_ns_table_text) + " " + text(seating, R.id.next_seating_ns_direction_text));
        assertEquals("A3 EW", text(seating, R.id.next_seating_ew_table_text) + " " + text(seating, R.id.next_seating_ew_direction_text));
    }

    @Test
    public void tdErasesABoardOfThisRound() throws Exception {
        played(stub, 1, 3);
        BRCEnterContractActivity contract = entry(TableSignOnTest.signedOn(stub));
        td(contract, R.id.dialog_td_menu_erased_result);
        AlertDialog erase = dialog();
        ListView list = erase.findViewById(R.id.dialog_td_menu_erased_result_list);
        assertFalse(row(list, 1).isEnabled()); // board 4 has no result yet
        row(list, 0).setChecked(true);
        // getView with a null convertView builds the row from scratch, and its box is still
        // checked, so the choice is held outside the row's view.
        View again = list.getAdapter().getView(0, null, list); // the row scrolled off and back
        assertTrue(((CheckBox) again.findViewById(R.id.brc_erased_result_checkbox)).isChecked());
        ok(erase);
        sent(contract);
        // Board 3 is open for entry again, its result is gone from the StubServer, and its
        // contract is cleared locally.
        assertEquals("3", text(next(contract, BRCEnterContractActivity.class), R.id.board_no_board_no_text));
        assertNull(stored(stub, 1, 3));
        assertEquals("", BRCBoardLab.get(contract).getBoard(3).getContract());
    }

    @Test
    public void tdErasesAnEarlierRound() throws Exception {
        played(stub, 1, 3);
        played(stub, 1, 4);
        // The StubServer is set up as after round 1: both boards are scored, table 2 is in round
        // 2, and the section's stateType is set to 1.
        state(stub, 2).currentRound = 2;
        stub.data.contests.setting("S201A").stateType = 1;
        BRCEnterContractActivity contract = entry(TableSignOnTest.loaded(TableSignOnTest.table("2")));
        assertEquals("5", text(contract, R.id.board_no_board_no_text)); // round 2
        td(contract, R.id.dialog_td_menu_erased_result_before_round);
        // The earlier-round erase dialog is a DialogFragment added under a tag, so the test waits
        // for the fragment and then takes its AlertDialog.
        waitFor(() -> contract.getSupportFragmentManager().findFragmentByTag("ErasedBeforeRoundDialog") != null);
        AlertDialog erase = (AlertDialog) ((DialogFragment) contract.getSupportFragmentManager().findFragmentByTag("ErasedBeforeRoundDialog")).getDialog();
        ListView list = erase.findViewById(R.id.dialog_td_menu_erased_result_before_round_list);
        Spinner rounds = erase.findViewById(R.id.dialog_td_menu_erased_result_before_round_round_spinner);
        // The helper waits until round 1's two rows are laid out before changing rounds.
        row(list, 1);
        BRSFactory.setServiceHost("http://127.0.0.1:1/"); // the network fails for round 2
        // Spinner index 1 is round 2 and index 0 is round 1, as the later selection of round 1
        // shows.
        rounds.setSelection(1);
        shown(rounds, () -> contract.getString(R.string.load_failed).equals(toast()));
        assertEquals(0, list.getAdapter().getCount()); // round 1's boards are not offered as round 2's
        BRSFactory.setServiceHost(stub.host());
        rounds.setSelection(0);
        // Back on round 1, both of its boards are offered again.
        shown(rounds, () -> list.getAdapter().getCount() == 2);
        row(list, 1).setChecked(true); // round 1 (the first offered), board 4
        ok(erase);
        // Erasing board 4 of round 1 takes the table back to round 1, and the header reads round,
        // NS pair v EW pair and the round's boards.
        BRCConfirmNOActivity again = TableSignOnTest.loaded(contract); // signed on again, in round 1
        assertEquals("R1  2v5  Board 3-4", text(again, R.id.brc_header_table_info_text));
        assertEquals(1, state(stub, 2).currentRound);
        assertNull(stored(stub, 1, 4));
        // With board 4 erased, it becomes the first board still to score locally.
        assertEquals(4, BRCBoardLab.get(again).getFirstBoard().getBoard());
    }
}
