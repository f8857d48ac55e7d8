/*
 * Starts or stops screen capture for one requester on the service's controller. mode 0 starts and
 * any other mode stops. The start field picks the requester: true for a session, false for the
 * user. Both paths record whether anything was capturing before they change the flag. So only the
 * first requester starts the capturer, and only the last one to release stops or pauses it. A
 * start that cannot proceed resets all flags and reports a frame failure to native code.
 */
package agent;

import android.os.Build;

import me.getscreen.agent.GetscreenJNI;
import me.getscreen.agent.MainService;

public final class ScreenCaptureTask implements Runnable {
    public final MainService service;
    /**
     * Selects which requester flag is changed, not the direction; mode decides the direction.
     */
    public final boolean start;
    public final int mode;

    public ScreenCaptureTask(MainService _service, boolean _start, int _mode) {
        super();
        mode = _mode;
        service = _service;
        start = _start;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                start();
                break;
            default:
                stop();
                break;
        }
    }

    private void start() {
        ScreenCaptureController controller = service.screenCapture;
        // Read before the flag is set, so a second requester finds it true and only adds its flag
        // to the running capture.
        boolean capturing = controller.userRequested || controller.sessionRequested;
        if (start) {
            controller.sessionRequested = true;
        } else {
            controller.userRequested = true;
        }
        if (!capturing) {
            if (controller.capturer != null && controller.windowManager != null) {
                boolean resumed = false;
                // On API 34 and later a stop pauses the capturer instead of stopping it. Here the
                // format is updated to the current display size and capture is resumed rather than
                // started again.
                if (controller.paused) {
                    try {
                        controller.windowManager.getDefaultDisplay().getRealMetrics(controller.metrics);
                        GetscreenJNI.logger(1, "ScreenCapture", "java screen capture resuming");
                        controller.capturer.changeCaptureFormat(controller.metrics.widthPixels, controller.metrics.heightPixels, 25);
                        controller.capturer.resumeCapture();
                        controller.paused = false;
                        GetscreenJNI.logger(1, "ScreenCapture", "java screen capture resumed");
                        resumed = true;
                    } catch (Exception e) {
                        controller.paused = false;
                        DeviceUtils.logException("ScreenCapture", "exception on java capture resume", e);
                    }
                }
                // A failed resume falls back to a fresh start
                if (!resumed) {
                    try {
                        controller.windowManager.getDefaultDisplay().getRealMetrics(controller.metrics);
                        GetscreenJNI.logger(1, "ScreenCapture", "java screen capture starting");
                        controller.capturer.startCapture(controller.metrics.widthPixels, controller.metrics.heightPixels, 25);
                        GetscreenJNI.logger(1, "ScreenCapture", "java screen capture started");
                    } catch (Exception e) {
                        // Clearing every flag makes the listener drop frames, and lets the next
                        // start begin again from scratch.
                        controller.paused = false;
                        controller.userRequested = false;
                        controller.sessionRequested = false;
                        DeviceUtils.logException("ScreenCapture", "exception on java capture start", e);
                        GetscreenJNI.onFrameFailed();
                    }
                }
            } else {
                // Without a capturer or window manager nothing can run, so the flag just set is
                // cleared again along with the other one.
                controller.paused = false;
                controller.userRequested = false;
                controller.sessionRequested = false;
                GetscreenJNI.logger(0, "ScreenCapture", "can't start capture without initialization");
                GetscreenJNI.onFrameFailed();
            }
        }
        // A user request with no capturer yet asks the service for projection. This also runs
        // after the branch above has cleared the flags.
        if (!start && !service.screenCapture.isInitialized()) {
            service.requestScreenCapture(true);
        }
    }

    private void stop() {
        ScreenCaptureController controller = service.screenCapture;
        // Read before clearing, so a stop while nothing was capturing returns without touching the
        // capturer.
        boolean capturing = controller.userRequested || controller.sessionRequested;
        if (start) {
            controller.sessionRequested = false;
        } else {
            controller.userRequested = false;
        }
        if (!capturing) {
            return;
        }
        // The capturer is touched only once both flags are clear; if the other requester still
        // holds its flag, capture keeps running.
        if (!controller.sessionRequested && !controller.userRequested) {
            // Up to API 33 the capturer is stopped outright. Later releases take the pause branch,
            // which sets paused so the next start resumes instead of starting.
            if (Build.VERSION.SDK_INT <= 33) { // Android 13 (TIRAMISU)
                try {
                    if (controller.capturer != null) {
                        controller.capturer.stopCapture();
                        GetscreenJNI.logger(1, "ScreenCapture", "java screen capture stopped");
                    }
                } catch (Exception e) {
                    DeviceUtils.logException("ScreenCapture", "exception on java capture stop", e);
                }
            } else {
                // don't stop video capture on android 14 and later
                try {
                    if (controller.capturer != null) {
                        controller.capturer.pauseCapture();
                        controller.paused = true;
                        GetscreenJNI.logger(1, "ScreenCapture", "java screen capture paused");
                    }
                } catch (Exception e) {
                    DeviceUtils.logException("ScreenCapture", "exception on java capture pause", e);
                }
            }
        }
    }
}
