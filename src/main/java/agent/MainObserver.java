/*
 * Reacts to LiveData changes for the main activity, with the type fixed at construction deciding
 * how the value is read. Type 0 treats the value as the signed-in flag: it shows or hides the
 * connection tab in the bottom navigation. When it hides that tab while it is the current
 * destination, it moves to the login screen. Every other type ignores the value and refreshes the
 * connection view.
 */
package agent;

import android.view.Menu;
import android.view.MenuItem;

import androidx.lifecycle.Observer;
import androidx.navigation.NavController;
import androidx.navigation.NavDestination;
import androidx.navigation.Navigation;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import kr.getscreen.agent.R;

import me.getscreen.agent.MainActivity;

public final class MainObserver implements Observer {
    public final int type;
    public final MainActivity activity;

    public MainObserver(MainActivity _activity, int _type) {
        type = _type;
        activity = _activity;
    }

    @Override
    public final void onChanged(Object data) {
        switch (type) {
            case 0: {
                // For type 0 the LiveData must carry a Boolean, or the cast throws
                // ClassCastException. A null value leaves the menu untouched.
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
                                    NavController navController = Navigation.findNavController(activity, R.id.nav_host_fragment);
                                    NavDestination destination = navController.getCurrentDestination();
                                    // The back stack is changed only when the current destination
                                    // is the tab being hidden; on any other screen it is left as
                                    // is.
                                    if (destination != null && destination.getId() == R.id.navigation_connection) {
                                        // The connection entry is popped first. Navigation to
                                        // login happens in every case.
                                        navController.popBackStack();
                                        navController.navigate(R.id.navigation_login, null);
                                    }
                                }
                            }
                        }
                    }
                }
                break;
            }
            // Type 1 and the default branch both redraw the connection view and never read data.
            case 1:
                MainActivity.updateConnectionView(activity);
                break;
            default:
                MainActivity.updateConnectionView(activity);
                break;
        }
    }
}
