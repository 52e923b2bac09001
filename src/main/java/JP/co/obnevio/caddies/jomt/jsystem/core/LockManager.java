package JP.co.obnevio.caddies.jomt.jsystem.core;

import JP.co.obnevio.caddies.jomt.server.ProjectServerClient;
import JP.co.obnevio.caddies.jomt.server.ServerClient;

/**
 * The connection of the program to the collaboration server: the client of the user's session
 * (locks, users, history), the client of the project service (projects, members), whether the
 * program is connected, and who is logged in. There is one connection for the program, so the
 * members are static; {@code AppContext.lockManager} refers to it.
 */
public class LockManager {

    /** The client of the user's session on the server, or null when not connected. */
    public static ServerClient serverClient;

    /** The client of the server's project service, or null when not connected. */
    public static ProjectServerClient projectService;

    /** True while the program is connected to the server. */
    public static boolean connected = false;

    /** True while the current project is a server document (opened from the server). */
    public static boolean documentMode = false;

    /** True while elements of the current server project are locked for editing by this user. */
    public static boolean locked = false;

    /** True when the current server project was saved under another file name. */
    public static boolean pathChanged = false;

    /** True when the server keeps versions of the models (history). */
    public static boolean versionControlEnabled = false;

    /** Sets the session client; null disconnects. */
    public static synchronized void setServerClient(ServerClient client) {
        serverClient = client;
        connected = client != null;
    }

    /**
     * The user logged in, or null: the user name of the session client (the login command sets
     * it on the client once the user is in).
     */
    public static synchronized String getLoginUser() {
        return serverClient == null ? null : serverClient.getUserName();
    }

    /** Sets the project service client; null forgets it. */
    public static synchronized void setProjectServerClient(ProjectServerClient client) {
        projectService = client;
    }

    /** Whether a document name is one of the projects the server holds. */
    public static synchronized boolean isServerProject(String name) {
        if (projectService == null || name == null) {
            return false;
        }
        try {
            return projectService.hasProject(name);
        } catch (Exception e) {
            return false;
        }
    }
}
