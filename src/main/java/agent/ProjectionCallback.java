/*
 * MediaProjection callback handed to the screen capturer, whose stop only delegates to the base
 * class.
 */
package agent;

import android.media.projection.MediaProjection;

public final class ProjectionCallback extends MediaProjection.Callback {

    @Override
    public final void onStop() {
        super.onStop();
    }
}
