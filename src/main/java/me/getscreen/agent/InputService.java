/*
 * Tracks only whether the system has connected the service, through a static instance reference
 * that is set on connect and cleared on unbind. Its event callbacks do nothing.
 */
package me.getscreen.agent;

import android.accessibilityservice.AccessibilityService;
import android.content.Intent;
import android.view.accessibility.AccessibilityEvent;

/**
 * The accessibility service through which viewers control the device. It is available while the
 * system keeps it connected; blocked holds captured frames back from the agent.
 */
public class InputService extends AccessibilityService {

    /**
     * This class itself never reads or changes blocked.
     */
    public static boolean blocked = false;
    private static InputService instance;

    public static boolean isAvailable() {
        return instance != null;
    }

    @Override
    protected void onServiceConnected() {
        super.onServiceConnected();
        instance = this;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Cleared before returning, so isAvailable turns false; while control is on, getWarning
        // then reports 3, and the refresh marks control as not allowed.
        instance = null;
        return super.onUnbind(intent);
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
    }

    @Override
    public void onInterrupt() {
    }
}
