package agent;

import android.view.Menu;
import android.view.MenuItem;

import androidx.emoji2.text.l_2;
import androidx.lifecycle.b0_2;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import kr.getscreen.agent.R;

import me.getscreen.agent.MainActivity;

import z0.a0_2;
import z0.t_2;

/**
 * type 0 expects a Boolean sign-in state and toggles the connection tab. Every other type
 * refreshes the connection view.
 */
public final class MainObserver implements b0_2 {
    public final int type;
    public final MainActivity activity;

    public MainObserver(MainActivity _activity, int _type) {
        type = _type;
        activity = _activity;
    }

    @Override
    public final void a(Object data) {
        switch (type) {
            case 0: {
                // A non-Boolean value for type 0 throws ClassCastException; a null value is
                // ignored.
                Boolean isSignedIn = (Boolean) data;
                if (isSignedIn != null) {
                    boolean visible = isSignedIn;
                    BottomNavigationView navView = (BottomNavigationView) activity.findViewById(R.id.nav_view);
                    if (navView != null) {
                        Menu menu = navView.getMenu();
                        if (menu != null) {
                            MenuItem item = menu.findItem(R.id.navigation_connection);
                            if (item != null) {
                                item.setVisible(visible);
                                if (!visible) {
                                    // Leave the hidden connection tab for the login screen
                                    t_2 navController = l_2.U(activity);
                                    a0_2 destination = navController.f();
                                    // Only acts while the current destination is the connection
                                    // tab; after sign-out, other screens stay where they are.
                                    if (destination != null && destination.i == R.id.navigation_connection) {
                                        // l runs with the current id only when g is non-empty, and
                                        // b runs only if l returns true. Navigation to login
                                        // happens in every case.
                                        if (!navController.g.isEmpty()) {
                                            a0_2 current = navController.f();
                                            if (navController.l(current.i, true, false)) {
                                                navController.b();
                                            }
                                        }
                                        navController.j(R.id.navigation_login, null);
                                    }
                                }
                            }
                        }
                    }
                }
                break;
            }
            case 1:
                MainActivity.updateConnectionView(activity);
                break;
            default:
                MainActivity.updateConnectionView(activity);
                break;
        }
    }
}
