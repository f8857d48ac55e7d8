// Stand-in for the native agent libgetscreen-lib (GetscreenJNI's natives) and the remote-access
// server behind it, which can't be had here: a Robolectric shadow that keeps the agent's state in
// memory and answers from it. The static "play" calls at the end act the remote side.
package me.getscreen.agent;

import android.os.Environment;
import android.os.SystemClock;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

@Implements(GetscreenJNI.class)
public class ShadowGetscreenJNI {
    static final String DEFAULT_SERVER = "deskview.example";
    /** Seconds a one-time link lives. */
    static final int LINK_LIFETIME = 600;

    static int status;
    static String deviceId, name, server, login, contactLink, url;
    static boolean customServer, oneTime, fileDownload, confirmation, onlyView, lockSettings;
    static long linkExpiry;
    static ArrayDeque<GetscreenEvent> events;
    static List<GetscreenSession> sessions;
    static GetscreenSession active, pending;
    static int pendingRequest, lastRequest;
    public static int framesCaptured, framesFailed, lastFrameWidth, lastFrameHeight;

    static {
        reset();
    }

    @Resetter
    public static synchronized void reset() {
        status = 0;
        deviceId = name = login = contactLink = url = "";
        server = DEFAULT_SERVER;
        customServer = oneTime = fileDownload = confirmation = onlyView = lockSettings = false;
        events = new ArrayDeque<>();
        sessions = new ArrayList<>();
        active = pending = null;
        pendingRequest = lastRequest = 0;
        framesCaptured = framesFailed = lastFrameWidth = lastFrameHeight = 0;
    }

    /**
     * Robolectric runs this empty method in place of GetscreenJNI's static initializer, so nothing
     * from that class's static block runs under tests.
     */
    @Implementation protected static void __staticInitializer__() {}

    // The agent's life

    @Implementation protected static synchronized boolean initializeAgent(String id, String deviceName) {
        if (id == null || id.equals("")) {
            return false;
        }
        deviceId = id;
        name = deviceName;
        status = 4;
        return true;
    }

    @Implementation protected static synchronized void shutdownAgent() { status = 1; }
    @Implementation protected static synchronized int getStatus() { return status; }
    @Implementation protected static synchronized String getDeviceId() { return deviceId; }
    @Implementation protected static synchronized String getDomain() { return status >= 4 ? deviceId + "." + server : ""; }
    @Implementation protected static synchronized String getName() { return name; }
    @Implementation protected static synchronized void setName(String n) { name = n; }
    @Implementation protected static synchronized GetscreenEvent getEvent() { return events.poll(); }

    @Implementation protected static synchronized String getServer() { return server; }
    @Implementation protected static synchronized boolean isCustomServer() { return customServer; }
    @Implementation protected static synchronized void initServer(String s) { changeServer(s); }

    /** An empty server returns to the default one. */
    @Implementation protected static synchronized void changeServer(String s) {
        customServer = s != null && !s.equals("");
        server = customServer ? s : DEFAULT_SERVER;
    }

    @Implementation protected static synchronized void login(String pin) { login = pin; }
    @Implementation protected static synchronized void logout() { login = ""; }
    @Implementation protected static synchronized String getLogin() { return login; }
    @Implementation protected static synchronized String getContactLink() { return contactLink; }

    // Settings

    @Implementation protected static synchronized void setFileDownload(boolean access) { fileDownload = access; }
    @Implementation protected static synchronized boolean isFileDownload() { return fileDownload; }
    @Implementation protected static synchronized void setConfirmation(boolean isConfirm) { confirmation = isConfirm; }
    @Implementation protected static synchronized boolean isConfirmation() { return confirmation; }
    @Implementation protected static synchronized void setOnlyView(boolean only) { onlyView = only; }
    @Implementation protected static synchronized boolean isOnlyView() { return onlyView; }
    @Implementation protected static synchronized boolean isLockSettings() { return lockSettings; }
    @Implementation protected static void notifyConfiguration() {}

    // The one-time link

    @Implementation protected static synchronized void setOneTime(boolean on) {
        oneTime = on;
        if (!on) {
            url = "";
        }
    }

    @Implementation protected static synchronized boolean isOneTime() { return oneTime; }

    @Implementation protected static synchronized void generateOneTime() {
        if (!oneTime) {
            return;
        }
        SecureRandom random = new SecureRandom();
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < 8; i++) {
            code.append((char) ('a' + random.nextInt(26)));
        }
        url = "https://" + server + "/" + code;
        linkExpiry = SystemClock.elapsedRealtime() + LINK_LIFETIME * 1000L;
        events.add(new GetscreenEvent(MainService.EVENT_LINK_TIMER, LINK_LIFETIME));
    }

    @Implementation protected static synchronized void stopOneTime() { url = ""; }

    @Implementation protected static synchronized String getUrl() {
        if (!url.equals("") && SystemClock.elapsedRealtime() >= linkExpiry) {
            url = "";
        }
        return url;
    }

    // Sessions

    @Implementation protected static synchronized GetscreenSession getSession(int id) {
        return id >= 0 && id < sessions.size() ? sessions.get(id) : null;
    }

    @Implementation protected static synchronized GetscreenSession getActiveSession() {
        if (active != null) {
            active.stop = System.currentTimeMillis() / 1000;
        }
        return active;
    }

    @Implementation protected static synchronized void confirmResponse(int requestId, int responseCode) {
        if (pending != null && requestId == pendingRequest) {
            if (responseCode == 2) {
                activate(pending);
            }
            pending = null;
        }
    }

    @Implementation protected static synchronized void stopSession() {
        if (active != null) {
            active.stop = System.currentTimeMillis() / 1000;
            active.active = false;
            active = null;
            status = 4;
            events.add(new GetscreenEvent(MainService.EVENT_CAPTURE_STOP, 1));
        }
    }

    private static void activate(GetscreenSession session) {
        session.active = true;
        active = session;
        sessions.add(session);
        status = 5;
        events.add(new GetscreenEvent(MainService.EVENT_CAPTURE_START, 1));
    }

    // Logs and frames

    @Implementation protected static String getLoggerPath() {
        return new File(RuntimeEnvironment.getApplication().getFilesDir(), "agent.log").getPath();
    }

    @Implementation protected static synchronized void logger(int level, String tag, String text) {
        try (FileWriter writer = new FileWriter(getLoggerPath(), true)) {
            writer.write(level + " " + tag + ": " + text + "\n");
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    @Implementation protected static synchronized void onFrameFailed() { framesFailed++; }

    @Implementation protected static synchronized void onFrameCaptured(org.webrtc.VideoFrame.Buffer buffer) {
        framesCaptured++;
        lastFrameWidth = buffer.getWidth();
        lastFrameHeight = buffer.getHeight();
    }

    // The remote side

    /** A viewer connects, by the live one-time link if there is one, else by the account. */
    public static synchronized void viewerConnects(String ip, String browser, String country, String city) {
        GetscreenSession session = new GetscreenSession();
        session.ip = ip;
        session.browser = browser;
        session.country = country;
        session.region = "";
        session.city = city;
        session.link = getUrl();
        session.login = session.link.equals("") ? login : "";
        session.start = session.stop = System.currentTimeMillis() / 1000;
        if (confirmation) {
            pending = session;
            pendingRequest = ++lastRequest;
            events.add(new GetscreenEvent(MainService.EVENT_CONFIRM, pendingRequest));
        } else {
            activate(session);
        }
    }

    public static void viewerLeaves() { stopSession(); }

    /** A viewer's command to the device (vibrate, torch, wake, format change, refresh). */
    public static synchronized void viewerCommand(int eventType, int code) {
        events.add(new GetscreenEvent(eventType, code));
    }

    /** A viewer sends a file; it lands in Downloads. */
    public static synchronized void viewerSendsFile(String fileName, String content) throws IOException {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        dir.mkdirs();
        Files.write(new File(dir, fileName).toPath(), content.getBytes("UTF-8"));
        events.add(new GetscreenEvent(MainService.EVENT_FILE_RECEIVED, 0));
    }

    public static synchronized void serverSetsContactLink(String link) { contactLink = link; }

    public static synchronized void serverLocksSettings(boolean locked) { lockSettings = locked; }
}
