/*
 * Static bridge to a native library. The static block loads the library when the class is first
 * initialised, so no native method is callable before that, and a missing library makes
 * initialisation fail. The methods cover agent start and shutdown, login, server choice, session
 * and event queries, access options, one-time codes, logging, configuration parsing, and passing
 * captured video frames to native code.
 */
package me.getscreen.agent;

/**
 * Abstract with only static members, so it is never instantiated and is used purely through its
 * static calls.
 */
public abstract class GetscreenJNI {

    static {
        // On Android the name maps to the file libgetscreen-lib.so in the app's native library
        // directory.
        System.loadLibrary("getscreen-lib");
    }

    public static native GetscreenSession getSession(int id);
    public static native GetscreenSession getActiveSession();
    public static native GetscreenEvent getEvent();
    public static native void confirmResponse(int requestId, int responseCode);
    public static native void stopSession();
    public static native void changeServer(final String server);
    public static native void setName(final String name);
    public static native void setFileDownload(boolean access);
    public static native void setConfirmation(boolean isConfirm);
    public static native void setOnlyView(boolean onlyView);
    public static native void notifyConfiguration();
    public static native void notifyClipboard(final String text);
    public static native String getDeviceId();
    public static native String getName();
    public static native String getDomain();
    public static native String getCode();
    public static native String getLogin();
    public static native String getContactLink();
    public static native String getLoggerPath();
    public static native String getUrl();
    public static native boolean isFileSession();
    public static native boolean isFileDownload();
    public static native boolean isLockSettings();
    public static native boolean isOnlyView();
    public static native boolean isConfirmation();
    public static native boolean isOneTime();
    public static native void setOneTime(boolean oneTime);
    public static native void generateOneTime();
    public static native void stopOneTime();
    public static native int getStatus();
    /**
     * Returns the native result as a boolean, so the caller can tell whether start-up succeeded.
     */
    public static native boolean initializeAgent(final String id, final String name);
    public static native void shutdownAgent();
    public static native void login(final String pin);
    public static native void logout();
    public static native String getServer();
    public static native void initServer(final String server);
    public static native boolean isCustomServer();
    public static native void logger(int level, final String tag, final String text);
    public static native void onFrameFailed();
    /**
     * Hands a WebRTC frame buffer to native code. onFrameFailed is the call for a capture that
     * produced no frame.
     */
    public static native void onFrameCaptured(final org.webrtc.VideoFrame.Buffer buffer);
    public static native void parseConfig(final String contents);
    public static native void sendAnalyticsDefender(final String info);

}
