/*
 * Declares the remote contract a client calls on the server for users, groups, projects, logins,
 * model check-out and check-in, locks, permissions and history. Every method declares
 * RemoteException, NeedReBootFault and DBException besides its own faults, so callers must handle
 * transport, restart and database failures on each call. Eight calls, among them logout, checkOut
 * and checkIn, also declare IllegalSessionException. Instances are handed out by
 * ClientServiceLocator as Axis stubs.
 */
package unnamed;

public interface ClientService extends java.rmi.Remote {
    public User[] getUsers() throws java.rmi.RemoteException, NeedReBootFault, DBException;
    public int[] getIds(String[] userIds) throws java.rmi.RemoteException, NeedReBootFault, DBException, IllegalSessionException;
    /**
     * Returns a long and declares both NoAccountException and IllegalAccountException, so an
     * unknown account and an illegal one arrive as different faults, with
     * NotEnoughPermissionException separate again.
     */
    public long addEntry(String userId, String projectId, String eventId, String log, String comment) throws java.rmi.RemoteException, NeedReBootFault, NoAccountException, IllegalAccountException, NoProjectException, DBException, NotEnoughPermissionException;
    public void logout() throws java.rmi.RemoteException, NeedReBootFault, DBException, IllegalSessionException;
    public String[] listGroups() throws java.rmi.RemoteException, NeedReBootFault, DBException, IllegalSessionException;
    public String[] listUsers() throws java.rmi.RemoteException, NeedReBootFault, DBException, IllegalSessionException;
    /**
     * The ids travel as parallel arrays and processLock as a flag; besides session faults the call
     * can fail with SessionTimeoutException, NoVersionException, NoProjectException or
     * NoPackageException.
     */
    public CheckoutResult checkOut(String[] userIds, int[] modelIds, int[] packageIds, boolean processLock) throws java.rmi.RemoteException, NeedReBootFault, SessionTimeoutException, NoVersionException, NoProjectException, NoPackageException, DBException, IllegalSessionException;
    /**
     * The most fault-heavy call: a check-in can be refused for an existing lock, a version
     * conflict, a model consistency problem, missing permission, or an expired or invalid session,
     * each as its own declared exception.
     */
    public void checkIn(String[] userIds, int[] modelIds, String replaced) throws java.rmi.RemoteException, NeedReBootFault, SessionTimeoutException, HadBeenLockedException, NoProjectException, VersionConflictException, ModelConsistencyException, DBException, NotEnoughPermissionException, IllegalSessionException;
    /**
     * addUser and changeUser share one parameter list; adding can fail with
     * DuplicateUserException, and changing additionally with NoAccountException.
     */
    public void addUser(String userId, String userName, String password, String[] emails) throws java.rmi.RemoteException, NeedReBootFault, DuplicateUserException, NoGroupFault, DBException;
    public void removeUser(String userId) throws java.rmi.RemoteException, NeedReBootFault, NoAccountException, DBException;
    public void changeUser(String userId, String userName, String password, String[] emails) throws java.rmi.RemoteException, NeedReBootFault, DuplicateUserException, NoAccountException, NoGroupFault, DBException;
    public void addGroup(String groupId, String groupName, String[] userIds) throws java.rmi.RemoteException, NeedReBootFault, NoAccountException, DuplicateUserException, DuplicateGroupFault, DBException;
    public void removeGroup(String groupId) throws java.rmi.RemoteException, NeedReBootFault, NoGroupFault, DBException;
    public void changeGroup(String groupId, String groupName, String[] userIds) throws java.rmi.RemoteException, NeedReBootFault, NoAccountException, DuplicateUserException, NoGroupFault, DuplicateGroupFault, DBException;
    public void addProject(String projectId, String description) throws java.rmi.RemoteException, NeedReBootFault, DuplicateProjectException, DBException, IllegalSessionException;
    public void removeProject(String projectId) throws java.rmi.RemoteException, NeedReBootFault, NoProjectException, DBException;
    /**
     * Returns a long and takes the date and IP address as plain strings alongside the credentials.
     */
    public long adminLogin(String userId, String password, String date, String ipAddress) throws java.rmi.RemoteException, NeedReBootFault, NoAccountException, IllegalAccountException, DBException, NotEnoughPermissionException;
    public void resetSessions() throws java.rmi.RemoteException, NeedReBootFault, DBException, IllegalSessionException;
    public boolean isUserLogin(String userId) throws java.rmi.RemoteException, NeedReBootFault, NoAccountException, DBException;
    public boolean isProjectLogin(String projectId) throws java.rmi.RemoteException, NeedReBootFault, NoProjectException, DBException;
    public boolean repealLogin(String userId) throws java.rmi.RemoteException, NeedReBootFault, NoAccountException, DBException;
    public boolean isLocked(String projectId) throws java.rmi.RemoteException, NeedReBootFault, DBException;
    public ProjectInfo[] getProjectInfoWithCertificateUser(String userId, String password) throws java.rmi.RemoteException, NeedReBootFault, NoAccountException, IllegalAccountException, NoProjectException, DBException;
    public String[] listRoles() throws java.rmi.RemoteException, NeedReBootFault, DBException;
    public ProjectInfo getUser(String userId) throws java.rmi.RemoteException, NeedReBootFault, NoProjectException, DBException;
    public GroupInfo[] getGroups() throws java.rmi.RemoteException, NeedReBootFault, DBException;
    public Permission[] getPermissionInfo() throws java.rmi.RemoteException, NeedReBootFault, DBException;
    public String[] getSubjects(String userId) throws java.rmi.RemoteException, NeedReBootFault, NoAccountException, DBException;
    /**
     * Takes models as a one-dimensional array next to the two-dimensional userPermissionJoins and
     * types arrays, and can fail with NoSuchPermissionException.
     */
    public void changeMemberPermission(String packageId, String[] models, String[][] userPermissionJoins, int[][] types) throws java.rmi.RemoteException, NeedReBootFault, NoMemberException, NoProjectException, NoPackageException, NoSuchPermissionException, DBException;
    public Member getMember(String userId) throws java.rmi.RemoteException, NeedReBootFault, NoMemberException, DBException;
    public ModelInfo[] getAccounts(String projectId) throws java.rmi.RemoteException, NeedReBootFault, NoProjectException, DBException;
    /**
     * One boolean applies to every listed package and model, and both HadBeenLockedException and
     * NoSuchLockException are declared.
     */
    public void changeModelLockAll(boolean lock, String[] packageIds, int[] modelIds) throws java.rmi.RemoteException, NeedReBootFault, HadBeenLockedException, NoSuchLockException, DBException, NotEnoughPermissionException;
    public ModelInfo[] getLinks(String modelId) throws java.rmi.RemoteException, NeedReBootFault, NoAccountException, DBException;
    public Lock[] getLocks() throws java.rmi.RemoteException, NeedReBootFault, DBException;
    public String[] getMembers(String projectId) throws java.rmi.RemoteException, NeedReBootFault, NoProjectException, DBException;
    public ModelInfo[] getAccountsByIds(String[] packageIds) throws java.rmi.RemoteException, NeedReBootFault, DBException;
    public void refresh() throws java.rmi.RemoteException, NeedReBootFault, DBException;
    /**
     * Returns an int count for a query string and, like getProjectHistoryInfos, declares
     * NoHistoryException.
     */
    public int countEntries(String query) throws java.rmi.RemoteException, NoHistoryException, NeedReBootFault, NoProjectException, DBException;
    /**
     * entryIndex and max are integer bounds passed with the query, and order is a string;
     * NoProjectException is declared since a projectId is given.
     */
    public ProjectHistoryInfo[] getProjectHistoryInfos(String query, String projectId, String order, int entryIndex, int max) throws java.rmi.RemoteException, NoHistoryException, NeedReBootFault, NoProjectException, DBException;
    public ModelHistoryInfo[] getModelHistoryInfoFromPackageModelIds(String[] packageModelIds, String order) throws java.rmi.RemoteException, NoHistoryException, NeedReBootFault, DBException;
}
