/*
 * Forwards the given permission names to the activity's runtime request using request code 1001.
 */
package app.permissions.dialog;

import me.getscreen.agent.request.StorageRequestActivity;

public abstract class PermissionRequests {

    public static void requestPermissions(StorageRequestActivity activity, String[] strings){
        activity.requestPermissions(strings, 1001);
    }

}
