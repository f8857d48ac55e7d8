/*
 * Records lines and arcs as Op objects while tracking the current end point, so the same corner or
 * edge can later be laid into a Path under any placement matrix. reset must come first for each
 * piece, because it fixes the start point and clears earlier operations. applyToPath then
 * continues an existing path without moving to the start, so the caller positions the path
 * beforehand.
 */
package app.shape;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

/** A contour piece in a local frame, recorded as operations so it can be replayed under a matrix. */
public final class ShapePath {
    /**
     * endX and endY follow the last operation, while startX and startY stay where reset put them.
     */
    public float startX, startY, endX, endY, currentShadowAngle;
    public final List<Op> shadowOperations = new ArrayList<>();

    // The angle comes second because the builder calls reset(0, 270, 0) for its edges.
    public final void reset(float startX, float shadowStartAngle, float startY) {
        this.startX = this.endX = startX;
        this.startY = this.endY = startY;
        this.currentShadowAngle = shadowStartAngle;
        this.shadowOperations.clear();
    }

    public final void lineTo(float x, float y) {
        // The point is stored untransformed; the matrix is applied only when the operations are
        // replayed.
        this.shadowOperations.add(new Op(x, y));
        this.endX = x;
        this.endY = y;
    }

    // Angles in degrees, clockwise from +x as in Path.arcTo. The end point moves to the arc's end.
    public final void addArc(float left, float top, float right, float bottom, float startAngle, float sweepAngle) {
        this.shadowOperations.add(new Op(new RectF(left, top, right, bottom), startAngle, sweepAngle));
        // Worked example from CornerStyle: the oval (0, 0, 2r, 2r) with start 180 and sweep 90
        // ends at 270°, which gives the end point (r + r·cos 270°, r + r·sin 270°) = (r, 0).
        double end = Math.toRadians(startAngle + sweepAngle);
        this.endX = (left + right) / 2 + (right - left) / 2 * (float) Math.cos(end);
        this.endY = (top + bottom) / 2 + (bottom - top) / 2 * (float) Math.sin(end);
    }

    /** Continues path from its current point; the matrix may only rotate, scale uniformly and move. */
    public final void applyToPath(Matrix transform, Path path) {
        for (Op op : this.shadowOperations) op.apply(transform, path);
    }

    /**
     * Only records the angle; it adds no operation.
     */
    public final void finishShadow(float angle) { this.currentShadowAngle = angle; }

    /** A line to (x, y), or an arc when oval is set. */
    public static final class Op {
        public final float x, y, startAngle, sweepAngle;
        public final RectF oval;
        public Op(float x, float y) { this.x = x; this.y = y; this.oval = null; this.startAngle = this.sweepAngle = 0; }
        public Op(RectF oval, float startAngle, float sweepAngle) {
            this.x = this.y = 0; this.oval = oval; this.startAngle = startAngle; this.sweepAngle = sweepAngle;
        }

        public final void apply(Matrix m, Path path) {
            if (this.oval == null) {
                // A line maps its end point through the full matrix.
                float[] p = {this.x, this.y};
                m.mapPoints(p);
                path.lineTo(p[0], p[1]);
                return;
            }
            RectF r = new RectF();
            m.mapRect(r, this.oval);
            float[] v = new float[9];
            m.getValues(v);
            // The matrix's rotation shifts the arc's angles by the same amount.
            float rotation = (float) Math.toDegrees(Math.atan2(v[Matrix.MSKEW_Y], v[Matrix.MSCALE_X]));
            // With forceMoveTo false, the arc is joined to the current point by a line if the two
            // differ.
            path.arcTo(r, this.startAngle + rotation, this.sweepAngle, false);
        }
    }
}
