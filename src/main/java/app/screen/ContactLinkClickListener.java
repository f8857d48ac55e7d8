/*
 * Opens the contact link the agent reported in whatever app handles it. The link is read from the
 * view model at click time, so it follows the latest refresh.
 */
package app.screen;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import kr.getscreen.agent.R;

/**
 * kind 4: SignedInFragment's contact link opens the link the agent reports.
 */
public final class ContactLinkClickListener implements View.OnClickListener {
    public final int kind;
    public final SignedInFragment fragment;

    public ContactLinkClickListener(int kind, SignedInFragment fragment) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        String link = fragment.viewModel.contactLink.getValue();
        // An unset or empty link makes the click do nothing.
        if (link == null || link.equals("")) {
            return;
        }
        // startActivity throws when no app handles the link, so a toast is shown instead of a
        // crash.
        try {
            fragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        } catch (Exception e) {
            Toast.makeText(view.getContext(), R.string.cannot_open_browser, Toast.LENGTH_SHORT).show();
        }
    }
}
