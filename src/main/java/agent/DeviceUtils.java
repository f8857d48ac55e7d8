/*
 * Static helpers the agent uses for device checks, formatting and platform intents. Checks and
 * intent builders return false, true or null instead of throwing when a context, service or API
 * level is missing, and several wrap platform calls in catch-all handlers. Session formatting
 * reads the start, stop, ip, country and city fields of a session. logException splits a stack
 * trace so that each trace line becomes its own native log entry.
 */
package agent;

import android.annotation.SuppressLint;
import android.app.AppOpsManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.hardware.camera2.CameraManager;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.os.Process;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.provider.Settings;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import me.getscreen.agent.GetscreenJNI;
import me.getscreen.agent.GetscreenSession;
import me.getscreen.agent.MainService;

public abstract class DeviceUtils {

    /**
     * Day.month.year with 24-hour hours and minutes, formatted in the default time zone;
     * formatTimestamp uses this shared instance.
     */
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm");

    /**
     * Only one manufacturer's devices are checked, and every other device returns true at once.
     * The op is queried by reflection on the hidden checkOpNoThrow(int, int, String) method. Any
     * failure yields false, including a missing method or a null result that throws when unboxed
     * for the comparison.
     */
    public static boolean hasBackgroundPermission(Context context) {
        if (!"xiaomi".equals(Build.MANUFACTURER.toLowerCase(Locale.ROOT))) {
            return true;
        }
        AppOpsManager ops = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        int OP_FACILITY_DISPLAY = 10021;
        try {
            Method method = ops.getClass().getMethod("checkOpNoThrow", int.class, int.class, String.class);
            Integer result = (Integer) method.invoke(ops, OP_FACILITY_DISPLAY, Process.myUid(), context.getPackageName());
            return result == AppOpsManager.MODE_ALLOWED;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * True only on API 23 and later, when the platform reports the package as exempt from battery
     * optimization. A null context, an older API or an absent PowerManager gives false.
     */
    public static boolean isBatteryOptimizationIgnored(Context context) {
        if (context == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            if (pm != null) {
                return pm.isIgnoringBatteryOptimizations(context.getPackageName());
            }
        }
        return false;
    }

    /**
     * Goes through the shared dateFormat, so the output has its pattern and the default time zone.
     */
    public static String formatTimestamp(long timestamp) {
        // Converting seconds to millis
        return dateFormat.format(new Date(timestamp * 1000));
    }

    /**
     * Duration is stop minus start in seconds, clamped to zero for a null session or for a stop
     * before start. Example: start 100 and stop 3825 give 3725. Then 3725/3600 = 1, (3725/60)%60 =
     * 62%60 = 2 and 3725%60 = 5, so the result is "01:02:05".
     */
    public static String formatDuration(GetscreenSession session) {
        long duration = session != null ? session.stop - session.start : 0;
        if (duration < 0) {
            duration = 0;
        }
        return String.format("%02d:%02d:%02d",
                (duration / (60 * 60)) % 60,
                (duration / 60) % 60,
                duration % 60);
    }

    /**
     * Builds "ip, country, city", skipping empty parts and writing unknown for an empty ip, so ip
     * "" with country "DE" gives "unknown, DE". A null session gives an empty string. length() is
     * called on each field, so each field must be non-null.
     */
    public static String describeLocation(GetscreenSession session) {
        if (session == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        if (session.ip.length() > 0) {
            builder.append(session.ip);
        } else {
            builder.append("unknown");
        }
        if (session.country.length() > 0) {
            builder.append(", ").append(session.country);
        }
        if (session.city.length() > 0) {
            builder.append(", ").append(session.city);
        }
        return builder.toString();
    }

    /**
     * Returns false for null resources or configuration, as well as for any orientation other than
     * landscape.
     */
    public static boolean isLandscape(Resources resources) {
        if (resources != null) {
            Configuration cfg = resources.getConfiguration();
            if (cfg != null) {
                return cfg.orientation == Configuration.ORIENTATION_LANDSCAPE;
            }
        }
        return false;
    }

    /**
     * N is API 24, so this is true on API 23 and below.
     */
    public static boolean isBelowAndroid7() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.N;
    }

    /**
     * Uses the first id in the camera list. Camera errors are swallowed, and below API 23 the call
     * does nothing.
     */
    @SuppressLint("ObsoleteSdkInt")
    public static void setTorch(Service service, boolean state) {
        if (service == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            CameraManager manager = (CameraManager) ContextCompat.getSystemService(service, CameraManager.class);
            if (manager != null) {
                try {
                    String[] cameraIds = manager.getCameraIdList();
                    if (cameraIds != null && cameraIds.length > 0) {
                        manager.setTorchMode(cameraIds[0], state);
                    }
                } catch (Exception e) {
                    // Ignore
                }
            }
        }
    }

    /**
     * Logs at level 0 through native code. The first trace line, which holds the exception's own
     * text, is prefixed with message and a colon. Each later line, such as the "at ..." frames, is
     * logged on its own. The bare message is logged only when no trace line was produced.
     */
    public static void logException(String tag, String message, Exception e) {
        StringWriter writer = new StringWriter();
        PrintWriter printer = new PrintWriter(writer);
        e.printStackTrace(printer);
        String buffer = writer.toString();
        if (buffer != null) {
            String[] lines = buffer.split(System.lineSeparator());
            if (lines != null) {
                boolean traceLine = false;
                for (String line : lines) {
                    if (!traceLine) {
                        GetscreenJNI.logger(0, tag, message + ": " + line);
                        traceLine = true;
                    } else {
                        GetscreenJNI.logger(0, tag, line);
                    }
                }
                if (traceLine) {
                    return;
                }
            }
        }
        GetscreenJNI.logger(0, tag, message);
    }

    /**
     * When the app is already exempt, the intent opens the general optimization list. Otherwise it
     * asks directly for exemption with a package: URI, an action the platform only honours if the
     * manifest declares REQUEST_IGNORE_BATTERY_OPTIMIZATIONS. Returns null for a null activity, an
     * API below 23 or no PowerManager.
     */
    public static Intent batteryOptimizationIntent(FragmentActivity ctx) {
        if (ctx == null) {
            return null;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Intent intent = new Intent();
            String packageName = ctx.getPackageName();
            PowerManager pm = (PowerManager) ctx.getSystemService(Context.POWER_SERVICE);
            if (pm != null) {
                if (pm.isIgnoringBatteryOptimizations(packageName)) {
                    intent.setAction(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
                } else {
                    intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                    intent.setData(Uri.parse("package:" + packageName));
                }
                return intent;
            }
        }
        return null;
    }

    public static void lockPortrait(AppCompatActivity activity) {
        if (activity == null) {
            return;
        }
        boolean fixedOrient = false;
        Resources res = activity.getResources();
        if (res != null) {
            Configuration conf = res.getConfiguration();
            if (conf != null) {
                // Large and xlarge size classes both pass the >= LARGE test and keep free
                // rotation. Every smaller screen, or an unreadable configuration, is forced to
                // portrait.
                int screenSize = conf.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
                fixedOrient = screenSize >= Configuration.SCREENLAYOUT_SIZE_LARGE;
            }
        }
        if (!fixedOrient) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * The return value only says whether the manufacturer maps to a known autostart activity. With
     * launch false or a null context it returns true without starting anything. Once a launch is
     * tried it still returns true, even if the activity does not resolve or startActivity throws.
     * Unknown manufacturers give false.
     */
    public static boolean openAutostartSettings(Context context, boolean launch) {
        Intent intent;
        String manufacturer = Build.MANUFACTURER;
        String packageName, className;
        if ("xiaomi".equalsIgnoreCase(manufacturer)) {
            packageName = "com.miui.securitycenter";
            className = "com.miui.permcenter.autostart.AutoStartManagementActivity";
        } else if ("oppo".equalsIgnoreCase(manufacturer)) {
            packageName = "com.coloros.safecenter";
            className = "com.coloros.safecenter.permission.startup.StartupAppListActivity";
        } else if ("vivo".equalsIgnoreCase(manufacturer)) {
            packageName = "com.vivo.permissionmanager";
            className = "com.vivo.permissionmanager.activity.BgStartUpManagerActivity";
        } else if ("Letv".equalsIgnoreCase(manufacturer)) {
            packageName = "com.letv.android.letvsafe";
            className = "com.letv.android.letvsafe.AutobootManageActivity";
        } else if ("Honor".equalsIgnoreCase(manufacturer)) {
            packageName = "com.huawei.systemmanager";
            className = "com.huawei.systemmanager.optimize.process.ProtectActivity";
        } else {
            packageName = null;
            className = null;
        }
        if (packageName != null && className != null) {
            if (!launch) {
                return true;
            }
            if (context == null) {
                return true;
            }
        } else {
            return false;
        }
        try {
            intent = new Intent();
            intent.setComponent(new ComponentName(packageName, className));
            PackageManager manager = context.getPackageManager();
            // Resolving first means startActivity is only called when the target package is
            // installed, which avoids ActivityNotFoundException.
            List<ResolveInfo> packages = manager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if (packages != null && packages.size() > 0) {
                context.startActivity(intent);
            }
        } catch (Exception e) {
            // Ignore
        }
        return true;
    }

    @SuppressLint("ObsoleteSdkInt")
    @SuppressWarnings("deprecation")
    public static void vibrate(Service service) {
        if (service == null) {
            return;
        }
        Vibrator vibrator = (Vibrator) ContextCompat.getSystemService(service, Vibrator.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(500, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            vibrator.vibrate(500);
        }
    }

    public static Intent createOpenFileIntent(MainService service, File file) {
        Intent intent;
        Uri uri;
        String url = file.getName();
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        String mimeType = null;
        if (extension != null) {
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            mimeType = mime.getMimeTypeFromExtension(extension);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            String app = service.getPackageName();
            uri = FileProvider.getUriForFile(service, app + ".provider", file);
            intent = new Intent(Intent.ACTION_VIEW)
                    .setDataAndType(uri, mimeType)
                    .setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
            intent = new Intent(Intent.ACTION_VIEW).setDataAndType(uri, mimeType);
        }
        return Intent.createChooser(intent, "Open file");
    }

    @SuppressWarnings("deprecation")
    public static void acquireWakeLock(Context context) {
        PowerManager.WakeLock wl;
        if (context == null) {
            return;
        }
        PowerManager pm = (PowerManager) ContextCompat.getSystemService(context, PowerManager.class);
        if (pm == null) {
            return;
        }
        wl = pm.newWakeLock(
                PowerManager.ACQUIRE_CAUSES_WAKEUP |
                        PowerManager.FULL_WAKE_LOCK, "dash.remote.example:wakeup");
        if (wl == null) {
            return;
        }
        // With ACQUIRE_CAUSES_WAKEUP on a full wake lock, the act of acquiring turns the screen
        // on, and the lock is released right after. 30000 is the lock's timeout in milliseconds.
        wl.acquire(30000);
        wl.release();
    }

}
