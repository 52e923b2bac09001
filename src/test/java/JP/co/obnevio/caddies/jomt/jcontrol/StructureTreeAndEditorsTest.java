/*
 * These tests drive the program's commands against the application held in AppContext and read the
 * results back from the model, the open editor views and the project view's structure tree. Most
 * tests start from a new project, made by ProjectFileCommandsTest.newProject or
 * ModelFixture.newClassDiagram, and then run commands through ModelFixture or CommandDriver. Where
 * a command acts on what the tree has selected, selectInTree comes first, through
 * ModelFixture.onEdt. When a command leaves a tree node in its name editor, typeName fills in and
 * commits the name. The helper structure() looks up the structure view on each call instead of
 * keeping it in a field.
 */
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
import JP.co.obnevio.caddies.jomt.jview.MainFrame;
import JP.co.obnevio.caddies.jomt.jview.StructureView;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComponent;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.Test;

import unnamed.AbstractCommand;

/**
 * The structure tree and the editors. Each kind of diagram is created from the structure
 * tree and opened in its editor; editors are closed and switched with back and forward; an
 * element is shown in the structure tree; a new attribute or class is named in the tree.
 */
public class StructureTreeAndEditorsTest {

    /**
     * All fifteen commands run in one project, so after each row both the diagram count and the
     * open editor count have grown by exactly one.
     */
    @Test
    void eachKindOfDiagramIsCreatedAndOpened() throws Exception {
        ProjectFileCommandsTest.newProject();
        // Each row pairs a command with the diagram type string that the diagram it creates must
        // report.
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
            {new CreateDataFlowDiagramFromPrjCommand(), "Activity Diagram"}, // a DFD is an activity diagram marked "jude.dfd"
            {new CreateERDiagramFromPrjCommand(), "ER Diagram"},
            {new CreateMindMapDiagramFromPrjCommand(), "MindMap"},
            {new CreateRequirementDiagramFromPrjCommand(), "Requirement Diagram"},
            {new com.fenralia.astah.extension.sysml.control.CreateBlockDefinitionDiagramFromPrjCommand(),
                "BlockDefinition Diagram"},
            {new com.fenralia.astah.extension.gsn.control.CreateGsnDiagramFromPrjCommand(), "Gsn Diagram"},
        };
        // After row i there are i + 1 diagrams and i + 1 views. For example, the third row (i = 2)
        // expects 3 of each, so no command may reuse or close an editor that an earlier row
        // opened.
        for (int i = 0; i < kinds.length; i++) {
            // The cast is needed because the table holds plain Objects.
            ModelFixture.run((AbstractCommand) kinds[i][0]);
            UDiagram diagram = ModelFixture.view().getDiagram();
            // The type is read from the diagram of the active view, so this also checks that the
            // command opened the new diagram in an editor.
            assertEquals(kinds[i][1], diagram.getDiagramType());
            // The row's type string is passed as the failure message, so a failing assertion names
            // the kind of diagram that broke.
            assertEquals(i + 1, ModelFixture.entities(UDiagram.class).size(), String.valueOf(kinds[i][1]));
            assertEquals(i + 1, AppContext.application.getViews().size(), String.valueOf(kinds[i][1]));
            // A tree node for the diagram shows that the structure tree picked up the new diagram.
            assertNotNull(structure().getStructureTree().getStructureModel().getTreeNode(diagram), String.valueOf(kinds[i][1]));
        }
    }

    /**
     * A diagram made from the structure tree goes under the selected element when that can own it
     * (a package; a class owns a state machine as its context), else under the project.
     */
    @Test
    void diagramGoesUnderSelectedElement() throws Exception {
        ProjectFileCommandsTest.newProject();
        UModelElement project = ModelAccess.getProjectModel(TestApp.project().doc);
        // The project model is selected before the package command runs, and the created package
        // is read back from that command afterwards.
        selectInTree(project);
        CreatePackageFromPrjCommand createPackage = new CreatePackageFromPrjCommand();
        CommandDriver.runQuietly(createPackage);
        UModelElement pkg = createPackage.getCreatedPackage();
        CreateClassFromPrjCommand createClass = new CreateClassFromPrjCommand();
        createClass.setName("Context");
        // The class and the component get their namespace set directly rather than taken from the
        // tree selection.
        createClass.setNamespace((UNamespace) project);
        ModelFixture.run(createClass);
        CreateComponentFromPrjCommand createComponent = new CreateComponentFromPrjCommand();
        createComponent.setName("Part");
        createComponent.setNamespace((UNamespace) project);
        ModelFixture.run(createComponent);
        // The loop keeps the last UComponent among the project's owned elements. With one
        // component created that is "Part"; the variable stays null if there is none.
        UModelElement component = null;
        for (Object o : ((UNamespace) project).getAllOwnedElements()) {
            if (o instanceof UComponent) {
                component = (UModelElement) o;
            }
        }

        // With the package selected, the sequence diagram's namespace must be that package.
        selectInTree(pkg);
        CreateSequenceDiagramFromPrjCommand sequence = new CreateSequenceDiagramFromPrjCommand();
        CommandDriver.runQuietly(sequence);
        assertSame(pkg, sequence.getCreatedDiagram().getNamespace());

        // For a class, the new diagram's namespace is not what is checked: the owner shows up as
        // the context of the diagram's state machine.
        selectInTree(createClass.getClassifier());
        CreateStateChartDiagramFromPrjCommand stateChart = new CreateStateChartDiagramFromPrjCommand();
        CommandDriver.runQuietly(stateChart);
        assertSame(createClass.getClassifier(),
                ((UStateChartDiagram) stateChart.getCreatedDiagram()).getStateMachine().getContext());

        // a component cannot own a state machine diagram
        selectInTree(component);
        // A fresh command object is made for the second run; the one used earlier is not run
        // again.
        stateChart = new CreateStateChartDiagramFromPrjCommand();
        CommandDriver.runQuietly(stateChart);
        // The component is refused as the owner, so the diagram falls back to the project model.
        assertSame(project, stateChart.getCreatedDiagram().getNamespace());
    }

    /** Attributes dropped on another attribute of their class go in front of it, in the tree too. */
    @Test
    void attributesKeepTheirOrderInTheTree() throws Exception {
        UDiagram diagram = ModelFixture.newClassDiagram();
        UClassifier foo = (UClassifier) ModelFixture.createClass(diagram, "Foo", 50, 50).getModel();
        // Foo is selected again before each create so that every one of the three new attributes
        // goes to Foo.
        for (int i = 0; i < 3; i++) {
            com.fenralia.astah.extension.EditorDriver.select(foo);
            ModelFixture.run(new CreateAttributeFromPrjCommand());
        }
        List features = foo.getStructuralFeatures();
        ChangeOrderCommand order = new ChangeOrderCommand();
        // The third attribute is moved in front of the first, so the order becomes third, first,
        // second.
        order.setElements(new UModelElement[] {(UModelElement) features.get(2)});
        order.setPosition((UModelElement) features.get(0));
        ModelFixture.run(order);

        // After the move, the attribute that was at index 2 must be at index 0.
        assertSame(features.get(2), foo.getStructuralFeatures().get(0));
        JomtTreeNode node = structure().getStructureTree().getStructureModel().getTreeNode(foo);
        // Child i of Foo's tree node must wrap, through its PresentationHolder, the model's i-th
        // structural feature. This holds only if the tree rebuilt its order and the attribute
        // nodes are Foo's first children.
        for (int i = 0; i < 3; i++) {
            assertSame(foo.getStructuralFeatures().get(i),
                    ((PresentationHolder) ((JomtTreeNode) node.getChildAt(i)).getUserObject()).getElement());
        }
    }

    /**
     * This runs the selection through ModelFixture.onEdt; the later "FromPrj" commands take their
     * owner from it.
     */
    private static void selectInTree(final UModelElement element) throws Exception {
        ModelFixture.onEdt(() -> structure().select(element));
    }

    @Test
    void diagramIsNotCreatedUnderReadOnlyElement() throws Exception {
        ProjectFileCommandsTest.newProject();
        CreateClassFromPrjCommand create = new CreateClassFromPrjCommand();
        create.setName("Referred");
        create.setNamespace(ModelAccess.getProjectModel(TestApp.project().doc));
        ModelFixture.run(create);
        UModelElement referred = create.getClassifier();
        // The read-only flag is set between beginTransaction and endTransaction on the project's
        // document.
        TestApp.project().doc.beginTransaction();
        referred.setReadOnly(true);
        TestApp.project().doc.endTransaction();
        CreateUseCaseDiagramFromPrjCommand command = new CreateUseCaseDiagramFromPrjCommand();
        // The owner is given through setElement instead of the tree selection.
        command.setElement(referred);

        CommandDriver.run(command);

        // The diagram count is still zero, so nothing was created under the read-only class.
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

        // the editor tab clicked becomes the editor worked in
        ModelFixture.onEdt(() -> ((MainFrame) AppContext.application).getTabbedPane().setSelectedIndex(0));
        assertSame(first, ModelFixture.view());
        ModelFixture.onEdt(() -> ((MainFrame) AppContext.application).getTabbedPane().setSelectedIndex(1));
        assertSame(second, ModelFixture.view());

        BackToCommand back = new BackToCommand();
        // Both back and forward get the argument string "last".
        back.setArgumentString("last");
        ModelFixture.run(back);
        assertSame(first, ModelFixture.view());
        ForwardToCommand forward = new ForwardToCommand();
        forward.setArgumentString("last");
        ModelFixture.run(forward);
        assertSame(second, ModelFixture.view());

        // Back to an editor that was closed opens it again.
        UDiagram firstDiagram = first.getDiagram();
        // The first editor is made active so that CloseEditorCommand closes that one and leaves
        // the second open.
        AppContext.application.setActiveView(first);
        ModelFixture.run(new CloseEditorCommand());
        assertEquals(1, AppContext.application.getViews().size());
        back = new BackToCommand();
        back.setArgumentString("last");
        // Going back to the closed editor opens its diagram again, which brings the view count
        // back to 2.
        ModelFixture.run(back);
        assertSame(firstDiagram, ModelFixture.view().getDiagram());
        assertEquals(2, AppContext.application.getViews().size());

        // Closing the other editors keeps only the active one; CloseAllDiagramEditorCommand then
        // leaves no views.
        ModelFixture.run(new CloseOtherEditorsCommand());
        assertEquals(1, AppContext.application.getViews().size());
        ModelFixture.run(new CloseAllDiagramEditorCommand());
        assertEquals(0, AppContext.application.getViews().size());

        // both diagrams selected in the structure tree and opened together (Enter / popup "Open")
        final UDiagram secondDiagram = second.getDiagram();
        // select sets the selection to the first diagram, and selectElement must add the second to
        // it, since the open command is expected to open two editors.
        ModelFixture.onEdt(() -> {
            structure().select(firstDiagram);
            structure().selectElement(secondDiagram);
        });
        CommandDriver.runQuietly(new OpenDiagramsFromPrjCommand());
        assertEquals(2, AppContext.application.getViews().size());
    }

    @Test
    void showInStructureTree() throws Exception {
        ProjectFileCommandsTest.newProject();
        CreateClassFromPrjCommand create = new CreateClassFromPrjCommand();
        create.setName("Shown");
        create.setNamespace(ModelAccess.getProjectModel(TestApp.project().doc));
        ModelFixture.run(create);
        UElement shown = create.getClassifier();
        // The selection is cleared first, so any path found afterwards was set by
        // ShowInStructTreeCommand.
        ModelFixture.onEdt(() -> structure().getTree().clearSelection());

        ShowInStructTreeCommand command = new ShowInStructTreeCommand();
        // The command finds its element by the element's id, passed as the argument string.
        command.setArgumentString(shown.getId());
        ModelFixture.run(command);

        TreePath path = structure().getTree().getSelectionPath();
        assertNotNull(path);
        Object user = ((JomtTreeNode) path.getLastPathComponent()).getUserObject();
        // The user object is passed as the failure message, so a failure shows what was selected
        // instead.
        assertTrue(user instanceof PresentationHolder, String.valueOf(user));
        assertSame(shown, ((PresentationHolder) user).getElement());
        // the tree is in sight: a new project puts the project view's divider at its setting
        ModelFixture.onEdt(() -> SwingUtilities.getWindowAncestor(structure().getTree()).validate());
        assertTrue(structure().getTree().getVisibleRect().width > 0);
    }

    /**
     * The element selected in the structure tree is shown in the property view; the tree's popup
     * "Modify Name" and F2 rename the element itself, again and again.
     */
    @Test
    void renameFromTreeShownInPropertyView() throws Exception {
        ProjectFileCommandsTest.newProject();
        CreateClassFromPrjCommand create = new CreateClassFromPrjCommand();
        create.setName("Old");
        create.setNamespace(ModelAccess.getProjectModel(TestApp.project().doc));
        ModelFixture.run(create);
        UModelElement element = create.getClassifier();
        selectInTree(element);
        // Selecting the class in the tree must make it the property view's model element.
        assertSame(element, AppContext.application.getPropertyView().getModelElement());

        final JTree tree = structure().getTree();
        // The popup menu is built new from its factory key, and the item whose text is "Modify
        // Name" is clicked after the tree has requested focus.
        ModelFixture.onEdt(() -> {
            tree.requestFocusInWindow();
            for (javax.swing.MenuElement item : ((javax.swing.JPopupMenu) ((unnamed.SwingPopupMenu)
                    new unnamed.PopupMenuFactory().create("projectview.popupmenu.class")).getComponent())
                    .getSubElements()) {
                if (item instanceof JMenuItem && "Modify Name".equals(((JMenuItem) item).getText())) {
                    ((JMenuItem) item).doClick();
                }
            }
        });
        typeName(tree, "Popup");
        assertEquals("Popup", element.getNameString());
        // F2 is pressed twice with different names to show that renaming works again after an
        // earlier edit.
        for (String name : new String[] {"KeyOne", "KeyTwo"}) {
            // The KeyEvent is a KEY_PRESSED for VK_F2 with no modifiers and CHAR_UNDEFINED,
            // dispatched straight to the tree.
            ModelFixture.onEdt(() -> tree.dispatchEvent(new KeyEvent(tree, KeyEvent.KEY_PRESSED,
                    System.currentTimeMillis(), 0, KeyEvent.VK_F2, KeyEvent.CHAR_UNDEFINED)));
            typeName(tree, name);
            assertEquals(name, element.getNameString());
        }
    }

    /** A class dropped in the tree on a package holding a class of its name is refused, and the tree keeps it where it is. */
    @Test
    void aRefusedTreeDropLeavesTheTreeAsTheModel() throws Exception {
        UDiagram diagram = ModelFixture.newClassDiagram();
        UClassifier cart = (UClassifier) ModelFixture.createClass(diagram, "Cart", 400, 50).getModel();
        // Cart's owner is selected before the package holding another "Cart" is made.
        selectInTree(cart.getNamespace());
        UNamespace shop = ModelFixture.packageHolding("Cart");
        ChangeParentCommand drop = new ChangeParentCommand();
        drop.setNewParent(shop);
        drop.setElements(new UModelElement[] {cart});
        // CommandDriver.run returns a list with one entry for this drop. The drop is refused, so
        // Cart's tree parent must still be the node of shop's namespace.
        assertEquals(1, CommandDriver.run(drop).size());
        assertSame(structure().getStructureTree().getStructureModel().getTreeNode(shop.getNamespace()),
                structure().getStructureTree().getStructureModel().getTreeNode(cart).getParent());
    }

    /** The tree's popup items Create Attribute and Create Class open the new node: the name typed next is its name. */
    @Test
    void newAttributeAndClassFromTheTreeAreNamedByTyping() throws Exception {
        UDiagram diagram = ModelFixture.newClassDiagram();
        UClassifier order = (UClassifier) ModelFixture.createClass(diagram, "Order", 50, 50).getModel();
        selectInTree(order);
        ModelFixture.run(new CreateAttributeFromPrjCommand());
        // typeName first asserts that the tree is editing, so the create command must have left
        // the new attribute's node open for its name.
        typeName(structure().getTree(), "price");
        // The attribute is at index 0 because it is the only structural feature of Order.
        assertEquals("price", ((UModelElement) order.getStructuralFeatures().get(0)).getNameString());
        selectInTree(order.getNamespace());
        CreateClassFromPrjCommand create = new CreateClassFromPrjCommand();
        // With the namespace selected and no name set, the class takes the name typed next.
        ModelFixture.run(create);
        typeName(structure().getTree(), "Invoice");
        assertEquals("Invoice", create.getClassifier().getNameString());
    }

    /**
     * The class's tree popup makes a part of it: the tree lists it under the class, Show Parts of
     * the class on a composite structure diagram offers it and shows it; Model Validation passes.
     */
    @Test
    void aPartMadeFromTheTreeIsListedAndShownByShowParts() throws Exception {
        ProjectFileCommandsTest.newProject();
        ModelFixture.run(new CreateCompositeStructureDiagramFromPrjCommand());
        // EditorDriver.node places a class in the mode "CreateStructureClassMode" at 100, 100 on
        // the composite structure diagram.
        JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation pump = (JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation)
                com.fenralia.astah.extension.EditorDriver.node("CreateStructureClassMode", 100, 100, ModelFixture.view().getDiagram());
        UClassifier model = (UClassifier) pump.getModel();
        selectInTree(model);
        MindMapTest.clickInPopup("projectview.popupmenu.class", "CreatePropertyWithAssociationFromPrj", d -> false);
        // The new part must be the class's first part, and its tree node must sit under the
        // class's node.
        UModelElement part = (UModelElement) model.getParts().get(0);
        assertSame(structure().getStructureTree().getStructureModel().getTreeNode(model),
                structure().getStructureTree().getStructureModel().getTreeNode(part).getParent());
        JTree tree = structure().getStructureTree(); // the part is shown as name : Type (an unnamed part of unknown type here)
        // The renderer is asked for the part's node as not selected, not expanded, a leaf, row 0,
        // without focus, and the label text it returns is checked.
        assertEquals(" : UnknownType", ((javax.swing.JLabel) tree.getCellRenderer().getTreeCellRendererComponent(tree, structure().getStructureTree().getStructureModel().getTreeNode(part), false, false, true, 0, false)).getText());
        ModelFixture.select(pump);
        // The dialog handler ticks the first row of the table, if there is one, then clicks OK.
        MindMapTest.clickInPopup("diagramview.popupmenu.csdiagram_class_popup", "ShowPartPresentations", d -> {
            javax.swing.JTable rows = (javax.swing.JTable) ModelFixture.components(d, javax.swing.JTable.class).get(0);
            if (rows.getRowCount() > 0) {
                SwingUtilities.invokeAndWait(() -> rows.setValueAt(true, 0, 0));
            }
            return ModelFixture.clickButton(d, "OK");
        });
        // The class's first sub-presentation must present the part, so Show Parts drew it.
        assertSame(part, ((JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation) pump.getAllSubElements().get(0)).getModel());
        ModelValidationCommand validation = ValidationCommands.getModelValidationCommand();
        ModelFixture.run(validation);
        assertTrue(validation.isValid());
    }

    /** Show Parts of a class on a composite structure diagram, then Cancel: the diagram still redraws. */
    @Test
    void showPartsCancelledLeavesTheDiagramRedrawing() throws Exception {
        ProjectFileCommandsTest.newProject();
        ModelFixture.run(new CreateCompositeStructureDiagramFromPrjCommand());
        ModelFixture.select((JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation) com.fenralia.astah.extension.EditorDriver.node("CreateStructureClassMode", 100, 100, ModelFixture.view().getDiagram()));
        MindMapTest.clickInPopup("diagramview.popupmenu.csdiagram_class_popup", "ShowPartPresentations", d -> ModelFixture.clickButton(d, "Cancel"));
        // After Cancel the diagram view element must still have redrawing enabled.
        assertTrue(ModelFixture.view().getDiagramPanel().getDiagramViewElement().isRedrawEnabled());
    }

    /** Tools > Correct > All puts the association ends into packages; the tree lists no end that is no part. */
    @Test
    void correctAllListsNoAssociationEndThatIsNoPart() throws Exception {
        UDiagram diagram = ModelFixture.newClassDiagram();
        ClassifierPresentation order = ModelFixture.createClass(diagram, "Order", 50, 50);
        // An association is drawn between Order and a new class Line before Correct All runs.
        com.fenralia.astah.extension.EditorDriver.link("CreateAssociationMode", order, ModelFixture.createClass(diagram, "Line", 300, 50));
        ModelFixture.run(new CorrectAllCommand());
        // Order's tree node must have no children, so no association end is listed under it.
        assertEquals(0, structure().getStructureTree().getStructureModel().getTreeNode(order.getModel()).getChildCount());
    }

    /** A traceability map lists no topic rows under it; a mind map's topics are listed. */
    @Test
    void aTraceabilityMapListsNoTopicsWhereAMindMapDoes() throws Exception {
        UDiagram diagram = ModelFixture.newClassDiagram();
        ShowTraceabilityViewCommand show = new ShowTraceabilityViewCommand();
        show.setModelElement(ModelFixture.createClass(diagram, "Pump", 50, 50).getModel());
        ModelFixture.run(show);
        CreateMindMapDiagramFromPrjCommand mindMap = new CreateMindMapDiagramFromPrjCommand();
        ModelFixture.run(mindMap);
        JP.co.obnevio.caddies.jomt.jview.StructureTreeModel tree = structure().getStructureTree().getStructureModel();
        // The traceability map created by the show command has no children in the tree, while the
        // new mind map has one.
        assertEquals(0, tree.getTreeNode(show.traceabilityMap).getChildCount());
        assertEquals(1, tree.getTreeNode(mindMap.getCreatedDiagram()).getChildCount());
    }

    /** The tree adapter reads and sets the structure tree's selection. */
    @Test
    void theTreeAdapterWorksOnTheStructureTree() throws Exception {
        ProjectFileCommandsTest.newProject();
        final JTree tree = structure().getTree();
        final unnamed.JTreeAdapter adapter = new unnamed.JTreeAdapter(tree);
        ModelFixture.onEdt(() -> {
            // The row is selected and the adapter cleared inside one onEdt block; the adapter must
            // return the same TreePath object as the tree.
            tree.setSelectionRow(0);
            assertSame(tree.getPathForRow(0), adapter.getSelectionPath());
            adapter.clearSelection();
        });
        // After the adapter clears the selection, the tree itself has no selection path, and both
        // report the same row count.
        assertEquals(null, tree.getSelectionPath());
        assertEquals(tree.getRowCount(), adapter.getRowCount());
    }

    /** Types the name into the tree's name editor and ends the editing as Enter does. */
    private static void typeName(final JTree tree, final String name) throws Exception {
        ModelFixture.onEdt(() -> {
            assertTrue(tree.isEditing());
            // the name editor: the text field of the editor container the tree shows while editing
            for (java.awt.Component c : tree.getComponents()) {
                if (c instanceof java.awt.Container && ((java.awt.Container) c).getComponentCount() > 0
                        && ((java.awt.Container) c).getComponent(0) instanceof JTextField) {
                    ((JTextField) ((java.awt.Container) c).getComponent(0)).setText(name);
                }
            }
            // stopEditing commits the typed text as the new name; the rename assertions depend on
            // this commit.
            tree.stopEditing();
        });
    }

    private static StructureView structure() {
        // The structure view is fetched from the application's current project view on every call.
        return AppContext.application.getProjectView().getStructureView();
    }
}
