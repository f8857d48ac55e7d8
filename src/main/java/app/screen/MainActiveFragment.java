package app.screen;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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
    public final void A() {
        this.D = true;
        if (this.timer != null) {
            this.timer.cancel();
            this.timer = null;
        }
    }

    @Override public final View y(LayoutInflater inflater, ViewGroup container) { return inflater.inflate(R.layout.fragment_main_active, container, false); }

    @Override
    public final void I(View view) {
        this.viewModel = (AgentViewModel) new androidx.activity.result.d_2(M()).f(AgentViewModel.class);
        view.findViewById(R.id.stop_button).setOnClickListener(new e.b_2(5, this));
        this.viewModel.activeSession.e(o(), new SessionObserver(this, view, 0));
        if (this.timer == null) {
            Timer timer = new Timer();
            this.timer = timer;
            timer.schedule(new UiThreadTask(2, this), 0L, 1000L);
        }
    }
}
