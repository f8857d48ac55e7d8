/*
 * Holds the screen capturer, the surface for its capture thread and the request flags shared by
 * the capture task and the frame listener. initialize2 wires a capturer from a projection intent.
 * The capture task drives start, stop, pause and resume, reading and writing userRequested,
 * sessionRequested and paused directly. updateCaptureFormat re-reads the real display size and
 * applies it at 25 fps, but only while a request flag is set.
 */
package agent;

import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import me.getscreen.agent.GetscreenJNI;

import org.webrtc.ScreenCapturerAndroid;
import org.webrtc.SurfaceTextureHelper;

public final class ScreenCaptureController {
    /**
     * Reused buffer that getRealMetrics fills with the full display size, system bars included.
     */
    public final DisplayMetrics metrics = new DisplayMetrics();
    public ScreenCapturerAndroid capturer;
    public SurfaceTextureHelper surfaceHelper;
    public WindowManager windowManager;
    public boolean userRequested = false;
    public boolean sessionRequested = false;
    public boolean paused = false;

    /**
     * Built around this controller, so the listener reads the same flags when frames arrive.
     */
    public final CapturerListener observer = new CapturerListener(this);

    /**
     * Does nothing for a null intent. The surface helper is created once and kept across calls,
     * while each call builds a new capturer from the intent. Exceptions are only logged.
     */
    public final void initialize2(Context context, WindowManager manager, Intent intent) {
        if (intent != null) {
            try {
                if (surfaceHelper == null) {
                    // Create surface with separate capturing thread
                    surfaceHelper = SurfaceTextureHelper.create("CaptureThread", null);
                }
                if (surfaceHelper == null) {
                    // Surface is not available
                    GetscreenJNI.logger(0, "ScreenCapture", "can not create SurfaceTexture");
                    return;
                }
                GetscreenJNI.logger(1, "ScreenCapture", "SurfaceTexture created");
                // Create screen capturer
                windowManager = manager;
                capturer = new ScreenCapturerAndroid(intent, new ProjectionCallback());
                capturer.initialize(surfaceHelper, context, observer);
            } catch (Exception e) {
                DeviceUtils.logException("ScreenCapture", "exception on java capture initialize", e);
            }
        }
    }

    /**
     * The capture task uses this to decide whether to ask the service for projection permission.
     */
    public final boolean isInitialized() {
        return capturer != null;
    }

    public final void updateCaptureFormat() {
        if (!(userRequested || sessionRequested)) {
            GetscreenJNI.logger(0, "ScreenCapture", "can't capture change format without initialization");
            GetscreenJNI.onFrameFailed();
            return;
        }
        if (capturer != null && windowManager != null) {
            // Only a user request notifies native code of the configuration change; a request from
            // a session alone just resizes.
            if (userRequested) {
                GetscreenJNI.notifyConfiguration();
            }
            try {
                windowManager.getDefaultDisplay().getRealMetrics(metrics);
                // Width and height come from the real metrics just read, and the frame rate is
                // fixed at 25.
                capturer.changeCaptureFormat(metrics.widthPixels, metrics.heightPixels, 25);
                GetscreenJNI.logger(1, "ScreenCapture", "java screen capture format changed");
            } catch (Exception e) {
                DeviceUtils.logException("ScreenCapture", "exception on java capture format change", e);
                GetscreenJNI.onFrameFailed();
            }
        }
    }

}
