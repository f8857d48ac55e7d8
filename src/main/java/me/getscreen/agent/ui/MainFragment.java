/*
 * Inflates the main layout and connects the activity-scoped AgentViewModel to two observers: one
 * on status, and one on network state that receives the warning_text view. Both are bound to the
 * view lifecycle owner, so they are dropped along with the view and registered again on the next
 * onViewCreated.
 */
package me.getscreen.agent.ui;

import app.screen.VisibilityObserver;
import app.screen.WarningObserver;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import agent.AgentViewModel;

import kr.getscreen.agent.R;

public class MainFragment extends Fragment {

    public static final int STATE_NONE = 0;

    public AgentViewModel viewModel;

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main, container, false);
    }


    @Override
    public final void onViewCreated(final View view, Bundle savedInstanceState) {
        viewModel = new ViewModelProvider(requireActivity()).get(AgentViewModel.class);
        viewModel.status.observe(getViewLifecycleOwner(), new VisibilityObserver(1, this));
        TextView warningView = view.findViewById(R.id.warning_text);
        viewModel.networkState.observe(getViewLifecycleOwner(), new WarningObserver(this, warningView, 1));
    }
}
