/*
 * Tool mode that places a 14 by 14 port on the border of a classifier presentation with class type
 * 1, a component presentation or a part presentation. mouseMoved converts the pointer to model
 * coordinates and asks findLabelAt for the presentation under it. isNearBorder keeps that
 * presentation only when the point is within 10 model units of one of its edges; the result is
 * held in hoveredLabel and outlined by highlightRect. mouseReleased relies on that hover state, so
 * a release with no qualifying move beforehand creates nothing. Otherwise the port gets its
 * default visibilities from configuration and is passed to a CreatePortCommand with the label as
 * its parent.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.view.swing.MouseEventFilter;
import JP.co.obnevio.caddies.jomt.jcontrol.CreatePortCommand;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IComponentPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPartPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPortPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.LabelPositionUtil;
import JP.co.obnevio.caddies.jomt.jmodel.PortPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;
import JP.co.obnevio.caddies.jomt.jviewElement.PresentationElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Line2D;

import unnamed.CommandEvent;
import unnamed.RectFigure;

public class CreatePortMode extends DiagramMode {

    /**
     * Set by mouseMoved only while the pointer is near a qualifying label's border, otherwise
     * null, and cleared after a shift release; mouseReleased treats null as "nowhere to attach".
     */
    private ILabelPresentation hoveredLabel;

    /**
     * Hover outline; zero-size bounds mean nothing is highlighted. It is added on mouseEntered,
     * removed on mouseExited and re-added after a shift release.
     */
    private RectFigure highlightRect = new RectFigure(0.0, 0.0, 0.0, 0.0);

    public CreatePortMode() {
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

        // An element still being edited in place is finished and redrawn before the selection is
        // cleared and the new port is built.
        PresentationElement pe = diagramContext.getEditingElement();
        if (pe != null) {
            finishEditing(e, pe);
            pe.setEditing(false);
            canvas.updateView();
        }

        canvas.clearSelection();

        CreatePortCommand cmd = createCommand();
        IPortPresentation prs = createPresentation();
        applyDefaultVisibility(prs);

        double x = coordinateConverter.toModelX(e.getX());
        double y = coordinateConverter.toModelY(e.getY());
        Pnt2d point = new Pnt2d(x, y);
        UDiagram diagram = diagramContext.getDiagram();

        // Without a label from the last mouseMoved the command and presentation built above are
        // discarded, although editing has already been finished and the selection cleared.
        if (hoveredLabel == null) {
            e.consume();
            return;
        }

        double width = 14;
        double height = 14;
        prs.setChanged();

        prs.setWidth(width);
        prs.setHeight(height);
        // LabelPositionUtil snaps the 14 by 14 port onto the hovered label's edge nearest the release
        // point.
        prs.setLocation(
            LabelPositionUtil.getPositionOnBorder(
                point, hoveredLabel, width, height));

        cmd.setPortPresentation(prs);
        cmd.setDiagram(diagram);
        // The shift state goes to the command, and the same flag decides below whether the tool is
        // re-armed.
        cmd.setRefresh(e.isShiftDown());
        cmd.setParentPresentation(hoveredLabel);

        executeCommand(
            new CommandEvent(
                e.getSource(),
                e.getID(),
                getCommandName(),
                cmd,
                e.getModifiers()));

        e.consume();
        drawingLayer.clear();

        // Shift keeps the tool active for another port, so the hover state is cleared and the
        // empty highlight frame is put back after drawingLayer.clear removed it.
        if (e.isShiftDown()) {
            hoveredLabel = null;
            highlightRect.setBounds(0.0, 0.0, 0.0, 0.0);
            drawingLayer.addFigure(highlightRect);
        }
    }

    protected String getCommandName() {
        return ResourceManager.getInstance().getString("jude.create_port_command");
    }

    protected CreatePortCommand createCommand() {
        return new CreatePortCommand();
    }

    protected IPortPresentation createPresentation() {
        return new PortPresentation();
    }

    /**
     * Takes each distance with Line2D.ptLineDist, which measures to the full line through an edge
     * rather than to the edge segment. Example: label at (100, 50) with maxX 200 and maxY 120,
     * point (105, 80) is 5 from the line x = 100, so true; point (150, 85) gives 50, 35, 50, 35,
     * minimum 35, so false.
     */
    private boolean isNearBorder(Pnt2d start, ILabelPresentation prs) {
        double left = Line2D.ptLineDist(
            prs.getLocation().x,
            prs.getLocation().y,
            prs.getLocation().x,
            prs.getMaxY(),
            start.x,
            start.y);
        double bottom = Line2D.ptLineDist(
            prs.getLocation().x,
            prs.getLocation().y,
            prs.getMaxX(),
            prs.getLocation().y,
            start.x,
            start.y);
        double right = Line2D.ptLineDist(
            prs.getMaxX(),
            prs.getLocation().y,
            prs.getMaxX(),
            prs.getMaxY(),
            start.x,
            start.y);
        double top = Line2D.ptLineDist(
            prs.getLocation().x,
            prs.getMaxY(),
            prs.getMaxX(),
            prs.getMaxY(),
            start.x,
            start.y);

        return Math.min(Math.min(Math.min(left, right), bottom), top) <= 10;
    }

    /**
     * selectPresentation picks one of the figures found at the point with getTargetType. Component
     * presentations are checked only inside the classifier branch, so a component presentation
     * qualifies only when it is also an IClassifierPresentation; any other type gives null.
     */
    protected ILabelPresentation findLabelAt(Pnt2d point) {
        IJomtPresentation prs = selectPresentation(findFigures(
            point,
            getTargetType(),
            false));

        if (prs instanceof IClassifierPresentation) {
            IClassifierPresentation template =
                ((IClassifierPresentation) prs);

            if (template.getClassType() == 1) {
                return template;
            } else if (template instanceof IComponentPresentation) {
                return template;
            }
        } else if (prs instanceof IPartPresentation) {
            return (IPartPresentation) prs;
        }
        return null;
    }

    /**
     * Search type handed to findFigures; subclasses may override it to look for other figures.
     */
    protected int getTargetType() {
        return 1;
    }

    @Override
    public void mousePressed(MouseEvent e) {
        // Right-button presses are left unconsumed; all other presses are consumed so no other
        // handler acts on them.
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
        // Right-button drags are ignored; other drags update the hover state exactly as moves do.
        if (MouseEventFilter.isRightButton(e))
            return;
        mouseMoved(e);
    }

    @Override
    public void mouseMoved(MouseEvent e) {
        double x = coordinateConverter.toModelX(e.getX());
        double y = coordinateConverter.toModelY(e.getY());
        Pnt2d point = new Pnt2d(x, y);

        ILabelPresentation prs =
            findLabelAt(point);

        // The label must both be found and pass the border test; being inside a label far from its
        // edges clears the hover.
        if (prs != null && isNearBorder(point, prs)) {
            hoveredLabel = prs;
            highlightRect.setBounds(hoveredLabel.getRect());
        } else {
            hoveredLabel = null;
            highlightRect.setBounds(0.0, 0.0, 0.0, 0.0);
        }
        // The canvas is marked dirty before redrawing so the changed highlight bounds are painted.
        canvas.markDirty();
        canvas.redraw();

        e.consume();
    }

    /**
     * Key events are left unhandled and unconsumed in this mode.
     */
    @Override
    public void keyTyped(KeyEvent e) {
    }

    @Override
    public void keyPressed(KeyEvent e) {
    }

    @Override
    public void keyReleased(KeyEvent e) {
    }

    /**
     * Each of the three settings is a boolean configuration key read at creation time, so a
     * settings change affects only ports created later.
     */
    public void applyDefaultVisibility(IPortPresentation prs) {
        prs.setNameVisibility(AppContext.ConfigSettings.getBoolean("uml.port.name_visibility"));
        prs.setTypeVisibility(
            AppContext.ConfigSettings.getBoolean("uml.port.type_name_visibility"));
        prs.setMultiplicityVisibility(
            AppContext.ConfigSettings.getBoolean("uml.port.multiplicity_visibility"));
    }
}
