/*
 * Forwards captured screen frames from the WebRTC capturer to native code, gated by the shared
 * controller's state. A frame passes only when capture is not paused, the frame and its buffer are
 * non-null, at least one of the session or user request flags is set, and input is not blocked.
 * Start and stop notices are only logged.
 */
package agent;

import me.getscreen.agent.GetscreenJNI;
import me.getscreen.agent.InputService;

import org.webrtc.CapturerObserver;
import org.webrtc.VideoFrame;

public final class CapturerListener implements CapturerObserver {
    public final ScreenCaptureController controller;

    public CapturerListener(ScreenCaptureController _capture) {
        controller = _capture;
    }

    @Override
    public final void onCapturerStarted(boolean success) {
        GetscreenJNI.logger(1, "ScreenCapture", "java capture start notified");
    }

    @Override
    public final void onCapturerStopped() {
        GetscreenJNI.logger(1, "ScreenCapture", "java capture stop notified");
    }

    @Override
    public final void onFrameCaptured(VideoFrame video) {
        if (controller.paused) {
            return;
        }
        if (video == null) {
            return;
        }
        // Either request flag keeps frames flowing, so frames still reach native code while one
        // requester has released capture and the other has not.
        if (controller.sessionRequested || controller.userRequested) {
            if (!InputService.blocked) {
                VideoFrame.Buffer buffer = video.getBuffer();
                if (buffer != null) {
                    GetscreenJNI.onFrameCaptured(buffer);
                }
            }
        }
    }
}
