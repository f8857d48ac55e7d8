// Stand-in for WebRTC's org.webrtc.ScreenCapturerAndroid (a device's screen, which can't be had here):
// once started, it hands its observer empty frames of the asked size at the asked rate until
// stopped or paused.
package org.webrtc;

import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjection;

/**
 * Unlike WebRTC's class, this stub implements no VideoCapturer and never projects the screen, and
 * its constructor ignores both arguments.
 */
public class ScreenCapturerAndroid {
    private SurfaceTextureHelper helper;
    private CapturerObserver observer;
    private int width;
    private int height;
    private int framerate;
    private boolean running;
    private final Runnable frame = this::deliverFrame;

    /** permissionData is the user's capture consent, which a real capturer projects with. */
    public ScreenCapturerAndroid(Intent permissionData, MediaProjection.Callback callback) {
    }

    public synchronized void initialize(SurfaceTextureHelper helper, Context context, CapturerObserver observer) {
        this.helper = helper;
        this.observer = observer;
    }

    public synchronized void startCapture(int width, int height, int framerate) {
        if (observer == null) {
            throw new IllegalStateException("capturer not initialized");
        }
        changeCaptureFormat(width, height, framerate);
        observer.onCapturerStarted(true);
        resumeCapture();
    }

    public synchronized void changeCaptureFormat(int width, int height, int framerate) {
        this.width = width;
        this.height = height;
        this.framerate = framerate;
    }

    public synchronized void pauseCapture() {
        running = false;
        helper.handler.removeCallbacks(frame);
    }

    public synchronized void resumeCapture() {
        running = true;
        helper.handler.removeCallbacks(frame);
        helper.handler.post(frame);
    }

    public synchronized void stopCapture() {
        pauseCapture();
        observer.onCapturerStopped();
    }

    private void deliverFrame() {
        VideoFrame.Buffer buffer;
        synchronized (this) {
            if (!running) {
                return;
            }
            final int w = width;
            final int h = height;
            buffer = new VideoFrame.Buffer() {
                @Override
                public int getWidth() {
                    return w;
                }

                @Override
                public int getHeight() {
                    return h;
                }
            };
            // Frames come on a timer here, every 1000/framerate ms (30 gives 33 ms, and 0 counts
            // as 1), whereas WebRTC's capturer forwards frames as the screen surface draws them.
            helper.handler.postDelayed(frame, 1000 / Math.max(framerate, 1));
        }
        observer.onFrameCaptured(new VideoFrame(buffer));
    }
}
