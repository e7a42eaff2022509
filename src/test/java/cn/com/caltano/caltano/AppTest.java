package cn.com.caltano.caltano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cn.com.caltano.caltano.activity.PairContestInfoActivity;
import cn.com.caltano.caltano.fragment.PairContestInfoFragment;
import cn.com.caltano.caltano.model.Event;
import cn.com.caltano.caltano.model.ItemSection;
import cn.com.caltano.caltano.model.Tourment;
import cn.com.caltano.caltano.model.User;
import cn.com.caltano.caltano.model.UserJSONSerializer;
import cn.com.caltano.caltano.model.UserTypes;
import cn.com.caltano.caltano.util.WebServiceFactory;
import stub.StubServer;

/** Starts the web-service replacement for each test and points the app at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /** The app's singletons live in statics, which outlast a test in Robolectric's class loader. */
    private static final String[] SINGLETONS = {"model.UserJSONSerializer", "model.PartnerLab", "model.FocusOnOrgLab",
            "model.InstallIDLab", "model.BRCSettingLab", "model.TourmentHistoryLab", "model.brc.BRCBoardLab",
            "model.brc.CanBRCSectionLab", "model.brc.BRCTableInfoLab", "model.brc.BRCTournameLab"};

    protected StubServer stub;

    /** The tournament and event of a pair event, as the organisation's pair-event list holds them (set by owner). */
    protected Tourment tour;
    protected Event event;

    @Before
    public void startStub() throws Exception {
        for (String name : SINGLETONS) {
            for (Field f : Class.forName("cn.com.caltano.caltano." + name).getDeclaredFields()) {
                int m = f.getModifiers();
                if (Modifier.isStatic(m) && !Modifier.isFinal(m) && !f.getType().isPrimitive()) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
        stub = new StubServer(0);
        WebServiceFactory.WEB_SERVICE_HOST = stub.host();
    }

    @After
    public void stopStub() {
        stub.stop();
    }

    /** Runs the main looper until the condition holds (background tasks answer in between). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Launches the activity that {@code from} started last, checking its class. */
    public static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(cls, i).setup().get();
    }

    /** Launches the activity {@code from} started last and keeps its controller, so that a test can leave it. */
    public static <T extends Activity> ActivityController<T> start(Activity from, Class<T> cls) {
        return Robolectric.buildActivity(cls, shadowOf(from).getNextStartedActivity()).setup();
    }

    /** Stores a login as the login screen does after the service accepted it. */
    public static void logIn(String username, String password, String realname, UserTypes type) throws IOException {
        User u = new User();
        u.username = username;
        u.password = password;
        u.realname = realname;
        u.setUserType(type);
        UserJSONSerializer.getUserJSONSerializer(RuntimeEnvironment.getApplication()).saveLogUser(u);
        UserJSONSerializer.reloadUsers();
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    public static void click(Activity a, int id) {
        View v = a.findViewById(id);
        v.performClick();
    }

    public static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    /** A screen's list; getCount() is what it was last told (tasks change some lists off the main thread). */
    public static ListView list(Activity a) {
        return a.findViewById(android.R.id.list);
    }

    /** Presses a dialog's positive button (its listener runs from the main looper). */
    public static void ok(AlertDialog d) {
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String message(AlertDialog d) {
        return shadowOf(d).getMessage().toString();
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits for an alert dialog other than a progress dialog and takes it (the next call waits for a newer one). */
    public static AlertDialog dialog() {
        waitFor(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog)
                && ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        ShadowAlertDialog.reset();
        return d;
    }

    /** Logs in as the owner and holds the tournament and event as the organisation's pair-event list does. */
    protected void owner(String user, String password, String tourID, String eventID, String eventName) throws Exception {
        logIn(user, password, user, UserTypes.CLUB);
        tour = new Tourment();
        tour.tourID = tourID;
        event = new Event();
        event.eventID = eventID;
        event.tourID = tourID;
        event.eventName = eventName;
    }

    /** The contest info screen opened on a section of the event, as a row of the pair list does. */
    protected PairContestInfoActivity info(String sectionID) throws Exception {
        ItemSection section = null;
        for (ItemSection s : ItemSection.getSectionsByEvent(event.eventID)) if (s.sectionID.equals(sectionID)) section = s;
        PairContestInfoActivity a = Robolectric.buildActivity(PairContestInfoActivity.class,
                new Intent().putExtra(PairContestInfoFragment.KEY_TOURNAMENT, tour)
                        .putExtra(PairContestInfoFragment.KEY_EVENT, event)
                        .putExtra(PairContestInfoFragment.KEY_SECTION, section)).setup().get();
        waitFor(() -> list(a).getAdapter().getCount() > 2);
        return a;
    }

    /** Waits until the tasks started so far have answered on the main thread (AsyncTask.execute runs them one after another). */
    public static void settle() {
        AsyncTask<Void, Void, Void> last = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... v) {
                return null;
            }
        }.execute();
        waitFor(() -> last.getStatus() == AsyncTask.Status.FINISHED);
    }
}
