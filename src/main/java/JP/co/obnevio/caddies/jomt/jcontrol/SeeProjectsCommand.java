/*
 * Queries a project server for projects matching a name and key, then keeps only the projects
 * whose member permissions resolve to a given member, either directly or through a group. execute
 * builds a service URL from the host, user and secure flag, calls findProjects with the key passed
 * through PasswordEncoder.encode, and hands the result to filterProjects. Any throwable execute
 * catches is stored in error instead of being rethrown, and the finally block closes the progress
 * dialog on every path. The fetch helpers each open their own ProjectServerClient; on the remote
 * failures they catch, they show a message dialog and return null. Callers read the outcome
 * through getProjects and getError after execute returns.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.util.PasswordEncoder;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.server.ProjectServerClient;
import JP.co.obnevio.caddies.jomt.server.ServerClient;
import JP.co.obnevio.caddies.jomt.server.ServerLongCommand;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import unnamed.GroupInfo;
import unnamed.Member;
import unnamed.MemberPermission;
import unnamed.ModelInfo;
import unnamed.NeedReBootFault;
import unnamed.NoMemberException;
import unnamed.NoProjectException;
import unnamed.ProjectInfo;


public class SeeProjectsCommand extends ServerLongCommand {

    private String serverHost = null;

    private String serverUser = null;

    private boolean secureConnection = false;

    private String projectName = null;

    private String projectKey = null;

    /**
     * Null unless execute caught a throwable, from the lookup or from filtering.
     */
    private Throwable error = null;

    /**
     * Null before execute, after a failed lookup, and when filterProjects keeps nothing; otherwise
     * a non-empty filtered array.
     */
    private ProjectInfo[] projects = null;

    public Throwable getError() {
        return error;
    }

    public ProjectInfo[] getProjects() {
        return projects;
    }

    public SeeProjectsCommand(String serverHost, String serverUser,
            boolean secureConnection, String projectName,
            String projectKey) {
        this.serverHost = serverHost;
        this.serverUser = serverUser;
        this.secureConnection = secureConnection;
        this.projectName = projectName;
        this.projectKey = projectKey;
    }

    @Override
    public void execute() {
        try {
            String serviceUrl = ServerClient.buildServiceUrl(
                    secureConnection, serverHost, serverUser);
            ProjectServerClient client = new ProjectServerClient(serviceUrl);

            // Cleared first, so a failed lookup leaves getProjects returning null rather than an
            // earlier result.
            projects = null;
            try {
                projects = client.findProjects(
                        projectName, PasswordEncoder.encode(projectKey));
            } catch (Throwable e) {
                // The failure is recorded and the method returns early; the finally block below
                // still closes the progress dialog.
                error = e;
                return;
            }

            // projectName is passed as the member name, so only projects whose permissions resolve
            // to a member with that same name are kept.
            projects = filterProjects(projectName, projects);
        } catch (Throwable e) {
            error = e;
        } finally {
            super.closeProgressDialog();
        }
    }

    // keeps the projects the member can access, directly or through a group
    public ProjectInfo[] filterProjects(String memberName, ProjectInfo[] projects) {
        List list = new ArrayList();

        // Fetched once and reused for every project; when the call failed it is null,
        // findModuleByName then matches nothing, and each permission id is treated as a direct
        // member id.
        GroupInfo[] modules = fetchModules();

        for (int i = 0; i < projects.length; i++) {
            boolean pushed = false;

            ModelInfo[] locks = fetchFolders(projects[i]);
            // Picks the first ModelInfo whose project name equals this project's name; null when
            // none matches or the fetch returned null.
            Object folder = findFolderByName(projects[i].getName(), locks);

            MemberPermission[] mps = null;
            if (folder instanceof ModelInfo) {
                mps = ((ModelInfo) folder).getMemberPermissions();
            } else {
                // A missing folder gives an empty permission array, so the project is dropped
                // without error.
                mps = new MemberPermission[0];
            }

            if (mps != null) {
                for (int j = 0; j < mps.length; j++) {
                    String memberId = mps[j].getMemberId();
                    // A permission id that names a group is expanded to the group's users; any
                    // other id is looked up as a single member. Example: ids ["g1", "u7"] with g1
                    // holding ["u2", "u3"] call fetchMember for u2 and u3, then for u7 only if
                    // neither matched.
                    GroupInfo mi = findModuleByName(memberId, modules);

                    if (mi != null) {
                        String[] users = mi.getUsers();
                        for (int k = 0; k < users.length; k++) {
                            // Each user costs one remote call; a failed lookup returns null and
                            // counts as no match.
                            Member ui = fetchMember(users[k]);
                            if (ui != null
                                    && ui.getName().equals(
                                    memberName)) {
                                pushed = true;
                                // This break leaves only the user loop; the permission loop goes
                                // on, but pushed stays true.
                                break;
                            }
                        }

                    } else {
                        Member ui = fetchMember(memberId);
                        if (ui != null
                                && ui.getName().equals(memberName)) {
                            pushed = true;
                            // A direct match ends the permission loop for this project.
                            break;
                        }
                    }
                }
            }

            if (pushed) {
                list.add(projects[i]);
            }
        }

        // An empty result is returned as null, not as an empty array, so callers must check for
        // null.
        if (list.size() == 0) {
            return null;
        }

        // The target array is sized to the kept projects, so it holds no null entries.
        return (ProjectInfo[]) list.toArray(new ProjectInfo[list.size()]);
    }

    /**
     * Calls getServerInfos and returns its groups, or returns null after showing a dialog for a
     * NeedReBootFault or RemoteException; other exceptions propagate to the caller.
     */
    private GroupInfo[] fetchModules() {
        GroupInfo[] modules = null;

        String serviceUrl = ServerClient.buildServiceUrl(
                secureConnection, serverHost, serverUser);
        ProjectServerClient client = new ProjectServerClient(serviceUrl);
        try {
            modules = client.getServerInfos();
        } catch (NeedReBootFault e) {
            String message = e.getFaultReason();

            // The reason is read as a prefix, a space, then a code: for "X OUT_OF_MEMORY" the text
            // after the first space is "OUT_OF_MEMORY". A reason without a space gets the generic
            // reboot message.
            if (message.indexOf(" ") != -1) {
                message = message.substring(message
                        .indexOf(" ") + 1, message.length());
                if (message.equals("OUT_OF_MEMORY")) {
                    MessageDialogs.showError("app",
                        "server_need_reboot_out_of_memory_error.message");
                } else if (message.equals("NO_LICENCE")) {
                    MessageDialogs.showError("app",
                    "no_server_license.message");
                } else {
                    MessageDialogs.showError("app",
                    "need_reboot.message");
                }
            } else {
                MessageDialogs.showError("app",
                    "need_reboot.message");
            }
        } catch (RemoteException e) {
            String message = e.getMessage();
            // Same prefix rule as above: only the text after the first space is compared with
            // NO_SESSION, and anything else gets the fail-to-connect message.
            if (message.indexOf(" ") != -1) {
                message = message.substring(message
                        .indexOf(" ") + 1, message.length());

                if (message.equals("NO_SESSION")) {
                        MessageDialogs.showMessage("app",
                                        "cannot_connect.message");
                    } else {
                        MessageDialogs.showMessage("app",
                                        "fail_to_connect.message");
                    }
            } else {
                        MessageDialogs.showMessage("app",
                                        "fail_to_connect.message");
            }
        }
        return modules;
    }

    /**
     * Asks the server for the ModelInfo entries of one project; returns null after a dialog when
     * the project is unknown or the remote call fails.
     */
    private ModelInfo[] fetchFolders(ProjectInfo pi) {
        ModelInfo[] locks = null;

        String serviceUrl = ServerClient.buildServiceUrl(
                secureConnection, serverHost, serverUser);
        ProjectServerClient client = new ProjectServerClient(serviceUrl);

        try {
            locks = client.getLocksFor(pi);
        } catch (NoProjectException e) {
            MessageDialogs.showMessage("app", "NO such Project");
        } catch (RemoteException e) {
            String message = e.getMessage();
            if (message.indexOf(" ") != -1) {
                message = message.substring(message
                        .indexOf(" ") + 1, message.length());

                if (message.equals("NO_SESSION")) {
                        MessageDialogs.showMessage("app",
                                        "cannot_connect.message");
                    } else {
                        MessageDialogs.showMessage("app",
                                        "fail_to_connect.message");
                    }
            } else {
                        MessageDialogs.showMessage("app",
                                        "fail_to_connect.message");
            }
        }
        return locks;
    }

    /**
     * Linear search by exact, case-sensitive name; a null array or no match returns null.
     */
    private GroupInfo findModuleByName(String name, GroupInfo[] modules) {
        for (int i = 0; modules != null && i < modules.length; i++) {
            if (modules[i].getName().equals(name)) {
                return modules[i];
            }
        }

        return null;
    }

    /**
     * Resolves a member id through getProjectInfo; returns null after a dialog when the id is
     * unknown or the call fails, which filterProjects treats as no match.
     */
    private Member fetchMember(
            String memberId) {
        Member ui = null;

        String serviceUrl = ServerClient.buildServiceUrl(
                secureConnection, serverHost, serverUser);
        ProjectServerClient client = new ProjectServerClient(serviceUrl);

        try {
            ui = client.getProjectInfo(memberId);
        } catch (NoMemberException e) {
            MessageDialogs.showMessage("app",
                                        "no_such_member_id.message");
        } catch (RemoteException e) {
            String message = e.getMessage();
            if (message.indexOf(" ") != -1) {
                message = message.substring(message
                        .indexOf(" ") + 1, message.length());

                if (message.equals("NO_SESSION")) {
                        MessageDialogs.showMessage("app",
                                        "cannot_connect.message");
                    } else {
                        MessageDialogs.showMessage("app",
                                        "fail_to_connect.message");
                    }
            } else {
                        MessageDialogs.showMessage("app",
                                        "fail_to_connect.message");
            }
        }
        return ui;
    }

    /**
     * Returns the first entry whose project name equals the given name, or null, typed as Object
     * so the caller's instanceof test also handles the null case.
     */
    private Object findFolderByName(
            String projectName,
            ModelInfo[] locks) {
        for (int i = 0; locks != null && i < locks.length; i++) {
            if (locks[i].getProjectName().equals(projectName)) {
                return locks[i];
            }
        }

        return null;
    }

}
