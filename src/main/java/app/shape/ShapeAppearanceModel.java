/*
 * Starts every corner with the same style and size. The fields are public and non-final, so single
 * corners can be replaced afterwards.
 */
package app.shape;

/** Corner kind and size for each of the four corners. */
public final class ShapeAppearanceModel {
    public CornerStyle topLeftCorner, topRightCorner, bottomRightCorner, bottomLeftCorner;
    public CornerTreatment topLeftCornerSize, topRightCornerSize, bottomRightCornerSize, bottomLeftCornerSize;

    public ShapeAppearanceModel(CornerStyle corner, CornerTreatment size) {
        // CornerStyle and CornerTreatment have only final fields, so sharing one object among all
        // four corners acts the same as separate copies.
        this.topLeftCorner = this.topRightCorner = this.bottomRightCorner = this.bottomLeftCorner = corner;
        this.topLeftCornerSize = this.topRightCornerSize = this.bottomRightCornerSize = this.bottomLeftCornerSize = size;
    }
}
