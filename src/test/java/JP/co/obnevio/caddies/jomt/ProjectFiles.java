package JP.co.obnevio.caddies.jomt;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jcontrol.ClosePrjCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateClassCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateClassDiagramFromPrjCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateNewPrjSeqCommand;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import java.io.File;

/**
 * Project files for the tests of the jobs that read one (command line, documentation, API,
 * collaboration): a new project made by the program's own commands, with a class diagram and a
 * class placed as the class tool places it, saved by the project's store (the Save commands
 * refuse without a licence, which the tests do not have).
 */
public final class ProjectFiles {

    private ProjectFiles() {
    }

    /** Makes the project with one class of the given name on a class diagram; it stays open. */
    public static void newClassProject(String className) throws Exception {
        TestApp.start();
        // error dialogs would wait for a click; the tests check what the commands leave
        MessageDialogs.setSuppressed(true);
        // a project an earlier test left modified is closed without saving (the user's "No"),
        // so the save question does not wait for a click
        if (TestApp.project() != null) {
            ClosePrjCommand close = new ClosePrjCommand();
            close.setProject(TestApp.project());
            TestApp.run(close);
        }
        TestApp.run(new CreateNewPrjSeqCommand());
        TestApp.run(new CreateClassDiagramFromPrjCommand());
        UDiagram diagram = AppContext.application.getDiagramView().getDiagram();
        ClassifierPresentation presentation = new ClassifierPresentation();
        presentation.setLocation(new Pnt2d(100, 100));
        CreateClassCommand command = new CreateClassCommand();
        command.setPresentation(presentation);
        command.setDiagram(diagram);
        command.setName(className);
        TestApp.run(command);
    }

    /** Makes the project (see {@link #newClassProject}) and saves it to a new file. */
    public static File classProject(String className) throws Exception {
        newClassProject(className);
        File file = new File(TestApp.tempDir(), className + ".asta");
        TestApp.project().doc.saveAs(file.getAbsolutePath());
        return file;
    }
}
