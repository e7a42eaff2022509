/*
 * Drives the new-tournament wizard through Robolectric, logged in as a temporary tournament
 * manager. baseStep opens the wizard from the organisation tab. eventStep fills the base, sign-up
 * and audit steps in that order and returns the events step, so the tests can start from either
 * screen. One test checks the base step's required fields one at a time. Another walks back from
 * the events step and checks that every value comes back. A third opens the add-event form from
 * the events menu. Dates are set through pickDate, which runs the main looper around each click so
 * the dialog and its callback actually happen.
 */
package cn.com.caltano.caltano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import cn.com.caltano.caltano.activity.EventNewForNewTourActivity;
import cn.com.caltano.caltano.activity.MainActivity;
import cn.com.caltano.caltano.activity.NewTourNavigationAuditInfoActivity;
import cn.com.caltano.caltano.activity.NewTourNavigationBaseInfoActivity;
import cn.com.caltano.caltano.activity.NewTourNavigationEventActivity;
import cn.com.caltano.caltano.activity.NewTourNavigationSignupsActivity;
import cn.com.caltano.caltano.model.TournamentManageInfo;
import cn.com.caltano.caltano.model.TournamentTypes;
import cn.com.caltano.caltano.model.UserTypes;

/** The new-tournament wizard and its add-event form; logged in as a temporary tournament manager. */
public class NewTourWizardTest extends AppTest {

    /**
     * Intent extra that carries the TournamentManageInfo between steps.
     * wizardCarriesItsDataForwardAndBack reads the events step's intent with it, so it must match
     * the key the activities write.
     */
    static final String KEY = "NewTourNavigationBaseInfoFragment.args_key_tourment_manage_info";

    /**
     * For this user, row 1 of the organisation tab starts the wizard's base step. The step is
     * returned as the activity that tab started.
     */
    static NewTourNavigationBaseInfoActivity baseStep() throws Exception {
        MainActivity main = OrganisationTest.orgTab("springcup", "temp05", "Spring Cup Manager", UserTypes.TEMP_TOUR_MENAGER);
        OrganisationTest.clickRow(main, 1);
        return next(main, NewTourNavigationBaseInfoActivity.class);
    }

    /** Picks a day (month from 0) in the dialog the button opens; gives the dialog's title. */
    static String pickDate(Activity a, int button, int year, int month, int day) {
        // The click only posts the dialog. Idling the main looper shows it before
        // getLatestAlertDialog reads it.
        click(a, button);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        ((DatePicker) shadowOf(d).getView()).updateDate(year, month, day);
        // OK is pressed after updateDate so the listener receives the new day. The second idle
        // runs that listener before the title is read. Callers compare the title with the
        // start_date or end_date string to prove the right button opened the dialog.
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(d).getTitle().toString();
    }

    /**
     * The expected title of a wizard step, built from two string resources: for base_info it is
     * the new-tournament text followed by the base-info text in brackets.
     */
    static String title(Activity a, int step) {
        return a.getString(R.string.manage_tournament_new_tournament) + "(" + a.getString(step) + ")";
    }

    /** Fills each step and goes on to the events step. */
    static NewTourNavigationEventActivity eventStep() throws Exception {
        NewTourNavigationBaseInfoActivity base = baseStep();
        type(base, R.id.new_tour_tourname_edittext, "Spring Cup");
        // Months count from 0, so 3 is April. baseStepChecksItsInput later finds "2099-04-01" in
        // the start-date text.
        assertEquals(base.getString(R.string.start_date), pickDate(base, R.id.new_tour_start_date_button, 2099, 3, 1));
        assertEquals(base.getString(R.string.end_date), pickDate(base, R.id.new_tour_end_date_button, 2099, 3, 3));
        type(base, R.id.new_tour_venue_edittext, "Shanghai");
        // The auto-fill button copies the logged-in real name, passed to orgTab in baseStep, into
        // the hosted-by field.
        click(base, R.id.new_tour_auto_fill_hosted_by_imageButton);
        assertEquals("Spring Cup Manager", text(base, R.id.new_tour_hosted_by_edittext));
        click(base, R.id.new_tour_navigation_next);

        NewTourNavigationSignupsActivity signups = next(base, NewTourNavigationSignupsActivity.class);
        assertEquals(title(signups, R.string.tournament_sign_up_info), signups.getTitle().toString());
        // Month 2 is March, so the sign-up deadline shows as 2099-03-25, before the April start.
        assertEquals(signups.getString(R.string.end_date), pickDate(signups, R.id.new_tour_sign_up_end_date_button, 2099, 2, 25));
        assertTrue(text(signups, R.id.new_tour_sign_up_end_date_textview).startsWith("2099-03-25"));
        type(signups, R.id.new_tour_contact_edittext, "021-5555");
        // Ticks the online sign-up box; the walk back later asserts it is still checked.
        click(signups, R.id.new_tour_open_sign_up_online);
        click(signups, R.id.new_tour_navigation_next);

        NewTourNavigationAuditInfoActivity audit = next(signups, NewTourNavigationAuditInfoActivity.class);
        Spinner types = (Spinner) audit.findViewById(R.id.new_tour_tournament_type_spinner);
        // Three tournament types are offered. The level spinner is visible for the default type
        // and hidden once position 2 is chosen. wizardCarriesItsDataForwardAndBack finds that
        // position stored as Correspondence.
        assertEquals(3, types.getCount());
        // Spinner selection callbacks are posted, so the looper is idled before each visibility
        // check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, audit.findViewById(R.id.new_tour_tournament_level_spinner).getVisibility());
        types.setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.INVISIBLE, audit.findViewById(R.id.new_tour_tournament_level_spinner).getVisibility());
        click(audit, R.id.new_tour_navigation_next);
        return next(audit, NewTourNavigationEventActivity.class);
    }

    @Test
    public void baseStepChecksItsInput() throws Exception {
        NewTourNavigationBaseInfoActivity base = baseStep();
        assertEquals(title(base, R.string.base_info), base.getTitle().toString());
        int[] checks = {R.string.required_tour_name, R.string.required_start_date, R.string.required_end_date, R.string.required_tour_venue};
        // Each pass presses next, expects the toast for the first empty required field, then fills
        // only that field. Trace: pass 0 reports the name, pass 1 the start date, pass 2 the end
        // date, pass 3 the venue. The venue is never filled, so no next screen may start.
        for (int i = 0; i < checks.length; i++) {
            click(base, R.id.new_tour_navigation_next);
            assertEquals(base.getString(checks[i]), toast());
            if (i == 0) type(base, R.id.new_tour_tourname_edittext, "Spring Cup");
            if (i == 1) pickDate(base, R.id.new_tour_start_date_button, 2099, 3, 1);
            if (i == 2) pickDate(base, R.id.new_tour_end_date_button, 2099, 3, 3);
        }
        assertTrue(text(base, R.id.new_tour_start_date_textview).startsWith("2099-04-01"));
        assertNull(shadowOf(base).getNextStartedActivity());
    }

    @Test
    public void wizardCarriesItsDataForwardAndBack() throws Exception {
        NewTourNavigationEventActivity events = eventStep();
        // The events step gets the accumulated answers through its intent rather than from the
        // screens before it.
        TournamentManageInfo info = (TournamentManageInfo) events.getIntent().getSerializableExtra(KEY);
        assertEquals(TournamentTypes.Correspondence, info.tourType);
        click(events, R.id.new_tour_navigation_next);
        // On the events step, next only shows this toast and opens nothing.
        assertEquals("go to next", toast());

        // Back starts the previous step as a new activity. Each following assertion proves that
        // step refilled its fields from the carried data.
        click(events, R.id.new_tour_navigation_back);
        NewTourNavigationAuditInfoActivity audit = next(events, NewTourNavigationAuditInfoActivity.class);
        assertEquals(2, ((Spinner) audit.findViewById(R.id.new_tour_tournament_type_spinner)).getSelectedItemPosition());
        click(audit, R.id.new_tour_navigation_back);
        NewTourNavigationSignupsActivity signups = next(audit, NewTourNavigationSignupsActivity.class);
        assertEquals("021-5555", text(signups, R.id.new_tour_contact_edittext));
        assertTrue(((CheckBox) signups.findViewById(R.id.new_tour_open_sign_up_online)).isChecked());
        click(signups, R.id.new_tour_navigation_back);
        NewTourNavigationBaseInfoActivity base = next(signups, NewTourNavigationBaseInfoActivity.class);
        assertEquals("Spring Cup", text(base, R.id.new_tour_tourname_edittext));
        assertTrue(text(base, R.id.new_tour_end_date_textview).startsWith("2099-04-03"));
        assertEquals("Shanghai", text(base, R.id.new_tour_venue_edittext));
    }

    @Test
    public void addEventFormShowsTheHostsAnswer() throws Exception {
        NewTourNavigationEventActivity events = eventStep();
        // The add-event form is reached from the events step's options menu, not from a button.
        shadowOf(events).clickMenuItem(R.id.menu_item_add_event);
        EventNewForNewTourActivity form = next(events, EventNewForNewTourActivity.class);
        assertEquals(title(form, R.string.add_event), form.getTitle().toString());
        type(form, R.id.event_new_name_edittext, "Open Pairs");
        ((Spinner) form.findViewById(R.id.event_new_item_type_spinner)).setSelection(1);
        // The save's result is read as a toast straight after the click, without waitFor;
        // result_set_unsuccess is what this test expects to see.
        click(form, R.id.event_new_save_button);
        assertEquals(form.getString(R.string.result_set_unsuccess), toast());
    }
}
