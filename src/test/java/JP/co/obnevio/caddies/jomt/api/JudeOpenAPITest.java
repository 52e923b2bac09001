package JP.co.obnevio.caddies.jomt.api;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import JP.co.obnevio.caddies.jomt.ProjectFiles;
import JP.co.obnevio.caddies.jomt.TestApp;
import JP.co.obnevio.caddies.jomt.jcontrol.ClosePrjCommand;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import com.fenralia.jude.api.inf.AstahAPI;
import com.fenralia.jude.api.inf.model.INamedElement;
import com.fenralia.jude.api.inf.presentation.IPresentation;
import com.fenralia.jude.api.inf.view.IDiagramViewManager;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * For other programs: JudeOpenAPI opens a project file in the started program, gives its
 * model and closes it, and refuses a missing file, a file of another kind and a second project; it
 * opens a diagram by its name and selects one of its presentations.
 * (JudeOpenAPI.run starts the program up to the licence check; the test begins behind it, as run
 * leaves the program: active.)
 */
class JudeOpenAPITest {

    @AfterEach
    void inactive() {
        AppContext.setActive(false);
    }

    @Test
    void opensAProjectFileGivesItsModelAndClosesIt() throws Exception {
        File file = ProjectFiles.classProject("Order");
        ClosePrjCommand close = new ClosePrjCommand();
        close.setProject(TestApp.project());
        TestApp.run(close);
        AppContext.setActive(true);
        JudeOpenAPI api = JudeOpenAPI.getInstance();
        File other = new File(TestApp.tempDir(), "notes.txt");
        Files.write(other.toPath(), "notes".getBytes("UTF-8"));

        assertThrows(ProjectNotFoundException.class, () -> api.openProject(file.getPath() + ".gone"));
        assertThrows(BadProjectException.class, () -> api.openProject(other.getPath()));
        api.openProject(file.getPath());
        assertThrows(ProjectActiveException.class, () -> api.openProject(file.getPath()));

        UModelElement order = (UModelElement) api.getRootModel().getAllOwnedElements().stream()
                .filter(e -> e instanceof UModelElement && "Order".equals(((UModelElement) e).getNameString()))
                .findFirst().get();
        assertEquals("Order", order.getNameString());
        api.closeProject();
        assertFalse(api.isOpenProject());
    }

    @Test
    void opensADiagramByNameAndSelectsOnePresentation() throws Exception {
        ProjectFiles.newClassProject("Order");
        AppContext.setActive(true);
        IDiagramViewManager views = AstahAPI.getAstahAPI().getViewManager().getDiagramViewManager();

        JudeOpenAPI.getInstance().openDiagram("", "Class Diagram0");
        // the diagram shows its frame and the class
        IPresentation order = Arrays.stream(views.getCurrentDiagram().getPresentations())
                .filter(p -> p.getModel() instanceof INamedElement
                        && "Order".equals(((INamedElement) p.getModel()).getName())).findFirst().get();
        views.select(order);

        assertArrayEquals(new IPresentation[] {order}, views.getSelectedPresentations());
    }
}
