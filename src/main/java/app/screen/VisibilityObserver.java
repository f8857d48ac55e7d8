/*
 * One observer type for three unrelated bindings, chosen by kind, with the target cast to match.
 * Kind 0 shows a text view only for non-empty text. Kind 1 swaps MainFragment's child screen by
 * state. Any other kind hands a new list to a SessionAdapter. The target is held as Object, so a
 * mismatched kind and target only fails at the cast.
 */
package app.screen;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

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
                if (textView != null) {
                    // The string must be non-null. "x" shows the view, while "" hides it with GONE
                    // and frees its space.
                    if (str.equals("")) { textView.setVisibility(View.GONE); }
                    else { textView.setVisibility(View.VISIBLE); }
                }
                return;
            }
            case 1: {
                MainFragment mainFragment = (MainFragment) this.target;
                Integer num = (Integer) obj;
                mainFragment.getClass();
                // State 5 means a session is active; otherwise show the waiting screen.
                if (num.intValue() == 5) {
                    // A new fragment is created for every state-5 value. Repeated 5s therefore
                    // replace the active screen with a fresh instance, which starts its own timer
                    // in onViewCreated.
                    MainActiveFragment mainActiveFragment = new MainActiveFragment();
                    FragmentManager fragmentManager = mainFragment.getChildFragmentManager();
                    fragmentManager.getClass();
                    // The child fragment manager keeps the swapped screen scoped to MainFragment.
                    // replace removes whichever screen currently occupies main_fragment_container.
                    androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.replace(R.id.main_fragment_container, mainActiveFragment, null);
                    transaction.commit();
                    return;
                }
                // Every other state, e.g. 0 or 4, lands here and shows WaitingFragment. A null
                // state would fail when unboxed above.
                WaitingFragment waitingFragment = new WaitingFragment();
                FragmentManager fragmentManager = mainFragment.getChildFragmentManager();
                fragmentManager.getClass();
                androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.replace(R.id.main_fragment_container, waitingFragment, null);
                transaction.commit();
                return;
            }
            default: {
                SessionAdapter sessionAdapter = (SessionAdapter) this.target;
                // The adapter's list is replaced outright. notifyDataSetChanged then redraws all
                // rows, because only the whole new list is known.
                sessionAdapter.sessions = (List) obj;
                sessionAdapter.notifyDataSetChanged();
                return;
            }
        }
    }
}
