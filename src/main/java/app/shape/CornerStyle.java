/*
 * Records one corner into a ShapePath in its local frame, either as a straight cut or as a rounded
 * arc, at a size scaled by interpolation.
 */
package app.shape;

/**
 * Corner treatment. Local frame: the bounds corner is the origin and the inside is x, y >= 0;
 * the corner starts on the incoming edge at (0, r) and ends on the outgoing edge at (r, 0).
 */
public final class CornerStyle {
    public static final int ROUNDED = 0, CUT = 1;
    public final int kind;
    public CornerStyle(int kind) { this.kind = kind; }

    public final void getCornerPath(float interpolation, float size, ShapePath shapePath) {
        // For example, size 16 at interpolation 0.5 gives r = 8, so the corner runs from (0, 8) to
        // (8, 0).
        float r = size * interpolation;
        shapePath.reset(0, 180, r);
        // Any kind other than CUT, including values outside the two constants, draws the rounded
        // corner.
        if (this.kind == CUT) {
            shapePath.lineTo(r, 0);
        } else {
            // Quarter circle centred at (r, r), from 180° to 270°.
            shapePath.addArc(0, 0, 2 * r, 2 * r, 180, 90);
        }
    }
}
