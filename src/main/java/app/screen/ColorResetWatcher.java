/*
 * Restores the email field's original text colors whenever its text changes, undoing the warning
 * color that TextColorObserver applies. SignInFragment captures those colors once and gives the
 * same list to both classes.
 */
package app.screen;

import android.content.res.ColorStateList;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public final class ColorResetWatcher implements TextWatcher {
    public final EditText emailField;
    public final ColorStateList colors;
    public ColorResetWatcher(EditText emailField, ColorStateList colors) { this.emailField = emailField; this.colors = colors; }

    @Override public final void beforeTextChanged(CharSequence s, int start, int count, int after) {}
    @Override public final void onTextChanged(CharSequence s, int start, int before, int count) {
        this.emailField.setTextColor(this.colors);
    }
    @Override public final void afterTextChanged(Editable s) {}
}
