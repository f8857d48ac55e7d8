/*
 * Holds which of a shape's eight corner and edge shadows are present, with a cutout slot for each;
 * the slots start null.
 */
package app.shape;

import java.util.BitSet;

/** Shadow state: flags 0-3 are corners, 4-7 edges, both clockwise from top-right. */
public final class ShapeDrawableState {
    /**
     * The constructor argument only sizes the set; all flags start clear.
     */
    public final BitSet shadowFlags = new BitSet(8);
    public final EdgeCutout[] cornerShadows = new EdgeCutout[4];
    public final EdgeCutout[] edgeShadows = new EdgeCutout[4];
}
