/*
 * One instance is made when the class loads and shared by every caller; getStatus returns whatever
 * was last written to version.
 */
package me.getscreen.agent.input;

/**
 * The input add-on used below Android 7, where the accessibility service can't control the device.
 */
public final class InputManager {
    private static final InputManager instance = new InputManager();

    /** The add-on's version, 0 while no add-on is connected. */
    public int version = 0;

    public static InputManager getInstance() {
        return instance;
    }

    public int getStatus() {
        return version;
    }
}
