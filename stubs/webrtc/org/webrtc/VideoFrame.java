// Stand-in for WebRTC's org.webrtc.VideoFrame (the screen capturer's device side can't be had here).
package org.webrtc;

/** One captured frame. */
public class VideoFrame {

    /** The frame's pixels; this stand-in carries only their size. */
    public interface Buffer {
        int getWidth();

        int getHeight();
    }

    private final Buffer buffer;

    /**
     * WebRTC's constructor also takes a rotation and a timestamp in nanoseconds.
     */
    public VideoFrame(Buffer buffer) {
        this.buffer = buffer;
    }

    public Buffer getBuffer() {
        return buffer;
    }
}
