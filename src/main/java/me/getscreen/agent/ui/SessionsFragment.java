package me.getscreen.agent.ui;

import app.screen.SessionAdapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.result.d_2;
import androidx.fragment.app.a0_2;
import androidx.fragment.app.p_2;
import androidx.fragment.app.x_2;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import decoration.ItemDecoration;

import java.util.Timer;

import agent.AgentViewModel;

import kr.getscreen.agent.R;

/**
 * Lists sessions vertically in sessions_list. The adapter gets this fragment and the view model.
 */
public class SessionsFragment extends x_2 {

    public AgentViewModel viewModel;
    public RecyclerView sessionsList;
    public Timer refreshTimer;

    @Override
    public final View y(final LayoutInflater inflater, final ViewGroup container) {
        return inflater.inflate(R.layout.fragment_sessions, container, false);
    }

    @Override
    public final void I(final View view) {
        a0_2 activity = M();
        viewModel = (AgentViewModel) new d_2(activity).f(AgentViewModel.class);
        sessionsList = view.findViewById(R.id.sessions_list);
        view.getContext();
        sessionsList.setLayoutManager(new LinearLayoutManager(LinearLayoutManager.VERTICAL));
        sessionsList.setAdapter(new SessionAdapter(this, viewModel));
        sessionsList.i(new ItemDecoration(f()));
        
        // Status changes are observed for as long as o() allows.
        viewModel.status.e(o(), new p_2(1, this));
    }

    @Override
    public final void A() {
        D = true;
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
    }
}
