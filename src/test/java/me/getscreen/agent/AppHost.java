/*
 * Runs the app under Robolectric the way the system would. freshProcess resets static state before
 * a test, launch registers MainService for binding and starts MainActivity, and the other helpers
 * move the main looper forward, deliver started services and activities, and read views. Started
 * services never run on their own: startService must be called to hand them to the single service
 * controller, and idle or sync must be called to run posted work.
 */
package me.getscreen.agent;

import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;

import agent.ConfigManager;
import agent.UiThreadTask;

import kr.getscreen.agent.R;

import me.getscreen.agent.request.BatteryRequestActivity;

/**
 * The host's part, as a device does it: the device's id, the service created and bound when the
 * activity asks for it, the main looper run. The app's own classes do the rest.
 */
public final class AppHost {
    /**
     * Set by launch and used by startService, so startService only works after a launch.
     */
    public static ServiceController<MainService> serviceController;

    /**
     * A new process on a device as it comes: no agent state, no config, no all-files access,
     * Downloads under the external storage.
     */
    public static void freshProcess() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowGetscreenJNI.reset();
        ConfigManager config = ConfigManager.getInstance();
        // Each static that a test may change is set back here, so no test sees another test's
        // config, battery flag or input block.
        config.hidden = false;
        config.control = config.fileTransfer = config.confirmation = config.autoStart = null;
        config.deviceName = config.restrictedServer = config.restrictedLogin = null;
        BatteryRequestActivity.shouldRequest = false;
        try { // FileProvider keeps its roots in a static cache, which a new process starts without
            java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((java.util.Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        InputService.blocked = false;
        ShadowEnvironment.addExternalDir("sdcard");
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // MODE_ERRORED for this uid and package makes the app see all-files access as denied until
        // a test changes the mode.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);
    }

    public static MainActivity launch() {
        return launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    public static MainActivity launch(Intent intent) {
        Application app = RuntimeEnvironment.getApplication();
        // A fixed device id makes the texts built from it known in advance; JobsTest checks it in
        // the domain and device id texts.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5f2a9c01d3e4b768");
        serviceController = Robolectric.buildService(MainService.class);
        // Binding MainService returns the binder that this service instance gives for the launch
        // intent, so the activity and the test share one service.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, MainService.class), serviceController.get().onBind(intent));
        // The activity is created first. Service starts it asks for meanwhile wait in the queue
        // until the service is created and startService delivers them.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).create();
        serviceController.create();
        startService();
        // The rest of the lifecycle runs after that delivery, and sync lets the first refresh see
        // the started service.
        controller.start().postCreate(null).resume().visible();
        sync(controller.get());
        return controller.get();
    }

    /** Hands the service each intent it was started with since the last call. */
    public static void startService() {
        for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            // Each intent is delivered with flags 0 and start id 1; the loop ends when the queue
            // is empty.
            serviceController.withIntent(intent).startCommand(0, 1);
        }
    }

    /** Runs what the main looper has queued, the service's event poll included. */
    public static void idle() {
        // Moves the paused main looper's clock forward 300 ms and runs everything posted up to
        // then; work delayed beyond that needs another call.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /** One tick of MainActivity's refresh timer, then whatever it started. */
    public static void sync(MainActivity activity) {
        idle();
        // The idle before the tick settles pending posts, and the idle after it runs what the tick
        // posted.
        new UiThreadTask(0, activity).run();
        idle();
    }

    public static void tab(MainActivity activity, int id) {
        ((BottomNavigationView) activity.findViewById(R.id.nav_view)).setSelectedItemId(id);
        // The navigation change completes on the looper, so idle lets the new screen appear before
        // its views are looked up.
        idle();
    }

    /** The fragment the bottom navigation shows now. */
    public static Fragment screen(MainActivity activity) {
        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        return host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    public static boolean shown(View view) {
        // False for a missing view, for a hidden one, and for one under a hidden parent.
        return view != null && view.isShown();
    }

    public static String text(android.app.Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    public static String text(View root, int id) {
        // The id must name a TextView or a subclass of it, such as EditText or Button.
        return ((android.widget.TextView) root.findViewById(id)).getText().toString();
    }

    /** The started activity, built and shown as the system would. */
    public static <T extends android.app.Activity> T open(Class<T> type) {
        // Takes the next activity start from the queue, so each call uses up one. The class name
        // check fails the test when a different screen was started.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        org.junit.Assert.assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup runs create, start, postCreate, resume and visible, the same steps launch runs for
        // MainActivity.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * The latest dialog must be an AppCompat AlertDialog; button is a DialogInterface constant
     * such as BUTTON_POSITIVE.
     */
    public static void click(int button) {
        ((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(button).performClick();
        idle();
    }

    /** A menu as the popup inflates it, to hand its items to the popup's listener. */
    public static android.view.Menu menu(android.content.Context context, int menu) {
        // The popup is never shown and its anchor is a detached view; only the inflated menu is
        // used.
        androidx.appcompat.widget.PopupMenu popup = new androidx.appcompat.widget.PopupMenu(context, new View(context));
        popup.getMenuInflater().inflate(menu, popup.getMenu());
        return popup.getMenu();
    }

    public static void layout(View view) {
        // A RecyclerView binds no rows before a layout pass, so exact 480x800 specs give it room
        // to lay them out.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
    }
}
