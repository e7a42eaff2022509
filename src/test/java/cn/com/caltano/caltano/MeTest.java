/*
 * Drives the Me screen and the partner and followed-organisation screens it opens, against the
 * stub web service, whose data the tests inspect and change directly. me() reaches the Me screen
 * through the main menu, open() clicks a row by its title, next() and await() take the activity a
 * screen started, and row() reads a text from a list row. Holding the stub's monitor keeps the
 * service from answering, which lets a test act, or destroy an activity, before a reply arrives.
 */
package cn.com.caltano.caltano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.ActionMode;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.util.ReflectionHelpers;

import cn.com.caltano.caltano.activity.AboutActivity;
import cn.com.caltano.caltano.activity.ChangeUserActivity;
import cn.com.caltano.caltano.activity.FocusOnOrgActivity;
import cn.com.caltano.caltano.activity.MainActivity;
import cn.com.caltano.caltano.activity.MeActivity;
import cn.com.caltano.caltano.activity.NewFocusOnOrgActivity;
import cn.com.caltano.caltano.activity.PartnerListActivity;
import cn.com.caltano.caltano.activity.PartnerNewActivity;
import cn.com.caltano.caltano.activity.PartnerPagerActivity;
import cn.com.caltano.caltano.activity.SetPasswordActivity;
import cn.com.caltano.caltano.activity.brc.BRCEnterTourCodeActivity;
import cn.com.caltano.caltano.adapter.IconTitleListItem;
import cn.com.caltano.caltano.fragment.PartnerFragment;
import cn.com.caltano.caltano.fragment.TourmentFragment;
import cn.com.caltano.caltano.model.UserTypes;
import stub.AccountPaths;

/** The Me screen with About and score entry, partners, and followed organisations. */
public class MeTest extends AppTest {

    /** The Me screen, opened from the main screen's menu. */
    static MeActivity me() {
        // Waits for the main screen's tab fragment because the menu item that opens Me depends on
        // its type: a TourmentFragment uses menu_item_me_tourment, and any other tab uses the
        // manage item.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> StartAndLoginTest.tab(main) != null);
        shadowOf(main).clickMenuItem(StartAndLoginTest.tab(main) instanceof TourmentFragment
                ? R.id.menu_item_me_tourment : R.id.menu_item_me_manage_tourment);
        return next(main, MeActivity.class);
    }

    /** Waits until {@code from} starts an activity, then launches it. */
    static <T extends Activity> T await(Activity from, Class<T> cls) {
        // peek leaves the intent in the queue, so next() can still take it; this is for activities
        // that are started only after a service reply.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return next(from, cls);
    }

    static String row(Activity a, int position, int id) {
        ListView l = list(a);
        // getView with a null convertView binds a fresh row for that position, so this reads the
        // adapter's data even for rows off screen; the id must name a TextView in that row.
        return ((TextView) l.getAdapter().getView(position, null, l).findViewById(id)).getText().toString();
    }

    static List<Integer> titles(MeActivity me) {
        List<Integer> r = new ArrayList<>();
        ListView l = list(me);
        // Rows without a title, such as the user row at position 0, give 0.
        for (int i = 0; i < l.getCount(); i++) r.add(((IconTitleListItem) l.getItemAtPosition(i)).getTitle());
        return r;
    }

    /** Clicks the Me row with this title and launches the screen it starts. */
    static <T extends Activity> T open(MeActivity me, int title, Class<T> cls) {
        // The title must be among the rows, since indexOf gives −1 otherwise.
        shadowOf(list(me)).performItemClick(titles(me).indexOf(title));
        return next(me, cls);
    }

    /**
     * Checks these rows of a multi-choice list and clicks the action-mode menu item. The service (its requests wait
     * on its lock) answers after the screen has redrawn, as over a network: the delete tasks change the list off the
     * main thread and tell it only when they end.
     */
    void selectAnd(Activity a, int item, int... positions) {
        synchronized (stub) {
            ListView l = list(a);
            for (int p : positions) l.setItemChecked(p, true);
            // The list's action mode exists only once a row is checked, so positions must not be
            // empty; it is read from ListView's private field and its menu item is run directly.
            ActionMode mode = ReflectionHelpers.getField(l, "mChoiceActionMode");
            mode.getMenu().performIdentifierAction(item, 0);
            // Runs 100 ms of main-thread work while the service is still held, so its reply lands
            // only after this block ends.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    @Test
    public void meShowsTheUserAndOpensEachScreen() throws Exception {
        // A club user gets only the BRC and setting rows; a member also gets partners and followed
        // organisations, and position 0 shows the logged-in name and number.
        logIn("westlake", "club03", "West Lake Bridge Club", UserTypes.CLUB);
        MeActivity me = me();
        assertEquals(Arrays.asList(0, 0, R.string.me_function_brc, 0, R.string.me_setting_set_password,
                R.string.me_setting_change_user, R.string.me_setting_version_info), titles(me));
        assertEquals("West Lake Bridge Club", row(me, 0, R.id.loged_user_realname));
        logIn("100001", "111111", "Zhang Wei", UserTypes.MEMBER);
        me = me();
        assertEquals(Arrays.asList(0, 0, R.string.me_function_partner, R.string.me_function_focuson_org, R.string.me_function_brc,
                0, R.string.me_setting_set_password, R.string.me_setting_change_user, R.string.me_setting_version_info),
                titles(me));
        assertEquals("Zhang Wei", row(me, 0, R.id.loged_user_realname));
        assertEquals("100001", row(me, 0, R.id.loged_user_username));
        // Each open clicks on the same Me screen and takes the one activity it started, so the
        // screens open one after another.
        open(me, R.string.me_function_partner, PartnerListActivity.class);
        open(me, R.string.me_function_focuson_org, FocusOnOrgActivity.class);
        open(me, R.string.me_setting_set_password, SetPasswordActivity.class);
        open(me, R.string.me_setting_change_user, ChangeUserActivity.class);
        assertEquals("Version 2.2.1", text(open(me, R.string.me_setting_version_info, AboutActivity.class), R.id.about_version));
        assertNotNull(open(me, R.string.me_function_brc, BRCEnterTourCodeActivity.class)
                .findViewById(R.id.brc_enter_tour_code_text));
    }

    /** The page of one partner in the partner pager. */
    static PartnerFragment page(PartnerPagerActivity pager, String partnerNO) {
        // Every fragment in the pager is cast to PartnerFragment and matched on its partner-number
        // argument; the result is null when no page has that number.
        for (Object f : pager.getSupportFragmentManager().getFragments()) {
            if (partnerNO.equals(((PartnerFragment) f).getArguments().getString(PartnerFragment.EXTRA_PARTNER_NO)))
                return (PartnerFragment) f;
        }
        return null;
    }

    @Test
    public void partnersRefreshAddEditDelete() throws Exception {
        logIn("100001", "111111", "Zhang Wei", UserTypes.MEMBER);
        PartnerListActivity list = open(me(), R.string.me_function_partner, PartnerListActivity.class);
        // The list starts empty and fills only after the refresh menu syncs Li Na from the
        // service.
        assertEquals(0, list(list).getCount());
        shadowOf(list).clickMenuItem(R.id.menu_partner_refersh_partner);
        waitFor(() -> list.getString(R.string.sync_success).equals(toast()));
        assertEquals("Li Na", row(list, 0, R.id.partner_list_item_member_name));

        shadowOf(list).clickMenuItem(R.id.menu_partner_new_partner);
        PartnerNewActivity add = next(list, PartnerNewActivity.class);
        type(add, R.id.partner_new_member_no, "100003");
        type(add, R.id.partner_new_note, "搭档");
        click(add, R.id.partner_new_add_button);
        // Adding ends in a new list screen, where the new partner is second after Li Na.
        PartnerListActivity list2 = await(add, PartnerListActivity.class);
        assertEquals("Wang Fang", row(list2, 1, R.id.partner_list_item_member_name));
        assertEquals("搭档", row(list2, 1, R.id.partner_list_item_member_note));

        shadowOf(list(list2)).performItemClick(1);
        PartnerPagerActivity pager = next(list2, PartnerPagerActivity.class);
        PartnerFragment wang = page(pager, "100003");
        EditText note = wang.getView().findViewById(R.id.partner_pager_note_edittext);
        // A note with a space is refused with a toast; A&B is saved and shows both in the new list
        // and in the service data.
        note.setText("club mate");
        wang.getView().findViewById(R.id.partner_pager_save_note_button).performClick();
        assertEquals(pager.getString(R.string.note_can_not_contain_space), toast());
        note.setText("A&B");
        wang.getView().findViewById(R.id.partner_pager_save_note_button).performClick();
        PartnerListActivity list3 = await(pager, PartnerListActivity.class);
        assertEquals("A&B", row(list3, 1, R.id.partner_list_item_member_note));
        assertEquals("A&B", stub.data.partners.get(1).note);

        shadowOf(list(list3)).performItemClick(0);
        PartnerPagerActivity pager2 = next(list3, PartnerPagerActivity.class);
        // The fragment's delete item is run directly with a RoboMenuItem and the confirm dialog is
        // accepted; the remaining partner is then removed by multi-select.
        page(pager2, "100002").onOptionsItemSelected(new RoboMenuItem(R.id.menu_item_fragment_partner_delete));
        ok(dialog());
        PartnerListActivity list4 = await(pager2, PartnerListActivity.class);
        assertEquals(1, list(list4).getCount());
        selectAnd(list4, R.id.menu_item_delete_partner, 0);
        waitFor(() -> list(list4).getCount() == 0);
        assertEquals(0, stub.data.partners.size());
    }

    @Test
    public void partnerScreensLeftOrPartlyFailing() throws Exception {
        logIn("100001", "111111", "Zhang Wei", UserTypes.MEMBER);
        MeActivity me = me();
        // The list screen is destroyed while its refresh request is held, and the add screen while
        // its add request is held; the add still reaches the service, which ends with two
        // partners, and neither late reply may fail the test.
        shadowOf(list(me)).performItemClick(titles(me).indexOf(R.string.me_function_partner));
        ActivityController<PartnerListActivity> left = start(me, PartnerListActivity.class);
        synchronized (stub) {
            shadowOf(left.get()).clickMenuItem(R.id.menu_partner_refersh_partner);
            left.pause().stop().destroy();
        }
        settle();
        PartnerListActivity list = open(me, R.string.me_function_partner, PartnerListActivity.class);
        shadowOf(list).clickMenuItem(R.id.menu_partner_new_partner);
        ActivityController<PartnerNewActivity> add = start(list, PartnerNewActivity.class);
        type(add.get(), R.id.partner_new_member_no, "100003");
        synchronized (stub) {
            click(add.get(), R.id.partner_new_add_button);
            add.pause().stop().destroy();
        }
        settle();
        assertEquals(2, stub.data.partners.size());

        shadowOf(list).clickMenuItem(R.id.menu_partner_refersh_partner);
        waitFor(() -> list(list).getCount() == 2);
        stub.data.partners.remove(1); // already gone from the service, so its delete fails
        // Both rows are deleted: one delete fails, a delete_failed toast shows and one row stays.
        selectAnd(list, R.id.menu_item_delete_partner, 0, 1);
        waitFor(() -> list.getString(R.string.delete_failed).equals(toast()));
        assertEquals(1, list(list).getCount());
    }

    @Test
    public void addingAPartnerChecksTheEntryAndTheServiceAnswer() throws Exception {
        logIn("100001", "111111", "Zhang Wei", UserTypes.MEMBER);
        PartnerListActivity list = open(me(), R.string.me_function_partner, PartnerListActivity.class);
        shadowOf(list).clickMenuItem(R.id.menu_partner_new_partner);
        PartnerNewActivity add = next(list, PartnerNewActivity.class);
        // A five-digit number and one with a letter fail the member-number check, and a valid
        // number with a spaced note fails the note check; each is refused with a toast, chosen by
        // whether the note is empty.
        String[][] entries = {{"10003", ""}, {"10000a", ""}, {"100003", "a b"}};
        for (String[] e : entries) {
            type(add, R.id.partner_new_member_no, e[0]);
            type(add, R.id.partner_new_note, e[1]);
            click(add, R.id.partner_new_add_button);
            assertEquals(add.getString(e[1].isEmpty() ? R.string.member_no_must_be_6_number
                    : R.string.note_can_not_contain_space), toast());
        }
        for (int i = 0; i < 29; i++) { // with Li Na, 30 partners on the service
            AccountPaths.Partner p = new AccountPaths.Partner();
            p.memberNO = "100001";
            p.partnerMemberNO = String.valueOf(200000 + i);
            p.partnerName = "Player " + i;
            p.note = "";
            stub.data.partners.add(p);
        }
        // With the entry valid, the service answers in a dialog: an unknown member, an existing
        // partner, and one partner over the limit with 30 already stored.
        String[] partners = {"999999", "100002", "100003"};
        int[] answers = {R.string.member_no_not_found, R.string.partner_exist, R.string.max_partners_count_is};
        for (int i = 0; i < partners.length; i++) {
            type(add, R.id.partner_new_member_no, partners[i]);
            type(add, R.id.partner_new_note, "");
            click(add, R.id.partner_new_add_button);
            assertEquals(add.getString(answers[i]), message(dialog()));
        }
        // Once the list shows all 30, the new-partner menu is refused with the limit toast.
        shadowOf(list).clickMenuItem(R.id.menu_partner_refersh_partner);
        waitFor(() -> list(list).getCount() == 30);
        shadowOf(list).clickMenuItem(R.id.menu_partner_new_partner);
        assertEquals(list.getString(R.string.max_partners_count_is), toast());
    }

    @Test
    public void followedOrganisationsRefreshFollowRemove() throws Exception {
        logIn("100001", "111111", "Zhang Wei", UserTypes.MEMBER);
        // An empty save file must load as an empty list.
        RuntimeEnvironment.getApplication().openFileOutput("focus_on_org_100001.json", 0).close(); // as a broken save leaves it
        FocusOnOrgActivity focus = open(me(), R.string.me_function_focuson_org, FocusOnOrgActivity.class);
        assertEquals(0, list(focus).getCount());
        shadowOf(focus).clickMenuItem(R.id.menu_focus_on_org_refersh);
        waitFor(() -> focus.getString(R.string.sync_success).equals(toast()));
        assertEquals("West Lake Bridge Club", row(focus, 0, R.id.focusOnOrg_list_item_orgName));

        shadowOf(focus).clickMenuItem(R.id.menu_focus_on_org_new);
        NewFocusOnOrgActivity add = next(focus, NewFocusOnOrgActivity.class);
        // Confirming the first zone dialog as opened finds nothing to follow and shows a toast;
        // the second time, zone 6 is picked.
        shadowOf(list(add)).performItemClick(0);
        ok(dialog()); // the first province has no organisation
        waitFor(() -> add.getString(R.string.zone_non_org_can_focus_on).equals(toast()));
        shadowOf(list(add)).performItemClick(0);
        AlertDialog zones = dialog();
        zones.getListView().performItemClick(null, 6, 6); // Zhejiang's organisations, West Lake already followed
        ok(zones);
        waitFor(() -> add.getString(R.string.load_complete).equals(toast()));
        // Zone 6 lists two organisations with West Lake first; following the second removes it
        // from this list and adds it to the service data, which then holds two.
        assertEquals(2, list(add).getCount());
        assertEquals("Zhejiang Bridge Union", row(add, 1, R.id.new_focus_on_org_orgname_textview));
        shadowOf(list(add)).performItemClick(1);
        ok(dialog());
        assertEquals(add.getString(R.string.focus_on_success), message(dialog()));
        assertEquals(1, list(add).getCount());
        assertEquals(2, stub.data.focusOns.size());

        // Home starts a fresh followed list that shows both organisations, and both are then
        // removed by multi-select.
        shadowOf(add).clickMenuItem(android.R.id.home);
        FocusOnOrgActivity focus2 = next(add, FocusOnOrgActivity.class);
        assertEquals(2, list(focus2).getCount());
        selectAnd(focus2, R.id.menu_item_remove_focus_on_org, 0, 1);
        waitFor(() -> list(focus2).getCount() == 0);
        assertEquals(0, stub.data.focusOns.size());

        for (int leaveAt = 0; leaveAt < 2; leaveAt++) { // left while the zone loads, then while the follow is sent
            shadowOf(focus2).clickMenuItem(R.id.menu_focus_on_org_new);
            ActivityController<NewFocusOnOrgActivity> left = start(focus2, NewFocusOnOrgActivity.class);
            shadowOf(list(left.get())).performItemClick(0);
            AlertDialog pick = dialog();
            pick.getListView().performItemClick(null, 6, 6);
            if (leaveAt == 1) {
                ok(pick);
                // With nothing followed, the zone lists three organisations, so row 1 is a valid
                // pick.
                waitFor(() -> list(left.get()).getCount() == 3);
                shadowOf(list(left.get())).performItemClick(1);
                pick = dialog();
            }
            synchronized (stub) {
                ok(pick);
                left.pause().stop().destroy();
            }
            settle();
        }
        // The service keeps only the follow sent in the second pass, because the first pass leaves
        // during the zone load and sends no follow.
        assertEquals(1, stub.data.focusOns.size());
    }
}
