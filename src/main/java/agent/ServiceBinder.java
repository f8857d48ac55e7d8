/*
 * Binder that carries the service instance, so a client bound in the same process can reach it
 * directly.
 */
package agent;

import android.os.Binder;

import me.getscreen.agent.MainService;

public final class ServiceBinder extends Binder {
    public final MainService service;

    public ServiceBinder(MainService _service) {
        service = _service;
    }
}
