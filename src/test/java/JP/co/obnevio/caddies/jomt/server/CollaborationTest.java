package JP.co.obnevio.caddies.jomt.server;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import JP.co.obnevio.caddies.golf.util.PasswordEncoder;
import JP.co.obnevio.caddies.jomt.ProjectFiles;
import JP.co.obnevio.caddies.jomt.TestApp;
import JP.co.obnevio.caddies.jomt.jcontrol.AddNewProjectWSCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.AdminCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.ClosePrjCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.ClosePrjSeqCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateClassCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreatePackageFromPrjCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.ExportXMIWSCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.LoginAdminWSCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.LoginWSCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.LogoutAdminWSCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.LogoutWSCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.ManageLockCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.OpenPrjCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.OpenPrjWSCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.ProjectHistoryWSCommand;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelAccess;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jutil.ModifyHistoryManager;
import JP.co.obnevio.caddies.jomt.jview.CheckInDialog;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.view.CheckinHistoryPanel;
import JP.co.obnevio.caddies.jomt.view.GroupEditDialog;
import JP.co.obnevio.caddies.jomt.view.HistoryDetailPanel;
import JP.co.obnevio.caddies.jomt.view.PackageAccess;
import JP.co.obnevio.caddies.jomt.view.ProjectLockDialog;
import JP.co.obnevio.caddies.jomt.view.ProjectPermissionDialog;
import JP.co.obnevio.caddies.jomt.view.RemoteModelPackages;
import JP.co.obnevio.caddies.jomt.view.UserProjectManagerDialog;
import JP.co.obnevio.caddies.jomt.view.WorkspaceHistoryDialog;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTree;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import stub.collaboration.CollaborationServer;

import unnamed.AbstractCommand;
import unnamed.IllegalAccountException;
import unnamed.LockInfo;
import unnamed.Member;
import unnamed.MemberPermission;
import unnamed.ModelInfo;
import unnamed.ProjectInfo;

/**
 * The collaboration client against the local stand-in server: the administrator logs in
 * (as a login from the command line does, without the dialog), adds the open project to the
 * server, finds it in the server's project list and logs out; a user logs in to the project (its
 * file opens, connected to the server) and out; a wrong password and a project the server does
 * not have log nobody in. A user checks a change in (a new version, history, the lock kept); a
 * second user's session sees the version and the lock and is refused the check-in.
 */
class CollaborationTest {

    private CollaborationServer server;

    private int port;

    /** The stored project entries of the test (the login finds the first that fits). */
    private final List<String> entries = new ArrayList<>();

    @BeforeEach
    void startServer() throws Exception {
        TestApp.start();
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        server = new CollaborationServer();
        server.start(port, new File(TestApp.tempDir(), "data"), "admin", "secret");
        // the messages of the commands would wait for a click; the test checks what they leave
        MessageDialogs.setSuppressed(true);
    }

    @AfterEach
    void stopServer() throws Exception {
        AppContext.setBatchMode(false);
        server.stop();
        // the project a check-out changed is closed without saving (the next login would ask)
        if (TestApp.project() != null) {
            ClosePrjCommand close = new ClosePrjCommand();
            close.setProject(TestApp.project());
            TestApp.run(close);
        }
        for (String path : entries) {
            AppContext.ResourceLookup.removeProjectEntry(path);
        }
        // a test that failed half-way leaves nobody logged in for the next
        AppContext.lockManager.setServerClient((ServerClient) null);
        AppContext.lockManager.setProjectServerClient(null);
        AppContext.lockManager.connected = false;
        AppContext.application.getMainWindow().setLoginInfo(false, "", "", "", false);
    }

    /** Stores the project entry of a user who worked on "shop" here before (file path without extension). */
    private void storeEntry(String user, String password, String path) {
        AppContext.ResourceLookup.setProjectEntry("localhost", "" + port, "shop", user, password, "false", "true", path);
        entries.add(path);
    }

    /**
     * The administrator logs in and adds the project file to the server as "shop"; the uploaded
     * project stays open, the administrator logged in.
     */
    private void addShop(File file) throws Exception {
        // the project file to add, closed as the administrator's login needs
        ClosePrjCommand close = new ClosePrjCommand();
        close.setProject(TestApp.project());
        TestApp.run(close);

        // as logins from the command line: batch mode, no login dialog
        AppContext.setBatchMode(true);
        LoginAdminWSCommand login = new LoginAdminWSCommand();
        login.setArgumentString("localhost:" + port + ":admin:secret");
        TestApp.run(login);
        assertNotNull(AppContext.lockManager.projectService);

        // what the project management dialog's "add project" runs (AdminCommand.addProject)
        OpenPrjWSCommand open = new OpenPrjWSCommand();
        open.setArgumentString(file.getPath());
        open.setRunInline(true);
        open.setShowErrorDialog(false);
        TestApp.run(open);
        assertEquals("", open.getErrorKey());
        AddNewProjectWSCommand add = new AddNewProjectWSCommand();
        add.setProjectName("shop");
        TestApp.run(add);
        assertNull(add.getError());
    }

    @Test
    void adminAddsAProjectToTheServerAndAUserLogsInToIt() throws Exception {
        File file = ProjectFiles.classProject("Order");
        addShop(file);
        TestApp.run(new ClosePrjSeqCommand());
        assertArrayEquals(new String[] {"shop"}, AppContext.lockManager.projectService.getProjectNames());
        // the project tab's Permission and Locks find it by name (the stand-in gave a user)
        assertEquals("shop", AppContext.lockManager.projectService.getProject("shop").getName());

        TestApp.run(new LogoutAdminWSCommand());
        assertNull(AppContext.lockManager.projectService);

        // a user who worked on the project here before logs in to it: the login finds the stored
        // entry (the file's path without its extension) and opens that file
        String path = file.getPath().substring(0, file.getPath().lastIndexOf('.'));
        Files.copy(file.toPath(), new File(path + Project.FILE_EXTENTION).toPath());
        storeEntry("admin", "secret", path);
        LoginWSCommand user = new LoginWSCommand();
        user.setArgumentString("localhost:" + port + ":admin:secret:shop");
        TestApp.run(user);
        assertTrue(AppContext.lockManager.connected);
        assertEquals(path + Project.FILE_EXTENTION, TestApp.project().doc.getFileName());
        // Logout asks only what it does (answered "No" here): it leaves the project open
        List<String> asked = drive(new LogoutWSCommand());
        assertFalse(asked.get(0).contains("close"), asked.toString());
        LogoutWSCommand logout = new LogoutWSCommand();
        logout.setSilent(true);
        TestApp.run(logout);
        assertNull(AppContext.lockManager.serverClient);
        assertNotNull(TestApp.project());
    }

    /** The file of a stored project entry opens as the server's document: its changes are recorded. */
    @Test
    void theFileOfAStoredEntryOpensRecordingItsChanges() throws Exception {
        File file = ProjectFiles.classProject("Order");
        storeEntry("admin", "secret", file.getPath().substring(0, file.getPath().lastIndexOf('.')));
        ClosePrjCommand close = new ClosePrjCommand();
        close.setProject(TestApp.project());
        TestApp.run(close);
        OpenPrjCommand open = new OpenPrjCommand();
        open.setFile(file);
        open.setShowErrorOnFail(false);
        TestApp.run(open);
        assertNotNull(TestApp.project());
        assertTrue(ModifyHistoryManager.getManager().isRecord());
    }

    @Test
    void refusesAWrongPasswordAndAProjectTheServerDoesNotHave() throws Exception {
        AppContext.setBatchMode(true);
        LoginAdminWSCommand admin = new LoginAdminWSCommand();
        admin.setArgumentString("localhost:" + port + ":admin:wrong");
        TestApp.run(admin);
        assertNull(AppContext.lockManager.projectService);
        // the server's refusal reaches the command as the exception its message is chosen by
        ProjectServerClient client = new ProjectServerClient(ServerClient.buildServiceUrl(false, "localhost", "" + port));
        assertThrows(IllegalAccountException.class,
                () -> client.openSession("admin", PasswordEncoder.encode("wrong"), "6.6", "66"));

        LoginWSCommand user = new LoginWSCommand();
        user.setArgumentString("localhost:" + port + ":admin:secret:nothere");
        TestApp.run(user);
        assertNull(AppContext.lockManager.serverClient);
    }

    /**
     * A user logs in to the project (a package under its root model; the check-out finds nothing
     * newer), locks the project's model, adds a class and checks it in: the server makes version 2
     * and keeps the lock when the user logs out without releasing it. A second user's check-out
     * at login brings the class and version 2 into that user's copy and tells of the lock; its
     * check-in of the locked model is refused.
     */
    @Test
    void aCheckInMakesANewVersionAndItsLockRefusesAnotherUser() throws Exception {
        shopForAdminAndBob();

        assertEquals(List.of(), logIn("admin", "secret"));
        UModel root = ModelAccess.getProjectModel(TestApp.project().doc);
        assertEquals(1, root.getVersion());
        String[] rootId = {root.getId()};
        // what the lock dialog commits for the root model (ProjectLockDialog: ManageLockCommand):
        // its packages get the lock too
        String[] ids = ((List<?>) ModelAccess.getPackages(TestApp.project().doc)).stream()
                .map(p -> ((UPackage) p).getId()).toArray(String[]::new);
        assertEquals(2, ids.length);
        LockInfo fullLock = new LockInfo();
        fullLock.setLockType(AppContext.lockManager.serverClient.listLocks()[0].getType());
        assertTrue(new RemoteModelPackages(TestApp.project().doc).setLocks(
                AppContext.lockManager.serverClient.getLockInfos(ids), new LockInfo[] {fullLock, fullLock}));
        UDiagram diagram = (UDiagram) ModelAccess.getDiagrams(TestApp.project().doc).get(0);
        CreateClassCommand create = new CreateClassCommand();
        create.setPresentation(new ClassifierPresentation());
        create.setDiagram(diagram);
        create.setName("Invoice");
        TestApp.run(create);

        assertEquals(List.of(), drive(new ExportXMIWSCommand()));
        assertEquals(2, root.getVersion());
        // Project History: the check-in picked shows its package, version and user
        assertEquals(List.of("shop 2 admin"), drive(new ProjectHistoryWSCommand()));
        assertEquals(1, AppContext.lockManager.serverClient.getLicenseCount("shop"));
        LogoutWSCommand logout = new LogoutWSCommand();
        logout.setSilent(true);
        assertEquals(List.of(MessageDialogs.formatMessage("app", "release_lock.message")), drive(logout));

        List<String> messages = logIn("bob", "pw");
        assertTrue(messages.contains(MessageDialogs.formatMessage("app", "show_locked_package.message") + "\nshop::Package0\nshop"),
                messages.toString());
        assertNotNull(ModelAccess.findClassifier("Invoice"));
        assertEquals(2, ModelAccess.getProjectModel(TestApp.project().doc).getVersion());
        assertArrayEquals(new int[] {2}, AppContext.lockManager.serverClient.getLockStatuses(rootId));
        // the locked ids of the project as the structure tree shows them: others' after the null
        List<String> members = Arrays.asList(AppContext.lockManager.serverClient.getMembersOf("shop"));
        assertEquals(null, members.get(0));
        assertEquals(Set.of(ids), new HashSet<>(members.subList(1, members.size())));
        messages = drive(new ExportXMIWSCommand());
        assertEquals(1, messages.size());
        assertTrue(messages.get(0).startsWith(
                MessageDialogs.formatMessage("app", "cannot_checkin_and_cannot_do_again.message")), messages.toString());
        assertEquals(1, AppContext.lockManager.serverClient.getLicenseCount("shop"));
        logout = new LogoutWSCommand();
        logout.setSilent(true);
        drive(logout);
        assertNull(AppContext.lockManager.serverClient);
    }

    /**
     * The administrator adds a class project with a package as "shop" (every package at version
     * 1) and the user "bob"; "admin" and "bob" each have a copy of it (folders of their own).
     */
    private void shopForAdminAndBob() throws Exception {
        ProjectFiles.newClassProject("Order");
        EventQueue.invokeAndWait(() -> AppContext.application.getProjectView().getStructureView()
                .select(ModelAccess.getProjectModel(TestApp.project().doc)));
        TestApp.run(new CreatePackageFromPrjCommand());
        File file = new File(TestApp.tempDir(), "Order" + Project.FILE_EXTENTION);
        TestApp.project().doc.saveAs(file.getPath());
        addShop(file);
        String path = new File(TestApp.tempDir(), "shop").getPath();
        File folderB = new File(TestApp.tempDir(), "bob");
        folderB.mkdirs();
        String pathB = new File(folderB, "shop").getPath();
        TestApp.project().doc.saveAs(path + Project.FILE_EXTENTION);
        TestApp.project().doc.saveAs(pathB + Project.FILE_EXTENTION);
        TestApp.run(new ClosePrjSeqCommand());
        AppContext.lockManager.projectService.setMembers("bob", PasswordEncoder.encode("pw"), new String[0]);
        TestApp.run(new LogoutAdminWSCommand());
        storeEntry("admin", "secret", path);
        storeEntry("bob", "pw", pathB);
    }

    /**
     * Locks... sets the lock the user picks (a click or the keyboard) on the project and its
     * package and releases it again; the message tells which.
     */
    @Test
    void theLockDialogSetsAndReleasesTheLockPicked() throws Exception {
        shopForAdminAndBob();
        logIn("admin", "secret");
        String[] rootId = {ModelAccess.getProjectModel(TestApp.project().doc).getId()};
        assertEquals(List.of(MessageDialogs.formatMessage("app", "set_lock.message")), drive(new ManageLockCommand(), "Lock"));
        assertNotNull(AppContext.lockManager.serverClient.getLockInfos(rootId)[0].getLockInfo());
        assertEquals(List.of(MessageDialogs.formatMessage("app", "released_lock.message")), drive(new ManageLockCommand(), "Unlock"));
        assertNull(AppContext.lockManager.serverClient.getLockInfos(rootId)[0].getLockInfo());
        LogoutWSCommand logout = new LogoutWSCommand();
        logout.setSilent(true);
        drive(logout);
    }

    /**
     * Locks...: the lock of "shop::P" set to its sub-packages (answered Yes) releases the lock of
     * "shop::P::C", not that of the sibling "shop::PQ" whose name only begins the same.
     */
    @Test
    void theSubPackageLockLeavesASiblingWhoseNameBeginsTheSame() throws Exception {
        ModelInfo[] infos = new ModelInfo[3];
        String[] names = {"shop::P", "shop::PQ", "shop::P::C"};
        for (int i = 0; i < infos.length; i++) {
            infos[i] = new ModelInfo();
            infos[i].setName(names[i].substring(names[i].lastIndexOf(':') + 1));
            infos[i].setFullName(names[i]);
            infos[i].setLockInfo(i == 0 ? null : new LockInfo());
        }
        infos[1].getLockInfo().setUserId("bob");
        infos[2].getLockInfo().setUserId("bob");
        List<Object> changed = new ArrayList<>();
        PackageAccess access = new PackageAccess() {
            public ModelInfo[] getModelInfos() { return infos; }
            public ProjectInfo getProjectInfo() { return new ProjectInfo(); }
            public boolean isAdmin() { return false; }
            public String getUserName() { return "bob"; }
            public boolean setLocks(Object[] targets, LockInfo[] locks) { return changed.addAll(Arrays.asList(targets)); }
        };
        EventQueue.invokeAndWait(() -> {
            ProjectLockDialog dialog = new ProjectLockDialog(null, access, null);
            dialog.selectTarget("shop::P");
            EventQueue.invokeLater(() -> {
                dialog.actionPerformed(new ActionEvent(dialog, 0, "SUB"));
                dialog.actionPerformed(new ActionEvent(dialog, 0, "OK"));
            });
        });
        for (long end = System.currentTimeMillis() + 20000; changed.isEmpty() && System.currentTimeMillis() < end; Thread.sleep(100)) {
            for (Window w : Window.getWindows()) {
                JOptionPane pane = w.isShowing() ? (JOptionPane) find(w, JOptionPane.class) : null;
                if (pane != null) {
                    EventQueue.invokeLater(() -> pane.setValue(Integer.valueOf(JOptionPane.YES_OPTION)));
                }
            }
        }
        assertEquals(List.of(infos[2]), changed);
    }

    /**
     * Projects, Users and Groups... > Group: a group of two users shows them in Members and in
     * Edit...; OK without a change keeps them on the server.
     */
    @Test
    void aGroupShowsItsMembersAndEditKeepsThem() throws Exception {
        AppContext.setBatchMode(true);
        LoginAdminWSCommand login = new LoginAdminWSCommand();
        login.setArgumentString("localhost:" + port + ":admin:secret");
        TestApp.run(login);
        ProjectServerClient service = AppContext.lockManager.projectService;
        service.setMembers("bob", PasswordEncoder.encode("pw"), new String[0]);
        service.setMembers("carol", PasswordEncoder.encode("pw"), new String[0]);
        service.assignMembers("devs", new String[] {"bob", "carol"});
        assertEquals(List.of("[bob, carol]", "[bob, carol]", MessageDialogs.formatMessage("app", "edit_group.message"), "[bob, carol]"),
                drive(new AdminCommand()));
        assertEquals(Set.of("bob", "carol"), Set.of(service.getServerInfos()[0].getUsers()));
    }

    /**
     * Permission... of a project that still gives a permission to a deleted user: a change and OK
     * tell that the user is not on the server (the dialog closes) instead of failing.
     */
    @Test
    void permissionOfADeletedUserIsReportedOnOk() throws Exception {
        addShop(ProjectFiles.classProject("Order"));
        TestApp.run(new ClosePrjSeqCommand());
        ProjectServerClient service = AppContext.lockManager.projectService;
        ProjectInfo shop = service.getProject("shop");
        service.setMembers("bob", PasswordEncoder.encode("pw"), new String[0]);
        MemberPermission read = new MemberPermission();
        read.setMemberId("bob");
        read.setType(service.getProjectTypes()[1].getType());
        service.saveProject(shop, new Object[] {shop}, new MemberPermission[][] {{read}});
        service.exportProject("bob");
        // what the project page's Edit opens (UserProjectManagerDialog.editProject)
        List<String> messages = drive(new AbstractCommand() {
            @Override
            public void execute() {
                new ProjectPermissionDialog(null, shop, shop).setVisible(true);
            }
        });
        assertEquals(List.of(MessageDialogs.formatMessage("app", "no_such_member_id.message")), messages);
        // OK's message is a window of its own, still open after the dialog closed
        List<String> open = new ArrayList<>();
        for (Window w : Window.getWindows()) {
            JOptionPane pane = w.isShowing() ? (JOptionPane) find(w, JOptionPane.class) : null;
            if (pane != null) {
                open.add(String.valueOf(pane.getMessage()));
                EventQueue.invokeAndWait(w::dispose);
            }
        }
        assertEquals(List.of(MessageDialogs.formatMessage("app", "cannot_set_permission_no_exist.message")), open);
    }

    /**
     * Logs the user in to "shop" as from the command line, then marks the main window logged in
     * as the interactive login does; returns the message boxes shown.
     */
    private List<String> logIn(String user, String password) throws Exception {
        LoginWSCommand login = new LoginWSCommand();
        login.setArgumentString("localhost:" + port + ":" + user + ":" + password + ":shop");
        List<String> messages = drive(login);
        assertTrue(AppContext.lockManager.connected);
        AppContext.application.getMainWindow().setLoginInfo(true, "localhost:" + port, "shop", user, false);
        return messages;
    }

    private static List<String> drive(AbstractCommand command) throws Exception {
        return drive(command, null);
    }

    /**
     * Runs the server command on the event thread as the menus do; while its progress dialog is
     * up, presses OK in the check-in dialog, picks the lock (its radio's text) for every target
     * of the lock dialog and presses OK, picks the newest check-in of the history dialog (its
     * rows, "package version user", are returned) and answers every message box "No" (the texts
     * are returned). A window is answered once, after it has been showing for a while (its modal
     * loop runs).
     */
    private static List<String> drive(AbstractCommand command, String lock) throws Exception {
        MessageDialogs.setSuppressed(false);
        AtomicBoolean done = new AtomicBoolean();
        AtomicReference<Throwable> failure = new AtomicReference<>();
        EventQueue.invokeLater(() -> {
            try {
                command.start();
            } catch (Throwable t) {
                failure.set(t);
            } finally {
                done.set(true);
            }
        });
        List<String> messages = new ArrayList<>();
        Set<Window> seen = new HashSet<>();
        Set<Window> answered = new HashSet<>();
        try {
            for (long end = System.currentTimeMillis() + 60000; !done.get(); Thread.sleep(50)) {
                if (System.currentTimeMillis() > end) {
                    // a hung command must not leave its modal progress dialog to the next tests
                    EventQueue.invokeLater(() -> {
                        for (Window w : Window.getWindows()) {
                            if (w instanceof ProgressDialog) {
                                w.setVisible(false);
                            }
                        }
                    });
                    fail("command did not end " + messages);
                }
                for (Window w : Window.getWindows()) {
                    if (!(w instanceof JDialog) || !w.isShowing() || w instanceof ProgressDialog || seen.add(w) || !answered.add(w)) {
                        continue;
                    }
                    EventQueue.invokeAndWait(() -> {
                        if (w instanceof CheckInDialog) {
                            press(w, "OK");
                            return;
                        }
                        if (w instanceof ProjectLockDialog) {
                            JTree targets = (JTree) find(w, JTree.class);
                            for (int row = 0; row < targets.getRowCount(); row++) {
                                targets.setSelectionRow(row);
                                press(w, lock);
                            }
                            // OK shows its message before it returns
                            EventQueue.invokeLater(() -> press(w, "OK"));
                            return;
                        }
                        if (w instanceof UserProjectManagerDialog) {
                            // the Group page (its first group picked): its members; Edit..., or
                            // Close when the dialog is back after the edit
                            List<Component> lists = findAll(w, JList.class);
                            JList pages = (JList) lists.get(lists.size() - 1);
                            boolean edited = pages.getSelectedIndex() == 1;
                            pages.setSelectedIndex(1);
                            messages.add(names((JList) findAll(w, JList.class).get(1)));
                            EventQueue.invokeLater(() -> press(w, edited ? "CLOSE" : "GROUP_EDIT"));
                            return;
                        }
                        if (w instanceof ProjectPermissionDialog) {
                            // Full checked on the first row, then OK
                            ((JTable) find(w, JTable.class)).setValueAt(Boolean.TRUE, 0, 2);
                            EventQueue.invokeLater(() -> press(w, "OK"));
                            return;
                        }
                        if (w instanceof GroupEditDialog) {
                            messages.add(names((JList) find(w, JList.class)));
                            EventQueue.invokeLater(() -> press(w, "OK"));
                            return;
                        }
                        if (w instanceof WorkspaceHistoryDialog) {
                            JTable entries = ((CheckinHistoryPanel) find(w, CheckinHistoryPanel.class)).getTable();
                            entries.setRowSelectionInterval(entries.getRowCount() - 1, entries.getRowCount() - 1);
                            JTable detail = (JTable) find((Container) find(w, HistoryDetailPanel.class), JTable.class);
                            for (int row = 0; row < detail.getRowCount(); row++) {
                                messages.add(detail.getValueAt(row, 0) + " " + detail.getValueAt(row, 2) + " " + detail.getValueAt(row, 4));
                            }
                            w.dispose();
                            return;
                        }
                        JOptionPane pane = (JOptionPane) find(w, JOptionPane.class);
                        messages.add(pane == null ? w.getClass().getName() : String.valueOf(pane.getMessage()));
                        if (pane != null) {
                            pane.setValue(Integer.valueOf(JOptionPane.NO_OPTION));
                        }
                        w.dispose();
                    });
                }
            }
        } finally {
            MessageDialogs.setSuppressed(true);
        }
        if (failure.get() != null) {
            throw new AssertionError("command failed: " + command.getClass().getName(), failure.get());
        }
        return messages;
    }

    private static void press(Container root, String action) {
        AbstractButton button = (AbstractButton) find(root, AbstractButton.class, action);
        button.doClick();
    }

    private static Component find(Container root, Class<?> type) {
        return find(root, type, null);
    }

    /** The components of the type in the container, depth first. */
    private static List<Component> findAll(Container root, Class<?> type) {
        List<Component> found = new ArrayList<>();
        for (Component c : root.getComponents()) {
            if (type.isInstance(c)) {
                found.add(c);
            }
            if (c instanceof Container) {
                found.addAll(findAll((Container) c, type));
            }
        }
        return found;
    }

    /** The names of the members a list shows, sorted. */
    private static String names(JList list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getModel().getSize(); i++) {
            names.add(((Member) list.getModel().getElementAt(i)).getName());
        }
        names.sort(null);
        return names.toString();
    }

    private static Component find(Container root, Class<?> type, String action) {
        for (Component c : root.getComponents()) {
            if (type.isInstance(c) && (action == null || action.equals(((AbstractButton) c).getActionCommand()))) {
                return c;
            }
            if (c instanceof Container) {
                Component found = find((Container) c, type, action);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
