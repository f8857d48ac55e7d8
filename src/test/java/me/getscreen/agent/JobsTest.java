/*
 * Each test starts from freshProcess and launches MainActivity through AppHost. It then acts on
 * views, dialogs or ShadowGetscreenJNI events, and checks the agent through GetscreenJNI alongside
 * what the screens show. Every action whose effect is posted is followed by idle or sync, because
 * the main looper only runs when asked. grantCapture is shared by the tests that need screen
 * capture first.
 */
package me.getscreen.agent;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static me.getscreen.agent.AppHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.hardware.camera2.CameraManager;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

import agent.ConfigManager;
import agent.DeviceUtils;
import agent.ScreenCaptureController;

import app.screen.SignedInFragment;
import app.screen.WaitingFragment;

import kr.getscreen.agent.R;

import me.getscreen.agent.request.*;
import me.getscreen.agent.ui.LoginFragment;
import me.getscreen.agent.ui.MainFragment;
import me.getscreen.agent.ui.PieProgressView;

/** One short test a job of the app, run from MainActivity as the app joins its parts. */
@RunWith(RobolectricTestRunner.class)
public class JobsTest {
    Application app;

    @Before public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Runs before every test, so static state from an earlier test never carries over.
        freshProcess();
    }

    @Test public void start_bindsServiceAndShowsTheAgentOnline() {
        MainActivity activity = launch();
        assertTrue(activity.bound);
        // The view model's status comes from the agent during the refresh that launch runs.
        assertEquals(4, (int) activity.viewModel.status.getValue());
        // The domain text begins with the device id that launch stored as ANDROID_ID.
        assertEquals("5f2a9c01d3e4b768.deskview.example", text(activity, R.id.domain_text));
        assertTrue(screen(activity) instanceof LoginFragment);
        Menu tabs = ((BottomNavigationView) activity.findViewById(R.id.nav_view)).getMenu();
        // The connection tab stays hidden until fast access is turned on, as fastAccess shows.
        assertFalse(tabs.findItem(R.id.navigation_connection).isVisible());
        assertTrue(tabs.findItem(R.id.navigation_sessions).isVisible());
    }

    @Test public void signIn_logsInWithTypedTextAndOffersTheAccountMenu() {
        MainActivity activity = launch();
        EditText email = activity.findViewById(R.id.text_email);
        activity.findViewById(R.id.login_button).performClick();
        // With an empty email, the click only turns the field to the warning color, and no login
        // reaches the agent.
        assertEquals(activity.getColor(R.color.warning), email.getCurrentTextColor());
        assertEquals("", GetscreenJNI.getLogin());

        email.setText("anna@example.org");
        activity.findViewById(R.id.login_button).performClick();
        // The refresh swaps the login form for the signed-in panel.
        sync(activity);
        assertEquals("anna@example.org", text(activity, R.id.text_email));
        assertEquals("5f2a9c01d3e4b768", text(activity, R.id.device_id_text));
        // The contact button stays hidden until the server gives a link. After a refresh, clicking
        // it starts an activity with that link as its data.
        assertFalse(shown(activity.findViewById(R.id.contact_link_button)));
        ShadowGetscreenJNI.serverSetsContactLink("mailto:admin@example.org");
        sync(activity);
        activity.findViewById(R.id.contact_link_button).performClick();
        assertEquals("mailto:admin@example.org", shadowOf(app).getNextStartedActivity().getDataString());

        activity.findViewById(R.id.email_block).performClick();
        SignedInFragment panel = (SignedInFragment) screen(activity).getChildFragmentManager().findFragmentById(R.id.login_fragment_container);
        // The menu is inflated on its own, and its items are handed straight to the panel's
        // listener.
        Menu menu = menu(activity, R.menu.signed_menu);
        // With checkActivities on, starting an activity that no app handles fails, and the
        // dashboard item shows the toast instead.
        shadowOf(app).checkActivities(true);
        panel.onMenuItemClick(menu.findItem(R.id.dashboard));
        assertEquals(activity.getString(R.string.cannot_open_browser), ShadowToast.getTextOfLatestToast());
        panel.onMenuItemClick(menu.findItem(R.id.logout));
        // Logging out and refreshing brings the login button back.
        sync(activity);
        assertTrue(shown(activity.findViewById(R.id.login_button)));
    }

    @Test public void fastAccess_linkIsConfirmedSharedTimedAndTurnedOff() {
        MainActivity activity = launch();
        tab(activity, R.id.navigation_settings);
        CheckBox box = activity.findViewById(R.id.one_time_box);
        box.performClick();
        // Ticking fast access first opens a dialog; the negative button leaves the box unticked.
        click(BUTTON_NEGATIVE);
        assertFalse(box.isChecked());
        box.performClick();
        click(BUTTON_POSITIVE);
        // After the positive button and a refresh, the connection tab appears.
        sync(activity);
        Menu tabs = ((BottomNavigationView) activity.findViewById(R.id.nav_view)).getMenu();
        assertTrue(tabs.findItem(R.id.navigation_connection).isVisible());

        tab(activity, R.id.navigation_connection);
        // Before a link exists, the generate button and help text show and the share button is
        // hidden.
        assertTrue(shown(activity.findViewById(R.id.generate_button)));
        assertTrue(shown(activity.findViewById(R.id.help_text)));
        assertFalse(shown(activity.findViewById(R.id.share_button)));
        activity.findViewById(R.id.generate_button).performClick();
        sync(activity);
        // The link comes from the agent and begins with the server's address.
        String url = GetscreenJNI.getUrl();
        assertTrue(url.startsWith("https://deskview.example/"));
        assertEquals(url, text(activity, R.id.url_text));
        assertNotNull(((ImageView) activity.findViewById(R.id.qr_image)).getDrawable());
        assertTrue(shown(activity.findViewById(R.id.share_button)));
        // The timer starts full, with both its progress and its maximum at 600.
        PieProgressView timer = activity.findViewById(R.id.timer_image);
        assertTrue(shown(timer));
        assertEquals(600, timer.getMaxProgress());
        assertEquals(600, timer.getProgress());

        activity.findViewById(R.id.share_button).performClick();
        WaitingFragment waiting = (WaitingFragment) ((MainFragment) screen(activity)).getChildFragmentManager().findFragmentById(R.id.main_fragment_container);
        Menu share = menu(activity, R.menu.share_menu);
        // Copy puts the link into the clip's first item.
        waiting.onMenuItemClick(share.findItem(R.id.copy_clipboard));
        assertEquals(url, app.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString());
        // While checkActivities is on, no app handles this item's intent, so a toast reports it.
        shadowOf(app).checkActivities(true);
        waiting.onMenuItemClick(share.findItem(R.id.send_telegram));
        assertEquals(activity.getString(R.string.cannot_open_telegram), ShadowToast.getTextOfLatestToast());
        // A mail activity with a SENDTO filter for mailto is registered so that the email item's
        // intent resolves and starts.
        ComponentName mail = new ComponentName("org.example.mail", "org.example.mail.Compose");
        IntentFilter mailto = new IntentFilter(Intent.ACTION_SENDTO);
        mailto.addCategory(Intent.CATEGORY_DEFAULT);
        mailto.addDataScheme("mailto");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(mail);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(mail, mailto);
        waiting.onMenuItemClick(share.findItem(R.id.send_email));
        Intent email = shadowOf(app).getNextStartedActivity();
        assertEquals(url, email.getStringExtra(Intent.EXTRA_TEXT));
        // The latest toast is still the earlier one, so the email item showed none.
        assertEquals(activity.getString(R.string.cannot_open_telegram), ShadowToast.getTextOfLatestToast());
        waiting.onMenuItemClick(share.findItem(R.id.generate));
        // generate in the menu replaces the link with a new one.
        assertNotEquals(url, GetscreenJNI.getUrl());
        // Deactivating clears the link text, and after a refresh the generate button returns.
        waiting.onMenuItemClick(share.findItem(R.id.deactivate));
        sync(activity);
        assertEquals("", text(activity, R.id.url_text));
        assertTrue(shown(activity.findViewById(R.id.generate_button)));

        // Unticking fast access hides the tab again; tabs is the same menu object read earlier.
        tab(activity, R.id.navigation_settings);
        ((CheckBox) activity.findViewById(R.id.one_time_box)).performClick();
        sync(activity);
        assertFalse(tabs.findItem(R.id.navigation_connection).isVisible());
    }

    /** The capture consent asked from the warning, as a person grants it. */
    static void grantCapture(MainActivity activity) {
        // With no capture granted, clicking the warning opens CaptureRequestActivity.
        activity.findViewById(R.id.warning_text).performClick();
        CaptureRequestActivity request = open(CaptureRequestActivity.class);
        // The consent is answered with RESULT_OK and an empty intent, which the activity forwards
        // to the service.
        shadowOf(request).receiveResult(shadowOf(request).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
        idle();
        // startService hands that forwarded start to MainService, and sync refreshes the screen.
        startService();
        sync(activity);
    }

    @Test public void session_confirmedViewerIsCapturedShownAndStopped() throws Exception {
        // The extras turn confirmation on and give a login, which the session screen later shows
        // in its url text.
        MainActivity activity = launch(new Intent(app, MainActivity.class)
                .putExtra("confirmation", true).putExtra("login", "anna@example.org"));
        grantCapture(activity);
        // With confirmation on, a viewer connecting opens ConfirmRequestActivity.
        ShadowGetscreenJNI.viewerConnects("203.0.113.7", "Firefox", "Norway", "Oslo");
        idle();
        ConfirmRequestActivity confirm = open(ConfirmRequestActivity.class);
        // The agent status still reads 4 while the answer is pending.
        assertEquals(4, GetscreenJNI.getStatus());
        // Accept closes the activity at once through sendResult.
        confirm.findViewById(R.id.accept_button).performClick();
        assertTrue(confirm.isFinishing());
        sync(activity);

        // The connection text joins viewerConnects's second and fourth arguments and puts the
        // first in brackets; the third is not shown.
        assertEquals("Firefox, Oslo (203.0.113.7)", text(activity, R.id.connection_text));
        assertEquals("anna@example.org", text(activity, R.id.url_text));
        // The session time still reads zero right after the answer.
        assertEquals("00:00:00", text(activity, R.id.time_text));
        ScreenCaptureController capture = activity.service.screenCapture;
        assertTrue(capture.sessionRequested);
        // Frames come from the capture on another thread, so the test waits up to 100 times 20 ms,
        // two seconds in all, for the first one.
        for (int i = 0; i < 100 && ShadowGetscreenJNI.framesCaptured == 0; i++) Thread.sleep(20);
        assertTrue(ShadowGetscreenJNI.framesCaptured > 0);
        // Frames carry the full width from the capture's display metrics.
        assertEquals(capture.metrics.widthPixels, ShadowGetscreenJNI.lastFrameWidth);

        // Stop ends the session request and pauses capture. Afterwards no session is active and
        // the device id shows again.
        activity.findViewById(R.id.stop_button).performClick();
        sync(activity);
        assertFalse(capture.sessionRequested);
        assertTrue(capture.paused);
        assertNull(GetscreenJNI.getActiveSession());
        assertTrue(shown(activity.findViewById(R.id.device_id_text)));
    }

    @Test public void sessions_listHeaderAndRowsWhoseDetailsOpenAndClose() {
        // Connecting and leaving before launch leaves one finished session in the agent's history.
        ShadowGetscreenJNI.viewerConnects("198.51.100.4", "Chrome", "Chile", "Santiago");
        ShadowGetscreenJNI.viewerLeaves();
        MainActivity activity = launch();
        tab(activity, R.id.navigation_sessions);
        RecyclerView list = activity.findViewById(R.id.sessions_list);
        // The list binds its rows only after a layout pass.
        layout(list);
        // Row 0 is a header whose ip column shows the label; row 1 is the session.
        assertEquals(2, list.getChildCount());
        assertEquals(activity.getString(R.string.ip_address), text(list.getChildAt(0), R.id.session_ip));
        View row = list.getChildAt(1);
        GetscreenSession session = GetscreenJNI.getSession(0);
        assertEquals("198.51.100.4", text(row, R.id.session_ip));
        // The expected texts are built with DeviceUtils from the session itself.
        assertEquals(DeviceUtils.formatDuration(session), text(row, R.id.session_duration));
        assertEquals(DeviceUtils.formatTimestamp(session.start), text(row, R.id.session_date));
        assertFalse(shown(row.findViewById(R.id.detailed)));

        // A click expands the row's details after the next layout, and the source line joins the
        // ip, the country and the city.
        row.performClick();
        layout(list);
        row = list.getChildAt(1);
        assertTrue(shown(row.findViewById(R.id.detailed)));
        assertEquals("198.51.100.4, Chile, Santiago", text(row, R.id.text_detailed_source));
        // A second click collapses the details again.
        row.performClick();
        layout(list);
        assertFalse(shown(list.getChildAt(1).findViewById(R.id.detailed)));
    }

    @Test public void settings_eachControlDoesItsPart() {
        // The manufacturer is set before launch; the autostart hint checked below appears after
        // autostart is ticked.
        org.robolectric.shadows.ShadowBuild.setManufacturer("Xiaomi");
        MainActivity activity = launch();
        tab(activity, R.id.navigation_settings);
        // Without input access, ticking control opens the input request.
        activity.findViewById(R.id.control_box).performClick();
        open(InputRequestActivity.class);
        // File transfer and confirmation go straight to the agent.
        activity.findViewById(R.id.file_transfer_box).performClick();
        assertTrue(GetscreenJNI.isFileDownload());
        activity.findViewById(R.id.confirmation_box).performClick();
        assertTrue(GetscreenJNI.isConfirmation());
        // Autostart writes the boot preference that OnBootReceiver reads.
        activity.findViewById(R.id.autostart_box).performClick();
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("settings_start_on_boot", false));
        assertTrue(shown(activity.findViewById(R.id.check_autostart_1_text)));
        // Prevent sleep sets the static flag that lets the battery request show, then starts that
        // request.
        activity.findViewById(R.id.prevent_sleep_box).performClick();
        assertTrue(BatteryRequestActivity.shouldRequest);
        open(BatteryRequestActivity.class);
        ((EditText) activity.findViewById(R.id.name_text)).setText("Office tablet");
        // The agent already holds the typed name; there is no save step.
        assertEquals("Office tablet", GetscreenJNI.getName());
        assertEquals("Version 1.7.316", text(activity, R.id.version_text));

        activity.findViewById(R.id.server_button).performClick();
        idle();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        EditText server = dialog.findViewById(R.id.server_text);
        // The server field stays disabled until the custom box is ticked.
        assertFalse(server.isEnabled());
        ((CheckBox) dialog.findViewById(R.id.server_custom_box)).performClick();
        assertTrue(server.isEnabled());
        server.setText("relay.example.net");
        // The positive button runs ServerChangeListener, which sends the trimmed text to the
        // agent.
        click(BUTTON_POSITIVE);
        assertEquals("relay.example.net", GetscreenJNI.getServer());
        assertTrue(GetscreenJNI.isCustomServer());

        // A long press shares the log through a chooser whose inner intent streams a FileProvider
        // content URI; freshProcess cleared the provider's cache before the test.
        activity.findViewById(R.id.send_logs).performLongClick();
        Intent share = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("content://kr.getscreen.agent.provider/files/agent.log", share.getParcelableExtra(Intent.EXTRA_STREAM).toString());

        // After the server locks settings, a refresh disables each of these controls.
        ShadowGetscreenJNI.serverLocksSettings(true);
        sync(activity);
        for (int id : new int[] {R.id.control_box, R.id.one_time_box, R.id.file_transfer_box, R.id.autostart_box, R.id.name_text, R.id.server_button}) {
            assertFalse(activity.findViewById(id).isEnabled());
        }
        // Exit finishes the activity and stops MainService.
        activity.findViewById(R.id.exit_button).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(MainService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test public void warnings_showTheMissingPermissionAndOpenItsRequest() {
        MainActivity activity = launch();
        // Warnings come one at a time, first the missing capture.
        assertEquals(activity.getString(R.string.warning_capture), text(activity, R.id.warning_text));
        grantCapture(activity);
        // Once capture is granted, the warning moves on to input access, with the string formatted
        // from its argument.
        assertEquals(activity.getString(R.string.warning_input, "Deskview.example"), text(activity, R.id.warning_text));
        // Clicking the input warning opens its request.
        activity.findViewById(R.id.warning_text).performClick();
        open(InputRequestActivity.class);
    }

    @Test public void requests_showTheirDialogAndReportBack() {
        MainActivity activity = launch();
        // The service's request methods start their activities, and Cancel answers through the
        // listener and finishes.
        activity.service.requestInputAccess(true);
        InputRequestActivity input = open(InputRequestActivity.class);
        click(BUTTON_NEGATIVE);
        assertTrue(input.isFinishing());
        activity.service.requestOverlayPermission(true);
        SAWRequestActivity overlay = open(SAWRequestActivity.class);
        click(BUTTON_NEGATIVE);
        assertTrue(overlay.isFinishing());
        activity.service.requestStoragePermission(true);
        StorageRequestActivity storage = open(StorageRequestActivity.class);
        // Allow starts the all-files screen for a result.
        click(BUTTON_POSITIVE);
        Intent allFiles = shadowOf(storage).getNextStartedActivityForResult().intent;
        assertEquals(android.provider.Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, allFiles.getAction());
        // That result reaches RequestActivity.onActivityResult, which reports back and finishes.
        shadowOf(storage).receiveResult(allFiles, Activity.RESULT_OK, null);
        idle();
        assertTrue(storage.isFinishing());

        // The flag is set first, or the activity would finish before showing its dialog.
        BatteryRequestActivity.shouldRequest = true;
        activity.startActivity(new Intent(activity, BatteryRequestActivity.class));
        BatteryRequestActivity battery = open(BatteryRequestActivity.class);
        // Allow clears the flag and starts the battery optimization request for a result.
        click(BUTTON_POSITIVE);
        assertFalse(BatteryRequestActivity.shouldRequest);
        assertEquals(android.provider.Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS,
                shadowOf(battery).getNextStartedActivityForResult().intent.getAction());

        // A granted consent reaches the service as the "capture" extra, and the activity closes.
        activity.service.requestScreenCapture(true);
        CaptureRequestActivity capture = open(CaptureRequestActivity.class);
        shadowOf(capture).receiveResult(shadowOf(capture).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
        idle();
        assertNotNull(shadowOf(app).getNextStartedService().getParcelableExtra("capture"));
        assertTrue(capture.isFinishing());
    }

    @Test public void boot_startsTheServiceOnlyWhenAutostartIsOn() {
        // Without the preference, a boot broadcast starts nothing.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        assertNull(shadowOf(app).getNextStartedService());
        // After setStartOnBoot(app, true), the same broadcast starts MainService.
        OnBootReceiver.setStartOnBoot(app, true);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        assertEquals(MainService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test public void config_extrasSetTheValuesAndHiddenFinishesOnce() {
        // The hidden extra finishes the activity at once.
        MainActivity hidden = launch(new Intent(app, MainActivity.class).putExtra("hidden", true)
                .putExtra("device_name", "Kiosk 7").putExtra("file_transfer", false).putExtra("autostart", true));
        assertTrue(hidden.isFinishing());
        ConfigManager config = ConfigManager.getInstance();
        // hidden reads false after that launch, and the second launch at the end stays open.
        assertFalse(config.hidden);
        // Extras that were given are stored as Boolean values; confirmation, which was not given,
        // stays null.
        assertEquals(Boolean.FALSE, config.fileTransfer);
        assertNull(config.confirmation);
        // device_name reaches the agent, and autostart writes the boot preference.
        assertEquals("Kiosk 7", GetscreenJNI.getName());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("settings_start_on_boot", false));
        assertFalse(launch().isFinishing());
    }

    @Test public void agentEvents_actOnTheDevice() throws Exception {
        MainActivity activity = launch();
        // The refresh timer is cancelled, so only the commands below update the activity.
        activity.refreshTimer.cancel();
        // Each viewer command is handled on the looper, so idle runs it before the check.
        ShadowGetscreenJNI.viewerCommand(MainService.EVENT_VIBRATE, 0);
        idle();
        assertTrue(shadowOf(app.getSystemService(Vibrator.class)).isVibrating());
        CameraManager cameras = app.getSystemService(CameraManager.class);
        // A camera is added before the torch command so there is one to switch, and the argument 1
        // turns its torch on.
        shadowOf(cameras).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        ShadowGetscreenJNI.viewerCommand(MainService.EVENT_TORCH, 1);
        idle();
        assertTrue(shadowOf(cameras).getTorchMode("0"));
        ShadowGetscreenJNI.viewerCommand(MainService.EVENT_WAKE, 0);
        idle();
        // The wake command takes a wake lock.
        assertNotNull(ShadowPowerManager.getLatestWakeLock());

        // A received file opens through a chooser whose view intent has the text/plain type for
        // the .txt name and a URI ending in the file name.
        ShadowGetscreenJNI.viewerSendsFile("notes.txt", "hello");
        idle();
        Intent open = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("text/plain", open.getType());
        assertTrue(open.getDataString().endsWith("/notes.txt"));

        // The refresh command copies the agent's current name into the view model.
        GetscreenJNI.setName("Renamed");
        ShadowGetscreenJNI.viewerCommand(MainService.EVENT_REFRESH, 0);
        idle();
        assertEquals("Renamed", activity.viewModel.name.getValue());
    }
}
