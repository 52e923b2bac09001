package unnamed;

import java.security.PrivilegedAction;

/**
 * Runs a task as a privileged action.
 */
class PrivilegedRunnable implements PrivilegedAction {

    private final Runnable task;

    PrivilegedRunnable(Runnable task) {
        this.task = task;
    }

    public Object run() {
        task.run();
        return null;
    }
}
