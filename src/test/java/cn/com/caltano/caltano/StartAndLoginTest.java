/*
 * Checks that the main screen routes by the saved login and that logging in works: with no one
 * logged in it starts the login screen, a club gets the tournament-management tab and a member the
 * tournament tab. loginScreen() builds the main screen to reach the login screen; logInAs() fills
 * and submits it, then waits until the new main screen has a fragment, which tests read with
 * tab().
 */
package cn.com.caltano.caltano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;

import cn.com.caltano.caltano.activity.LoginActivity;
import cn.com.caltano.caltano.activity.MainActivity;
import cn.com.caltano.caltano.fragment.ManageTourmentFragment;
import cn.com.caltano.caltano.fragment.TourmentFragment;
import cn.com.caltano.caltano.model.UserTypes;

/** The start and its routing, and logging in. */
public class StartAndLoginTest extends AppTest {

    static Object tab(MainActivity main) {
        // The fragment in the main container, null until the screen has added one.
        return main.getSupportFragmentManager().findFragmentById(R.id.main_FragmentContainer);
    }

    private LoginActivity loginScreen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        return next(main, LoginActivity.class);
    }

    private MainActivity logInAs(String username, String password) {
        LoginActivity login = loginScreen();
        ((EditText) login.findViewById(R.id.login_text_username)).setText(username);
        ((EditText) login.findViewById(R.id.login_text_password)).setText(password);
        click(login, R.id.login_btn_login);
        // The login answers after the click, so the wait lasts until it starts the next screen.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        MainActivity main = next(login, MainActivity.class);
        // The new main screen adds its tab later, so it is awaited before being read.
        waitFor(() -> tab(main) != null);
        return main;
    }

    @Test
    public void startRoutesByWhoIsLoggedIn() throws Exception {
        // A component's short class name may be relative or full, so everything up to the last dot
        // is removed to leave the simple name.
        assertEquals("LoginActivity", shadowOf(Robolectric.buildActivity(MainActivity.class).setup().get())
                .getNextStartedActivity().getComponent().getShortClassName().replaceAll(".*\\.", ""));
        // With a club logged in, a freshly built main screen opens the tournament-management tab.
        logIn("westlake", "club03", "West Lake Bridge Club", UserTypes.CLUB);
        assertTrue(tab(Robolectric.buildActivity(MainActivity.class).setup().get()) instanceof ManageTourmentFragment);
        logIn("100001", "111111", "Zhang Wei", UserTypes.MEMBER);
        assertTrue(tab(Robolectric.buildActivity(MainActivity.class).setup().get()) instanceof TourmentFragment);
    }

    @Test
    public void memberLogsIn() {
        assertTrue(tab(logInAs("100001", "111111")) instanceof TourmentFragment);
    }

    @Test
    public void organisationLogsIn() {
        assertTrue(tab(logInAs("westlake", "club03")) instanceof ManageTourmentFragment);
    }

    @Test
    public void loginChecksItsInput() {
        LoginActivity login = loginScreen();
        // An empty username is checked first and the password is not reached.
        click(login, R.id.login_btn_login);
        assertEquals(login.getString(R.string.require_username), toast());
        ((EditText) login.findViewById(R.id.login_text_username)).setText("100001");
        click(login, R.id.login_btn_login);
        assertEquals(login.getString(R.string.require_password), toast());
        ((EditText) login.findViewById(R.id.login_text_password)).setText("wrong");
        // A wrong password passes the local checks and fails only at the server, so its toast is
        // awaited.
        click(login, R.id.login_btn_login);
        waitFor(() -> login.getString(R.string.sign_in_faild).equals(toast()));
    }
}
