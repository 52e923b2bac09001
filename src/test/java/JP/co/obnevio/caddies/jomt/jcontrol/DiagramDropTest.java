/*
 * Checks dragging from the structure tree onto a diagram editor by running the drop directly on
 * the canvas's DropTarget. Each test first calls newProjectWithClass for a fresh project holding
 * the class "Dropped", then opens a class, mind map or ER diagram. It selects the class in the
 * structure tree and delivers a synthetic DropTargetDropEvent at a chosen view point. Both steps
 * run on the event thread, selection first, since the event carries no data of its own. Each test
 * then checks what the drop produced: a presentation of the class, a child topic, or a non-key
 * attribute.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.TestApp;
import JP.co.obnevio.caddies.jomt.jmodel.EREntityPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelAccess;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.awt.Point;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDropEvent;
import java.util.Iterator;

import org.junit.jupiter.api.Test;

/**
 * An element selected in the structure tree and dropped on a diagram editor is shown on
 * the diagram (the editor's canvas is the drop target of its drag-and-drop mode).
 */
public class DiagramDropTest {

    @Test
    void aClassDroppedFromTheTreeIsShownOnTheClassDiagram() throws Exception {
        final UModelElement dropped = newProjectWithClass();
        ModelFixture.run(new CreateClassDiagramFromPrjCommand());
        UDiagram diagram = ModelFixture.view().getDiagram();
        // The canvas of the current view must already be a drop target, or the drops below could
        // not be delivered.
        final DropTarget target = ModelFixture.view().getCanvas().getDropTarget();
        assertNotNull(target);

        ModelFixture.onEdt(() -> AppContext.application.getProjectView().getStructureView().selectElement(dropped));
        // The event drops at view point (100, 100), with MOVE as the chosen action and
        // COPY_OR_MOVE as the actions the source offers.
        ModelFixture.onEdt(() -> target.drop(new DropTargetDropEvent(target.getDropTargetContext(),
                new Point(100, 100), DnDConstants.ACTION_MOVE, DnDConstants.ACTION_COPY_OR_MOVE)));

        // Any presentation on the diagram whose model is the dropped element itself, compared by
        // identity, counts as showing it.
        boolean shown = false;
        for (Iterator it = diagram.getPresentations().iterator(); it.hasNext();) {
            shown |= ((IUPresentation) it.next()).getModel() == dropped;
        }
        assertTrue(shown);
    }

    /** An element dropped on a mind map's topic becomes a topic under it, named after it. */
    @Test
    void aClassDroppedOnATopicBecomesItsChildTopic() throws Exception {
        final UModelElement dropped = newProjectWithClass();
        ModelFixture.run(new CreateMindMapDiagramFromPrjCommand());
        UDiagram diagram = ModelFixture.view().getDiagram();
        // The test takes the first presentation of the new mind map as its root topic.
        IMMTopicPresentation root = (IMMTopicPresentation) diagram.getPresentations().get(0);
        // The root's centre is converted from model to view coordinates, because the drop event's
        // point is in view coordinates and must land on the topic.
        final Point at = new Point((int) ModelFixture.view().getCoordinateConverter().toViewX(root.getCenterX()),
                (int) ModelFixture.view().getCoordinateConverter().toViewY(root.getCenterY()));
        final DropTarget target = ModelFixture.view().getCanvas().getDropTarget();

        ModelFixture.onEdt(() -> AppContext.application.getProjectView().getStructureView().selectElement(dropped));
        ModelFixture.onEdt(() -> target.drop(new DropTargetDropEvent(target.getDropTargetContext(),
                at, DnDConstants.ACTION_MOVE, DnDConstants.ACTION_COPY_OR_MOVE)));

        assertEquals(1, root.getChildren().size());
        assertEquals("Dropped", ((IMMTopicPresentation) root.getChildren().get(0)).getLabel());
    }

    /**
     * A class dropped on the second non-key row of an entity showing one key and three other
     * attributes becomes a non-key attribute; only the band of the key rows makes keys.
     */
    @Test
    void aClassDroppedBelowAnEntitysKeyRowsBecomesANonKeyAttribute() throws Exception {
        final UModelElement dropped = newProjectWithClass();
        ModelFixture.run(new CreateERDiagramFromPrjCommand());
        UDiagram diagram = ModelFixture.view().getDiagram();
        // The entity presentation is initialised for this diagram and placed at (50, 50) before
        // the create command is given it and the diagram.
        EREntityPresentation entity = new EREntityPresentation();
        ClassifierFactory.initPresentation(diagram, entity);
        entity.setLocation(new Pnt2d(50, 50));
        CreateEREntityCommand create = new CreateEREntityCommand();
        create.setPresentation(entity);
        create.setDiagram(diagram);
        ModelFixture.run(create);
        // Only the first attribute, "key", gets the argument "pk". The other three get an empty
        // argument, so the entity ends up with one key row and three other rows.
        String[] names = {"key", "a", "b", "c"};
        for (int i = 0; i < names.length; i++) {
            CreateERAttributeCommand attribute = new CreateERAttributeCommand();
            attribute.setArgumentString(i == 0 ? "pk" : "");
            attribute.setAttributeName(names[i]);
            attribute.setTargetClassifier((EREntity) entity.getModel());
            ModelFixture.run(attribute);
        }
        // The y sum takes the body top, a 2 margin, one key row, a 4 gap, then one and a half
        // rows. That is the middle of the second non-key row. With a label height of 12 it gives
        // body top + 2 + 12 + 4 + 18 = body top + 36, inside the span 30 to 42 of that row.
        double row = entity.getLabelHeight();
        final Point at = new Point((int) ModelFixture.view().getCoordinateConverter().toViewX(entity.getCenterX()),
                (int) ModelFixture.view().getCoordinateConverter().toViewY(
                        entity.getBodyLocationY() + 2 + row + 4 + row * 1.5));
        final DropTarget target = ModelFixture.view().getCanvas().getDropTarget();

        ModelFixture.onEdt(() -> AppContext.application.getProjectView().getStructureView().selectElement(dropped));
        ModelFixture.onEdt(() -> target.drop(new DropTargetDropEvent(target.getDropTargetContext(),
                at, DnDConstants.ACTION_MOVE, DnDConstants.ACTION_COPY_OR_MOVE)));

        EREntity model = (EREntity) entity.getModel();
        // Four attributes were made before the drop, so a fifth feature is the dropped class. The
        // key count staying at one shows it was not added as a key.
        assertEquals(5, model.getStructuralFeatures().size());
        assertEquals(1, model.getPrimaryKeys().size());
    }

    /** A new project holding a class "Dropped", made from the structure tree's command. */
    private static UModelElement newProjectWithClass() throws Exception {
        TestApp.start();
        ModelFixture.newProject();
        CreateClassFromPrjCommand create = new CreateClassFromPrjCommand();
        create.setName("Dropped");
        create.setNamespace(ModelAccess.getProjectModel(TestApp.project().doc));
        ModelFixture.run(create);
        return create.getClassifier();
    }
}
