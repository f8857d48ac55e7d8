/*
 * Builds the outline of a rectangle whose four corners carry their own shapes, and writes it into
 * the caller's path. buildPath first makes a pass over the corners, clockwise from top right. In
 * it, each corner treatment writes its local path, and two matrices are built per corner. A second
 * pass appends each placed corner and then a straight edge from its end to the next corner's
 * start. Every scratch path, matrix and array is a reused field, so calls on one instance must not
 * overlap. When a listener is passed, copies of each corner's and edge's shadow operations are
 * stored in its state.
 */
package app.shape;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;

public final class CornerShapePathBuilder {

    public final boolean shouldIntersect = true;
    /**
     * Slots 0 to 3 hold the top-right, bottom-right, bottom-left and top-left corners, the order
     * the switches in buildPath use.
     */
    public final ShapePath[] cornerShapePaths = new ShapePath[4];
    /**
     * Each matrix rotates a corner's local path and then moves it onto its corner of the bounds,
     * so one local shape can serve at any of the four corners.
     */
    public final Matrix[] edgeMatrices = new Matrix[4];
    /**
     * Each matrix has its origin at the placed end point of a corner, with the same rotation. The
     * edge drawn along local +x from there therefore runs along the side toward the next corner.
     */
    public final Matrix[] cornerMatrices = new Matrix[4];
    public final PointF tempPoint = new PointF();
    public final Path edgePath = new Path();
    public final Path rectPath = new Path();
    public final ShapePath edgeShapePath = new ShapePath();
    public final float[] tempPoints = new float[2];
    public final float[] tempPoints2 = new float[2];
    public final Path tempPath = new Path();
    public final Path edgeTempPath = new Path();

    /**
     * Filling the arrays once lets buildPath reset and reuse these objects instead of allocating
     * on every call.
     */
    public CornerShapePathBuilder() {
        for (int i = 0; i < 4; ++i) {
            cornerShapePaths[i] = new ShapePath();
            edgeMatrices[i] = new Matrix();
            cornerMatrices[i] = new Matrix();
        }
    }

    public final void buildPath(ShapeAppearanceModel shapeAppearanceModel, float scale, RectF bounds, ShadowListener listener,
                          final Path path) {

        CornerTreatment cornerSize;
        CornerStyle corner;
        float edgeLength, rotation;
        // The output and scratch paths are cleared first, so a reused Path never keeps the outline
        // from an earlier call.
        path.rewind();
        edgePath.rewind();
        rectPath.rewind();
        // rectPath holds the plain bounds and is the second operand when an edge path is cut in
        // the drawing pass.
        rectPath.addRect(bounds, Path.Direction.CW);

        // All corner paths and matrices are built before any drawing, because the edge after
        // corner 3 needs corner 0's start point.
        for(int index = 0; index < 4; ++index) {
             switch(index) {
                 case 1:
                     cornerSize = shapeAppearanceModel.bottomRightCornerSize;
                     break;
                 case 2:
                     cornerSize = shapeAppearanceModel.bottomLeftCornerSize;
                     break;
                 case 3:
                     cornerSize = shapeAppearanceModel.topLeftCornerSize;
                     break;
                 default:
                     cornerSize = shapeAppearanceModel.topRightCornerSize;
             }

            switch(index) {
                case 1:
                    corner = shapeAppearanceModel.bottomRightCorner;
                    break;
                case 2:
                    corner = shapeAppearanceModel.bottomLeftCorner;
                    break;
                case 3:
                    corner = shapeAppearanceModel.topLeftCorner;
                    break;
                default:
                    corner = shapeAppearanceModel.topRightCorner;
            }

            ShapePath cornerShapePath = this.cornerShapePaths[index];
            corner.getCornerPath(scale, cornerSize.getSize(bounds), cornerShapePath);
            // Index 0 gives 90 degrees, 1 gives 180, 2 gives 270 and 3 gives 0, turning each local
            // corner to face its own corner.
            rotation = (float)(index + 1) % 4 * 90;

            switch(index) {
                case 1:
                    this.tempPoint.set(bounds.right, bounds.bottom);
                    break;
                case 2:
                    this.tempPoint.set(bounds.left, bounds.bottom);
                    break;
                case 3:
                    this.tempPoint.set(bounds.left, bounds.top);
                    break;
                default:
                    this.tempPoint.set(bounds.right, bounds.top);
            }

            this.edgeMatrices[index].reset();
            this.edgeMatrices[index].setTranslate(this.tempPoint.x, this.tempPoint.y);
            // preRotate puts the rotation before the translation. For index 1, a local point is
            // turned 180 degrees and then moved to (right, bottom).
            this.edgeMatrices[index].preRotate(rotation);
            // The corner's end point, mapped into bounds space, becomes the origin of that
            // corner's edge matrix.
            this.tempPoints[0] = cornerShapePath.endX;
            this.tempPoints[1] = cornerShapePath.endY;
            this.edgeMatrices[index].mapPoints(this.tempPoints);
            this.cornerMatrices[index].reset();
            this.cornerMatrices[index].setTranslate(this.tempPoints[0], this.tempPoints[1]);
            this.cornerMatrices[index].preRotate(rotation);
        }

        // This drawing pass walks the corners in the same clockwise order and produces one closed
        // contour.
        for(int index = 0; index < 4; ++index) {
            ShapePath cornerShapePathVar = this.cornerShapePaths[index];
            this.tempPoints[0] = cornerShapePathVar.startX;
            this.tempPoints[1] = cornerShapePathVar.startY;
            this.edgeMatrices[index].mapPoints(this.tempPoints);
            // Only the first corner starts a subpath. Each later corner is joined by a line from
            // where the previous edge stopped.
            if (index == 0) {
                path.moveTo(this.tempPoints[0], this.tempPoints[1]);
            } else {
                path.lineTo(this.tempPoints[0], this.tempPoints[1]);
            }

            this.cornerShapePaths[index].applyToPath(this.edgeMatrices[index], path);
            // Corner shadows use flag slots 0 to 3 and edge shadows use 4 to 7. The matrix and
            // operation list are copied, so reusing the scratch objects on the next pass does not
            // change a stored cutout.
            if (listener != null) {
                Matrix edgeMatrix = this.edgeMatrices[index];
                ShapeDrawableState shapeDrawableStateVar = listener.state;
                shapeDrawableStateVar.shadowFlags.set(index, false);
                cornerShapePathVar.finishShadow(cornerShapePathVar.currentShadowAngle);
                Matrix matrix = new Matrix(edgeMatrix);
                ArrayList arrayList = new ArrayList(cornerShapePathVar.shadowOperations);
                EdgeCutout shapePathCutoutVar = new EdgeCutout(arrayList, matrix);
                shapeDrawableStateVar.cornerShadows[index] = shapePathCutoutVar;
            }

            int nextIndex = index + 1;
            // The modulo wraps index 3 to 0, so the last edge runs back to the top-right corner.
            int nextCorner = nextIndex % 4;
            this.tempPoints[0] = cornerShapePathVar.endX;
            this.tempPoints[1] = cornerShapePathVar.endY;
            this.edgeMatrices[index].mapPoints(this.tempPoints);
            float nextStartX = this.cornerShapePaths[nextCorner].startX;
            this.tempPoints2[0] = nextStartX;
            this.tempPoints2[1] = this.cornerShapePaths[nextCorner].startY;
            this.edgeMatrices[nextCorner].mapPoints(this.tempPoints2);
            // If the two mapped points are 60 apart, the edge is 59.999 long. Points that coincide
            // give 0 rather than a negative length.
            edgeLength = Math.max((float) Math.hypot(this.tempPoints[0] - this.tempPoints2[0], this.tempPoints[1] - this.tempPoints2[1])
                    - 0.001F, 0.0F);
            this.tempPoints[0] = cornerShapePathVar.endX;
            this.tempPoints[1] = cornerShapePathVar.endY;
            this.edgeMatrices[index].mapPoints(this.tempPoints);
            if (index != 1 && index != 3) {
                Math.abs(bounds.centerY() - this.tempPoints[1]);
            } else {
                Math.abs(bounds.centerX() - this.tempPoints[0]);
            }

                this.edgeShapePath.reset(0.0F, 270.0F, 0.0F);
            // The edge is a single straight segment along local x. cornerMatrices turns and places
            // it.
            this.edgeShapePath.lineTo(edgeLength, 0.0F);
            this.tempPath.reset();
            this.edgeShapePath.applyToPath(this.cornerMatrices[index], this.tempPath);
            // isEdgeVisible replaces tempPath with its intersection, so the check against
            // nextCorner only runs when the first check fails, and it sees the reduced path. Edges
            // that pass go into the separate edgePath as their own subpaths, and the rest join the
            // main contour.
            if (this.shouldIntersect && (
                    this.isEdgeVisible(this.tempPath, index) || this.isEdgeVisible(this.tempPath, nextCorner))) {
                this.tempPath.op(this.tempPath, this.rectPath, Path.Op.DIFFERENCE);
                this.tempPoints[0] = this.edgeShapePath.startX;
                this.tempPoints[1] = this.edgeShapePath.startY;
                this.cornerMatrices[index].mapPoints(this.tempPoints);
                edgePath.moveTo(this.tempPoints[0], this.tempPoints[1]);
                this.edgeShapePath.applyToPath(this.cornerMatrices[index], edgePath);
            } else {
                this.edgeShapePath.applyToPath(this.cornerMatrices[index], path);
            }

            if (listener != null) {
                Matrix cornerMatrix = this.cornerMatrices[index];
                ShapeDrawableState shapeDrawableState = listener.state;
                shapeDrawableState.shadowFlags.set(index + 4, false);
                this.edgeShapePath.finishShadow(this.edgeShapePath.currentShadowAngle);
                Matrix matrix = new Matrix(cornerMatrix);
                ArrayList arrayList2 = new ArrayList(this.edgeShapePath.shadowOperations);
                EdgeCutout cutout = new EdgeCutout(arrayList2, matrix);
                shapeDrawableState.edgeShadows[index] = cutout;
            }
        }

        path.close();
        this.edgePath.close();
        // The edge subpaths are merged by a union only when at least one was drawn.
        if (!this.edgePath.isEmpty()) {
            path.op(this.edgePath, Path.Op.UNION);
        }
    }

    /**
     * Draws the given corner into edgeTempPath and intersects path with it in place, which changes
     * the caller's path. The result is true whenever the intersection's bounding box has positive
     * width and height.
     */
    public final boolean isEdgeVisible(final Path path, int index) {
        this.edgeTempPath.reset();
        this.cornerShapePaths[index].applyToPath(this.edgeMatrices[index], this.edgeTempPath);
        RectF bounds = new RectF();
        path.computeBounds(bounds, true);
        this.edgeTempPath.computeBounds(bounds, true);
        path.op(this.edgeTempPath, Path.Op.INTERSECT);
        path.computeBounds(bounds, true);
        return !bounds.isEmpty() || bounds.width() > 1.0F && bounds.height() > 1.0F;
    }
}
