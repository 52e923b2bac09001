package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;

import com.fenralia.astah.extension.gsn.model.IGsnNodePresentation;
import com.fenralia.astah.extension.gsn.model.IModulePresentation;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import unnamed.BaseFigure;
import unnamed.ButtonBase;
import unnamed.ElementHandle;
import unnamed.ElementView;

/**
 * View element of a node: a box with a three-dimensional edge and the node name (UML deployment
 * nodes), and the base of the GSN node views. A node is laid out by updateLayout: its children
 * are created (createChildren, createCommonParts), laid out, given their styles (applyStyles)
 * and their drawing order (updateDrawOrder). Its attachments are the stereotype labels over the
 * name; its buttons (suggest buttons) are shown while it is active (selected).
 */
public class NodeViewElement extends GenericViewElement implements ConditionalViewElement {

    /** Depth of the three-dimensional edge of a UML node. */
    private static final double EDGE = 10.0;

    /** The presentation this element draws. */
    protected ILabelPresentation presentation;

    /** The label of the name. */
    protected PresentationElement nameView;

    /** A figure of an earlier layout that is removed on the next layout, or null. */
    protected ElementView pendingFigure;

    /** A label of an earlier layout that is removed on the next layout, or null. */
    protected ElementView pendingLabel;

    /** The figure that gives the bounds and the selection of the node. */
    protected ElementView bodyShape;

    /** The stereotype labels shown over the name (the stereotype labels of the element). */
    protected List attachments = stereotypeLabels;

    public NodeViewElement(ILabelPresentation presentation) {
        super(presentation);
        this.presentation = presentation;
    }

    @Override
    public void update(Observable observable, Object arg) {
        if (!active || !redrawEnabled) {
            modified = true;
            return;
        }
        if (!presentation.isValid()) {
            return;
        }
        updateLayout();
    }

    /**
     * Rebuilding a node is laying it out again.
     */
    @Override
    public void refreshPresentation() {
        modified = false;
        updateLayout();
        notifyUpdated();
    }

    @Override
    protected void createFigures() {
        createChildren();
    }

    /**
     * Lays the node out again from its presentation.
     */
    public void updateLayout() {
        setDepth(presentation.getDepth());
        createChildren();
        layoutFigures();
        layoutAttachments();
        layoutSuggestButtons();
        layoutHandles();
        applyVisibility();
        applyStyles();
        updateDrawOrder();
    }

    /**
     * Creates the body, the name label and the common parts that do not exist yet.
     */
    protected void createChildren() {
        if (bodyFigure == null) {
            bodyFigure = new BodyFigure();
            bodyFigure.setHolder(getHolder());
            addFigure(bodyFigure);
            setBody(bodyFigure, true);
        }
        if (nameView == null) {
            nameView = new LabeledElementView();
            nameView.setHolder(getHolder());
            nameView.setAlignment(1);
            nameView.setFlags(0x40 | 0x80);
            addFigure(nameView);
            addHandle(nameView);
        }
        createCommonParts();
    }

    /**
     * Creates the parts every node has: one attachment (stereotype label) per shown stereotype.
     */
    protected void createCommonParts() {
        List stereotypes = presentation.getVisibleStereotypes();
        int count = stereotypes == null ? 0 : stereotypes.size();
        while (attachments.size() > count) {
            removeFigure((ElementView) attachments.remove(attachments.size() - 1));
        }
        while (attachments.size() < count) {
            PresentationElement label = new LabeledElementView();
            label.setHolder(getHolder());
            label.setAlignment(1);
            label.setFlags(0x40);
            label.setEditable(false);
            attachments.add(label);
            addFigure(label);
        }
    }

    /**
     * The stereotype labels of a node are its attachments.
     */
    @Override
    protected void createStereotypeLabels() {
        createCommonParts();
    }

    /**
     * Lays out the attachments; they are hidden while the node does not show its stereotypes.
     */
    @Override
    protected void updateStereotypeLabelsAndBounds() {
        layoutAttachments();
        if (!presentation.getStereotypeVisibility()) {
            setStereotypeLabelsVisible(false);
        }
    }

    /**
     * Registers the figure that gives the bounds and the selection of the node.
     *
     * @param handle whether the body also selects the node when hit
     */
    protected void setBody(ElementView body, boolean handle) {
        bodyShape = body;
        // A body the element registers only here (the bounds rectangle of GSN nodes, flags 1|4,
        // drawn by its other shapes) is added as an undrawn figure: the modes' picks find it and
        // its knobs show while selected.
        if (body != null && body.getParentElement() == null) {
            addFigure(body);
            if (body instanceof BaseFigure) {
                ((BaseFigure) body).setEndOpacity(0.0f);
            }
        }
        if (handle && body instanceof ElementHandle) {
            addHandle((ElementHandle) body);
        }
    }

    /**
     * Lays out the name label (UML node: under the attachments, below the edge).
     */
    @Override
    protected void layoutFigures() {
        Rectangle2d r = getPresentationBounds();
        if (bodyFigure != null) {
            bodyFigure.setDepth(getDepth() - 1);
        }
        if (nameView != null) {
            nameView.setFont(presentation.getFont());
            nameView.setText(presentation.getLabel());
            nameView.setFullText(getEditName());
            double height = presentation.getLabelHeight();
            double top = r.getY() + EDGE + 4 + attachments.size() * height;
            nameView.setBounds(r.getX(), top, r.getWidth() - EDGE, height);
            nameView.setDepth(getDepth() - 2);
        }
    }

    /**
     * Lays out the stereotype labels over the name (under the name of a GSN node).
     */
    protected void layoutAttachments() {
        Rectangle2d r = getPresentationBounds();
        List stereotypes = presentation.getVisibleStereotypes();
        double height = presentation.getLabelHeight();
        for (int i = 0; i < attachments.size(); i++) {
            PresentationElement label = (PresentationElement) attachments.get(i);
            UStereotype stereotype = (UStereotype) stereotypes.get(i);
            label.setText("<<" + stereotype.getNameString() + ">>");
            label.setFullText(stereotype.getNameString());
            label.setFont(presentation.getFont());
            if (presentation instanceof IGsnNodePresentation || presentation instanceof IModulePresentation) {
                // a GSN node places its name by the presentation's offsets (inside the circle of a
                // solution, under the head of a module): the labels go under the name, as on a goal
                label.setBounds(nameView.x, nameView.y + EDGE + i * height, nameView.width, height);
            } else {
                label.setBounds(r.getX(), r.getY() + EDGE + 4 + i * height, r.getWidth() - EDGE, height);
            }
        }
    }

    /**
     * Refreshes the texts of the attachments.
     */
    protected void refreshAttachments() {
        layoutAttachments();
    }

    /**
     * Puts the attachments one layer under the given layer.
     */
    protected void assignAttachmentLayers(int layer) {
        for (int i = 0; i < attachments.size(); i++) {
            ((ElementView) attachments.get(i)).setLayer(layer - 3);
        }
    }

    /**
     * Puts the pending figures (if any) under the given layer.
     */
    protected void assignPendingLayer(int layer) {
        if (pendingFigure != null) {
            pendingFigure.setLayer(layer - 1);
        }
        if (pendingLabel != null) {
            pendingLabel.setLayer(layer - 3);
        }
    }

    /**
     * Places the buttons of the node; a UML node has none.
     */
    protected void layoutSuggestButtons() {
        for (int i = 0; i < actions.size(); i++) {
            ((ElementView) actions.get(i)).setVisible(isActive());
        }
    }

    /**
     * Keeps the handles in step with the node and in front of it.
     */
    protected void layoutHandles() {
        updateHandles();
        setHandlesDepth(getDepth());
    }

    /**
     * Refreshes the children after a change of the model: the attachments, the handles and the
     * texts.
     */
    protected void refreshChildren() {
        refreshAttachments();
        refreshHandles();
        refreshText(nameView);
    }

    /**
     * Gives the texts their colour mode and line style.
     */
    public void applyStyles() {
        if (nameView != null) {
            nameView.setStyle(2);
            nameView.setLineStyle(2);
        }
        for (int i = 0; i < attachments.size(); i++) {
            PresentationElement label = (PresentationElement) attachments.get(i);
            label.setStyle(2);
            label.setLineStyle(2);
        }
    }

    /**
     * Sets the drawing order of the children: the body first, then the texts.
     */
    public void updateDrawOrder() {
        // a higher layer lies further back (ElementView)
        if (bodyFigure != null) {
            bodyFigure.setLayer(getLayer() + 1);
        }
        if (nameView != null) {
            nameView.setDrawOrder(1);
        }
    }

    // ---------------------------------------------------------------- buttons

    /**
     * Shows the buttons of the set (suggest buttons) on the node.
     */
    protected void addButtons(ButtonBase buttons) {
        addAction(buttons);
        buttons.setVisible(isActive());
    }

    protected void removeButtons(ButtonBase buttons) {
        removeAction(buttons);
    }

    /**
     * Puts the buttons on the given layer.
     */
    protected void setButtonLayer(int layer) {
        for (int i = 0; i < actions.size(); i++) {
            ((ElementView) actions.get(i)).setLayer(layer);
        }
    }

    /**
     * @return true while the node is selected (its buttons are then offered)
     */
    @Override
    public boolean isActive() {
        return isSelected() || focused;
    }

    // ---------------------------------------------------------------- geometry

    @Override
    public boolean intersects(Rectangle2d rect) {
        if (rect.isEmpty()) {
            return true;
        }
        return getPresentationBounds().intersects(rect);
    }

    /**
     * The body of a UML node: a box whose top and right show the three-dimensional edge.
     */
    @Override
    protected Shape createBodyShape(Rectangle2D b) {
        return nodeBody(b);
    }

    /** The body of a node (or node instance) in the bounds: a box with the three-dimensional edge. */
    static Shape nodeBody(Rectangle2D b) {
        GeneralPath path = new GeneralPath();
        path.moveTo((float) b.getX(), (float) (b.getY() + EDGE));
        path.lineTo((float) (b.getX() + EDGE), (float) b.getY());
        path.lineTo((float) b.getMaxX(), (float) b.getY());
        path.lineTo((float) b.getMaxX(), (float) (b.getMaxY() - EDGE));
        path.lineTo((float) (b.getMaxX() - EDGE), (float) b.getMaxY());
        path.lineTo((float) b.getX(), (float) b.getMaxY());
        path.closePath();
        return path;
    }

    @Override
    protected void drawDecorations(Graphics2D g, Rectangle2D b) {
        g.draw(new Rectangle2D.Double(b.getX(), b.getY() + EDGE, b.getWidth() - EDGE,
                b.getHeight() - EDGE));
        g.draw(new Line2D.Double(b.getMaxX() - EDGE, b.getY() + EDGE, b.getMaxX(), b.getY()));
    }

    /**
     * @return the centre of the node
     */
    public Pnt2d getCenter() {
        Rectangle2d r = getPresentationBounds();
        return new Pnt2d(r.getCenterX(), r.getCenterY());
    }
}
