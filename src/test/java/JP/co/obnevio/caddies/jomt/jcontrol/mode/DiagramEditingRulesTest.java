package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import static com.fenralia.astah.extension.EditorDriver.click;
import static com.fenralia.astah.extension.EditorDriver.drag;
import static com.fenralia.astah.extension.EditorDriver.key;
import static com.fenralia.astah.extension.EditorDriver.link;
import static com.fenralia.astah.extension.EditorDriver.node;
import static com.fenralia.astah.extension.EditorDriver.tool;
import static com.fenralia.astah.extension.EditorDriver.type;
import static JP.co.obnevio.caddies.jomt.jcontrol.ModelFixture.entities;
import static JP.co.obnevio.caddies.jomt.jcontrol.mode.UmlDiagramJobsTest.associatedClasses;
import static JP.co.obnevio.caddies.jomt.jcontrol.mode.UmlDiagramJobsTest.models;
import static JP.co.obnevio.caddies.jomt.jcontrol.mode.UmlDiagramJobsTest.newDiagram;
import static JP.co.obnevio.caddies.jomt.jcontrol.mode.UmlDiagramJobsTest.popup;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.MenuSelectionManager;

import org.junit.jupiter.api.Test;

import JP.co.obnevio.caddies.jomt.jcontrol.AlignBothCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.AlignLeftCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateActivityDiagramFromPrjCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateClassDiagramFromPrjCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateCompositeStructureDiagramFromPrjCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateDeploymentDiagramFromPrjCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateSequenceDiagramFromPrjCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateStateChartDiagramFromPrjCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateUseCaseDiagramFromPrjCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CommandDriver;
import JP.co.obnevio.caddies.jomt.jcontrol.DeleteFromModelCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.FitWindowCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.ModelValidationCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.ModifyNameCommand;
import JP.co.obnevio.caddies.jomt.jmodel.IAssociationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IBinaryRelationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IDependencyPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISwimlanePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IncludePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.UsagePresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jutil.TaskDispatcher;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.JomtTreeNode;
import JP.co.obnevio.caddies.jomt.jview.SizeInputDialog;
import JP.co.obnevio.caddies.jomt.jview.StructureTreeModel;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateVertex;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActionState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UPartition;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UInclude;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComment;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralization;
import JP.co.obnevio.caddies.uml.Foundation.Core.UInterface;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UUsage;
import unnamed.CoordinateConverter;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import unnamed.AbstractCommand;

/**
 * The rules the UML diagram editors rest on: which end of a drawn relation is the
 * supplier, a relation drawn again reusing its model, relations between wrong ends refused (and a
 * generalization closing a loop through several classes), and the context menu opening on the right button only, and where a new swimlane goes (also left of
 * all lanes, which Fit to Window brings into view, the lanes closing up over a deleted one, and two sub lanes side by side below their lane's name block),
 * a state dragged into another lane (picked over the lanes behind it) joining its partition, a
 * lane dragged over the next one taking its place (a pin going along with its state, once),
 * actions in a lane aligned left (an action of the next lane staying in it, with its pin), a part drawn on its structured class's name
 * put below it,
 * and the smallest size of new shapes, and states drawn on a state machine diagram belonging to
 * its top state (or to the composite state they are drawn in), so their size can be aligned and a
 * composite state moves with its substates, and a state dragged alone into or out of a composite
 * state changing its container (or the region of it the state is drawn or dragged into), and
 * several selected shapes moved with the arrow keys staying selected; a new shape, a selected
 * association and a new attribute (Ctrl+F) named by typing, a new note written by typing, a double
 * click on a shape (on a line's name making no new shape), and a shape (an actor too) resized by its corner (a mere click on a corner, after an oval was resized, resizing nothing); shapes picked with Shift+click
 * and Ctrl+click aligned together, and Shift+click taking one out of the selection again, and a
 * line added by Shift+click and taken out by Ctrl+click.
 */
class DiagramEditingRulesTest {

    /** A presentation of the current diagram of the type. */
    static UPresentation presentation(Class type) {
        for (Object p : AppContext.application.getCurrentDiagramView().getDiagram().getPresentations()) {
            if (type.isInstance(p)) {
                return (UPresentation) p;
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    @Test
    void usageEndsAndIncludeDrawnTwice() throws Exception {
        newDiagram(new CreateClassDiagramFromPrjCommand());
        tool("CreateClassMode");
        click(100, 300);
        tool("CreateInterfaceMode");
        click(100, 100);
        tool("CreateUsageMode");
        drag(110, 310, 110, 110);
        UInterface anInterface = (UInterface) models(UInterface.class).get(0);
        IDependencyPresentation usage = (IDependencyPresentation) presentation(UsagePresentation.class);
        assertTrue(usage.getModel() instanceof UUsage);
        // the supplier end of the line is the interface's shape (the arrow end)
        assertSame(anInterface, usage.getSupplierPresentation().getModel());

        newDiagram(new CreateUseCaseDiagramFromPrjCommand());
        tool("CreateUseCaseMode");
        click(100, 100);
        tool("CreateUseCaseMode");
        click(100, 300);
        tool("CreateIncludeMode");
        drag(110, 110, 110, 310);
        tool("CreateIncludeMode");
        assertEquals(List.of(), drag(120, 115, 120, 315));
        // the second line shows the include the first one made
        List includes = entities(UInclude.class);
        assertEquals(1, includes.size());
        assertEquals(2, ((UInclude) includes.get(0)).getPresentations().size());
        assertSame(models(UUseCase.class).get(0), ((UInclude) includes.get(0)).getBase());
    }

    @Test
    void includeBetweenActorAndUseCaseIsRefused() throws Exception {
        newDiagram(new CreateUseCaseDiagramFromPrjCommand());
        tool("CreateActorMode");
        click(100, 100);
        tool("CreateUseCaseMode");
        click(300, 100);
        tool("CreateIncludeMode");
        List<String> messages = drag(310, 110, 110, 110);
        assertEquals(1, messages.size(), messages.toString());
        assertEquals(List.of(), entities(UInclude.class));
        for (Object p : AppContext.application.getCurrentDiagramView().getDiagram().getPresentations()) {
            assertTrue(!(p instanceof IncludePresentation), String.valueOf(p));
        }
    }

    @Test
    void aGeneralizationClosingALoopThroughThreeClassesIsRefused() throws Exception {
        newDiagram(new CreateClassDiagramFromPrjCommand());
        UDiagram diagram = AppContext.application.getCurrentDiagramView().getDiagram();
        IRectPresentation order = node("CreateClassMode", 100, 100, diagram);
        IRectPresentation rushOrder = node("CreateClassMode", 100, 300, diagram);
        IRectPresentation other = node("CreateClassMode", 400, 300, diagram);
        assertEquals(List.of(), link("CreateGeneralizationMode", rushOrder, order));
        assertEquals(List.of(), link("CreateGeneralizationMode", other, rushOrder));
        assertEquals(1, link("CreateGeneralizationMode", order, other).size());
        assertEquals(2, entities(UGeneralization.class).size());
    }

    @Test
    void contextMenuOnRightClickOnly() throws Exception {
        newDiagram(new CreateClassDiagramFromPrjCommand());
        tool("CreateClassMode");
        click(100, 100);
        click(110, 150);
        assertEquals(List.of(), Arrays.asList(MenuSelectionManager.defaultManager().getSelectedPath()));
        assertEquals(1, AppContext.application.getCurrentDiagramView().getSelectedPresentations().length);
        rightClick(110, 150);
        try {
            assertEquals(1, MenuSelectionManager.defaultManager().getSelectedPath().length);
        } finally {
            TaskDispatcher.runInEDTAndWait(new Runnable() {
                public void run() {
                    MenuSelectionManager.defaultManager().clearSelectedPath();
                }
            });
        }
    }

    static void rightClick(final int x, final int y) throws Exception {
        TaskDispatcher.runInEDTAndWait(new Runnable() {
            public void run() {
                Component c = AppContext.application.getCurrentDiagramView().getCanvas();
                long t = System.currentTimeMillis();
                c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, t,
                        MouseEvent.BUTTON3_DOWN_MASK, x, y, 1, true, MouseEvent.BUTTON3));
                c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_RELEASED, t, 0, x, y, 1, false,
                        MouseEvent.BUTTON3));
                c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, t, 0, x, y, 1, false,
                        MouseEvent.BUTTON3));
            }
        });
        TaskDispatcher.runInEDTAndWait(new Runnable() {
            public void run() {
            }
        });
    }

    @Test
    void lanesTakeTheirStatesAndGoWhereClicked() throws Exception {
        UPartition[] lanes = twoLanesOverAnActionState();
        UPartition first = lanes[0];
        UPartition second = lanes[1];
        assertSame(first.getSuperPartition(), second.getSuperPartition());
        // the first lane takes the states drawn before it
        assertEquals(models(UActionState.class), first.getContents());
        // a lane keeps its span: it is not fitted to its name
        ISwimlanePresentation lane = (ISwimlanePresentation) first.getPresentations().get(0);
        assertTrue(lane.getSpan() > 100 && lane.getLength() > 100, lane.getRect().toString());
        tool("CreateSwimlaneMode");
        assertEquals(List.of(), click(60, 100));
        assertEquals(1, first.getSubGroup().size());
        // the sub lane lies below the lane's name block and takes its state; a click on its name
        // block adds a second sub lane beside it
        ISwimlanePresentation sub = (ISwimlanePresentation) ((UPartition) first.getSubGroup().get(0)).getPresentations().get(0);
        CoordinateConverter cc = AppContext.application.getCurrentDiagramView().getCoordinateConverter();
        tool("CreateSwimlaneMode");
        assertEquals(List.of(), click((int) cc.toViewX(sub.getMaxX() - 20), (int) cc.toViewY(sub.getMinY() + 5)));
        ISwimlanePresentation beside = (ISwimlanePresentation) ((UPartition) first.getSubGroup().get(1)).getPresentations().get(0);
        assertEquals(List.of(lane.getMinY() + lane.getMyNameBlockHeight(), sub.getMinY(), sub.getMaxX(), lane.getMaxX(), lane.getMaxY()),
                List.of(sub.getMinY(), beside.getMinY(), beside.getMinX(), beside.getMaxX(), sub.getMaxY()));
        assertEquals(models(UActionState.class), sub.getPartition().getContents());
        // a click right of all lanes adds a lane after the last one
        tool("CreateSwimlaneMode");
        assertEquals(List.of(), click(600, 100));
        List siblings = second.getSuperPartition().getSubGroup();
        assertEquals(3, siblings.size());
        ISwimlanePresentation last = (ISwimlanePresentation) ((UPartition) siblings.get(2)).getPresentations().get(0);
        ISwimlanePresentation before = (ISwimlanePresentation) second.getPresentations().get(0);
        assertEquals(before.getMaxX(), last.getMinX(), 0.001);
    }

    /** An action state, then two lanes drawn over it (the first takes it); returns the lanes' partitions. */
    private static UPartition[] twoLanesOverAnActionState() throws Exception {
        newDiagram(new CreateActivityDiagramFromPrjCommand());
        tool("CreateActionStateMode");
        click(60, 120);
        tool("CreateSwimlaneMode");
        click(40, 40);
        tool("CreateSwimlaneMode");
        click(150, 10);
        List lanes = models(UPartition.class);
        return new UPartition[] {(UPartition) lanes.get(lanes.size() - 2), (UPartition) lanes.get(lanes.size() - 1)};
    }

    @Test
    void anActionStateDraggedIntoAnotherLaneGoesToItsPartition() throws Exception {
        UPartition[] lanes = twoLanesOverAnActionState();
        UPartition first = lanes[0];
        UPartition second = lanes[1];
        IRectPresentation state = (IRectPresentation) ((UActionState) models(UActionState.class).get(0)).getPresentations().get(0);
        Rectangle2d target = ((ISwimlanePresentation) second.getPresentations().get(0)).getRect();
        // the lanes drawn after the state lie behind it (they are deeper): the state is grabbed
        CoordinateConverter cc = AppContext.application.getCurrentDiagramView().getCoordinateConverter();
        int x = (int) cc.toViewX(state.getRect().x + 5);
        int y = (int) cc.toViewY(state.getRect().y + 5);
        tool("DefaultSelectionMode");
        click(x, y);
        assertEquals(List.of(), drag(x, y, (int) cc.toViewX(target.x + target.width / 2), y));
        assertEquals(List.of(), first.getContents());
        assertEquals(List.of(state.getModel()), second.getContents());
    }

    /** The state's pin goes along once, with its state. */
    @Test
    void aLaneDraggedOverTheNextOneTakesItsPlaceWithItsStateAndItsPin() throws Exception {
        UPartition[] lanes = twoLanesOverAnActionState();
        ISwimlanePresentation first = (ISwimlanePresentation) lanes[0].getPresentations().get(0);
        ISwimlanePresentation second = (ISwimlanePresentation) lanes[1].getPresentations().get(0);
        IRectPresentation state = (IRectPresentation) ((UActionState) models(UActionState.class).get(0)).getPresentations().get(0);
        CoordinateConverter cc = AppContext.application.getCurrentDiagramView().getCoordinateConverter();
        tool("CreateInputPinMode");
        click((int) cc.toViewX(state.getMinX()), (int) cc.toViewY(state.getCenterY()));
        IRectPresentation pin = (IRectPresentation) ((UObjectFlowState) models(UObjectFlowState.class).get(0)).getPresentations().get(0);
        double left = first.getMinX();
        double stateX = state.getMinX();
        double pinX = pin.getMinX();
        tool("DefaultSelectionMode");
        click(60, 60);
        assertEquals(List.of(), drag(60, 60, 250, 60));
        assertSame(first, second.getNextLane());
        assertEquals(List.of(left, second.getMaxX(), stateX + second.getSpan(), pinX + second.getSpan()),
                List.of(second.getMinX(), first.getMinX(), state.getMinX(), pin.getMinX()));
    }

    /**
     * Two actions in a lane are aligned left, and an action of the next lane stays in it (Align
     * groups the selection by the lanes' contents); drawn across its lane's end, it is brought
     * back into it with its pin.
     */
    @Test
    void actionsInALaneAreAlignedLeft() throws Exception {
        UPartition[] lanes = twoLanesOverAnActionState();
        ISwimlanePresentation second = (ISwimlanePresentation) lanes[1].getPresentations().get(0);
        CoordinateConverter cc = AppContext.application.getCurrentDiagramView().getCoordinateConverter();
        tool("CreateActionStateMode");
        click(100, 250);
        tool("CreateActionStateMode");
        click((int) cc.toViewX(second.getMaxX() - 20), 150);
        List actions = models(UActionState.class);
        IRectPresentation a = (IRectPresentation) ((UActionState) actions.get(0)).getPresentations().get(0);
        IRectPresentation b = (IRectPresentation) ((UActionState) actions.get(1)).getPresentations().get(0);
        IRectPresentation c = (IRectPresentation) ((UActionState) actions.get(2)).getPresentations().get(0);
        tool("CreateInputPinMode");
        click((int) cc.toViewX(c.getMinX()), (int) cc.toViewY(c.getCenterY()));
        IRectPresentation pin = (IRectPresentation) ((UObjectFlowState) models(UObjectFlowState.class).get(0)).getPresentations().get(0);
        double pinOffset = pin.getMinX() - c.getMinX();
        tool("DefaultSelectionMode");
        click((int) cc.toViewX(a.getCenterX()), (int) cc.toViewY(a.getCenterY()));
        clickWith((int) cc.toViewX(b.getCenterX()), (int) cc.toViewY(b.getCenterY()), InputEvent.SHIFT_DOWN_MASK);
        clickWith((int) cc.toViewX(c.getCenterX()), (int) cc.toViewY(c.getCenterY()), InputEvent.SHIFT_DOWN_MASK);
        assertEquals(List.of(), CommandDriver.run(new AlignLeftCommand()));
        assertEquals(List.of(a.getMinX(), second.getMaxX(), pinOffset),
                List.of(b.getMinX(), c.getMaxX(), pin.getMinX() - c.getMinX()));
    }

    @Test
    void laneClickedLeftOfAllLanesGoesFirst() throws Exception {
        newDiagram(new CreateActivityDiagramFromPrjCommand());
        tool("CreateSwimlaneMode");
        click(40, 40);
        tool("CreateActionStateMode");
        click(60, 200);
        UPartition old = (UPartition) models(UPartition.class).get(1);
        IRectPresentation action = (IRectPresentation) ((UActionState) models(UActionState.class).get(0)).getPresentations().get(0);
        // View > Fit to Window centres the diagram: the canvas shows the area left of the lanes
        FitWindowCommand fit = new FitWindowCommand();
        fit.setArgumentString("both");
        CommandDriver.run(fit);
        CoordinateConverter cc = AppContext.application.getCurrentDiagramView().getCoordinateConverter();
        assertTrue(cc.toModelX(0) < -15, "canvas starts at x " + cc.toModelX(0));
        tool("CreateSwimlaneMode");
        assertEquals(List.of(), click((int) cc.toViewX(-15), (int) cc.toViewY(-10)));
        // a lane before the first one; the lanes after it make room, with their states
        UPartition added = (UPartition) models(UPartition.class).get(2);
        assertSame(old.getSuperPartition(), added.getSuperPartition());
        ISwimlanePresentation first = (ISwimlanePresentation) added.getPresentations().get(0);
        ISwimlanePresentation second = (ISwimlanePresentation) old.getPresentations().get(0);
        assertEquals(0.0, first.getMinX(), 0.001);
        assertEquals(first.getMaxX(), second.getMinX(), 0.001);
        assertEquals(60.0 + first.getSpan(), action.getMinX(), 0.001);
        assertEquals(List.of(action.getModel()), old.getContents());
    }

    @Test
    void lanesCloseUpOverADeletedLane() throws Exception {
        newDiagram(new CreateActivityDiagramFromPrjCommand());
        for (int x : new int[] {40, 150, 300}) {
            tool("CreateSwimlaneMode");
            click(x, 10);
        }
        tool("CreateActionStateMode");
        click(400, 100);
        List lanes = models(UPartition.class);
        ISwimlanePresentation first = (ISwimlanePresentation) ((UPartition) lanes.get(1)).getPresentations().get(0);
        ISwimlanePresentation last = (ISwimlanePresentation) ((UPartition) lanes.get(3)).getPresentations().get(0);
        IRectPresentation action = (IRectPresentation) ((UActionState) models(UActionState.class).get(0)).getPresentations().get(0);
        double top = first.getMinY();
        tool("DefaultSelectionMode");
        click(200, 200);
        CommandDriver.runQuietly(new DeleteFromModelCommand());
        // the last lane takes the place of the middle one, with its state, and follows the first
        assertEquals(List.of(first.getMaxX(), top, 400.0 - first.getSpan()),
                List.of(last.getMinX(), last.getMinY(), action.getMinX()));
        assertSame(last, first.getNextLane());
        assertSame(first, last.getPreviousLane());
        // the lane of the top partition fits the two
        ISwimlanePresentation outer = (ISwimlanePresentation) first.getPartition().getSuperPartition().getPresentations().get(0);
        assertEquals(List.of(first.getMinX(), last.getMaxX()), List.of(outer.getMinX(), outer.getMaxX()));
    }

    /** The shape the tool draws at the point on the current diagram. */
    static Rectangle2d drawn(String mode, int x, int y) throws Exception {
        return node(mode, x, y, AppContext.application.getCurrentDiagramView().getDiagram()).getRect();
    }

    @Test
    void newShapesTakeTheSmallestSizeOfTheirKind() throws Exception {
        // an unnamed lifeline head and an unnamed, untyped part are not fitted down to no text
        newDiagram(new CreateSequenceDiagramFromPrjCommand());
        Rectangle2d head = drawn("CreateClassifierRoleMode", 100, 60);
        assertEquals(List.of(60.0, 30.0), List.of(head.width, head.height));
        newDiagram(new CreateCompositeStructureDiagramFromPrjCommand());
        tool("CreateStructureClassMode");
        click(100, 100);
        Rectangle2d part = drawn("CreatePartMode", 105, 105);
        assertEquals(List.of(60.0, 30.0), List.of(part.width, part.height));
        // a node instance's box holds its name under the box's top edge
        newDiagram(new CreateDeploymentDiagramFromPrjCommand());
        Rectangle2d instance = drawn("CreateNodeInstanceMode", 100, 100);
        assertTrue(instance.width >= 60.0 && instance.height == 40.0, instance.toString());
        // a composite state keeps the 50x50 its mode gives it
        newDiagram(new CreateStateChartDiagramFromPrjCommand());
        Rectangle2d state = drawn("CreateCompositeStateMode", 100, 100);
        assertEquals(List.of(50.0, 50.0), List.of(state.width, state.height));
    }

    @Test
    void aPartDrawnOnItsStructuredClassNameLiesBelowItAndTheClassHoldsIt() throws Exception {
        newDiagram(new CreateCompositeStructureDiagramFromPrjCommand());
        UDiagram diagram = AppContext.application.getCurrentDiagramView().getDiagram();
        IRectPresentation owner = node("CreateStructureClassMode", 100, 100, diagram);
        Rectangle2d part = node("CreatePartMode", 105, 105, diagram).getRect();
        assertTrue(part.y >= 100 + 4 + 15 + 4, part.toString());
        assertTrue(owner.getRect().contains(part), owner.getRect() + " " + part);
    }

    @Test
    void statesGoIntoTheirCompositeStateTakeOneSizeAndMoveWithIt() throws Exception {
        newDiagram(new CreateStateChartDiagramFromPrjCommand());
        UStateChartDiagram diagram = (UStateChartDiagram) AppContext.application.getCurrentDiagramView().getDiagram();
        IRectPresentation a = node("CreateSimpleStateMode", 100, 100, diagram);
        IRectPresentation b = node("CreateSimpleStateMode", 300, 100, diagram);
        IRectPresentation composite = node("CreateCompositeStateMode", 100, 300, diagram);
        IRectPresentation inner = node("CreateSimpleStateMode", (int) composite.getRect().x + 5, (int) composite.getRect().y + 25, diagram);
        assertSame(diagram.getStateMachine().getTop(), ((UStateVertex) a.getModel()).getContainer());
        assertSame(diagram.getStateMachine().getTop(), ((UStateVertex) b.getModel()).getContainer());
        assertSame(composite.getModel(), ((UStateVertex) inner.getModel()).getContainer());

        CommandDriver.select(a, b);
        List<String> messages = CommandDriver.run(new AlignBothCommand(), SizeInputDialog.class, dialog -> {
            JPanel fields = (JPanel) dialog.getContentPane().getComponent(0);
            ((JTextField) fields.getComponent(1)).setText("120");
            ((JTextField) fields.getComponent(3)).setText("120");
            CommandDriver.press(dialog.getContentPane(), "OK");
        });
        assertEquals(List.of(), messages);
        assertEquals(List.of(120.0, 120.0, 120.0, 120.0), List.of(a.getWidth(), a.getHeight(), b.getWidth(), b.getHeight()));

        // the composite state dragged near its corner (not on its knob) takes its substate along
        double x = inner.getLocation().x;
        double y = inner.getLocation().y;
        int cx = (int) composite.getRect().x + 10;
        int cy = (int) composite.getRect().y + 10;
        tool("DefaultSelectionMode");
        click(cx, cy);
        assertEquals(List.of(), drag(cx, cy, cx + 200, cy + 100));
        assertEquals(List.of(x + 200, y + 100), List.of(inner.getLocation().x, inner.getLocation().y));
    }

    @Test
    void aStateDraggedIntoACompositeStateBecomesItsSubstate() throws Exception {
        newDiagram(new CreateStateChartDiagramFromPrjCommand());
        UStateChartDiagram diagram = (UStateChartDiagram) AppContext.application.getCurrentDiagramView().getDiagram();
        IRectPresentation composite = node("CreateCompositeStateMode", 300, 300, diagram);
        IRectPresentation shape = node("CreateSimpleStateMode", 100, 100, diagram);
        UStateVertex state = (UStateVertex) shape.getModel();
        tool("DefaultSelectionMode");
        click(110, 110);
        assertEquals(List.of(), drag(110, 110, 320, 320));
        assertSame(composite.getModel(), state.getContainer());
        // and out again, grabbed where it lies outside the composite state (away from the knobs)
        int gx = (int) shape.getRect().getMaxX() - 10;
        int gy = (int) shape.getRect().getCenterY();
        click(gx, gy);
        assertEquals(List.of(), drag(gx, gy, 600, 100));
        assertSame(diagram.getStateMachine().getTop(), state.getContainer());
    }

    @Test
    void statesDrawnOrDraggedIntoTheRegionsOfACompositeStateGoToThoseRegions() throws Exception {
        newDiagram(new CreateStateChartDiagramFromPrjCommand());
        UStateChartDiagram diagram = (UStateChartDiagram) AppContext.application.getCurrentDiagramView().getDiagram();
        IRectPresentation composite = node("CreateCompositeStateMode", 100, 100, diagram);
        tool("DefaultSelectionMode");
        click(110, 110);
        drag((int) composite.getRect().getMaxX(), (int) composite.getRect().getMaxY(), 400, 300);
        assertEquals(1, popup(110, 110, "AddVerticalRegion"));
        List regions = List.copyOf(((UCompositeState) composite.getModel()).getSubvertexes());
        UStateVertex left = (UStateVertex) node("CreateSimpleStateMode", 110, 130, diagram).getModel();
        UStateVertex right = (UStateVertex) node("CreateSimpleStateMode", 260, 130, diagram).getModel();
        assertEquals(regions, List.of(left.getContainer(), right.getContainer()));
        // the structure tree shows each state under its region, the regions as drawn
        StructureTreeModel tree = AppContext.application.getProjectView().getStructureView().getStructureTree().getStructureModel();
        JomtTreeNode outer = tree.getTreeNode(composite.getModel());
        assertEquals(List.of(outer.getChildAt(0), outer.getChildAt(1)),
                List.of(tree.getTreeNode(left).getParent(), tree.getTreeNode(right).getParent()));
        // the second one dragged into the first region
        tool("DefaultSelectionMode");
        click(265, 135);
        assertEquals(List.of(), drag(265, 135, 130, 230));
        assertSame(regions.get(0), right.getContainer());
    }

    @Test
    void arrowKeysMoveSeveralSelectedClassesAndKeepThemSelected() throws Exception {
        newDiagram(new CreateClassDiagramFromPrjCommand());
        final DiagramView view = AppContext.application.getCurrentDiagramView();
        IRectPresentation a = node("CreateClassMode", 100, 100, view.getDiagram());
        IRectPresentation b = node("CreateClassMode", 300, 100, view.getDiagram());
        double ax = a.getLocation().x;
        double bx = b.getLocation().x;
        tool("DefaultSelectionMode");
        CommandDriver.select(a, b);
        // pressed twice, as a held key repeats: the second press finds both still selected
        for (int i = 0; i < 2; i++) {
            EventQueue.invokeAndWait(() -> view.getCanvas().dispatchEvent(new KeyEvent(view.getCanvas(),
                    KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_RIGHT, KeyEvent.CHAR_UNDEFINED)));
            EventQueue.invokeAndWait(() -> { });
        }
        assertEquals(List.of(ax + 2, bx + 2), List.of(a.getLocation().x, b.getLocation().x));
        assertEquals(2, view.getSelectedPresentations().length);
    }
    @Test
    void aShapeMadeWithAToolIsNamedByTyping() throws Exception {
        newDiagram(new CreateClassDiagramFromPrjCommand());
        IRectPresentation c = node("CreateClassMode", 100, 100, AppContext.application.getCurrentDiagramView().getDiagram());
        type("Order");
        assertEquals("Order", c.getModel().getNameString());
    }

    @Test
    void aNoteMadeWithItsToolIsWrittenByTyping() throws Exception {
        newDiagram(new CreateClassDiagramFromPrjCommand());
        IRectPresentation note = node("CreateNoteMode", 100, 100, AppContext.application.getCurrentDiagramView().getDiagram());
        type("Ship today");
        assertEquals("Ship today", ((UComment) note.getModel()).getBody());
        // its box holds the text on one line, beside the folded corner
        assertTrue(note.getWidth() > ((ILabelPresentation) note).getDefaultWidth() + 10, note.getRect().toString());
    }

    @Test
    void aSelectedAssociationWithoutANameIsNamedByTyping() throws Exception {
        Object[] drawn = associatedClasses(100, 100, 400, 100);
        IBinaryRelationPresentation association = (IBinaryRelationPresentation) drawn[2];
        DiagramView view = AppContext.application.getCurrentDiagramView();
        tool("DefaultSelectionMode");
        // a band around the classes and their association selects the three (not the empty name), which Ctrl+C/Ctrl+V copies
        drag(50, 50, 550, 300);
        assertTrue(Arrays.asList(view.getSelectedPresentations()).containsAll(Arrays.asList(drawn)));
        int shapes = view.getDiagram().getPresentations().size();
        key(KeyEvent.VK_C, InputEvent.CTRL_DOWN_MASK);
        key(KeyEvent.VK_V, InputEvent.CTRL_DOWN_MASK);
        assertEquals(shapes + 3, view.getDiagram().getPresentations().size());
        // the pasted line has end labels and qualifier boxes of its own: Model Validation finds no shared id
        CommandDriver.runQuietly(new ModelValidationCommand());
        key(KeyEvent.VK_Z, InputEvent.CTRL_DOWN_MASK);
        click(400, 400);
        click((int) association.getMiddlePnt().x, (int) association.getMiddlePnt().y);
        assertEquals(List.of(association), Arrays.asList(view.getSelectedPresentations()));
        type("owns");
        assertEquals("owns", association.getModel().getNameString());
        // the name clicked alone, Ctrl+C and Ctrl+V paste no free text
        click(400, 400);
        click((int) association.getMiddlePnt().x, (int) association.getMiddlePnt().y - 11);
        key(KeyEvent.VK_C, InputEvent.CTRL_DOWN_MASK);
        key(KeyEvent.VK_V, InputEvent.CTRL_DOWN_MASK);
        assertEquals(shapes, view.getDiagram().getPresentations().size());
        // named, and with an attribute, they are still selected by the band (not the name or the row alone)
        click(410, 110);
        key(KeyEvent.VK_F, InputEvent.CTRL_DOWN_MASK);
        type("total");
        click(400, 400);
        drag(50, 50, 550, 300);
        assertTrue(Arrays.asList(view.getSelectedPresentations()).containsAll(Arrays.asList(drawn)));
        // a double click on the name (over the middle of the line) makes no new class there
        doubleClick((int) association.getMiddlePnt().x, (int) association.getMiddlePnt().y - 11);
        assertEquals(shapes, view.getDiagram().getPresentations().size());
        // its end name dragged away stays there, Ctrl+Z/Ctrl+Y move it back and forth; a pasted line's is its own
        ModifyNameCommand rename = new ModifyNameCommand();
        rename.setModelElement(((UAssociation) association.getModel()).getConnection(0));
        rename.setNewName("seller");
        rename.setLabelPresentation(((IAssociationPresentation) association).getRoleAPresentation());
        CommandDriver.run(rename);
        dragLabel(((IAssociationPresentation) association).getRoleAPresentation(), 30, 60);
        key(KeyEvent.VK_Z, InputEvent.CTRL_DOWN_MASK);
        assertEquals(new Vec2d(0, 0), ((IAssociationPresentation) association).getRoleAPresentation().getLocalMovement());
        key(KeyEvent.VK_Y, InputEvent.CTRL_DOWN_MASK);
        drag(50, 50, 550, 300);
        key(KeyEvent.VK_C, InputEvent.CTRL_DOWN_MASK);
        key(KeyEvent.VK_V, InputEvent.CTRL_DOWN_MASK);
        Object pasted = view.getDiagram().getPresentations().stream()
                .filter(p -> p instanceof IAssociationPresentation && p != association).findFirst().get();
        dragLabel(((IAssociationPresentation) pasted).getRoleAPresentation(), -20, 20);
        assertEquals(new Vec2d(30, 60), ((IAssociationPresentation) association).getRoleAPresentation().getLocalMovement());
    }

    /** Selects the label and drags it by (dx, dy), which it is then moved by (also from before). */
    static void dragLabel(ILabelPresentation label, int dx, int dy) throws Exception {
        Vec2d before = label.getLocalMovement();
        int x = (int) (label.getLocation().x + label.getWidth() / 2), y = (int) (label.getLocation().y + label.getHeight() / 2);
        click(700, 500);
        click(x, y);
        drag(x, y, x + dx, y + dy);
        assertEquals(new Vec2d(before.x + dx, before.y + dy), label.getLocalMovement());
    }

    @Test
    void aBandInsideACompositeStateSelectsTheStatesAndTransitionItHoldsOnly() throws Exception {
        newDiagram(new CreateStateChartDiagramFromPrjCommand());
        UDiagram diagram = AppContext.application.getCurrentDiagramView().getDiagram();
        IRectPresentation heat = node("CreateCompositeStateMode", 100, 100, diagram);
        tool("DefaultSelectionMode");
        click(110, 110);
        drag((int) heat.getRect().getMaxX(), (int) heat.getRect().getMaxY(), 550, 400);
        IRectPresentation t1 = node("CreateSimpleStateMode", 150, 180, diagram);
        IRectPresentation t2 = node("CreateSimpleStateMode", 350, 280, diagram);
        link("CreateTransitionMode", t1, t2);
        Object transition = diagram.getPresentations().get(diagram.getPresentations().size() - 1);
        tool("DefaultSelectionMode");
        drag(120, 160, 530, 380);
        List<?> selected = Arrays.asList(AppContext.application.getCurrentDiagramView().getSelectedPresentations());
        assertEquals(3, selected.size(), selected.toString());
        assertTrue(selected.containsAll(List.of(t1, t2, transition)), selected.toString());
        // Align Left lines them up and keeps their 50x50
        assertEquals(List.of(), CommandDriver.run(new AlignLeftCommand()));
        assertEquals(List.of(t1.getMinX(), 50.0, 50.0, 50.0, 50.0),
                List.of(t2.getMinX(), t1.getWidth(), t1.getHeight(), t2.getWidth(), t2.getHeight()));
    }

    @Test
    void aDoubleClickOnALinesNameOverAPackageOpensTheLine() throws Exception {
        newDiagram(new CreateClassDiagramFromPrjCommand());
        DiagramView view = AppContext.application.getCurrentDiagramView();
        IRectPresentation box = node("CreatePackageMode", 100, 100, view.getDiagram());
        tool("DefaultSelectionMode");
        drag((int) box.getRect().getMaxX(), (int) box.getRect().getMaxY(), 600, 350);
        IRectPresentation pen = node("CreateClassMode", 130, 180, view.getDiagram());
        IRectPresentation ink = node("CreateClassMode", 430, 180, view.getDiagram());
        link("CreateAssociationMode", pen, ink);
        List ps = view.getDiagram().getPresentations();
        IBinaryRelationPresentation uses = (IBinaryRelationPresentation) ps.get(ps.size() - 1);
        tool("DefaultSelectionMode");
        click((int) uses.getMiddlePnt().x, (int) uses.getMiddlePnt().y);
        type("uses");
        click(700, 500);
        int shapes = view.getDiagram().getPresentations().size();
        doubleClick((int) uses.getMiddlePnt().x, (int) uses.getMiddlePnt().y - 11);
        assertEquals(shapes, view.getDiagram().getPresentations().size());
        assertSame(uses.getModel(), AppContext.application.getEditSession().getModelEditor().getModelElement());
    }

    @Test
    void aNewAttributeIsNamedByTyping() throws Exception {
        newDiagram(new CreateClassDiagramFromPrjCommand());
        IRectPresentation c = node("CreateClassMode", 100, 100, AppContext.application.getCurrentDiagramView().getDiagram());
        key(KeyEvent.VK_F, InputEvent.CTRL_DOWN_MASK);
        type("total");
        assertEquals("total", ((UModelElement) ((UClassifier) c.getModel()).getFeatures().get(0)).getNameString());
    }

    @Test
    void aDoubleClickOnAClassShowsItAndTypingRenamesIt() throws Exception {
        newDiagram(new CreateClassDiagramFromPrjCommand());
        IRectPresentation c = node("CreateClassMode", 100, 100, AppContext.application.getCurrentDiagramView().getDiagram());
        click(400, 400);
        doubleClick((int) c.getRect().getCenterX(), (int) c.getRect().y + 8);
        type("Invoice");
        assertEquals("Invoice", c.getModel().getNameString());
    }

    /** A double click on the canvas. */
    static void doubleClick(final int x, final int y) throws Exception {
        assertEquals(List.of(), CommandDriver.run(new AbstractCommand() {
            @Override
            public void execute() {
                Component canvas = AppContext.application.getCurrentDiagramView().getCanvas();
                for (int count = 1; count <= 2; count++) {
                    canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_PRESSED, 0,
                            MouseEvent.BUTTON1_DOWN_MASK, x, y, count, false, MouseEvent.BUTTON1));
                    canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_RELEASED, 0, 0, x, y,
                            count, false, MouseEvent.BUTTON1));
                    canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_CLICKED, 0, 0, x, y,
                            count, false, MouseEvent.BUTTON1));
                }
            }
        }));
    }

    @Test
    void aSelectedCompositeStateIsResizedByDraggingItsCorner() throws Exception {
        newDiagram(new CreateStateChartDiagramFromPrjCommand());
        IRectPresentation state = node("CreateCompositeStateMode", 100, 100,
                AppContext.application.getCurrentDiagramView().getDiagram());
        tool("DefaultSelectionMode");
        Rectangle2d r = state.getRect();
        click((int) r.x + 10, (int) r.y + 10);
        assertEquals(List.of(), drag((int) r.getMaxX(), (int) r.getMaxY(), (int) r.getMaxX() + 200, (int) r.getMaxY() + 100));
        assertEquals(List.of(r.width + 200, r.height + 100), List.of(state.getWidth(), state.getHeight()));
    }

    @Test
    void aSelectedActorIsResizedByDraggingItsCorner() throws Exception {
        newDiagram(new CreateUseCaseDiagramFromPrjCommand());
        IRectPresentation actor = node("CreateActorMode", 100, 100,
                AppContext.application.getCurrentDiagramView().getDiagram());
        tool("DefaultSelectionMode");
        Rectangle2d r = actor.getRect();
        click((int) r.getCenterX(), (int) r.getCenterY());
        assertEquals(List.of(), drag((int) r.getMaxX(), (int) r.getMaxY(), (int) r.getMaxX() + 60, (int) r.getMaxY() + 80));
        assertEquals(List.of(r.width + 60, r.height + 80), List.of(actor.getWidth(), actor.getHeight()));
    }

    @Test
    void aClickOnACornerAfterAnOvalWasResizedLeavesTheClassAsItIs() throws Exception {
        newDiagram(new CreateClassDiagramFromPrjCommand());
        UDiagram diagram = AppContext.application.getCurrentDiagramView().getDiagram();
        IRectPresentation aClass = node("CreateClassMode", 300, 300, diagram);
        tool("CreateOvalMode");
        assertEquals(List.of(), drag(100, 100, 200, 160));
        IRectPresentation oval = (IRectPresentation) diagram.getPresentations().get(diagram.getPresentations().size() - 1);
        tool("DefaultSelectionMode");
        Rectangle2d r = oval.getRect();
        click((int) r.getCenterX(), (int) r.getCenterY());
        assertEquals(List.of(), drag((int) r.getMaxX(), (int) r.getMaxY(), (int) r.getMaxX() + 60, (int) r.getMaxY() + 80));
        Rectangle2d c = aClass.getRect();
        click((int) c.x + 10, (int) c.y + 10);
        click((int) c.getMaxX(), (int) c.getMaxY());
        assertEquals(List.of(c.x, c.y, c.width, c.height),
                List.of(aClass.getLocation().x, aClass.getLocation().y, aClass.getWidth(), aClass.getHeight()));
    }

    /** A click on the canvas with the modifiers held (InputEvent.SHIFT_DOWN_MASK...). */
    static void clickWith(int x, int y, int modifiers) throws Exception {
        assertEquals(List.of(), CommandDriver.run(new AbstractCommand() {
            @Override
            public void execute() {
                Component canvas = AppContext.application.getCurrentDiagramView().getCanvas();
                canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_PRESSED, 0,
                        modifiers | MouseEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1));
                canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_RELEASED, 0, modifiers, x, y,
                        1, false, MouseEvent.BUTTON1));
                canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_CLICKED, 0, modifiers, x, y,
                        1, false, MouseEvent.BUTTON1));
            }
        }));
    }

    @Test
    void shapesClickedWithShiftAndCtrlAreAlignedTogetherAndShiftTakesOneOut() throws Exception {
        newDiagram(new CreateClassDiagramFromPrjCommand());
        DiagramView view = AppContext.application.getCurrentDiagramView();
        IRectPresentation a = node("CreateClassMode", 100, 100, view.getDiagram());
        IRectPresentation b = node("CreateClassMode", 250, 250, view.getDiagram());
        IRectPresentation c = node("CreateClassMode", 400, 400, view.getDiagram());
        link("CreateAssociationMode", a, b);
        IBinaryRelationPresentation line = (IBinaryRelationPresentation) view.getDiagram().getPresentations().get(4);
        tool("DefaultSelectionMode");
        click(110, 130);
        clickWith(260, 280, InputEvent.SHIFT_DOWN_MASK);
        clickWith(410, 430, InputEvent.CTRL_DOWN_MASK);
        assertEquals(List.of(), CommandDriver.run(new AlignLeftCommand()));
        assertEquals(List.of(100.0, 100.0, 100.0), List.of(a.getLocation().x, b.getLocation().x, c.getLocation().x));
        clickWith(110, 280, InputEvent.SHIFT_DOWN_MASK);
        assertEquals(List.of(a, c), Arrays.asList(view.getSelectedPresentations()));
        // a line is added by Shift+click and taken out by Ctrl+click, the same
        clickWith((int) line.getMiddlePnt().x, (int) line.getMiddlePnt().y, InputEvent.SHIFT_DOWN_MASK);
        assertEquals(List.of(a, c, line), Arrays.asList(view.getSelectedPresentations()));
        clickWith((int) line.getMiddlePnt().x, (int) line.getMiddlePnt().y, InputEvent.CTRL_DOWN_MASK);
        assertEquals(List.of(a, c), Arrays.asList(view.getSelectedPresentations()));
    }
}
