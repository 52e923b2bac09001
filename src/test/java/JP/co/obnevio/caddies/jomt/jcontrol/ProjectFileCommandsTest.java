/*
 * Tests drive the File menu's project commands against one running application and check the open
 * project (read through `TestApp.project()`), the window title, the structure tree's root and the
 * recent-file list. Every test first calls `newProject`, either directly or through
 * `savedProjectWithClass`; this replaces the global application state left by earlier tests.
 * `savedProjectWithClass` writes its file with the document's own `saveAs` and closes the project,
 * so a later open command is what makes a project current again. The quit test runs this class's
 * `main` in a separate JVM, because `QuitCommand` ends the process. The parent test then parses
 * the lines `main` prints to find the settings file it checks.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.Jude;
import JP.co.obnevio.caddies.jomt.TestApp;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ModelAccess;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UUsage;

import com.fenralia.astah.extension.EditorDriver;

import java.awt.Frame;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * Project files through the File menu's commands: new, save as, open, reload, close and
 * quit, and the project file they write and read.
 */
public class ProjectFileCommandsTest {

    @Test
    void newProjectIsUntitledAndUnmodified() throws Exception {
        // `newProject` calls `TestApp.start` and unsuppresses message dialogs before making the
        // project, so later commands in the test can report their messages.
        Project project = newProject();

        // A fresh project uses the untitled name as its file name, its model name and the start of
        // the window title, and starts with nothing to save.
        assertEquals("no_title", project.doc.getFileName());
        assertEquals("no_title", ModelAccess.getProjectModel(project.doc).getNameString());
        assertFalse(project.doc.isModified());
        assertTrue(windowTitle().startsWith("no_title"), windowTitle());
    }

    @Test
    void saveAsIsRefusedWithoutLicence() throws Exception {
        Project project = newProject();
        // The target is in the test temp folder, and overwrite confirmation is off, so the command
        // is not asked to pose a question before it tries to save.
        File file = new File(TestApp.tempDir(), "refused.asta");
        SaveAsPrjCommand saveAs = new SaveAsPrjCommand();
        saveAs.setFile(file);
        saveAs.setConfirmOverwrite(false);

        // `CommandDriver.run` returns the texts of the messages the command showed, so the licence
        // refusal can be looked for among them.
        List<String> messages = CommandDriver.run(saveAs);

        // A refused save creates no file and leaves the project under its untitled name.
        assertFalse(file.exists());
        assertEquals("no_title", project.doc.getFileName());
        assertTrue(messages.contains(MessageDialogs.getMessage("app", "incorrect_user_license.message")),
                messages.toString());
    }

    @Test
    void openReloadAndClose() throws Exception {
        // No project is open after `savedProjectWithClass`, so only the open command below can
        // make `TestApp.project()` return a project.
        File file = savedProjectWithClass("Saved");

        OpenPrjSeqCommand open = new OpenPrjSeqCommand();
        // The open command takes the absolute path as its argument string.
        open.setArgumentString(file.getAbsolutePath());
        ModelFixture.run(open);
        Project opened = TestApp.project();
        assertEquals(file.getAbsolutePath(), opened.doc.getFileName());
        assertEquals("Saved", classNames(opened).get(0));
        assertFalse(opened.doc.isModified());
        assertTrue(windowTitle().startsWith(file.getAbsolutePath()), windowTitle());
        // Opening a file puts its path at the head of the recent-file list.
        assertEquals(file.getAbsolutePath(), AppContext.ProjectHolder.getRecentFiles().get(0));

        // A class added after the save is gone once the file is read again.
        CreateClassFromPrjCommand create = new CreateClassFromPrjCommand();
        create.setName("Unsaved");
        create.setNamespace(ModelAccess.getProjectModel(opened.doc));
        ModelFixture.run(create);
        // There are now two classes: "Saved" from the file and "Unsaved", which exists only in
        // memory. The reload must drop "Unsaved".
        assertEquals(2, classNames(opened).size());
        // Reload makes a new `Project` object, so the project is fetched again; `opened` still
        // refers to the discarded one, as `assertNotSame` confirms.
        ModelFixture.run(new ReloadCommand());
        Project reloaded = TestApp.project();
        assertNotSame(opened, reloaded);
        assertEquals(List.of("Saved"), classNames(reloaded));

        // After close there is no current project, and the title no longer holds the file's name.
        ModelFixture.run(new ClosePrjSeqCommand());
        assertNull(TestApp.project());
        assertFalse(windowTitle().contains(file.getName()), windowTitle());
    }

    /** File > Open logs no ClassNotFoundException: the read-only merge hook, which has no class, is skipped. */
    @Test
    void openLogsNoMissingHookClass() throws Exception {
        File file = savedProjectWithClass("Logged");
        // `System.err` is replaced by an autoflushing buffer so that stack traces printed during
        // the open are captured. The `finally` puts the real stream back even if the open throws,
        // so later tests do not write into this buffer.
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setErr(new PrintStream(log, true));
        try {
            OpenPrjSeqCommand open = new OpenPrjSeqCommand();
            open.setArgumentString(file.getAbsolutePath());
            ModelFixture.run(open);
        } finally {
            System.setErr(err);
        }
        // The open must still succeed; the log check alone would also pass if nothing were read.
        assertEquals(file.getAbsolutePath(), TestApp.project().doc.getFileName());
        assertFalse(log.toString().contains("ClassNotFoundException"), log.toString());
    }

    /** A recent file opened again shows the diagrams that were open when it was closed. */
    @Test
    void reopenedFileShowsDiagramsOpenAtClose() throws Exception {
        // Two diagrams are created. The one the editor shows after both exist is remembered by
        // name so it can be found again after reopening.
        Project project = newProject();
        ModelFixture.run(new CreateClassDiagramFromPrjCommand());
        ModelFixture.run(new CreateUseCaseDiagramFromPrjCommand());
        String shown = ModelFixture.view().getDiagram().getNameString();
        File file = new File(TestApp.tempDir(), "recent.asta");
        // Saving renames the structure tree's root to the file name.
        project.doc.saveAs(file.getAbsolutePath());
        assertEquals("recent.asta", treeRoot());
        // The first close and reopen. The loop then opens an editor on the diagram whose name
        // matches, so that this diagram is the one open at the next close.
        ModelFixture.run(new ClosePrjSeqCommand());
        OpenPrjSeqCommand open = new OpenPrjSeqCommand();
        open.setArgumentString(file.getAbsolutePath());
        ModelFixture.run(open);
        for (Object o : ModelFixture.entities(UDiagram.class)) {
            if (shown.equals(((UDiagram) o).getNameString())) {
                OpenDiagramEditorCommand editor = new OpenDiagramEditorCommand();
                editor.openEditor((UDiagram) o);
                ModelFixture.run(editor);
            }
        }
        // The project is closed with that editor open and then reopened, so the open state
        // recorded at this close is what gets restored.
        ModelFixture.run(new ClosePrjSeqCommand());

        open = new OpenPrjSeqCommand();
        open.setArgumentString(file.getAbsolutePath());
        ModelFixture.run(open);

        // Exactly one view comes back, the remembered diagram, not one view per diagram.
        assertEquals(1, AppContext.application.getViews().size());
        assertEquals(shown, ModelFixture.view().getDiagram().getNameString());
    }

    /** A saved new project is opened as a file of the current model version: its required interface stays one. */
    @Test
    void savedProjectOpensAsCurrentModelVersion() throws Exception {
        Project project = newProject();
        ModelFixture.run(new CreateComponentDiagramFromPrjCommand());
        // Clicks are in editor coordinates. The component is placed at (100, 100), and the
        // required-interface tool then takes two clicks, at (300, 300) and (150, 140).
        EditorDriver.tool("CreateComponentMode");
        EditorDriver.click(100, 100);
        EditorDriver.tool("CreateRequiredInterfaceMode");
        EditorDriver.click(300, 300);
        EditorDriver.click(150, 140);
        File file = new File(TestApp.tempDir(), "required.asta");
        project.doc.saveAs(file.getAbsolutePath());
        ModelFixture.run(new ClosePrjSeqCommand());

        OpenPrjSeqCommand open = new OpenPrjSeqCommand();
        open.setArgumentString(file.getAbsolutePath());
        ModelFixture.run(open);

        // The reopened document records `JomtEntityStore.modelVersion` as its current model
        // version, and the first `UUsage` in the model has no stereotype string.
        assertEquals(JomtEntityStore.modelVersion, TestApp.project().doc.getModelManageInfo().getCurrentModelVersion());
        assertNull(((UUsage) ModelFixture.entities(UUsage.class).get(0)).getStereotypeString());
    }

    /** A saved sequence diagram (lifelines and a message) opens again as saved: unmodified, nothing to undo. */
    @Test
    void savedSequenceDiagramOpensAgain() throws Exception {
        Project project = newProject();
        ModelFixture.run(new CreateSequenceDiagramFromPrjCommand());
        UDiagram sequence = ModelFixture.view().getDiagram();
        // Lifelines are placed at x = 100 and x = 300. The message is dragged along y = 150 from x
        // = 130 to x = 330, 30 px to the right of each lifeline's placement point. The diagram's
        // presentation count is then recorded.
        EditorDriver.node("CreateClassifierRoleMode", 100, 40, sequence);
        EditorDriver.node("CreateClassifierRoleMode", 300, 40, sequence);
        EditorDriver.tool("CreateMessageMode");
        EditorDriver.drag(130, 150, 330, 150);
        int shown = sequence.getPresentations().size();
        File file = new File(TestApp.tempDir(), "sequence.asta");
        project.doc.saveAs(file.getAbsolutePath());
        ModelFixture.run(new ClosePrjSeqCommand());

        OpenPrjSeqCommand open = new OpenPrjSeqCommand();
        open.setArgumentString(file.getAbsolutePath());
        ModelFixture.run(open);

        Project opened = TestApp.project();
        // After reopening, the tree root bears the file name, the diagram has as many
        // presentations as when it was saved, and opening has left the document unmodified with no
        // undo history.
        assertEquals("sequence.asta", treeRoot());
        assertEquals(shown, ((UDiagram) ModelFixture.entities(UDiagram.class).get(0)).getPresentations().size());
        assertFalse(opened.doc.isModified());
        assertFalse(opened.canUndo());
    }

    /** Closing a changed project asks to save it; Cancel keeps it open, changes and all. */
    @Test
    void closingChangedProjectAsksFirst() throws Exception {
        Project project = newProject();
        // A class is added so that the project holds unsaved changes when it is closed.
        CreateClassFromPrjCommand create = new CreateClassFromPrjCommand();
        create.setName("Changed");
        create.setNamespace(ModelAccess.getProjectModel(project.doc));
        ModelFixture.run(create);

        // The close runs while `answeringDialogs` answers the dialog it raises with "Cancel"; the
        // texts of the dialogs shown are returned.
        List texts = ModelFixture.answeringDialogs(new String[] {"Cancel"}, () -> ModelFixture.run(new ClosePrjSeqCommand()));

        String question = MessageDialogs.getMessage("app", "ask_save_file.message");
        // This checks that the question was resolved from the message resources rather than left
        // as its bare key.
        assertFalse(question.contains("ask_save_file"), question);
        assertTrue(texts.contains(question), texts.toString());
        // After Cancel, the same `Project` object is still current and still holds the unsaved
        // class.
        assertSame(project, TestApp.project());
        assertEquals(List.of("Changed"), classNames(project));
    }

    @Test
    void openFromCommandLineShowsDiagram() throws Exception {
        Project project = newProject();
        ModelFixture.run(new CreateClassDiagramFromPrjCommand());
        ModelFixture.run(new CreateUseCaseDiagramFromPrjCommand());
        UDiagram shown = ModelFixture.view().getDiagram();
        File file = new File(TestApp.tempDir(), "args.asta");
        project.doc.saveAs(file.getAbsolutePath());
        ModelFixture.run(new ClosePrjSeqCommand());

        // The arguments match a command line: the file path, then `-show` followed by the name of
        // the diagram to display.
        final String[] args = {file.getAbsolutePath(), "-show", shown.getNameString()};
        // An anonymous `Jude` subclass calls `openProjectFromArgs` in its instance initializer, so
        // the call runs while the object is built; `onEdt` runs it on the event dispatch thread.
        ModelFixture.onEdt(new Runnable() {
            public void run() {
                new Jude() {
                    {
                        openProjectFromArgs(args);
                    }
                };
            }
        });

        assertEquals(file.getAbsolutePath(), TestApp.project().doc.getFileName());
        assertEquals(1, AppContext.application.getViews().size());
        // The diagrams are compared by id, which is kept through the save and reopen, rather than
        // by object.
        assertEquals(shown.getId(), ModelFixture.view().getDiagram().getId());
    }

    @Test
    void damagedFileIsNotOpened() throws Exception {
        newProject();
        File file = new File(TestApp.tempDir(), "damaged.asta");
        // The file is plain text, with none of the header and root entries that the foreign-class
        // test below builds.
        Files.write(file.toPath(), "not a project".getBytes(StandardCharsets.UTF_8));
        OpenPrjSeqCommand open = new OpenPrjSeqCommand();
        open.setArgumentString(file.getAbsolutePath());

        // The command's messages are ignored here. `flush` lets queued UI work finish, and
        // although a project was open beforehand, none is current once the unreadable file has
        // been tried.
        CommandDriver.run(open);
        ModelFixture.flush();

        assertNull(TestApp.project());
    }

    /**
     * A file built like a project file whose root is an object of a class no project holds is not
     * opened, as a damaged file: the class filter refuses the object before it is read.
     */
    @Test
    void fileWithForeignClassIsNotOpened() throws Exception {
        newProject();
        File file = new File(TestApp.tempDir(), "foreign.asta");
        // The file is a zip with a "header" entry (the store's format name and version, written
        // through `writeUTF` and `writeInt`) and a "root" entry holding a serialized
        // `java.io.File`. The wrapper streams are flushed, not closed, because closing them would
        // close the zip beneath them; try-with-resources closes the zip once.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            zip.putNextEntry(new ZipEntry("header"));
            DataOutputStream header = new DataOutputStream(zip);
            header.writeUTF(EntityStore.FILE_FORMAT);
            header.writeInt(EntityStore.FILE_FORMAT_VERSION);
            header.flush();
            zip.putNextEntry(new ZipEntry("root"));
            ObjectOutputStream root = new ObjectOutputStream(zip);
            root.writeObject(new File("foreign"));
            root.flush();
        }
        OpenPrjSeqCommand open = new OpenPrjSeqCommand();
        open.setArgumentString(file.getAbsolutePath());

        List<String> messages = CommandDriver.run(open);

        assertNull(TestApp.project());
        // The failure reaches the user as the single open-failed message.
        assertEquals(List.of(MessageDialogs.getMessage("app", "tell_open_fail.message")), messages);
        // Reading through a fresh `JomtEntityStore` exposes the cause: an `IOException` wrapping
        // the `InvalidClassException` that `ObjectInputStream` raises when a deserialization
        // filter rejects a class.
        IOException e = assertThrows(IOException.class, () -> new JomtEntityStore().readRoot(file.getAbsolutePath()));
        assertTrue(e.getCause() instanceof InvalidClassException, e.toString());
    }

    @Test
    void quitStoresWindowAndRecentFiles() throws Exception {
        // The saved file is moved into a fresh temporary folder whose path the child process
        // receives as its argument.
        File home = Files.createTempDirectory("astah-quit").toFile();
        File file = new File(home, "quit.asta");
        savedProjectWithClass("Quit").renameTo(file);
        List<String> command = new ArrayList<String>();
        // The child runs with this JVM's `java` executable, the class path from `JudeMainTest`,
        // this class as main class, and the file as its only argument.
        command.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java");
        command.add("-cp");
        command.add(JP.co.obnevio.caddies.jomt.JudeMainTest.classPath());
        command.add(ProjectFileCommandsTest.class.getName());
        command.add(file.getAbsolutePath());
        File out = new File(home, "out.log");
        // Output and errors go to one log file. If the child is still running after 180 seconds it
        // is killed, and the test fails and shows the log.
        Process p = new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(out).start();
        if (!p.waitFor(180, TimeUnit.SECONDS)) {
            p.destroyForcibly().waitFor();
            fail("quit did not end the program:\n" + new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8));
        }
        String log = new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8);
        // Exit status 0 means `QuitCommand` ended the JVM; if that call returned instead, `main`
        // would print "still running" and exit with 3.
        assertEquals(0, p.exitValue(), log);
        assertTrue(log.contains("opened " + file.getAbsolutePath()), log);
        assertTrue(log.contains("tree quit.asta"), log);

        // The settings path is the text after "settings " (9 characters) up to the next newline,
        // trimmed, which also drops a carriage return before the newline.
        File settings = new File(log.substring(log.indexOf("settings ") + 9, log.indexOf('\n', log.indexOf("settings "))).trim());
        Properties saved = new Properties();
        saved.load(Files.newInputStream(settings.toPath()));
        // Quitting stored the one recent file and a positive window width in the settings file.
        assertEquals(file.getAbsolutePath(), saved.getProperty("jude.recent_file_0"));
        assertEquals("1", saved.getProperty("jude.recent_file_number"));
        assertTrue(Integer.parseInt(saved.getProperty("ui.window.size.width")) > 0, saved.toString());
    }

    /**
     * The program for {@link #quitStoresWindowAndRecentFiles()}: opens the project file given as
     * the argument, as the first thing after the start, and quits through the File menu's
     * command, which ends the JVM.
     */
    public static void main(String[] args) throws Exception {
        // This runs in the child JVM, so the application is started fresh and the open is its
        // first command.
        TestApp.start();
        File target = new File(args[0]);
        OpenPrjSeqCommand open = new OpenPrjSeqCommand();
        open.setArgumentString(target.getAbsolutePath());
        ModelFixture.run(open);
        // These three lines are what the parent test searches the log for: the opened file name,
        // the tree root and the settings file path.
        System.out.println("opened " + TestApp.project().doc.getFileName());
        System.out.println("tree " + treeRoot());
        System.out.println("settings " + new File(ResourceManager.getAstahSettingFolderPath(),
                ResourceManager.getSettingsFileName()).getAbsolutePath());
        // `QuitCommand` is expected to end the JVM. Reaching the next lines means it did not, and
        // the marker text and exit code 3 make the parent test fail.
        TestApp.run(new QuitCommand());
        System.out.println("still running");
        System.exit(3);
    }

    /** A new project made by the File menu's command, with its messages shown. */
    static Project newProject() throws Exception {
        // The dialogs are unsuppressed before the project is made, so the messages raised by later
        // commands are shown.
        TestApp.start();
        MessageDialogs.setSuppressed(false);
        ModelFixture.newProject();
        return TestApp.project();
    }

    /**
     * A project file with one class, written by the project's store as the save commands write
     * it (the commands themselves refuse to save without a licence); no project is open afterwards.
     */
    static File savedProjectWithClass(String name) throws Exception {
        Project project = newProject();
        CreateClassFromPrjCommand create = new CreateClassFromPrjCommand();
        create.setName(name);
        create.setNamespace(ModelAccess.getProjectModel(project.doc));
        ModelFixture.run(create);
        File file = new File(TestApp.tempDir(), name + ".asta");
        // The file is written by the document's own `saveAs`, not by `SaveAsPrjCommand`, which
        // refuses to save without a licence. The close afterwards leaves the file as the only
        // trace of the project.
        project.doc.saveAs(file.getAbsolutePath());
        ModelFixture.run(new ClosePrjSeqCommand());
        return file;
    }

    static List<String> classNames(Project project) {
        List<String> names = new ArrayList<String>();
        // Names are collected from the project model's owned elements that are classifiers, in the
        // order the model returns them.
        for (Object o : ModelAccess.getProjectModel(project.doc).getAllOwnedElements()) {
            if (o instanceof UClassifier) {
                names.add(((UClassifier) o).getNameString());
            }
        }
        return names;
    }

    /** The text of the structure tree's root. */
    static String treeRoot() {
        // `String.valueOf` turns the root node into its display text, and a null root gives "null"
        // instead of throwing.
        return String.valueOf(((JP.co.obnevio.caddies.jomt.jview.MainFrame) AppContext.application).getTreeView()
                .getTree().getModel().getRoot());
    }

    static String windowTitle() {
        // The title is read from the `Frame` that contains the project view split.
        return ((Frame) SwingUtilities.getWindowAncestor(AppContext.application.getProjectViewSplit())).getTitle();
    }
}
