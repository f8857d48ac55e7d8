package app.shape;

import androidx.emoji2.text.l_2;

/** Corner kind and size for each of the four corners. */
public final class ShapeAppearanceModel {
    public l_2 topLeftCorner, topRightCorner, bottomRightCorner, bottomLeftCorner;
    public CornerTreatment topLeftCornerSize, topRightCornerSize, bottomRightCornerSize, bottomLeftCornerSize;

    public ShapeAppearanceModel(l_2 corner, CornerTreatment size) {
        this.topLeftCorner = this.topRightCorner = this.bottomRightCorner = this.bottomLeftCorner = corner;
        this.topLeftCornerSize = this.topRightCornerSize = this.bottomRightCornerSize = this.bottomLeftCornerSize = size;
    }
}
