/*
 * STAND-IN: the service of the small local collaboration server that replaces the product's server
 * (which cannot be had). Not product code; it keeps users, groups, projects, their checked-in
 * models, locks, permissions and history in memory (models also in the data folder), so that the
 * collaboration client (jomt.server.ServerClient / ProjectServerClient over unnamed.ClientServiceStub)
 * runs for real on this machine.
 */
package stub.collaboration;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.rmi.RemoteException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.activation.DataHandler;
import javax.xml.namespace.QName;

import org.apache.axis.AxisFault;
import org.apache.axis.Message;
import org.apache.axis.MessageContext;
import org.apache.axis.attachments.AttachmentPart;
import org.apache.axis.attachments.ManagedMemoryDataSource;

import JP.co.obnevio.caddies.golf.util.PasswordEncoder;

import unnamed.CheckoutResult;
import unnamed.ClientService;
import unnamed.ClientServiceStub;
import unnamed.DBException;
import unnamed.DuplicateGroupFault;
import unnamed.DuplicateProjectException;
import unnamed.DuplicateUserException;
import unnamed.GroupInfo;
import unnamed.HadBeenLockedException;
import unnamed.IllegalAccountException;
import unnamed.IllegalSessionException;
import unnamed.Lock;
import unnamed.LockInfo;
import unnamed.Member;
import unnamed.MemberPermission;
import unnamed.ModelConsistencyException;
import unnamed.ModelHistoryInfo;
import unnamed.ModelInfo;
import unnamed.NoAccountException;
import unnamed.NoGroupFault;
import unnamed.NoHistoryException;
import unnamed.NoMemberException;
import unnamed.NoPackageException;
import unnamed.NoProjectException;
import unnamed.NoSuchLockException;
import unnamed.NoSuchPermissionException;
import unnamed.NoVersionException;
import unnamed.NotEnoughPermissionException;
import unnamed.Permission;
import unnamed.ProjectHistoryInfo;
import unnamed.ProjectInfo;
import unnamed.User;

/**
 * The collaboration service. Sessions are numbered; the client sends its session id as the "sid"
 * parameter of the service URL. Faults are sent with the code (namespace of the service, simple
 * name of the fault class) and the reason "SERVER CODE" that the client reads.
 * <p>
 * Axis 1.4 reads the parameter names of this class from its bytecode, and cannot read the
 * constant pool entries of invokedynamic: this class concatenates no strings with "+".
 */
public class ClientServiceImpl implements ClientService {

    /** Lock types (as getLocks gives them). */
    static final int FULL_LOCK = 1;
    static final int READ_LOCK = 2;

    /** Permission types (as getPermissionInfo gives them). */
    static final int FULL = 1;
    static final int READ = 2;
    static final int READ_AND_COPY = 3;

    static class Account {
        String id;
        String name;
        String password;
        boolean admin;
    }

    static class GroupData {
        String id;
        String name;
        Set users = new LinkedHashSet();
    }

    /** One check-in: who, when, the version it made, the comment and the package ids. */
    static class History {
        String id;
        String user;
        String date;
        int version;
        String comment;
        String[] packages;
    }

    static class Project {
        String id;
        String description;
        byte[] model;
        int version;
        List history = new ArrayList();
        /** package id -> user id holding the lock */
        Map lockOwner = new HashMap();
        /** package id -> lock type */
        Map lockType = new HashMap();
        /** package id -> (member id -> permission type) */
        Map permissions = new HashMap();
        /** package ids known to the project */
        Set packages = new LinkedHashSet();
        /** package id -> version of the project at the last check-in of the package */
        Map packageVersion = new HashMap();
        /** id of the root model of the project's model (the package the project stands for) */
        String rootId = "";
    }

    static class Session {
        long id;
        String user;
        String project;
        boolean admin;
    }

    private static File dataFolder = new File(System.getProperty("java.io.tmpdir"), "collaboration-server");

    private static final Map accounts = new LinkedHashMap();
    private static final Map groups = new LinkedHashMap();
    private static final Map projects = new LinkedHashMap();
    private static final Map sessions = new HashMap();
    private static long nextSession = 1000;

    /**
     * Sets where the checked-in models are written and adds the administrator account; a server
     * starts empty.
     */
    static synchronized void setUp(File folder, String adminId, String adminPassword) {
        dataFolder = folder;
        accounts.clear();
        groups.clear();
        projects.clear();
        sessions.clear();
        Account admin = new Account();
        // The client sends user ids in lower case and passwords encoded (PasswordEncoder).
        admin.id = adminId.toLowerCase();
        admin.name = adminId;
        admin.password = PasswordEncoder.encode(adminPassword);
        admin.admin = true;
        accounts.put(admin.id, admin);
    }

    // ------------------------------------------------------------------ helpers

    private static AxisFault fault(Class type, String code) {
        String name = type.getName().substring(type.getName().lastIndexOf('.') + 1);
        AxisFault f = new AxisFault("SERVER ".concat(code));
        f.setFaultCode(new QName(ClientServiceStub.NAMESPACE, name));
        return f;
    }

    private static long sessionIdOfRequest() {
        MessageContext mc = MessageContext.getCurrentContext();
        Object url = mc == null ? null : mc.getProperty(MessageContext.TRANS_URL);
        if (url == null) {
            return -1;
        }
        String s = url.toString();
        int i = s.indexOf("sid=");
        if (i < 0) {
            return -1;
        }
        int end = i + 4;
        while (end < s.length() && (Character.isDigit(s.charAt(end)) || s.charAt(end) == '-')) {
            end++;
        }
        try {
            return Long.parseLong(s.substring(i + 4, end));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static Session session() throws AxisFault {
        Session s = (Session) sessions.get(Long.valueOf(sessionIdOfRequest()));
        if (s == null) {
            throw fault(IllegalSessionException.class, "NO_SESSION");
        }
        return s;
    }

    private static Account account(String id) throws AxisFault {
        Account a = (Account) accounts.get(id);
        if (a == null) {
            throw fault(NoAccountException.class, "NO_ACCOUNT");
        }
        return a;
    }

    private static Project project(String id) throws AxisFault {
        Project p = (Project) projects.get(id);
        if (p == null) {
            throw fault(NoProjectException.class, "NO_PROJECT");
        }
        return p;
    }

    private static void requireAdmin() throws AxisFault {
        if (!session().admin) {
            throw fault(NotEnoughPermissionException.class, "NOT_ENOUGH_PERMISSION");
        }
    }

    private static String now() {
        return new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date());
    }

    private static byte[] requestAttachment() throws AxisFault {
        MessageContext mc = MessageContext.getCurrentContext();
        Message request = mc.getRequestMessage();
        Iterator it = request.getAttachments();
        if (!it.hasNext()) {
            return null;
        }
        AttachmentPart part = (AttachmentPart) it.next();
        try {
            InputStream in = part.getDataHandler().getInputStream();
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
                return out.toByteArray();
            } finally {
                in.close();
            }
        } catch (Exception e) {
            throw AxisFault.makeFault(e);
        }
    }

    private static void respondAttachment(byte[] data) throws AxisFault {
        MessageContext mc = MessageContext.getCurrentContext();
        Message response = mc.getResponseMessage();
        if (response == null) {
            response = new Message("");
            mc.setResponseMessage(response);
        }
        try {
            ManagedMemoryDataSource source = new ManagedMemoryDataSource(
                    new java.io.ByteArrayInputStream(data), 16 * 1024, "application/octet-stream", true);
            response.addAttachmentPart(new AttachmentPart(new DataHandler(source)));
        } catch (IOException e) {
            throw AxisFault.makeFault(e);
        }
    }

    private static void save(Project p) throws AxisFault {
        File folder = new File(dataFolder, p.id);
        if (!folder.isDirectory() && !folder.mkdirs()) {
            throw fault(DBException.class, "CANNOT_WRITE");
        }
        try {
            FileOutputStream out = new FileOutputStream(new File(folder, new StringBuilder("v").append(p.version).append(".asta").toString()));
            try {
                out.write(p.model);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            throw fault(DBException.class, "CANNOT_WRITE");
        }
    }

    private static ModelInfo modelInfo(Project p, String packageId) {
        ModelInfo info = new ModelInfo();
        String name = packageName(p, packageId);
        Beans.set(info, "id", packageId);
        Beans.set(info, "key", packageId);
        Beans.set(info, "name", name);
        Beans.set(info, "fullName", name);
        Beans.set(info, "displayName", name);
        Beans.set(info, "projectName", p.id);
        String owner = (String) p.lockOwner.get(packageId);
        if (owner != null) {
            LockInfo lock = new LockInfo();
            lock.setUserId(owner);
            lock.setLockType(((Integer) p.lockType.get(packageId)).intValue());
            Beans.set(info, "lockInfo", lock);
        }
        Map perms = (Map) p.permissions.get(packageId);
        List list = new ArrayList();
        if (perms != null) {
            for (Iterator it = perms.entrySet().iterator(); it.hasNext();) {
                Map.Entry e = (Map.Entry) it.next();
                MemberPermission mp = new MemberPermission();
                Beans.set(mp, "memberId", e.getKey());
                Beans.set(mp, "type", e.getValue());
                list.add(mp);
            }
        }
        Beans.set(info, "memberPermissions", list.toArray(new MemberPermission[list.size()]));
        return info;
    }

    private static Project sessionProject() throws AxisFault {
        return project(session().project);
    }

    // ------------------------------------------------------------------ login

    @Override
    public synchronized long addEntry(String userId, String password, String projectId, String locale, String db)
            throws RemoteException {
        Account a = account(userId);
        if (a.password == null || !a.password.equals(password)) {
            throw fault(IllegalAccountException.class, "ILLEGAL_ACCOUNT");
        }
        if (projectId != null && projectId.length() > 0) {
            project(projectId);
        }
        Session s = new Session();
        s.id = nextSession++;
        s.user = userId;
        s.project = projectId;
        s.admin = a.admin;
        sessions.put(Long.valueOf(s.id), s);
        return s.id;
    }

    @Override
    public synchronized long adminLogin(String userId, String password, String date, String ipAddress)
            throws RemoteException {
        Account a = account(userId);
        if (a.password == null || !a.password.equals(password)) {
            throw fault(IllegalAccountException.class, "ILLEGAL_ACCOUNT");
        }
        if (!a.admin) {
            throw fault(NotEnoughPermissionException.class, "NOT_ENOUGH_PERMISSION");
        }
        Session s = new Session();
        s.id = nextSession++;
        s.user = userId;
        s.admin = true;
        sessions.put(Long.valueOf(s.id), s);
        return s.id;
    }

    @Override
    public synchronized void logout() throws RemoteException {
        sessions.remove(Long.valueOf(session().id));
    }

    @Override
    public synchronized void resetSessions() throws RemoteException {
        // Closes the session of the caller (the admin logout of ProjectServerClient).
        sessions.remove(Long.valueOf(session().id));
    }

    @Override
    public synchronized boolean isUserLogin(String userId) throws RemoteException {
        account(userId);
        for (Iterator it = sessions.values().iterator(); it.hasNext();) {
            if (((Session) it.next()).user.equals(userId)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public synchronized boolean isProjectLogin(String projectId) throws RemoteException {
        project(projectId);
        for (Iterator it = sessions.values().iterator(); it.hasNext();) {
            if (projectId.equals(((Session) it.next()).project)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public synchronized boolean repealLogin(String userId) throws RemoteException {
        account(userId);
        boolean removed = false;
        for (Iterator it = sessions.values().iterator(); it.hasNext();) {
            if (((Session) it.next()).user.equals(userId)) {
                it.remove();
                removed = true;
            }
        }
        return removed;
    }

    // ------------------------------------------------------------------ users and groups

    @Override
    public synchronized User[] getUsers() throws RemoteException {
        List list = new ArrayList();
        for (Iterator it = accounts.values().iterator(); it.hasNext();) {
            Account a = (Account) it.next();
            User u = new User();
            Beans.set(u, "id", a.id);
            Beans.set(u, "name", a.name);
            // the client reads the login id of a user as name2
            Beans.set(u, "name2", a.id);
            list.add(u);
        }
        return (User[]) list.toArray(new User[list.size()]);
    }

    /**
     * In the session of a project: the names of the project's packages, as the check-out of the
     * client reads them (ImportXMIWSCommand: names from listUsers, ids from listGroups, by index).
     * The server lists the root model of the project, named as the project, and the packages
     * under it by their full names ("shop::P"): the client maps the names to its own by their
     * prefix (the project name to the name of its root model). Otherwise the users.
     */
    @Override
    public synchronized String[] listUsers() throws RemoteException {
        Session s = session();
        if (s.project != null && projects.containsKey(s.project)) {
            Project p = project(s.project);
            return (String[]) ModelXmi.packages(p.model, p.id).values().toArray(new String[0]);
        }
        return (String[]) accounts.keySet().toArray(new String[0]);
    }

    /**
     * In the session of a project: the ids of the project's packages (see listUsers), the id of the
     * root model of the checked-in model. Otherwise the groups.
     */
    @Override
    public synchronized String[] listGroups() throws RemoteException {
        Session s = session();
        if (s.project != null && projects.containsKey(s.project)) {
            Project p = project(s.project);
            return (String[]) ModelXmi.packages(p.model, p.id).keySet().toArray(new String[0]);
        }
        return (String[]) groups.keySet().toArray(new String[0]);
    }

    /** The name under which the client knows the package: the root model is the project. */
    private static String packageName(Project p, String packageId) {
        String name = (String) ModelXmi.packages(p.model, p.id).get(packageId);
        if (name != null) {
            return name;
        }
        return packageId.equals(p.rootId) ? p.id : packageId;
    }

    /** The package of the name the client sends (the project name for the root model), or null. */
    private static String packageId(Project p, String name) {
        if (p.id.equals(name)) {
            return p.rootId;
        }
        for (Iterator it = ModelXmi.packages(p.model, p.id).entrySet().iterator(); it.hasNext();) {
            Map.Entry e = (Map.Entry) it.next();
            if (name.equals(e.getValue())) {
                return (String) e.getKey();
            }
        }
        return p.packages.contains(name) ? name : null;
    }

    /**
     * The permission of the user on the package: FULL where nobody set permissions, else the
     * permission given to the user or the best given to one of the user's groups, 0 for none.
     */
    private static int permission(Project p, String packageId, String userId) {
        Map perms = (Map) p.permissions.get(packageId);
        if (perms == null || perms.isEmpty()) {
            return FULL;
        }
        if (perms.containsKey(userId)) {
            return ((Integer) perms.get(userId)).intValue();
        }
        int best = 0;
        for (Iterator it = groups.values().iterator(); it.hasNext();) {
            GroupData g = (GroupData) it.next();
            Integer type = (Integer) perms.get(g.id);
            if (type != null && g.users.contains(userId) && (best == 0 || type.intValue() < best)) {
                best = type.intValue();
            }
        }
        return best;
    }

    @Override
    public synchronized void addUser(String requestId, String userId, String password, String[] groupNames)
            throws RemoteException {
        // As ProjectServerClient.setMembers sends it: a request id, the login id, the encoded
        // password and the groups of the new user.
        if (accounts.containsKey(userId)) {
            throw fault(DuplicateUserException.class, "DUPLICATE_USER");
        }
        checkGroups(groupNames);
        Account a = new Account();
        a.id = userId;
        a.name = userId;
        a.password = password;
        accounts.put(userId, a);
        setGroupsOf(userId, groupNames);
    }

    private void checkGroups(String[] groupNames) throws AxisFault {
        for (int i = 0; groupNames != null && i < groupNames.length; i++) {
            if (!groups.containsKey(groupNames[i])) {
                throw fault(NoGroupFault.class, "NO_GROUP");
            }
        }
    }

    /** Makes the user a member of exactly the given groups. */
    private void setGroupsOf(String userId, String[] groupNames) {
        List names = groupNames == null ? new ArrayList() : java.util.Arrays.asList(groupNames);
        for (Iterator it = groups.values().iterator(); it.hasNext();) {
            GroupData g = (GroupData) it.next();
            if (names.contains(g.id)) {
                g.users.add(userId);
            } else {
                g.users.remove(userId);
            }
        }
    }

    @Override
    public synchronized void removeUser(String userId) throws RemoteException {
        account(userId);
        accounts.remove(userId);
        for (Iterator it = groups.values().iterator(); it.hasNext();) {
            ((GroupData) it.next()).users.remove(userId);
        }
    }

    @Override
    public synchronized void changeUser(String userId, String userName, String password, String[] groupNames)
            throws RemoteException {
        // The login id of the user, the (new) user name, the encoded password and the groups of
        // the user.
        Account a = account(userId);
        checkGroups(groupNames);
        if (userName != null && userName.length() > 0) {
            a.name = userName;
        }
        if (password != null && password.length() > 0) {
            a.password = password;
        }
        setGroupsOf(userId, groupNames);
    }

    private void checkUsers(String[] userIds) throws AxisFault {
        if (userIds != null) {
            for (int i = 0; i < userIds.length; i++) {
                account(userIds[i]);
            }
        }
    }

    @Override
    public synchronized void addGroup(String requestId, String groupName, String[] userIds) throws RemoteException {
        // As ProjectServerClient.assignMembers sends it: a request id, the name of the group and
        // its members. A group is known by its name (the client removes it by name).
        if (groups.containsKey(groupName)) {
            throw fault(DuplicateGroupFault.class, "DUPLICATE_GROUP");
        }
        checkUsers(userIds);
        GroupData g = new GroupData();
        g.id = groupName;
        g.name = groupName;
        if (userIds != null) {
            for (int i = 0; i < userIds.length; i++) {
                g.users.add(userIds[i]);
            }
        }
        groups.put(groupName, g);
    }

    @Override
    public synchronized void removeGroup(String groupId) throws RemoteException {
        if (groups.remove(groupId) == null) {
            throw fault(NoGroupFault.class, "NO_GROUP");
        }
    }

    @Override
    public synchronized void changeGroup(String groupId, String groupName, String[] userIds) throws RemoteException {
        GroupData g = (GroupData) groups.get(groupId);
        if (g == null) {
            throw fault(NoGroupFault.class, "NO_GROUP");
        }
        checkUsers(userIds);
        if (groupName != null && groupName.length() > 0 && !groupName.equals(groupId)) {
            if (groups.containsKey(groupName)) {
                throw fault(DuplicateGroupFault.class, "DUPLICATE_GROUP");
            }
            groups.remove(groupId);
            g.id = groupName;
            groups.put(groupName, g);
        }
        g.name = g.id;
        g.users.clear();
        if (userIds != null) {
            for (int i = 0; i < userIds.length; i++) {
                g.users.add(userIds[i]);
            }
        }
    }

    @Override
    public synchronized GroupInfo[] getGroups() throws RemoteException {
        List list = new ArrayList();
        for (Iterator it = groups.values().iterator(); it.hasNext();) {
            GroupData g = (GroupData) it.next();
            GroupInfo group = new GroupInfo();
            Beans.set(group, "id", g.id);
            Beans.set(group, "name", g.name);
            Beans.set(group, "users", g.users.toArray(new String[0]));
            list.add(group);
        }
        return (GroupInfo[]) list.toArray(new GroupInfo[list.size()]);
    }

    @Override
    public synchronized String[] getSubjects(String userId) throws RemoteException {
        if (userId == null || userId.length() == 0) {
            return new String[0]; // a user still to be added (the new user dialog) is in no group
        }
        account(userId);
        List list = new ArrayList();
        for (Iterator it = groups.values().iterator(); it.hasNext();) {
            GroupData g = (GroupData) it.next();
            if (g.users.contains(userId)) {
                list.add(g.id);
            }
        }
        return (String[]) list.toArray(new String[list.size()]);
    }

    @Override
    public synchronized Member getMember(String userId) throws RemoteException {
        Member m = new Member();
        Account a = (Account) accounts.get(userId);
        GroupData g = (GroupData) groups.get(userId);
        if (a != null) {
            Beans.set(m, "id", a.id);
            Beans.set(m, "name", a.name);
        } else if (g != null) {
            Beans.set(m, "id", g.id);
            Beans.set(m, "name", g.name);
        } else {
            throw fault(NoMemberException.class, "NO_MEMBER");
        }
        return m;
    }

    /**
     * The names of the projects on the server: the client lists them with this call
     * (ProjectServerClient.getProjectNames, the project list of the administrator's dialog).
     */
    @Override
    public synchronized String[] listRoles() throws RemoteException {
        return (String[]) projects.keySet().toArray(new String[projects.size()]);
    }

    // ------------------------------------------------------------------ projects

    @Override
    public synchronized void addProject(String projectId, String description) throws RemoteException {
        if (projects.containsKey(projectId)) {
            throw fault(DuplicateProjectException.class, "DUPLICATE_PROJECT");
        }
        Project p = new Project();
        p.id = projectId;
        p.description = description;
        // The first model of the project (the XMI of AddNewProjectWSCommand) comes as an
        // attachment.
        // The client set every package of it to version 1.
        byte[] model = requestAttachment();
        if (model != null) {
            p.model = model;
            p.version = 1;
            p.rootId = ModelXmi.rootId(model);
            for (Iterator it = ModelXmi.packages(model, projectId).keySet().iterator(); it.hasNext();) {
                String id = (String) it.next();
                p.packages.add(id);
                p.packageVersion.put(id, Integer.valueOf(1));
            }
            save(p);
        }
        projects.put(projectId, p);
    }

    @Override
    public synchronized void removeProject(String projectId) throws RemoteException {
        project(projectId);
        projects.remove(projectId);
    }

    @Override
    public synchronized ProjectInfo[] getProjectInfoWithCertificateUser(String userId, String password)
            throws RemoteException {
        Account a = account(userId);
        if (a.password == null || !a.password.equals(password)) {
            throw fault(IllegalAccountException.class, "ILLEGAL_ACCOUNT");
        }
        List list = new ArrayList();
        for (Iterator it = projects.values().iterator(); it.hasNext();) {
            Project p = (Project) it.next();
            ProjectInfo info = new ProjectInfo();
            info.setName(p.id);
            list.add(info);
        }
        return (ProjectInfo[]) list.toArray(new ProjectInfo[list.size()]);
    }

    @Override
    public synchronized ProjectInfo getUser(String userId) throws RemoteException {
        // the project of the name (ProjectServerClient.getProject: the administrator's project tab)
        ProjectInfo info = new ProjectInfo();
        info.setName(project(userId).id);
        return info;
    }

    @Override
    public synchronized String[] getMembers(String userId) throws RemoteException {
        // The locked package ids of the session's project: those of the user first, then null,
        // then those of the others (the client reads the first part up to the null, the second
        // from the end back to the null). An id that is no user stands for the session's user.
        Session s = session();
        Project p = project(s.project);
        String user = userId != null && accounts.containsKey(userId) ? userId : s.user;
        List own = new ArrayList();
        List others = new ArrayList();
        for (Iterator it = p.lockOwner.entrySet().iterator(); it.hasNext();) {
            Map.Entry e = (Map.Entry) it.next();
            if (user.equals(e.getValue())) {
                own.add(e.getKey());
            } else {
                others.add(e.getKey());
            }
        }
        List all = new ArrayList(own);
        all.add(null);
        all.addAll(others);
        return (String[]) all.toArray(new String[all.size()]);
    }

    @Override
    public synchronized ModelInfo[] getAccounts(String projectId) throws RemoteException {
        Project p = project(projectId);
        List list = new ArrayList();
        for (Iterator it = p.packages.iterator(); it.hasNext();) {
            list.add(modelInfo(p, (String) it.next()));
        }
        return (ModelInfo[]) list.toArray(new ModelInfo[list.size()]);
    }

    @Override
    public synchronized ModelInfo[] getAccountsByIds(String[] packageIds) throws RemoteException {
        Project p = sessionProject();
        List list = new ArrayList();
        for (int i = 0; packageIds != null && i < packageIds.length; i++) {
            list.add(modelInfo(p, packageIds[i]));
        }
        return (ModelInfo[]) list.toArray(new ModelInfo[list.size()]);
    }

    @Override
    public synchronized ModelInfo[] getLinks(String userId) throws RemoteException {
        // The packages the user has locked in the session's project (ServerClient.releaseLocks
        // asks for those of the logged-in user before the logout).
        Project p = sessionProject();
        List list = new ArrayList();
        for (Iterator it = p.lockOwner.entrySet().iterator(); it.hasNext();) {
            Map.Entry e = (Map.Entry) it.next();
            if (e.getValue().equals(userId)) {
                list.add(modelInfo(p, (String) e.getKey()));
            }
        }
        return (ModelInfo[]) list.toArray(new ModelInfo[list.size()]);
    }

    @Override
    public synchronized Permission[] getPermissionInfo() throws RemoteException {
        return new Permission[] { new Permission("Full", FULL), new Permission("Read", READ),
                new Permission("Read and Copy", READ_AND_COPY) };
    }

    @Override
    public synchronized void changeMemberPermission(String packageId, String[] models, String[][] userPermissionJoins,
            int[][] types) throws RemoteException {
        // As ProjectServerClient.saveProject sends it (the administrator's session): the project,
        // the keys of its packages (null for the project itself, its root model) and per package
        // the members and their permission types.
        Project p = project(packageId);
        if (models == null) {
            throw fault(NoPackageException.class, "NO_PACKAGE");
        }
        models = models.clone();
        for (int i = 0; i < models.length; i++) {
            if (models[i] == null) {
                models[i] = p.rootId;
            }
        }
        for (int i = 0; i < models.length; i++) {
            Map perms = new LinkedHashMap();
            for (int j = 0; userPermissionJoins != null && i < userPermissionJoins.length
                    && j < userPermissionJoins[i].length; j++) {
                int type = types[i][j];
                if (type != FULL && type != READ && type != READ_AND_COPY) {
                    throw fault(NoSuchPermissionException.class, "NO_PERMISSION");
                }
                getMember(userPermissionJoins[i][j]);
                perms.put(userPermissionJoins[i][j], Integer.valueOf(type));
            }
            p.permissions.put(models[i], perms);
            p.packages.add(models[i]);
        }
    }

    // ------------------------------------------------------------------ locks

    @Override
    public synchronized Lock[] getLocks() throws RemoteException {
        return new Lock[] { new Lock("Full Lock", FULL_LOCK), new Lock("Read Lock", READ_LOCK) };
    }

    @Override
    public synchronized boolean isLocked(String projectId) throws RemoteException {
        // The client asks this before login (ProjectServerClient.hasProject): whether the server
        // holds the project.
        return projects.containsKey(projectId);
    }

    @Override
    public synchronized int[] getIds(String[] packageIds) throws RemoteException {
        // The server versions of the packages (-1 for a package never checked in).
        Project p = sessionProject();
        int[] versions = new int[packageIds == null ? 0 : packageIds.length];
        for (int i = 0; i < versions.length; i++) {
            Integer version = (Integer) p.packageVersion.get(packageIds[i]);
            versions[i] = version == null ? -1 : version.intValue();
        }
        return versions;
    }

    @Override
    public synchronized void changeModelLockAll(boolean force, String[] packageIds, int[] lockTypes)
            throws RemoteException {
        // As ServerClient.lock sends it: the package keys and per key the lock type to set, -1 to
        // release the lock. Nothing changes when a package is locked by another user (the fault
        // reason lists those keys, each followed by a space) or when the user may not change
        // the package.
        Session s = session();
        Project p = project(s.project);
        StringBuilder lockedByOthers = new StringBuilder();
        StringBuilder notPermitted = new StringBuilder();
        for (int i = 0; packageIds != null && i < packageIds.length; i++) {
            String owner = (String) p.lockOwner.get(packageIds[i]);
            int type = lockTypes != null && i < lockTypes.length ? lockTypes[i] : -1;
            if (type != -1 && type != FULL_LOCK && type != READ_LOCK) {
                throw fault(NoSuchLockException.class, "NO_LOCK");
            }
            if (owner != null && !owner.equals(s.user) && !s.admin) {
                lockedByOthers.append(packageIds[i]).append(' ');
            } else if (type != -1 && permission(p, packageIds[i], s.user) != FULL) {
                notPermitted.append(packageIds[i]).append(' ');
            }
        }
        if (lockedByOthers.length() > 0) {
            throw fault(HadBeenLockedException.class, lockedByOthers.toString());
        }
        if (notPermitted.length() > 0) {
            throw fault(NotEnoughPermissionException.class, notPermitted.toString());
        }
        for (int i = 0; packageIds != null && i < packageIds.length; i++) {
            int type = lockTypes != null && i < lockTypes.length ? lockTypes[i] : -1;
            if (type == -1) {
                p.lockOwner.remove(packageIds[i]);
                p.lockType.remove(packageIds[i]);
            } else {
                p.lockOwner.put(packageIds[i], s.user);
                p.lockType.put(packageIds[i], Integer.valueOf(type));
                p.packages.add(packageIds[i]);
            }
        }
    }

    // ------------------------------------------------------------------ check out and in

    @Override
    public synchronized CheckoutResult checkOut(String[] paths, int[] linkTypes, int[] versions, boolean ignorePackages)
            throws RemoteException {
        // As ImportXMIWSCommand sends it: the names of the packages (see listUsers). The answer
        // is the project's model (attached); the result names the packages that another user has
        // locked (checked out all the same, the user is told) and those the user may not read
        // (left out of the client's merge).
        Session s = session();
        Project p = project(s.project);
        if (p.model == null) {
            throw fault(NoVersionException.class, "NO_VERSION");
        }
        List locked = new ArrayList();
        List denied = new ArrayList();
        for (int i = 0; paths != null && i < paths.length; i++) {
            String id = packageId(p, paths[i]);
            if (id == null) {
                throw fault(NoPackageException.class, "NO_PACKAGE");
            }
            String owner = (String) p.lockOwner.get(id);
            if (owner != null && !owner.equals(s.user)) {
                locked.add(paths[i]);
            }
            if (permission(p, id, s.user) == 0) {
                denied.add(paths[i]);
            }
        }
        CheckoutResult result = new CheckoutResult();
        result.setLockedPackages((String[]) locked.toArray(new String[locked.size()]));
        result.setDeniedPackages((String[]) denied.toArray(new String[denied.size()]));
        respondAttachment(p.model);
        return result;
    }

    @Override
    public synchronized void checkIn(String[] packageIds, int[] versions, String comment) throws RemoteException {
        // As ExportXMIForPackageCommand.checkIn sends it: the ids of the packages, the versions
        // they were checked out with, the comment, and the XMI of the packages (attached).
        // Refused, with nothing changed: packages the user holds no lock on (the client offers to
        // check in the others; the fault lists their names, one a line after the first),
        // packages the user may not change, and packages checked in by someone else since the
        // user's version ("versionConflict:" and the names).
        Session s = session();
        Project p = project(s.project);
        int n = packageIds == null ? 0 : packageIds.length;
        StringBuilder locked = new StringBuilder();
        StringBuilder conflicts = new StringBuilder();
        for (int i = 0; i < n; i++) {
            String owner = (String) p.lockOwner.get(packageIds[i]);
            if (!s.user.equals(owner)) {
                locked.append('\n').append(packageName(p, packageIds[i]));
            }
            if (permission(p, packageIds[i], s.user) != FULL) {
                throw fault(NotEnoughPermissionException.class, "NOT_ENOUGH_PERMISSION");
            }
            Integer current = (Integer) p.packageVersion.get(packageIds[i]);
            if (current != null && versions != null && i < versions.length && versions[i] < current.intValue()) {
                conflicts.append(packageName(p, packageIds[i])).append(' ');
            }
        }
        if (locked.length() > 0) {
            throw fault(HadBeenLockedException.class, locked.append('\n').insert(0, "LOCKED").toString());
        }
        if (conflicts.length() > 0) {
            throw fault(ModelConsistencyException.class, conflicts.insert(0, "versionConflict:").toString().trim());
        }
        byte[] model = requestAttachment();
        if (model == null) {
            throw fault(ModelConsistencyException.class, "NO_MODEL");
        }
        List ids = packageIds == null ? new ArrayList() : java.util.Arrays.asList(packageIds);
        try {
            p.model = ModelXmi.merge(p.model, model, ids, p.version + 1);
        } catch (IllegalArgumentException e) {
            throw fault(DBException.class, "PRE_READ");
        }
        p.version++;
        save(p);
        History h = new History();
        h.id = String.valueOf(p.history.size() + 1);
        h.user = s.user;
        h.date = now();
        h.version = p.version;
        h.comment = comment;
        h.packages = (String[]) ids.toArray(new String[ids.size()]);
        p.history.add(h);
        for (int i = 0; i < h.packages.length; i++) {
            p.packages.add(h.packages[i]);
            p.packageVersion.put(h.packages[i], Integer.valueOf(p.version));
        }
    }

    // ------------------------------------------------------------------ history

    @Override
    public synchronized void refresh() throws RemoteException {
        // The backup of the admin: the current model of every project is copied to the backup
        // folder of the data folder.
        requireAdmin();
        File folder = new File(dataFolder, "backup");
        if (!folder.isDirectory() && !folder.mkdirs()) {
            throw fault(DBException.class, "CANNOT_WRITE");
        }
        for (Iterator it = projects.values().iterator(); it.hasNext();) {
            Project p = (Project) it.next();
            if (p.model == null) {
                continue;
            }
            try {
                FileOutputStream out = new FileOutputStream(new File(folder, p.id.concat(".asta")));
                try {
                    out.write(p.model);
                } finally {
                    out.close();
                }
            } catch (IOException e) {
                throw fault(DBException.class, "CANNOT_WRITE");
            }
        }
    }

    @Override
    public synchronized int countEntries(String projectId) throws RemoteException {
        Project p = project(projectId);
        if (p.history.isEmpty()) {
            throw fault(NoHistoryException.class, "NO_HISTORY");
        }
        return p.history.size();
    }

    @Override
    public synchronized ProjectHistoryInfo[] getProjectHistoryInfos(String projectId, String user, String date,
            int first, int last) throws RemoteException {
        // As ServerClient.searchHistory sends it: the project, a user and a date to select by
        // ("-" for any), and the range of entries (both ends counted, from the oldest).
        Project p = project(projectId);
        if (p.history.isEmpty()) {
            throw fault(NoHistoryException.class, "NO_HISTORY");
        }
        List list = new ArrayList();
        for (int i = Math.max(0, first); i <= last && i < p.history.size(); i++) {
            History h = (History) p.history.get(i);
            if (user != null && !"-".equals(user) && user.length() > 0 && !user.equals(h.user)) {
                continue;
            }
            if (date != null && !"-".equals(date) && date.length() > 0 && !h.date.startsWith(date)) {
                continue;
            }
            ProjectHistoryInfo info = new ProjectHistoryInfo();
            info.setUniqueID(h.id);
            info.setDate(h.date);
            info.setDescription(h.comment);
            list.add(info);
        }
        return (ProjectHistoryInfo[]) list.toArray(new ProjectHistoryInfo[list.size()]);
    }

    @Override
    public synchronized ModelHistoryInfo[] getModelHistoryInfoFromPackageModelIds(String[] packageNames,
            String entryId) throws RemoteException {
        // As ServerClient.queryItems sends it: the history names of packages and the id of a
        // check-in (ProjectHistoryInfo.uniqueID). The packages of that check-in among them; the
        // root model of the project answers to the name of any package (the client names it
        // after its file).
        Project p = sessionProject();
        List names = packageNames == null ? new ArrayList() : java.util.Arrays.asList(packageNames);
        List list = new ArrayList();
        for (Iterator it = p.history.iterator(); it.hasNext();) {
            History h = (History) it.next();
            if (!h.id.equals(entryId)) {
                continue;
            }
            for (int i = 0; i < h.packages.length; i++) {
                String name = packageName(p, h.packages[i]);
                String below = name.substring(name.startsWith(p.id.concat("::")) ? p.id.length() + 2 : 0); // as getFullNameForHistory: without the root
                if (names.contains(name) || names.contains(below) || names.contains(h.packages[i])
                        || (h.packages[i].equals(p.rootId) && !names.isEmpty())) {
                    ModelHistoryInfo info = new ModelHistoryInfo();
                    Beans.set(info, "date", h.date);
                    Beans.set(info, "modelId", h.packages[i]);
                    Beans.set(info, "modelName", name);
                    Beans.set(info, "modelVersion", String.valueOf(h.version));
                    Beans.set(info, "userName", h.user);
                    Beans.set(info, "status", "checkin");
                    list.add(info);
                }
            }
        }
        if (list.isEmpty()) {
            throw fault(NoHistoryException.class, "NO_HISTORY");
        }
        return (ModelHistoryInfo[]) list.toArray(new ModelHistoryInfo[list.size()]);
    }
}
