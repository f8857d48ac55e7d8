/*
 * Lists sessions in a vertical RecyclerView with divider lines, backed by a SessionAdapter that
 * receives this fragment and the activity-scoped AgentViewModel. Status changes are watched
 * through a SessionsRefreshObserver bound to the view lifecycle. When the view is destroyed,
 * onDestroyView cancels refreshTimer if one has been assigned.
 */
package me.getscreen.agent.ui;

import app.screen.SessionAdapter;
import app.screen.SessionsRefreshObserver;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Timer;

import agent.AgentViewModel;

import kr.getscreen.agent.R;

public class SessionsFragment extends Fragment {

    public AgentViewModel viewModel;
    public RecyclerView sessionsList;
    public Timer refreshTimer;

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sessions, container, false);
    }

    @Override
    public final void onViewCreated(final View view, Bundle savedInstanceState) {
        FragmentActivity activity = requireActivity();
        viewModel = new ViewModelProvider(activity).get(AgentViewModel.class);
        sessionsList = view.findViewById(R.id.sessions_list);
        // A RecyclerView lays out no rows until it has a layout manager.
        sessionsList.setLayoutManager(new LinearLayoutManager(view.getContext()));
        sessionsList.setAdapter(new SessionAdapter(this, viewModel));
        sessionsList.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        
        // Status changes are observed for as long as getViewLifecycleOwner() allows.
        viewModel.status.observe(getViewLifecycleOwner(), new SessionsRefreshObserver(1, this));
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Timer.cancel discards every scheduled task and lets the timer thread end once any
        // running task finishes. Clearing the field keeps a later call from cancelling the same
        // timer twice.
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
    }
}
