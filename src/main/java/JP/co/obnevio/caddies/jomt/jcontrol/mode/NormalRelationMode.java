/*
 * Handles a mouse drag that edits a binary relation's line on a diagram: moving an end onto
 * another element, moving or removing an inner point, or inserting a new one. On press it copies
 * the relation's points into a three-point guide line around the dragged spot and outlines the
 * relation's visible labels. On drag it moves the guide to the mouse and, for note anchors,
 * outlines the element under the target end. On release it turns the guide into a new point list,
 * a new end or a shared style, runs a command through executeCommand, and then reset removes every
 * temporary figure. The fields segments, labelRects and dragRect hold state only between a press
 * and the following reset.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.util.ErrorUtil;
import JP.co.obnevio.caddies.jomt.jcontrol.ModRelationPntsCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.PointHitTester;
import JP.co.obnevio.caddies.jomt.jcontrol.SharedStyleCommand;
import JP.co.obnevio.caddies.jomt.jmodel.IAssociationClassAnchorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IAssociationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IBinaryRelationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IConnectorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IContainmentPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IERSubtypeRelationshipPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IGeneralizationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILinkPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMLinkPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMessageCLPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMessagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INoteAnchorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectLinkPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITemplateBindingPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.LabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;
import JP.co.obnevio.caddies.jomt.jutil.ReflectionUtil;
import JP.co.obnevio.caddies.jomt.jutil.UnitUtil;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.jviewElement.PresentationElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralization;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.AbstractCommand;
import unnamed.ArrowLine;
import unnamed.BaseFigure;
import unnamed.CommandEvent;
import unnamed.CommandRegistry;
import unnamed.ElementView;
import unnamed.FixedSegment;
import unnamed.RectFigure;

/**
 * Relies on state inherited from RelationStrategy: endpointIndex is the index of the dragged
 * existing point or -1, bendIndex is the segment a new point is inserted into or -1, and
 * pressPoint, lastPoint, offsetX and offsetY hold drag coordinates.
 */
public class NormalRelationMode extends RelationStrategy {
    private static final Logger logger = LoggerFactory.getLogger(NormalRelationMode.class);

    /**
     * The relation being edited; read from the pressed node on each press and used by every drag
     * and release step.
     */
    protected IBinaryRelationPresentation relationPresentation = null;
    /**
     * Guide figures shown during the drag; each press adds one ArrowLine, moveEndpoints reshapes
     * every entry, and reconnectEnd reads only the first.
     */
    protected List segments = new ArrayList();

    /**
     * Outline rectangles for the relation's visible labels with non-empty text, shown as feedback
     * while dragging.
     */
    private List labelRects = new ArrayList();
    /**
     * Outline of the element under a note anchor's dragged target end; it is null until first
     * needed and again after reset or clearDragRect.
     */
    protected RectFigure dragRect = null;

    @Override
    protected void onPress() {
        // The pressed node's holder must carry a binary relation presentation, or this cast fails.
        relationPresentation =
                (IBinaryRelationPresentation) ((PresentationHolder) targetNode.getHolder()).getPresentation();
        // Message presentations get neither a guide nor label outlines, so dragging them shows no
        // feedback from this class.
        if (canEditRelation()) {
            createSegments();
            // Association class anchors keep their guide but get no label outlines.
            if (relationPresentation != null
                    && !(relationPresentation instanceof IAssociationClassAnchorPresentation)) {
                collectLabels();
                applyLabelRects();
            }
        }
    }

    private void addLabels(List presentations) {
        // Every entry must be a label presentation; a null or empty list adds nothing.
        if (presentations == null || presentations.isEmpty()) {
            return;
        }
        for (Iterator ite = presentations.iterator(); ite.hasNext();) {
            IJomtPresentation pres = (IJomtPresentation) ite.next();
            addLabel((ILabelPresentation) pres);
        }
    }

    private void addLabel(ILabelPresentation labelPresentation) {
        // Labels with empty text get no outline; a null text does not equal "" and still reaches
        // createLabelRect.
        if ("".equals(labelPresentation.getLabel())) {
            return;
        }
        RectFigure labelRect = createLabelRect(labelPresentation);
        labelRects.add(labelRect);
    }

    private void addConstraints(IBinaryRelationPresentation relationPresentation) {
        // Constraint labels are added only while the relation shows constraints; associations then
        // also add the role constraints of end 0 and of end 1.
        if (!relationPresentation.getConstraintVisibility()) {
            return;
        }
        addLabels(relationPresentation.getConstraintPresentations());
        if (relationPresentation instanceof IAssociationPresentation) {
            List roleA =
                    ((IAssociationPresentation) relationPresentation)
                            .getRoleConstraintPresentations(0);
            List roleB =
                    ((IAssociationPresentation) relationPresentation)
                            .getRoleConstraintPresentations(1);
            addLabels(roleA);
            addLabels(roleB);
        }
    }

    private void addStereotypes(IBinaryRelationPresentation relationPresentation) {
        // Uses isShowStereotype, whereas message stereotypes in addMessageStereotypes are gated by
        // getStereotypeVisibility.
        if (!relationPresentation.isShowStereotype()) {
            return;
        }
        addLabels(relationPresentation.getStereotypePresentations());
    }

    private void addMessageStereotypes(IMessageCLPresentation msgPresentation) {
        if (!msgPresentation.getStereotypeVisibility()) {
            return;
        }
        addLabels(msgPresentation.getStereotypePresentations());
    }

    private void addNameLabel(IBinaryRelationPresentation relationPresentation) {
        ILabelPresentation labelPresentation = relationPresentation.getNamePresentation();
        // Nothing is added for a hidden name, and ER subtype relationships never get a name
        // outline. Connectors and mind map links get a new LabelPresentation that keeps the name
        // label's location and local movement but takes its text and size from the relation
        // itself.
        if (!labelPresentation.getVisibility()) {
            return;
        }

        ILabelPresentation presentation = null;
        if (relationPresentation instanceof IERSubtypeRelationshipPresentation) {
            return;
        } else if (relationPresentation instanceof IConnectorPresentation) {
            IConnectorPresentation connector = (IConnectorPresentation) relationPresentation;
            ILabelPresentation lblPresentation = new LabelPresentation();
            lblPresentation.setLocation(labelPresentation.getLocation());
            lblPresentation.setLocalMovement(labelPresentation.getLocalMovement());
            // Height and width are measured from the connector's own label text in the name
            // label's font.
            lblPresentation.setHeight(UnitUtil.getStringHeight(labelPresentation.getFont(),
                    connector.getLabel()));
            lblPresentation.setWidth(UnitUtil.getStringWidth(labelPresentation.getFont(),
                    connector.getLabel()));
            lblPresentation.setLabel(connector.getLabel());
            presentation = lblPresentation;
        } else if (relationPresentation instanceof IMMLinkPresentation) {
            IMMLinkPresentation mmLink = (IMMLinkPresentation) relationPresentation;
            ILabelPresentation lblPresentation = new LabelPresentation();
            lblPresentation.setLocation(labelPresentation.getLocation());
            lblPresentation.setLocalMovement(labelPresentation.getLocalMovement());
            // Height is measured as multi-line text, while the width is kept from the existing
            // name label.
            lblPresentation.setHeight(mmLink.getMultiLineStringHeight(mmLink
                    .getNamePresentation().getLabel()));
            lblPresentation.setWidth(labelPresentation.getWidth());
            lblPresentation.setLabel(mmLink.getNamePresentation().getLabel());
            presentation = lblPresentation;
        } else {
            presentation = labelPresentation;
        }
        addLabel(presentation);
    }

    private void addMessageNameLabel(IMessageCLPresentation msgPresentation) {
        ILabelPresentation labelPresentation = msgPresentation.getNamePresentation();
        if (!labelPresentation.getVisibility()) {
            return;
        }
        addLabel(labelPresentation);
    }

    private void addMultiplicities(IAssociationPresentation presentation) {
        // Connectors add multiplicities only while their multiplicity visibility is on; other
        // associations always try both ends, and addLabel drops an end with empty text.
        if (presentation instanceof IConnectorPresentation) {
            if (!((IConnectorPresentation) presentation).getMultiplicityVisibility()) {
                return;
            }
        }

        ILabelPresentation multiA = presentation.getMultiplicityAPresentation();
        ILabelPresentation multiB = presentation.getMultiplicityBPresentation();
        addLabel(multiA);
        addLabel(multiB);
    }

    private void addRoleNames(IAssociationPresentation presentation) {
        ILabelPresentation roleA = presentation.getRoleAPresentation();
        ILabelPresentation roleB = presentation.getRoleBPresentation();
        // Both role labels are read before the visibility check; nothing is added while role names
        // are hidden.
        if (!presentation.getRoleNameVisibility()) {
            return;
        }
        addLabel(roleA);
        addLabel(roleB);
    }

    private void addObjectLinkRoles(IObjectLinkPresentation linkPresentation) {
        ILabelPresentation roleA = linkPresentation.getRoleAPresentation();
        ILabelPresentation roleB = linkPresentation.getRoleBPresentation();
        // Object link role labels have no visibility gate; only empty text suppresses them.
        addLabel(roleA);
        addLabel(roleB);
    }

    private RectFigure createLabelRect(ILabelPresentation labelPresentation) {
        // The outline is placed at getMovedLocation rather than getLocation, with the label's
        // stored width and height.
        return new RectFigure(labelPresentation.getMovedLocation().x,
                labelPresentation.getMovedLocation().y, labelPresentation.getWidth(),
                labelPresentation.getHeight());
    }

    private void collectLabels() {
        // Adds outlines in a fixed order: constraints, stereotypes and name for every relation,
        // then the labels for the first matching kind. For a link presentation, the labels of its
        // message clients are added too, and each message's arrow is drawn at once through
        // addArrowSegment rather than stored in labelRects.
        IBinaryRelationPresentation relationPresentation = this.relationPresentation;
        addConstraints(relationPresentation);
        addStereotypes(relationPresentation);
        addNameLabel(relationPresentation);
        if (relationPresentation instanceof IAssociationPresentation) {
            addMultiplicities((IAssociationPresentation) relationPresentation);
            addRoleNames((IAssociationPresentation) relationPresentation);
        } else if (relationPresentation instanceof IObjectLinkPresentation) {
            addObjectLinkRoles((IObjectLinkPresentation) relationPresentation);
        } else if (relationPresentation instanceof ILinkPresentation) {
            ILinkPresentation linkPresentation = (ILinkPresentation) relationPresentation;
            // A link without clients has no message labels; returning here skips nothing else
            // because this is the last step.
            if (linkPresentation.getClients() == null || linkPresentation.getClients().isEmpty()) {
                return;
            }
            for (Iterator ite = linkPresentation.getClients().iterator(); ite.hasNext();) {
                Object obj = ite.next();
                // Clients that are not IMessageCLPresentation are ignored.
                if (obj instanceof IMessageCLPresentation) {
                    IMessageCLPresentation msgPresentation = (IMessageCLPresentation) obj;
                    addMessageLabels(msgPresentation);
                }
            }
        }
    }

    private void addMessageLabels(IMessageCLPresentation msgPresentation) {
        addArrowSegment(msgPresentation);
        addMessageNameLabel(msgPresentation);
        addMessageStereotypes(msgPresentation);
    }

    private void addArrowSegment(IMessageCLPresentation msgPresentation) {
        // The message arrow goes straight onto the drawing layer and is not kept in labelRects;
        // reset removes it when it clears the layer.
        ArrowLine segment = new ArrowLine(msgPresentation.getArrowPoints());
        segment.setStrokeIndex(0);
        segment.setFillIndex(3);
        segment.setLineWidth(2);
        drawingLayer.addFigure(segment);
    }

    private void applyLabelRects() {
        // Gives every outline the same stroke index 0, fill index 3 and width 2 used for the guide
        // and the highlight, then repaints once after all of them are added.
        for (Iterator ite = labelRects.iterator(); ite.hasNext();) {
            RectFigure elem = (RectFigure) ite.next();
            if (elem != null) {
                elem.setFillIndex(3);
                elem.setStrokeIndex(0);
                elem.setLineWidth(2);
                drawingLayer.addFigure(elem);
            }
        }
        editStateManager.repaint();
    }

    private boolean canEditRelation() {
        // Only message presentations are refused; every other relation kind can be edited.
        if (relationPresentation instanceof IMessagePresentation) {
            return false;
        }
        return true;
    }

    private void createSegments() {
        // Builds the guide from the relation's current points. With endpointIndex set,
        // addSegmentAt centres it on that point; otherwise it spans segment bendIndex with a new
        // middle point at the segment's midpoint, so (0,0) and (10,4) give the guide (0,0), (5,2),
        // (10,4). Each guide point is a new Pnt2d, so dragging the guide leaves the relation's
        // points unchanged until a command runs.
        Pnt2d[] points = relationPresentation.getAllPoints();
        int count = points.length;
        if (endpointIndex != -1) {
            addSegmentAt(points, count);
        } else {
            ArrowLine segment = new ArrowLine();
            Pnt2d[] segPoints = new Pnt2d[3];
            segPoints[0] = new Pnt2d(points[bendIndex]);
            segPoints[1] =
                    new Pnt2d((points[bendIndex].x + points[bendIndex + 1].x) / 2,
                            (points[bendIndex].y + points[bendIndex + 1].y) / 2);
            segPoints[2] = new Pnt2d(points[bendIndex + 1]);
            segment.setPoints(segPoints);
            segments.add(segment);
        }
        // Adds every guide with fill index 3; moveSegmentTo later switches it between 3 and 4.
        for (int ii = 0; ii < segments.size(); ii++) {
            BaseFigure s = (BaseFigure) segments.get(ii);
            s.setFillIndex(3);
            drawingLayer.addFigure(s);
        }
        editStateManager.repaint();
    }

    /**
     * Adds the guide segment around the dragged point at endpointIndex.
     */
    protected void addSegmentAt(Pnt2d[] points, int count) {
        // The guide has three points with the dragged one in the middle slot. The first and last
        // points have no outer neighbour, so the endpoint fills slots 0 and 1, which moveSegmentTo
        // moves together, and slot 2 stays at the adjacent point. With four points and
        // endpointIndex 3 the guide is p3, p3, p2.
        ArrowLine segment = new ArrowLine();
        Pnt2d[] segPoints = new Pnt2d[3];
        if (endpointIndex == 0) {
            segPoints[0] = new Pnt2d(points[0]);
            segPoints[1] = new Pnt2d(points[0]);
            segPoints[2] = new Pnt2d(points[1]);
        } else if (endpointIndex == count - 1) {
            segPoints[0] = new Pnt2d(points[count - 1]);
            segPoints[1] = new Pnt2d(points[count - 1]);
            segPoints[2] = new Pnt2d(points[count - 2]);
        } else {
            segPoints[0] = new Pnt2d(points[endpointIndex - 1]);
            segPoints[1] = new Pnt2d(points[endpointIndex]);
            segPoints[2] = new Pnt2d(points[endpointIndex + 1]);
        }
        segment.setPoints(segPoints);
        segments.add(segment);
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        // A release without a pressed node does nothing.
        if (targetNode == null) {
            return;
        }
        // lastPoint must hold the release position in model coordinates before reconnectEnd, which
        // compares it with pressPoint to ignore a click without movement.
        lastPoint.x = coordinateConverter.toModelX(e.getX());
        lastPoint.y = coordinateConverter.toModelY(e.getY());
        reconnectEnd(e);
        // Feedback is cleared after reconnectEnd, whichever command it ran.
        reset();
    }

    @Override
    protected void reset() {
        // Clearing the layer removes guides, label outlines, message arrows and the highlight at
        // once; dragRect is then set to null so clearHighlight creates a fresh one on the next
        // drag.
        drawingLayer.clear();
        dragging = false;
        segments.clear();
        labelRects.clear();
        dragRect = null;
        super.reset();
    }

    @Override
    public void mouseDragged(MouseEvent e) {
        if (targetNode == null) {
            return;
        }
        // Old feedback is cleared first, the view may scroll, the guide follows the mouse, and the
        // note anchor outline is updated, all before a single repaint; the event is then marked
        // consumed.
        editStateManager.clearFeedback();
        autoScroll(e);
        moveEndpoints(e);
        updateNoteAnchorTarget(e);
        editStateManager.repaint();
        e.consume();
    }

    /**
     * Returns the element under the mouse if it is a note anchor target feature.
     */
    protected PresentationElement findPresentationAtPoint(MouseEvent e) {
        // The value 65 is passed as given to findFigures.
        List elems = findFigures(e, 65);
        // No figures under the mouse means no feature target.
        if (elems == null || elems.isEmpty()) {
            return null;
        }
        // Only the topmost element is checked, so a qualifying feature lying under another element
        // is not found.
        ElementView elem = getTopElement(elems);
        if (elem instanceof PresentationElement
                && ReflectionUtil.isNoteAnchorTargetFeature((PresentationHolder) elem.getHolder())) {
            return (PresentationElement) elem;
        }
        return null;
    }

    /**
     * Highlights the target under the dragged end of a note anchor.
     */
    private void updateNoteAnchorTarget(MouseEvent e) {
        Pnt2d[] points = relationPresentation.getAllPoints();
        // Only a note anchor's last point gets a target outline; its source end and inner-point
        // drags show none.
        if (!(relationPresentation instanceof INoteAnchorPresentation)) {
            return;
        }
        if (endpointIndex != points.length - 1) {
            return;
        }

        // A feature under the mouse takes precedence and is outlined by its own target rectangle;
        // otherwise a rectangular element is outlined, and anything else removes the outline.
        PresentationElement pe = findPresentationAtPoint(e);
        if (pe != null) {
            connectNoteAnchor(pe);
        } else {
            IJomtPresentation pres = findTargetPresentation(e);
            if (pres != null && pres instanceof IRectPresentation) {
                IRectPresentation rectPresentation = (IRectPresentation) pres;
                updateDragRect(rectPresentation);
            } else {
                clearDragRect();
            }
        }
    }

    protected void connectNoteAnchor(PresentationElement pe) {
        // The casts rely on findPresentationAtPoint returning only elements whose holder passes
        // isNoteAnchorTargetFeature; the outline takes the rectangle the label reports for that
        // feature.
        clearHighlight();
        PresentationHolder ph = (PresentationHolder) pe.getHolder();
        ILabelPresentation lpres = (ILabelPresentation) ph.getPresentation();
        dragRect.setBounds(lpres.getTargetRect((UFeature) ph.getElement()));
    }

    private void updateDragRect(IRectPresentation rectPresentation) {
        // Outlines the whole element from its minimum corner with its width and height.
        clearHighlight();
        dragRect.setBounds(rectPresentation.getMinX(), rectPresentation.getMinY(),
                rectPresentation.getWidth(), rectPresentation.getHeight());
    }

    /**
     * Creates and shows dragRect if it does not exist yet.
     */
    protected void clearHighlight() {
        // Both outline updaters call this before setBounds, so dragRect is never null when they
        // use it; an existing outline is reused rather than added again.
        if (dragRect == null) {
            dragRect = new RectFigure();
            dragRect.setFillIndex(3);
            dragRect.setStrokeIndex(0);
            dragRect.setLineWidth(2);
            drawingLayer.addFigure(dragRect);
        }
    }

    /**
     * Removes dragRect.
     */
    private void clearDragRect() {
        // A second call finds dragRect null and does nothing.
        if (dragRect != null) {
            drawingLayer.removeFigure(dragRect);
            dragRect = null;
        }
    }

    protected void moveEndpoints(MouseEvent e) {
        // Converts the mouse position to model coordinates once, applies it to every guide, then
        // repaints only the drawing layer.
        double x = coordinateConverter.toModelX(e.getX());
        double y = coordinateConverter.toModelY(e.getY());

        for (int ii = 0; ii < segments.size(); ii++) {
            Object seg = segments.get(ii);
            moveSegment(x, y, seg);
        }
        drawingLayer.repaint();
    }

    protected void moveSegment(double x, double y, Object seg) {
        // Passes the values on unchanged; as both methods are protected, a subclass can override
        // either one.
        moveSegmentTo(x, y, seg);
    }

    protected void moveSegmentTo(double x, double y, Object seg) {
        // Every guide must be an ArrowLine. Endpoint drags move slots 0 and 1, which addSegmentAt
        // filled with the same endpoint; inner-point and insert drags move only the middle slot,
        // shifted by offsetX and offsetY.
        ArrowLine line = (ArrowLine) seg;
        Pnt2d[] points = line.getPoints();
        Pnt2d[] p = relationPresentation.getAllPoints();

        if (this.isEndpointDrag(p)) {
            points[0].x = x;
            points[0].y = y;
            points[1].x = x;
            points[1].y = y;
        } else {
            points[1].x = x + offsetX;
            points[1].y = y + offsetY;
        }

        line.setPoints(points);
        // Fill index 4 marks a guide for which PointHitTester.isUTurn holds; on release the same
        // test removes a dragged inner point or leaves the points unchanged for an insert.
        if (PointHitTester.isUTurn(points)) {
            line.setFillIndex(4);
        } else {
            line.setFillIndex(3);
        }
    }

    protected void showBadLocationMessage() {
        // Shown when a dragged end is released where no acceptable element is found.
        MessageDialogs.showError("uml", "knob_bad_location.message");
    }

    private void reconnectEnd(MouseEvent e) {
        // Works on a copy of the relation's points, with each Pnt2d copied too, so the in-place
        // edits below do not write into the relation.
        Pnt2d[] originPoints = relationPresentation.getAllPoints();
        Pnt2d[] points = new Pnt2d[originPoints.length];
        for (int ii = 0; ii < originPoints.length; ii++) {
            points[ii] = new Pnt2d(originPoints[ii]);
        }
        Pnt2d[] segPoints = null;
        // bend stays true for inner-point and insert drags, which send a new point list; endpoint
        // drags set it false and change an end instead.
        boolean bend = true;
        if (!segments.isEmpty()) {
            Object seg = segments.get(0);
            // For a movable guide, an endpoint drag puts guide slot 0 in place of the end, an
            // inner-point drag moves or removes that point, and an insert drag adds one. Any other
            // combination is reported and leaves segPoints null, so modifyPoints sends nothing.
            if (seg instanceof ArrowLine && !(seg instanceof FixedSegment)) {
                Pnt2d[] dragPoints = ((ArrowLine) seg).getPoints();
                if (this.isEndpointDrag(points)) {
                    segPoints = this.replaceEndpoint(points, dragPoints);
                    bend = false;
                } else if (this.isBendDrag(points)) {
                    segPoints = this.buildSourceEndpoints(e, points, dragPoints);
                } else if (this.isInsertDrag()) {
                    segPoints = this.buildTargetEndpoints(e, points, dragPoints);
                } else {
                    ErrorUtil.reportUnexpected();
                }
            } else if (seg instanceof FixedSegment) {
                // Only endpoint drags are handled for a FixedSegment; its first point becomes the
                // new end.
                Pnt2d[] fixedPoints = ((FixedSegment) seg).getPoints();
                if (this.isEndpointDrag(points)) {
                    points[endpointIndex] = fixedPoints[0];
                    segPoints = points;
                    bend = false;
                } else {
                    ErrorUtil.reportUnexpected();
                }
            }
        }

        // endIndex is set before the movement check because changeEndToPresentation compares
        // endpointIndex with it.
        endIndex = points.length - 1;
        // A release at exactly the press position sends no command for any drag kind.
        if (pressPoint.x == lastPoint.x && pressPoint.y == lastPoint.y) {
            return;
        }
        if (bend) {
            modifyPoints(e, relationPresentation, segPoints);
        } else {
            // The target checks run in order, so a target that isNoteAttachable accepts never
            // reaches the note anchor or shared style cases.
            IJomtPresentation presentation = findTargetPresentation(e);
            if (presentation == null) {
                showBadLocationMessage();
            } else if (isNoteAttachable(relationPresentation, presentation)) {
                changeEndToPresentation(e, relationPresentation, segPoints,
                        (ILabelPresentation) presentation);
            } else if (isNoteAnchorTarget(relationPresentation, presentation)) {
                postModRelationPnts(e, relationPresentation, presentation);
            } else if (isSameParentRelation(relationPresentation, presentation)) {
                applySharedStyle(e, relationPresentation, (IBinaryRelationPresentation) presentation);
            } else {
                showBadLocationMessage();
            }
        }
    }

    private boolean canChangeEnd(IBinaryRelationPresentation presentation) {
        // Template bindings are refused with a message; every other relation may change an end.
        if (presentation instanceof ITemplateBindingPresentation) {
            MessageDialogs.showMessage("app", "tell_can_not_change_end_of_template_binding.message");
            return false;
        }
        return true;
    }

    protected void changeEndToPresentation(MouseEvent e,
            IBinaryRelationPresentation presentation, Pnt2d[] segPoints,
            ILabelPresentation lpres) {
        // mind map links and template bindings dropped back on their current end stay unchanged
        if ((presentation instanceof IMMLinkPresentation || presentation instanceof ITemplateBindingPresentation)
                && (endpointIndex == 0 && presentation.getSourcePresentation() == lpres || endpointIndex == endIndex
                        && presentation.getTargetPresentation() == lpres)) {
            return;
        }
        // A template binding gets here only when dropped on an element other than its current end,
        // and it is refused here.
        if (!canChangeEnd(presentation)) {
            return;
        }
        // Reuses the command registered under the action name when it is a ModRelationPntsCommand,
        // otherwise creates a new one.
        ModRelationPntsCommand command = getOrCreateCommand();
        command.setRelationPresentation(presentation);
        // With center point mode on and the end moving to a different element, the end is placed
        // at ratio 0.5, 0.5 of that element, or, for mind map links, both ends are recomputed from
        // the link's topics. Otherwise the end keeps the dropped position, expressed as ratios of
        // the element through getRatioX and getRatioY.
        boolean centerPntMode =
                diagramContext.getEditor().getSettings().isSetCenterPntMode();

        if (endpointIndex == 0) {
            command.setNewSourcePresentation(lpres);
            if (centerPntMode && presentation.getSourcePresentation() != lpres) {
                if (presentation instanceof IMMLinkPresentation) {
                    IMMLinkPresentation linkPres = (IMMLinkPresentation) presentation;
                    Pnt2d newStartPoint =
                            linkPres.getNewSourceEndPoint((IMMTopicPresentation) lpres,
                                    linkPres.getTargetTopic());
                    command.setSourceEnd(newStartPoint.x, newStartPoint.y);
                    Pnt2d newEndPoint =
                            linkPres.getNewTargetEndPoint(
                                    (IMMTopicPresentation) lpres,
                                    linkPres.getTargetTopic());
                    command.setTargetEnd(newEndPoint.x, newEndPoint.y);
                } else {
                    command.setSourceEnd(0.5, 0.5);
                }

            } else {
                // The source end uses the first point of segPoints.
                command.setSourceEnd(lpres.getRatioX(segPoints[0].x),
                        lpres.getRatioY(segPoints[0].y));
            }
        } else if (endpointIndex == endIndex) {
            command.setNewTargetPresentation(lpres);
            if (relationPresentation
                    instanceof INoteAnchorPresentation) {
                // For a note anchor, the annotated element is the feature under the mouse when one
                // qualifies, otherwise the model of the element it was dropped on, matching the
                // outline drawn during the drag.
                PresentationElement pe = findPresentationAtPoint(e);
                if (pe != null) {
                    PresentationHolder ph = (PresentationHolder) pe.getHolder();
                    command.setAnnotatedElement((UModelElement) ph.getElement());
                } else {
                    command.setAnnotatedElement(lpres.getModel());
                }
            }
            if (centerPntMode && presentation.getTargetPresentation() != lpres) {
                if (presentation instanceof IMMLinkPresentation) {
                    IMMLinkPresentation linkPres = (IMMLinkPresentation) presentation;
                    Pnt2d newStartPoint =
                            linkPres.getNewSourceEndPoint(linkPres.getSourceTopic(),
                                    (IMMTopicPresentation) lpres);
                    command.setSourceEnd(newStartPoint.x, newStartPoint.y);
                    Pnt2d newEndPoint =
                            linkPres.getNewTargetEndPoint(linkPres.getSourceTopic(),
                                    (IMMTopicPresentation) lpres);
                    command.setTargetEnd(newEndPoint.x, newEndPoint.y);
                } else {
                    command.setTargetEnd(0.5, 0.5);
                }

            } else {
                // The target end uses the last point of segPoints.
                command.setTargetEnd(lpres.getRatioX(segPoints[segPoints.length - 1].x),
                        lpres.getRatioY(segPoints[segPoints.length - 1].y));
            }
        }
        // The event carries the action name from getActionName, the same key used to look up the
        // reused command.
        executeCommand(new CommandEvent(e.getSource(),
                e.getID(), getActionName(),
                command, e.getModifiers()));
    }

    private String getActionName() {
        String actionName =
                ResourceManager.getInstance().getString(
                        "mod.connection_of_relation.action");
        // Falls back to the plain command key when the resource has no entry.
        if (actionName == null) {
            actionName = "ModRelationPnts";
        }
        return actionName;
    }

    /**
     * The presentation of the topmost view found, other than the relation being edited (its own
     * views lie on top where its end is dragged).
     */
    private IJomtPresentation selectTargetPresentation(List views,
            IBinaryRelationPresentation relation) {
        // Views whose holder presents the edited relation are skipped; everything else, including
        // views that are not ElementViews, goes to selectPresentation in its original order.
        List others = new ArrayList();
        for (int i = 0; i < views.size(); i++) {
            Object view = views.get(i);
            if (view instanceof ElementView
                    && ((ElementView) view).getHolder() instanceof PresentationHolder
                    && ((PresentationHolder) ((ElementView) view).getHolder())
                            .getPresentation() == relation) {
                continue;
            }
            others.add(view);
        }
        return selectPresentation(others);
    }

    private ModRelationPntsCommand getOrCreateCommand() {
        AbstractCommand command = CommandRegistry.getCommand(getActionName());
        if (command != null && command instanceof ModRelationPntsCommand) {
            return (ModRelationPntsCommand) command;
        } else {
            return new ModRelationPntsCommand();
        }
    }

    private IJomtPresentation findTargetPresentation(MouseEvent e) {
        // Mind map topics and containments are accepted even without a model; any other
        // presentation needs a model element, or the caller gets null.
        List elems = findFigures(e, getSearchKind(), true);
        if (elems.isEmpty()) {
            return null;
        }
        IJomtPresentation presentation = selectTargetPresentation(elems, relationPresentation);
        if ((presentation instanceof IMMTopicPresentation)
                || (presentation instanceof IContainmentPresentation)
                || (presentation != null && presentation.getModel() != null)) {
            return presentation;
        }
        return null;
    }

    private boolean isEndpointDrag(Pnt2d[] p) {
        // An endpoint drag has the dragged point first or last in p and no pending insertion.
        if ((endpointIndex != 0 && endpointIndex != p.length - 1)
                || bendIndex != -1) {
            return false;
        } else {
            return true;
        }
    }

    private boolean isBendDrag(Pnt2d[] p) {
        // An inner-point drag has an existing point chosen that is neither first nor last, and no
        // insertion pending.
        if (endpointIndex != -1 && bendIndex == -1 && !isEndpointDrag(p)) {
            return true;
        } else {
            return false;
        }

    }

    private boolean isInsertDrag() {
        // An insert drag has no existing point chosen but has a segment index for the new point.
        if (endpointIndex == -1 && bendIndex != -1) {
            return true;
        } else {
            return false;
        }
    }

    private Pnt2d[] replaceEndpoint(Pnt2d[] p, Pnt2d[] q) {
        // Stores guide slot 0, the dragged end, into p in place and returns the same array.
        p[endpointIndex] = q[0];
        return p;
    }

    private Pnt2d[] buildSourceEndpoints(MouseEvent e, Pnt2d[] p, Pnt2d[] q) {
        // The result still includes both ends, which fillCommandPoints strips. When isUTurn holds
        // for the guide, the dragged point is removed, so five points with endpointIndex 2 give
        // p0, p1, p3, p4. Otherwise the drop position decides: on server 0 the points before it
        // are cut, on server 1 the points after it are cut, and anywhere else q[1] simply replaces
        // it.
        Pnt2d[] segPoints = null;
        if (PointHitTester.isUTurn(q)) {
            segPoints = new Pnt2d[p.length - 1];
            for (int ii = 0; ii < segPoints.length; ii++) {
                if (ii < endpointIndex) {
                    segPoints[ii] = p[ii];
                } else {
                    segPoints[ii] = p[ii + 1];
                }
            }
        } else {
            List elems = findFigures(e, getSearchKind(), true);
            IJomtPresentation presentation = selectTargetPresentation(elems, relationPresentation);
            if (presentation == relationPresentation.getServer(0)) {
                // Five points with endpointIndex 2 give q[1], p3, p4, so fillCommandPoints keeps
                // only p3.
                segPoints = new Pnt2d[p.length - endpointIndex];
                segPoints[0] = q[1];
                for (int ii = 1; ii < segPoints.length; ii++) {
                    segPoints[ii] = p[endpointIndex + ii];
                }
            } else if (presentation == relationPresentation.getServer(1)) {
                // The same example gives p0, p1, q[1], leaving only p1 as an inner point.
                segPoints = new Pnt2d[endpointIndex + 1];
                for (int ii = 0; ii < endpointIndex; ii++) {
                    segPoints[ii] = p[ii];
                }
                segPoints[endpointIndex] = q[1];
            } else {
                // p is reconnectEnd's copy, so overwriting the entry in place does not touch the
                // relation.
                segPoints = p;
                segPoints[endpointIndex] = q[1];
            }
        }
        return segPoints;
    }

    private Pnt2d[] buildTargetEndpoints(MouseEvent e, Pnt2d[] p, Pnt2d[] q) {
        // Builds the points for inserting q[1] after point bendIndex. When isUTurn holds for the
        // guide, the points stay as they are; a drop on server 0 or server 1 cuts the line at the
        // new point, and anything else inserts it.
        Pnt2d[] segPoints = null;
        if (PointHitTester.isUTurn(q)) {
            segPoints = p;
        } else {
            List elems = findFigures(e, getSearchKind(), true);
            IJomtPresentation presentation = selectTargetPresentation(elems, relationPresentation);
            if (presentation == relationPresentation.getServer(0)) {
                // Points A, B, C, D with bendIndex 1 give q[1], C, D.
                segPoints = new Pnt2d[p.length - bendIndex];
                segPoints[0] = q[1];
                for (int ii = 1; ii < segPoints.length; ii++) {
                    segPoints[ii] = p[bendIndex + ii];
                }
            } else if (presentation == relationPresentation.getServer(1)) {
                // The same example gives A, B, q[1].
                segPoints = new Pnt2d[bendIndex + 2];
                for (int ii = 0; ii < segPoints.length - 1; ii++) {
                    segPoints[ii] = p[ii];
                }
                segPoints[segPoints.length - 1] = q[1];
            } else {
                // The same example gives A, B, q[1], C, D.
                segPoints = new Pnt2d[p.length + 1];
                for (int ii = 0; ii < segPoints.length; ii++) {
                    if (ii <= bendIndex) {
                        segPoints[ii] = p[ii];
                    } else if (ii == bendIndex + 1) {
                        segPoints[ii] = q[1];
                    } else {
                        segPoints[ii] = p[ii - 1];
                    }
                }
            }
        }
        return segPoints;
    }

    private boolean isSameParentRelation(IBinaryRelationPresentation relationPresentation,
            IJomtPresentation presentation) {
        // True only when the source end (endpointIndex 0) of a generalization is dropped on
        // another generalization with a different subtype, or a containment's source end is
        // dropped on another containment whose child has a different model; such a pair gets a
        // shared style instead of an end change.
        if (presentation instanceof IGeneralizationPresentation && relationPresentation instanceof IGeneralizationPresentation) {
            if (endpointIndex != 0) {
                return false;
            }
            UGeneralization g1 =
                    (UGeneralization) ((IGeneralizationPresentation) presentation).getModel();
            UGeneralization g2 = (UGeneralization) ((IGeneralizationPresentation) relationPresentation).getModel();
            if (g1.getSubtype() == g2.getSubtype()) {
                return false;
            } else {
                return true;
            }
        } else if (presentation instanceof IContainmentPresentation && relationPresentation instanceof IContainmentPresentation) {
            if (endpointIndex != 0) {
                return false;
            }
            if (((IContainmentPresentation) presentation).getChildPresentation().getModel() == ((IContainmentPresentation) relationPresentation)
                .getChildPresentation()
                .getModel()) {
                return false;
            } else {
                return true;
            }
        } else {
            return false;
        }
    }

    private void applySharedStyle(MouseEvent e,
            IBinaryRelationPresentation relationPresentation,
            IBinaryRelationPresentation presentation) {
        // The drop target comes first and the edited relation second; isSameParentRelation lets
        // only generalizations and containments reach this point, so one of the two setters runs.
        List ps = new ArrayList();
        ps.add(presentation);
        ps.add(relationPresentation);

        SharedStyleCommand command = new SharedStyleCommand();

        if (relationPresentation instanceof IGeneralizationPresentation) {
            command.setGeneralizations(ps);
        } else if (relationPresentation instanceof IContainmentPresentation) {
            command.setContainments(ps);
        }
        command.setDiagram(diagramContext.getDiagram());
        command.setSharedStyle(true);
        executeCommand(new CommandEvent(e.getSource(),
                e.getID(), "SharedStyle", command,
                e.getModifiers()));
    }

    private void modifyPoints(MouseEvent e,
            IBinaryRelationPresentation relationPresentation, Pnt2d[] segPoints) {
        // A null point list, left by an unexpected drag kind, sends no command.
        if (segPoints == null) {
            return;
        }
        // Always a new command, unlike changeEndToPresentation, which may reuse a registered one.
        ModRelationPntsCommand command = new ModRelationPntsCommand();
        command.setRelationPresentation(relationPresentation);
        fillCommandPoints(relationPresentation, segPoints, command);
        executeCommand(new CommandEvent(e.getSource(),
                e.getID(), "ModRelationPnts", command,
                e.getModifiers()));
    }

    protected void fillCommandPoints(IBinaryRelationPresentation relationPresentation,
            Pnt2d[] segPoints, ModRelationPntsCommand command) {
        // Drops the first and last entries, so the command receives only the inner points;
        // segPoints needs at least two entries, and q[1], p3, p4 becomes just p3.
        Pnt2d[] segPoints2 = new Pnt2d[segPoints.length - 2];
        for (int ii = 0; ii < segPoints2.length; ii++) {
            segPoints2[ii] = segPoints[ii + 1];
        }
        command.setPoints(segPoints2);
    }
}
