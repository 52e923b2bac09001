/*
 * Checks the GSN rules the jobs rely on in the "G" edition, and each test opens a new GSN project
 * first. The tests cover the links the editor refuses, a sub-argument made into a module and
 * deployed back, goal kinds carried through SACM XMI export and import, and import errors that
 * leave the project model unchanged. Other tests check arrowhead placement, stereotype label
 * geometry, and the keys and popup menus wired to GSN commands. Small static helpers cover
 * recurring steps: node draws on whatever diagram is current, links walks the project's packages
 * to gather dependencies, and file and importFile answer the file chooser for the import command.
 */
package com.fenralia.astah.extension.gsn;

import static com.fenralia.astah.extension.EditorDriver.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.geom.Point2D;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.MenuElement;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.TestApp;
import JP.co.obnevio.caddies.jomt.jcontrol.CommandDriver;
import JP.co.obnevio.caddies.jomt.jmodel.IBinaryRelationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.jomt.jviewElement.PresentationElement;
import JP.co.obnevio.caddies.jomt.jviewElement.RelationViewElement;
import JP.co.obnevio.caddies.jomt.jmodel.ModelAccess;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.jview.ModelChooserDialog;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import unnamed.ElementView;
import unnamed.PopupMenuFactory;
import unnamed.SwingPopupMenu;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;

import com.fenralia.astah.extension.EditorDriver;
import com.fenralia.astah.extension.gsn.control.CreateGSNNewPrjCommand;
import com.fenralia.astah.extension.gsn.control.CreateModuleFromGoalCommand;
import com.fenralia.astah.extension.gsn.control.DeployModuleCommand;
import com.fenralia.astah.extension.gsn.control.GsnXMIExportCommand;
import com.fenralia.astah.extension.gsn.control.GsnXMIImportCommand;
import com.fenralia.astah.extension.gsn.control.SetUndevelopedCommand;
import com.fenralia.astah.extension.gsn.model.GsnModelEditor;
import com.fenralia.astah.extension.gsn.model.GsnModelTraversalCollector;
import com.fenralia.astah.extension.gsn.model.GsnProfile;

/**
 * The GSN rules the jobs rest on: the links the GSN editor refuses, a goal's argument made a
 * module and deployed back, how undeveloped goals, assumptions and justifications travel through SACM, and the SACM
 * files the import refuses (nothing of them stays in the project); link heads drawn at the supporting node,
 * stereotype labels under the node names.
 */
class GsnRulesTest {

    /**
     * Runs once, before any test, so all tests run in the "G" edition.
     */
    @BeforeAll
    static void gsnEdition() throws Exception {
        edition("G");
    }

    /**
     * Runs once after all tests and leaves the shared application in the "P" edition.
     */
    @AfterAll
    static void professionalEdition() throws Exception {
        edition("P");
    }

    private static UDiagram diagram() {
        // The diagram is read at each call, so after CreateGSNNewPrjCommand it is the new
        // project's diagram.
        return AppContext.application.getCurrentDiagramView().getDiagram();
    }

    private static IRectPresentation node(String mode, int x, int y) throws Exception {
        return EditorDriver.node(mode, x, y, diagram());
    }

    /** The GSN links of the project (imported ones are in a module). */
    private static List<UDependency> links() {
        // Gathers the dependencies depth-first from the project model; their order follows
        // getAllOwnedElements.
        List<UDependency> result = new ArrayList<UDependency>();
        collect(ModelAccess.getProjectModel(TestApp.project().doc), result);
        return result;
    }

    /**
     * Dependencies are collected at every level, and packages are the only owned elements that are
     * descended into; this is how links inside an imported module are reached.
     */
    private static void collect(UNamespace namespace, List<UDependency> result) {
        for (Object o : namespace.getAllOwnedElements()) {
            if (o instanceof UDependency) {
                result.add((UDependency) o);
            } else if (o instanceof UPackage) {
                collect((UNamespace) o, result);
            }
        }
    }

    private static double distance(Pnt2d p, IRectPresentation node) {
        // Euclidean distance from the point to the centre of the node's rectangle.
        return Point2D.distance(p.x, p.y, node.getRect().getCenterX(), node.getRect().getCenterY());
    }

    /** Picks the file in the file chooser dialog. */
    private static Consumer<JDialog> file(File file) {
        // The consumer is handed to answer and picks the file once the file chooser dialog opens.
        return d -> {
            JFileChooser chooser = CommandDriver.find(d.getContentPane(), JFileChooser.class);
            chooser.setSelectedFile(file);
            chooser.approveSelection();
        };
    }

    private static List<String> importFile(File file) throws Exception {
        // Returns the messages reported during the import; an empty list means the file was
        // accepted.
        return run(new GsnXMIImportCommand(), answer(JDialog.class, file(file)));
    }

    @Test
    void editorRefusesLinksGsnDoesNotAllow() throws Exception {
        CommandDriver.run(new CreateGSNNewPrjCommand());
        IRectPresentation goal = node("CreateGoalMode", 100, 100);
        IRectPresentation strategy = node("CreateStrategyMode", 100, 300);
        IRectPresentation solution = node("CreateSolutionMode", 400, 300);
        IRectPresentation context = node("CreateContextMode", 400, 100);
        // A supported-by link from a strategy to a solution is refused with the
        // invalid_supportedby message, and an in-context-of link from a goal to a strategy is
        // refused with invalid_incontextof.
        assertEquals(List.of(MessageDialogs.getMessage("uml", "invalid_supportedby.message")),
                link("CreateSupportedByMode", strategy, solution));
        assertEquals(List.of(MessageDialogs.getMessage("uml", "invalid_incontextof.message")),
                link("CreateInContextOfMode", goal, strategy));
        // A refused link leaves no dependency behind in the model.
        assertTrue(links().isEmpty());
        // the allowed ones, from the supported node on
        assertEquals(List.of(), link("CreateSupportedByMode", goal, solution));
        assertEquals(List.of(), link("CreateInContextOfMode", strategy, context));
        List<UDependency> links = links();
        assertEquals(2, links.size());
        // The goal, passed first to link, is the client of the supported-by link, and the solution
        // is its supplier.
        assertEquals(List.of(goal.getModel()), links.get(0).getClient());
        assertEquals(List.of(solution.getModel()), links.get(0).getSupplier());
        assertTrue(GsnProfile.isSupportedBy(links.get(0)));
        assertEquals(List.of(strategy.getModel()), links.get(1).getClient());
        assertTrue(GsnProfile.isInContextOf(links.get(1)));
    }

    @Test
    void undevelopedGoalAssumptionAndJustificationSurviveSacm() throws Exception {
        CommandDriver.run(new CreateGSNNewPrjCommand());
        IRectPresentation goal = node("CreateGoalMode", 100, 100);
        IRectPresentation assumption = node("CreateAssumptionMode", 400, 50);
        IRectPresentation justification = node("CreateJustificationMode", 400, 250);
        assertEquals(List.of(), link("CreateInContextOfMode", goal, assumption));
        assertEquals(List.of(), link("CreateInContextOfMode", goal, justification));
        // SetUndevelopedCommand works on the selection, so the goal is selected first.
        CommandDriver.select(goal);
        CommandDriver.run(new SetUndevelopedCommand());
        assertTrue(GsnModelEditor.isUndeveloped(goal.getModel()));

        File file = new File(TestApp.tempDir(), "kinds.xmi");
        // OK is pressed in the model chooser and the file is picked in the file chooser, in the
        // order the dialogs appear.
        assertEquals(List.of(), run(new GsnXMIExportCommand(),
                answer(ModelChooserDialog.class, d -> CommandDriver.press(d.getContentPane(), "OK")),
                answer(JDialog.class, file(file))));
        CommandDriver.run(new CreateGSNNewPrjCommand());
        assertEquals(List.of(), importFile(file));
        UModelElement readGoal = null;
        List<String> contexts = new ArrayList<String>();
        // The new project holds only the imported links, all of them in-context-of; readGoal ends
        // as the client of the last one.
        for (UDependency d : links()) {
            UModelElement client = (UModelElement) d.getClient().get(0);
            UModelElement supplier = (UModelElement) d.getSupplier().get(0);
            assertTrue(GsnProfile.isInContextOf(d));
            readGoal = client;
            // Each supplier is listed by name plus whichever kinds it is read back as.
            contexts.add(supplier.getNameString() + (GsnProfile.isAssumption(supplier) ? " assumption" : "")
                    + (GsnProfile.isJustification(supplier) ? " justification" : ""));
        }
        assertTrue(GsnProfile.isGoal(readGoal));
        assertTrue(GsnModelEditor.isUndeveloped(readGoal));
        // Both context kinds survive the round trip, in the order assumption then justification.
        assertEquals(List.of("Assumption0 assumption", "Justification0 justification"), contexts);
    }

    @Test
    void importRefusesFilesGsnCannotHold() throws Exception {
        CommandDriver.run(new CreateGSNNewPrjCommand());
        // The count of the project's owned elements before any import, used to show that a refused
        // import leaves nothing behind.
        int before = ModelAccess.getProjectModel(TestApp.project().doc).getAllOwnedElements().size();
        File notXmi = new File(TestApp.tempDir(), "not.xmi");
        // A plain-text file with an .xmi name is refused with the format error message.
        Files.write(notXmi.toPath(), "no SACM here".getBytes(StandardCharsets.UTF_8));
        assertEquals(List.of(MessageDialogs.getMessage("app", "tell_xmi_file_format_error.message")),
                importFile(notXmi));

        // evidence must come from information (a solution), not from a claim
        File wrong = new File(TestApp.tempDir(), "wrong.xmi");
        // The XML is valid SACM except for the AssertedEvidence element, whose source is a Claim.
        Files.write(wrong.toPath(), ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<argumentation:Argumentation xmi:version=\"2.0\" xmlns:xmi=\"http://www.omg.org/XMI\""
                + " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\""
                + " xmlns:argumentation=\"http://www.omg.org/spec/SACM/1.0/Argumentation\" id=\"case\">\n"
                + "  <argumentElement xsi:type=\"argumentation:Claim\" xmi:id=\"g\" id=\"G1\" content=\"top\"/>\n"
                + "  <argumentElement xsi:type=\"argumentation:Claim\" xmi:id=\"c\" id=\"G2\" content=\"sub\"/>\n"
                + "  <argumentElement xsi:type=\"argumentation:AssertedEvidence\" xmi:id=\"e\" source=\"c\" target=\"g\"/>\n"
                + "</argumentation:Argumentation>\n").getBytes(StandardCharsets.UTF_8));
        // A file that parses but breaks a GSN relationship gets the relationship error message
        // instead of the format one.
        assertEquals(List.of(MessageDialogs.getMessage("app", "tell_xmi_file_relationship_error.message")),
                importFile(wrong));
        // the module and goals made before the error are rolled back
        assertEquals(before, ModelAccess.getProjectModel(TestApp.project().doc).getAllOwnedElements().size());
    }

    @Test
    void goalArgumentMadeAModuleAndDeployedBack() throws Exception {
        CommandDriver.run(new CreateGSNNewPrjCommand());
        UDiagram diagram = diagram();
        IRectPresentation goal = node("CreateGoalMode", 100, 100);
        IRectPresentation strategy = node("CreateStrategyMode", 100, 250);
        IRectPresentation subGoal = node("CreateGoalMode", 100, 400);
        IRectPresentation solution = node("CreateSolutionMode", 100, 550);
        link("CreateSupportedByMode", goal, strategy);
        link("CreateSupportedByMode", strategy, subGoal);
        link("CreateSupportedByMode", subGoal, solution);
        CommandDriver.select(subGoal);
        // The command works on the selected sub-goal, and the empty list shows that no message was
        // reported.
        assertEquals(List.of(), CommandDriver.run(new CreateModuleFromGoalCommand()));

        // the sub-goal and its solution move into a module with a GSN diagram of their own
        UPackage module = (UPackage) subGoal.getModel().getNamespace();
        assertTrue(GsnProfile.isModule(module));
        assertSame(module, solution.getModel().getNamespace());
        // The module's first diagram holds the same sub-goal presentation object.
        UDiagram moduleDiagram = new GsnModelTraversalCollector().getFirstDiagram(module);
        assertTrue(moduleDiagram.getPresentations().contains(subGoal));
        // on the first diagram the module stands where the goal was, supporting the strategy
        assertFalse(diagram.getPresentations().contains(subGoal));
        // The strategy's only supplier is now the module.
        assertEquals(List.of(module), new ArrayList<Object>(
                new GsnModelTraversalCollector().collectSuppliers(strategy.getModel())));

        // deployed again: the argument comes back in the module's place, supporting the strategy
        IRectPresentation modulePresentation = (IRectPresentation) module.getPresentations().get(0);
        // The rectangle is saved before deploying, because deploying removes the module.
        Rectangle2d place = modulePresentation.getRect();
        CommandDriver.select(modulePresentation);
        assertEquals(List.of(), CommandDriver.run(new DeployModuleCommand()));
        // The module is no longer in the project document after it is deployed.
        assertFalse(TestApp.project().doc.containsEntity(module));
        assertSame(diagram.getNamespace(), subGoal.getModel().getNamespace());
        assertTrue(diagram.getPresentations().contains(subGoal));
        // The sub-goal's centre x lands within 1 of the module's old centre, x plus half the
        // width.
        assertEquals(place.x + place.width / 2, subGoal.getRect().getCenterX(), 1);
        assertEquals(List.of(subGoal.getModel()), new ArrayList<Object>(
                new GsnModelTraversalCollector().collectSuppliers(strategy.getModel())));
    }

    @Test
    void linkArrowheadsPointAtTheSupportingNode() throws Exception {
        CommandDriver.run(new CreateGSNNewPrjCommand());
        IRectPresentation goal = node("CreateGoalMode", 100, 100);
        IRectPresentation solution = node("CreateSolutionMode", 100, 300);
        IRectPresentation context = node("CreateContextMode", 400, 100);
        link("CreateSupportedByMode", goal, solution);
        link("CreateInContextOfMode", goal, context);
        List<IRectPresentation> heads = new ArrayList<IRectPresentation>();
        for (Object p : diagram().getPresentations()) {
            if (p instanceof IBinaryRelationPresentation) {
                // viewOf must return a RelationViewElement for each binary relation, or the cast
                // fails.
                RelationViewElement view = (RelationViewElement) viewOf(p);
                Pnt2d[] points = ((IBinaryRelationPresentation) p).getAllPoints();
                // one head: end 0 is the first point, end 1 the last
                assertTrue((view.getEndStyle(0) == 0) != (view.getEndStyle(1) == 0));
                // The head is the first point when end 0 is styled and the last point otherwise.
                Pnt2d head = view.getEndStyle(0) != 0 ? points[0] : points[points.length - 1];
                // The nearest node by centre distance is found, starting from the goal; the strict
                // comparison keeps the earlier node on a tie.
                IRectPresentation nearest = goal;
                for (IRectPresentation n : List.of(solution, context)) {
                    if (distance(head, n) < distance(head, nearest)) {
                        nearest = n;
                    }
                }
                heads.add(nearest);
            }
        }
        // The heads follow the order of the links on the diagram: the supported-by link's head at
        // the solution, then the in-context-of link's head at the context.
        assertEquals(List.of(solution, context), heads);
    }

    @Test
    void stereotypeLabelUnderTheNameOfEveryNode() throws Exception {
        CommandDriver.run(new CreateGSNNewPrjCommand());
        int x = 100;
        for (String mode : new String[] {"CreateGoalMode", "CreateSolutionMode", "CreateModuleMode"}) {
            IRectPresentation node = node(mode, x, 100);
            // Each node is drawn 250 further right, so the three nodes do not overlap.
            x += 250;
            PresentationElement name = null;
            PresentationElement label = null;
            for (Object c : viewOf(node).getChildren()) {
                // The name element is the child whose text equals the node's label, and the
                // stereotype element is one whose text starts with "<<"; String.valueOf turns a
                // null text into "null", so it is not matched.
                if (c instanceof PresentationElement && ((ILabelPresentation) node).getLabel().equals(((PresentationElement) c).getText())) {
                    name = (PresentationElement) c;
                } else if (c instanceof PresentationElement && String.valueOf(((PresentationElement) c).getText()).startsWith("<<")) {
                    label = (PresentationElement) c;
                }
            }
            // as on a goal: one row under the name, over its width
            assertEquals(name.y + 10, label.y, 0.01, mode);
            assertEquals(name.x, label.x, 0.01, mode);
            assertEquals(name.width, label.width, 0.01, mode);
        }
    }

    /** Enter, Ctrl+F/M/T on a goal and the GSN popups run the GSN commands. */
    @Test
    void goalKeysAndGsnPopupsRunTheGsnCommands() throws Exception {
        CommandDriver.run(new CreateGSNNewPrjCommand());
        IRectPresentation goal = node("CreateGoalMode", 100, 100);
        // The cast to UClassifier gives access to the feature counts checked below.
        UClassifier model = (UClassifier) goal.getModel();
        tool("DefaultSelectionMode");
        // The click at (175, 133) falls inside the goal drawn at (100, 100); F2 then opens the
        // statement for typing.
        click(175, 133);
        key(KeyEvent.VK_F2, 0);
        type("Pump stops");
        assertEquals("Pump stops", GsnModelEditor.getStatementString(model));
        // The statement is stored under the tagged value "jude.gsn.statement".
        assertEquals("jude.gsn.statement", GsnModelEditor.getStatement(model).getTag().toString());
        // The click at (175, 108), near the goal's top, selects it before the Ctrl shortcuts are
        // pressed.
        click(175, 108);
        for (int code : new int[] {KeyEvent.VK_F, KeyEvent.VK_M, KeyEvent.VK_T}) {
            key(code, InputEvent.CTRL_DOWN_MASK);
        }
        // After Ctrl+F, Ctrl+M and Ctrl+T, the goal still has no structural or behavioural
        // features and a single stereotype.
        assertEquals(List.of(0, 0, 1), List.of(model.getStructuralFeatures().size(),
                model.getBehavioralFeatures().size(), model.getStereotypes().size()));
        String popups = "";
        // The action commands of four popup menus are joined into one string, including the items
        // in nested submenus.
        for (String key : new String[] {"projectview.popupmenu.module", "diagramview.popupmenu.goal_popup",
                "diagramview.popupmenu.module_popup", "diagramview.popupmenu.gsn_diagram_popup"}) {
            popups += items(((JPopupMenu) ((SwingPopupMenu) new PopupMenuFactory().create(key)).getComponent()).getSubElements());
        }
        for (String command : new String[] {"CreateGoalFromPrj", "CreateStrategyFromPrj", "CreateSolutionFromPrj",
                "CreateContextFromPrj", "CreateAssumptionFromPrj", "CreateJustificationFromPrj", "CreateModuleFromPrj",
                "CreateModuleFromGoal", "DeployModule", "ResetGsnModelId"}) {
            // Each command is checked with a comma on both sides, so a command name that is only a
            // prefix of another does not match.
            assertTrue(popups.contains("," + command + ","), command);
        }
    }

    private static String items(MenuElement[] elements) {
        // Builds a string that starts with a comma and adds each item's action command followed by
        // a comma, recursing into submenus; other elements add nothing. Items A and B give
        // ",A,B,", and a submenu with C inside gives ",A,,C,", which still matches ",C,".
        String s = ",";
        for (MenuElement e : elements) {
            s += e instanceof JMenu ? items(((JMenu) e).getPopupMenu().getSubElements())
                    : e instanceof JMenuItem ? ((JMenuItem) e).getActionCommand() + "," : "";
        }
        return s;
    }
}
