/*
 * Pairs a recorded operation list with the matrix it is replayed under; both references are stored
 * as given.
 */
package app.shape;

import android.graphics.Matrix;

import java.util.List;

/** A shadow operation list and the matrix that places it. */
public final class EdgeCutout {
    public final List operations;
    public final Matrix matrix;
    public EdgeCutout(List operations, Matrix matrix) { this.operations = operations; this.matrix = matrix; }
}
