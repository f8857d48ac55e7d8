/*
 * Mirrors a boolean LiveData value into one settings check box, with the kind fixed at
 * construction deciding how. onChanged only unboxes the value and hands it to update, which is
 * where the kinds differ.
 */
package app.screen;

import android.widget.CheckBox;

import me.getscreen.agent.ui.SettingsFragment;

public final class CheckBoxObserver implements androidx.lifecycle.Observer {
    public final int kind;
    public final SettingsFragment fragment;
    public final CheckBox checkBox;
    public CheckBoxObserver(SettingsFragment fragment, CheckBox checkBox, int kind) { this.kind = kind; this.fragment = fragment; this.checkBox = checkBox; }

    @Override
    public final void onChanged(Object obj) {
        switch (this.kind) {
            case 0: {
                update((Boolean) obj);
                return;
            }
            case 1: {
                update((Boolean) obj);
                return;
            }
            case 2: {
                update((Boolean) obj);
                return;
            }
            default: {
                update((Boolean) obj);
                return;
            }
        }
    }

    /**
     * Kind 0 also re-reads the fragment's isControlEnabled on every change, so the box's enabled
     * state is refreshed with each new value. Kinds 1 and 2 only set the check. Any other kind
     * shows the opposite, so true unchecks the box. The value must not be null, because setChecked
     * unboxes it.
     */
    public final void update(Boolean value) {
        CheckBox target = this.checkBox;
        switch (this.kind) {
            case 0: {
                target.setChecked(value);
                target.setEnabled(this.fragment.isControlEnabled());
                return;
            }
            case 1: {
                target.setChecked(value);
                return;
            }
            case 2: {
                target.setChecked(value);
                return;
            }
            default: {
                // This box shows the inverse of the observed flag.
                target.setChecked(!value);
                return;
            }
        }
    }
}
