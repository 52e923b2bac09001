/*
 * Drives the editor end to end in the "G" edition, and every test opens a new GSN project with
 * CreateGSNNewPrjCommand before it does anything else. Each test then draws nodes and links with
 * the editor's creation modes and checks the model and presentations produced by auto layout, copy
 * and paste, and SACM XMI export and import. The edition is switched once for the whole class, so
 * all tests share one running application. Private helpers cover the steps that repeat: copying
 * through Ctrl+C and pasting with PasteGsnCommand at a fixed point, typing a statement into the
 * property view, finding a presentation's view element, answering the file chooser, and following
 * supplier links by name.
 */
package com.fenralia.astah.extension.gsn;

import static com.fenralia.astah.extension.EditorDriver.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JTextArea;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.TestApp;
import JP.co.obnevio.caddies.jomt.jcontrol.CommandDriver;
import JP.co.obnevio.caddies.jomt.jmodel.IDependencyPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelAccess;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jutil.TaskDispatcher;
import JP.co.obnevio.caddies.jomt.jview.ModelChooserDialog;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import unnamed.AbstractCommand;
import unnamed.ElementView;

import com.fenralia.astah.extension.gsn.control.CreateGSNNewPrjCommand;
import com.fenralia.astah.extension.gsn.control.CreateGoalFromPrjCommand;
import com.fenralia.astah.extension.gsn.control.DeleteGSNFromModelCommand;
import com.fenralia.astah.extension.gsn.control.GsnAutoLayoutCommand;
import com.fenralia.astah.extension.gsn.control.GsnXMIExportCommand;
import com.fenralia.astah.extension.gsn.control.GsnXMIImportCommand;
import com.fenralia.astah.extension.gsn.control.PasteGsnCommand;
import com.fenralia.astah.extension.gsn.model.GsnModelEditor;
import com.fenralia.astah.extension.gsn.model.GsnModelTraversalCollector;
import com.fenralia.astah.extension.gsn.model.GsnProfile;
import com.fenralia.astah.extension.gsn.viewElement.GoalView;

/**
 * The GSN edition: a new project opens a GSN diagram; a goal, a strategy, a sub-goal, a
 * solution and a context are drawn and linked with the editor's tools, the goal's statement typed
 * in the property view, the diagram laid out automatically (its links at right angles between the
 * nodes' borders), exported as SACM XMI and imported into another project.
 */
class GsnJobTest {

    /**
     * Runs once, before any test of the class, so every test below works in the "G" edition.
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

    @Test
    void assuranceCaseDrawnLaidOutAndExchangedAsSacm() throws Exception {
        // The command runner returns the messages reported while the command ran, and the other
        // tests compare such lists with MessageDialogs texts, so an empty list means none was
        // reported.
        assertEquals(List.of(), CommandDriver.run(new CreateGSNNewPrjCommand()));
        UDiagram diagram = AppContext.application.getCurrentDiagramView().getDiagram();
        assertTrue(GsnProfile.isGsnDiagram(diagram));
        // The goal, strategy, sub-goal and solution start in one column 150 apart, and the context
        // starts to their right at x 500, so the layout checks below start from a known
        // arrangement.
        IRectPresentation goal = node("CreateGoalMode", 100, 100, diagram);
        IRectPresentation strategy = node("CreateStrategyMode", 100, 250, diagram);
        IRectPresentation subGoal = node("CreateGoalMode", 100, 400, diagram);
        IRectPresentation solution = node("CreateSolutionMode", 100, 550, diagram);
        IRectPresentation context = node("CreateContextMode", 500, 100, diagram);
        // the editor draws the goal with GSN's own view element, not the UML node view
        assertEquals(GoalView.class, viewOf(goal).getClass());
        // The helper types the text into the property view, commits it, and asserts that the model
        // holds it.
        statement(goal, "The system is acceptably safe");
        // The first node passed to link is the supported one and the second the supporting one,
        // matching the client/supplier order checked in the rules tests.
        assertEquals(List.of(), link("CreateSupportedByMode", goal, strategy));
        assertEquals(List.of(), link("CreateSupportedByMode", strategy, subGoal));
        assertEquals(List.of(), link("CreateSupportedByMode", subGoal, solution));
        assertEquals(List.of(), link("CreateInContextOfMode", goal, context));
        // a click on the goal's name text selects the goal (its frame), and the property view shows it
        select(context.getModel());
        tool("DefaultSelectionMode");
        Rectangle2d g = goal.getRect();
        // Clicking at the centre x, 8 points below the top edge, lands on the name text at the
        // head of the goal's frame.
        assertEquals(List.of(), click((int) g.getCenterX(), (int) g.y + 8));
        assertArrayEquals(new Object[] {goal},
                AppContext.application.getCurrentDiagramView().getSelectedPresentations());
        // The property view's model editor must show the goal's model, not the context's that was
        // selected before.
        assertSame(goal.getModel(), AppContext.application.getEditSession().getModelEditor().getModelElement());

        // Auto layout moves the existing presentations, so the rectangles read below are the
        // laid-out ones.
        assertEquals(List.of(), CommandDriver.run(new GsnAutoLayoutCommand()));
        // the goal structure from the top down; the context beside its goal
        assertTrue(goal.getRect().getMaxY() < strategy.getRect().y);
        assertTrue(strategy.getRect().getMaxY() < subGoal.getRect().y);
        assertTrue(subGoal.getRect().getMaxY() < solution.getRect().y);
        // Centre x values may differ by up to 1.
        assertEquals(goal.getRect().getCenterX(), strategy.getRect().getCenterX(), 1);
        assertTrue(goal.getRect().getMaxX() < context.getRect().x);
        assertTrue(context.getRect().y < strategy.getRect().y);
        // the links run at right angles from the border of one node to the border of the other
        for (Object p : diagram.getPresentations()) {
            if (p instanceof IDependencyPresentation) {
                IDependencyPresentation dependency = (IDependencyPresentation) p;
                Pnt2d[] points = dependency.getAllPoints();
                // The first point of the path must lie on the source rectangle's border and the
                // last point on the target rectangle's border.
                assertTrue(onBorder(((IRectPresentation) dependency.getSourcePresentation()).getRect(), points[0]));
                assertTrue(onBorder(((IRectPresentation) dependency.getTargetPresentation()).getRect(), points[points.length - 1]));
                for (int i = 1; i < points.length; i++) {
                    // Each segment must be horizontal or vertical: consecutive points share x or y
                    // within 0.01.
                    assertTrue(Math.abs(points[i].x - points[i - 1].x) < 0.01 || Math.abs(points[i].y - points[i - 1].y) < 0.01);
                }
            }
        }

        // Paste Gsn (the canvas popup's command) after Ctrl+C of the goal: a copy with its kind, statement and visibility
        UModelElement copy = copyAndPaste(goal, diagram);
        // The copy of "Goal0" is named "Goal0_0"; the underscore test below shows that the suffix
        // is appended to the whole name.
        assertEquals("Goal0_0", copy.getNameString());
        assertTrue(GsnProfile.isGoal(copy));
        assertEquals("The system is acceptably safe", GsnModelEditor.getStatementString(copy));
        // isPubilc is false for both the original and the copy, so the copy keeps package
        // visibility.
        assertFalse(GsnModelEditor.isPubilc(copy));

        File file = new File(TestApp.tempDir(), "case.xmi");
        // The answers handle the dialogs as they open: OK is pressed in the model chooser, then
        // the file is picked in the file chooser dialog.
        assertEquals(List.of(), run(new GsnXMIExportCommand(),
                answer(ModelChooserDialog.class, d -> CommandDriver.press(d.getContentPane(), "OK")),
                answer(JDialog.class, d -> choose(d, file))));
        // A non-empty file shows that the export wrote something before it is imported.
        assertTrue(file.length() > 0);

        // The import goes into a second, new project, so nothing from the first project can
        // satisfy the checks.
        CommandDriver.run(new CreateGSNNewPrjCommand());
        assertEquals(List.of(), run(new GsnXMIImportCommand(), answer(JDialog.class, d -> choose(d, file))));
        // The loop keeps the last module it finds among the project's owned elements; module stays
        // null if there is none.
        UPackage module = null;
        for (Object o : ModelAccess.getProjectModel(TestApp.project().doc).getAllOwnedElements()) {
            if (GsnProfile.isModule(o)) {
                module = (UPackage) o;
            }
        }
        GsnModelTraversalCollector collector = new GsnModelTraversalCollector();
        // The pasted copy is exported as well and read back as a second top goal, after the
        // original.
        List tops = new ArrayList(collector.collectTopGoalModels(module));
        assertEquals(List.of("Goal0", "Goal0_0"), names(tops));
        UModelElement top = (UModelElement) tops.get(0);
        // The top goal's suppliers come back in drawing order: the strategy first, then the
        // context.
        assertEquals(List.of("Strategy0", "Context0"), names(collector.collectSuppliers(top)));
        // Each supplier call follows one link by name and fails with an AssertionError if the step
        // is missing, which walks the imported chain down to the solution.
        UModelElement readStrategy = supplier(collector, top, "Strategy0");
        UModelElement readSubGoal = supplier(collector, readStrategy, "Goal1");
        assertTrue(GsnProfile.isGoal(readSubGoal));
        assertTrue(GsnProfile.isSolution(supplier(collector, readSubGoal, "Solution0")));
        assertTrue(GsnProfile.isContext(supplier(collector, top, "Context0")));
        // The statement typed in the property view survives the export and import.
        assertEquals("The system is acceptably safe", GsnModelEditor.getStatementString(top));
    }

    @Test
    void twoGoalStructuresLaidOutSideBySide() throws Exception {
        assertEquals(List.of(), CommandDriver.run(new CreateGSNNewPrjCommand()));
        UDiagram diagram = AppContext.application.getCurrentDiagramView().getDiagram();
        // The two goals have no link between them, so each forms a structure of its own.
        IRectPresentation first = node("CreateGoalMode", 100, 100, diagram);
        IRectPresentation second = node("CreateGoalMode", 500, 100, diagram);
        assertEquals(List.of(), CommandDriver.run(new GsnAutoLayoutCommand()));
        // After layout, the first structure ends left of where the second begins.
        assertTrue(first.getRect().getMaxX() < second.getRect().x);
    }

    @Test
    void moduleCopiedAloneWithCtrlCPastesWithItsGoalsAndLink() throws Exception {
        assertEquals(List.of(), CommandDriver.run(new CreateGSNNewPrjCommand()));
        UDiagram diagram = AppContext.application.getCurrentDiagramView().getDiagram();
        IRectPresentation module = node("CreateModuleMode", 100, 100, diagram);
        tool("DefaultSelectionMode");
        // Dragging from the module's bottom-right corner to (600, 650) enlarges it so that the two
        // goals drawn next fall inside it.
        assertEquals(List.of(), drag((int) module.getRect().getMaxX(), (int) module.getRect().getMaxY(), 600, 650));
        // Both goals lie inside the enlarged module, and the link joins them there.
        link("CreateSupportedByMode", node("CreateGoalMode", 200, 220, diagram), node("CreateGoalMode", 200, 450, diagram));
        tool("DefaultSelectionMode");
        // The point (300, 110) is near the module's top, above the goals at y 220, so the click
        // selects the module itself.
        assertEquals(List.of(), click(300, 110));
        assertArrayEquals(new Object[] {module}, AppContext.application.getCurrentDiagramView().getSelectedPresentations());
        // Ctrl+C runs the edition's copy (CopyGsnInProfessional), which takes the module's nodes and the link between them
        key(KeyEvent.VK_C, InputEvent.CTRL_DOWN_MASK);
        PasteGsnCommand paste = new PasteGsnCommand();
        // The argument string gives the paste point as "x,y".
        paste.setArgumentString("1100,150");
        assertEquals(List.of(), CommandDriver.run(paste));
        List<String> pasted = new ArrayList<String>();
        // Entries from index 5 onwards are read as the pasted ones; the expected list shows four
        // of them.
        for (Object p : diagram.getPresentations().subList(5, diagram.getPresentations().size())) {
            pasted.add(p.getClass().getSimpleName() + " " + ((IUPresentation) p).getModel().getNameString());
        }
        // The module is pasted first, then its two goals, then the link; each copy's name carries
        // the "_0" suffix.
        assertEquals(List.of("ModulePresentation Module0_0", "GoalPresentation Goal0_0", "GoalPresentation Goal1_0",
                "DependencyPresentation "), pasted);
    }

    /**
     * Goals and a context with their links, all copied, deleted from the model and pasted back: the
     * links join the pasted nodes, which keep their package visibility.
     */
    @Test
    void nodesAndLinksPastedBackKeepTheirEndsAndVisibility() throws Exception {
        assertEquals(List.of(), CommandDriver.run(new CreateGSNNewPrjCommand()));
        UDiagram diagram = AppContext.application.getCurrentDiagramView().getDiagram();
        IRectPresentation goal = node("CreateGoalMode", 100, 100, diagram);
        link("CreateSupportedByMode", goal, node("CreateGoalMode", 100, 400, diagram));
        link("CreateInContextOfMode", goal, node("CreateContextMode", 500, 100, diagram));
        tool("DefaultSelectionMode");
        // Dragging from (50, 50) to (900, 700) encloses all three nodes and both links, so all of
        // them are copied.
        drag(50, 50, 900, 700);
        key(KeyEvent.VK_C, InputEvent.CTRL_DOWN_MASK);
        // The copied elements are deleted from the model before they are pasted back with Ctrl+V.
        CommandDriver.runQuietly(new DeleteGSNFromModelCommand());
        key(KeyEvent.VK_V, InputEvent.CTRL_DOWN_MASK);
        List<String> pasted = new ArrayList<String>();
        // Only indices 1 to 5 are read; index 0 is not examined.
        for (Object p : diagram.getPresentations().subList(1, 6)) {
            UModelElement m = ((IUPresentation) p).getModel();
            // A link is written as client->supplier plus whether it is a GSN model, and a node as
            // its name plus its isPubilc flag.
            pasted.add(m instanceof UDependency ? ((UModelElement) ((UDependency) m).getClient().get(0)).getNameString() + "->"
                    + ((UModelElement) ((UDependency) m).getSupplier().get(0)).getNameString() + " " + GsnProfile.isGsnModel(m)
                    : m.getNameString() + " " + GsnModelEditor.isPubilc(m));
        }
        // Each link joins the pasted nodes, and the names carry no copy suffix, unlike the pastes
        // next to their originals above.
        assertEquals(List.of("Goal0 false", "Goal1 false", "Goal0->Goal1 true", "Context0 false", "Goal0->Context0 true"), pasted);
    }

    @Test
    void aGoalPastedIntoAnotherProjectStaysAGoalBesideASolutionOfItsName() throws Exception {
        assertEquals(List.of(), CommandDriver.run(new CreateGSNNewPrjCommand()));
        IRectPresentation goal = node("CreateGoalMode", 100, 100, AppContext.application.getCurrentDiagramView().getDiagram());
        tool("DefaultSelectionMode");
        // Clicking 8 points below the goal's top edge selects it, as in copyAndPaste.
        assertEquals(List.of(), click((int) goal.getRect().getCenterX(), (int) goal.getRect().y + 8));
        key(KeyEvent.VK_C, InputEvent.CTRL_DOWN_MASK);
        // A new project is opened while the copied goal stays on the clipboard.
        CommandDriver.run(new CreateGSNNewPrjCommand());
        UDiagram diagram = AppContext.application.getCurrentDiagramView().getDiagram();
        IRectPresentation solution = node("CreateSolutionMode", 100, 100, diagram);
        // Text typed right after drawing becomes the solution's name, so it has the same name as
        // the copied goal.
        type("Goal0");
        assertEquals("Goal0", solution.getModel().getNameString());
        // Ctrl+V of another project's copy runs the edition's GsnCopyAstahToAstah: a goal is never matched with a solution
        key(KeyEvent.VK_V, InputEvent.CTRL_DOWN_MASK);
        // The last presentation on the diagram is taken as the pasted node.
        UModelElement pasted = ((IUPresentation) diagram.getPresentations().get(diagram.getPresentations().size() - 1)).getModel();
        // The paste creates a new goal instead of reusing the solution that has the same name.
        assertNotSame(solution.getModel(), pasted);
        assertTrue(GsnProfile.isGoal(pasted));
        // the tree's Create Model > Goal selects the new goal and opens it for its name, as Create Class does
        CreateGoalFromPrjCommand fromTree = new CreateGoalFromPrjCommand();
        // The project model is the namespace in which the goal is created from the tree.
        fromTree.setNamespace(ModelAccess.getProjectModel(TestApp.project().doc));
        CommandDriver.run(fromTree);
        // The tree must be in name-editing mode right after the command.
        assertTrue(AppContext.application.getTreeView().getTree().isEditing());
        // Editing is cancelled on the Swing event thread so that the tree is not left in an open
        // edit.
        TaskDispatcher.runInEDTAndWait(AppContext.application.getTreeView().getTree()::cancelEditing);
    }

    /** A pasted goal named with an underscore but no copy number keeps its whole name: "Top_Goal" pastes as "Top_Goal_0". */
    @Test
    void aGoalWithAnUnderscoreInItsNamePastesWithItsWholeName() throws Exception {
        assertEquals(List.of(), CommandDriver.run(new CreateGSNNewPrjCommand()));
        UDiagram diagram = AppContext.application.getCurrentDiagramView().getDiagram();
        IRectPresentation goal = node("CreateGoalMode", 100, 100, diagram);
        // The typed text names the new goal "Top_Goal".
        type("Top_Goal");
        tool("DefaultSelectionMode");
        assertEquals("Top_Goal_0", copyAndPaste(goal, diagram).getNameString());
    }

    /** Ctrl+C of the goal, then Paste Gsn (the canvas popup's command); the pasted model. */
    private static UModelElement copyAndPaste(IRectPresentation goal, UDiagram diagram) throws Exception {
        // Clicking 8 points below the top edge hits the name text, which selects the goal before
        // Ctrl+C copies it.
        assertEquals(List.of(), click((int) goal.getRect().getCenterX(), (int) goal.getRect().y + 8));
        key(KeyEvent.VK_C, InputEvent.CTRL_DOWN_MASK);
        PasteGsnCommand paste = new PasteGsnCommand();
        // The copy is pasted at (700, 600), clear of the nodes the callers draw.
        paste.setArgumentString("700,600");
        assertEquals(List.of(), CommandDriver.run(paste));
        // The last presentation is taken as the pasted node and returned as a model; the cast
        // expects the paste to end with a rectangle.
        return ((IRectPresentation) diagram.getPresentations().get(diagram.getPresentations().size() - 1)).getModel();
    }

    /**
     * True when p is within 0.01 of any of the four lines through the rectangle's edges. The span
     * along the edge is not checked: for x from 100 to 200, a point at x 200.005 counts as on the
     * border whatever its y.
     */
    private static boolean onBorder(Rectangle2d r, Pnt2d p) {
        return Math.min(Math.min(Math.abs(p.x - r.x), Math.abs(p.x - r.getMaxX())),
                Math.min(Math.abs(p.y - r.y), Math.abs(p.y - r.getMaxY()))) < 0.01;
    }

    /** Types the statement of the node in its property view (Ctrl+Enter commits it). */
    private static void statement(IRectPresentation node, String text) throws Exception {
        select(node.getModel());
        // The one-element array lets the lambda pass the current tab back from the event thread.
        final Object[] tab = new Object[1];
        TaskDispatcher.runInEDTAndWait(() -> tab[0] = AppContext.application.getPropertyView().getCurrentModelTab());
        // The text area is read through reflection from the tab's declared field "statementField";
        // this fails with NoSuchFieldException if the field is renamed.
        Field f = tab[0].getClass().getDeclaredField("statementField");
        f.setAccessible(true);
        final JTextArea area = (JTextArea) f.get(tab[0]);
        // The text is set and the key event dispatched inside a command run by CommandDriver, so
        // any messages from committing are caught by the empty-list check.
        assertEquals(List.of(), CommandDriver.run(new AbstractCommand() {
            @Override
            public void execute() {
                area.setText(text);
                // A KEY_PRESSED event for Enter with the Ctrl modifier commits the text.
                area.dispatchEvent(new KeyEvent(area, KeyEvent.KEY_PRESSED, 0, InputEvent.CTRL_DOWN_MASK,
                        KeyEvent.VK_ENTER, '\n'));
            }
        }));
        // The statement is checked in the model, not just in the text area.
        assertEquals(text, GsnModelEditor.getStatementString(node.getModel()));
    }

    private static Object viewOf(IRectPresentation p) {
        // Returns the first child of the diagram's view element that is an ElementView held by a
        // PresentationHolder of exactly this presentation, compared by identity, or null if there
        // is none.
        for (Object v : AppContext.application.getCurrentDiagramView().getDiagramViewElement().getChildren()) {
            if (v instanceof ElementView && ((ElementView) v).getHolder() instanceof PresentationHolder
                    && ((PresentationHolder) ((ElementView) v).getHolder()).getPresentation() == p) {
                return v;
            }
        }
        return null;
    }

    private static void choose(JDialog d, File file) {
        // Finds the JFileChooser inside the dialog, sets the file and approves it as the approve
        // button would.
        JFileChooser chooser = CommandDriver.find(d.getContentPane(), JFileChooser.class);
        chooser.setSelectedFile(file);
        chooser.approveSelection();
    }

    private static UModelElement supplier(GsnModelTraversalCollector c, UModelElement client, String name) {
        // Returns the first supplier of the client with this name; an AssertionError naming both
        // ends makes a broken link show up as a test failure.
        for (Object o : c.collectSuppliers(client)) {
            if (((UModelElement) o).getNameString().equals(name)) {
                return (UModelElement) o;
            }
        }
        throw new AssertionError(name + " does not support " + client.getNameString());
    }

    private static List<String> names(java.util.Collection<?> elements) {
        // Keeps the collection's order, so callers can compare the names with an ordered expected
        // list.
        List<String> names = new ArrayList<String>();
        for (Object o : elements) {
            names.add(((UModelElement) o).getNameString());
        }
        return names;
    }
}
