// Stand-in for WebRTC's org.webrtc.SurfaceTextureHelper (the screen capturer's device side can't be had here).
package org.webrtc;

import android.os.Handler;
import android.os.HandlerThread;

/** Owns the thread on which a capturer delivers its frames. */
public class SurfaceTextureHelper {
    /**
     * WebRTC exposes the handler through a public getHandler(), while this stub gives only package
     * access to the field.
     */
    final Handler handler;

    private SurfaceTextureHelper(String threadName) {
        HandlerThread thread = new HandlerThread(threadName);
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    /** sharedContext is the EGL context of a real renderer; the stand-in draws nothing. */
    public static SurfaceTextureHelper create(String threadName, Object sharedContext) {
        return new SurfaceTextureHelper(threadName);
    }
}
