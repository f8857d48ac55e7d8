/*
 * Session screen: inflates the active layout, wires the stop button, binds session details through
 * SessionObserver and starts a one-second timer that runs a UiThreadTask. The view model is scoped
 * to the activity, so it is shared with the other fragments. The timer lives only from view
 * creation until view destruction.
 */
package app.screen;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.ViewModelProvider;

import agent.AgentViewModel;
import agent.UiThreadTask;

import java.util.Timer;

import kr.getscreen.agent.R;

public class MainActiveFragment extends androidx.fragment.app.Fragment {
    public static final int DEFAULT_INDEX;
    public AgentViewModel viewModel;
    public Timer timer;

    static {
        DEFAULT_INDEX = 0;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Cancelling here stops the periodic task from reaching a destroyed view. Clearing the
        // field lets the next onViewCreated start a fresh timer.
        if (this.timer != null) {
            this.timer.cancel();
            this.timer = null;
        }
    }

    @Override public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) { return inflater.inflate(R.layout.fragment_main_active, container, false); }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        this.viewModel = new ViewModelProvider(requireActivity()).get(AgentViewModel.class);
        view.findViewById(R.id.stop_button).setOnClickListener(new SignUpStopClickListener(5, this));
        this.viewModel.activeSession.observe(getViewLifecycleOwner(), new SessionObserver(this, view, 0));
        // The null check keeps a second timer from starting when the view is created again while
        // the old timer is still set.
        if (this.timer == null) {
            Timer timer = new Timer();
            this.timer = timer;
            // The first run happens immediately (delay 0) and later runs every 1000 ms. The task
            // is built with kind 2 and this fragment.
            timer.schedule(new UiThreadTask(2, this), 0L, 1000L);
        }
    }
}
