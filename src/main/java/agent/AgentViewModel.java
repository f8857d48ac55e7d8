/*
 * Holds one LiveData per piece of agent state so the screens can observe it. UiThreadRefresh
 * writes most fields on the main thread on each tick while MainActivity is bound, and replaces a
 * value only when it differs.
 */
package agent;

import android.graphics.Bitmap;
import android.util.Pair;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.List;

import me.getscreen.agent.GetscreenSession;

/**
 * The agent's state as the screens show it, refreshed from the agent by MainActivity. status and
 * fastAccess start set, since their observers unbox them.
 */
public class AgentViewModel extends ViewModel {
    public final MutableLiveData<Integer> status = new MutableLiveData<>(0);
    public final MutableLiveData<String> domain = new MutableLiveData<>();
    public final MutableLiveData<Boolean> fastAccess = new MutableLiveData<>(false);
    /**
     * activeSession and sessions are filled by the fragments' own refresh codes, 19 and 20, not by
     * the activity's code 13.
     */
    public final MutableLiveData<GetscreenSession> activeSession = new MutableLiveData<>();
    public final MutableLiveData<List<GetscreenSession>> sessions = new MutableLiveData<>();
    public final MutableLiveData<String> login = new MutableLiveData<>();
    /**
     * Carries MainService.getWarning's code, where 0 means nothing is missing, and stays null
     * until the first refresh.
     */
    public final MutableLiveData<Integer> networkState = new MutableLiveData<>();
    /**
     * True only while the input accessibility service is connected and the agent is not view-only.
     */
    public final MutableLiveData<Boolean> controlAllowed = new MutableLiveData<>();
    public final MutableLiveData<Boolean> fileTransfer = new MutableLiveData<>();
    public final MutableLiveData<Boolean> confirmation = new MutableLiveData<>();
    public final MutableLiveData<String> name = new MutableLiveData<>();
    public final MutableLiveData<Boolean> settingsLocked = new MutableLiveData<>();
    /** true while the sign-in field holds a mistake to show in the warning colour */
    public final MutableLiveData<Boolean> connectionFlag = new MutableLiveData<>();
    public final MutableLiveData<String> deviceId = new MutableLiveData<>();
    public final MutableLiveData<String> contactLink = new MutableLiveData<>();
    public final MutableLiveData<String> url = new MutableLiveData<>();
    /** The one-time link's timer: first the lifetime, second the seconds remaining; null when none. */
    public final MutableLiveData<Pair<Integer, Integer>> error = new MutableLiveData<>();
    /** The QR code drawn for qrUrl, kept so it is encoded again only when the link changes. */
    public Bitmap qrBitmap;
    /**
     * The link that qrBitmap was drawn for; both start null.
     */
    public String qrUrl;
}
