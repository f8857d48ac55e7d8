/*
 * Main screen. It starts and binds MainService, wires the bottom navigation to the navigation
 * host, and feeds AgentViewModel values to MainObserver instances. It also listens for local
 * DO-REFRESH broadcasts. updateConnectionView maps the view model's status and domain to the
 * connection banner. syncSession copies the active session from native code and the session list
 * from the service, but only while bound is true. onDestroy undoes the receiver registration and
 * the binding, then cancels any refresh timer.
 */
package me.getscreen.agent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.ui.NavigationUI;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import compat.RestrictionsReceiver;

import connection.MainServiceConnection;

import java.text.SimpleDateFormat;
import java.util.Timer;

import kr.getscreen.agent.R;

import agent.ActivityHost;
import agent.AgentViewModel;
import agent.ConfigManager;
import agent.DeviceUtils;
import agent.MainObserver;


public class MainActivity extends AppCompatActivity implements ActivityHost {

    /**
     * Equals Activity.RESULT_CANCELED, which is 0.
     */
    public static final int STATE_NONE = Activity.RESULT_CANCELED;
    public AgentViewModel viewModel;
    public Timer refreshTimer;
    public MainService service;
    /**
     * Guards every use of service, which stays null until it is assigned.
     */
    public boolean bound = false;
    public final RestrictionsReceiver refreshReceiver = new RestrictionsReceiver(2, this);
    public final MainServiceConnection serviceConnection = new MainServiceConnection(1, this);

    /**
     * Statuses 0 to 3 show the open-connection text and 4 or 5 show the domain, both with the
     * connection icon. Status 7 shows the error text and stop icon. Any other status hides the
     * block. If domain is null for status 4 or 5, description stays null and the block is hidden
     * too.
     */
    public static void updateConnectionView(MainActivity activity) {
        View domainBlock = activity.findViewById(R.id.domain_block);
        TextView domainText = activity.findViewById(R.id.domain_text);
        ImageView domainImage = activity.findViewById(R.id.domain_image);
        Integer status = activity.viewModel.status.getValue();
        String domain = activity.viewModel.domain.getValue();
        String description = null;
        int icon = 0;

        // Pick the text and icon for the current agent status
        if (status == 0
                || status == 1
                || status == 2
                || status == 3
        ) {
            description = activity.getString(R.string.connection_open);
            icon = R.drawable.connection;
        } else if (status == 4
                || status == 5
        ) {
            description = domain;
            icon = R.drawable.connection;
        } else if (status == 7) {
            description = activity.getString(R.string.connection_error);
            icon = R.drawable.connection_stop;
        }

        // Both a text and an icon are needed before anything is shown. Each view is null-checked
        // because a missing view is simply skipped.
        if (description != null && icon != 0) {
            if (domainText != null) {
                domainText.setText(description);
            }
            if (domainImage != null) {
                domainImage.setImageResource(icon);
            }
            if (domainBlock != null) {
                domainBlock.setVisibility(View.VISIBLE);
            }
        } else if (domainBlock != null) {
            // INVISIBLE rather than GONE keeps the block's space in the layout, so nothing around
            // it shifts.
            domainBlock.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public final void attachBaseContext(Context base) {
        // Reading the shared date format loads DeviceUtils before the context is attached
        SimpleDateFormat dateFormat = DeviceUtils.dateFormat;
        super.attachBaseContext(base);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        DeviceUtils.lockPortrait(this);

        // Extras from the launching intent are applied here. onNewIntent applies them again for
        // intents that reach an already running activity.
        ConfigManager.getInstance().applyIntentExtras(this, getIntent());

        Intent serviceIntent = new Intent(this, MainService.class);
        // Starting the service as well as binding to it keeps the service running after onDestroy
        // unbinds.
        startService(serviceIntent);
        bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);

        BottomNavigationView navView = findViewById(R.id.nav_view);

        final NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment);
        NavigationUI.setupWithNavController(navView, navController);

        // The provider scopes the view model to this activity, so its values survive configuration
        // changes.
        viewModel = new ViewModelProvider(this).get(AgentViewModel.class);
        // Each observer is tied to this activity's lifecycle and gets a different number for the
        // value it watches.
        viewModel.fastAccess.observe(this, new MainObserver(this, 0));
        viewModel.domain.observe(this, new MainObserver(this, 1));
        viewModel.status.observe(this, new MainObserver(this, 2));

        // Finish right away when the hidden flag is set
        if (ConfigManager.getInstance().hidden) {
            // finish() does not end onCreate, so the receiver below is still registered, and
            // onDestroy unregisters it. Clearing the flag lets a later launch stay open.
            finish();
            ConfigManager.getInstance().hidden = false;
        }

        // Matched by the unregister call in onDestroy. Registering through LocalBroadcastManager
        // keeps the refresh action inside this app.
        LocalBroadcastManager.getInstance(this).registerReceiver(refreshReceiver, new IntentFilter("DO-REFRESH"));
    }

    @Override
    public final void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(refreshReceiver);
        unbindService(serviceConnection);
        // The timer is cancelled and dropped so no scheduled refresh runs after the activity is
        // gone.
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
        super.onDestroy();
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        ConfigManager.getInstance().applyIntentExtras(this, intent);
    }

    /**
     * Does nothing until bound is true, because service is null before then and listSessions would
     * fail.
     */
    public final void syncSession() {
        if (bound) {
            GetscreenSession activeSession = GetscreenJNI.getActiveSession();
            viewModel.activeSession.setValue(activeSession);
            viewModel.sessions.setValue(service.listSessions());
        }
    }

}
