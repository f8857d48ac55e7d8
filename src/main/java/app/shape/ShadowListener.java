/*
 * Holds the ShapeDrawableState that shadow data goes into while a path is built.
 */
package app.shape;

/** Receives the shadow state while a shape path is built. */
public final class ShadowListener {
    public final ShapeDrawableState state;
    public ShadowListener(ShapeDrawableState state) { this.state = state; }
}
