/*
 * Dialog button handler that unchecks the check box it was built with, whichever button was
 * pressed.
 */
package app.screen;

import android.content.DialogInterface;
import android.widget.CheckBox;

public final class ClearCheckListener implements DialogInterface.OnClickListener {
    public final CheckBox checkBox;
    public ClearCheckListener(CheckBox checkBox) { this.checkBox = checkBox; }
    @Override public final void onClick(DialogInterface dialog, int which) { this.checkBox.setChecked(false); }
}
