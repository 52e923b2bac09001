package JP.co.obnevio.caddies.jomt.jcontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.fenralia.astah.extension.EditorDriver;
import com.fenralia.judebiz.control.CreateFlowChartFromPrjCommand;

import JP.co.obnevio.caddies.jomt.ProjectFiles;
import JP.co.obnevio.caddies.jomt.TestApp;
import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISwimlanePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelAccess;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jutil.ReferModelUtil;
import JP.co.obnevio.caddies.jomt.jview.DiagramCanvas;
import JP.co.obnevio.caddies.jomt.jview.ReferModelManagementDialog;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityGraph;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UPartition;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UTransition;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComment;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralization;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.RepaintManager;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.jupiter.api.Test;

import unnamed.GenericPropertyTab;

/** File > Import XMI (the XMI the export wrote), File > Import Java, and referred models. */
class ImportJobTest {

    private static List names(Class type) {
        List names = new ArrayList();
        for (Iterator it = ModelFixture.entities(type).iterator(); it.hasNext();) {
            names.add(((UModelElement) it.next()).getNameString());
        }
        return names;
    }

    private static UClassifier classifier(String name) {
        for (Iterator it = ModelFixture.entities(UClassifier.class).iterator(); it.hasNext();) {
            UClassifier classifier = (UClassifier) it.next();
            if (name.equals(classifier.getNameString())) {
                return classifier;
            }
        }
        throw new AssertionError("no classifier " + name);
    }

    private static boolean progressShowing() {
        java.awt.Window[] windows = java.awt.Window.getWindows();
        for (int i = 0; i < windows.length; i++) {
            if (windows[i] instanceof unnamed.AbstractCommand.ProgressWindow && windows[i].isShowing()) {
                return true;
            }
        }
        return false;
    }

    /** A user: chooses the file, does not save the old project, confirms what the import asks. */
    private static ModelFixture.DialogAnswer user(File file) {
        String[] buttons = { UIManager.getString("OptionPane.noButtonText"), "OK" };
        return dialog -> {
            if (ModelFixture.chooseFile(dialog, file)) {
                return true;
            }
            for (int i = 0; i < buttons.length; i++) {
                if (ModelFixture.clickButton(dialog, buttons[i])) {
                    return true;
                }
            }
            return false;
        };
    }

    @Test
    void importsXmiAndJava() throws Exception {
        File xmi = new File(TestApp.tempDir(), "project.xml");
        UDiagram diagram = exportFooAndBar(xmi);

        // a file that is not XMI is refused, and the open project stays
        Project before = TestApp.project();
        File bad = new File(TestApp.tempDir(), "bad.xml");
        Files.writeString(bad.toPath(), "not XMI\n");
        ModelFixture.answeringDialogs(user(bad), () -> ModelFixture.run(new ImportXMICommand()));
        assertSame(before, TestApp.project());
        assertEquals(List.of("Foo", "Bar"), names(UClassifier.class));

        // Import XMI opens the file as a new project (the modified one is closed without saving)
        ModelFixture.answeringDialogs(user(xmi), () -> ModelFixture.run(new ImportXMICommand()));
        assertNotSame(before, TestApp.project());
        assertEquals(List.of("Foo", "Bar"), names(UClassifier.class));
        assertEquals(List.of(diagram.getNameString()), names(UDiagram.class));
        assertNotNull(AppContext.application.getProjectView(), "the window shows the imported project");
        // File > Save of the imported project goes to Save As, as for a new project (refused: no licence)
        assertEquals(List.of(ModelFixture.text("incorrect_user_license.message")), CommandDriver.run(new SavePrjSeqCommand()));

        // Import Java adds the classes of the source, their supertypes and members
        ModelFixture.newProject();
        File source = new File(TestApp.tempDir(), "Order.java");
        Files.writeString(source.toPath(), "package shop;\n"
                + "public class Order extends Base {\n  private int count;\n  public int getCount() { return count; }\n}\n"
                + "class Base {}\n");
        ModelFixture.answeringDialogs(user(source), () -> {
            ModelFixture.run(new ImportJavaFileCommand());
            ModelFixture.awaitWorkers(JavaParseCommand.class);
            // the progress window stays until the user clicks its OK
            for (int i = 0; i < 100 && progressShowing(); i++) {
                Thread.sleep(50);
            }
        });
        UClassifier order = classifier("Order");
        assertEquals("shop", order.getNamespace().getNameString());
        assertEquals(classifier("Base"), ((UGeneralization) order.getGeneralizations().get(0)).getSupertype());
        assertEquals("count", ((UModelElement) order.getStructuralFeatures().get(0)).getNameString());
        assertEquals("getCount", ((UModelElement) order.getBehavioralFeatures().get(0)).getNameString());
    }

    /** Import Java again of a source whose field became an association keeps that association. */
    @Test
    void javaImportedAgainKeepsTheAssociationOfAField() throws Exception {
        ModelFixture.newClassDiagram();
        File source = new File(TestApp.tempDir(), "Order.java");
        Files.writeString(source.toPath(), "package shop;\n"
                + "public class Order {\n  private Item item;\n}\n"
                + "class Item {}\n");
        List associations = new ArrayList();
        for (int run = 0; run < 2; run++) {
            ModelFixture.answeringDialogs(user(source), () -> {
                ModelFixture.run(new ImportJavaFileCommand());
                ModelFixture.awaitWorkers(JavaParseCommand.class);
                for (int i = 0; i < 100 && progressShowing(); i++) {
                    Thread.sleep(50);
                }
            });
            assertEquals(1, classifier("Order").getAssociationEnds().size());
            UAssociationEnd end = (UAssociationEnd) classifier("Order").getAssociationEnds().get(0);
            assertEquals("", end.getNameString());
            associations.add(end.getAssociation());
        }
        UAssociationEnd item = (UAssociationEnd) classifier("Item").getAssociationEnds().get(0);
        assertEquals("item", item.getNameString());
        assertSame(associations.get(0), associations.get(1));
    }

    /** A new project with Foo and Bar on a class diagram, exported to the XMI file. */
    private static UDiagram exportFooAndBar(File xmi) throws Exception {
        UDiagram diagram = ModelFixture.newClassDiagram();
        ModelFixture.createClass(diagram, "Foo", 50, 50);
        ModelFixture.createClass(diagram, "Bar", 250, 50);
        ExportXMICommand export = new ExportXMICommand();
        export.setOutputFile(xmi);
        ModelFixture.run(export);
        return diagram;
    }

    /** After Import XMI the shapes follow their elements: a class renamed in the property view shows its new name, which F2 starts with. */
    @Test
    void importedShapesFollowTheirElements() throws Exception {
        File xmi = new File(TestApp.tempDir(), "project.xml");
        exportFooAndBar(xmi);
        ModelFixture.answeringDialogs(user(xmi), () -> ModelFixture.run(new ImportXMICommand()));
        OpenDiagramEditorCommand editor = new OpenDiagramEditorCommand();
        editor.openEditor((UDiagram) ModelFixture.entities(UDiagram.class).get(0));
        ModelFixture.run(editor);
        ModelFixture.select((IUPresentation) classifier("Foo").getPresentations().get(0));
        JTextField name = (JTextField) ModelFixture.components(ModelFixture.showTab(GenericPropertyTab.class), JTextField.class).get(0);
        ModelFixture.onEdt(() -> {
            name.setText("Sale");
            name.postActionEvent();
        });
        EditorDriver.key(KeyEvent.VK_F2, 0);
        assertEquals("Sale", ModelFixture.view().getEditingElement().getFullText());
        EditorDriver.key(KeyEvent.VK_ESCAPE, 0);
    }

    /** Import XMI of an exported activity with a lane gives its own lanes only: the import keeps the model version, so no old-model correction wraps them in a new lane. */
    @Test
    void importXmiKeepsTheLanes() throws Exception {
        File xmi = new File(TestApp.tempDir(), "lanes.xml");
        EditorDriver.newProject();
        ModelFixture.run(new CreateActivityDiagramFromPrjCommand());
        UDiagram diagram = EditorDriver.node("CreateSwimlaneMode", 40, 40, ModelFixture.view().getDiagram()).getDiagram();
        List lanes = names(UPartition.class);
        int shapes = diagram.getPresentations().size();
        ExportXMICommand export = new ExportXMICommand();
        export.setOutputFile(xmi);
        ModelFixture.run(export);
        ModelFixture.answeringDialogs(user(xmi), () -> ModelFixture.run(new ImportXMICommand()));
        assertEquals(lanes, names(UPartition.class));
        assertEquals(shapes, ((UDiagram) ModelFixture.entities(UDiagram.class).get(0)).getPresentations().size());
    }

    /** Import XMI reads no external entity of a DOCTYPE: the class element in the local file it names is not imported. */
    @Test
    void importXmiReadsNoExternalEntity() throws Exception {
        File xmi = new File(TestApp.tempDir(), "project.xml");
        exportFooAndBar(xmi);
        String text = Files.readString(xmi.toPath());
        int start = text.indexOf("<UML:UClassifier ");
        int end = text.indexOf("</UML:UClassifier>", start) + "</UML:UClassifier>".length();
        File extra = new File(TestApp.tempDir(), "extra.xml");
        Files.writeString(extra.toPath(), text.substring(start, end).replaceFirst("xmi.id=\"[^\"]*\"", "xmi.id=\"extra\""));
        Files.writeString(xmi.toPath(), text.replace("<XMI ", "<!DOCTYPE XMI [<!ENTITY extra SYSTEM \"" + extra.toURI() + "\">]>\n<XMI ")
                .replace("<XMI.content>", "<XMI.content>&extra;"));
        ModelFixture.answeringDialogs(user(xmi), () -> ModelFixture.run(new ImportXMICommand()));
        assertEquals(List.of("Foo", "Bar"), names(UClassifier.class));
    }

    /** Import XMI creates no object of a class outside the program's that an element names. */
    @Test
    void importXmiCreatesNoObjectOfAnOutsideClass() throws Exception {
        File xmi = new File(TestApp.tempDir(), "project.xml");
        exportFooAndBar(xmi);
        Files.writeString(xmi.toPath(), Files.readString(xmi.toPath()).replace("<XMI.content>",
                "<XMI.content><UML:Format xmi.id=\"format\" class=\"java.text.SimpleDateFormat\" jude.name=\"format\"/>"));
        ModelFixture.answeringDialogs(user(xmi), () -> ModelFixture.run(new ImportXMICommand()));
        assertEquals(List.of("Foo", "Bar"), names(UClassifier.class));
        assertEquals(null, TestApp.project().doc.getRoot().getNamedEntity("format"));
    }

    /** File > Import > Merge XMI pairs the elements by name and kind and adds the new ones. */
    @Test
    void mergeXmiPairsByName() throws Exception {
        File xmi = new File(TestApp.tempDir(), "project.xml");
        UDiagram diagram = exportFooAndBar(xmi);

        // a new project with its own Foo and diagram (other ids)
        diagram = ModelFixture.newClassDiagram();
        ModelFixture.createClass(diagram, "Foo", 50, 50);
        ModelFixture.answeringDialogs(user(xmi), () -> ModelFixture.run(new ImportXMIByNameCommand()));
        assertEquals(List.of("Foo", "Bar"), names(UClassifier.class));
        assertEquals(List.of(diagram.getNameString()), names(UDiagram.class));
        assertEquals(3, diagram.getPresentations().size(), "the frame, Foo and Bar");
        IUPresentation bar = (IUPresentation) classifier("Bar").getPresentations().get(0);
        assertSame(diagram, bar.getDiagram());
        assertSame(classifier("Bar"), bar.getModel());
    }

    /** Merge XMI of the project's export with one more state S3 and a transition S2 -> S3 adds them once, in the project's state machine, and doubles no state or transition. */
    @Test
    void mergeXmiPairsStatesAndTransitions() throws Exception {
        File xmi = new File(TestApp.tempDir(), "states.xml");
        ExportXMICommand export = new ExportXMICommand();
        export.setOutputFile(xmi);
        UStateChartDiagram diagram = statesSavedBeforeS3IsDeleted(() -> ModelFixture.run(export));
        ModelFixture.answeringDialogs(user(xmi), () -> ModelFixture.run(new ImportXMIByNameCommand()));
        assertThreeStatesOnce(diagram);
    }

    /** Merge Project by UUID of a saved copy with one more state S3 and S2 -> S3 adds them once to the project's state machine; merging again adds nothing. */
    @Test
    void mergeByUuidAddsStatesToTheProjectsStateMachine() throws Exception {
        File copy = new File(TestApp.tempDir(), "states.asta");
        UStateChartDiagram diagram = statesSavedBeforeS3IsDeleted(() -> TestApp.project().doc.saveAs(copy.getAbsolutePath()));
        for (int i = 0; i < 2; i++) {
            ModelFixture.answeringDialogs(user(copy), () -> ModelFixture.run(new MergeByUUIDCommand()));
            assertThreeStatesOnce(diagram);
        }
    }

    /** Merge Project by UUID of the project's own file, twice, leaves each class one end of the composition, one generalization and one dependency. */
    @Test
    void mergeByUuidOfTheSameProjectKeepsOneOfEachRelation() throws Exception {
        UDiagram diagram = ModelFixture.newClassDiagram();
        IRectPresentation engine = ModelFixture.createClass(diagram, "Engine", 50, 50);
        IRectPresentation motor = ModelFixture.createClass(diagram, "Motor", 300, 50);
        for (String mode : List.of("CreateCompositeToUndefineMode", "CreateGeneralizationMode", "CreateDependencyMode")) {
            EditorDriver.link(mode, engine, motor);
        }
        File copy = new File(TestApp.tempDir(), "engine.asta");
        TestApp.project().doc.saveAs(copy.getAbsolutePath());
        for (int i = 0; i < 2; i++) {
            ModelFixture.answeringDialogs(user(copy), () -> ModelFixture.run(new MergeByUUIDCommand()));
        }
        UClassifier e = classifier("Engine");
        UClassifier m = classifier("Motor");
        assertEquals(List.of(1, 1, 1, 1, 1, 1), List.of(e.getAssociationEnds().size(), m.getAssociationEnds().size(),
                e.getGeneralizations().size(), m.getSpecializations().size(), e.getClientDependencys().size(), m.getSupplierDependencys().size()));
    }

    /** Merge XMI of another project's state machine into a project with its own puts the file's states and transitions into the project's machine. */
    @Test
    void mergeXmiOfAnotherProjectsStateMachine() throws Exception {
        File xmi = new File(TestApp.tempDir(), "states.xml");
        ExportXMICommand export = new ExportXMICommand();
        export.setOutputFile(xmi);
        statesSavedBeforeS3IsDeleted(() -> ModelFixture.run(export));
        EditorDriver.newProject();
        ModelFixture.run(new CreateStateChartDiagramFromPrjCommand());
        UStateChartDiagram diagram = (UStateChartDiagram) ModelFixture.view().getDiagram();
        EditorDriver.node("CreateSimpleStateMode", 100, 100, diagram);
        ModelFixture.answeringDialogs(user(xmi), () -> ModelFixture.run(new ImportXMIByNameCommand()));
        assertThreeStatesOnce(diagram);
    }

    /**
     * Merge XMI of another project's activity with a lane into a project whose activity (of another generated name, a
     * flowchart came first) has its own lane of another name: one top lane, the file's action in the project's
     * activity, the file's lane after the project's, next in its row, with its action in it.
     */
    @Test
    void mergeXmiOfAnotherProjectsActivityWithALane() throws Exception {
        File xmi = new File(TestApp.tempDir(), "activity.xml");
        EditorDriver.newProject();
        actionInALane("A1");
        ExportXMICommand export = new ExportXMICommand();
        export.setOutputFile(xmi);
        ModelFixture.run(export);
        EditorDriver.newProject();
        ModelFixture.run(new CreateFlowChartFromPrjCommand());
        UActivityGraph activity = actionInALane("B1");
        ISwimlanePresentation ops = (ISwimlanePresentation) ModelFixture.view().getDiagram().getPresentations().get(2);
        ModelFixture.select(ops);
        JTextField name = (JTextField) ModelFixture.components(ModelFixture.showTab(GenericPropertyTab.class), JTextField.class).get(0);
        ModelFixture.onEdt(() -> { name.setText("Ops"); name.postActionEvent(); });
        ModelFixture.answeringDialogs(user(xmi), () -> ModelFixture.run(new ImportXMIByNameCommand()));
        assertEquals(1, activity.getPartitions().stream().filter(p -> ((UPartition) p).getSuperPartition() == null).count());
        assertEquals(List.of("B1", "A1"), ((UCompositeState) activity.getTop()).getSubvertexes().stream().map(s -> ((UModelElement) s).getNameString()).toList());
        ISwimlanePresentation merged = ops.getNextLane();
        assertEquals("Partition0", merged.getLabel());
        assertEquals(ops.getMaxX(), merged.getMinX());
        IRectPresentation a1 = (IRectPresentation) ((UModelElement) ((UCompositeState) activity.getTop()).getSubvertexes().get(1)).getPresentations().get(0);
        assertTrue(merged.getRect().contains(new Pnt2d(a1.getCenterX(), a1.getCenterY())));
    }

    /** A new activity diagram with a lane holding an action of the name; returns the diagram's activity. */
    private static UActivityGraph actionInALane(String name) throws Exception {
        ModelFixture.run(new CreateActivityDiagramFromPrjCommand());
        UDiagram diagram = ModelFixture.view().getDiagram();
        EditorDriver.node("CreateSwimlaneMode", 40, 40, diagram);
        EditorDriver.node("CreateActionStateMode", 60, 120, diagram);
        EditorDriver.type(name);
        return ((UActivityDiagram) diagram).getActivityGraph();
    }

    /** A new project's state machine diagram with S1 -> S2 -> S3, saved by the task before S3 is deleted. */
    private static UStateChartDiagram statesSavedBeforeS3IsDeleted(ModelFixture.ThrowingTask save) throws Exception {
        EditorDriver.newProject();
        ModelFixture.run(new CreateStateChartDiagramFromPrjCommand());
        UStateChartDiagram diagram = (UStateChartDiagram) ModelFixture.view().getDiagram();
        IRectPresentation s1 = EditorDriver.node("CreateSimpleStateMode", 100, 100, diagram);
        IRectPresentation s2 = EditorDriver.node("CreateSimpleStateMode", 400, 100, diagram);
        IRectPresentation s3 = EditorDriver.node("CreateSimpleStateMode", 400, 300, diagram);
        EditorDriver.link("CreateTransitionMode", s1, s2);
        EditorDriver.link("CreateTransitionMode", s2, s3);
        save.run();
        EditorDriver.tool("DefaultSelectionMode");
        ModelFixture.select(s3);
        EditorDriver.key(KeyEvent.VK_DELETE, 0);
        return diagram;
    }

    /** S1, S2, S3 stand once in the diagram's state machine, with S1 -> S2 and S2 -> S3. */
    private static void assertThreeStatesOnce(UStateChartDiagram diagram) {
        assertEquals(6, diagram.getPresentations().size(), "the frame, S1, S2, S3 and the two transitions");
        List states = ((UCompositeState) diagram.getStateMachine().getTop()).getSubvertexes();
        assertEquals(3, states.size());
        assertEquals(states.subList(0, 2), diagram.getStateMachine().getTransitions().stream()
                .map(t -> ((UTransition) t).getSource()).toList());
    }

    /** Merge XMI: a merged line that ends on a class the project has runs from the project's shape of it, not the file's; the file's note comes in beside the project's of its text, and a second merge doubles no note, nor leaves the file's comment on the project model. */
    @Test
    void mergedLineEndsOnTheProjectsShape() throws Exception {
        File xmi = new File(TestApp.tempDir(), "project.xml");
        UDiagram diagram = ModelFixture.newClassDiagram();
        EditorDriver.link("CreateAssociationMode", ModelFixture.createClass(diagram, "Purchase", 250, 150),
                ModelFixture.createClass(diagram, "Customer", 450, 150));
        EditorDriver.node("CreateNoteMode", 250, 350, diagram);
        EditorDriver.type("ship fast");
        ExportXMICommand export = new ExportXMICommand();
        export.setOutputFile(xmi);
        ModelFixture.run(export);

        diagram = ModelFixture.newClassDiagram();
        IUPresentation purchase = ModelFixture.createClass(diagram, "Purchase", 150, 300);
        EditorDriver.node("CreateNoteMode", 450, 400, diagram);
        EditorDriver.type("ship fast");
        ModelFixture.answeringDialogs(user(xmi), () -> ModelFixture.run(new ImportXMIByNameCommand()));
        IUPresentation customer = (IUPresentation) classifier("Customer").getPresentations().get(0);
        IUPresentation line = (IUPresentation) customer.getClients().get(0);
        assertEquals(List.of(purchase, customer), line.getServers());
        assertTrue(purchase.getClients().contains(line));
        ModelFixture.answeringDialogs(user(xmi), () -> ModelFixture.run(new ImportXMIByNameCommand()));
        assertEquals(List.of("Purchase", "Customer"), names(UClassifier.class));
        assertEquals(2, ModelFixture.entities(UComment.class).size());
        assertEquals(ModelFixture.entities(UComment.class), ModelAccess.getProjectModel().getAnnotatedElementInv());
        assertEquals(6, diagram.getPresentations().size(), "the frame, Purchase, Customer, the line and the two notes");
    }

    /** Merge XMI: a merged class of a package the project shows lies in the project's shape of the package and follows its drag. */
    @Test
    void mergedShapeLiesInTheProjectsPackageShape() throws Exception {
        File xmi = new File(TestApp.tempDir(), "shop.xml");
        UDiagram diagram = ModelFixture.newClassDiagram();
        packageShape(diagram);
        EditorDriver.node("CreateClassMode", 130, 150, diagram);
        ExportXMICommand export = new ExportXMICommand();
        export.setOutputFile(xmi);
        ModelFixture.run(export);

        diagram = ModelFixture.newClassDiagram();
        IRectPresentation shop = packageShape(diagram);
        ModelFixture.answeringDialogs(user(xmi), () -> ModelFixture.run(new ImportXMIByNameCommand()));
        IRectPresentation cart = (IRectPresentation) ((UClassifier) ModelFixture.entities(UClassifier.class).get(0)).getPresentations().get(0);
        assertSame(shop, cart.getContainer());
        EditorDriver.drag(105, 105, 205, 155);
        assertEquals(new Pnt2d(230, 200), cart.getLocation());
    }

    /** A package drawn at 100,100 and resized to 380x280. */
    private static IRectPresentation packageShape(UDiagram diagram) throws Exception {
        IRectPresentation shape = EditorDriver.node("CreatePackageMode", 100, 100, diagram);
        EditorDriver.tool("DefaultSelectionMode");
        EditorDriver.drag((int) shape.getRect().getMaxX(), (int) shape.getRect().getMaxY(), 480, 380);
        return shape;
    }

    /** Merge XMI redraws the open diagram on the event thread, not on its worker (the race failed now and then). */
    @Test
    void mergeXmiRedrawsOnEventThread() throws Exception {
        File xmi = new File(TestApp.tempDir(), "project.xml");
        exportFooAndBar(xmi);
        List offEdt = new ArrayList();
        RepaintManager before = RepaintManager.currentManager(null);
        RepaintManager.setCurrentManager(new RepaintManager() {
            @Override
            public void addDirtyRegion(JComponent c, int x, int y, int w, int h) {
                if (c instanceof DiagramCanvas && !SwingUtilities.isEventDispatchThread()) {
                    offEdt.add(Thread.currentThread().getName());
                }
                super.addDirtyRegion(c, x, y, w, h);
            }
        });
        try {
            ModelFixture.answeringDialogs(user(xmi), () -> ModelFixture.run(new ImportXMIByNameCommand()));
        } finally {
            RepaintManager.setCurrentManager(before);
        }
        assertEquals(List.of(), offEdt);
        assertEquals(List.of("Foo", "Bar"), names(UClassifier.class));
    }

    /** File > Import > Project as New Elements adds the project's elements as new ones, pairing none by name. */
    @Test
    void projectAsNewElementsAddsNewOnes() throws Exception {
        File other = ProjectFiles.classProject("Foo");
        UDiagram diagram = ModelFixture.newClassDiagram();
        UClassifier foo = (UClassifier) ModelFixture.createClass(diagram, "Foo", 50, 50).getModel();
        String command = "ImportModelByUUID%new";
        ModelFixture.answeringDialogs(user(other), () -> ModelFixture.onEdt(() -> AppContext.application.getMainWindow()
                .getAction(command).actionPerformed(new ActionEvent(AppContext.application.getMainWindow(), ActionEvent.ACTION_PERFORMED, command))));
        assertEquals(List.of("Foo", "Foo"), names(UClassifier.class));
        assertSame(foo, ModelFixture.entities(UClassifier.class).get(0));
        assertNotEquals(foo.getId(), ((UClassifier) ModelFixture.entities(UClassifier.class).get(1)).getId());
        assertEquals(2, diagram.getPresentations().size(), "the frame and the open Foo");
    }

    /** A referred project's model comes in read-only; merging it makes it the project's own. */
    @Test
    void referredModelIsMerged() throws Exception {
        File shared = ProjectFiles.classProject("Shared");
        ProjectFiles.newClassProject("Local");
        assertEquals(List.of(), refer(shared));
        assertTrue(classifier("Shared").isReadOnly());

        // the same file again, and the project's own file, are refused
        String duplicate = (String) refer(shared).get(0);
        assertTrue(duplicate.startsWith(ModelFixture.text("refer_file_duplicate.message")) && duplicate.endsWith(shared.getAbsolutePath()));
        File own = new File(TestApp.tempDir(), "local.asta");
        TestApp.project().doc.saveAs(own.getAbsolutePath());
        assertEquals(List.of(ModelFixture.text("tell_no_self_refer.message")), refer(own));

        assertEquals(List.of(), CommandDriver.run(new MergeReferedModelsCommand()));
        assertFalse(classifier("Shared").isReadOnly());
        assertEquals(List.of("Local", "Shared"), names(UClassifier.class));
    }

    /** A referred diagram open during Merge takes F2 on its class at once; Ctrl+Z of the Merge locks it again. */
    @Test
    void referredDiagramOpenDuringMergeIsEditable() throws Exception {
        File lib = ProjectFiles.classProject("Engine");
        ProjectFiles.newClassProject("Car");
        assertEquals(List.of(), refer(lib));
        OpenDiagramEditorCommand editor = new OpenDiagramEditorCommand();
        editor.openEditor(((IUPresentation) classifier("Engine").getPresentations().get(0)).getDiagram());
        ModelFixture.run(editor);

        assertEquals(List.of(), CommandDriver.run(new MergeReferedModelsCommand()));
        EditorDriver.settle();
        EditorDriver.click(110, 110);
        EditorDriver.key(KeyEvent.VK_F2, 0);
        assertNotNull(ModelFixture.view().getEditingElement());
        EditorDriver.key(KeyEvent.VK_ESCAPE, 0);
        ModelFixture.run(new UndoCommand());
        EditorDriver.settle();
        EditorDriver.click(110, 110);
        EditorDriver.key(KeyEvent.VK_F2, 0);
        assertEquals(null, ModelFixture.view().getEditingElement());
    }

    /** Renames the element as F2 does; returns the messages shown. */
    private static List<String> rename(UModelElement element, String name) throws Exception {
        ModifyNameCommand rename = new ModifyNameCommand();
        rename.setModelElement(element);
        rename.setNewName(name);
        return CommandDriver.run(rename);
    }

    /** A referred file's diagram named as the project's leaves the top's renames to their own clashes, also after Merge. */
    @Test
    void referredDiagramOfTheSameNameLeavesRenames() throws Exception {
        File lib = ProjectFiles.classProject("Engine");
        ProjectFiles.newClassProject("Car");
        assertEquals(List.of(), refer(lib));
        assertEquals(List.of("Class Diagram0", "Class Diagram0"), names(UDiagram.class));
        assertEquals(List.of(), rename(classifier("Car"), "Car2"));
        assertEquals(1, rename(classifier("Car2"), "Engine").size());
        assertEquals(List.of(), CommandDriver.run(new MergeReferedModelsCommand()));
        assertEquals(List.of(), rename(classifier("Engine"), "Motor"));
        assertEquals(List.of("Car2", "Motor"), names(UClassifier.class));
    }

    /** With a referred file's diagram named as the project's, the Class and Package tools draw on the project's diagram; a class typed "Car" is still refused. */
    @Test
    void referredDiagramOfTheSameNameLeavesTheTools() throws Exception {
        File lib = ProjectFiles.classProject("Engine");
        ProjectFiles.newClassProject("Car");
        assertEquals(List.of(), refer(lib));
        UDiagram diagram = ModelFixture.view().getDiagram();
        assertEquals("Class0", ((UModelElement) EditorDriver.node("CreateClassMode", 300, 100, diagram).getModel()).getNameString());
        assertEquals("Package0", ((UModelElement) EditorDriver.node("CreatePackageMode", 300, 250, diagram).getModel()).getNameString());
        assertEquals(1, rename(classifier("Class0"), "Car").size());
        assertEquals(List.of("Car", "Engine", "Class0"), names(UClassifier.class));
    }

    /** File > Referred Models... > Add... of the file: what the command reports. */
    private static List<String> refer(File file) throws Exception {
        AddReferedModelsCommand refer = new AddReferedModelsCommand();
        refer.setReferedFilePaths(new String[] { file.getAbsolutePath() });
        return CommandDriver.run(refer);
    }

    /** Project Car refers to a file with class Base (Add...); the file then gains Pump, associated to Base. */
    private static void referFileThatGainsPump() throws Exception {
        File lib = ProjectFiles.classProject("Base");
        UDiagram diagram = ModelFixture.view().getDiagram();
        EditorDriver.link("CreateAssociationMode", ModelFixture.createClass(diagram, "Pump", 400, 100),
                (IRectPresentation) diagram.getPresentations().get(1));
        File gained = new File(TestApp.tempDir(), "gained.asta");
        TestApp.project().doc.saveAs(gained.getAbsolutePath());
        ProjectFiles.newClassProject("Car");
        assertEquals(List.of(), refer(lib));
        Files.copy(gained.toPath(), lib.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
    }

    /** Pump and its association to Base are in the model, which is valid; returns the association. */
    private static UModelElement pumpAndItsLine() throws Exception {
        assertEquals(List.of("Car", "Base", "Pump"), names(UClassifier.class));
        UAssociationEnd end = (UAssociationEnd) classifier("Base").getAssociationEnds().get(0);
        assertTrue(TestApp.project().doc.containsEntity(end.getAssociation()));
        ModelValidationCommand validation = new ModelValidationCommand();
        ModelFixture.run(validation);
        assertTrue(validation.isValid());
        return end.getAssociation();
    }

    /** Merge of a referred file that gained a class and its association to a referred class brings both. */
    @Test
    void referredModelMergeBringsWhatTheFileGained() throws Exception {
        referFileThatGainsPump();
        assertEquals(List.of(), CommandDriver.run(new MergeReferedModelsCommand()));
        pumpAndItsLine();
    }

    /** Update in the Referred Models dialog brings what the file gained, read-only, and keeps the reference. */
    @Test
    void referredModelUpdateBringsWhatTheFileGained() throws Exception {
        referFileThatGainsPump();
        assertEquals(List.of(), CommandDriver.run(new OpenReferModelManagementDialogCommand(),
                ReferModelManagementDialog.class, dialog -> {
                    CommandDriver.press(dialog, "Update");
                    CommandDriver.press(dialog, "Close");
                }));
        assertTrue(pumpAndItsLine().isReadOnly() && classifier("Pump").isReadOnly());
        assertEquals(1, ReferModelUtil.getReferFileNumber());
    }

    /** A project with the old reference tag whose referred file can no longer be read: the update's failure reaches the caller, not success. */
    @Test
    void oldFormatReferenceUpdateFailureIsReported() throws Exception {
        File lib = ProjectFiles.classProject("Engine");
        ProjectFiles.newClassProject("Car");
        assertEquals(List.of(), refer(lib));
        Files.writeString(lib.toPath(), "not a project");
        lib.setLastModified(lib.lastModified() + 10000);
        ModelFixture.onEdt(() -> {
            TestApp.project().doc.beginTransaction();
            ((JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement) JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil
                    .getSimpleUml(ModelAccess.getProjectModel())).setTaggedValue("jude.referenceModels", "");
            TestApp.project().doc.endTransaction();
        });
        UpdateOldReferedModelCommand update = new UpdateOldReferedModelCommand();
        assertEquals(1, CommandDriver.run(update).size());
        assertNotNull(update.getException());
    }

    /** An XMI name written as hex entities (a Japanese one, one of five digits) reads as its characters. */
    @Test
    void roseHexEntitiesReadAsTheirCharacters() throws Exception {
        File file = new File(TestApp.tempDir(), "rose-entities.xml");
        Files.writeString(file.toPath(), "<name>&#x3042;&#x1F600;</name>");
        try (java.io.InputStream in = new JP.co.obnevio.caddies.jomt.jcontrol.xmi.rose.reader.EntityDecodingInputStream(file)) {
            assertEquals("<name>\u3042\uD83D\uDE00</name>",
                    new java.io.BufferedReader(new java.io.InputStreamReader(in, java.nio.charset.StandardCharsets.UTF_8)).readLine());
        }
    }
}
