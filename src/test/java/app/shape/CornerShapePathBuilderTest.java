/*
 * Builds a 100x60 corner shape into a Path and samples points of the filled Region. build checks
 * what every corner kind shares, and each test tells rounded corners from cut ones by points near
 * the four corners. Robolectric's native graphics mode gives Path and Region real geometry.
 */
package app.shape;

import static org.junit.Assert.*;

import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CornerShapePathBuilderTest {
    static final RectF BOUNDS = new RectF(0, 0, 100, 60);

    // Builds a 100x60 shape with corners of size 20 and checks what all corner kinds share.
    static Region build(int kind) {
        ShapeDrawableState state = new ShapeDrawableState();
        Path path = new Path();
        new CornerShapePathBuilder().buildPath(new ShapeAppearanceModel(new CornerStyle(kind), new CornerTreatment(20)),
                1f, BOUNDS, new ShadowListener(state), path);
        RectF b = new RectF();
        path.computeBounds(b, true);
        // Bounds equal to the rectangle mean no corner treatment reaches outside 0..100 by 0..60.
        assertEquals(BOUNDS, b);
        for (int i = 0; i < 4; i++) {
            assertNotNull(state.cornerShadows[i]);
            assertNotNull(state.edgeShadows[i]);
        }
        Region r = new Region();
        // The clip is larger than the shape, so setPath keeps all of it.
        r.setPath(path, new Region(-10, -10, 200, 200));
        assertTrue(r.contains(50, 30));
        // Each point sits one pixel inside the middle of an edge, far from every corner of size
        // 20.
        assertTrue(r.contains(50, 1) && r.contains(98, 30) && r.contains(50, 58) && r.contains(1, 30));
        // (1, 1) sums to 2, below the cut line at 20, and lies 26.9 from the arc's centre (20,
        // 20), beyond radius 20, so both kinds leave it out.
        assertFalse(r.contains(1, 1) || r.contains(98, 1) || r.contains(98, 58) || r.contains(1, 58));
        return r;
    }

    @Test public void roundedCornersBulgeOutsideTheDiagonal() {
        // (92, 7) is 12 and 13 from the top-right arc's centre (80, 20), about 17.7 and inside
        // radius 20, yet only 8 + 7 = 15 from that corner, so the cut would drop it.
        Region r = build(CornerStyle.ROUNDED);
        // (7, 7) lies inside the arc around (20, 20) but beyond the cut x + y = 20.
        assertTrue(r.contains(7, 7) && r.contains(92, 7) && r.contains(92, 52) && r.contains(7, 52));
    }

    @Test public void cutCornersStopAtTheDiagonal() {
        Region r = build(CornerStyle.CUT);
        // (7, 7) gives 7 + 7 = 14, below 20, so the cut removes it; the other three points sit
        // just as close to their own corners.
        assertFalse(r.contains(7, 7) || r.contains(92, 7) || r.contains(92, 52) || r.contains(7, 52));
        // (12, 12) sums to 24, and (87, 47) is 13 + 13 = 26 from the corner (100, 60); both lie
        // past the diagonal.
        assertTrue(r.contains(12, 12) && r.contains(87, 47));
    }
}
