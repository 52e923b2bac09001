package JP.co.obnevio.caddies.jomt.view;

import unnamed.LockInfo;
import unnamed.ModelInfo;
import unnamed.ProjectInfo;

/**
 * Access to the lockable packages of a project, for the lock dialog: the packages with their
 * locks, the project, the user and the saving of changed locks.
 */
public interface PackageAccess {

    /**
     * @return the lockable packages with their current lock information
     */
    ModelInfo[] getModelInfos();

    /**
     * @return the project the packages belong to
     */
    ProjectInfo getProjectInfo();

    /**
     * @return true when the user may change any lock, also the locks of other users
     */
    boolean isAdmin();

    /**
     * @return the name of the user that takes new locks
     */
    String getUserName();

    /**
     * Saves the given locks, index i of locks belonging to index i of targets.
     *
     * @return true when the locks were saved
     */
    boolean setLocks(Object[] targets, LockInfo[] locks);
}
