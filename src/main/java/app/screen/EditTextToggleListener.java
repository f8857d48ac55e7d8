/*
 * Keeps a text field's enabled state equal to a compound button's checked state, so the field can
 * be edited only while the box is checked.
 */
package app.screen;

import android.widget.CompoundButton;
import android.widget.EditText;

public final class EditTextToggleListener
        implements CompoundButton.OnCheckedChangeListener {
    public final EditText editText;

    public EditTextToggleListener(EditText newText) {
        editText = newText;
    }

    @Override
    public final void onCheckedChanged(CompoundButton view, boolean isChecked) {
        editText.setEnabled(isChecked);
    }
}
