package JP.co.obnevio.caddies.jomt.server;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import JP.co.obnevio.caddies.golf.util.PasswordEncoder;
import JP.co.obnevio.caddies.jomt.ProjectFiles;
import JP.co.obnevio.caddies.jomt.TestApp;
import JP.co.obnevio.caddies.jomt.jcontrol.AddNewProjectWSCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.ClosePrjCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.ClosePrjSeqCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.OpenPrjWSCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.LoginAdminWSCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.LoginWSCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.LogoutWSCommand;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jcontrol.LogoutAdminWSCommand;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import stub.collaboration.CollaborationServer;

import unnamed.IllegalAccountException;

/**
 * Job 25: the collaboration client against the local stand-in server: the administrator logs in
 * (as a login from the command line does, without the dialog), adds the open project to the
 * server, finds it in the server's project list and logs out; a user logs in to the project (its
 * file opens, connected to the server) and out; a wrong password and a project the server does
 * not have log nobody in.
 */
class CollaborationTest {

    private CollaborationServer server;

    private int port;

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
    void stopServer() {
        AppContext.setBatchMode(false);
        server.stop();
    }

    @Test
    void adminAddsAProjectToTheServerAndAUserLogsInToIt() throws Exception {
        // the project file to add, closed as the administrator's login needs
        File file = ProjectFiles.classProject("Order");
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
        TestApp.run(new ClosePrjSeqCommand());
        assertArrayEquals(new String[] {"shop"}, AppContext.lockManager.projectService.getProjectNames());

        TestApp.run(new LogoutAdminWSCommand());
        assertNull(AppContext.lockManager.projectService);

        // a user who worked on the project here before logs in to it: the login finds the stored
        // entry (the file's path without its extension) and opens that file
        String path = file.getPath().substring(0, file.getPath().lastIndexOf('.'));
        Files.copy(file.toPath(), new File(path + Project.FILE_EXTENTION).toPath());
        AppContext.ResourceLookup.setProjectEntry("localhost", "" + port, "shop", "admin", "secret", "false", "true", path);
        LoginWSCommand user = new LoginWSCommand();
        user.setArgumentString("localhost:" + port + ":admin:secret:shop");
        TestApp.run(user);
        assertTrue(AppContext.lockManager.connected);
        assertEquals(path + Project.FILE_EXTENTION, TestApp.project().doc.getFileName());
        LogoutWSCommand logout = new LogoutWSCommand();
        logout.setSilent(true);
        TestApp.run(logout);
        assertNull(AppContext.lockManager.serverClient);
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
}
