/*
 * Sign-in form: inflates its layout, then wires the email field, the login button and an optional
 * create-account link. The email field's starting colors are captured once and shared by two
 * helpers. TextColorObserver switches to the warning color while the view model's connectionFlag
 * is true, and ColorResetWatcher restores the starting colors on the next edit.
 */
package app.screen;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import agent.AgentViewModel;

import kr.getscreen.agent.R;

public class SignInFragment extends androidx.fragment.app.Fragment {
    public static final int DEFAULT_INDEX;

    static {
        DEFAULT_INDEX = 0;
    }

    @Override public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) { return inflater.inflate(R.layout.fragment_login_signin, container, false); }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        EditText emailField = (EditText) view.findViewById(R.id.text_email);
        // Captured before any observer runs, so these are the layout's own colors, and both
        // helpers restore the same list.
        ColorStateList colors = emailField.getTextColors();
        // The provider is scoped to the activity, so this is the same AgentViewModel instance the
        // other screens observe.
        AgentViewModel viewModel = new ViewModelProvider(requireActivity()).get(AgentViewModel.class);
        viewModel.connectionFlag.observe(getViewLifecycleOwner(), new TextColorObserver(this, emailField, colors));
        emailField.addTextChangedListener(new ColorResetWatcher(emailField, colors));
        view.findViewById(R.id.login_button).setOnClickListener(new LoginMenuClickListener(this, 2, emailField));
        TextView createAccount = (TextView) view.findViewById(R.id.create_account_text);
        // The create-account view is optional here. When it is absent, no listener is set and the
        // rest of the form still works.
        if (createAccount != null) {
            createAccount.setOnClickListener(new SignUpStopClickListener(4, this));
        }
    }
}
