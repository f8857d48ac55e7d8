/*
 * Owns the agent while the service lives. onCreate applies ConfigManager's fixed values and starts
 * a main-thread loop that drains the agent's event queue every 250 ms and dispatches each event.
 * onStartCommand delivers the screen-capture consent, and onDestroy stops the loop and then shuts
 * the agent down. Bound activities read warnings, the session list and the link timer from the
 * service on each tick, and the request methods open the screen that asks the user for each
 * missing permission.
 */
package me.getscreen.agent;

import android.Manifest;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.Pair;
import android.view.WindowManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import agent.ConfigManager;
import agent.DeviceUtils;
import agent.ScreenCaptureController;
import agent.ScreenCaptureTask;
import agent.ServiceBinder;

import me.getscreen.agent.input.InputManager;
import me.getscreen.agent.request.CaptureRequestActivity;
import me.getscreen.agent.request.ConfirmRequestActivity;
import me.getscreen.agent.request.InputRequestActivity;
import me.getscreen.agent.request.SAWRequestActivity;
import me.getscreen.agent.request.StorageRequestActivity;

/**
 * Runs the agent: starts it, reads its events and acts on each, and opens the request screens it
 * needs. Activities bind to it and reach it through ServiceBinder.
 */
public class MainService extends Service {

    /** Event types of GetscreenEvent; the code's meaning is given beside each. */
    public static final int EVENT_CONFIRM = 1;        // a viewer waits for confirmation: request id
    public static final int EVENT_CAPTURE_START = 2;  // 1 for a session's request, 0 for the user's
    public static final int EVENT_CAPTURE_STOP = 3;   // as for start
    public static final int EVENT_FORMAT_CHANGE = 4;
    public static final int EVENT_VIBRATE = 5;
    public static final int EVENT_TORCH = 6;          // 1 on, 0 off
    public static final int EVENT_WAKE = 7;
    public static final int EVENT_FILE_RECEIVED = 8;  // the file is the newest in Downloads
    public static final int EVENT_REFRESH = 9;
    public static final int EVENT_LINK_TIMER = 10;    // a new one-time link: its lifetime in seconds

    /**
     * getWarning reports 2 for as long as this controller is not initialized.
     */
    public final ScreenCaptureController screenCapture = new ScreenCaptureController();
    public final ServiceBinder binder = new ServiceBinder(this);
    /**
     * Bound to the main looper, so polling and every event handler run on the main thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * linkLifetime and linkStart are set together by EVENT_LINK_TIMER; a lifetime of 0 means no
     * timer has started.
     */
    public int linkLifetime = 0;
    public long linkStart = 0;
    /**
     * A single Runnable instance, so that removeCallbacks in onDestroy can find and cancel the
     * pending poll.
     */
    private final Runnable poll = this::pollEvents;

    @Override
    public void onCreate() {
        super.onCreate();
        ConfigManager config = ConfigManager.getInstance();
        // The server is given to the agent before initialization; an empty string counts as unset.
        if (config.restrictedServer != null && !config.restrictedServer.equals("")) {
            GetscreenJNI.initServer(config.restrictedServer);
        }
        // ANDROID_ID is passed to the agent as the device's identity.
        String id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        // A non-empty name from config replaces the device's model name.
        String name = config.deviceName != null && !config.deviceName.equals("") ? config.deviceName : Build.MODEL;
        // A failed start is only logged; the service keeps running and polling.
        if (!GetscreenJNI.initializeAgent(id, name)) {
            GetscreenJNI.logger(0, "MainService", "agent initialization failed");
        }
        if (config.restrictedLogin != null && !config.restrictedLogin.equals("")) {
            GetscreenJNI.login(config.restrictedLogin);
        }
        // Control maps inversely onto view-only mode, so control false sets view-only true; values
        // left null keep the agent's setting unchanged.
        if (config.control != null) GetscreenJNI.setOnlyView(!config.control);
        if (config.fileTransfer != null) GetscreenJNI.setFileDownload(config.fileTransfer);
        if (config.confirmation != null) GetscreenJNI.setConfirmation(config.confirmation);
        // Posted rather than called directly, so the first poll runs after onCreate returns.
        handler.post(poll);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // After a restart under START_STICKY the system may deliver a null intent; that case, like
        // an intent without consent, leaves capture as it was.
        Intent consent = intent != null ? (Intent) intent.getParcelableExtra("capture") : null;
        if (consent != null) {
            screenCapture.initialize2(this, (WindowManager) getSystemService(WINDOW_SERVICE), consent);
            // The session that asked before consent was given gets its capture now.
            if (GetscreenJNI.getActiveSession() != null) {
                // true marks the capture as the session's request and 0 starts it, the same call
                // that EVENT_CAPTURE_START makes with a non-zero code.
                new ScreenCaptureTask(this, true, 0).run();
            }
        }
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        // The pending poll is cancelled first, so no event is read from an agent that has been
        // shut down.
        handler.removeCallbacks(poll);
        GetscreenJNI.shutdownAgent();
        super.onDestroy();
    }

    private void pollEvents() {
        GetscreenEvent event;
        // Drains every queued event in one pass and stops at the first null.
        while ((event = GetscreenJNI.getEvent()) != null) {
            onEvent(event);
        }
        // Rescheduled after the drain rather than at a fixed rate, so a slow handler delays the
        // next poll instead of stacking polls up.
        handler.postDelayed(poll, 250);
    }

    public void onEvent(GetscreenEvent event) {
        switch (event.eventType) {
            case EVENT_CONFIRM:
                // A service has no task of its own, so NEW_TASK is needed to start the activity;
                // the request id travels as the "request" extra.
                startActivity(new Intent(this, ConfirmRequestActivity.class)
                        .putExtra("request", event.eventCode).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                break;
            case EVENT_CAPTURE_START:
                // A non-zero code means a session asked. The last argument is 0 to start capture
                // and 1 to stop it.
                new ScreenCaptureTask(this, event.eventCode != 0, 0).run();
                break;
            case EVENT_CAPTURE_STOP:
                new ScreenCaptureTask(this, event.eventCode != 0, 1).run();
                break;
            case EVENT_FORMAT_CHANGE:
                screenCapture.updateCaptureFormat();
                break;
            case EVENT_VIBRATE:
                DeviceUtils.vibrate(this);
                break;
            case EVENT_TORCH:
                DeviceUtils.setTorch(this, event.eventCode != 0);
                break;
            case EVENT_WAKE:
                DeviceUtils.acquireWakeLock(this);
                break;
            case EVENT_FILE_RECEIVED:
                openReceivedFile();
                break;
            case EVENT_REFRESH:
                // Delivered within the process only; RestrictionsReceiver refreshes the view model
                // when it receives this action.
                LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("DO-REFRESH"));
                break;
            case EVENT_LINK_TIMER:
                linkLifetime = event.eventCode;
                // elapsedRealtime keeps counting through deep sleep and ignores wall-clock
                // changes, so the countdown doesn't jump.
                linkStart = SystemClock.elapsedRealtime();
                break;
            default:
                // Unknown types are logged and otherwise ignored, so the polling loop carries on.
                GetscreenJNI.logger(0, "MainService", "unknown event " + event.eventType);
                break;
        }
    }

    private void openReceivedFile() {
        // listFiles returns null when the directory can't be read, and then nothing opens.
        File[] files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).listFiles();
        File newest = null;
        if (files != null) {
            for (File file : files) {
                // Picks the file with the latest modification time; on a tie the first listed file
                // wins, and subfolders are skipped.
                if (file.isFile() && (newest == null || file.lastModified() > newest.lastModified())) {
                    newest = file;
                }
            }
        }
        if (newest != null) {
            startActivity(DeviceUtils.createOpenFileIntent(this, newest).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    public List<GetscreenSession> listSessions() {
        List<GetscreenSession> sessions = new ArrayList<>();
        GetscreenSession session;
        // Reads sessions by index from 0 until the agent returns null; for example, two sessions
        // give indices 0 and 1 and the loop stops at 2. The list is built fresh on each call.
        for (int i = 0; (session = GetscreenJNI.getSession(i)) != null; i++) {
            sessions.add(session);
        }
        return sessions;
    }

    /**
     * The warning the screens show: 1 no network, 2 no capture consent, 3 no input access while
     * control is on, 4 no storage access while file transfer is on, 5 no overlay permission, 6 no
     * input add-on below Android 7; 0 when nothing is missing.
     */
    public int getWarning() {
        ConnectivityManager connectivity = getSystemService(ConnectivityManager.class);
        // The checks run in this order and the first failure wins, so with no network no other
        // missing permission is reported.
        if (connectivity == null || connectivity.getActiveNetwork() == null) return 1;
        if (!screenCapture.isInitialized()) return 2;
        // Input access only matters while the agent allows control.
        if (!GetscreenJNI.isOnlyView() && !InputService.isAvailable()) return 3;
        if (GetscreenJNI.isFileDownload() && !hasStorageAccess()) return 4;
        if (!Settings.canDrawOverlays(this)) return 5;
        // Below Android 7, an input add-on status of 0 counts as missing.
        if (DeviceUtils.isBelowAndroid7() && InputManager.getInstance().getStatus() == 0) return 6;
        return 0;
    }

    private boolean hasStorageAccess() {
        // From Android 11 storage access means all-files access; on earlier versions it means the
        // write permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return Environment.isExternalStorageManager();
        }
        return checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /** The one-time link's (lifetime, remaining seconds), or null while there is no link. */
    public Pair<Integer, Integer> getLinkTimer() {
        String url = GetscreenJNI.getUrl();
        // There is no timer when no lifetime has been set or when the agent reports no link.
        if (linkLifetime <= 0 || url == null || url.equals("")) {
            return null;
        }
        // Whole seconds since the link event, rounded down. For example, lifetime 300 with 125.7 s
        // gone gives (300, 175); from 300 s onward the remaining count stays at 0.
        long elapsed = (SystemClock.elapsedRealtime() - linkStart) / 1000;
        return new Pair<>(linkLifetime, (int) Math.max(0, linkLifetime - elapsed));
    }

    public void requestScreenCapture(boolean fromUser) {
        startRequest(CaptureRequestActivity.class);
    }

    public void requestInputAccess(boolean fromUser) {
        startRequest(InputRequestActivity.class);
    }

    public void requestStoragePermission(boolean fromUser) {
        startRequest(StorageRequestActivity.class);
    }

    public void requestOverlayPermission(boolean fromUser) {
        startRequest(SAWRequestActivity.class);
    }

    /**
     * Every permission request opens its asking activity in a new task, because a service has no
     * task of its own.
     */
    private void startRequest(Class<?> activity) {
        startActivity(new Intent(this, activity).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
