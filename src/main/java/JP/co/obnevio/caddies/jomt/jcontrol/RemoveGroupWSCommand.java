/*
 * Runs on the client as a long server command. execute passes the request's name to the project
 * service's unlockProject call and always closes the progress dialog afterwards.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jsystem.core.LockManager;
import JP.co.obnevio.caddies.jomt.server.ServerLongCommand;

import unnamed.GroupInfo;

    /**
    * remove a group in ws command.
    */
public class RemoveGroupWSCommand extends ServerLongCommand {
    
    /** the request. */
    private GroupInfo request;
    
    /**
     * Holds any Throwable from that call, which also hides the progress display, so the caller can
     * read it through getException; it stays null when nothing was thrown.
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
     public RemoveGroupWSCommand(GroupInfo request) {
        this.request = request;
     }
     
    /**
     * execute.
     */
     @Override
     public void execute() {
        try {
            LockManager.projectService.unlockProject(request.getName());
            
        } catch (Throwable cause) {
            exception = cause;
            super.setProgressVisible(false);
        } finally {
            super.closeProgressDialog();
        }
    }
}
