/*
 * Moves several selected diagram presentations together, driven by mouse press, drag and release,
 * or by a move key that replays those three events. mousePressed picks the movable views, works
 * out the presentations to move and their combined bounds, and puts an outline rectangle, target
 * figures and snap guides on the drawing layer. Each mouseDragged snaps the pointer, updates the
 * drop target (composite state, container, swimlane or mind-map topic) and shifts the outline by
 * the step since the last drag point. mouseReleased turns the press-to-release offset into one
 * move command chosen by diagram kind and content, then resetMove clears the per-move state. The
 * fields selectedViews, movingPresentations, startPoint, lastDragPoint, side, targetPresentation
 * and compositeState are shared by these handlers and hold values only between a press and the
 * next reset.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.golf.view.swing.MouseEventFilter;
import JP.co.obnevio.caddies.jomt.jcontrol.MoveCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.MoveCompositePatternCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.MoveMultiMessagesCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.MoveStateCommand;
import JP.co.obnevio.caddies.jomt.jmodel.EREntityPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IActivationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IActivityParameterNodePresentaion;
import JP.co.obnevio.caddies.jomt.jmodel.IBinaryRelationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierRolePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ICombinedFragmentPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IComponentInstancePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IComponentPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ICompositeStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IDeepHistoryPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IEREntityPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IERSubtypeRelationshipPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IEntryPointPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IExitPointPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IFramePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IInitialStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IInstancePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILinePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMBoundaryPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMessageCLPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMessagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMindMapElementPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IModelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPackagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPartPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPinPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPolyLinePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPortPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IShallowHistoryPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IStateVertexPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISwimlanePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITerminationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PartitionUtil;
import JP.co.obnevio.caddies.jomt.jmodel.StateVertexUtil;
import JP.co.obnevio.caddies.jomt.jmodel.CompositeStateFactory;
import JP.co.obnevio.caddies.jomt.jmodel.SwimlaneIndependentPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jutil.DiagramFilter;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jutil.ContainerUtil;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.jviewElement.PresentationElement;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionFragment;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateVertex;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.ArrowLine;
import unnamed.CommandEvent;
import unnamed.ElementView;
import unnamed.RectFigure;

/**
 * Mode that moves several selected presentations together.
 */
public class PluralMoveMode extends DiagramMode {

    /**
     * One of four side tags; getSideOf returns these exact strings and snapToLabelBounds compares
     * side against them with equals.
     */
    private String topSide = "top"; //$NON-NLS-1$

    private String bottomSide = "bottom"; //$NON-NLS-1$

    private String leftSide = "left"; //$NON-NLS-1$

    private String rightSide = "right"; //$NON-NLS-1$

    /**
     * Side of its owner that the pressed label-like presentation touches, set at press by
     * findLabelSide; null when the pressed item is not a port, entry or exit point or activity
     * parameter node, or its centre lies on no edge of the owner.
     */
    private String side = null;

    /** The start point */
    protected Pnt2d startPoint;

    /** The last mouse point */
    protected Pnt2d lastMousePoint;

    /** The last draggedPoint */
    protected Pnt2d lastDragPoint;

    /** The drag figure */
    protected RectFigure dragFigure;

    /** The drag position */
    protected Pnt2d dragPosition;

    /** The selected views */
    protected List selectedViews;

    /** The moving presentations */
    protected List movingPresentations;

    /**
     * Presentation under the pointer at press time; it decides the mind-map path, the label side,
     * and the owner that isSameLabelSide compares against.
     */
    private IUPresentation pressedPresentation;

    /** The primary figure. */
    protected RectFigure primaryFigure;

    /** The secondary figure. */
    protected RectFigure secondaryFigure;

    /** The composite state the moved states are dropped into. */
    protected UCompositeState compositeState = null;

    /** The target presentation. */
    protected IRectPresentation targetPresentation = null;

    /** Whether the shift key was down in the last mouseDragged event. */
    protected boolean shiftDown = false;

    /** 選択範囲boundsを保持する。 */
    protected Rectangle2d selectionBounds = null;

    /** The horizontalGuide. */
    private RectFigure horizontalGuide;

    /** The verticalGuide. */
    private ArrowLine verticalGuide;

    /**
     * Creates the two guide figures, and in mind maps finds drop targets, draws the preview shapes
     * and builds the topic move command; it is given the diagram's presentations and the moving
     * topic subtrees at press time.
     */
    private ShapeFactory shapeFactory = new ShapeFactory();

    /**
     * ER subtype relationships hanging off moving entities; collectSubtypeRelations rebuilds it on
     * each classifier-like release, filterSubtypeRelations keeps only those whose two ends both
     * move, and moveCompositePattern passes a non-empty result to its command.
     */
    private List subtypeRelations = null;

    /**
     * Attached to the drawing layer at press, supplies alignment snap offsets inside
     * getSnappedPoint, builds the synthetic points for keyboard moves, and is reset by resetMove.
     */
    private SnapGuide snapGuide = new SnapGuide();

    /** Whether snapping applies; turned off during keyboard moves. */
    private boolean snapEnabled = true;

    /**
     * Both outline figures start with zero size and the same style and are reused across moves;
     * primaryFigure marks the container, composite state or first swimlane under the pointer,
     * secondaryFigure the second swimlane.
     */
    public PluralMoveMode() {
	primaryFigure = new RectFigure(0.0, 0.0, 0.0, 0.0);
	primaryFigure.setLineStyle(11);
	primaryFigure.setLineWidth(2);
	primaryFigure.setLayer(0);
	secondaryFigure = new RectFigure(0.0, 0.0, 0.0, 0.0);
	secondaryFigure.setLineStyle(11);
	secondaryFigure.setLineWidth(2);
	secondaryFigure.setLayer(0);
	horizontalGuide = shapeFactory
		.createRectFigure(4);
	verticalGuide = shapeFactory
		.createArrowLine(4);
    }

    /**
     * <p>
     * Handles mouse press to start moving the selection.
     * </p>
     * 
     * @param ev
     *            a mouse event.
     */
    @Override
    public void mousePressed(MouseEvent ev) {
	// On a read-only diagram no dragFigure is created, so the later drag and release do nothing.
	if (isReadOnly()) {
	    return;
	}
	buttonPressed = true;
	// Only a single left click starts a move; editing in progress is stopped first without a
	// further effect passed as false.
	if (ev.getClickCount() <= 1 && MouseEventFilter.isLeftButton(ev)) {
	    stopEditing(ev, false);
	    // selectedViews is already set when keyPressed replays a move, so the hit test below runs
	    // only for a real mouse press.
	    if (selectedViews == null) {
		// 選択状態から移動対処となるものを抜き出す。
		//
		List selectedViews = filterMovable(editStateManager.getSelectedElements(1));
		// With fewer than two movable views the plural move does not start and the press is left
		// unconsumed.
		if (selectedViews.size() < 2) {
		    return;
		}

		// クリックしたポイントに帰着するviewElementを取得する。
		List hitViews = findFigures(ev, 4,
			true);
		// Two hit queries with different flags; the first non-empty list supplies the topmost view
		// under the pointer.
		List figureViews = findFigures(ev,
			256, true);
		if ((hitViews == null || hitViews.isEmpty())
			&& (figureViews == null || figureViews.isEmpty())) {
		    return;
		}
		// Topに位置する対象viewElementを取得する。
		ElementView topView = null;
		if (hitViews.size() != 0) {
		    topView = getTopElement(hitViews);
		} else {
		    if (figureViews.size() != 0) {
			topView = getTopElement(figureViews);
		    }
		}
		// The pressed view must itself be selected, or be one part of an element whose partner
		// part is selected with the same group id, such as pressing the lifeline while its object
		// part is selected; otherwise the move does not start.
		if (!selectedViews.contains(topView)
			&& !isSameKindPair(topView, selectedViews, "name",
				"object")
			&& !isSameKindPair(topView, selectedViews, "name",
				"lifeline")
			&& !isSameKindPair(topView, selectedViews,
				"lifeline", "object")
			&& !isSameKindPair(topView, selectedViews,
				"object", "lifeline")) {

		    return;
		}
		// Storing the local list in the field commits the mode to this move until resetMove clears
		// it.
		this.selectedViews = selectedViews;
	    }
	    // The pressed presentation and its side are found before getMovablePresentations because
	    // isSameLabelSide reads both.
	    pressedPresentation = findPressedPresentation(ev);
	    side = findLabelSide(ev);
	    movingPresentations = getMovablePresentations();
	    // When the mind-map root is among the moving items, the root and all its descendants are
	    // dropped; if the pressed topic was one of them, the press is consumed and no move starts.
	    if (diagramContext.getDiagram() instanceof UMindMapDiagram) {
		UMindMapDiagram dgrm = (UMindMapDiagram) diagramContext.getDiagram();
		if (movingPresentations.contains(dgrm.getRoot())) {
		    // ルートトピックが選択された場合は次の選択要素を処理しないようにする。
		    movingPresentations.removeAll(dgrm.getRoot()
			    .getAllChildren());
		    movingPresentations.remove(dgrm.getRoot());
		    if (!movingPresentations.contains(pressedPresentation)) {
			ev.consume();
			return;
		    }
		}
		// トピックの親子関係は必ず守るようにするため、子供が含まれていれば削除しておく。
		movingPresentations = removeMindMapChildren(movingPresentations);
	    }
	    // Without a pressed presentation or with nothing left to move, the event is still consumed
	    // so no other handler acts on it.
	    if (pressedPresentation != null && movingPresentations.size() != 0) {
		// For a pressed topic, every moving topic plus its descendants is handed to the shape
		// factory, the pressed topic is added back if it was removed as a child, and the two
		// mind-map guides are shown.
		if (pressedPresentation instanceof IMMTopicPresentation) {
		    List children = new ArrayList();
		    for (Object obj : movingPresentations) {
			if (obj instanceof IMMTopicPresentation) {
			    children.addAll(((IMMTopicPresentation) obj)
				    .getAllChildren());
			    children.add((IMMTopicPresentation) obj);
			}
		    }
		    shapeFactory.setTargets(diagramContext.getDiagram()
			    .getPresentations(), children);
		    if (!movingPresentations.contains(pressedPresentation)) {
			movingPresentations.add(pressedPresentation);
		    }
		    drawingLayer.addFigure(horizontalGuide);
		    drawingLayer.addFigure(verticalGuide);
		}
		// lastMousePoint stays in screen pixels for the autoscroll direction test, while
		// startPoint and lastDragPoint are model coordinates.
		lastMousePoint = new Pnt2d(ev.getX(), ev.getY());
		startPoint = toModelPoint(ev);
		lastDragPoint = new Pnt2d(startPoint.x, startPoint.y);

		// The bounds are computed once here; the outline keeps this size and only its position
		// moves, starting at the bounds' top-left corner held in dragPosition.
		selectionBounds = calcBounds(movingPresentations);
		dragPosition = new Pnt2d(selectionBounds.x, selectionBounds.y);

		dragFigure = new RectFigure(selectionBounds);
		drawingLayer.addFigure(dragFigure);
		dragFigure.setLineStyle(3);

		drawingLayer.addFigure(primaryFigure);
		drawingLayer.addFigure(secondaryFigure);
		// The snap guide is always attached, but alignment guides are built only for mouse moves,
		// since keyPressed turns snapEnabled off.
		snapGuide.attach(drawingLayer);
		if (snapEnabled) {
		    snapGuide.attachGuides(diagramContext, movingPresentations,
			    selectionBounds);
		}
		editStateManager.repaint();
		ev.consume();
	    } else {
		ev.consume();
	    }
	}
    }

    /**
     * <p>
     * 押下されたラベルが所有者のどの辺にあるかを返す。
     * </p>
     *
     * @param ev MouseEvent
     */
    private String findLabelSide(MouseEvent ev) {
	// Only port, entry point, exit point and activity parameter node presses get a side; it comes
	// from exact centre-on-edge tests in getSideOf without the corner rule.
	String side = null;
	if (pressedPresentation instanceof IPortPresentation
		|| pressedPresentation instanceof IEntryPointPresentation
		|| pressedPresentation instanceof IExitPointPresentation
		|| pressedPresentation instanceof IActivityParameterNodePresentaion) {
	    side = getSideOf((ILabelPresentation) pressedPresentation, false);
	}
	return side;
    }

    /**
     * <p>
     * クリック点にあるPresentationを返す。
     * </p>
     *
     * @param ev MouseEvent
     */
    private IUPresentation findPressedPresentation(MouseEvent ev) {
	// クリック点にある全てのviewを取得する。
	List views = findFigures(ev, 1, true);
	// Takes the topmost view at the pointer and returns the presentation of its holder, or null
	// when there is no view or no holder.
	ElementView view = getTopElement(views);
	if (view == null) {
	    return null;
	}
	PresentationHolder holder = (PresentationHolder) view
		.getHolder();
	if (holder != null) {
	    return holder.getPresentation();
	}
	return null;
    }

    /**
     * <p>
     * 移動できないPresentationのviewを除いたリストを返す。
     * </p>
     *
     * @param list
     *            List
     * @return List
     */
    protected List filterMovable(List list) {
	// Keeps the input order; views without a holder are kept, and views whose presentation is a
	// non-movable kind are dropped.
	List result = new ArrayList();

	ElementView ev;
	PresentationHolder pres;
	for (int i = 0; i < list.size(); ++i) {
	    ev = (ElementView) list.get(i);
	    pres = (PresentationHolder) ev.getHolder();
	    if (pres == null || !isNonMovable(pres.getPresentation())) {
		result.add(ev);
	    }
	}
	return result;
    }

    /**
     * These kinds are removed before the two-view count in mousePressed and keyPressed, so
     * selecting only them never starts a plural move.
     */
    protected boolean isNonMovable(IUPresentation pres) {
	return pres instanceof ITerminationPresentation
		|| pres instanceof IMessagePresentation
		|| pres instanceof IMessageCLPresentation
		|| pres instanceof IFramePresentation
		|| pres instanceof IMMBoundaryPresentation
		|| pres instanceof ISwimlanePresentation
		|| pres instanceof IPinPresentation
		|| pres instanceof IPortPresentation
		|| pres instanceof IEntryPointPresentation
		|| pres instanceof IExitPointPresentation
		|| pres instanceof IActivityParameterNodePresentaion;
    }

    private boolean isSameKindPair(ElementView elem, List pair, String kind1,
	    String kind2) {
	// Returns true when elem's part name is kind1 and some view in pair has part name kind2 with
	// the same group id; any null argument gives false.
	if (elem == null || pair == null || kind1 == null || kind2 == null) {
	    return false;
	}
	PresentationHolder h1 = (PresentationHolder) elem
		.getHolder();
	if (h1 != null && kind1.equals(h1.getPartName())) {
	    ElementView elem2;
	    for (int i = 0; i < pair.size(); i++) {
		elem2 = (ElementView) pair.get(i);
		PresentationHolder h2 = (PresentationHolder) elem2
			.getHolder();
		if (h2 != null && kind2.equals(h2.getPartName())) {
		    if (elem.getGroupId() == elem2.getGroupId()) {
			return true;
		    }
		}
	    }
	}
	return false;
    }

    /**
     * <p>
     * Handles mouse release event to move the selected items.
     * </p>
     * 
     * @param ev
     *            a mouse event.
     */
    @Override
    public void mouseReleased(MouseEvent ev) {
	if (isReadOnly()) {
	    return;
	}
	// buttonPressed is cleared before any early return so the mode never stays in the pressed
	// state.
	buttonPressed = false;
	// A press without a drag, or a move refused by canMove, only resets and takes off the outlines.
	if (!dragging || !validateMove()) {
	    resetMove();
	    drawingLayer.clear();
	    return;
	}
	// The current project's document is set as the entity store before any command below changes
	// the model.
	SimpleUmlUtil.setEntityStore(AppContext.ProjectHolder.getCurrentProject().doc);

	// Snapshot of the moving presentations used by the plain Move command and for reselection
	// after the move.
	UPresentation selected[] = new UPresentation[movingPresentations.size()];
	movingPresentations.toArray(selected);

	// The release point is snapped by the same rules as each drag step. Example: start (100,50),
	// snapped end (130,50) gives the vector (30,0).
	Pnt2d endPoint = getSnappedPoint(ev);
	Vec2d vector = new Vec2d(endPoint.x - startPoint.x, endPoint.y
		- startPoint.y);

	// Partition locks and interaction fragments covering unmoved items zero the horizontal part;
	// only the vertical lock zeroes the vertical part.
	if (isHorizontallyLocked(this.movingPresentations)
		|| hasCoveredOutside(this.movingPresentations)) {
	    vector.x = 0;
	}
	if (isVerticallyLocked(this.movingPresentations)) {
	    vector.y = 0;
	}

	// Branch order decides the command: state vertices in a state chart first, then mind maps,
	// then classifier-like items, then any vertical move as a multi-message move, and a plain Move
	// for the rest.
	if (diagramContext.getDiagram() instanceof UStateChartDiagram
		&& containsStateVertex(movingPresentations)) {

	    // 入ることができない場合以外は移動する。
	    if (!canMoveIntoState(movingPresentations, compositeState)) {
		// canMoveIntoState has already shown any dialog; here the move is dropped and only the
		// feedback is cleared.
		editStateManager.clearFeedback();
	    } else {
		moveState(ev, movingPresentations, vector);
	    }
	} else if (DiagramFilter.isMindMap(diagramContext.getDiagram())) {
	    moveSelected(ev, vector);
	} else if (containsClassifierLike(movingPresentations)) {
	    // A model dropped into a non-model container, or a component dropped onto a component
	    // instance, is refused with a message instead of moved.
	    if (isInvalidModelTarget(movingPresentations)) {
		MessageDialogs.showMessage("uml", "invalid_model.message");
		editStateManager.clearFeedback();
	    } else if (isInvalidComponentTarget(movingPresentations)) {
		MessageDialogs.showMessage("uml", "ComponentInvalid");
		editStateManager.clearFeedback();
	    } else {
		// Subtype relationships are gathered only from moving ER entities and then trimmed to
		// those whose both ends move.
		if (collectSubtypeRelations(movingPresentations)) {
		    filterSubtypeRelations(movingPresentations);
		}
		moveCompositePattern(ev, movingPresentations, endPoint, vector);
	    }
	} else if (vector.y != 0) {
	    // This list also carries messages owned by selected combined fragments, and
	    // adjustStateInvariant may return a changed vector that replaces the old one.
	    List l = getAllMovingPresentations();
	    vector = JomtUtilities.adjustStateInvariant(l, vector);
	    UPresentation presentations[] = new UPresentation[l.size()];
	    l.toArray(presentations);
	    MoveMultiMessagesCommand command = new MoveMultiMessagesCommand();
	    command.setPresentations(presentations);
	    command.setMoveVector(vector);

	    // イベント通知
	    CommandEvent evt = new CommandEvent(ev.getSource(),
		    ev.getID(), "MoveMultiMessages", command, ev.getModifiers());
	    executeCommand(evt);
	} else {
	    // Reached for purely horizontal moves of items that are not state vertices, mind-map items
	    // or classifier-like, such as a horizontal move of two notes.
	    MoveCommand command = new MoveCommand();
	    command.setPresentations(selected);
	    command.setMoveVector(vector);

	    CommandEvent evt = new CommandEvent(ev.getSource(),
		    ev.getID(), "Move", command, ev.getModifiers());
	    executeCommand(evt);
	}
	refreshPresentationElement();

	// The moved items are reselected only when they actually moved; a zero vector leaves the
	// selection as cleared below.
	if (vector.x != 0 || vector.y != 0) {
	    selectPresentations(selected, ev);
	    ev.consume();
	}
	// The per-move state is reset after every release, so the next press starts from an empty
	// selection list.
	resetMove();
	drawingLayer.clear();
	editStateManager.clearFeedback();
	editStateManager.clearFeedback();
	editStateManager.clearSelection();
    }

    /**
     * Moves the selection on a special diagram such as a mind map.
     * 
     * @param ev
     * @param moveVector
     */
    private void moveSelected(MouseEvent ev, Vec2d moveVector) {
	// Topics are sorted before building the topic command. A valid drop onto a topic outside the
	// moving subtrees re-parents them; otherwise a plain Move runs if there is a target, the
	// pressed item is not a topic, or it is the root. Dragging a non-root topic with no target
	// runs no command.
	List topics = getSelectedTopics();
	if (targetPresentation != null
		&& pressedPresentation instanceof IMMTopicPresentation
		&& !shapeFactory
			.isTopicFixed((IMMTopicPresentation) pressedPresentation)
		&& isNotInOwnSubtree(targetPresentation, topics)) {
	    executeCommand(shapeFactory.createMoveTopicsCommand(topics), "MoveMMtopic", ev);
	} else if (targetPresentation != null
		|| !(pressedPresentation instanceof IMMTopicPresentation)
		|| // ルート・トピック
		((IMMTopicPresentation) pressedPresentation).getParent() == null) {
	    MoveCommand command = new MoveCommand();
	    command.setPresentations(toPresentationArray(movingPresentations));
	    command.setMoveVector(moveVector);
	    executeCommand(command, "Move", ev);
	}
    }

    /**
     * <p>
     * 
     * <pre>
     * Interaction_Fragmentがcoverするもののうち、一部でも移動対象でないものがある場合はtrueにする。
     * </pre>
     * 
     * </p>
     * 
     * @param movingPres
     * @return
     */
    private boolean hasCoveredOutside(List movingPres) {
	// Returns true at the first moving interaction fragment whose covered elements are not all
	// moving. Example: a fragment covering lifelines A and B with only A's presentation selected
	// gives true, so the horizontal part of the move is zeroed.
	boolean exists = false;
	UModelElement elem;
	for (int i = 0; i < movingPres.size(); i++) {
	    elem = ((IUPresentation) movingPres.get(i)).getModel();
	    if (elem instanceof UInteractionFragment) {
		exists = !movingPres.containsAll(getFirstPresentations(
			((UInteractionFragment) elem).getCovereds()));
		if (exists) {
		    break;
		}
		exists = false;
	    }
	}
	return exists;
    }

    /**
     * Takes the first presentation of each model element, so each element is expected to have at
     * least one presentation.
     */
    private List getFirstPresentations(List elems) {
	List presentations = new ArrayList(0);
	for (UModelElement elem : (List<UModelElement>) elems) {
	    presentations.add((IUPresentation) elem.getPresentations().get(0));
	}
	return presentations;
    }

    /**
     * <p>
     * ステートを移動します。
     * </p>
     *
     * @param ev MouseEvent
     * @param selectedPresentation List
     * @param moveOffset Vec2d
     */
    protected void moveState(MouseEvent ev, List selectedPresentation,
	    Vec2d moveOffset) {
	// This local start point is the snapped release point and shadows the press point field; the
	// command also receives the composite state found during the drag.
	Pnt2d startPoint = getSnappedPoint(ev);

	MoveStateCommand command = new MoveStateCommand();
	command.setSelectedPresentations(selectedPresentation);
	command.setCompositeState(compositeState);
	command.setStartPoint(startPoint);
	command.setMoveOffset(moveOffset);
	// イベント通知
	CommandEvent evt = new CommandEvent(ev.getSource(), ev
		.getID(), "MoveState", command, ev.getModifiers());
	executeCommand(evt);
    }

    /**
     * <p>
     * ステートが移動可能か否かを返します。
     * </p>
     *
     * @param movingStates List
     * @param compositeState UCompositeState
     * @return boolean
     */
    private boolean canMoveIntoState(List movingStates,
	    UCompositeState compositeState) {

	// SubvertexにはPresentationがコンポジットにあるので除いておく。
	List states = excludeSubVertices(movingStates);

	// 初期ステートが２つ以上あった場合。
	int initialCount = countInitialStates(states);
	if (initialCount > 1
		&& AppContext.ConfigSettings.getBoolean(
			"basic.there_is_only_one_initalstate_in_an_activitydiagram")) //$NON-NLS-1$
	{
	    MessageDialogs.showMessage("uml", "initial_exists.message"); //$NON-NLS-1$ //$NON-NLS-2$

	    return false;
	}

	// 履歴状態が２つ以上あった場合。
	int historyCount = countHistoryStates(states);
	if (historyCount > 1) {
	    MessageDialogs.showMessage("uml", "history_exists.message");

	    return false;
	}

	UPresentation state;
	for (int i = 0; i < states.size(); ++i) {
	    state = (UPresentation) states.get(i);
	    if (state instanceof IStateVertexPresentation) {
		// compositeState is null when no containing state was found, and that case is left to
		// StateMoveValidator.canMove.
		if (!StateMoveValidator.canMove(
			(IStateVertexPresentation) state, compositeState, false)) {
		    return false;
		}
	    }
	}
	return true;
    }

    /**
     * <p>
     * コンポジットステートのサブ頂点のPresentationを除いたリストを返す。
     * </p>
     *
     * @param movingStates List
     * @return List
     */
    private List excludeSubVertices(List movingStates) {
	// Works on a copy; for each moving composite state, the first presentations of all nested
	// subvertices are removed, so a composite dragged with its contents counts those contents
	// once, through the composite.
	List rtnList = new ArrayList();
	rtnList.addAll(movingStates);

	Object obj = null;
	for (IJomtPresentation movingState : (List<IJomtPresentation>) movingStates) {
	    obj = movingState;
	    if (obj instanceof ICompositeStatePresentation) {

		List subs = ((UCompositeState) ((IJomtPresentation) obj)
			.getModel())
			.getAllSubSubvertexes(new ArrayList());
		List pres = new ArrayList();
		for (int i = 0; i < subs.size(); ++i) {
		    pres.add(((UModelElement) subs.get(i)).getPresentations()
			    .get(0));
		}
		for (int i = 0; i < pres.size(); ++i) {
		    if (rtnList.contains(pres.get(i))) {
			rtnList.remove(pres.get(i));
		    }
		}
	    }
	}

	return rtnList;
    }

    /**
     * <p>
     * 初期ステートの数を返す。
     * </p>
     *
     * @param states List
     * @return int
     */
    private int countInitialStates(List states) {
	// Counts initial-state presentations; canMoveIntoState refuses more than one when the
	// configuration flag is on.
	int cnt = 0;
	for (int i = 0; i < states.size(); ++i) {
	    if (states.get(i) instanceof IInitialStatePresentation) {
		cnt++;
	    }
	}
	return cnt;
    }

    /**
     * <p>
     * 履歴状態の数を返す。
     * </p>
     *
     * @param states List
     * @return int
     */
    private int countHistoryStates(List states) {
	// Shallow and deep history presentations are counted together, so one of each already exceeds
	// the limit of one.
	int cnt = 0;
	for (int i = 0; i < states.size(); ++i) {
	    if (states.get(i) instanceof IShallowHistoryPresentation
		    || states.get(i) instanceof IDeepHistoryPresentation) {
		cnt++;
	    }
	}
	return cnt;
    }

    /**
     * <p>
     * 移動対象のPresentationを返す。
     * </p>
     *
     * @return List
     */
    protected List getMovablePresentations() {
	// Because && binds tighter than ||, each label kind is skipped unless it lies on the pressed
	// label's side and every selected view is that kind. Activations, frames, messages,
	// right-angle relations and duplicates are always skipped; the selection order is kept.
	List moves = new ArrayList();
	for (int i = 0; i < selectedViews.size(); ++i) {
	    ElementView ev = (ElementView) selectedViews.get(i);
	    PresentationHolder ph = (PresentationHolder) ev
		    .getHolder();
	    IUPresentation p = ph.getPresentation();
	    if (p instanceof IActivationPresentation
		    || p instanceof IFramePresentation
		    || p instanceof IMessagePresentation
		    || p instanceof IMessageCLPresentation
		    || p instanceof IPortPresentation
		    && !(isSameLabelSide((IPortPresentation) p) && allPorts())
		    || p instanceof IEntryPointPresentation
		    && !(isSameLabelSide((ILabelPresentation) p) && allEntryOrExitPoints())
		    || p instanceof IExitPointPresentation
		    && !(isSameLabelSide((ILabelPresentation) p) && allEntryOrExitPoints())
		    || p instanceof IActivityParameterNodePresentaion
		    && !(isSameLabelSide((ILabelPresentation) p) && allActivityParameterNodes())
		    || p instanceof IBinaryRelationPresentation
		    && ((IBinaryRelationPresentation) p).isRightAngleConstraint()
		    || moves.contains(p)) {
		continue;
	    }
	    moves.add(p);
	}

	return moves;
    }

    /**
     * Whether every moving presentation is a label (port, entry or exit point, activity
     * parameter node) sliding along the same side of its owner as the pressed one.
     */
    private boolean isSameLabelSideOfMoving(List moving) {
	// True only when side is set and every moving item is a label-like presentation on that same
	// side of the same owner as the pressed one; an empty or null list gives false.
	if (side == null || moving == null || moving.isEmpty()) {
	    return false;
	}
	for (int i = 0; i < moving.size(); i++) {
	    Object p = moving.get(i);
	    if (!(p instanceof IPortPresentation || p instanceof IEntryPointPresentation
		    || p instanceof IExitPointPresentation
		    || p instanceof IActivityParameterNodePresentaion)
		    || !isSameLabelSide((ILabelPresentation) p)) {
		return false;
	    }
	}
	return true;
    }

    private boolean isSameLabelSide(ILabelPresentation pres) {
	if (this.side == null) {
	    return false;
	}
	// The label must share its owner (server 0) with the pressed label; the side is then computed
	// with the corner rule, so a label sitting on a corner counts as being on the current side.
	ILabelPresentation server = (ILabelPresentation) pres.getServer(0);
	ILabelPresentation pressed = (ILabelPresentation) pressedPresentation
		.getServer(0);
	if (!server.equals(pressed)) {
	    return false;
	}
	String side = getSideOf(pres, true);
	if (this.side.equals(side)) {
	    return true;
	}
	return false;
    }

    /**
     * <p>
     * 
     * <pre>
     * msg, combined_fragmentを含む全てのPresentationを取得する。
     * </pre>
     * 
     * </p>
     *
     * @return List
     */
    private List getAllMovingPresentations() {
	// Unlike getMovablePresentations this keeps messages, frames and labels, and adds every
	// message owned by a selected combined fragment ahead of the fragment itself, without
	// duplicates; activations, CL messages and right-angle relations are skipped.
	List moves = new ArrayList();
	for (int i = 0; i < selectedViews.size(); ++i) {
	    ElementView ev = (ElementView) selectedViews.get(i);
	    PresentationHolder ph = (PresentationHolder) ev
		    .getHolder();
	    IUPresentation p = ph.getPresentation();
	    if (p instanceof IActivationPresentation
		    || p instanceof IMessageCLPresentation
		    || p instanceof IBinaryRelationPresentation
		    && ((IBinaryRelationPresentation) p).isRightAngleConstraint()) {
		continue;
	    }
	    if (p instanceof ICombinedFragmentPresentation) {
		List msgs = ((ICombinedFragmentPresentation) p)
			.getAllOwnedMessages();
		for (int z = 0; z < msgs.size(); ++z) {
		    if (!moves.contains(msgs.get(z))) {
			moves.add(msgs.get(z));
		    }
		}
	    }
	    if (!moves.contains(p)) {
		moves.add(p);
	    }
	}
	return moves;
    }

    /**
     * <p>
     * ステートVertexを含んでいるか否かを返します。
     * </p>
     *
     * @param list List
     * @return boolean
     */
    private boolean containsStateVertex(List list) {
	// Checks the model elements, not the presentations, for state vertices.
	for (int i = 0; i < list.size(); ++i) {
	    if (((UPresentation) list.get(i)).getModel() instanceof UStateVertex) {
		return true;
	    }
	}
	return false;
    }

    /**
     * Returns whether the list contains a classifier-like presentation.
     * 
     * @param list
     * @return
     */
    private boolean containsClassifierLike(List list) {
	// Decides whether the release uses the composite pattern command and whether a container
	// target is searched during the drag.
	for (Object obj : list) {
	    if (obj instanceof IClassifierPresentation
		    || obj instanceof IPackagePresentation
		    || obj instanceof IInstancePresentation
		    || obj instanceof IPartPresentation
		    || obj instanceof IPortPresentation
		    || obj instanceof IEntryPointPresentation
		    || obj instanceof IExitPointPresentation
		    || obj instanceof IActivityParameterNodePresentaion) {
		return true;
	    }
	}
	return false;
    }

    /**
     * Removes mind map children, root topics and other mind map elements.
     * 
     * @param inputs
     * @return
     */
    private List removeMindMapChildren(List inputs) {
	// Reads the input but removes only from a copy. Example: root R with child A and grandchild B,
	// input [R, A, B]: R's descendants A and B are removed and then R itself, giving an empty
	// list; non-topic mind-map items are removed as well.
	List outputs = new ArrayList(inputs);
	for (IUPresentation obj : (List<IUPresentation>) inputs) {
	    if (obj instanceof IMMTopicPresentation) {
		IMMTopicPresentation topic = (IMMTopicPresentation) obj;
		outputs.removeAll(topic.getAllChildren());
		if (topic.isRoot()) {
		    outputs.remove(topic); // ルートトピックは必ず削除する。
		}
	    } else if (obj instanceof IMindMapElementPresentation) {
		outputs.remove(obj);
	    }
	}
	return outputs;
    }

    /**
     * <p>
     * マインドマップの子要素を除いたPresentationの配列を返します。
     * </p>
     *
     * @param list List
     * @return IUPresentation[]
     */
    private IUPresentation[] toPresentationArray(List list) {
	// The mind-map filtering is applied again, and the array is created as UPresentation, so each
	// remaining element has to be a UPresentation for toArray to store it.
	list = removeMindMapChildren(list);

	int n = list.size();
	IUPresentation[] presentations = new UPresentation[n];
	return (IUPresentation[]) list.toArray(presentations);
    }

    /**
     * <p>
     * ModelPresentationを含むか否かを返す。
     * </p>
     * 
     * @param presentations
     * 
     * @return boolean
     */
    private boolean containsModelPresentation(List presentations) {
	// Used only by isInvalidModelTarget.
	for (Object obj : presentations) {
	    if (obj instanceof IModelPresentation) {
		return true;
	    }
	}
	return false;
    }

    /**
     * <p>
     * ComponentPresentationを含むか否かを返す。
     * </p>
     * 
     * @param presentations
     * 
     * @return boolean
     */
    private boolean containsComponentPresentation(List presentations) {
	// Used only by isInvalidComponentTarget.
	for (Object obj : presentations) {
	    if (obj instanceof IComponentPresentation) {
		return true;
	    }
	}
	return false;
    }

    /**
     * <p>
     * ModelPresentationを含み、移動先がModel以外の場合はtrueを返す。
     * </p>
     * 
     * @param presentations
     * 
     * @return boolean
     */
    private boolean isInvalidModelTarget(List presentations) {
	// Moving a model onto the bare canvas (null target) or into another model is allowed; any
	// other container makes the move invalid.
	if (containsModelPresentation(presentations)) {
	    if (targetPresentation == null) {
		return false;
	    }
	    if (targetPresentation instanceof IModelPresentation) {
		return false;
	    }
	    return true;
	}
	return false;
    }

    /**
     * <p>
     * ComponentPresentationを含み、移動先がComponentInstanceの場合はtrueを返す。
     * </p>
     * 
     * @param presentations
     * 
     * @return boolean
     */
    private boolean isInvalidComponentTarget(List presentations) {
	// Only a component instance target makes a moving component invalid; any other target or none
	// is accepted.
	if (containsComponentPresentation(presentations)) {
	    if (targetPresentation == null) {
		return false;
	    }
	    if (targetPresentation instanceof IComponentInstancePresentation) {
		return true;
	    }
	    return false;
	}
	return false;
    }

    /**
     * <p>
     * Handles mouse drag event to move the drag figure.
     * </p>
     * 
     * @param ev
     *            a mouse event.
     */
    @Override
    public void mouseDragged(MouseEvent ev) {
	if (isReadOnly() || !MouseEventFilter.isLeftButton(ev)) {
	    return;
	}

	// A null dragFigure means the press did not start a plural move, so the drag is ignored.
	if (dragFigure == null) {
	    return;
	}
	// The shift state is kept for getSnappedPoint, which reads it rather than the event.
	shiftDown = ev.isShiftDown();
	editStateManager.repaint();
	// Setting dragging makes the following release commit a move instead of just resetting.
	dragging = true;
	// 方向制限に対する処理。
	updateMoveConstraints(ev);

	// Targets are updated with the snapped point, so the highlighted container matches where the
	// outline is drawn.
	Pnt2d movePoint = getSnappedPoint(ev);

	// 移動先のターゲットを更新する。
	updateTargets(movingPresentations, movePoint);

	// 移動ベクトル
	Vec2d moving = new Vec2d(movePoint.x - lastDragPoint.x, movePoint.y
		- lastDragPoint.y);

	if (isHorizontallyLocked(movingPresentations)) {
	    moving.x = 0;
	}
	if (isVerticallyLocked(movingPresentations)) {
	    moving.y = 0;
	}
	if (hasCoveredOutside(this.movingPresentations)) {
	    moving.x = 0;
	}
	// dragPosition began at the selection's top-left, so adding each step keeps the outline over
	// where the selection would land.
	dragPosition.add(moving);

	dragFigure.setPosition(dragPosition);
	afterDrag(ev);

	editStateManager.repaint();

	// Storing the snapped point keeps the next step consistent with the snapped positions.
	lastDragPoint = movePoint;

	ev.consume();
    }

    /**
     * <p>
     * スナップや方向制限を考慮した座標を返す。
     * </p>
     * 
     * @param ev
     *            MouseEvent
     * @return Pnt2d Model座標
     */
    protected Pnt2d getSnappedPoint(MouseEvent ev) {
	// A selection holding a classifier role keeps its start y; label-only selections snap to the
	// owner's edges; with shift held the axis with the smaller offset keeps its start value.
	// Example: start (100,100), pointer (150,110) with shift gives (150,100).
	Pnt2d movePoint = toModelPoint(ev);
	// Keyboard moves turn snapping off, so the raw model point is used.
	if (!snapEnabled) {
	    return movePoint;
	}
	boolean snapX = false;
	boolean snapY = false;
	if (hasClassifierRole()) {
	    snapY = true;
	} else if (allPorts()) {
	    movePoint = snapToLabelBounds(movePoint);
	} else if (allEntryOrExitPoints()) {
	    movePoint = snapToLabelBounds(movePoint);
	} else if (allActivityParameterNodes()) {
	    movePoint = snapToLabelBounds(movePoint);
	} else if (shiftDown) {
	    if (Math.abs(movePoint.x - startPoint.x) > Math.abs(movePoint.y
		    - startPoint.y)) {
		snapY = true;
	    } else {
		snapX = true;
	    }
	}
	// The snap guide is told the whole offset from the press before each axis asks whether an
	// alignment guide applies.
	snapGuide.beginSnap();
	snapGuide.setDelta(movePoint.x - startPoint.x, movePoint.y
		- startPoint.y);
	// Per axis the order is: fixed to the start value, else an alignment guide offset, else the
	// grid snap when the event allows it.
	if (snapX) {
	    movePoint.x = startPoint.x;
	} else if (snapGuide.snapsX(movePoint.x - startPoint.x)) {
	    movePoint.x += snapGuide.getSnapOffset();
	    snapGuide.clearX();
	} else if (ModeUtil.isSnapEnabled(ev)) {
	    movePoint.x += ModeUtil.getSnapX(selectionBounds, movePoint.x
		    - startPoint.x, getZoom());
	}

	if (snapY) {
	    movePoint.y = startPoint.y;
	} else if (snapGuide.snapsY(movePoint.y - startPoint.y)) {
	    movePoint.y += snapGuide.getSnapOffset();
	    snapGuide.clearY();
	} else if (ModeUtil.isSnapEnabled(ev)) {
	    movePoint.y += ModeUtil.getSnapY(selectionBounds, movePoint.y
		    - startPoint.y, getZoom());
	}
	return movePoint;
    }

    /**
     * Each owner's bounds are shifted by the gap between the press point and the label's centre,
     * so a pointer on a shifted edge puts the label centre on the real edge. Example: centre
     * (200,100), press (205,103), owner x 150 to 250 gives 155 to 255. The point is then moved
     * onto the nearest edge on the label's side, or to a corner when it leaves across the other
     * axis; later labels adjust the already changed point.
     */
    private Pnt2d snapToLabelBounds(Pnt2d movePoint) {
	ILabelPresentation labelPres;
	for (int i = 0; i < movingPresentations.size(); i++) {
	    labelPres = (ILabelPresentation) movingPresentations.get(i);
	    Rectangle2d currentRect = labelPres.getRect();
	    IRectPresentation ownerPres = (IRectPresentation) labelPres
		    .getServer(0);
	    Rectangle2d boundsRect = ownerPres.getBoundsRect();
	    boundsRect.x += startPoint.x - currentRect.getCenterX();
	    boundsRect.y += startPoint.y - currentRect.getCenterY();

	    double Ldistance = Math.abs(movePoint.x - boundsRect.getMinX());
	    double Rdistance = Math.abs(movePoint.x + currentRect.getWidth()
		    - boundsRect.getMaxX());
	    double Tdistance = Math.abs(movePoint.y - boundsRect.getMinY());
	    double Bdistance = Math.abs(movePoint.y + currentRect.getHeight()
		    - boundsRect.getMaxY());
	    double targetX = (Ldistance < Rdistance ? boundsRect.getMinX()
		    : boundsRect.getMaxX());
	    double targetY = (Tdistance < Bdistance ? boundsRect.getMinY()
		    : boundsRect.getMaxY());

	    if (boundsRect.contains(movePoint)) {
		// 近い方の辺へスナップする。
		if (Math.min(Ldistance, Rdistance) < Math.min(Tdistance,
			Bdistance)) {
		    if (side.equals(topSide) || side.equals(bottomSide)) {
			movePoint.set(movePoint.x, targetY);
		    } else {
			movePoint.set(targetX, movePoint.y);
		    }
		} else {
		    if (side.equals(rightSide) || side.equals(leftSide)) {
			movePoint.set(targetX, movePoint.y);
		    } else {
			movePoint.set(movePoint.x, targetY);
		    }
		}
	    } else {
		if (movePoint.x < boundsRect.getMinX()
			|| movePoint.x > boundsRect.getMaxX()) {
		    if (side.equals(topSide) || side.equals(bottomSide)) {
			movePoint.set(targetX, targetY);
		    } else {
			movePoint.set(targetX, movePoint.y);
		    }
		}

		if (movePoint.y < boundsRect.getMinY()
			|| movePoint.y > boundsRect.getMaxY()
			|| movePoint.y - selectionBounds.height > boundsRect
				.getMaxY()) {
		    if (side.equals(rightSide) || side.equals(leftSide)) {
			movePoint.set(targetX, targetY);
		    } else {
			movePoint.set(movePoint.x, targetY);
		    }
		}
	    }
	}
	return movePoint;
    }

    /**
     * Edges are matched by exact equality of the label centre with the owner's bounds. Example:
     * owner (0,0,100,50) and centre (0,0) gives top, but with checkOwnSide and side left it stays
     * left; a centre on no edge gives null.
     */
    private String getSideOf(ILabelPresentation labelPres,
	    boolean checkOwnSide) {
	Rectangle2d labelRect = labelPres.getRect();
	IRectPresentation ownerPres = (IRectPresentation) labelPres
		.getServer(0);
	Rectangle2d ownerRect = ownerPres.getBoundsRect();
	double t = ownerRect.getMinY();
	double b = ownerRect.getMaxY();
	double l = ownerRect.getMinX();
	double r = ownerRect.getMaxX();
	double lx = labelRect.getCenterX();
	double ly = labelRect.getCenterY();

	if (checkOwnSide) {
	    // 角にある場合は現在のsideを優先する。
	    if (t == ly && l == lx
		    && (side.equals(topSide) || side.equals(leftSide))) {
		return this.side;
	    }
	    if (b == ly && l == lx
		    && (side.equals(bottomSide) || side.equals(leftSide))) {
		return this.side;
	    }
	    if (t == ly && r == lx
		    && (side.equals(topSide) || side.equals(rightSide))) {
		return this.side;
	    }
	    if (b == ly && r == lx
		    && (side.equals(bottomSide) || side.equals(rightSide))) {
		return this.side;
	    }
	}

	// 接している辺を返す。
	if (t == ly) {
	    return topSide;
	}
	if (b == ly) {
	    return bottomSide;
	}
	if (l == lx) {
	    return leftSide;
	}
	if (r == lx) {
	    return rightSide;
	}

	return null;
    }

    /**
     * <p>
     * 水平方向へ移動を許さないことを返す。
     * </p>
     * 
     * @return
     */
    private boolean isHorizontallyLocked(List movingPres) {
	// Only activity diagrams lock movement; PartitionUtil decides from the moving items and the
	// partition layout.
	if (!(diagramContext.getDiagram() instanceof UActivityDiagram)) {
	    return false;
	}
	return PartitionUtil.isOnBoundary(movingPres,
		(UActivityDiagram) diagramContext.getDiagram(), false);
    }

    /**
     * <p>
     * 垂直方向へ移動を許さないことを返す。
     * </p>
     * 
     * @return
     */
    private boolean isVerticallyLocked(List movingPres) {
	// Same test as the horizontal lock with the flag set to true.
	if (!(diagramContext.getDiagram() instanceof UActivityDiagram)) {
	    return false;
	}
	return PartitionUtil.isOnBoundary(movingPres,
		(UActivityDiagram) diagramContext.getDiagram(), true);
    }

    /**
     * <p>
     * 移動方向の制限を求め、選択を更新する。
     * </p>
     *
     * @param ev MouseEvent
     */
    private void updateMoveConstraints(MouseEvent ev) {
	// The four flags tell autoScroll which directions may scroll. Content first removes
	// directions: messages only keep vertical scrolling, a classifier role alone keeps horizontal,
	// and partition locks remove their axis. Then the direction opposite to the mouse movement is
	// removed. Example: moving right and down leaves only right and bottom.
	boolean top = true;
	boolean bottom = true;
	boolean left = true;
	boolean right = true;

	List movables = new ArrayList();
	for (int i = 0; i < selectedViews.size(); ++i) {
	    ElementView view = (ElementView) selectedViews.get(i);
	    PresentationHolder h = (PresentationHolder) view
		    .getHolder();
	    IUPresentation p = h.getPresentation();

	    // ライフラインの頭は動かさない。
	    if ((h.getPartName() != null && h.getPartName().equals("lifeline"))
		    || p instanceof IActivationPresentation
		    || p instanceof IMessagePresentation
		    || p instanceof IMessageCLPresentation
		    || p instanceof IBinaryRelationPresentation
		    && ((IBinaryRelationPresentation) p).isRightAngleConstraint()) {
		continue;
	    }
	    movables.add(p);
	}
	if (!movables.isEmpty()) {
	    if (hasClassifierRole() && containsMessage()) {
		// 垂直左右制限
	    } else if (containsMessage()) {

		// 左右移動許可
		left = false;
		right = false;
	    } else if (hasClassifierRole()) {
		// 上下移動許可
		top = false;
		bottom = false;
	    }
	    if (isHorizontallyLocked(movables)) {
		left = false;
		right = false;
	    }
	    if (isVerticallyLocked(movables)) {
		top = false;
		bottom = false;
	    }
	}

	if (ev.getX() > lastMousePoint.x) {
	    left = false;
	} else {
	    right = false;
	}
	if (ev.getY() > lastMousePoint.y) {
	    top = false;
	} else {
	    bottom = false;
	}
	autoScroll(ev, left, right, top, bottom);

	// The screen point is saved after scrolling so the next drag compares against this event.
	lastMousePoint.x = ev.getX();
	lastMousePoint.y = ev.getY();
    }

    /**
     * Returns whether a message is among the selected views.
     */
    private boolean containsMessage() {
	// Scans the selected views rather than the moving presentations.
	for (int i = 0; i < selectedViews.size(); ++i) {
	    ElementView v = (ElementView) selectedViews.get(i);
	    PresentationHolder h = (PresentationHolder) v
		    .getHolder();
	    if (h.getPresentation() instanceof IMessagePresentation) {
		return true;
	    }
	}
	return false;
    }

    /**
     * <p>
     * 移動先のターゲットを更新する。
     * </p>
     *
     * @param movingElements List
     * @param movePoint Pnt2d
     */
    private void updateTargets(List movingElements, Pnt2d movePoint) {
	// State targets run first and may set primaryFigure and compositeState; the container search
	// can then replace the primary outline.
	updateStateTargets(movingElements, movePoint);
	updateContainerTarget(movingElements, movePoint);
    }

    private void updateMindMapTarget(IMMTopicPresentation topic, Pnt2d movePoint) {
	// The outline is hidden and the preview shapes drawn only when the target lies outside the
	// moving subtrees and the drop would change the arrangement; a null target never qualifies.
	this.targetPresentation = shapeFactory.findTopicTarget(topic,
		movePoint);
	boolean targetSelected = isNotInOwnSubtree(targetPresentation,
		movingPresentations)
		&& isTopicDropInvalid(
			(IMMTopicPresentation) targetPresentation,
			movingPresentations, movePoint);
	if (targetSelected) {
	    dragFigure.setVisible(false);
	    shapeFactory.updateShapes(topic, new Vec2d(
		    movePoint.x - startPoint.x, movePoint.y - startPoint.y),
		    primaryFigure, horizontalGuide, verticalGuide);
	} else {
	    dragFigure.setVisible(true);
	    // 間違い図形が残らないようにクリアする。
	    clearTargetFigures();
	}
    }

    private boolean isTopicDropInvalid(IMMTopicPresentation target, List topics,
	    Pnt2d movePoint) {
	// Returns true as soon as a moving topic has a different parent, meaning the drop re-parents
	// it. Otherwise it compares the target's children on the side of the pointer, for a top topic,
	// or all its children, with the moving list as sets, and returns true when they differ.
	for (Object o : topics) {
	    if (o instanceof IMMTopicPresentation) {
		IMMTopicPresentation topic = (IMMTopicPresentation) o;
		if (topic.getParent() != target) {
		    return true;
		}
	    }
	}
	List orgTopics = null;
	if (target.isTop()) {
	    if (movePoint.x < target.getCenterX()) {
		orgTopics = target.getLeftChildrenTopics();
	    } else {
		orgTopics = target.getRightChildrenTopics();
	    }
	} else {
	    orgTopics = target.getChildren();
	}
	return !(orgTopics.containsAll(topics) && topics
		.containsAll(orgTopics));
    }

    /**
     * True only for a topic target that is none of the moving topics or their descendants; a null
     * or non-topic target gives false.
     */
    private boolean isNotInOwnSubtree(IRectPresentation target, List topics) {
	if (target instanceof IMMTopicPresentation) {
	    List currentTopics = new ArrayList();
	    IMMTopicPresentation topic = null;
	    for (Object o : topics) {
		if (o instanceof IMMTopicPresentation) {
		    topic = (IMMTopicPresentation) o;
		    currentTopics.add(topic);
		    currentTopics.addAll(topic.getAllChildren());
		}
	    }
	    return !currentTopics.contains(target);
	}
	return false;
    }

    private void updateContainerTarget(List movingElements, Pnt2d movePoint) {
	// A pressed mind-map topic always uses the mind-map target search and skips the container
	// search.
	if (pressedPresentation instanceof IMMTopicPresentation) {
	    updateMindMapTarget(
		    (IMMTopicPresentation) pressedPresentation, movePoint);
	    return;
	}
	// No container is searched unless a classifier-like item moves, and not for labels sliding on
	// the same side of their owner or for a selection of ports only.
	if (!containsClassifierLike(movingElements)
		|| isSameLabelSideOfMoving(movingElements)
		|| allPorts()) {
	    return;
	}
	IRectPresentation container = findTargetContainer(movingElements,
		movePoint, diagramContext.getDiagram());

	// An unchanged target returns early so the outline is not reset on every drag step.
	if (targetPresentation != null && container == targetPresentation) {
	    // ターゲットが変化していなければ再描画しない。
	    return;
	}
	targetPresentation = container;
	if (targetPresentation != null) {
	    primaryFigure.setBounds(targetPresentation.getLocation().x,
		    targetPresentation.getLocation().y, targetPresentation
			    .getWidth(), targetPresentation.getHeight());
	    // ER図のentityTableを除いたターゲットを考慮する。
	    if (targetPresentation instanceof IEREntityPresentation) {
		IEREntityPresentation entity = (IEREntityPresentation) targetPresentation;
		primaryFigure.setBounds(targetPresentation.getLocation().x,
			entity.getBodyLocationY(), targetPresentation
				.getWidth(), entity.getBodyHeight());
	    }
	} else {
	    clearTargetFigures();
	}
    }

    /**
     * Clears the target figures and the guides.
     */
    private void clearTargetFigures() {
	// A negative size hides the secondary outline; the shape factory resets the primary outline
	// and both guides.
	secondaryFigure.setBounds(0, 0, -1, -1);
	shapeFactory.resetShapes(primaryFigure, horizontalGuide, verticalGuide);
    }

    /**
     * <p>
     * 移動対象のトピックを並べ替えて返す。
     * </p>
     *
     * @return List
     */
    private List getSelectedTopics() {
	List topics = new ArrayList();
	IRectPresentation topic = null;
	for (Object obj : movingPresentations) {
	    if (obj instanceof IMMTopicPresentation) {
		topic = (IMMTopicPresentation) obj;
		topics.add(topic);
	    }
	}
	// The sort order comes from TopicComparator, which receives this mode.
	Collections.sort(topics, new TopicComparator(this));
	return topics;
    }

    /**
     * <p>
     * ステートターゲットを更新する。
     * </p>
     *
     * @param movingElements List
     * @param movePoint Pnt2d
     */
    private void updateStateTargets(List movingElements, Pnt2d movePoint) {
	// compositeState is overwritten with the containing state found at the pointer before any
	// vertex check, so it always reflects the latest drag point in a state chart.
	if (!(diagramContext.getDiagram() instanceof UStateChartDiagram)) {
	    return;
	}
	UStateChartDiagram diagram = (UStateChartDiagram) diagramContext.getDiagram();
	UState top = diagram.getStateMachine().getTop();
	UCompositeState parentState = CompositeStateFactory
		.findCompositeState(diagram, movingElements, new Pnt2d(
			movePoint.x, movePoint.y));
	compositeState = parentState;
	if (!containsStateVertex(movingElements)) {
	    return;
	}
	List newElements = new ArrayList();
	for (int i = 0; i < movingElements.size(); i++) {
	    Object obj = movingElements.get(i);
	    // Swimlane-independent presentations are left out, and if no state vertex remains no
	    // outline is drawn for states.
	    if (obj instanceof SwimlaneIndependentPresentation
		    && ((SwimlaneIndependentPresentation) obj)
			    .isSwimlaneIndependent()) {
		continue;
	    }
	    newElements.add(obj);
	}
	if (!containsStateVertex(newElements)) {
	    return;
	}

	// A containing state other than the top one is outlined, in activity diagrams by its first
	// presentation and otherwise by its region bounds.
	if (parentState != null && parentState != top) {
	    if (diagramContext.getDiagram() instanceof UActivityDiagram) {
		IStateVertexPresentation state = (IStateVertexPresentation) parentState
			.getPresentations().get(0);
		primaryFigure.setBounds(state.getLocation().x, state
			.getLocation().y, state.getWidth(), state.getHeight());
	    } else {
		primaryFigure.setBounds(StateVertexUtil
			.getRegionBounds(parentState));
	    }
	} else {
	    if (diagramContext.getDiagram() instanceof UActivityDiagram) {
		// The two swimlane lookups differ only in the flag; each found swimlane is outlined and a
		// missing one gets a zero-size outline.
		ISwimlanePresentation tgt1 = PartitionUtil.getSwimlaneAt(
			(UActivityDiagram) diagramContext.getDiagram(),
			new Pnt2d(movePoint.x, movePoint.y), false);
		ISwimlanePresentation tgt2 = PartitionUtil.getSwimlaneAt(
			(UActivityDiagram) diagramContext.getDiagram(),
			new Pnt2d(movePoint.x, movePoint.y), true);
		// tgt1 がある場合
		if (tgt1 != null) {
		    primaryFigure.setBounds(tgt1.getLocation().x, tgt1
			    .getLocation().y, tgt1.getWidth(), tgt1.getHeight());
		    if (tgt2 != null) {
			secondaryFigure.setBounds(tgt2.getLocation().x, tgt2
				.getLocation().y, tgt2.getWidth(), tgt2
				.getHeight());
		    } else {
			secondaryFigure.setBounds(0, 0, 0, 0);
		    }
		    // または、tgt1はないがtgt2がある場合
		} else if (tgt2 != null) {
		    secondaryFigure.setBounds(tgt2.getLocation().x, tgt2
			    .getLocation().y, tgt2.getWidth(), tgt2.getHeight());
		    if (tgt1 != null) {
			primaryFigure.setBounds(tgt1.getLocation().x, tgt1
				.getLocation().y, tgt1.getWidth(), tgt1
				.getHeight());
		    } else {
			primaryFigure.setBounds(0, 0, 0, 0);
		    }
		    // どちらもない場合
		} else if (tgt1 == null && tgt2 == null) {
		    primaryFigure.setBounds(0, 0, 0, 0);
		    secondaryFigure.setBounds(0, 0, 0, 0);
		}
	    } else {
		primaryFigure.setBounds(0, 0, 0, 0);
	    }
	}
    }

    /**
     * <p>
     * Calculates the bounding rectangle for selected presentations.
     * </p>
     *
     * @param selections List
     * @return Rectangle2d
     */
    protected Rectangle2d calcBounds(List selections) {
	// Rectangles (except those whose model is an association end) and parts use location and size,
	// polylines their bounds, and lines their end points; other kinds are ignored. Example: rect
	// (10,20) 30x40 and line (0,50) to (60,55) give (0,20,60,40). If nothing contributes, width
	// and height come out negative infinite.
	double min_x = Double.MAX_VALUE;
	double min_y = Double.MAX_VALUE;
	double max_x = Double.NEGATIVE_INFINITY;
	double max_y = Double.NEGATIVE_INFINITY;

	for (int i = 0; i < selections.size(); ++i) {
	    IJomtPresentation presentation = (IJomtPresentation) selections
		    .get(i);
	    if (presentation instanceof IRectPresentation
		    && !(presentation.getModel() instanceof UAssociationEnd)
		    || presentation instanceof IPartPresentation) {
		IRectPresentation rp = (IRectPresentation) presentation;
		Pnt2d point = rp.getLocation();
		double x = point.x;
		double y = point.y;
		double w = rp.getWidth();
		double h = rp.getHeight();
		min_x = Math.min(min_x, x);
		min_y = Math.min(min_y, y);
		max_x = Math.max(max_x, x + w);
		max_y = Math.max(max_y, y + h);
	    } else if (presentation instanceof IPolyLinePresentation) {
		Rectangle2d r = ((IPolyLinePresentation) presentation)
			.getBoundsRect();
		min_x = Math.min(min_x, r.x);
		min_y = Math.min(min_y, r.y);
		max_x = Math.max(max_x, r.getMaxX());
		max_y = Math.max(max_y, r.getMaxY());
	    } else if (presentation instanceof ILinePresentation) {
		ILinePresentation lp = (ILinePresentation) presentation;
		Pnt2d start = lp.getStartLocation();
		Pnt2d end = lp.getEndLocation();
		double linemin_x = Math.min(start.x, end.x);
		double linemin_y = Math.min(start.y, end.y);
		double linemax_x = Math.max(start.x, end.x);
		double linemax_y = Math.max(start.y, end.y);
		min_x = Math.min(min_x, linemin_x);
		min_y = Math.min(min_y, linemin_y);
		max_x = Math.max(max_x, linemax_x);
		max_y = Math.max(max_y, linemax_y);
	    }
	}

	return new Rectangle2d(min_x, min_y, max_x - min_x, max_y - min_y);
    }

    /**
     * <p>
     * Resets move state.
     * </p>
     */
    protected void resetMove() {
	// Clearing selectedViews makes the next press rebuild the selection; the reusable figures are
	// hidden rather than removed, and the snap guide forgets this move's guides.
	dragging = false;
	selectedViews = null;
	startPoint = null;
	lastMousePoint = null;
	lastDragPoint = null;
	dragPosition = null;
	dragFigure = null;
	selectedViews = null;
	movingPresentations = null;
	compositeState = null;
	targetPresentation = null;
	secondaryFigure.setBounds(0, 0, -1, -1);
	shapeFactory.resetShapes(primaryFigure, horizontalGuide, verticalGuide);
	snapGuide.reset();
    }

    /**
     * @return whether a classifier role is among the selected views
     */
    private boolean hasClassifierRole() {
	// Scans the selected views, which the drag and snap logic use to keep movement horizontal.
	ElementView v;
	for (int i = 0; i < selectedViews.size(); ++i) {
	    v = (ElementView) selectedViews.get(i);
	    PresentationHolder ph = (PresentationHolder) v
		    .getHolder();
	    if (ph.getPresentation() instanceof IClassifierRolePresentation) {
		return true;
	    }
	}
	return false;
    }

    /**
     * True for an empty list, and each view is expected to have a holder.
     */
    private boolean allPorts() {
	for (int i = 0; i < selectedViews.size(); ++i) {
	    ElementView v = (ElementView) selectedViews.get(i);
	    PresentationHolder ph = (PresentationHolder) v
		    .getHolder();
	    if (!(ph.getPresentation() instanceof IPortPresentation)) {
		return false;
	    }
	}
	return true;
    }

    /**
     * Entry and exit points may be mixed; true for an empty list.
     */
    private boolean allEntryOrExitPoints() {
	for (int i = 0; i < selectedViews.size(); ++i) {
	    ElementView v = (ElementView) selectedViews.get(i);
	    PresentationHolder ph = (PresentationHolder) v
		    .getHolder();
	    if (!(ph.getPresentation() instanceof IEntryPointPresentation)
		    && !(ph.getPresentation() instanceof IExitPointPresentation)) {
		return false;
	    }
	}
	return true;
    }

    /**
     * True for an empty list, like the other all-of checks.
     */
    private boolean allActivityParameterNodes() {
	for (int i = 0; i < selectedViews.size(); ++i) {
	    ElementView v = (ElementView) selectedViews.get(i);
	    PresentationHolder ph = (PresentationHolder) v
		    .getHolder();
	    if (!(ph.getPresentation() instanceof IActivityParameterNodePresentaion)) {
		return false;
	    }
	}
	return true;
    }

    /**
     * Moves the selection with the keyboard by replaying press, drag and release.
     */
    @Override
    public void keyPressed(KeyEvent e) {
	// Alt, shortcut plus shift, and shift alone on a mind map leave the key to other handlers.
	if (!ModeUtil.isMoveKey(e) || e.isAltDown()) {
	    return;
	}

	if (MouseEventFilter.isShortcutKeyDown(e) && e.isShiftDown()) {
	    return;
	}
	if ((diagramContext.getDiagram() instanceof UMindMapDiagram)
		&& e.getModifiers() == InputEvent.SHIFT_MASK) {
	    return;
	}
	// The same two-view rule as a mouse press applies, and there must be at least one rectangle or
	// line presentation to compute the synthetic points from.
	List<ElementView> views = filterMovable(editStateManager.getSelectedElements(1));
	if (views.size() < 2) {
	    return;
	}
	UPresentation[] pres = getAllRectOrLinePresentations();
	if (pres.length == 0) {
	    return;
	}
	// Setting selectedViews first makes mousePressed skip its hit test and use this selection.
	selectedViews = views;

	// Snapping is off for the replayed press, drag and release so the key step is applied exactly,
	// and it is turned back on afterwards.
	snapEnabled = false;
	mousePressed(ModeUtil.toMouseEvent(e, coordinateConverter, snapGuide
		.prepareKeyMove(pres)));
	mouseDragged(ModeUtil.toMouseEvent(e, coordinateConverter, snapGuide
		.prepareKeyDrag(e, pres)));
	mouseReleased(ModeUtil.toMouseEvent(e, coordinateConverter, snapGuide
		.prepareKeyDrag(e, pres)));
	snapEnabled = true;
	e.consume();
    }

    /**
     * All rectangle and line presentations of the diagram except frames, handed to the snap guide
     * for building the keyboard points.
     */
    private UPresentation[] getAllRectOrLinePresentations() {
	List<UPresentation> result = new ArrayList<UPresentation>();
	UPresentation[] presentations = diagramContext.getAllPresentations();
	for (int i = 0; i < presentations.length; i++) {
	    UPresentation presentation = presentations[i];
	    if ((presentation instanceof IRectPresentation || presentation instanceof ILinePresentation)
		    && !(presentation instanceof IFramePresentation)) {
		result.add(presentation);
	    }
	}
	return result.toArray(new UPresentation[result.size()]);
    }

    private boolean collectSubtypeRelations(List presentations) {

	// Rebuilt from the clients of each moving ER entity without duplicates; returns whether any
	// subtype relationship was found.
	this.subtypeRelations = new ArrayList();
	for (IUPresentation p : (List<IUPresentation>) presentations) {
	    if (p instanceof IEREntityPresentation) {
		for (IUPresentation client : (List<IUPresentation>) p
			.getClients()) {
		    if (client instanceof IERSubtypeRelationshipPresentation
			    && !(subtypeRelations.contains(client))) {
			subtypeRelations.add(client);
		    }
		}
	    }
	}
	if (this.subtypeRelations.isEmpty()) {
	    return false;
	} else {
	    return true;
	}
    }

    private void filterSubtypeRelations(List presentations) {
	// Server 0 is taken as the supertype and server 1 as the subtype. Example: a relation between
	// entities A and B is kept only when both A and B move.
	List newRelations = new ArrayList();
	for (IERSubtypeRelationshipPresentation r : (List<IERSubtypeRelationshipPresentation>) subtypeRelations) {
	    List servers = r.getServers();
	    EREntityPresentation supertypeEntity = (EREntityPresentation) servers
		    .get(0);
	    EREntityPresentation subtypeEntity = (EREntityPresentation) servers
		    .get(1);
	    if (presentations.contains(supertypeEntity)
		    && presentations.contains(subtypeEntity)) {
		newRelations.add(r);
	    }
	}
	this.subtypeRelations.clear();
	this.subtypeRelations = newRelations;
    }

    protected IRectPresentation findTargetContainer(List movingPresentations,
	    Pnt2d movePoint, UDiagram diagram) {
	// A copy of the point is passed so the container search cannot change the caller's point;
	// subclasses may override the search.
	return ContainerUtil.findContainer(diagram, movingPresentations,
		new Pnt2d(movePoint.x, movePoint.y));
    }

    protected void moveCompositePattern(MouseEvent ev,
	    List movingPresentations, Pnt2d startPoint, Vec2d moveOffset) {
	// The point passed in is the release end point, and the target container is the one last found
	// during the drag.
	MoveCompositePatternCommand command = new MoveCompositePatternCommand();
	command.setPresentations(movingPresentations);
	command.setTargetContainer(targetPresentation);
	command.setLocation(startPoint);
	command.setMovement(moveOffset);

	if (!subtypeRelations.isEmpty()) {
	    command.setSubtypeRelationships(subtypeRelations);
	}
	CommandEvent evt = new CommandEvent(ev.getSource(), ev
		.getID(), "MoveCompositePatternCommand", command, ev
		.getModifiers());
	// イベント通知
	executeCommand(evt);
    }

    /**
     * Called after each drag step, before editStateManager.repaint.
     */
    protected void afterDrag(MouseEvent ev) {
    }

    /**
     * Subclasses may return false to make the release discard the move and only reset.
     */
    protected boolean validateMove() {
	return true;
    }

    protected void refreshPresentationElement() {
	// The pointed element's highlight is turned off and on again after the move.
	PresentationElement elem = diagramContext.getPointedElement();
	if (elem != null) {
	    elem.setHighlighted(false);
	    elem.setHighlighted(true);
	}
    }

    /**
     * Read-only state comes from the diagram context and is checked first in press, drag and
     * release.
     */
    @Override
    protected boolean isReadOnly() {
	return diagramContext.isReadOnly();
    }
}
