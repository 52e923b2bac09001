/*
 * Abstract tool mode that drops a new label presentation into a container on a composite structure
 * or component diagram. mouseMoved refreshes containerRect through the inherited findContainer,
 * which is given highlightRect for the hover outline. mouseReleased places the new presentation at
 * the release point and checks the diagram type and the container. It then sets the item's depth
 * one below the container and runs the subclass's command. Subclasses supply the command, the
 * presentation and the command name, and a shift release re-arms the tool.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.view.swing.MouseEventFilter;
import JP.co.obnevio.caddies.jomt.jcontrol.CreatePropertyCommand;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IComponentPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import unnamed.CommandEvent;
import unnamed.RectFigure;

public abstract class CreatePropertyMode extends DiagramMode {

    /**
     * Tracks the container under the pointer, maintained by findContainer in mouseMoved;
     * null when none.
     */
    protected IRectPresentation containerRect = null;

    /**
     * Hover outline shared with findContainer; added on mouseEntered, removed on mouseExited and
     * re-added empty after a shift release.
     */
    protected RectFigure highlightRect = new RectFigure(0.0, 0.0, 0.0, 0.0);

    public CreatePropertyMode() {
        highlightRect.setFillStyle(3);
        highlightRect.setLineWidth(2);
        highlightRect.setFillStyle(0);
    }


    @Override
    public void mouseClicked(MouseEvent e) {
        e.consume();
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        if (!MouseEventFilter.isLeftButton(e)) return;
        // Any in-place editing is stopped before the selection is cleared and the new presentation
        // is built.
        stopEditing(e, true);
        canvas.clearSelection();

        CreatePropertyCommand cmd = createCommand();

        ILabelPresentation prs = createPresentation();
        double x = coordinateConverter.toModelX(e.getX());
        double y = coordinateConverter.toModelY(e.getY());
        // placePresentation puts the item at the release point and gives it a provisional depth;
        // the container depth overrides that once the checks pass.
        placePresentation(prs, new Pnt2d(x, y));

        // A failed check returns without consuming the event. isDiagramValid also requires
        // containerRect to be an IClassifierPresentation, so a null container is rejected here and
        // the cast on the next line cannot fail.
        if (!isDiagramValid()) return;
        if (1 != ((IClassifierPresentation) containerRect).getClassType() &&
            !(containerRect instanceof IComponentPresentation)) return;

        // Example: a container at depth 5 gives the new item depth 4.
        prs.setDepth(containerRect.getDepth() - 1);

        cmd.setContainerPresentation(containerRect);
        cmd.setNewPresentation((IUPresentation) prs);
        cmd.setDiagram(diagramContext.getDiagram());
        cmd.setUpdateFlag(e.isShiftDown());
        executeCommand(
            new CommandEvent(
                e.getSource(),
                e.getID(),
                getCommandName(),
                cmd,
                e.getModifiers()));
        e.consume();
        drawingLayer.clear();

        // With shift the tool stays active, so the hover state is reset and the emptied highlight
        // is re-added after drawingLayer.clear.
        if (e.isShiftDown()) {
            containerRect = null;
            highlightRect.setBounds(0.0, 0.0, 0.0, 0.0);
            drawingLayer.addFigure(highlightRect);
        }
    }

    /**
     * The diagram type string must be exactly one of the two names, and the current container must
     * be a classifier presentation.
     */
    protected boolean isDiagramValid() {
        final boolean isCompositeStracture =
            "CompositeStructure Diagram".equals(diagramContext.getDiagram().getDiagramType());
        final boolean isComponent =
            "Component Diagram".equals(diagramContext.getDiagram().getDiagramType());

        if ((!isCompositeStracture && !isComponent) ||
            !(containerRect instanceof IClassifierPresentation)) return false;

        return true;
    }

    /**
     * Depth is one below the diagram's minimum depth, e.g. a minimum of 2 gives 1.
     */
    protected void placePresentation(ILabelPresentation prs, Pnt2d point) {
        prs.setLocation(point);
        prs.setDepth(PresentationUtil.getMinDepth(diagramContext.getDiagram()) - 1);
    }

    protected abstract CreatePropertyCommand createCommand();

    protected abstract ILabelPresentation createPresentation();

    protected abstract String getCommandName();

    @Override
    protected boolean isContainerTarget(IJomtPresentation presentation) {
        if (!(presentation instanceof IComponentPresentation) &&
            !(presentation instanceof IClassifierPresentation &&
              1 == ((IClassifierPresentation) presentation).getClassType())) {
            return false;
        }

        return true;
    }

    @Override
    public void mousePressed(MouseEvent e) {
        if (MouseEventFilter.isRightButton(e)) return;
        e.consume();
    }

    @Override
    public void mouseEntered(MouseEvent e) {
        drawingLayer.addFigure(highlightRect);
        e.consume();
    }

    @Override
    public void mouseExited(MouseEvent e) {
        drawingLayer.removeFigure(highlightRect);
        e.consume();
    }

    @Override
    public void mouseDragged(MouseEvent e) {
        if (MouseEventFilter.isRightButton(e)) return;
        mouseMoved(e);
    }

    @Override
    public void mouseMoved(MouseEvent e) {
        double x = coordinateConverter.toModelX(e.getX());
        double y = coordinateConverter.toModelY(e.getY());
        Pnt2d point = new Pnt2d(x, y);
        // The previous container is passed in so findContainer can compare it with the new hit and
        // update highlightRect.
        containerRect = findContainer(containerRect, highlightRect, point);
        e.consume();
    }


    @Override
    public void keyTyped(KeyEvent e) {
    }

    @Override
    public void keyPressed(KeyEvent e) {
    }

    @Override
    public void keyReleased(KeyEvent e) {
    }

}
