package com.fenralia.astah.extension.sysml;

import static com.fenralia.astah.extension.EditorDriver.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import JP.co.obnevio.caddies.jomt.TestApp;
import JP.co.obnevio.caddies.jomt.jcontrol.CommandDriver;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateClassDiagramFromPrjCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateRequirementDiagramFromPrjCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.ModelFixture;
import JP.co.obnevio.caddies.jomt.jcontrol.ModelValidationCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.OpenDiagramEditorCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.OpenPrjSeqCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.RedoCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.SelectAllCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.UndoCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.ValidationCommands;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPortPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelAccess;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jutil.TaskDispatcher;
import JP.co.obnevio.caddies.jomt.jviewElement.PresentationElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnector;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnectorEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPort;
import unnamed.AbstractCommand;
import unnamed.CoordinateConverter;
import unnamed.ElementView;
import unnamed.ModelEditor;

import com.fenralia.astah.extension.sysml.control.AutoAlignPortOfPartCommand;
import com.fenralia.astah.extension.sysml.control.CreateBlockDefinitionDiagramFromPrjCommand;
import com.fenralia.astah.extension.sysml.control.CreateConstraintParameterFromPrjCommand;
import com.fenralia.astah.extension.sysml.control.CreateInternalBlockDiagramFromPrjCommand;
import com.fenralia.astah.extension.sysml.control.CreateParametricDiagramFromPrjCommand;
import com.fenralia.astah.extension.sysml.control.CreateValuePropertyAttributeFromPrjCommand;
import com.fenralia.astah.extension.sysml.control.DeleteSysmlFromModelCommand;
import com.fenralia.astah.extension.sysml.control.SysMLCreateMethodCommand;
import com.fenralia.astah.extension.sysml.control.SysmlAdvancedConvertToUMLCommand;
import com.fenralia.astah.extension.sysml.model.BlockPresentation;
import com.fenralia.astah.extension.sysml.model.ConstraintParameterPresentation;
import com.fenralia.astah.extension.sysml.model.ConstraintPropertyPresentation;
import com.fenralia.astah.extension.sysml.model.ParametricDgmValuePropertyPresentation;
import com.fenralia.astah.extension.sysml.util.SysMLUtil;
import com.fenralia.astah.extension.sysml.view.AddConstraintPropertyDialog;
import com.fenralia.astah.extension.sysml.view.AddPartsDialog;
import com.fenralia.astah.extension.sysml.view.AddValuePropertyDialog;
import com.fenralia.astah.extension.sysml.view.BlockDiagramVisibilityTab;

/**
 * The SysML edition: a block drawn on a block definition diagram, its internal block diagram
 * made from the structure tree with two parts, a port, a connector and an item flow drawn with the
 * editor's tools; the project is saved and read again. A new block or value type is named by
 * typing right after its tool; a part is selected by a click and named and typed in the property
 * view.
 */
class SysmlJobTest {

    @BeforeAll
    static void sysmlEdition() throws Exception {
        edition("Y");
    }

    @AfterAll
    static void professionalEdition() throws Exception {
        edition("P");
    }

    @Test
    void blockWithPartsPortsAndItemFlow() throws Exception {
        newProject();
        CreateBlockDefinitionDiagramFromPrjCommand bdd = new CreateBlockDefinitionDiagramFromPrjCommand();
        assertEquals(List.of(), CommandDriver.run(bdd));
        assertEquals("BlockDefinition Diagram", bdd.getCreatedDiagram().getDiagramType());
        tool("CreateBlockMode");
        assertEquals(List.of(), click(100, 100));
        IUPresentation shown = presentationOf(bdd.getCreatedDiagram(), BlockPresentation.class);
        UClassifier block = (UClassifier) shown.getModel();
        assertTrue(SysMLUtil.isBlock(block));

        select(block);
        CreateInternalBlockDiagramFromPrjCommand ibd = new CreateInternalBlockDiagramFromPrjCommand();
        assertEquals(List.of(), CommandDriver.run(ibd));
        UDiagram diagram = ibd.getCreatedDiagram();
        assertSame(block, diagram.getNamespace());
        // the block is the frame of its internal block diagram
        assertSame(block, SysMLUtil.getParentBlockPresentation(diagram).getModel());

        tool("CreateSysmlPartMode");
        click(150, 150, AddPartsDialog.class, d -> CommandDriver.press(d.getContentPane(), "OK"));
        tool("CreateSysmlPartMode");
        click(400, 150, AddPartsDialog.class, d -> CommandDriver.press(d.getContentPane(), "OK"));
        assertEquals(2, SysMLUtil.getPartsFromBlock(block).size());
        tool("CreateSysmlPortMode");
        assertEquals(List.of(), click(10, 200));
        tool("CreateSysmlConnectorMode");
        assertEquals(List.of(), drag(153, 158, 403, 158));
        tool("CreateItemFlowMode");
        assertEquals(List.of(), drag(153, 160, 403, 160));

        List<UConnector> connectors = models(diagram, UConnector.class);
        assertEquals(2, connectors.size());
        assertFalse(SysMLUtil.isItemFlow(connectors.get(0)));
        assertTrue(SysMLUtil.isItemFlow(connectors.get(1)));
        for (UConnector c : connectors) {
            assertEquals(2, c.getConnections().size());
        }
        assertEquals(1, block.getOwnedPorts().size());
        // the port drawn on the frame shows once on the block's shape, which it moves with
        assertPortOnBlockOnce(bdd.getCreatedDiagram());

        // saved and read again (the Save commands need a licence)
        saveAndOpen("sysml.asta");
        UNamespace model = ModelAccess.getProjectModel(TestApp.project().doc);
        UClassifier read = null;
        for (Object o : model.getAllOwnedElements()) {
            if (SysMLUtil.isBlock(o) && ((UModelElement) o).getNameString().equals(block.getNameString())) {
                read = (UClassifier) o;
            }
        }
        assertNotNull(read);
        assertEquals(2, SysMLUtil.getPartsFromBlock(read).size());
        assertEquals(1, read.getOwnedPorts().size());
        UDiagram readIbd = (UDiagram) SysMLUtil.getParentBlockPresentation(
                (UDiagram) models(read, UDiagram.class).get(0)).getDiagram();
        List<UConnector> readConnectors = models(readIbd, UConnector.class);
        assertEquals(1, readConnectors.stream().filter(SysMLUtil::isItemFlow).count());
        assertPortOnBlockOnce((UDiagram) models(model, UDiagram.class).stream()
                .filter(SysMLUtil::isBlockDefinitionDiagram).findFirst().get());
    }

    /** An attribute of a block that is no composition end, here a qualifier typed by the block on a plain association, is a reference of the block and not a part. */
    @Test
    void aBlockAttributeOfAPlainAssociationEndIsAReference() throws Exception {
        newProject();
        CreateBlockDefinitionDiagramFromPrjCommand bdd = new CreateBlockDefinitionDiagramFromPrjCommand();
        assertEquals(List.of(), CommandDriver.run(bdd));
        tool("CreateBlockMode");
        click(100, 100);
        tool("CreateBlockMode");
        click(400, 100);
        List<UClassifier> blocks = models(bdd.getCreatedDiagram(), UClassifier.class);
        com.fenralia.jude.api.inf.project.ProjectAccessor accessor = com.fenralia.jude.api.inf.project.ProjectAccessorFactory.getProjectAccessor();
        com.fenralia.jude.api.inf.model.IBlock a = (com.fenralia.jude.api.inf.model.IBlock) unnamed.ModelElementFactory.getInstance().toElement(blocks.get(0));
        com.fenralia.jude.api.inf.model.IBlock b = (com.fenralia.jude.api.inf.model.IBlock) unnamed.ModelElementFactory.getInstance().toElement(blocks.get(1));
        accessor.getTransactionManager().beginTransaction();
        com.fenralia.jude.api.inf.editor.BasicModelEditor models = accessor.getModelEditorFactory().getBasicModelEditor();
        models.createQualifier(models.createAssociation(a, b, "uses", "user", "used").getMemberEnds()[0], "key", b);
        accessor.getTransactionManager().endTransaction();
        assertEquals(List.of(), List.of(b.getParts()));
        assertEquals(List.of("key"), java.util.Arrays.stream(b.getReferences()).map(r -> r.getName()).toList());
    }

    /** Saves the project under the name (the Save commands need a licence) and opens it again. */
    private static void saveAndOpen(String name) throws Exception {
        File file = new File(TestApp.tempDir(), name);
        TestApp.project().doc.saveAs(file.getAbsolutePath());
        OpenPrjSeqCommand open = new OpenPrjSeqCommand();
        open.setArgumentString(file.getAbsolutePath());
        assertEquals(List.of(), CommandDriver.run(open));
        // the project is read after the open sequence, on the event thread
        settle();
    }

    /** The diagram shows one port, on the block shown there (the port's first server). */
    private static void assertPortOnBlockOnce(UDiagram diagram) {
        List<IUPresentation> ports = new ArrayList<IUPresentation>();
        for (Object o : diagram.getPresentations()) {
            if (o instanceof IPortPresentation) {
                ports.add((IUPresentation) o);
            }
        }
        assertEquals(1, ports.size());
        assertSame(presentationOf(diagram, BlockPresentation.class), ports.get(0).getServer(0));
    }

    /**
     * Parts with a port each, joined port to port, come back from Save As and Open where they were
     * saved; copied without their block they paste nothing; deleted, they take their connector.
     */
    @Test
    void partsWithPortsAreOpenedWhereTheyWereSaved() throws Exception {
        UDiagram ibd = blockWithAnInternalBlockDiagram();
        for (int x : new int[] {150, 400}) {
            tool("CreateSysmlPartMode");
            click(x, 150, AddPartsDialog.class, d -> CommandDriver.press(d.getContentPane(), "OK"));
        }
        // a port on the bottom border of each part, joined port to port
        IRectPresentation from = node("CreateSysmlPortMode", 180, 180, ibd);
        IRectPresentation to = node("CreateSysmlPortMode", 430, 180, ibd);
        assertEquals(List.of(), link("CreateSysmlConnectorMode", from, to));
        assertEquals(1, models(ibd, UConnector.class).size());
        // the parts, ports and connector banded inside the block, copied and pasted on empty
        // canvas: no part is copied without its block, nor its ports and connector without it
        List<?> shown = List.copyOf(ibd.getPresentations());
        tool("DefaultSelectionMode");
        drag(130, 120, 600, 300);
        assertEquals(5, AppContext.application.getCurrentDiagramView().getSelectedPresentations().length);
        key(KeyEvent.VK_C, InputEvent.CTRL_DOWN_MASK);
        click(700, 500);
        key(KeyEvent.VK_V, InputEvent.CTRL_DOWN_MASK);
        assertEquals(shown, ibd.getPresentations());
        // the Delete key takes the shapes only and leaves no connector end owned by the block; a
        // part deleted from the model takes the connector joined to its port and its ends
        UNamespace block = (UNamespace) SysMLUtil.getParentBlockPresentation(ibd).getModel();
        CommandDriver.select((IUPresentation) from.getServer(0), (IUPresentation) to.getServer(0));
        key(KeyEvent.VK_DELETE, 0);
        assertFalse(block.getAllOwnedElements().stream().anyMatch(e -> e instanceof UConnectorEnd));
        CommandDriver.runQuietly(new UndoCommand());
        IRectPresentation part = (IRectPresentation) from.getServer(0);
        CommandDriver.select(part);
        CommandDriver.runQuietly(new DeleteSysmlFromModelCommand());
        assertEquals(List.of(0, 0), List.of(ModelFixture.entities(UConnector.class).size(), ModelFixture.entities(UConnectorEnd.class).size()));
        // and its shape leaves the block's shape, to come back with Undo
        assertFalse(SysMLUtil.getParentBlockPresentation(ibd).getAllSubElements().contains(part));
        CommandDriver.runQuietly(new UndoCommand());
        assertEquals(List.of(1, 2), List.of(ModelFixture.entities(UConnector.class).size(), ModelFixture.entities(UConnectorEnd.class).size()));
        assertTrue(SysMLUtil.getParentBlockPresentation(ibd).getAllSubElements().contains(part));
        CommandDriver.runQuietly(new RedoCommand());
        assertEquals(List.of(0, 0), List.of(ModelFixture.entities(UConnector.class).size(), ModelFixture.entities(UConnectorEnd.class).size()));
        CommandDriver.runQuietly(new UndoCommand());
        // a part dragged alone within its block's frame stays in the block and keeps its connector
        tool("DefaultSelectionMode");
        click((int) part.getRect().getCenterX(), (int) part.getRect().getCenterY());
        drag((int) part.getRect().getCenterX(), (int) part.getRect().getCenterY(),
                (int) part.getRect().getCenterX(), (int) part.getRect().getCenterY() + 120);
        assertSame(SysMLUtil.getParentBlockPresentation(ibd), part.getContainer());
        assertEquals(1, models(ibd, UConnector.class).size());
        List<String> saved = rects(ibd);

        saveAndOpen("ports.asta");
        List<List<String>> read = new ArrayList<List<String>>();
        for (Object o : TestApp.project().doc.getAllEntities()) {
            if (o instanceof UDiagram && "InternalBlock Diagram".equals(((UDiagram) o).getDiagramType())) {
                read.add(rects((UDiagram) o));
                assertEquals(1, models((UDiagram) o, UConnector.class).size());
            }
        }
        assertEquals(List.of(saved), read);
    }

    /** A part selected all with its block's frame, copied, deleted from the model and pasted back, is the block's part again. */
    @Test
    void aPartDeletedFromTheModelIsPastedBackIntoItsBlock() throws Exception {
        UDiagram ibd = blockWithAnInternalBlockDiagram();
        tool("CreateSysmlPartMode");
        click(150, 150, AddPartsDialog.class, d -> CommandDriver.press(d.getContentPane(), "OK"));
        IUPresentation part = (IUPresentation) ibd.getPresentations().get(ibd.getPresentations().size() - 1);
        CommandDriver.runQuietly(new SelectAllCommand());
        key(KeyEvent.VK_C, InputEvent.CTRL_DOWN_MASK);
        CommandDriver.select(part);
        CommandDriver.runQuietly(new DeleteSysmlFromModelCommand());
        click(700, 500);
        key(KeyEvent.VK_V, InputEvent.CTRL_DOWN_MASK);
        assertEquals(1, SysMLUtil.getPartsFromBlock((UClassifier) SysMLUtil.getParentBlockPresentation(ibd).getModel()).size());
        ModelValidationCommand check = ValidationCommands.getModelValidationCommand();
        CommandDriver.runQuietly(check);
        assertTrue(check.isValid());
    }

    /** Ports on a part and on the frame are no plain attributes of their blocks: Check Model passes. */
    @Test
    void portsOnAPartAndOnTheFramePassCheckModel() throws Exception {
        UDiagram ibd = blockWithAnInternalBlockDiagram();
        tool("CreateSysmlPartMode");
        click(150, 150, AddPartsDialog.class, d -> CommandDriver.press(d.getContentPane(), "OK"));
        node("CreateSysmlPortMode", 180, 180, ibd);
        node("CreateSysmlPortMode", 10, 200, ibd);
        assertEquals(2, ModelFixture.entities(UPort.class).size());
        ModelValidationCommand check = ValidationCommands.getModelValidationCommand();
        CommandDriver.runQuietly(check);
        assertTrue(check.isValid());
    }

    /** A project holding a requirement opens with the SysML correction run to its end: a class drawn after it becomes a block. */
    @Test
    void aClassDrawnAfterARequirementIsABlockWhenTheProjectIsOpened() throws Exception {
        newProject();
        CreateRequirementDiagramFromPrjCommand requirements = new CreateRequirementDiagramFromPrjCommand();
        CommandDriver.run(requirements);
        node("CreateRequirementMode", 100, 100, requirements.getCreatedDiagram());
        CreateClassDiagramFromPrjCommand classes = new CreateClassDiagramFromPrjCommand();
        CommandDriver.run(classes);
        String name = node("CreateClassMode", 100, 100, classes.getCreatedDiagram()).getModel().getNameString();
        saveAndOpen("requirement.asta");
        List<UClassifier> read = ModelFixture.entities(UClassifier.class);
        assertTrue(read.stream().anyMatch(c -> name.equals(c.getNameString()) && SysMLUtil.isBlock(c)));
    }

    /** A class drawn on a class diagram is opened as a block with the «block» stereotype. */
    @Test
    void aClassIsOpenedWithTheBlockStereotype() throws Exception {
        newProject();
        CreateClassDiagramFromPrjCommand classes = new CreateClassDiagramFromPrjCommand();
        CommandDriver.run(classes);
        String name = node("CreateClassMode", 100, 100, classes.getCreatedDiagram()).getModel().getNameString();
        saveAndOpen("class.asta");
        List<UClassifier> read = ModelFixture.entities(UClassifier.class);
        assertTrue(read.stream().anyMatch(c -> name.equals(c.getNameString()) && "block".equals(c.getStereotypeString())));
    }

    /** The bounds of the diagram's shapes, in the diagram's order. */
    static List<String> rects(UDiagram diagram) {
        List<String> result = new ArrayList<String>();
        for (Object o : diagram.getPresentations()) {
            if (o instanceof IRectPresentation) {
                result.add(o.getClass().getSimpleName() + " " + ((IRectPresentation) o).getRect());
            }
        }
        return result;
    }

    @Test
    void blockAndValueTypeAreNamedByTypingAfterTheTool() throws Exception {
        UDiagram bdd = newBlockDefinitionDiagram();
        IRectPresentation block = node("CreateBlockMode", 100, 100, bdd);
        type("Engine");
        IRectPresentation valueType = node("CreateValueTypeMode", 400, 100, bdd);
        type("Mass");
        assertEquals("Engine", block.getModel().getNameString());
        assertEquals("Mass", valueType.getModel().getNameString());
    }

    /** A mind map topic dropped on a block definition diagram and converted to a block is shown there. */
    @Test
    void aTopicConvertedToABlockIsShownOnTheDiagram() throws Exception {
        UDiagram bdd = newBlockDefinitionDiagram();
        SysmlAdvancedConvertToUMLCommand convert = new SysmlAdvancedConvertToUMLCommand();
        convert.initialize(new ArrayList(List.of("Engine")),
                new ArrayList(List.of(JP.co.obnevio.caddies.jomt.jsystem.ResourceManager.getInstance()
                        .getString("ui.mindmap_topic_uml_convert.block.label"))),
                new ArrayList(List.of(ModelAccess.getFullName(ModelAccess.getProjectModel()))),
                false, false, false, bdd, null, new JP.co.obnevio.caddies.golf.geom2D.Pnt2d(100, 100), false);
        assertEquals(List.of(), CommandDriver.run(convert));
        IUPresentation shown = presentationOf(bdd, BlockPresentation.class);
        assertEquals("Engine", shown.getModel().getNameString());
    }

    @Test
    void aMethodCreatedFromTheBlockPopupShowsInTheBlock() throws Exception {
        UDiagram bdd = newBlockDefinitionDiagram();
        BlockPresentation block = (BlockPresentation) node("CreateBlockMode", 100, 100, bdd);
        double height = block.getHeight();
        click(110, 110);
        CommandDriver.runQuietly(new SysMLCreateMethodCommand());
        assertEquals(1, ((UClassifier) block.getModel()).getBehavioralFeatures().size());
        // the block shows its operations compartment, grown by the new operation's row
        assertTrue(block.getOperationsVisibility());
        assertTrue(block.getHeight() > height, String.valueOf(block.getHeight()));
    }

    @Test
    void interfaceBlockIsNamedByTypingAfterTheTool() throws Exception {
        UDiagram bdd = newBlockDefinitionDiagram();
        IRectPresentation port = node("CreateInterfaceBlockMode", 100, 100, bdd);
        type("Port1");
        assertTrue(SysMLUtil.isInterfaceBlock(port.getModel()));
        assertEquals("Port1", port.getModel().getNameString());
    }

    /** New on a port's property view makes a block typing the port; Undo takes the type, then the block. */
    @Test
    void newOnAPortsPropertyViewMakesItsBlockUndoneInTwoSteps() throws Exception {
        UDiagram bdd = newBlockDefinitionDiagram();
        select(node("CreateBlockMode", 100, 100, bdd).getModel());
        CommandDriver.run(new CreateInternalBlockDiagramFromPrjCommand());
        UPort port = (UPort) node("CreateSysmlPortMode", 10, 250, AppContext.application.getCurrentDiagramView().getDiagram()).getModel();
        click(900, 700);
        click(10, 250);
        Component view = CommandDriver.find(AppContext.application.getEditSession().getModelEditor(),
                com.fenralia.astah.extension.sysml.view.PortPropertyView.class);
        // the block's property view the button opens is closed unanswered
        CommandDriver.run(new AbstractCommand() {
            @Override
            public void execute() {
                CommandDriver.press((java.awt.Container) view, "New");
            }
        });
        UClassifier block = port.getType();
        assertTrue(SysMLUtil.isBlock(block));
        CommandDriver.runQuietly(new UndoCommand());
        assertNull(port.getType());
        CommandDriver.runQuietly(new UndoCommand());
        assertFalse(ModelAccess.getProjectModel(TestApp.project().doc).getAllOwnedElements().contains(block));
    }

    @Test
    void aClickedPartIsNamedAndTypedInThePropertyView() throws Exception {
        UDiagram bdd = newBlockDefinitionDiagram();
        UModelElement car = node("CreateBlockMode", 100, 100, bdd).getModel();
        UModelElement wheel = node("CreateBlockMode", 400, 100, bdd).getModel();
        select(car);
        CreateInternalBlockDiagramFromPrjCommand ibd = new CreateInternalBlockDiagramFromPrjCommand();
        CommandDriver.run(ibd);
        tool("CreateSysmlPartMode");
        click(150, 150, AddPartsDialog.class, d -> CommandDriver.press(d.getContentPane(), "OK"));
        List<?> shown = ibd.getCreatedDiagram().getPresentations();
        IRectPresentation part = (IRectPresentation) shown.get(shown.size() - 1);
        click(600, 450);
        CoordinateConverter c = AppContext.application.getCurrentDiagramView().getCoordinateConverter();
        click((int) c.toViewX(part.getRect().getCenterX()), (int) c.toViewY(part.getRect().getCenterY()));
        assertArrayEquals(new Object[] {part}, AppContext.application.getCurrentDiagramView().getSelectedPresentations());

        // the property view of the part: its name, and its type among the blocks
        ModelEditor editor = AppContext.application.getEditSession().getModelEditor();
        JTextField name = CommandDriver.find(editor, JTextField.class);
        JComboBox<?> type = CommandDriver.find(editor, JComboBox.class);
        TaskDispatcher.runInEDTAndWait(() -> {
            name.setText("front");
            name.postActionEvent();
            type.setSelectedItem(wheel);
        });
        settle();
        assertEquals("front", part.getModel().getNameString());
        assertSame(wheel, ((UAssociationEnd) part.getModel()).getType());
    }

    /** Port Name unticked on an internal block diagram's Initial Visibility tab, Apply to All hides the port's name; Undo shows it. */
    @Test
    void applyToAllOfTheInitialVisibilityTabHidesAPortsName() throws Exception {
        UDiagram ibd = blockWithAnInternalBlockDiagram();
        IPortPresentation port = (IPortPresentation) node("CreateSysmlPortMode", 10, 250, ibd);
        click(900, 700);
        ModelEditor editor = AppContext.application.getEditSession().getModelEditor();
        BlockDiagramVisibilityTab tab = CommandDriver.find(editor, BlockDiagramVisibilityTab.class);
        TaskDispatcher.runInEDTAndWait(() -> {
            editor.setSelectedComponent(tab);
            CommandDriver.press(tab, "Port Name");
            CommandDriver.press(tab, "Apply to All");
        });
        settle();
        assertFalse(port.getNameVisibility());
        CommandDriver.runQuietly(new UndoCommand());
        assertTrue(port.getNameVisibility());
    }

    /** F2, a name and Enter on a value property and a constraint property rename them with no alert, kind and type kept. */
    @Test
    void f2RenamesAValuePropertyAndAConstraintPropertyWithNoAlert() throws Exception {
        UDiagram bdd = newBlockDefinitionDiagram();
        IRectPresentation block = blockWithAValueProperty(bdd);
        UModelElement value = (UModelElement) ((UClassifier) block.getModel()).getStructuralFeatures().get(0);
        String name = value.getNameString();
        CoordinateConverter c = AppContext.application.getCurrentDiagramView().getCoordinateConverter();
        click((int) c.toViewX(block.getRect().getCenterX()), (int) c.toViewY(block.getRect().getMaxY() - 8));
        key(KeyEvent.VK_F2, 0);
        assertEquals(List.of(), typeShowing("temp"));
        assertEquals("temp", value.getNameString());
        assertEquals("[valueProperty]", value.getStereotypes().toString());
        CommandDriver.runQuietly(new UndoCommand());
        assertEquals(name, value.getNameString());
        CommandDriver.runQuietly(new RedoCommand());
        assertEquals("temp", value.getNameString());

        select(block.getModel());
        CommandDriver.run(new CreateParametricDiagramFromPrjCommand());
        tool("CreateConstraintPropertyMode");
        click(200, 200, AddConstraintPropertyDialog.class, d -> CommandDriver.press(d.getContentPane(), "OK"));
        IRectPresentation shown = (IRectPresentation) presentationOf(
                AppContext.application.getCurrentDiagramView().getDiagram(), ConstraintPropertyPresentation.class);
        UAssociationEnd law = (UAssociationEnd) shown.getModel();
        UClassifier type = law.getType();
        c = AppContext.application.getCurrentDiagramView().getCoordinateConverter();
        click((int) c.toViewX(shown.getRect().getCenterX()), (int) c.toViewY(shown.getRect().getCenterY()));
        key(KeyEvent.VK_F2, 0);
        assertEquals(List.of(), typeShowing("law2"));
        assertEquals("law2", law.getNameString());
        assertEquals("[constraintProperty]", law.getStereotypes().toString());
        assertSame(type, law.getType());
    }

    /** A block's value property, the block copied, deleted from the model and pasted back, is a value property again. */
    @Test
    void aValuePropertyPastedBackStaysAValueProperty() throws Exception {
        UDiagram bdd = newBlockDefinitionDiagram();
        IRectPresentation block = blockWithAValueProperty(bdd);
        CommandDriver.select(block);
        key(KeyEvent.VK_C, InputEvent.CTRL_DOWN_MASK);
        CommandDriver.runQuietly(new DeleteSysmlFromModelCommand());
        key(KeyEvent.VK_V, InputEvent.CTRL_DOWN_MASK);
        UClassifier back = (UClassifier) ((IUPresentation) bdd.getPresentations().get(bdd.getPresentations().size() - 1)).getModel();
        assertTrue(SysMLUtil.isValueProperty(back.getStructuralFeatures().get(0)));
    }

    /** A block's value property, the block copied and pasted into a new project, is typed by a value type there, as F2 types it. */
    @Test
    void aValuePropertyPastedIntoANewProjectIsTypedByAValueType() throws Exception {
        CommandDriver.select(blockWithAValueProperty(newBlockDefinitionDiagram()));
        key(KeyEvent.VK_C, InputEvent.CTRL_DOWN_MASK);
        UDiagram bdd = newBlockDefinitionDiagram();
        key(KeyEvent.VK_V, InputEvent.CTRL_DOWN_MASK);
        UClassifier type = ((UAttribute) models(bdd, UClassifier.class).get(0).getStructuralFeatures().get(0)).getType();
        assertTrue(SysMLUtil.isValueType(type) && TestApp.project().doc.containsEntity(type), String.valueOf(type));
    }

    /** A block pasted back after Delete From Model of it and of its value type is typed by a value type. */
    @Test
    void aBlockPastedBackAfterItsValueTypeIsDeletedIsTypedByAValueType() throws Exception {
        UDiagram bdd = newBlockDefinitionDiagram();
        IRectPresentation block = blockWithAValueProperty(bdd);
        IRectPresentation torque = node("CreateValueTypeMode", 400, 100, bdd);
        type("Torque");
        CoordinateConverter c = AppContext.application.getCurrentDiagramView().getCoordinateConverter();
        click((int) c.toViewX(block.getRect().getCenterX()), (int) c.toViewY(block.getRect().getMaxY() - 8));
        key(KeyEvent.VK_F2, 0);
        assertEquals(List.of(), typeShowing("t : Torque"));
        CommandDriver.select(block);
        key(KeyEvent.VK_C, InputEvent.CTRL_DOWN_MASK);
        CommandDriver.select(block, torque);
        CommandDriver.runQuietly(new DeleteSysmlFromModelCommand());
        key(KeyEvent.VK_V, InputEvent.CTRL_DOWN_MASK);
        UClassifier type = ((UAttribute) models(bdd, UClassifier.class).get(0).getStructuralFeatures().get(0))
                .getType();
        assertTrue(SysMLUtil.isValueType(type) && "Torque".equals(type.getNameString()), String.valueOf(type));
        ModelValidationCommand check = ValidationCommands.getModelValidationCommand();
        CommandDriver.runQuietly(check);
        assertTrue(check.isValid());
    }

    /** A block pasted beside a block of its value type's name gets a value type of the name counted up. */
    @Test
    void aValueTypePastedBesideABlockOfItsNameIsCountedUp() throws Exception {
        IRectPresentation block = blockWithAValueProperty(newBlockDefinitionDiagram());
        select(block.getModel());
        CommandDriver.runQuietly(new CreateValuePropertyAttributeFromPrjCommand());
        CommandDriver.select(block);
        key(KeyEvent.VK_C, InputEvent.CTRL_DOWN_MASK);
        UDiagram bdd = newBlockDefinitionDiagram();
        IRectPresentation real = node("CreateBlockMode", 400, 100, bdd);
        type("Real");
        click(100, 400);
        key(KeyEvent.VK_V, InputEvent.CTRL_DOWN_MASK);
        IRectPresentation engine = (IRectPresentation) bdd.getPresentations().get(bdd.getPresentations().size() - 1);
        assertEquals(List.of("Real0", "Real0"), ((UClassifier) engine.getModel()).getStructuralFeatures().stream()
                .map(f -> ((UAttribute) f).getType().getNameString()).toList());
        assertEquals(List.of(), link("CreateSysmlGeneralizationMode", real, engine));
    }

    /** A block pasted beside a package of its value type's name gets a value type of the name counted up. */
    @Test
    void aValueTypePastedBesideAPackageOfItsNameIsCountedUp() throws Exception {
        CommandDriver.select(blockWithAValueProperty(newBlockDefinitionDiagram()));
        key(KeyEvent.VK_C, InputEvent.CTRL_DOWN_MASK);
        UDiagram bdd = newBlockDefinitionDiagram();
        node("CreatePackageMode", 400, 100, bdd);
        type("Real");
        click(100, 400);
        key(KeyEvent.VK_V, InputEvent.CTRL_DOWN_MASK);
        UClassifier type = ((UAttribute) models(bdd, UClassifier.class).get(0).getStructuralFeatures().get(0)).getType();
        assertEquals("Real0", type.getNameString());
    }

    /** A constraint parameter renamed by F2 is renamed again by Redo after Undo. */
    @Test
    void redoRenamesAConstraintParameterAgainAfterUndo() throws Exception {
        IRectPresentation shown = constraintPropertyWithAParameter();
        CoordinateConverter c = AppContext.application.getCurrentDiagramView().getCoordinateConverter();
        click((int) c.toViewX(shown.getRect().getCenterX()), (int) c.toViewY(shown.getRect().getCenterY()));
        key(KeyEvent.VK_F2, 0);
        assertEquals(List.of(), typeShowing("volt"));
        assertEquals("volt", shown.getModel().getNameString());
        CommandDriver.runQuietly(new UndoCommand());
        assertNotEquals("volt", shown.getModel().getNameString());
        CommandDriver.runQuietly(new RedoCommand());
        assertEquals("volt", shown.getModel().getNameString());
    }

    /** The structure tree's Clone of a constraint block (the edition's SysmlCloneModelFromPrj) gives a constraint block with its parameter. */
    @Test
    void aConstraintBlockIsClonedFromTheStructureTree() throws Exception {
        UClassifier block = (UClassifier) ((UAttribute) constraintPropertyWithAParameter().getModel()).getOwner();
        select(block);
        java.awt.Container tree = (java.awt.Container) ((unnamed.SwingPopupMenu) new unnamed.PopupMenuFactory()
                .create("projectview.popupmenu.constraintblock")).getComponent();
        assertEquals(List.of(), CommandDriver.run(new AbstractCommand() {
            @Override
            public void execute() {
                CommandDriver.press(tree, "Clone Model");
            }
        }));
        UClassifier copy = (UClassifier) ModelAccess.getProjectModel(TestApp.project().doc).getAllOwnedElements().stream()
                .filter(o -> ((UModelElement) o).getNameString().equals(block.getNameString() + "_0")).findFirst().get();
        assertTrue(SysMLUtil.isConstraintBlock(copy));
        assertTrue(SysMLUtil.isConstraintParameter(copy.getStructuralFeatures().get(0)));
    }

    /** A port copied without the block it sits on pastes nothing (no port shape left without its block). */
    @Test
    void aPortCopiedWithoutItsBlockPastesNothing() throws Exception {
        UDiagram ibd = blockWithAnInternalBlockDiagram();
        CommandDriver.select(node("CreateSysmlPortMode", 10, 250, ibd));
        List<?> shown = List.copyOf(ibd.getPresentations());
        key(KeyEvent.VK_C, InputEvent.CTRL_DOWN_MASK);
        click(400, 300);
        key(KeyEvent.VK_V, InputEvent.CTRL_DOWN_MASK);
        assertEquals(shown, ibd.getPresentations());
    }

    /** Auto Align Port Of Part puts a block's new ports (no name, no type: no direction) on its bottom edge, with no alert. */
    @Test
    void autoAlignPortOfPartPutsNewPortsOnTheBottomEdge() throws Exception {
        UDiagram ibd = blockWithAnInternalBlockDiagram();
        List<IRectPresentation> ports = List.of(node("CreateSysmlPortMode", 10, 150, ibd),
                node("CreateSysmlPortMode", 10, 250, ibd));
        IRectPresentation block = (IRectPresentation) ports.get(0).getServer(0);
        CommandDriver.select(block);
        assertEquals(List.of(), CommandDriver.run(new AutoAlignPortOfPartCommand()));
        for (IRectPresentation port : ports) {
            assertEquals(block.getRect().getY() + block.getRect().getHeight(), port.getRect().getY() + port.getRect().getHeight() / 2);
        }
    }

    /** The tree's Convert items make a class diagram of a block definition diagram and a composite structure diagram of an internal block diagram, with the shapes. */
    @Test
    void theTreeConvertsABlockDefinitionAndAnInternalBlockDiagram() throws Exception {
        UDiagram bdd = newBlockDefinitionDiagram();
        UClassifier block = (UClassifier) node("CreateBlockMode", 100, 100, bdd).getModel();
        select(block);
        CommandDriver.run(new CreateInternalBlockDiagramFromPrjCommand());
        String[][] jobs = { { "block_definition_diagram", "Convert Block Definition Dgm To Class Dgm", "Class Diagram" },
                { "internal_block_diagram", "Convert Internal Block Dgm To Composite Structure Dgm", "CompositeStructure Diagram" } };
        for (String[] job : jobs) {
            UDiagram source = job[0].startsWith("block") ? bdd : models(block, UDiagram.class).get(0);
            select(source);
            int shapes = source.getPresentations().size();
            java.awt.Container tree = (java.awt.Container) ((unnamed.SwingPopupMenu) new unnamed.PopupMenuFactory()
                    .create("projectview.popupmenu." + job[0])).getComponent();
            assertEquals(List.of(), CommandDriver.run(new AbstractCommand() {
                @Override
                public void execute() {
                    CommandDriver.press(tree, job[1]);
                }
            }));
            UDiagram made = models((UNamespace) source.getNamespace(), UDiagram.class).stream()
                    .filter(d -> d.getNameString().equals(source.getNameString() + "_0")).findFirst().get();
            assertEquals(job[2], made.getDiagramType());
            assertSame(block, models(made, UClassifier.class).get(0));
            // the made diagram's frame shows it, not the source, which keeps its shapes
            assertEquals(List.of(made), models(made, UDiagram.class));
            assertEquals(shapes, source.getPresentations().size());
        }
    }

    /** A new constraint property shows its «constraintProperty» row over its ": ConstraintBlock0" row, not on it. */
    @Test
    void aNewConstraintPropertyShowsItsStereotypeRowOverItsNameRow() throws Exception {
        ILabelPresentation law = newConstraintProperty();
        PresentationElement stereotype = null;
        PresentationElement name = null;
        for (Object c : viewOf(law).getChildren()) {
            if (c instanceof PresentationElement && "<<constraintProperty>>".equals(((PresentationElement) c).getText())) {
                stereotype = (PresentationElement) c;
            } else if (c instanceof PresentationElement && law.getLabel().equals(((PresentationElement) c).getText())) {
                name = (PresentationElement) c;
            }
        }
        assertTrue(stereotype.y + stereotype.height <= name.y, stereotype.y + "+" + stereotype.height + " > " + name.y);
    }

    /** A constraint parameter's name is drawn centred under it, not from the left of its box. */
    @Test
    void aConstraintParameterNameIsDrawnCentredUnderIt() throws Exception {
        ConstraintParameterPresentation shown = constraintPropertyWithAParameter();
        CoordinateConverter c = AppContext.application.getCurrentDiagramView().getCoordinateConverter();
        click(600, 450);
        java.awt.Component canvas = AppContext.application.getCurrentDiagramView().getCanvas();
        BufferedImage image = new BufferedImage(canvas.getWidth(), canvas.getHeight(), BufferedImage.TYPE_INT_RGB);
        TaskDispatcher.runInEDTAndWait(() -> canvas.paint(image.getGraphics()));
        // the dark pixels of the name's text, below the border of the constraint property
        JP.co.obnevio.caddies.golf.geom2D.Rectangle2d name = shown.getNamePresentation().getRect();
        int left = Integer.MAX_VALUE;
        int right = -1;
        for (int y = (int) c.toViewY(name.y + 4); y < (int) c.toViewY(name.getMaxY()); y++) {
            for (int x = (int) c.toViewX(name.x) - 20; x < (int) c.toViewX(name.getMaxX()) + 20; x++) {
                if ((image.getRGB(x, y) & 0xff) < 128) {
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                }
            }
        }
        assertEquals(c.toViewX(shown.getRect().getCenterX()), (left + right + 1) / 2.0, 1.5, left + ".." + right);
    }

    /** A constraint parameter's body sits one layer below its depth, as the view's other parts do, not on a fixed layer 1. */
    @Test
    void aConstraintParameterBodySitsOneLayerBelowItsDepth() throws Exception {
        ConstraintParameterPresentation shown = constraintPropertyWithAParameter();
        ElementView body = (ElementView) viewOf(shown).getChildren().stream()
                .filter(c -> c instanceof unnamed.RectFigure).findFirst().get();
        assertEquals(shown.getDepth() - 1, body.getLayer());
    }

    /** Enter on a block's value property makes the next value property. */
    @Test
    void enterOnAValuePropertyMakesTheNextValueProperty() throws Exception {
        UDiagram bdd = newBlockDefinitionDiagram();
        IRectPresentation block = node("CreateBlockMode", 100, 100, bdd);
        select(block.getModel());
        CommandDriver.run(new CreateValuePropertyAttributeFromPrjCommand());
        click(600, 450);
        click((int) block.getRect().getCenterX(), (int) block.getRect().getMaxY() - 8);
        click((int) block.getRect().getCenterX(), (int) block.getRect().getMaxY() - 8);
        Thread.sleep(600); // an Enter within 500 ms of the last rename is taken for a repeat and dropped
        key(KeyEvent.VK_ENTER, 0);
        List<?> features = ((UClassifier) block.getModel()).getStructuralFeatures();
        assertEquals(2, features.size());
        assertTrue(SysMLUtil.isValueProperty(features.get(0)) && SysMLUtil.isValueProperty(features.get(1)));
    }

    /**
     * F2 on a block a composition makes a part of another: that block's part row shows the new name at once, on
     * Undo and Redo.
     */
    @Test
    void aRenamedBlockIsDrawnUnderItsNewNameInThePartRowOfItsWhole() throws Exception {
        UDiagram bdd = newBlockDefinitionDiagram();
        IRectPresentation engine = node("CreateBlockMode", 100, 100, bdd);
        type("Engine");
        IRectPresentation motor = node("CreateBlockMode", 500, 100, bdd);
        type("Motor");
        assertEquals(List.of(), link("CreateCompositeToUndefineMode", engine, motor));
        click(600, 450);
        click((int) motor.getRect().getCenterX(), (int) motor.getRect().y + 30);
        key(KeyEvent.VK_F2, 0);
        assertEquals(List.of(), typeShowing("Drive"));
        assertEquals("Drive", motor.getModel().getNameString());
        assertTrue(texts(engine).contains(" : Drive"), texts(engine).toString());
        CommandDriver.runQuietly(new UndoCommand());
        assertTrue(texts(engine).contains(" : Motor"), texts(engine).toString());
        CommandDriver.runQuietly(new RedoCommand());
        assertTrue(texts(engine).contains(" : Drive"), texts(engine).toString());
    }

    /** A generalization drawn from a constraint block to one with a parameter gives the child's constraint property that parameter. */
    @Test
    void aGeneralizationGivesTheChildsConstraintPropertyTheInheritedParameter() throws Exception {
        UDiagram bdd = newBlockDefinitionDiagram();
        UDiagram d = bdd;
        IRectPresentation block = node("CreateBlockMode", 100, 100, d);
        IRectPresentation law = node("CreateConstraintBlockMode", 100, 400, d);
        IRectPresentation base = node("CreateConstraintBlockMode", 500, 400, d);
        assertEquals(List.of(), link("CreateCompositeToUndefineMode", block, law));
        select(block.getModel());
        CommandDriver.run(new CreateParametricDiagramFromPrjCommand());
        UDiagram par = AppContext.application.getCurrentDiagramView().getDiagram();
        tool("CreateConstraintPropertyMode");
        click(200, 200, AddConstraintPropertyDialog.class, dialog -> {
            CommandDriver.press(dialog.getContentPane(), "Select All");
            CommandDriver.press(dialog.getContentPane(), "OK");
        });
        select(base.getModel());
        CommandDriver.run(new CreateConstraintParameterFromPrjCommand());
        OpenDiagramEditorCommand editor = new OpenDiagramEditorCommand();
        editor.openEditor(d);
        CommandDriver.run(editor);
        assertEquals(List.of(), link("CreateSysmlGeneralizationMode", law, base));
        assertEquals(List.of(((UClassifier) base.getModel()).getStructuralFeatures().get(0)), models(par, UAttribute.class));
    }

    /** Enter on a selected constraint parameter shows no alert and adds nothing to its constraint block. */
    @Test
    void enterOnAConstraintParameterShowsNoAlert() throws Exception {
        ConstraintParameterPresentation shown = constraintPropertyWithAParameter();
        UClassifier constraintBlock = ((UAttribute) shown.getModel()).getOwner();
        CoordinateConverter c = AppContext.application.getCurrentDiagramView().getCoordinateConverter();
        click(600, 450);
        click((int) c.toViewX(shown.getRect().getCenterX()), (int) c.toViewY(shown.getRect().getCenterY()));
        Component canvas = AppContext.application.getCurrentDiagramView().getCanvas();
        assertEquals(List.of(), CommandDriver.run(new AbstractCommand() {
            @Override
            public void execute() {
                canvas.dispatchEvent(new KeyEvent(canvas, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ENTER, '\n'));
                canvas.dispatchEvent(new KeyEvent(canvas, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_ENTER, '\n'));
            }
        }));
        assertEquals(1, constraintBlock.getStructuralFeatures().size());
    }

    /**
     * A constraint property and a value property bound to its parameter, dragged together, keep their binding connector;
     * the diagram copied and pasted has the pasted parameter on the pasted constraint property.
     */
    @Test
    void aBindingConnectorStaysWhenBothItsShapesAreDragged() throws Exception {
        ConstraintParameterPresentation volt = constraintPropertyWithAParameter();
        IRectPresentation law = (IRectPresentation) volt.getServer(0);
        UDiagram par = AppContext.application.getCurrentDiagramView().getDiagram();
        tool("CreateSysmlValuePropertyMode");
        click(450, 380, AddValuePropertyDialog.class, d -> {
            CommandDriver.press(d.getContentPane(), "Use Only Name Value Property");
            CommandDriver.press(d.getContentPane(), "OK");
        });
        IRectPresentation value = (IRectPresentation) presentationOf(par, ParametricDgmValuePropertyPresentation.class);
        CoordinateConverter c = AppContext.application.getCurrentDiagramView().getCoordinateConverter();
        tool("CreateBindingConnectorMode");
        drag((int) c.toViewX(value.getRect().getCenterX()), (int) c.toViewY(value.getRect().getCenterY()),
                (int) c.toViewX(volt.getRect().getCenterX()), (int) c.toViewY(volt.getRect().getCenterY()));
        assertEquals(1, models(par, UConnector.class).size());
        CommandDriver.select(law, value);
        int x = (int) c.toViewX(law.getRect().x + 10);
        int y = (int) c.toViewY(law.getRect().y + 5);
        drag(x, y, x + 60, y - 80);
        assertEquals(1, models(par, UConnector.class).size());
        assertSame(SysMLUtil.getParentBlockPresentation(par), ((IJomtPresentation) value).getContainer());
        // and when each is dragged alone
        tool("DefaultSelectionMode");
        for (IRectPresentation shape : List.of(law, value)) {
            x = (int) c.toViewX(shape.getRect().x + 10);
            y = (int) c.toViewY(shape.getRect().y + 5);
            click(x, y);
            drag(x, y, x + 40, y + 40);
            assertEquals(1, models(par, UConnector.class).size());
        }
        // Select All, Ctrl+C, a click and Ctrl+V paste the parameter on the pasted constraint property
        CommandDriver.runQuietly(new SelectAllCommand());
        key(KeyEvent.VK_C, InputEvent.CTRL_DOWN_MASK);
        click(700, 500);
        key(KeyEvent.VK_V, InputEvent.CTRL_DOWN_MASK);
        List<?> pasted = AppContext.application.getCurrentDiagramView().getDiagram().getPresentations();
        ConstraintParameterPresentation copy = (ConstraintParameterPresentation) pasted.stream()
                .filter(o -> o instanceof ConstraintParameterPresentation && o != volt).findFirst().get();
        assertTrue(((IRectPresentation) copy.getServer(0)).getRect().contains(copy.getRect()));
    }

    /** A constraint property selected together with its own parameter is dragged, parameter and all. */
    @Test
    void aConstraintPropertySelectedWithItsParameterIsDragged() throws Exception {
        ConstraintParameterPresentation shown = constraintPropertyWithAParameter();
        IRectPresentation law = (IRectPresentation) shown.getServer(0);
        JP.co.obnevio.caddies.golf.geom2D.Rectangle2d from = law.getRect();
        JP.co.obnevio.caddies.golf.geom2D.Rectangle2d at = shown.getRect();
        CoordinateConverter c = AppContext.application.getCurrentDiagramView().getCoordinateConverter();
        CommandDriver.select(law, shown);
        int x = (int) c.toViewX(from.x + 10);
        int y = (int) c.toViewY(from.y + 5);
        drag(x, y, x + 100, y + 50);
        assertEquals(from.x + 100, law.getRect().x, 0.01);
        assertEquals(at.y + 50, shown.getRect().y, 0.01);
    }

    /** Select All then a drag on a parametric diagram moves its frame block and every shape in it as far (the parameter once), the block keeping its size; Undo puts them back. */
    @Test
    void selectAllThenADragMovesEveryShapeOfAParametricDiagram() throws Exception {
        ConstraintParameterPresentation volt = constraintPropertyWithAParameter();
        IRectPresentation law = (IRectPresentation) volt.getServer(0);
        IRectPresentation frame = (IRectPresentation) law.getContainer();
        JP.co.obnevio.caddies.golf.geom2D.Pnt2d[] from = {frame.getLocation(), law.getLocation(), volt.getLocation()};
        CommandDriver.runQuietly(new SelectAllCommand());
        CoordinateConverter c = AppContext.application.getCurrentDiagramView().getCoordinateConverter();
        int x = (int) c.toViewX(law.getRect().x + 10);
        int y = (int) c.toViewY(law.getRect().y + 5);
        drag(x, y, x + 100, y + 50);
        IRectPresentation[] shapes = {frame, law};
        for (int i = 0; i < shapes.length; i++) {
            assertEquals(new JP.co.obnevio.caddies.golf.geom2D.Pnt2d(from[i].x + 100, from[i].y + 50), shapes[i].getLocation());
        }
        // the refitted constraint property keeps its parameter on its border
        assertEquals(from[2].y + 50, volt.getLocation().y, 0.01);
        assertEquals(640.0, frame.getWidth(), 0.01);
        CommandDriver.runQuietly(new UndoCommand());
        assertEquals(from[1], law.getLocation());
    }

    /** A parameter and a constraint property deleted from the parametric diagram are shown again by Show Constraint Parameter/Property Presentations. */
    @Test
    void deletedParameterAndConstraintPropertyAreShownAgain() throws Exception {
        ConstraintParameterPresentation volt = constraintPropertyWithAParameter();
        UDiagram par = volt.getDiagram();
        CommandDriver.select(volt);
        CommandDriver.run(new com.fenralia.astah.extension.sysml.control.DeleteSysmlFromDgmCommand());
        CommandDriver.select((IUPresentation) presentationOf(par, ConstraintPropertyPresentation.class));
        java.util.function.Consumer<javax.swing.JDialog> checkAll = d -> {
            javax.swing.JTable t = CommandDriver.find(d.getContentPane(), javax.swing.JTable.class);
            t.setValueAt(Boolean.TRUE, t.getRowCount() - 1, 0);
            CommandDriver.press(d.getContentPane(), "OK");
        };
        CommandDriver.run(new com.fenralia.astah.extension.sysml.control.ShowConstraintParameterPresentationsCommand(), javax.swing.JDialog.class, checkAll);
        assertEquals(volt.getModel(), presentationOf(par, ConstraintParameterPresentation.class).getModel());
        CommandDriver.run(new com.fenralia.astah.extension.sysml.control.DeleteSysmlFromDgmCommand());
        CommandDriver.select();
        CommandDriver.run(new com.fenralia.astah.extension.sysml.control.ShowConstraintPropertyPresentationsCommand(), javax.swing.JDialog.class, checkAll);
        assertEquals(volt.getModel(), presentationOf(par, ConstraintParameterPresentation.class).getModel());
        presentationOf(par, ConstraintPropertyPresentation.class);
    }

    /** A parameter made with the constraint property's popup is typed by the library's Real, as Model Validation asks, and named by typing. */
    @Test
    void aConstraintParameterFromThePopupIsTypedByAValueType() throws Exception {
        ILabelPresentation law = newConstraintProperty();
        CommandDriver.select(law);
        CommandDriver.run(new com.fenralia.astah.extension.sysml.control.CreateConstraintParameterOnConstraintPropertyFromDgmCommand());
        UClassifier type = ((UAttribute) presentationOf(law.getDiagram(), ConstraintParameterPresentation.class).getModel()).getType();
        assertTrue(SysMLUtil.isValueType(type) && "Real".equals(type.getNameString()), String.valueOf(type));
        type("volt");
        assertEquals("volt", presentationOf(law.getDiagram(), ConstraintParameterPresentation.class).getModel().getNameString());
    }

    /** With icon buttons on, a click on a constraint block's + button makes a parameter, named by typing. */
    @Test
    void theIconButtonOfAConstraintBlockMakesAParameter() throws Exception {
        newProject();
        CreateBlockDefinitionDiagramFromPrjCommand bdd = new CreateBlockDefinitionDiagramFromPrjCommand();
        CommandDriver.run(bdd);
        IRectPresentation law = node("CreateConstraintBlockMode", 100, 100, bdd.getCreatedDiagram());
        AppContext.ConfigSettings.setBoolean("diagram.editor.icon_button", true);
        try {
            click((int) law.getRect().getCenterX(), (int) law.getRect().getCenterY());
            unnamed.ButtonBase plus = null;
            for (Object b : ((JP.co.obnevio.caddies.jomt.jviewElement.DefaultStyles) viewOf(law)).getActions()) {
                if (((unnamed.ButtonBase) b).getAction().getCommand().endsWith("CreateConstraintParameterFromDgm")) {
                    plus = (unnamed.ButtonBase) b;
                }
            }
            click((int) plus.getOriginX() + 8, (int) plus.getOriginY() + 8);
        } finally {
            AppContext.ConfigSettings.setBoolean("diagram.editor.icon_button", false);
        }
        type("volt");
        assertEquals("volt", ((UModelElement) ((UClassifier) law.getModel()).getStructuralFeatures().get(0)).getNameString());
    }

    /** A constraint property drawn with its tool on a new block's parametric diagram. */
    /** A new project with a block definition diagram made from the tree. */
    /** A block on the diagram given a value property from its structure tree popup. */
    private static IRectPresentation blockWithAValueProperty(UDiagram bdd) throws Exception {
        IRectPresentation block = node("CreateBlockMode", 100, 100, bdd);
        select(block.getModel());
        CommandDriver.runQuietly(new CreateValuePropertyAttributeFromPrjCommand());
        return block;
    }

    static UDiagram newBlockDefinitionDiagram() throws Exception {
        newProject();
        CreateBlockDefinitionDiagramFromPrjCommand bdd = new CreateBlockDefinitionDiagramFromPrjCommand();
        CommandDriver.run(bdd);
        return bdd.getCreatedDiagram();
    }

    /** A new project's block drawn on a block definition diagram, and its internal block diagram made from the tree. */
    static UDiagram blockWithAnInternalBlockDiagram() throws Exception {
        UDiagram bdd = newBlockDefinitionDiagram();
        select(node("CreateBlockMode", 100, 100, bdd).getModel());
        CreateInternalBlockDiagramFromPrjCommand ibd = new CreateInternalBlockDiagramFromPrjCommand();
        CommandDriver.run(ibd);
        return ibd.getCreatedDiagram();
    }

    static ILabelPresentation newConstraintProperty() throws Exception {
        newProject();
        CreateBlockDefinitionDiagramFromPrjCommand bdd = new CreateBlockDefinitionDiagramFromPrjCommand();
        CommandDriver.run(bdd);
        select(node("CreateBlockMode", 100, 100, bdd.getCreatedDiagram()).getModel());
        CommandDriver.run(new CreateParametricDiagramFromPrjCommand());
        tool("CreateConstraintPropertyMode");
        click(200, 200, AddConstraintPropertyDialog.class, d -> CommandDriver.press(d.getContentPane(), "OK"));
        return (ILabelPresentation) presentationOf(
                AppContext.application.getCurrentDiagramView().getDiagram(), ConstraintPropertyPresentation.class);
    }

    /** A constraint property drawn with its tool and a constraint parameter on its bottom border; returns the parameter. */
    static ConstraintParameterPresentation constraintPropertyWithAParameter() throws Exception {
        IRectPresentation law = newConstraintProperty();
        UDiagram par = AppContext.application.getCurrentDiagramView().getDiagram();
        CoordinateConverter c = AppContext.application.getCurrentDiagramView().getCoordinateConverter();
        tool("CreateConstraintParameterMode");
        click((int) c.toViewX(law.getRect().getCenterX()), (int) c.toViewY(law.getRect().getMaxY() - 2));
        return (ConstraintParameterPresentation) presentationOf(par, ConstraintParameterPresentation.class);
    }

    /** Types the text and Enter into the in-place editor F2 opened, key by key; returns the messages shown. */
    static List<String> typeShowing(String text) throws Exception {
        Component c = AppContext.application.getCurrentDiagramView().getEditingElement().getTextEditor();
        // an Enter within 500 ms of the last rename is taken for a repeat and dropped
        Thread.sleep(600);
        return CommandDriver.run(new AbstractCommand() {
            @Override
            public void execute() {
                for (char ch : (text + "\n").toCharArray()) {
                    int code = ch == '\n' ? KeyEvent.VK_ENTER : KeyEvent.getExtendedKeyCodeForChar(ch);
                    c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_PRESSED, 0, 0, code, ch));
                    c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, ch));
                    c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_RELEASED, 0, 0, code, ch));
                }
            }
        });
    }

    static IUPresentation presentationOf(UDiagram diagram, Class<?> type) {
        for (Object o : diagram.getPresentations()) {
            if (type.isInstance(o)) {
                return (IUPresentation) o;
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " on " + diagram.getNameString());
    }

    /** The models of the diagram's presentations of the type, in the diagram's order. */
    static <T> List<T> models(UDiagram diagram, Class<T> type) {
        List<T> result = new ArrayList<T>();
        for (Object o : diagram.getPresentations()) {
            Object model = ((IUPresentation) o).getModel();
            if (type.isInstance(model) && !result.contains(model)) {
                result.add(type.cast(model));
            }
        }
        return result;
    }

    /** The owned elements of the namespace of the type. */
    static <T> List<T> models(UNamespace namespace, Class<T> type) {
        List<T> result = new ArrayList<T>();
        for (Object o : namespace.getAllOwnedElements()) {
            if (type.isInstance(o)) {
                result.add(type.cast(o));
            }
        }
        return result;
    }
}
