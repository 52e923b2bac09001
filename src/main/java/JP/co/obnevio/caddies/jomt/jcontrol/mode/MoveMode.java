package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.golf.view.swing.MouseEventFilter;
import JP.co.obnevio.caddies.jomt.jcontrol.MoveCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.MoveMessageCLCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.MoveCompositePatternCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.MoveStateCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.MoveSwimlaneCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.ShiftLocalMovementCommand;
import JP.co.obnevio.caddies.jomt.jmodel.IActivationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IBinaryRelationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISwimlanePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.CompositeStateFactory;
import JP.co.obnevio.caddies.jomt.jmodel.ICompositeStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IStateVertexPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.StateVertexUtil;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMessageCLPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IInstancePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPackagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPartPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.jomt.jutil.ContainerUtil;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import unnamed.ArrowLine;
import unnamed.ElementView;
import unnamed.RectFigure;

/**
 * Moves one selected element of a diagram by dragging it (several selected elements are moved by
 * {@link PluralMoveMode}). While the element is dragged its outline follows the pointer, snapped
 * to the grid when the editor's grid is on, and the container under the pointer is outlined;
 * on release the move is sent as a command: classifiers and packages dropped in another
 * container move into it (on the diagrams that allow it), a mind map topic dropped on another
 * topic becomes its child, a state vertex goes into the composite state under the pointer (else
 * the top state of the state machine) as PluralMoveMode moves several, a swimlane goes where it is
 * dropped among its lanes (MoveSwimlaneCommand), any other element is moved in place. An element
 * on the border of another one (a port, a pin) is moved with a {@link BorderMoveMode}: it stays
 * over its parent.
 */
public class MoveMode extends DiagramMode {

    /** Kind of the views that can be grabbed for a move. */
    private static final int MOVE_KIND = 4;

    /** The presentation being moved, or null. */
    protected IRectPresentation movingPresentation;

    /** The press point (model coordinates). */
    protected Pnt2d startPoint;

    /** The bounds of the moved presentation at the press. */
    protected Rectangle2d startBounds;

    /** The outline of the moved presentation at the pointer. */
    protected RectFigure dragFigure;

    /** The outline of the container under the pointer. */
    protected RectFigure containerFigure = new RectFigure(0.0, 0.0, 0.0, 0.0);

    /** The container under the pointer, or null. */
    protected IRectPresentation targetContainer;

    /** The parent topic under the pointer when a mind map topic is moved, or null. */
    protected IMMTopicPresentation targetTopic;

    /** The move of a border element in progress, or null. */
    protected BorderMoveMode borderMove;

    /** The parent of the border element being moved, or null. */
    protected IRectPresentation borderParent;

    private BorderMoveMode borderMoveRules;

    private final ShapeFactory shapeFactory = new ShapeFactory();

    private final RectFigure topicParentFigure = shapeFactory.createRectFigure(11);

    private final RectFigure topicFigure = shapeFactory.createRectFigure(4);

    private final ArrowLine topicLine = shapeFactory.createArrowLine(4);

    public MoveMode() {
        containerFigure.setLineWidth(2);
        containerFigure.setLineStyle(2);
        containerFigure.setFillStyle(0);
    }

    @Override
    public void mousePressed(MouseEvent e) {
        if (isReadOnly() || !MouseEventFilter.isLeftButton(e) || e.getClickCount() > 1) {
            return;
        }
        List selected = editStateManager.getSelectedElements();
        IRectPresentation p = findMovable(e);
        if (p == null || !isOnlySelected(selected, p)) {
            return;
        }
        boolean border = isBorderElement(p);
        if (!border && !isMovable(p)) {
            return;
        }
        movingPresentation = p;
        startPoint = toModelPoint(e);
        startBounds = p.getRect();
        buttonPressed = true;
        dragging = false;
        dragFigure = new RectFigure(startBounds.x, startBounds.y, startBounds.width,
                startBounds.height);
        dragFigure.setLineStyle(3);
        dragFigure.setFillStyle(0);
        if (border) {
            borderMove = createBorderMoveMode();
            borderMove.setDiagramView(diagramView);
            borderMove.start(p);
            IJomtPresentation parent = borderMove.getParent(p);
            borderParent = parent instanceof IRectPresentation ? (IRectPresentation) parent : null;
        }
        drawingLayer.addFigure(dragFigure);
        drawingLayer.addFigure(containerFigure);
        if (p instanceof IMMTopicPresentation) {
            List excluded = new ArrayList(((IMMTopicPresentation) p).getAllChildren());
            excluded.add(p);
            shapeFactory.setTargets(getDiagram().getPresentations(), excluded);
            drawingLayer.addFigure(topicParentFigure);
            drawingLayer.addFigure(topicFigure);
            drawingLayer.addFigure(topicLine);
        }
        e.consume();
    }

    @Override
    public void mouseDragged(MouseEvent e) {
        if (movingPresentation == null || !buttonPressed) {
            return;
        }
        dragging = true;
        Vec2d offset = getOffset(e);
        dragFigure.setBounds(startBounds.x + offset.x, startBounds.y + offset.y,
                startBounds.width, startBounds.height);
        Pnt2d p = toModelPoint(e);
        if (movingPresentation instanceof IMMTopicPresentation) {
            targetTopic = shapeFactory.findTopicTarget((IMMTopicPresentation) movingPresentation,
                    p);
            if (targetTopic != null) {
                shapeFactory.updateShapes((IMMTopicPresentation) movingPresentation, offset,
                        topicParentFigure, topicFigure, topicLine);
            } else {
                shapeFactory.resetShapes(topicParentFigure, topicFigure, topicLine);
            }
        } else if (isStateMove()) {
            ICompositeStatePresentation target = StateVertexUtil.getCompositeStatePresentation(
                    CompositeStateFactory.findCompositeState(getDiagram(), p, movingPresentation, false));
            Rectangle2d r = target == null ? new Rectangle2d(0.0, 0.0, 0.0, 0.0) : target.getRect();
            containerFigure.setBounds(r.x, r.y, r.width, r.height);
        } else if (borderMove == null && canChangeContainer(movingPresentation)
                && isContainerMoveDiagram(getDiagram())) {
            targetContainer = findContainer(targetContainer, containerFigure, p);
        }
        autoScroll(e);
        editStateManager.repaint();
        e.consume();
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        if (movingPresentation == null) {
            return;
        }
        try {
            if (!dragging) {
                return;
            }
            Vec2d offset = getOffset(e);
            if (movingPresentation instanceof IMMTopicPresentation && targetTopic != null
                    && !shapeFactory.isTopicFixed((IMMTopicPresentation) movingPresentation)) {
                List topics = new ArrayList();
                topics.add(movingPresentation);
                executeCommand(shapeFactory.createMoveTopicsCommand(topics), "MoveMMtopic", e);
            } else if (movingPresentation instanceof ISwimlanePresentation) {
                // a lane goes where it is dropped among its lanes, the lanes between close up
                MoveSwimlaneCommand command = new MoveSwimlaneCommand();
                command.setPresentation((ISwimlanePresentation) movingPresentation);
                command.setLocation(toModelPoint(e));
                executeCommand(command, "MoveSwimlane", e);
            } else if (isStateMove()) {
                UCompositeState target = CompositeStateFactory.findCompositeState(getDiagram(),
                        toModelPoint(e), movingPresentation, false);
                if (StateMoveValidator.canMove((IStateVertexPresentation) movingPresentation, target,
                        false)) {
                    List moving = new ArrayList();
                    moving.add(movingPresentation);
                    MoveStateCommand command = new MoveStateCommand();
                    command.setSelectedPresentations(moving);
                    command.setCompositeState(target);
                    command.setStartPoint(toModelPoint(e));
                    command.setMoveOffset(offset);
                    executeCommand(command, "MoveState", e);
                }
            } else if (borderMove == null && canChangeContainer(movingPresentation)
                    && isContainerMoveDiagram(getDiagram())
                    && targetContainer != movingPresentation.getContainer()) {
                List moving = new ArrayList();
                moving.add(movingPresentation);
                MoveCompositePatternCommand command = new MoveCompositePatternCommand();
                command.setPresentations(moving);
                command.setTargetContainer(targetContainer);
                command.setLocation(toModelPoint(e));
                command.setMovement(offset);
                executeCommand(command, "MoveCompositePatternCommand", e);
            } else if (movingPresentation instanceof IMessageCLPresentation
                    && (offset.x != 0 || offset.y != 0)) {
                // a message of a communication diagram stays on its link: the command snaps it
                // to the nearest point of the link and keeps the rest as its offset
                Pnt2d at = movingPresentation.getLocation();
                MoveMessageCLCommand command = new MoveMessageCLCommand();
                command.setPresentation((IMessageCLPresentation) movingPresentation);
                command.setMovement(offset);
                command.setPoint(new Pnt2d(at.x + offset.x, at.y + offset.y));
                executeCommand(command, "MoveMessageCL", e);
            } else if (movingPresentation instanceof ILabelPresentation && (offset.x != 0 || offset.y != 0)
                    && movingPresentation.getCompositeParent() instanceof IBinaryRelationPresentation) {
                // a label of a line (an association's name, end name or multiplicity) keeps its
                // place off the line as its local movement, which the line lays it out with
                ShiftLocalMovementCommand command = new ShiftLocalMovementCommand();
                command.setRects(new IRectPresentation[] { movingPresentation });
                command.setMovement(offset);
                executeCommand(command, "ShiftLocalMovement", e);
            } else if (offset.x != 0 || offset.y != 0) {
                MoveCommand command = new MoveCommand();
                command.setPresentations(new IUPresentation[] { movingPresentation });
                command.setMoveVector(offset);
                executeCommand(command, "Move", e);
                if (borderMove != null) {
                    borderMove.finish(movingPresentation);
                }
            }
            selectPresentations(new IUPresentation[] { movingPresentation }, e);
            e.consume();
        } finally {
            reset();
        }
    }

    /**
     * Containers a moved classifier or package can go into: packages, components, nodes, neither
     * the moved shape nor one inside it (the rule of a drag of several shapes too); as in that drag
     * no moved shape goes into the diagram's frame or a shape that holds none, such as a part (a
     * part keeps its class).
     */
    @Override
    protected boolean isContainerTarget(IJomtPresentation p) {
        return ContainerUtil.isContainerTarget(List.of(movingPresentation), p);
    }

    /** Whether a state vertex (not one on the border of a state) is moved on a statechart or activity diagram. */
    protected boolean isStateMove() {
        return borderMove == null && movingPresentation instanceof IStateVertexPresentation
                && getDiagram() instanceof UStateChartDiagram;
    }

    /**
     * Whether the presentation may be moved into another container: classifiers, packages,
     * instances and parts, as in a drag of several shapes (PluralMoveMode.containsClassifierLike;
     * its ports and other border elements move along their shape's border here).
     */
    protected boolean canChangeContainer(IRectPresentation p) {
        return p instanceof IClassifierPresentation || p instanceof IPackagePresentation
                || p instanceof IInstancePresentation || p instanceof IPartPresentation;
    }

    /**
     * Whether moved classifiers and packages may change their container on the diagram: on the
     * UML diagrams that nest them (class, use case, component, deployment, composite structure
     * and requirement diagrams).
     */
    protected boolean isContainerMoveDiagram(UDiagram diagram) {
        String type = diagram == null ? null : diagram.getDiagramType();
        return "Class Diagram".equals(type) || "UseCase Diagram".equals(type)
            || "Component Diagram".equals(type) || "Deployment Diagram".equals(type)
            || "CompositeStructure Diagram".equals(type) || "Requirement Diagram".equals(type);
    }

    /** Whether this mode moves the presentation on its own (border elements aside). */
    protected boolean isMovable(IUPresentation p) {
        return true;
    }

    /** Whether the presentation sits on the border of another one and stays over it. */
    protected boolean isBorderElement(IRectPresentation p) {
        if (borderMoveRules == null) {
            borderMoveRules = createBorderMoveMode();
        }
        return borderMoveRules.isBorderElement(p);
    }

    /** The move of a border element: which coordinates keep still while it is dragged. */
    protected BorderMoveMode createBorderMoveMode() {
        return new BorderMoveMode();
    }

    /**
     * The area the pointer may move in while the element is dragged over its parent: the centre
     * of the element stays within the bounds of the parent.
     *
     * @param parent the presentation the moved one sits on
     * @param moved the moved presentation
     * @param movedBounds the bounds of the moved presentation at the press
     */
    protected Rectangle2d getMoveBounds(IRectPresentation parent, IRectPresentation moved,
            Rectangle2d movedBounds) {
        Rectangle2d bounds = parent.getBoundsRect();
        bounds.x += startPoint.x - movedBounds.getMinX() - movedBounds.getWidth() / 2;
        bounds.y += startPoint.y - movedBounds.getMinY() - movedBounds.getHeight() / 2;
        return bounds;
    }

    /** The move from the press point to the pointer, snapped to the grid when it is on. */
    protected Vec2d getOffset(MouseEvent e) {
        Pnt2d p = toModelPoint(e);
        if (borderMove != null && borderParent != null) {
            Rectangle2d area = getMoveBounds(borderParent, movingPresentation, startBounds);
            if (area != null) {
                p = new Pnt2d(Math.max(area.x, Math.min(p.x, area.x + area.width)),
                        Math.max(area.y, Math.min(p.y, area.y + area.height)));
            }
        }
        double dx = p.x - startPoint.x;
        double dy = p.y - startPoint.y;
        if (ModeUtil.isSnapEnabled(e)) {
            dx += ModeUtil.getSnapX(startBounds, dx, getZoom());
            dy += ModeUtil.getSnapY(startBounds, dy, getZoom());
        }
        if (movingPresentation instanceof IActivationPresentation) {
            // an activation stays on its lifeline: it is moved up or down only
            dx = 0;
        }
        if (borderMove != null) {
            borderMove.updateLocks(dx, dy);
            if (borderMove.isXLocked()) {
                dx = 0;
            }
            if (borderMove.isYLocked()) {
                dy = 0;
            }
        }
        return new Vec2d(dx, dy);
    }

    /** The rectangle presentation grabbed at the pointer, or null. */
    private IRectPresentation findMovable(MouseEvent e) {
        ElementView view = getTopElement(findFigures(e, MOVE_KIND, true));
        if (view == null || !(view.getHolder() instanceof PresentationHolder)) {
            return null;
        }
        IUPresentation p = ((PresentationHolder) view.getHolder()).getPresentation();
        return p instanceof IRectPresentation ? (IRectPresentation) p : null;
    }

    /**
     * Whether the presentation is the only one the selected views show, besides its own border
     * elements (ports, parameters), which move with it.
     */
    private boolean isOnlySelected(List selected, IRectPresentation p) {
        boolean found = false;
        for (int i = 0; i < selected.size(); i++) {
            Object o = selected.get(i);
            if (!(o instanceof ElementView)
                    || !(((ElementView) o).getHolder() instanceof PresentationHolder)) {
                continue;
            }
            IUPresentation shown = ((PresentationHolder) ((ElementView) o).getHolder())
                    .getPresentation();
            if (shown == p) {
                found = true;
            } else if (shown != null && !(shown instanceof IRectPresentation
                    && isBorderElement((IRectPresentation) shown) && shown.getServers().contains(p))) {
                return false;
            }
        }
        return found;
    }

    /** Ends the move: the outlines are removed. */
    protected void reset() {
        if (drawingLayer != null) {
            if (dragFigure != null) {
                drawingLayer.removeFigure(dragFigure);
            }
            drawingLayer.removeFigure(containerFigure);
            drawingLayer.removeFigure(topicParentFigure);
            drawingLayer.removeFigure(topicFigure);
            drawingLayer.removeFigure(topicLine);
        }
        containerFigure.setBounds(0.0, 0.0, 0.0, 0.0);
        shapeFactory.clear();
        movingPresentation = null;
        targetContainer = null;
        targetTopic = null;
        borderMove = null;
        borderParent = null;
        dragFigure = null;
        startPoint = null;
        startBounds = null;
        buttonPressed = false;
        dragging = false;
        if (editStateManager != null) {
            editStateManager.repaint();
        }
    }
}
