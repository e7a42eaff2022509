/*
 * Tests the pair contest screens: the new-contest wizard from its group step to creation, and an
 * existing contest's information, schedule, data source, name, scoring and shown-results controls.
 * tableStep, movementStep and confirmStep each take the wizard one step further than the last. Two
 * of them return controllers so a test can end the screen's lifecycle. The other tests call owner
 * with a login, tournament ID, event ID and event name before using the tour and event fields and
 * opening a contest with info. Results are checked in stub.data.contests rather than only on
 * screen. Tests that leave a screen mid-task hold the stub's lock so the answer arrives after the
 * screen is destroyed.
 */
package cn.com.caltano.caltano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TimePicker;
import android.widget.ToggleButton;

import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import cn.com.caltano.caltano.activity.BRCPairBoardActivity;
import cn.com.caltano.caltano.activity.BRCRoundMonitorActivity;
import cn.com.caltano.caltano.activity.NewPairNavigationConfirmActivity;
import cn.com.caltano.caltano.activity.NewPairNavigationGroupActivity;
import cn.com.caltano.caltano.activity.NewPairNavigationMovementActivity;
import cn.com.caltano.caltano.activity.NewPairNavigationNameActivity;
import cn.com.caltano.caltano.activity.NewPairNavigationTableBoardActivity;
import cn.com.caltano.caltano.activity.PairContestInfoActivity;
import cn.com.caltano.caltano.activity.PairDataFromStartPositionActivity;
import cn.com.caltano.caltano.activity.PairScheduleTimeActivity;
import cn.com.caltano.caltano.activity.PairScoringEditActivity;
import cn.com.caltano.caltano.activity.SectionNameEditActivity;
import cn.com.caltano.caltano.fragment.PairDataFromStartPositionFragment;
import cn.com.caltano.caltano.fragment.PairScoringEditFragment;
import cn.com.caltano.caltano.model.ItemSection;
import cn.com.caltano.caltano.model.NewPairContest;
import stub.Contests;

/** The new pair contest wizard, and a contest's information, schedule, data source, name, scoring and shown results. */
public class PairContestTest extends AppTest {

    /**
     * Finds an input field by ID; it is cast, so the ID must belong to an EditText.
     */
    private EditText edit(Activity a, int id) {
        return (EditText) a.findViewById(id);
    }

    /** The wizard's first screens as the pair list's "new pair contest" item starts them, up to the table step. */
    private NewPairNavigationTableBoardActivity tableStep() throws Exception {
        // Event 201 of tournament 2026002, the club's pair event in OrganisationTest.
        owner("westlake", "club03", "2026002", "201", "Club Pairs");
        // Starts the group step directly with the three extras the pair list passes, instead of
        // going through the list.
        NewPairNavigationGroupActivity group = Robolectric.buildActivity(NewPairNavigationGroupActivity.class,
                new Intent().putExtra("ManageTournamentEventListFragment.TourID", tour)
                        .putExtra("ManageTournamentPairListFragment.Event", event)
                        .putExtra("NewPairNavigationGroupFragment.NewPairContest", new NewPairContest("201"))).setup().get();
        // The group step's defaults are accepted as they are.
        click(group, R.id.new_pair_contest_navigation_forward_image_button);
        return next(group, NewPairNavigationTableBoardActivity.class);
    }

    /** The wizard from its table step, 4 tables, to the movement step (its movements are loading). */
    private ActivityController<NewPairNavigationMovementActivity> movementStep() throws Exception {
        NewPairNavigationTableBoardActivity tables = tableStep();
        // Four tables; confirmStep's comment lists the movements this gives.
        edit(tables, R.id.new_pair_navigation_number_of_tables).setText("4");
        click(tables, R.id.new_pair_contest_navigation_forward_image_button);
        // Returns the movement step as a controller before its movements arrive, so callers can
        // either wait for them or leave at once.
        return start(tables, NewPairNavigationMovementActivity.class);
    }

    /** The wizard up to its last step, the first movement chosen and the contest named "Spring Pairs". */
    private ActivityController<NewPairNavigationConfirmActivity> confirmStep() throws Exception {
        NewPairNavigationMovementActivity movements = movementStep().get();
        ListView list = (ListView) movements.findViewById(android.R.id.list);
        // The footer alone makes one item, so more than one means the movements have come.
        waitFor(() -> list.getAdapter().getCount() > 1);
        assertEquals(5 + 1, list.getAdapter().getCount()); // Mitchell of 3 or 4 boards a round, Howell of 2, 3 or 4; the footer
        // Picking the first movement opens a dialog that must be confirmed before the name step
        // starts.
        shadowOf(list).performItemClick(0);
        ok(dialog());
        NewPairNavigationNameActivity name = next(movements, NewPairNavigationNameActivity.class);
        // Going forward with no name gives a toast and stays on the step.
        click(name, R.id.new_pair_contest_navigation_forward_image_button);
        assertEquals(name.getString(R.string.pair_contest_name_must_be_enter), toast());
        edit(name, R.id.new_pair_navigation_contest_name_edittext).setText("Spring Pairs");
        click(name, R.id.new_pair_contest_navigation_forward_image_button);
        return start(name, NewPairNavigationConfirmActivity.class);
    }

    @Test
    public void wizardCreatesContestThenScheduleDataSourceAndInfo() throws Exception {
        NewPairNavigationConfirmActivity confirm = confirmStep().get();
        assertEquals("Spring Pairs", text(confirm, R.id.new_pair_navigation_confirm_contest_name_textview));
        // The confirm step starts its next screen only after the create calls end, so that screen
        // appearing means the data is in the stub.
        click(confirm, R.id.new_pair_contest_navigation_create_button);
        waitFor(() -> shadowOf(confirm).peekNextStartedActivity() != null);

        Contests c = stub.data.contests;
        // The new contest is the last section in the stub's list.
        Contests.Section sec = c.sections.get(c.sections.size() - 1);
        assertEquals("Spring Pairs", sec.sectionName);
        Contests.Group g = c.group(sec.sectionID, 0);
        Contests.Movement m = Contests.movement(g.movementID);
        Contests.Table t = c.table(sec.sectionID, 0, 2, 0, 1, 0);
        // Both pairs are set, and the table's board range spans exactly one round; for example,
        // boards 1 to 3 fit a movement of 3 boards per round.
        assertTrue(t.teamNS > 0 && t.teamEW > 0 && t.highBoard - t.lowBoard + 1 == m.boardPerRound);
        // One state row is made for each table of the chosen movement.
        assertEquals(m.tables, c.states.stream().filter(s -> s.sectionID.equals(sec.sectionID)).count());

        PairScheduleTimeActivity schedule = next(confirm, PairScheduleTimeActivity.class);
        // The schedule and data-source steps follow creation, and each is accepted with its
        // defaults.
        click(schedule, R.id.pair_schedule_ok_button);
        waitFor(() -> shadowOf(schedule).peekNextStartedActivity() != null);
        PairDataFromStartPositionActivity dataFrom = next(schedule, PairDataFromStartPositionActivity.class);
        click(dataFrom, R.id.pair_data_from_start_position_ok_button);
        waitFor(() -> shadowOf(dataFrom).peekNextStartedActivity() != null);
        PairContestInfoActivity info = next(dataFrom, PairContestInfoActivity.class);
        // More than two rows means the information screen has loaded its groups.
        waitFor(() -> ((ListView) info.findViewById(android.R.id.list)).getAdapter().getCount() > 2);
        assertEquals("Spring Pairs", text(info, R.id.list_header_pair_info_name_textview));
        assertFalse(text(info, R.id.list_header_pair_info_start_time_textview).isEmpty());
    }

    @Test
    public void wizardTellsAGroupTheServiceDidNotCreate() throws Exception {
        ActivityController<NewPairNavigationConfirmActivity> c = confirmStep();
        // The handler replaces the stub's CreateSectionGroup answer for this test only.
        stub.on("CreateSectionGroup", (p, q, body) -> null); // the service answers with an empty body
        click(c.get(), R.id.new_pair_contest_navigation_create_button);
        String failed = c.get().getString(R.string.create_faild);
        waitFor(() -> failed.equals(toast()));
        // After the failure the create button is enabled again, so the contest can be retried.
        assertTrue(c.get().findViewById(R.id.new_pair_contest_navigation_create_button).isEnabled());
    }

    @Test
    public void wizardStepsLeftWhileTheirTasksRun() throws Exception {
        synchronized (stub) { // the service (one request at a time) answers only once the screen is gone
            movementStep().pause().stop().destroy(); // Back before the movements have come
        }
        settle();

        // Second case: create is pressed, then the screen is closed while the contest is still
        // being made.
        ActivityController<NewPairNavigationConfirmActivity> c = confirmStep();
        // The state count before creating. A higher count later shows creation ran to its end even
        // though the screen was gone.
        int states = stub.data.contests.states.size();
        synchronized (stub) {
            click(c.get(), R.id.new_pair_contest_navigation_create_button);
            c.pause().stop().destroy(); // Up while the contest is being made
        }
        waitFor(() -> stub.data.contests.states.size() > states); // the tables' states are the last things made
        settle();
    }

    @Test
    public void wizardChecksTablesAndBoards() throws Exception {
        NewPairNavigationTableBoardActivity tables = tableStep();
        // Three cases: no tables gives one toast, 1 table with 8 boards gives a board-count toast,
        // and 1 table with 34 boards passes the check but finds no movements to offer.
        edit(tables, R.id.new_pair_navigation_number_of_tables).setText("");
        click(tables, R.id.new_pair_contest_navigation_forward_image_button);
        assertEquals(tables.getString(R.string.number_of_tables_must_enter), toast());
        edit(tables, R.id.new_pair_navigation_number_of_tables).setText("1");
        edit(tables, R.id.new_pair_navigation_total_number_of_boards_end_edittext).setText("8");
        click(tables, R.id.new_pair_contest_navigation_forward_image_button);
        assertEquals(tables.getString(R.string.total_number_of_boards_number_error), toast());
        edit(tables, R.id.new_pair_navigation_total_number_of_boards_end_edittext).setText("34");
        click(tables, R.id.new_pair_contest_navigation_forward_image_button);
        NewPairNavigationMovementActivity movements = next(tables, NewPairNavigationMovementActivity.class);
        String none = movements.getString(R.string.no_request_movements);
        waitFor(() -> none.equals(text(movements, R.id.list_new_pair_movement_empty_text)));
    }

    @Test
    public void infoShowsContestGroupsMenuAndFooter() throws Exception {
        owner("pearl", "club04", "2020002", "401", "Open Pairs");
        PairContestInfoActivity info = info("S401A");
        assertEquals("Autumn Pairs Final", info.getTitle().toString());
        assertEquals("Matchpoints", text(info, R.id.list_header_pair_info_scoring_type_textview));
        assertEquals(info.getString(R.string.use_brc), text(info, R.id.list_header_pair_info_data_from_type_textview));
        assertEquals("2020002", text(info, R.id.list_header_pair_info_tourcode_text));
        assertEquals(Contests.movement("MITCHELL-3-1").description, text(info, R.id.list_item_new_pair_group_movement_des_textview));
        assertFalse(shadowOf(info).getOptionsMenu().findItem(R.id.menu_pair_info_scoring_type_item).isEnabled());
        assertTrue(shadowOf(info).getOptionsMenu().findItem(R.id.menu_pair_info_brc_option_item).isEnabled());
        click(info, R.id.list_footer_pair_info_brc_monitor_button);
        assertEquals(BRCRoundMonitorActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
        click(info, R.id.list_footer_pair_info_brc_board_button);
        assertEquals(BRCPairBoardActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Opens the dialog behind a schedule button and returns its picker view, DatePicker or
     * TimePicker, for the caller to set.
     */
    private static View picker(Activity a, int button) {
        click(a, button);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
    }

    @Test
    public void scheduleSetsStartAndEnd() throws Exception {
        owner("westlake", "club03", "2026002", "201", "Club Pairs");
        PairContestInfoActivity info = info("S201A");
        shadowOf(info).clickMenuItem(R.id.menu_pair_info_schedule_itme);
        PairScheduleTimeActivity schedule = next(info, PairScheduleTimeActivity.class);
        ((DatePicker) picker(schedule, R.id.pair_schedule_start_date_button)).updateDate(2099, 5, 10);
        ok(dialog());
        ((TimePicker) picker(schedule, R.id.pair_schedule_start_time_button)).setHour(19);
        ok(dialog());
        ((DatePicker) picker(schedule, R.id.pair_schedule_end_date_button)).updateDate(2099, 5, 10);
        ok(dialog());
        ((TimePicker) picker(schedule, R.id.pair_schedule_end_time_button)).setHour(18);
        ok(dialog());
        click(schedule, R.id.pair_schedule_ok_button);
        assertEquals(schedule.getString(R.string.end_date_time_error), toast());
        ((TimePicker) picker(schedule, R.id.pair_schedule_end_time_button)).setHour(23);
        ok(dialog());
        click(schedule, R.id.pair_schedule_ok_button);
        waitFor(() -> shadowOf(schedule).peekNextStartedActivity() != null);
        PairContestInfoActivity back = next(schedule, PairContestInfoActivity.class);
        waitFor(() -> !text(back, R.id.list_header_pair_info_end_time_textview).isEmpty());
        // The info screen shows hours on a 12-hour clock: 19 appears as "7:" and 23 as "11:".
        assertTrue(text(back, R.id.list_header_pair_info_start_time_textview).startsWith("2099-06-10 7:"));
        assertTrue(text(back, R.id.list_header_pair_info_end_time_textview).startsWith("11:"));
    }

    @Test
    public void renameContest() throws Exception {
        owner("westlake", "club03", "2026002", "201", "Club Pairs");
        PairContestInfoActivity info = info("S201A");
        shadowOf(info).clickMenuItem(R.id.menu_pair_info_contest_name_item);
        SectionNameEditActivity rename = next(info, SectionNameEditActivity.class);
        // A name of only a space counts as no name.
        edit(rename, R.id.section_name_edit_name_edittext).setText(" ");
        click(rename, R.id.section_name_edit_ok_button);
        assertEquals(rename.getString(R.string.contest_name_must_be_enter), toast());
        edit(rename, R.id.section_name_edit_name_edittext).setText("Club Pairs Evening");
        edit(rename, R.id.section_name_edit_short_name_edittext).setText("Eve");
        Contests.Section sec = stub.data.contests.section("S201A");
        stub.data.contests.sections.remove(sec); // the service does not find the contest: the save fails
        click(rename, R.id.section_name_edit_ok_button);
        waitFor(() -> rename.getString(R.string.result_set_unsuccess).equals(toast()));
        // A failed save stays on the rename screen.
        assertNull(shadowOf(rename).peekNextStartedActivity());
        stub.data.contests.sections.add(sec);
        click(rename, R.id.section_name_edit_ok_button);
        waitFor(() -> shadowOf(rename).peekNextStartedActivity() != null);
        // The short name reaches the stub, and the info screen shows the new full name.
        assertEquals("Eve", stub.data.contests.section("S201A").shortName);
        PairContestInfoActivity back = next(rename, PairContestInfoActivity.class);
        assertEquals("Club Pairs Evening", text(back, R.id.list_header_pair_info_name_textview));
    }

    /** Presses a screen's OK, leaves the screen at once (Up, Back or a turn of the device), then lets the save answer. */
    private void leaveWhileSaving(ActivityController<?> c, int ok, BooleanSupplier saved) {
        synchronized (stub) { // the service (one request at a time) answers only once the screen is gone
            click(c.get(), ok);
            c.pause().stop().destroy();
        }
        // waitFor uses the caller's check on the stub data to tell that the save really happened
        // after the screen was destroyed.
        waitFor(saved);
        settle();
    }

    @Test
    public void contestScreensLeftWhileTheySave() throws Exception {
        owner("westlake", "club03", "2026002", "201", "Club Pairs");
        PairContestInfoActivity info = info("S201A");
        Contests c = stub.data.contests;
        Contests.Section sec = c.section("S201A");
        // The ItemSection for S201A, taken from the sections ItemSection lists for the event; the
        // data-source and scoring screens need it in their intents.
        ItemSection section = null;
        for (ItemSection s : ItemSection.getSectionsByEvent(event.eventID)) if (s.sectionID.equals("S201A")) section = s;

        shadowOf(info).clickMenuItem(R.id.menu_pair_info_schedule_itme);
        ActivityController<PairScheduleTimeActivity> schedule = start(info, PairScheduleTimeActivity.class);
        // Clears the rounds' start times so a set start time can only come from this save.
        for (Contests.Round r : c.rounds) if (r.sectionID.equals("S201A")) r.startTime = null;
        leaveWhileSaving(schedule, R.id.pair_schedule_ok_button,
                () -> c.rounds.stream().anyMatch(r -> r.sectionID.equals("S201A") && r.startTime != null));

        ActivityController<PairDataFromStartPositionActivity> dataFrom = Robolectric.buildActivity(PairDataFromStartPositionActivity.class,
                new Intent().putExtra("ManageTournamentEventListFragment.TourID", tour).putExtra("ManageTournamentPairListFragment.Event", event)
                        .putExtra(PairDataFromStartPositionFragment.KEY_SECTION, section)).setup();
        int from = sec.dataFromType;
        // Flips the stub's value between 0 and 1 after the screen has loaded the old one. The save
        // sending the screen's value back is then seen as the old value returning.
        sec.dataFromType = 1 - from;
        leaveWhileSaving(dataFrom, R.id.pair_data_from_start_position_ok_button, () -> sec.dataFromType == from);

        ActivityController<PairScoringEditActivity> scoring = Robolectric.buildActivity(PairScoringEditActivity.class,
                new Intent().putExtra(PairScoringEditFragment.KEY_TOURNAMENT, tour).putExtra(PairScoringEditFragment.KEY_EVENT, event)
                        .putExtra(PairScoringEditFragment.KEY_SECTION, section)).setup();
        // The checkbox is set to the opposite of the stub's value, so any change in the stub
        // proves the save.
        boolean separately = sec.scoreSeparately;
        ((CheckBox) scoring.get().findViewById(R.id.pair_scoring_edit_score_separately_checkbox)).setChecked(!separately);
        leaveWhileSaving(scoring, R.id.pair_scoring_edit_ok_button, () -> sec.scoreSeparately != separately);

        shadowOf(info).clickMenuItem(R.id.menu_pair_info_contest_name_item);
        ActivityController<SectionNameEditActivity> rename = start(info, SectionNameEditActivity.class);
        // The short name is typed before leaving; a stored "Eve" shows the save landed.
        edit(rename.get(), R.id.section_name_edit_short_name_edittext).setText("Eve");
        leaveWhileSaving(rename, R.id.section_name_edit_ok_button, () -> "Eve".equals(sec.shortName));
    }

    @Test
    public void scoringRanksThePairs() throws Exception {
        owner("pearl", "club04", "2020002", "401", "Open Pairs");
        PairContestInfoActivity info = info("S401A");
        click(info, R.id.list_footer_pair_info_brc_scoring_button);
        String done = info.getString(R.string.calculate_success);
        waitFor(() -> done.equals(toast()));
        List<Contests.Score> scores = stub.data.contests.scores;
        // Six pairs are scored, each with a maximum of 3 * 4.0 = 12 matchpoints.
        assertEquals(6, scores.size());
        for (Contests.Score a : scores) {
            assertEquals(3 * 4.0, a.maxMP, 0);
            // For every two pairs, a higher percentage must come with a better rank. If a has 60%
            // and b has 55%, a.rank must be less than b.rank.
            for (Contests.Score b : scores) assertTrue(a.percentage <= b.percentage || a.rank < b.rank);
        }
    }

    @Test
    public void scoringLeftWhileItRuns() throws Exception {
        owner("pearl", "club04", "2020002", "401", "Open Pairs");
        // A fresh information screen built from the intent info gave, as a controller that
        // leaveWhileSaving can destroy.
        ActivityController<PairContestInfoActivity> c = Robolectric.buildActivity(PairContestInfoActivity.class,
                info("S401A").getIntent()).setup();
        waitFor(() -> list(c.get()).getAdapter().getCount() > 2);
        // The stub holding six scores with a rank set on the first means the scoring finished
        // after the screen closed.
        leaveWhileSaving(c, R.id.list_footer_pair_info_brc_scoring_button, () -> stub.data.contests.scores.size() == 6 && stub.data.contests.scores.get(0).rank > 0);
    }

    @Test
    public void showResultsToggles() throws Exception {
        owner("pearl", "club04", "2020002", "401", "Open Pairs");
        PairContestInfoActivity info = info("S401A");
        ToggleButton show = (ToggleButton) info.findViewById(R.id.list_footer_pair_info_brc_show_pair_result_button);
        // Results start shown. After the click, the test waits for the latest dialog to close,
        // then expects the stub and the toggle both switched off.
        assertTrue(show.isChecked());
        show.performClick();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(stub.data.contests.section("S401A").showPairResult);
        assertFalse(show.isChecked());
    }
}
