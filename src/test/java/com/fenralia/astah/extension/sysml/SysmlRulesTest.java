/*
 * Tests that drive the running editor through its own commands, tree popups, diagram tools and
 * dialogs, then check the model those steps leave behind. Every test starts a new project with
 * newProject and reaches it through model(). The helpers lean on shared application state: the
 * tree selection, the property view, the current diagram view and the current tool. Each step
 * therefore depends on the one before it: a node is selected before a command runs, a tool is set
 * before a click or drag, and settle lets queued work finish. The edition is switched once for the
 * whole class and restored at the end.
 */
package com.fenralia.astah.extension.sysml;

import static com.fenralia.astah.extension.EditorDriver.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.MenuElement;
import javax.swing.JTree;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.model.EntityRoot;
import JP.co.obnevio.caddies.jomt.TestApp;
import JP.co.obnevio.caddies.jomt.jcontrol.CommandDriver;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateRequirementDiagramFromPrjCommand;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierTypes;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ModelAccess;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jutil.TaskDispatcher;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnector;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import unnamed.AbstractCommand;
import unnamed.CoordinateConverter;
import unnamed.PopupMenuFactory;
import unnamed.SwingPopupMenu;

import com.fenralia.astah.extension.sysml.control.CreateBlockFromPrjCommand;
import com.fenralia.astah.extension.sysml.control.CreateConstraintParameterFromPrjCommand;
import com.fenralia.astah.extension.sysml.control.CreateConstraintPropertyFromPrjCommand;
import com.fenralia.astah.extension.sysml.control.CreateInternalBlockDiagramFromPrjCommand;
import com.fenralia.astah.extension.sysml.control.CreateParametricDiagramFromPrjCommand;
import com.fenralia.astah.extension.sysml.control.CreateUnitFromPrjCommand;
import com.fenralia.astah.extension.sysml.control.CreateValueTypeFromPrjCommand;
import com.fenralia.astah.extension.sysml.control.SysMLImportModelByUUIDCommand;
import com.fenralia.astah.extension.sysml.model.ConstraintParameterPresentation;
import com.fenralia.astah.extension.sysml.model.ParametricDgmValuePropertyPresentation;
import com.fenralia.astah.extension.sysml.util.SysMLUtil;
import com.fenralia.astah.extension.sysml.view.AddConstraintPropertyDialog;
import com.fenralia.astah.extension.sysml.view.AddValuePropertyDialog;
import com.fenralia.astah.extension.sysml.view.ClassifierPropertyTab;

/**
 * The rules the SysML jobs rest on: units of value types set in the property view, parametric
 * diagrams binding value properties to constraint parameters, the owners a diagram may have,
 * the direction of satisfy and verify drawn on a requirement diagram, and the import that keeps
 * a value type's unit with its owner.
 */
class SysmlRulesTest {

    /**
     * All tests run under edition "Y", set once before the first test and shared by every test in
     * the class.
     */
    @BeforeAll
    static void sysmlEdition() throws Exception {
        edition("Y");
    }

    /**
     * Restores edition "P" after the last test, so the switch made for this class does not outlive
     * it.
     */
    @AfterAll
    static void professionalEdition() throws Exception {
        edition("P");
    }

    /**
     * Reads the model from the current project's document on every call; each test opens a new
     * project, so a cached value would point into an earlier one.
     */
    private static UNamespace model() {
        return ModelAccess.getProjectModel(TestApp.project().doc);
    }

    /**
     * Create commands act on the selected tree node, so the parent is selected first; the new
     * classifier is then read back from the command once it has run.
     */
    private static UClassifier createFromTree(UNamespace parent, CreateBlockFromPrjCommand c) throws Exception {
        select(parent);
        CommandDriver.run(c);
        return c.getClassifier();
    }

    /** Types a unit name in the unit box of the value type's property view. */
    private static List<String> typeUnit(UClassifier valueType, final String unit, String answer) throws Exception {
        // Selecting the value type makes the property view show that element's tab, which is
        // fetched next.
        select(valueType);
        // One-element array so the lambda run on the EDT can hand its result back; a captured
        // local must be effectively final.
        final Object[] tab = new Object[1];
        TaskDispatcher.runInEDTAndWait(() -> tab[0] = AppContext.application.getPropertyView().getCurrentModelTab());
        // The unit box is a private field reached by reflection; renaming it in
        // ClassifierPropertyTab makes this helper fail with NoSuchFieldException.
        Field f = ClassifierPropertyTab.class.getDeclaredField("unitCombo");
        f.setAccessible(true);
        final JComboBox<?> combo = (JComboBox<?>) f.get(tab[0]);
        // The selection change runs inside a command so the driver can catch any JDialog it opens
        // and press the button labelled answer; the returned list holds the run's messages, which
        // other tests compare with an empty list or a message text.
        return CommandDriver.run(new AbstractCommand() {
            @Override
            public void execute() {
                combo.setSelectedItem(unit);
            }
        }, JDialog.class, d -> CommandDriver.press(d.getContentPane(), answer));
    }

    @Test
    void unitOfValueTypeIsOneAttributeTypedByTheUnit() throws Exception {
        newProject();
        select(model());
        CreateValueTypeFromPrjCommand vt = new CreateValueTypeFromPrjCommand();
        CommandDriver.run(vt);
        UClassifier valueType = vt.getClassifier();
        // The existing unit is made before any typing, so its name can be typed later to pick it
        // instead of creating a new one.
        UClassifier existing = createFromTree(model(), new CreateUnitFromPrjCommand());

        // an unknown name is created as a unit only when the user agrees
        typeUnit(valueType, "kg", "No");
        // Answering No must leave the value type without any unit attribute.
        assertNull(SysMLUtil.getAttributeUnit(valueType));
        typeUnit(valueType, "kg", "Yes");
        UAttribute unit = SysMLUtil.getAttributeUnit(valueType);
        assertEquals("kg", unit.getType().getNameString());
        assertTrue(SysMLUtil.isUnit(unit.getType()));

        // another unit retypes the same attribute
        typeUnit(valueType, existing.getNameString(), "Yes");
        // Identity, not equality: the attribute object found after "kg" is reused and only its
        // type changes.
        assertSame(unit, SysMLUtil.getAttributeUnit(valueType));
        assertSame(existing, unit.getType());
        // Exactly one structural feature shows that switching units added no second attribute.
        assertEquals(1, valueType.getStructuralFeatures().size());
    }

    @Test
    void parametricDiagramBindsValuePropertyToConstraintParameter() throws Exception {
        newProject();
        UClassifier block = createFromTree(model(), new CreateBlockFromPrjCommand());
        select(block);
        // the block's tree popup gives it a value property
        JPopupMenu popup = (JPopupMenu) ((SwingPopupMenu) new PopupMenuFactory().create("projectview.popupmenu.block")).getComponent();
        TaskDispatcher.runInEDTAndWait(() -> {
            for (MenuElement item : popup.getSubElements()) {
                // Items are matched by their shown text, so an item whose label differs is skipped
                // without error; the cast assumes every sub-element is a JMenuItem.
                if ("Create Value Property".equals(((JMenuItem) item).getText())) {
                    ((JMenuItem) item).doClick();
                }
            }
        });
        // Lets the work started by the click finish before the selection moves on.
        settle();
        select(block);
        CommandDriver.run(new CreateConstraintPropertyFromPrjCommand());
        // Takes the first constraint block found in the model; get() throws if the previous
        // command left none.
        UClassifier constraintBlock = SysmlJobTest.models(model(), UClassifier.class).stream()
                .filter(SysMLUtil::isConstraintBlock).findFirst().get();
        select(constraintBlock);
        // The parameter goes on the constraint block, so the constraint property shown on the
        // diagram can carry it.
        CommandDriver.run(new CreateConstraintParameterFromPrjCommand());

        select(block);
        CreateParametricDiagramFromPrjCommand par = new CreateParametricDiagramFromPrjCommand();
        // An empty list means creating the diagram produced no messages.
        assertEquals(List.of(), CommandDriver.run(par));
        UDiagram diagram = par.getCreatedDiagram();
        // the constraint property comes with its parameter
        IRectPresentation parameter = (IRectPresentation) SysmlJobTest.presentationOf(diagram,
                ConstraintParameterPresentation.class);

        tool("CreateSysmlValuePropertyMode");
        click(100, 400, AddValuePropertyDialog.class, d -> {
            JTree tree = CommandDriver.find(d.getContentPane(), JTree.class);
            // The press lands two pixels inside the right edge of row 1, halfway down; for
            // example, row bounds x 20, width 100, y 18, height 16 give the point (118, 26).
            tree.setSelectionRow(1);
            Rectangle row = tree.getRowBounds(1);
            tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_PRESSED, 0, 0,
                    row.x + row.width - 2, row.y + row.height / 2, 1, false, MouseEvent.BUTTON1));
            CommandDriver.press(d.getContentPane(), "OK");
        });
        IRectPresentation value = (IRectPresentation) SysmlJobTest.presentationOf(diagram,
                ParametricDgmValuePropertyPresentation.class);
        assertTrue(SysMLUtil.isParametricDgmValueProperty(((IRectPresentation) value).getModel()));

        tool("CreateBindingConnectorMode");
        Rectangle2d from = value.getRect();
        Rectangle2d to = parameter.getRect();
        // the canvas starts at the leftmost figure (the parameter's name sticks out of the frame)
        CoordinateConverter c = AppContext.application.getCurrentDiagramView().getCoordinateConverter();
        // The rectangles are in diagram coordinates, and each centre is converted to view
        // coordinates before dragging; an empty list means the drag raised no messages.
        assertEquals(List.of(), drag((int) c.toViewX(from.getCenterX()), (int) c.toViewY(from.getCenterY()),
                (int) c.toViewX(to.getCenterX()), (int) c.toViewY(to.getCenterY())));
        List<UConnector> connectors = SysmlJobTest.models(diagram, UConnector.class);
        assertEquals(1, connectors.size());
        // Exactly one connector exists on the diagram, and it must be a binding connector.
        assertTrue(SysMLUtil.isBindingConnector(connectors.get(0)));

        // the Constraint Parameter tool on the constraint property: a parameter on its border
        IRectPresentation property = parameter.getServer(0) instanceof IRectPresentation
                ? (IRectPresentation) parameter.getServer(0) : null;
        // The first server of the constraint parameter is the constraint property it sits on; null
        // means that server was not a rectangle presentation.
        assertNotNull(property);
        tool("CreateConstraintParameterMode");
        // Clicking the centre of the property with the parameter tool adds a parameter to that
        // property.
        assertEquals(List.of(), click((int) c.toViewX(property.getRect().getCenterX()),
                (int) c.toViewY(property.getRect().getCenterY())));
        // Two parameters whose first server is the property: the one that came with it and the one
        // just added.
        assertEquals(2, diagram.getPresentations().stream().filter(p -> p instanceof ConstraintParameterPresentation
                && ((ConstraintParameterPresentation) p).getServer(0) == property).count());
    }

    /** Clicks the item of the popup menu of the key whose text is given (the program's own popup). */
    private static void popupItem(String key, String text) throws Exception {
        // Builds a fresh popup for the key; callers select the target node before calling.
        JPopupMenu popup = (JPopupMenu) ((SwingPopupMenu) new PopupMenuFactory().create(key)).getComponent();
        TaskDispatcher.runInEDTAndWait(() -> {
            for (MenuElement item : popup.getSubElements()) {
                if (text.equals(((JMenuItem) item).getText())) {
                    ((JMenuItem) item).doClick();
                }
            }
        });
        // Waits for the clicked item's work to finish before the caller checks the model.
        settle();
    }

    @Test
    void theTreeMakesEachSysmlKindAndTheTabButtonsNameTheirCommands() throws Exception {
        newProject();
        for (String kind : List.of("Interface Block", "Constraint Block", "Value Type", "Unit", "Quantity Kind")) {
            // The model is reselected before each item so that every element is made with the
            // model as the selection.
            select(model());
            popupItem("projectview.popupmenu.create_model", "Create " + kind);
        }
        List<UClassifier> made = SysmlJobTest.models(model(), UClassifier.class);
        // Each count being one shows that every item made exactly one element of its kind anywhere
        // in the model.
        assertEquals(1, made.stream().filter(SysMLUtil::isInterfaceBlock).count());
        assertEquals(1, made.stream().filter(SysMLUtil::isConstraintBlock).count());
        assertEquals(1, made.stream().filter(SysMLUtil::isValueType).count());
        assertEquals(1, made.stream().filter(SysMLUtil::isUnit).count());
        assertEquals(1, made.stream().filter(SysMLUtil::isQuantityKind).count());
        // a package's block definition diagram of its elements
        select(model());
        popupItem("projectview.popupmenu.package", "Auto Create Block Definition Diagram");
        // The package popup on the model must make exactly one block definition diagram.
        assertEquals(1, SysmlJobTest.models(model(), UDiagram.class).stream().filter(SysMLUtil::isBlockDefinitionDiagram).count());
        // the property tabs' buttons name commands of the edition
        for (String key : List.of("action.apply_block_definition_diagram.init_visibilities",
                "action.apply_internal_block_diagram.init_visibilities", "action.apply_parametric_diagram.init_visibilities",
                "projectview.button.action.add_data_type_attribute", "projectview.button.action.edit_port",
                "projectview.button.action.edit_connector", "projectview.button.action.edit_itemflow",
                "jude.sysml.create_new_base_block", "jude.sysml.property_base_block")) {
            // Each key is resolved to its text through ResourceManager, and that text is looked up
            // as a command name; the key is passed as the failure message so a missing one can be
            // named.
            assertNotNull(unnamed.CommandRegistry.getCommand(JP.co.obnevio.caddies.jomt.jsystem.ResourceManager.getInstance().getString(key)), key);
        }
    }

    @Test
    void parameterUnderAnotherParametersNameIsBound() throws Exception {
        newProject();
        select(createFromTree(model(), new CreateBlockFromPrjCommand()));
        CreateParametricDiagramFromPrjCommand par = new CreateParametricDiagramFromPrjCommand();
        CommandDriver.run(par);
        tool("CreateConstraintPropertyMode");
        // Accepts the dialog with OK, placing a constraint property at (300, 200).
        click(300, 200, AddConstraintPropertyDialog.class, d -> CommandDriver.press(d.getContentPane(), "OK"));
        // a parameter on the left border, then one on the top border whose name covers the first
        tool("CreateConstraintParameterMode");
        // The click at (300, 220) puts a parameter on the property's left border.
        click(300, 220);
        tool("CreateConstraintParameterMode");
        // The click at (330, 200) puts a parameter on the top border, near enough for its name to
        // cover the first.
        click(330, 200);
        List<?> ps = par.getCreatedDiagram().getPresentations();
        // The last two presentations are taken as the two parameters, which relies on
        // getPresentations listing them in creation order.
        Rectangle2d left = ((IRectPresentation) ps.get(ps.size() - 2)).getRect();
        Rectangle2d top = ((IRectPresentation) ps.get(ps.size() - 1)).getRect();
        CoordinateConverter c = AppContext.application.getCurrentDiagramView().getCoordinateConverter();
        tool("CreateBindingConnectorMode");
        assertEquals(List.of(), drag((int) c.toViewX(left.getCenterX()), (int) c.toViewY(left.getCenterY()),
                (int) c.toViewX(top.getCenterX()), (int) c.toViewY(top.getCenterY())));
        // One connector shows the drag from the left parameter reached the top one despite the
        // overlapping name.
        assertEquals(1, SysmlJobTest.models(par.getCreatedDiagram(), UConnector.class).size());
    }

    @Test
    void internalBlockDiagramOnlyForBlocks() throws Exception {
        newProject();
        select(model());
        CreateValueTypeFromPrjCommand vt = new CreateValueTypeFromPrjCommand();
        CommandDriver.run(vt);
        select(vt.getClassifier());
        CreateInternalBlockDiagramFromPrjCommand ibd = new CreateInternalBlockDiagramFromPrjCommand();
        // A value type is not a valid owner: the run must return exactly the invalid-parent
        // message.
        List<String> messages = CommandDriver.run(ibd);
        assertEquals(List.of(MessageDialogs.getMessage("app", "invalid_parent_of_internal_block_diagram.message")),
                messages);
        assertNull(ibd.getCreatedDiagram());
        // No diagram was made at all, and none appears under the value type.
        assertTrue(SysmlJobTest.models(vt.getClassifier(), UDiagram.class).isEmpty());
    }

    @Test
    void importedValueTypeBringsItsUnitAttribute() throws Exception {
        newProject();
        select(model());
        CreateValueTypeFromPrjCommand vt = new CreateValueTypeFromPrjCommand();
        CommandDriver.run(vt);
        UClassifier valueType = vt.getClassifier();
        typeUnit(valueType, "kg", "Yes");
        File file = new File(TestApp.tempDir(), "units.asta");
        // The saved file holds the value type with "kg" as its unit.
        TestApp.project().doc.saveAs(file.getAbsolutePath());
        // After saving, the project's unit changes to "g", so the file and the project now
        // disagree.
        typeUnit(valueType, "g", "Yes");
        UAttribute old = SysMLUtil.getAttributeUnit(valueType);

        // the unit attribute is kept out of the generic merge: the value type's incoming one
        // takes the place of the project's
        UAttribute unit = importFile(file);
        assertEquals("kg", unit.getType().getNameString());
        // The imported attribute is a different object from the one the project held before the
        // import.
        assertNotSame(old, unit);
        assertSame(unit, SysMLUtil.getAttributeUnit(valueType));
        assertEquals(1, valueType.getStructuralFeatures().size());
        assertTrue(TestApp.project().doc.containsEntity(unit));
        // The replaced attribute is gone from the document rather than left beside the incoming
        // one.
        assertFalse(TestApp.project().doc.containsEntity(old));
    }

    @Test
    void blockSatisfiesAndTestCaseVerifiesRequirement() throws Exception {
        newProject();
        CommandDriver.run(new CreateRequirementDiagramFromPrjCommand());
        UDiagram diagram = AppContext.application.getCurrentDiagramView().getDiagram();
        tool("CreateRequirementMode");
        // Requirement at (100, 100), block at (400, 300), test case at (100, 400); each drag below
        // starts 10 pixels inside one figure and ends 10 pixels inside the requirement.
        click(100, 100);
        tool("CreateBlockMode");
        click(400, 300);
        tool("CreateTestCaseMode");
        click(100, 400);
        // drawn from the satisfying block and the verifying test case to the requirement
        tool("CreateSatisfyDependencyMode");
        assertEquals(List.of(), drag(410, 310, 110, 110));
        tool("CreateVerifyDependencyMode");
        assertEquals(List.of(), drag(110, 410, 110, 110));
        // The checks below take the satisfy link as the first and the verify link as the second,
        // relying on the list following drawing order.
        List<UDependency> links = SysmlJobTest.models(diagram, UDependency.class);
        assertEquals(2, links.size());
        // The supplier of the satisfy link is the requirement, and its client is the block.
        UModelElement requirement = (UModelElement) links.get(0).getSupplier().get(0);
        assertTrue(ClassifierTypes.isRequirement((UClassifier) requirement));
        assertTrue(SysMLUtil.isBlock(links.get(0).getClient().get(0)));
        assertEquals("satisfy", links.get(0).getStereotypeString());
        assertTrue(ClassifierTypes.isTestCase((UClassifier) links.get(1).getClient().get(0)));
        // A whole-list match means the verify link has exactly one supplier, the same requirement.
        assertEquals(List.of(requirement), links.get(1).getSupplier());
        assertEquals("verify", links.get(1).getStereotypeString());
    }

    /** Imports the file into the project by UUID, its elements overwriting; returns the unit attribute of the value type. */
    private static UAttribute importFile(File file) throws Exception {
        // Reads the saved file into its own entity root, apart from the open project.
        EntityRoot root = new JomtEntityStore().readRoot(file.getAbsolutePath());
        SysMLImportModelByUUIDCommand command = new SysMLImportModelByUUIDCommand();
        command.setEntityRoot(root);
        command.setKeepUUID(true);
        // With overwrite on, incoming elements replace the project's elements that carry the same
        // UUID.
        command.setOverwrite(true);
        assertEquals(List.of(), CommandDriver.run(command));
        // The command must have finished without an error message as well as without run messages.
        assertNull(command.getErrorMessage());
        // The value type is looked up again after the import, taking the first classifier in the
        // model that passes isValueType.
        UClassifier valueType = SysmlJobTest.models(model(), UClassifier.class).stream()
                .filter(SysMLUtil::isValueType).findFirst().get();
        return SysMLUtil.getAttributeUnit(valueType);
    }
}
