/*
 * Colors the email field with the warning color while the observed flag is true, and restores the
 * captured default colors when the flag is false. ColorResetWatcher also restores the defaults on
 * the next edit. The flag must not be null, since it is unboxed.
 */
package app.screen;

import android.content.res.ColorStateList;
import android.widget.EditText;

import kr.getscreen.agent.R;

public final class TextColorObserver implements androidx.lifecycle.Observer {
    public final SignInFragment fragment;
    public final EditText emailField;
    public final ColorStateList defaultColors;

    public TextColorObserver(SignInFragment fragment, EditText emailField, ColorStateList defaultColors) {
        this.fragment = fragment;
        this.emailField = emailField;
        this.defaultColors = defaultColors;
    }

    @Override
    public final void onChanged(Object obj) {
        boolean showWarning = ((Boolean) obj).booleanValue();
        if (showWarning) {
            this.emailField.setTextColor(this.fragment.getResources().getColor(R.color.warning));
        } else {
            this.emailField.setTextColor(this.defaultColors);
        }
    }
}
