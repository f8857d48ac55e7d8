/*
 * Two unrelated clicks share one class, chosen by kind, with target cast to the fragment that kind
 * expects: opening the sign-up page in a browser, and stopping the current session through the
 * agent.
 */
package app.screen;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import kr.getscreen.agent.R;

import me.getscreen.agent.GetscreenJNI;
import me.getscreen.agent.MainActivity;

/**
 * kind 4: SignInFragment's create-account link opens the sign-up page; kind 5: MainActiveFragment's
 * stop button ends the session.
 */
public final class SignUpStopClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public SignUpStopClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 4: {
                SignInFragment fragment = (SignInFragment) target;
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://dash.deskview.example/signup/?utm_source=agent&utm_campaign=signup"));
                // startActivity throws when no app can view the page, and the toast reports that
                // instead.
                try {
                    fragment.startActivity(intent);
                } catch (Exception e) {
                    Toast.makeText(view.getContext(), R.string.cannot_open_browser, Toast.LENGTH_SHORT).show();
                }
                break;
            }
            default: {
                // Any kind other than 4 lands here, so the target must be a MainActiveFragment or
                // the cast throws.
                MainActivity activity = (MainActivity) ((MainActiveFragment) target).getActivity();
                // While unbound the click is ignored; once bound, the stop is logged before the
                // agent is asked to end the session.
                if (activity != null && activity.bound) {
                    GetscreenJNI.logger(1, "MainService", "stop session");
                    GetscreenJNI.stopSession();
                }
                break;
            }
        }
    }
}
