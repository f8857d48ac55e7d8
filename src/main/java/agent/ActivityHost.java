package agent;

/**
 * Marks the activity that hosts the agent's screens; fragments cast their activity to it before
 * reaching the service.
 */
public interface ActivityHost {
}
