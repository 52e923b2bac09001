/*
 * Runs as a long server command whose execute passes the user's name to the project service's
 * exportProject call and then always closes the progress dialog.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jsystem.core.LockManager;
import JP.co.obnevio.caddies.jomt.server.ServerLongCommand;

import unnamed.User;

    /**
    * remove a user in ws command.
    */
public class RemoveUserWSCommand extends ServerLongCommand {
    
    /** the request. */
    private User request;
    
    /**
     * Receives any Throwable from that call, which also hides the progress display. getException
     * returns it, or null when nothing was thrown.
     */
    private Throwable exception;
    
    /**
    * get exception.
    * @return exception
    */
    
    public Throwable getException() {
        return exception;
    }
    
    /**
     * constructor.
     * @param request
     *            the request.
     */
     public RemoveUserWSCommand(User request) {
        this.request = request;
     }
     
    /**
     * execute.
     */
     @Override
     public void execute() {
        try {
            LockManager.projectService.exportProject(request.getName());
            
        } catch (Throwable cause) {
            exception = cause;
            super.setProgressVisible(false);
        } finally {
            super.closeProgressDialog();
        }
    }
}
