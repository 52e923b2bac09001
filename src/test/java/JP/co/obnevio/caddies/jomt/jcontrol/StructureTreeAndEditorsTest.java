package JP.co.obnevio.caddies.jomt.jcontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import JP.co.obnevio.caddies.jomt.TestApp;
import JP.co.obnevio.caddies.jomt.jmodel.ModelAccess;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.JomtTreeNode;
import JP.co.obnevio.caddies.jomt.jview.StructureView;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import javax.swing.tree.TreePath;

import org.junit.jupiter.api.Test;

import unnamed.AbstractCommand;

/**
 * Job 4: the structure tree and the editors. Each kind of diagram is created from the structure
 * tree and opened in its editor; editors are closed and switched with back and forward; an
 * element is shown in the structure tree.
 */
public class StructureTreeAndEditorsTest {

    @Test
    void eachKindOfDiagramIsCreatedAndOpened() throws Exception {
        ProjectFileCommandsTest.newProject();
        Object[][] kinds = {
            {new CreateClassDiagramFromPrjCommand(), "Class Diagram"},
            {new CreateUseCaseDiagramFromPrjCommand(), "UseCase Diagram"},
            {new CreateStateChartDiagramFromPrjCommand(), "StateChart Diagram"},
            {new CreateActivityDiagramFromPrjCommand(), "Activity Diagram"},
            {new CreateSequenceDiagramFromPrjCommand(), "Sequence Diagram"},
            {new CreateCollaborationDiagramFromPrjCommand(), "Collaboration Diagram"},
            {new CreateComponentDiagramFromPrjCommand(), "Component Diagram"},
            {new CreateDeploymentDiagramFromPrjCommand(), "Deployment Diagram"},
            {new CreateCompositeStructureDiagramFromPrjCommand(), "CompositeStructure Diagram"},
            {new CreateDataFlowDiagramFromPrjCommand(), "DataFlow Diagram"},
            {new CreateERDiagramFromPrjCommand(), "ER Diagram"},
            {new CreateMindMapDiagramFromPrjCommand(), "MindMap"},
            {new CreateRequirementDiagramFromPrjCommand(), "Requirement Diagram"},
            {new com.fenralia.astah.extension.sysml.control.CreateBlockDefinitionDiagramFromPrjCommand(),
                "BlockDefinition Diagram"},
            {new com.fenralia.astah.extension.gsn.control.CreateGsnDiagramFromPrjCommand(), "Gsn Diagram"},
        };
        for (int i = 0; i < kinds.length; i++) {
            ModelFixture.run((AbstractCommand) kinds[i][0]);
            UDiagram diagram = ModelFixture.view().getDiagram();
            assertEquals(kinds[i][1], diagram.getDiagramType());
            assertEquals(i + 1, ModelFixture.entities(UDiagram.class).size(), String.valueOf(kinds[i][1]));
            assertEquals(i + 1, AppContext.application.getViews().size(), String.valueOf(kinds[i][1]));
            assertNotNull(structure().getStructureTree().getStructureModel().getTreeNode(diagram), String.valueOf(kinds[i][1]));
        }
    }

    @Test
    void diagramIsNotCreatedUnderReadOnlyElement() throws Exception {
        ProjectFileCommandsTest.newProject();
        CreateClassFromPrjCommand create = new CreateClassFromPrjCommand();
        create.setName("Referred");
        create.setNamespace(ModelAccess.getProjectModel(TestApp.project().doc));
        ModelFixture.run(create);
        UModelElement referred = create.getClassifier();
        TestApp.project().doc.beginTransaction();
        referred.setReadOnly(true);
        TestApp.project().doc.endTransaction();
        CreateUseCaseDiagramFromPrjCommand command = new CreateUseCaseDiagramFromPrjCommand();
        command.setElement(referred);

        CommandDriver.run(command);

        assertEquals(0, ModelFixture.entities(UDiagram.class).size());
    }

    @Test
    void closeSwitchBackAndForward() throws Exception {
        ProjectFileCommandsTest.newProject();
        ModelFixture.run(new CreateClassDiagramFromPrjCommand());
        DiagramView first = ModelFixture.view();
        ModelFixture.run(new CreateUseCaseDiagramFromPrjCommand());
        DiagramView second = ModelFixture.view();
        assertNotSame(first, second);

        BackToCommand back = new BackToCommand();
        back.setArgumentString("last");
        ModelFixture.run(back);
        assertSame(first, ModelFixture.view());
        ForwardToCommand forward = new ForwardToCommand();
        forward.setArgumentString("last");
        ModelFixture.run(forward);
        assertSame(second, ModelFixture.view());

        // Back to an editor that was closed opens it again.
        UDiagram firstDiagram = first.getDiagram();
        AppContext.application.setActiveView(first);
        ModelFixture.run(new CloseEditorCommand());
        assertEquals(1, AppContext.application.getViews().size());
        back = new BackToCommand();
        back.setArgumentString("last");
        ModelFixture.run(back);
        assertSame(firstDiagram, ModelFixture.view().getDiagram());
        assertEquals(2, AppContext.application.getViews().size());

        ModelFixture.run(new CloseOtherEditorsCommand());
        assertEquals(1, AppContext.application.getViews().size());
        ModelFixture.run(new CloseAllDiagramEditorCommand());
        assertEquals(0, AppContext.application.getViews().size());

        OpenDiagramEditorCommand open = new OpenDiagramEditorCommand();
        open.openEditor(firstDiagram);
        ModelFixture.run(open);
        assertSame(firstDiagram, ModelFixture.view().getDiagram());
    }

    @Test
    void showInStructureTree() throws Exception {
        ProjectFileCommandsTest.newProject();
        CreateClassFromPrjCommand create = new CreateClassFromPrjCommand();
        create.setName("Shown");
        create.setNamespace(ModelAccess.getProjectModel(TestApp.project().doc));
        ModelFixture.run(create);
        UElement shown = create.getClassifier();
        structure().getTree().clearSelection();

        ShowInStructTreeCommand command = new ShowInStructTreeCommand();
        command.setArgumentString(shown.getId());
        ModelFixture.run(command);

        TreePath path = structure().getTree().getSelectionPath();
        assertNotNull(path);
        Object user = ((JomtTreeNode) path.getLastPathComponent()).getUserObject();
        assertTrue(user instanceof PresentationHolder, String.valueOf(user));
        assertSame(shown, ((PresentationHolder) user).getElement());
    }

    private static StructureView structure() {
        return AppContext.application.getProjectView().getStructureView();
    }
}
