/*
 * Client side of removing a project on the server. execute passes the request's name to the
 * project service's removeProject call, keeps any Throwable for getException and closes the
 * progress dialog in every case.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jsystem.core.LockManager;
import JP.co.obnevio.caddies.jomt.server.ServerLongCommand;

import unnamed.DBException;
import unnamed.NeedReBootFault;
import unnamed.NoProjectException;
import unnamed.ProjectInfo;

/**
 * プロジェクト削除コマンドのクライアント側クラスです。
 *
 */
public class RemoveProjectCommand extends ServerLongCommand {
    
    /**
     * Stays null on success. Every catch branch only stores the error, so failures of the call
     * reach the caller through getException.
     */
    private Throwable exception;
    
    /** リクエストです。 */
    private ProjectInfo request;
    
    public Throwable getException() {
        return exception;
    }
    
    /**
     * リクエストをセットします。
     *
     * @param request リクエスト
     */
    public void setRequest(ProjectInfo request) {
        // Must be set before execute; with no request, getName throws and the NullPointerException
        // is stored as the error.
        this.request = request;
    }
    
    /**
     * コマンドを実行します。
     */
    @Override
    public void execute() {
        try {
            LockManager.projectService.removeProject(request.getName());
            
        } catch (NoProjectException e) {
            exception = e;
            
        } catch (DBException e) {
            exception = e;
            
        } catch (NeedReBootFault e) {
            exception = e;
            
        } catch (Throwable e) {
            exception = e;
            
        } finally {
            super.closeProgressDialog();
        }
    }
}
