/*
 * Holds a fixed corner size that getSize returns whatever the bounds are, so corners don't grow
 * with the shape.
 */
package app.shape;

import android.graphics.RectF;

/** An absolute corner size. */
public final class CornerTreatment {
    public final float size;
    public CornerTreatment(float size) { this.size = size; }
    public final float getSize(RectF bounds) { return this.size; }
}
