/*
 * Robolectric tests that each pin down one rule of the app. Each test launches MainActivity or
 * builds a single class, then pushes values into the AgentViewModel's LiveData or into
 * ShadowGetscreenJNI, and asserts on views, fields and agent state. ShadowGetscreenJNI plays the
 * remote side through calls such as viewerConnects and serverLocksSettings. It also counts what
 * reaches the agent in framesCaptured and framesFailed, so several expected values below follow
 * from its code. Tests that set LiveData by hand start through still().
 */
package me.getscreen.agent;

import static me.getscreen.agent.AppHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Process;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowSystemClock;
import org.webrtc.VideoFrame;

import agent.AgentViewModel;
import agent.CapturerListener;
import agent.DeviceUtils;
import agent.ScreenCaptureController;
import agent.ScreenCaptureTask;

import app.screen.MainActiveFragment;
import app.screen.SignInFragment;
import app.screen.SignedInFragment;

import kr.getscreen.agent.R;

import me.getscreen.agent.request.*;
import me.getscreen.agent.ui.PieProgressView;

/** The rules and branches the jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    /**
     * The Robolectric application, whose system services and record of started activities the
     * permission and warning tests check.
     */
    Application app;

    @Before public void setUp() {
        app = RuntimeEnvironment.getApplication();
        freshProcess();
    }

    /** Launched with the refresh timer stopped, so the test alone sets the view model. */
    MainActivity still() {
        MainActivity activity = launch();
        activity.refreshTimer.cancel();
        return activity;
    }

    @Test public void connectionBlock_showsOpenTextDomainOrErrorByStatus() {
        MainActivity activity = still();
        View block = activity.findViewById(R.id.domain_block);
        // Status 2 shows the fixed connection_open text instead of the domain.
        activity.viewModel.status.setValue(2);
        assertEquals(activity.getString(R.string.connection_open), text(activity, R.id.domain_text));
        // Status 7 swaps in the error text, and the block stays visible for it.
        activity.viewModel.status.setValue(7);
        assertEquals(activity.getString(R.string.connection_error), text(activity, R.id.domain_text));
        assertEquals(View.VISIBLE, block.getVisibility());
        // Status 6 hides the whole block rather than changing its text.
        activity.viewModel.status.setValue(6);
        assertEquals(View.INVISIBLE, block.getVisibility());
        activity.viewModel.status.setValue(5);
        // At status 5 the text is the domain itself, in the shape ShadowGetscreenJNI.getDomain
        // builds it: device id, a dot, then DEFAULT_SERVER.
        assertEquals("5f2a9c01d3e4b768.deskview.example", text(activity, R.id.domain_text));
        // A null domain hides the block even though status is still 5.
        activity.viewModel.domain.setValue(null);
        assertEquals(View.INVISIBLE, block.getVisibility());
    }

    @Test public void waitingScreen_showsStatusTextsAndTheLinkOnlyWhenOnline() {
        // One-time mode is switched on before launch, so the activity starts with the agent
        // already in that mode.
        GetscreenJNI.setOneTime(true);
        MainActivity activity = still();
        sync(activity);
        tab(activity, R.id.navigation_connection);
        // Paired by index: each status below 4 with the text it should show, where 0 in texts
        // means an empty label (status 0).
        int[] statuses = {1, 2, 3, 0};
        int[] texts = {R.string.app_status_stop, R.string.app_status_running, R.string.app_status_connecting, 0};
        for (int i = 0; i < statuses.length; i++) {
            activity.viewModel.status.setValue(statuses[i]);
            idle();
            assertEquals(texts[i] == 0 ? "" : activity.getString(texts[i]), text(activity, R.id.url_text));
            // Below status 4 neither the QR image nor the generate button appears, whatever the
            // text.
            assertFalse(shown(activity.findViewById(R.id.qr_image)) || shown(activity.findViewById(R.id.generate_button)));
        }
        // Status 4, which the shadow's initializeAgent reports once the agent is up, shows the QR
        // area at half scale with the generate button, since no link exists yet.
        activity.viewModel.status.setValue(4);
        idle();
        ImageView qr = activity.findViewById(R.id.qr_image);
        assertTrue(shown(qr) && shown(activity.findViewById(R.id.generate_button)));
        assertEquals(0.5f, qr.getScaleX(), 0);
        // Once a link arrives the image grows to full scale and the link becomes the label;
        // sharing and the timer icon appear, and the generate button and help text go away.
        activity.viewModel.url.setValue("https://deskview.example/abcdefgh");
        assertEquals("https://deskview.example/abcdefgh", text(activity, R.id.url_text));
        assertTrue(shown(qr) && shown(activity.findViewById(R.id.share_button)) && shown(activity.findViewById(R.id.timer_image)));
        assertFalse(shown(activity.findViewById(R.id.generate_button)) || shown(activity.findViewById(R.id.help_text)));
        assertEquals(1f, qr.getScaleX(), 0);
        Bitmap code = activity.viewModel.qrBitmap;
        assertEquals(256, code.getWidth());
        // Posting the same status again must reuse that very bitmap, so an unchanged link does not
        // redraw the QR code.
        activity.viewModel.status.setValue(4);
        assertSame(code, activity.viewModel.qrBitmap);
        // Turning fast access off replaces the whole connection screen with LoginFragment.
        activity.viewModel.fastAccess.setValue(false);
        idle();
        assertTrue(screen(activity) instanceof me.getscreen.agent.ui.LoginFragment);
    }

    @Test public void loginTab_choosesItsPanelByFastAccessStatusAndLogin() {
        MainActivity activity = still();
        AgentViewModel model = activity.viewModel;
        // At status 5, before fast access is set, the login tab shows MainActiveFragment.
        model.status.setValue(5);
        idle();
        assertTrue(panel(activity) instanceof MainActiveFragment);
        model.fastAccess.setValue(true);
        idle();
        assertTrue(panel(activity) instanceof SignInFragment);
        Fragment signIn = panel(activity);
        // A change of status alone keeps the same SignInFragment instance rather than building a
        // new one.
        model.status.setValue(4);
        idle();
        assertSame(signIn, panel(activity));
        // A non-empty login is what moves the panel to SignedInFragment.
        model.login.setValue("anna@example.org");
        idle();
        assertTrue(panel(activity) instanceof SignedInFragment);
    }

    /**
     * Looks up the login panel in the current screen's child fragment manager; findFragmentById
     * gives null when login_fragment_container holds nothing.
     */
    static Fragment panel(MainActivity activity) {
        return screen(activity).getChildFragmentManager().findFragmentById(R.id.login_fragment_container);
    }

    @Test public void sessionList_selectingARowCollapsesTheOtherOne() {
        // Confirmation is off in the shadow after reset, so each connect activates a session and
        // appends it to the list, and each leave stops it; two ended sessions, .4 then .5, exist
        // before launch.
        for (String ip : new String[] {"198.51.100.4", "198.51.100.5"}) {
            ShadowGetscreenJNI.viewerConnects(ip, "Chrome", "", "Lima");
            ShadowGetscreenJNI.viewerLeaves();
        }
        MainActivity activity = launch();
        tab(activity, R.id.navigation_sessions);
        RecyclerView list = activity.findViewById(R.id.sessions_list);
        // Rows are laid out again after every click so getChildAt sees them as the adapter
        // currently binds them.
        layout(list);
        list.getChildAt(1).performClick();
        layout(list);
        list.getChildAt(2).performClick();
        layout(list);
        // Selecting row 2 collapses row 1, so at most one row shows its detailed part.
        assertFalse(shown(list.getChildAt(1).findViewById(R.id.detailed)));
        assertTrue(shown(list.getChildAt(2).findViewById(R.id.detailed)));
        // Row 2 holds the second session; its empty country leaves only ip and city in the source
        // text.
        assertEquals("198.51.100.5, Lima", text(list.getChildAt(2), R.id.text_detailed_source));
        // A click on child 0 leaves the selection at position 2.
        list.getChildAt(0).performClick();
        assertEquals(2, ((app.screen.SessionAdapter) list.getAdapter()).selectedPosition);
    }

    @Test public void captureTask_startsOnFirstRequestAndPausesWhenBothAreWithdrawn() {
        MainActivity activity = launch();
        MainService service = activity.service;
        ScreenCaptureController capture = service.screenCapture;
        // Before capture is granted, a user request does not take: the flag stays false, the
        // shadow counts one failed frame, and a CaptureRequestActivity is expected to open.
        new ScreenCaptureTask(service, false, 0).run();
        assertFalse(capture.userRequested);
        assertEquals(1, ShadowGetscreenJNI.framesFailed);
        open(CaptureRequestActivity.class);

        JobsTest.grantCapture(activity);
        // Going by the asserts, the boolean argument picks the session request (true) or the user
        // request (false), and the int 0 raises that request while 1 withdraws it.
        new ScreenCaptureTask(service, false, 0).run();
        new ScreenCaptureTask(service, true, 0).run();
        assertTrue(capture.userRequested && capture.sessionRequested);
        // Withdrawing only the user request keeps capture running for the session.
        new ScreenCaptureTask(service, false, 1).run();
        assertTrue(capture.sessionRequested);
        assertFalse(capture.paused);
        // With both requests withdrawn the controller pauses rather than stopping, and a new
        // session request lifts the pause.
        new ScreenCaptureTask(service, true, 1).run();
        assertTrue(capture.paused);
        new ScreenCaptureTask(service, true, 0).run();
        assertFalse(capture.paused);
        assertTrue(capture.sessionRequested);
    }

    @Test public void capturerListener_forwardsFramesOnlyWhileRequestedUnpausedAndUnblocked() {
        // Built with no service, so only the controller's flags and InputService.blocked decide
        // whether a frame goes on.
        ScreenCaptureController capture = new ScreenCaptureController();
        CapturerListener listener = capture.observer;
        // The shadow's onFrameCaptured records the buffer's size, so lastFrameHeight of 640 shows
        // this very buffer got through.
        VideoFrame frame = new VideoFrame(new VideoFrame.Buffer() {
            @Override public int getWidth() { return 320; }
            @Override public int getHeight() { return 640; }
        });
        // These three calls are each stopped by one condition in turn: nothing requested, then
        // paused, then input blocked.
        listener.onFrameCaptured(frame);
        capture.userRequested = true;
        capture.paused = true;
        listener.onFrameCaptured(frame);
        capture.paused = false;
        InputService.blocked = true;
        listener.onFrameCaptured(frame);
        assertEquals(0, ShadowGetscreenJNI.framesCaptured);
        // InputService.blocked is static, so it is set back to false here before the frame that
        // should pass.
        InputService.blocked = false;
        listener.onFrameCaptured(frame);
        assertEquals(1, ShadowGetscreenJNI.framesCaptured);
        assertEquals(640, ShadowGetscreenJNI.lastFrameHeight);
    }

    @Test public void deviceUtils_formatsDurationsDatesAndPlaces() {
        GetscreenSession session = new GetscreenSession();
        // Times are in seconds: 3725 s is 1 h 2 min 5 s, giving 01:02:05.
        session.start = 1000;
        session.stop = 1000 + 3725;
        assertEquals("01:02:05", DeviceUtils.formatDuration(session));
        // A stop of 0, earlier than the start, formats as zero, as does a null session.
        session.stop = 0;
        assertEquals("00:00:00", DeviceUtils.formatDuration(session));
        assertEquals("00:00:00", DeviceUtils.formatDuration(null));
        // formatTimestamp takes seconds, so 90 must match the date for 90000 ms.
        assertEquals(DeviceUtils.dateFormat.format(new Date(90000)), DeviceUtils.formatTimestamp(90));
        session.ip = "";
        session.country = "";
        session.city = "Oslo";
        // With ip and country both empty, a single unknown stands before the city; a null session
        // gives an empty string.
        assertEquals("unknown, Oslo", DeviceUtils.describeLocation(session));
        assertEquals("", DeviceUtils.describeLocation(null));
    }

    @Test public void pieProgress_clampsAndTurnsToAlertColoursInTheLastQuarter() {
        PieProgressView pie = new PieProgressView(app, null);
        // getProgress reports the value clamped into 0..100: -5 gives 0 and 150 gives 100.
        pie.setProgress(-5);
        assertEquals(0, pie.getProgress());
        pie.setProgress(150);
        assertEquals(100, pie.getProgress());
        Canvas canvas = new Canvas(Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888));
        // Each colour check follows a draw. The switch lies between 74 and 75 of a maximum of 100,
        // where the last quarter begins.
        pie.setProgress(74);
        pie.draw(canvas);
        assertEquals(pie.primaryColor, pie.arcPaint.getColor());
        pie.setProgress(75);
        pie.draw(canvas);
        assertEquals(pie.errorColor, pie.arcPaint.getColor());
        assertEquals(pie.warningColor, pie.circlePaint.getColor());
        // A maximum of 0 must not break drawing, and with it even progress 0 draws in the alert
        // colour.
        pie.setMaxProgress(0);
        pie.setProgress(0);
        pie.draw(canvas);
        assertEquals(pie.errorColor, pie.arcPaint.getColor());
    }

    @Test public void warnings_eachCodeShowsItsTextAndOpensItsRequestOnBothTabs() {
        GetscreenJNI.setOneTime(true);
        MainActivity activity = still();
        sync(activity);
        // Indexed by warning code 0 to 6: the activity a click should start (null for none) and
        // the text resource, 0 meaning no text.
        Class<?>[] requests = {null, null, CaptureRequestActivity.class, InputRequestActivity.class,
                StorageRequestActivity.class, SAWRequestActivity.class, null};
        int[] texts = {0, R.string.warning_internet, R.string.warning_capture, R.string.warning_input,
                R.string.warning_storage, R.string.warning_saw, R.string.warning_addon};
        // warning_text is looked up again after each tab switch, and the same seven codes are
        // checked on both tabs.
        for (int tab : new int[] {R.id.navigation_login, R.id.navigation_connection}) {
            tab(activity, tab);
            TextView warning = activity.findViewById(R.id.warning_text);
            for (int code = 0; code <= 6; code++) {
                activity.viewModel.networkState.setValue(code);
                // Code 0 hides the warning and empties it. Only codes 2 to 5 get a click handler,
                // and they match the permission codes MainService.getWarning returns in the next
                // test.
                assertEquals(code != 0, shown(warning));
                assertEquals(code == 0 ? "" : activity.getString(texts[code], "Deskview.example"), warning.getText().toString());
                assertEquals(requests[code] != null, warning.hasOnClickListeners());
                if (requests[code] != null) {
                    warning.performClick();
                    // The click is checked against the next activity Robolectric recorded as
                    // started on the application.
                    assertEquals(requests[code].getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
                }
            }
        }
    }

    @Test public void serviceWarning_namesTheFirstMissingPermission() {
        MainActivity activity = launch();
        MainService service = activity.service;
        // With nothing granted, the first missing permission is screen capture, code 2.
        assertEquals(2, service.getWarning());
        JobsTest.grantCapture(activity);
        // Once capture is granted, input comes next, code 3.
        assertEquals(3, service.getWarning());
        // With view-only and file download both on, the expected code becomes 4, the storage
        // warning.
        GetscreenJNI.setOnlyView(true);
        GetscreenJNI.setFileDownload(true);
        assertEquals(4, service.getWarning());
        // Allowing the MANAGE_EXTERNAL_STORAGE app-op for this app's uid counts as the storage
        // grant, leaving code 5 for drawing over other apps.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        assertEquals(5, service.getWarning());
        ShadowSettings.setCanDrawOverlays(true);
        assertEquals(0, service.getWarning());
    }

    @Test public void linkTimer_countsDownAndEndsWithTheLink() {
        MainActivity activity = launch();
        // In the shadow, generateOneTime makes a link that expires LINK_LIFETIME (600) seconds
        // after now on the elapsed-realtime clock, and queues EVENT_LINK_TIMER with 600.
        GetscreenJNI.setOneTime(true);
        GetscreenJNI.generateOneTime();
        idle();
        // ShadowSystemClock moves that same clock, so 100 s later the timer's second value is 500.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(100));
        assertEquals(Integer.valueOf(600 - 100), activity.service.getLinkTimer().second);
        // 500 more seconds reach the expiry exactly. The shadow's getUrl clears a link once
        // elapsed time is at or past it, and no timer is expected then.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(500));
        assertNull(activity.service.getLinkTimer());
    }

    @Test public void confirmRequest_declinesWhenTheCountdownEnds() throws Exception {
        // With confirmation on before launch, the shadow keeps the connecting session as pending
        // with request id 1 and queues EVENT_CONFIRM instead of activating it.
        GetscreenJNI.setConfirmation(true);
        launch();
        ShadowGetscreenJNI.viewerConnects("203.0.113.7", "Safari", "Peru", "Lima");
        idle();
        ConfirmRequestActivity confirm = open(ConfirmRequestActivity.class);
        confirm.remaining = 1;
        // Polls for up to 150 rounds of 20 ms, about 3 s of real time, calling idle between sleeps
        // until the activity is finishing.
        for (int i = 0; i < 150 && !confirm.isFinishing(); i++) {
            Thread.sleep(20);
            idle();
        }
        assertTrue(confirm.isFinishing());
        // The shadow's confirmResponse acts only while a pending session matches the id, so this
        // accept never calls activate: status stays 4 and no session is active.
        GetscreenJNI.confirmResponse(confirm.requestId, 2); // too late: the request was declined
        assertEquals(4, GetscreenJNI.getStatus());
        assertNull(GetscreenJNI.getActiveSession());
    }

    @Test public void settings_configFixedValuesStayDisabledAndLockedSettingsDisableAll() {
        // Extras pass fixed configuration at launch: file transfer on, confirmation off, autostart
        // on, a device name, a server and a login.
        MainActivity activity = launch(new Intent(app, MainActivity.class).putExtra("file_transfer", true)
                .putExtra("confirmation", false).putExtra("autostart", true).putExtra("device_name", "Kiosk")
                .putExtra("server", "relay.example.net").putExtra("login", "ops@example.org"));
        tab(activity, R.id.navigation_settings);
        int[] fixed = {R.id.file_transfer_box, R.id.confirmation_box, R.id.autostart_box, R.id.name_text, R.id.server_button};
        // isLockSettings follows this flag. After sync, the one-time box is disabled while
        // settings are locked and enabled again once they are unlocked.
        ShadowGetscreenJNI.serverLocksSettings(true);
        sync(activity);
        assertFalse(activity.findViewById(R.id.one_time_box).isEnabled());
        ShadowGetscreenJNI.serverLocksSettings(false);
        sync(activity);
        assertTrue(activity.findViewById(R.id.one_time_box).isEnabled());
        // Boxes whose values came from the extras stay disabled even with settings unlocked.
        for (int id : fixed) {
            assertFalse(activity.findViewById(id).isEnabled());
        }
        // The extras also reached the agent, so its server and file download match them.
        assertEquals("relay.example.net", GetscreenJNI.getServer());
        assertTrue(GetscreenJNI.isFileDownload());

        tab(activity, R.id.navigation_login);
        SignedInFragment signedIn = (SignedInFragment) panel(activity);
        // After the logout item, the agent is still expected to hold the login given in the
        // extras.
        signedIn.onMenuItemClick(menu(activity, R.menu.signed_menu).findItem(R.id.logout));
        assertEquals("ops@example.org", GetscreenJNI.getLogin());
    }

    @Test public void serverDialog_uncheckedCustomBoxReturnsToTheDefaultServer() {
        // A custom server is set before launch, so the dialog opens showing it.
        GetscreenJNI.changeServer("relay.example.net");
        MainActivity activity = launch();
        tab(activity, R.id.navigation_settings);
        activity.findViewById(R.id.server_button).performClick();
        idle();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals("relay.example.net", ((TextView) dialog.findViewById(R.id.server_text)).getText().toString());
        ((android.widget.CheckBox) dialog.findViewById(R.id.server_custom_box)).performClick();
        click(android.content.DialogInterface.BUTTON_POSITIVE);
        assertFalse(GetscreenJNI.isCustomServer());
        assertEquals("deskview.example", GetscreenJNI.getServer());
    }
}
