package me.getscreen.agent.ui;

import app.screen.VisibilityObserver;
import app.screen.WarningObserver;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.activity.result.d_2;
import androidx.fragment.app.x_2;

import agent.AgentViewModel;

import kr.getscreen.agent.R;

/**
 * Main screen. It reacts only to status and network state and holds no panel state of its own.
 */
public class MainFragment extends x_2 {

    public static final int STATE_NONE = 0;

    public AgentViewModel viewModel;

    @Override
    public final View y(final LayoutInflater inflater, final ViewGroup container) {
        return inflater.inflate(R.layout.fragment_main, container, false);
    }


    @Override
    public final void I(final View view) {
        viewModel = (AgentViewModel) new d_2(M()).f(AgentViewModel.class);
        // Network state drives the warning text. The index passed here is 1, where LoginFragment
        // passes 0.
        viewModel.status.e(o(), new VisibilityObserver(1, this));
        TextView warningView = view.findViewById(R.id.warning_text);
        viewModel.networkState.e(o(), new WarningObserver(this, warningView, 1));
    }
}
