/*
 * Lets the user drag a rectangle across a sequence diagram and turns it into a new combined
 * fragment by running a command. mousePressed records the start point and adds a preview outline.
 * Every later move, with drags routed to mouseMoved, updates the four corners and sorts the
 * diagram's presentations into selectedPresentations: lifelines in the dragged X span and combined
 * fragments that could enclose the rectangle get a drawn highlight figure, while messages and
 * fragments wholly inside get a null entry. mouseReleased builds the presentation and a
 * CreateCombinedFragmentCommand from that map, unless it drops the gesture. reset runs after each
 * release and on Escape, and removes the figures and returns the mode to idle.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.view.swing.MouseEventFilter;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateCombinedFragmentCommand;
import JP.co.obnevio.caddies.jomt.jmodel.CombinedFragmentPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierRolePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ICombinedFragmentPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMessagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IStateInvariantPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCombinedFragment;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionFragment;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import unnamed.CommandEvent;
import unnamed.PreviewFigure;
import unnamed.RectFigure;

public class CreateCombinedFragmentMode
    extends DiagramMode {

    /**
     * True between gestures. mousePressed clears it and only reset sets it again, so a second
     * press during a gesture is ignored.
     */
    private boolean idle = true;

    /**
     * Set by the first move after a press; a release without it creates nothing.
     */
    private boolean dragged = false;

    /**
     * Press position in model coordinates; it is one corner of the drag rectangle and also the Y
     * value handed to the command.
     */
    private Pnt2d startPoint;

    /**
     * Corners of the preview outline in order around the rectangle: index 0 is the start point,
     * index 2 the current pointer, and 1 and 3 the mixed corners; the hit tests treat index 2 as
     * the corner opposite the start.
     */
    private Pnt2d[] corners;

    private PreviewFigure outline;

    /**
     * Keys are presentations picked up during the drag. The value is null for plain selections and
     * the drawn RectFigure for highlighted lifelines and fragments; a combined fragment with a
     * non-null value is the enclosing fragment, and reset must remove every non-null figure from
     * the drawing layer.
     */
    private Map selectedPresentations;

    public CreateCombinedFragmentMode() {

        selectedPresentations = new HashMap();

        // The corner points are created once and changed in place with set, so the outline is
        // always given the same four objects.
        corners = new Pnt2d[4];

        for (int i = 0; i < corners.length; i++) {
            corners[i] = new Pnt2d();
        }
    }

    @Override
    public void mouseClicked(MouseEvent event) {
        // Clicks are consumed and do nothing; creation happens only through press, drag and
        // release.
        event.consume();
    }

    @Override
    public void mouseReleased(MouseEvent event) {
        if (!MouseEventFilter.isAccepted(event)) {
            return;
        }

        // The state is left as it is here, so a press that was never followed by movement keeps
        // its start point and outline.
        if (idle || !dragged) {
            event.consume();
            return;
        }
        // At least one lifeline must lie in the dragged X span; otherwise the whole gesture is
        // dropped.
        if (hasNoClassifierRole()) {
            event.consume();
            reset();
            return;
        }

        editStateManager.repaint();

        double endX = coordinateConverter.toModelX(event.getX());
        double endY = coordinateConverter.toModelY(event.getY());

        Rectangle2d rect = normalizeRect(startPoint.x, startPoint.y, endX, endY);

        // A rectangle that straddles the border of an existing fragment on a selected lifeline
        // cancels creation instead of producing overlapping frames.
        if (crossesPresentation(rect)) {
            event.consume();
            reset();
            return;
        }

        ICombinedFragmentPresentation p = new CombinedFragmentPresentation();
        p.setLocation(new Pnt2d(rect.getX(), rect.getY()));
        // The size is clamped to the presentation's minimums, so a very small drag still gives a
        // frame of at least MIN_WIDTH by MIN_HEIGHT.
        double w = Math.max(rect.width, CombinedFragmentPresentation.MIN_WIDTH);
        double h = Math.max(rect.height, CombinedFragmentPresentation.MIN_HEIGHT);
        p.setAutoResize(true);
        p.setWidth(w);
        p.setHeight(h);
        // One less than the smallest depth already in the diagram, so the new frame's depth
        // differs from every existing one.
        p.setDepth(PresentationUtil.getMinDepth(diagramContext.getDiagram()) - 1);

        CreateCombinedFragmentCommand command = new CreateCombinedFragmentCommand();
        command.setPresentations(getSelectableTargets());
        // The start Y, not the rectangle's top, is passed, so for an upward drag this is the lower
        // edge.
        command.setYPosition(startPoint.y);
        // Null when no combined fragment was highlighted as an enclosing candidate.
        command.setEnclosingFragment(findEnclosingCombinedFragment());
        command.setCombinedFragmentPresentation(p);
        command.setDiagram(diagramContext.getDiagram());
        command.setCheckTermination(event.isShiftDown());

        executeCommand(new CommandEvent(event.getSource(),
            event.getID(),
            "CreateRect",
            command,
            event.getModifiers()));

        event.consume();

        reset();
    }

    private boolean hasNoClassifierRole() {
        Object[] targets = selectedPresentations.keySet().toArray();
        for (int i = 0; i < targets.length; i++) {
            Object p = targets[i];
            if (p instanceof IClassifierRolePresentation) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns true when exactly one of the rectangle's top-left and bottom-right corners lies
     * inside a fragment that covers a selected lifeline. Example: fragment at (0,0) sized 100x100
     * and rectangle at (50,50) sized 100x20 give corners (50,50) inside and (150,70) outside, so
     * true.
     */
    private boolean crossesPresentation(Rectangle2d rect) {
        for (Iterator it = diagramContext.getDiagram().getPresentations().iterator(); it.hasNext();) {
            Object object = it.next();
            if (object instanceof IUPresentation) {
                UModelElement me = ((IUPresentation) object).getModel();
                if (!(me instanceof UInteractionFragment)) {
                    continue;
                }
                if (!coversSelectedRole((UInteractionFragment) me)) {
                    continue;
                }
                // The cast expects every presentation whose model is a UInteractionFragment to be
                // an ILabelPresentation; mouseMoved makes the same assumption.
                ILabelPresentation labelPresentation = (ILabelPresentation) object;
                if (labelPresentation.getRect().contains(rect.getX(), rect.getY())
                    && !labelPresentation.getRect().contains(rect.getX() + rect.getWidth(), rect.getY() + rect.getHeight()) ||
                    !labelPresentation.getRect().contains(rect.getX(), rect.getY())
                    && labelPresentation.getRect().contains(rect.getX() + rect.getWidth(), rect.getY() + rect.getHeight())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Only the first presentation of each covered role is checked, so every covered role must have
     * at least one presentation.
     */
    private boolean coversSelectedRole(UInteractionFragment fragment) {
        for (int j = 0; j < fragment.getCovereds().size(); j++) {
            UClassifierRole role = ((UClassifierRole) fragment.getCovereds().get(j));
            if (getSelectableTargets().contains(role.getPresentations().get(0))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns a new list of the keys without the enclosing fragment candidates and state
     * invariants; coversSelectedRole rebuilds it once per covered role.
     */
    private List getSelectableTargets() {
        List targets = new ArrayList(selectedPresentations.keySet());
        for (int i = 0; i < selectedPresentations.keySet().size(); i++) {
            Object p = selectedPresentations.keySet().toArray()[i];
            if (p instanceof ICombinedFragmentPresentation && selectedPresentations.get(p) != null ||
                p instanceof IStateInvariantPresentation) {
                targets.remove(p);
            }
        }
        return targets;
    }

    /**
     * Returns the first combined fragment with a drawn figure in the map's iteration order, or
     * null.
     */
    private ICombinedFragmentPresentation findEnclosingCombinedFragment() {
        for (int i = 0; i < selectedPresentations.keySet().size(); i++) {
            Object p = selectedPresentations.keySet().toArray()[i];
            if (p instanceof ICombinedFragmentPresentation && selectedPresentations.get(p) != null) {
                return (ICombinedFragmentPresentation) p;
            }
        }
        return null;
    }

    @Override
    public void mousePressed(MouseEvent event) {
        if (!MouseEventFilter.isAccepted(event)) {
            return;
        }

        event.consume();

        if (!idle) {
            return;
        }

        idle = false;
        // Any existing diagram selection is cleared so it does not mix with the drag's own
        // selection.
        diagramContext.clearSelection();

        outline = new PreviewFigure();
        outline.setLineStyle(3);
        drawingLayer.addFigure(outline);

        double x = coordinateConverter.toModelX(event.getX());
        double y = coordinateConverter.toModelY(event.getY());

        startPoint = new Pnt2d(x, y);
        corners[0].set(startPoint);
    }

    @Override
    public void mouseDragged(MouseEvent event) {
        if (MouseEventFilter.isIgnored(event)) {
            return;
        }

        // Drags share mouseMoved, which also receives plain moves but returns at once while idle.
        mouseMoved(event);
    }

    @Override
    public void mouseMoved(MouseEvent event) {
        event.consume();

        if (idle) {
            return;
        }

        dragged = true;

        double lx = coordinateConverter.toModelX(event.getX());
        double ly = coordinateConverter.toModelY(event.getY());

        corners[1].set(lx, startPoint.y);
        corners[2].set(lx, ly);
        corners[3].set(startPoint.x, ly);

        editStateManager.repaint();
        autoScroll(event);

        outline.setPoints(corners);

        // Every diagram presentation is cast to IUPresentation, so each must implement it.
        for (Iterator iter = diagramContext.getDiagram().getPresentations().iterator(); iter.hasNext();) {
            IUPresentation presentation = (IUPresentation) iter.next();
            if (presentation.getModel() instanceof UInteractionFragment) {
                ILabelPresentation fp = (ILabelPresentation) presentation;
                if (isInsideSelection(fp)) {
                    select(fp);
                } else if (fp instanceof ICombinedFragmentPresentation) {
                    ICombinedFragmentPresentation cfp = (ICombinedFragmentPresentation) fp;
                    if (isFragmentEnclosable(cfp)) {
                        highlight(cfp);
                    } else {
                        unhighlight(cfp);
                    }
                }
            } else if (presentation instanceof IClassifierRolePresentation) {
                IClassifierRolePresentation cr = (IClassifierRolePresentation) presentation;
                // Inclusive in both drag directions. Example: start X 200, pointer X 120, lifeline
                // center 150 gives 200 >= 150 and 120 <= 150, so the lifeline is highlighted.
                boolean containsX = startPoint.x <= cr.getCenterX() && lx >= cr.getCenterX() ||
                    startPoint.x >= cr.getCenterX() && lx <= cr.getCenterX();
                if (containsX) {
                    highlight(cr);
                } else {
                    unhighlight(cr);
                }
            } else if (presentation instanceof IMessagePresentation) {
                IMessagePresentation mp = (IMessagePresentation) presentation;
                // Messages are checked again on every move, so one leaves the selection when the
                // drag shrinks past it.
                if (isInsideSelection(mp)) {
                    select(mp);
                } else {
                    deselect(mp);
                }
            }
        }

        editStateManager.repaint();
        editStateManager.repaint();
        editStateManager.repaint();
    }

    /**
     * Only the innermost frame may enclose: if an owned combined fragment also holds both drag
     * corners, the outer one is refused. The drag must also stay within one operand band.
     */
    private boolean isFragmentEnclosable(ICombinedFragmentPresentation cfp) {
        List children = cfp.getAllOwnedFragments();
        for (int j = 0; j < children.size(); j++) {
            if (children.get(j) instanceof ICombinedFragmentPresentation &&
                containsSelectionRect((ICombinedFragmentPresentation) children.get(j))) {
                return false;
            }
        }
        return containsSelectionRect(cfp) && computeOperandRect(cfp) != null;
    }

    private boolean isInsideSelection(IUPresentation presentation) {
        double ox = 0;
        double mx = 0; //max of x;
        double oy = 0;
        double my = 0; //max of y;
        if (presentation instanceof IMessagePresentation) {
            Pnt2d[] points = ((IMessagePresentation) presentation).getPointsForJudge();
            // A message's extent comes from its two judge points, taken as the low and high
            // corners.
            ox = points[0].getX();
            mx = points[1].getX();
            oy = points[0].getY();
            my = points[1].getY();
        } else if (presentation.getModel() instanceof UInteractionFragment) {
            ILabelPresentation lp = (ILabelPresentation) presentation;
            // Fragments already inside an operand never count as inside the drag.
            if (presentation instanceof ICombinedFragmentPresentation) {
                UCombinedFragment fragment = (UCombinedFragment) ((ICombinedFragmentPresentation) presentation).getModel();
                if (fragment.getEnclosingOperand() != null) {
                    return false;
                }
            }
            ox = lp.getLocation().x;
            mx = lp.getLocation().x + lp.getWidth();
            oy = lp.getLocation().y;
            my = lp.getLocation().y + lp.getHeight();
        }
        // The drag may go in any direction, so the bounds come from the smaller and larger
        // coordinates of the start point and corners[2].
        return Math.min(startPoint.x, corners[2].x) <= ox && Math.max(startPoint.x, corners[2].x) >= mx
            && Math.min(startPoint.y, corners[2].y) <= oy && Math.max(startPoint.y, corners[2].y) >= my;
    }

    /**
     * True only when both the start point and the current pointer lie inside the fragment's
     * rectangle.
     */
    private boolean containsSelectionRect(ICombinedFragmentPresentation fragmentPresentation) {
        return fragmentPresentation.getRect().contains(startPoint.x, startPoint.y) &&
            fragmentPresentation.getRect().contains(corners[2].x, corners[2].y);
    }

    /**
     * Only messages reach here, and their values are always null, so there is no figure to take
     * off the drawing layer.
     */
    private void deselect(IUPresentation presentation) {
        selectedPresentations.remove(presentation);
    }

    /**
     * An existing entry is kept, so a highlight figure stored for the same key is not replaced by
     * null.
     */
    private void select(IUPresentation presentation) {
        if (selectedPresentations.containsKey(presentation)) {
            return;
        }
        selectedPresentations.put(presentation, null);
    }

    @Override
    public void keyReleased(KeyEvent event) {
        // Escape abandons the gesture at any stage.
        if (event.getKeyCode() == KeyEvent.VK_ESCAPE) {
            reset();
        }
    }

    private void reset() {
        drawingLayer.removeFigure(outline);

        editStateManager.clearFeedback();
        editStateManager.clearFeedback();
        editStateManager.clearFeedback();

        idle = true;
        dragged = false;
        // Figures must come off the drawing layer before the map is cleared, or they would stay
        // visible with nothing left to reach them.
        for (Iterator iter = selectedPresentations.keySet().iterator(); iter.hasNext();) {
            Object presentation = iter.next();
            RectFigure figure = (RectFigure) selectedPresentations.get(presentation);
            if (figure != null) {
                drawingLayer.removeFigure(figure);
                figure = null;
            }
        }
        selectedPresentations.clear();
    }

    /**
     * Turns two corners into a rectangle with non-negative size. Example: start (100,80) and end
     * (40,120) give width -60 and height 40, so the result is at (40,80) sized 60x40.
     */
    private Rectangle2d normalizeRect(double startX, double startY, double endX, double endY) {
        double width = endX - startX;
        double height = endY - startY;

        if (width >= 0 && height >= 0) {
            return new Rectangle2d(startX, startY, width, height);
        } else if (width >= 0 && height < 0) {
            return new Rectangle2d(startX, endY, width, -height);
        } else if (width < 0 && height >= 0) {
            return new Rectangle2d(endX, startY, -width, height);
        } else {
            return new Rectangle2d(endX, endY, -width, -height);
        }
    }

    private void highlight(IRectPresentation presentation) {
        if (selectedPresentations.containsKey(presentation)) {
            return;
        }
        Pnt2d upperLeft = presentation.getLocation();
        double lw = presentation.getWidth();
        double lh = presentation.getHeight();

        RectFigure figure = new RectFigure(upperLeft.x, upperLeft.y, lw, lh);

        // A combined fragment is highlighted only on the operand band holding the drag; if the
        // drag crosses a band boundary nothing is stored or drawn.
        if (presentation instanceof ICombinedFragmentPresentation) {
            figure = computeOperandRect((ICombinedFragmentPresentation) presentation);
            if (figure == null) {
                return;
            }
        }

        // Stored before drawing so unhighlight and reset can later find and remove this figure.
        selectedPresentations.put(presentation, figure);

        figure.setLineStyle(11);
        figure.setLineWidth(0);
        figure.setShapeType(2);
        drawingLayer.addFigure(figure);
        editStateManager.repaint();
        editStateManager.repaint();
    }

    /**
     * Finds the operand band containing the start Y. Example: top at 100 with offsets 0 and 60 at
     * indexes i and i+1, a start Y of 130 and pointer Y 150 give a band from 100 of height 60,
     * while pointer Y 170 crosses 160 and gives null.
     */
    private RectFigure computeOperandRect(ICombinedFragmentPresentation presentation) {
        int size = presentation.getOperandOffsets().size();
        Pnt2d upperLeft = presentation.getLocation();
        double lw = presentation.getWidth();
        double lh = presentation.getHeight();

        for (int i = 0; i <= size; i++) {
            double offset = presentation.getOperandOffset(i);
            double nextOffset = presentation.getOperandOffset(i + 1);
            if (startPoint.y > upperLeft.y + offset) {
                // A following offset of 0 is taken as no further boundary, so the band runs to the
                // frame's bottom.
                if (nextOffset == 0) {
                    return new RectFigure(upperLeft.x, upperLeft.y + offset, lw, lh - offset);
                } else if (startPoint.y < upperLeft.y + nextOffset) {
                    if (corners[2].y > upperLeft.y + nextOffset) {
                        return null;
                    } else {
                        return new RectFigure(upperLeft.x, upperLeft.y + offset, lw, nextOffset - offset);
                    }
                }
            }
        }
        // When no band matches, the whole frame is used.
        return new RectFigure(upperLeft.x, upperLeft.y, lw, lh);
    }

    /**
     * Removes both the map entry and its drawn figure; keys that were never stored are ignored.
     */
    private void unhighlight(IRectPresentation presentation) {
        if (!selectedPresentations.containsKey(presentation)) {
            return;
        }

        RectFigure figure = (RectFigure) selectedPresentations.remove(presentation);
        drawingLayer.removeFigure(figure);
        figure = null;
        editStateManager.repaint();
        editStateManager.repaint();
    }
}
