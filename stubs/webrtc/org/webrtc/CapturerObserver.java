// Stand-in for WebRTC's org.webrtc.CapturerObserver (the screen capturer's device side can't be had here).
package org.webrtc;

/** Receives what a capturer produces. */
public interface CapturerObserver {
    void onCapturerStarted(boolean success);

    void onCapturerStopped();

    void onFrameCaptured(VideoFrame frame);
}
