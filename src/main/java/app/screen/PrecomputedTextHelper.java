/*
 * Static wrappers over platform calls: one creates a PrecomputedText.Params builder from a paint,
 * one builds it, and one turns on group dividers in a menu. Callers need an API level that
 * provides these methods.
 */
package app.screen;

import android.text.PrecomputedText;
import android.text.TextPaint;

public abstract class PrecomputedTextHelper {
    public static PrecomputedText.Params.Builder newParamsBuilder(TextPaint paint) {
        return new PrecomputedText.Params.Builder(paint);
    }

    public static void buildParams(PrecomputedText.Params.Builder builder) {
        builder.build();
    }

    public static void enableGroupDividers(android.view.Menu menu) {
        menu.setGroupDividerEnabled(true);
    }
}
