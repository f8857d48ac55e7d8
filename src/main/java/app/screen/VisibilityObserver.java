package app.screen;

import android.widget.TextView;

import androidx.fragment.app.p0_2;

import java.util.List;

import kr.getscreen.agent.R;

import me.getscreen.agent.ui.MainFragment;

public final class VisibilityObserver implements androidx.lifecycle.Observer {
    public final int kind;
    public final Object target;

    public VisibilityObserver(int kind, Object target) { this.kind = kind; this.target = target; }

    @Override
    public final void onChanged(Object obj) {
        switch (this.kind) {
            case 0: {
                TextView textView = (TextView) this.target;
                String str = (String) obj;
                int i = SignedInFragment.DEFAULT_INDEX;
                if (textView != null) {
                    if (str.equals("")) { textView.setVisibility(8); }
                    else { textView.setVisibility(0); }
                }
                return;
            }
            case 1: {
                MainFragment mainFragment = (MainFragment) this.target;
                Integer num = (Integer) obj;
                int i = MainFragment.STATE_NONE;
                mainFragment.getClass();
                // State 5 means a session is active; otherwise show the waiting screen.
                if (num.intValue() == 5) {
                    MainActiveFragment mainActiveFragment = new MainActiveFragment();
                    p0_2 fragmentManager = mainFragment.g();
                    fragmentManager.getClass();
                    androidx.fragment.app.a_2 transaction = new androidx.fragment.app.a_2(fragmentManager);
                    transaction.g(R.id.main_fragment_container, mainActiveFragment, null);
                    transaction.d(false);
                    return;
                }
                WaitingFragment waitingFragment = new WaitingFragment();
                p0_2 fragmentManager = mainFragment.g();
                fragmentManager.getClass();
                androidx.fragment.app.a_2 transaction = new androidx.fragment.app.a_2(fragmentManager);
                transaction.g(R.id.main_fragment_container, waitingFragment, null);
                transaction.d(false);
                return;
            }
            default: {
                SessionAdapter sessionAdapter = (SessionAdapter) this.target;
                sessionAdapter.sessions = (List) obj;
                sessionAdapter.a.b();
                return;
            }
        }
    }
}
