/*
 * Robolectric tests drive the account screens against the StubServer that AppTest starts. They
 * cover the version check on start, resetting a password from the login screen, setting it from
 * the personal screen, and switching user. Each test stores or types a login, clicks through real
 * activities, and reads back toasts, dialogs and the data StubServer keeps. Both next and dialog
 * take the latest started intent or alert, so each call must follow the click that produced it.
 * Two tests click and then destroy a screen inside a block synchronized on the StubServer, and
 * afterwards check that the new password was still stored.
 */
package cn.com.caltano.caltano;

import static cn.com.caltano.caltano.MeTest.await;
import static cn.com.caltano.caltano.MeTest.me;
import static cn.com.caltano.caltano.MeTest.open;
import static cn.com.caltano.caltano.MeTest.row;
import static cn.com.caltano.caltano.MeTest.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import cn.com.caltano.caltano.activity.ChangeUserActivity;
import cn.com.caltano.caltano.activity.LoginActivity;
import cn.com.caltano.caltano.activity.MainActivity;
import cn.com.caltano.caltano.activity.MeActivity;
import cn.com.caltano.caltano.activity.ResetPasswordActivity;
import cn.com.caltano.caltano.activity.SetPasswordActivity;
import cn.com.caltano.caltano.fragment.TourmentFragment;
import cn.com.caltano.caltano.model.UserTypes;

/** The update check, resetting and setting a password, and changing the user. */
public class AccountTest extends AppTest {

    /** Fills in a login form and follows it to the main screen. */
    static MainActivity logInOn(Activity login, String username, String password) {
        type(login, R.id.login_text_username, username);
        type(login, R.id.login_text_password, password);
        click(login, R.id.login_btn_login);
        MainActivity main = await(login, MainActivity.class);
        // Reaching MainActivity is not enough: the helper also waits until StartAndLoginTest.tab
        // reports the tab the main screen chose.
        waitFor(() -> StartAndLoginTest.tab(main) != null);
        return main;
    }

    @Test
    public void updateCheckOffersOnlyAHigherVersion() throws Exception {
        logIn("100001", "111111", "Zhang Wei", UserTypes.MEMBER);
        Robolectric.buildActivity(MainActivity.class).setup();
        settle(); // the check is done
        // The check was logged once for user 100001, and with the version StubServer offers at
        // this point, no update dialog is shown.
        assertEquals(Arrays.asList("100001 5"), stub.data.versionLog);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        stub.data.version.versionCode = 6;
        // As the next assertion shows, each "&&" in the description becomes its own line after
        // "\r\n" in the dialog message.
        stub.data.version.versionDes = "Faster lists&&Fewer crashes";
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AlertDialog d = dialog();
        assertEquals(main.getString(R.string.have_new_version) + "\r\nFaster lists\r\nFewer crashes", message(d));
        ok(d);
        // Accepting the dialog opens the version's download path with an ACTION_VIEW intent.
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(stub.data.version.versionDownloadPath, view.getDataString());
    }

    @Test
    public void resetPasswordFromTheLoginScreen() {
        // With no stored login, starting MainActivity leads straight to the login screen.
        LoginActivity login = next(Robolectric.buildActivity(MainActivity.class).setup().get(), LoginActivity.class);
        type(login, R.id.login_text_username, "100001");
        click(login, R.id.login_btn_reset_password);
        ResetPasswordActivity reset = next(login, ResetPasswordActivity.class);
        // The username typed on the login screen is carried over into the reset form.
        assertEquals("100001", text(reset, R.id.reset_password_text_username));
        int[] fields = {R.id.reset_password_text_username, R.id.reset_password_text_realname, R.id.reset_password_text_idno};
        int[] required = {R.string.require_username, R.string.require_realname, R.string.require_idno};
        // Each required field is blanked in turn while the others already hold "x", so the toast
        // must name exactly that field; the field is refilled afterwards so the next round tests
        // only its own field.
        for (int i = 0; i < 3; i++) {
            type(reset, fields[i], "");
            click(reset, R.id.reset_password_btn_reset);
            assertEquals(reset.getString(required[i]), toast());
            type(reset, fields[i], "x");
        }
        // Each of the first three entries gets one field wrong, in the order username, real name,
        // ID number, and the last entry is fully correct, matching the answers array index by
        // index.
        String[][] entries = {{"100099", "Zhang Wei", "110101198001011234"}, {"100001", "Li Na", "110101198001011234"},
                {"100001", "Zhang Wei", "110101198001019999"}, {"100001", "Zhang Wei", "110101198001011234"}};
        int[] answers = {R.string.reset_password_username_not_found, R.string.reset_password_realname_wrong,
                R.string.reset_password_idno_worng, R.string.reset_password_success};
        // The variable is declared outside the loop so that after the loop it holds the success
        // dialog accepted below.
        AlertDialog d = null;
        for (int i = 0; i < entries.length; i++) {
            for (int f = 0; f < 3; f++) type(reset, fields[f], entries[i][f]);
            click(reset, R.id.reset_password_btn_reset);
            d = dialog();
            assertEquals(reset.getString(answers[i]), message(d));
        }
        ok(d);
        LoginActivity again = next(reset, LoginActivity.class);
        assertEquals("100001", text(again, R.id.login_text_username));
        // The new password is the last six characters of the ID number: 110101198001011234 gives
        // 011234.
        assertEquals("011234", text(again, R.id.login_text_password));
        assertTrue(StartAndLoginTest.tab(logInOn(again, "100001", "011234")) instanceof TourmentFragment);
        // The reset screen is still alive, and a second reset of the same member is answered with
        // the already-reset message.
        click(reset, R.id.reset_password_btn_reset);
        assertEquals(reset.getString(R.string.reset_password_is_rested), message(dialog()));
    }

    @Test
    public void setPasswordFromMe() throws Exception {
        logIn("100001", "111111", "Zhang Wei", UserTypes.MEMBER);
        SetPasswordActivity set = open(me(), R.string.me_setting_set_password, SetPasswordActivity.class);
        click(set, R.id.set_psw_button);
        assertEquals(set.getString(R.string.require_password), toast());
        String password = "65 4/3?2#1%"; // URL characters in it
        type(set, R.id.set_psw_edit_text, password);
        type(set, R.id.set_psw_again_edit_text, "654320");
        click(set, R.id.set_psw_button);
        assertEquals(set.getString(R.string.enter_again_not_same), toast());
        type(set, R.id.set_psw_again_edit_text, password);
        click(set, R.id.set_psw_button);
        AlertDialog confirm = dialog();
        // The confirmation names the member as username and real name between the prefix and
        // suffix strings.
        assertEquals(set.getString(R.string.are_you_sure_set_password_prefix) + "100001 Zhang Wei"
                + set.getString(R.string.are_you_sure_set_password_suffix), message(confirm));
        ok(confirm);
        AlertDialog done = dialog();
        assertEquals(set.getString(R.string.result_set_success), message(done));
        ok(done);
        MeActivity me = next(set, MeActivity.class);
        // Logging in again with the new password through the change-user screen shows that the
        // service stored the password with its URL characters intact.
        logInOn(open(me, R.string.me_setting_change_user, ChangeUserActivity.class), "100001", password);
    }

    @Test
    public void passwordScreensLeftWhileTheServiceWorks() throws Exception {
        // The screen is built directly, with no stored login, and its controller is kept so the
        // test can destroy it.
        ActivityController<ResetPasswordActivity> reset = Robolectric.buildActivity(ResetPasswordActivity.class).setup();
        type(reset.get(), R.id.reset_password_text_username, "100001");
        type(reset.get(), R.id.reset_password_text_realname, "Zhang Wei");
        type(reset.get(), R.id.reset_password_text_idno, "110101198001011234");
        // The click and the destruction of the screen both happen inside a block synchronized on
        // the StubServer; settle then waits for the queued tasks, and the member must still end up
        // with the password derived from the ID number.
        synchronized (stub) {
            click(reset.get(), R.id.reset_password_btn_reset);
            reset.pause().stop().destroy();
        }
        settle();
        assertEquals("011234", stub.member("100001").password);

        logIn("100001", "011234", "Zhang Wei", UserTypes.MEMBER);
        MeActivity me = me();
        // The set-password row is clicked at its position in the personal screen's list, and start
        // keeps the new screen's controller so the test can leave it.
        shadowOf(list(me)).performItemClick(titles(me).indexOf(R.string.me_setting_set_password));
        ActivityController<SetPasswordActivity> set = start(me, SetPasswordActivity.class);
        type(set.get(), R.id.set_psw_edit_text, "654321");
        type(set.get(), R.id.set_psw_again_edit_text, "654321");
        click(set.get(), R.id.set_psw_button);
        AlertDialog confirm = dialog();
        synchronized (stub) {
            ok(confirm);
            set.pause().stop().destroy();
        }
        settle();
        assertEquals("654321", stub.member("100001").password);
    }

    @Test
    public void changeUserFromMe() throws Exception {
        logIn("100001", "111111", "Zhang Wei", UserTypes.MEMBER);
        ChangeUserActivity change = open(me(), R.string.me_setting_change_user, ChangeUserActivity.class);
        // Logging in as 100002 from the change-user screen replaces the stored user and leads to
        // the main screen.
        MainActivity main = logInOn(change, "100002", "222222");
        assertTrue(StartAndLoginTest.tab(main) instanceof TourmentFragment);
        shadowOf(main).clickMenuItem(R.id.menu_item_me_tourment);
        // The first row of the personal screen now shows Li Na, the real name the service holds
        // for 100002.
        assertEquals("Li Na", row(next(main, MeActivity.class), 0, R.id.loged_user_realname));
    }
}
