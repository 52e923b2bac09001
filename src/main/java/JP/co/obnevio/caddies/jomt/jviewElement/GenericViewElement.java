package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jmodel.ContainmentUtil;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.LabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

import unnamed.BaseFigure;
import unnamed.ColorValue;
import unnamed.DrawingContext;
import unnamed.ElementHandle;
import unnamed.ElementView;
import unnamed.Knob;
import unnamed.PresentationHandle;
import unnamed.RectFigure;

/**
 * View element of a rectangular presentation: a body figure (a box, or the shape a subclass
 * gives in createBodyShape, with its marks from drawDecorations) filled with the body colour of
 * the presentation, and the name label of the presentation inside it. The figures are rebuilt
 * from the presentation on every change.
 */
public class GenericViewElement extends DefaultStyles implements RectangleBoundsElement {

    /** Default fill of a body without a body colour. */
    protected static final Color DEFAULT_FILL = new Color(255, 255, 230);

    /** Space between the body and the name label. */
    protected static final double LABEL_MARGIN = 4.0;

    /** The presentation this element draws. */
    protected IRectPresentation presentation;

    /** The body figure (the shape of the presentation). */
    protected BodyFigure bodyFigure;

    /** The labels of the shown stereotypes, top down (for elements that show stereotypes). */
    protected List stereotypeLabels = new ArrayList();

    public GenericViewElement(IRectPresentation presentation) {
        super(presentation);
        this.presentation = presentation;
    }

    /**
     * @return the bounds of the presentation (model coordinates)
     */
    @Override
    public Rectangle2d getBounds() {
        return getPresentationBounds();
    }

    /**
     * @return the rectangle of the presentation (model coordinates); the geometry of the element
     *         (layout, hit tests, drawing) uses it, so a subclass may answer getBounds() otherwise
     */
    protected Rectangle2d getPresentationBounds() {
        Pnt2d location = presentation.getLocation();
        return new Rectangle2d(location.x, location.y, presentation.getWidth(),
                presentation.getHeight());
    }

    @Override
    public Rectangle2d getElementBounds() {
        return getPresentationBounds();
    }

    /**
     * Rebuilds the figures: creates the missing ones, lays them out from the presentation and
     * hides them when the presentation is hidden.
     */
    @Override
    public void refreshPresentation() {
        createFigures();
        layoutFigures();
        applyVisibility();
        if (showsStereotypes()) {
            updateStereotypeLabelsAndBounds();
        }
        super.refreshPresentation();
    }

    /**
     * Creates the figures that do not exist yet: the body and, for a labelled presentation, the
     * name label.
     */
    protected void createFigures() {
        if (bodyFigure == null) {
            bodyFigure = new BodyFigure();
            bodyFigure.setHolder(getHolder());
            addFigure(bodyFigure);
            addHandle(bodyFigure);
        }
        if (nameLabel == null && presentation instanceof ILabelPresentation && showsName()) {
            nameLabel = new LabeledElementView();
            nameLabel.setHolder(getHolder());
            nameLabel.setAlignment(1);
            nameLabel.setEditable(isEditable());
            nameLabel.setTypeEditable(true);
            addFigure(nameLabel);
            addHandle(nameLabel);
        }
        if (showsStereotypes()) {
            createStereotypeLabels();
        }
    }

    /**
     * @return whether the element shows the stereotypes of its presentation over its name (none
     *         by default)
     */
    protected boolean showsStereotypes() {
        return false;
    }

    // ---------------------------------------------------------------- stereotype labels

    /**
     * Keeps one label per shown stereotype of the presentation, each held by its stereotype.
     */
    protected void createStereotypeLabels() {
        IUPresentation p = getPresentation();
        List stereotypes = p == null ? null : p.getVisibleStereotypes();
        ensureStereotypeLabels(stereotypes == null ? 0 : stereotypes.size());
        bindStereotypeLabels(getModelElement(), p);
    }

    /**
     * The figures follow the editable state of the element but for the stereotype labels: they
     * are not edited in place (F2 or typing on them edits the name).
     */
    @Override
    public void setEditable(boolean editable) {
        super.setEditable(editable);
        for (int i = 0; i < stereotypeLabels.size(); i++) {
            ((ElementView) stereotypeLabels.get(i)).setEditable(false);
        }
    }

    /**
     * Adds or removes stereotype labels until there are as many as given.
     */
    private void ensureStereotypeLabels(int count) {
        while (stereotypeLabels.size() > count) {
            removeFigure((ElementView) stereotypeLabels.remove(stereotypeLabels.size() - 1));
        }
        while (stereotypeLabels.size() < count) {
            PresentationElement label = new LabeledElementView();
            label.setHolder(getHolder());
            label.setAlignment(1);
            label.setFlags(getStereotypeLabelFlags());
            stereotypeLabels.add(label);
            addFigure(label);
        }
    }

    /**
     * @return the selection flags of the stereotype labels (0x40: a text)
     */
    protected int getStereotypeLabelFlags() {
        return 0x40;
    }

    /**
     * Gives each stereotype label a holder of its stereotype (a visible stereotype of the model
     * element) and the presentation, unless it already has it.
     */
    protected void bindStereotypeLabels(UModelElement model, IUPresentation presentation) {
        if (model == null || presentation == null) {
            return;
        }
        List stereotypes = presentation.getVisibleStereotypes();
        for (int i = 0; i < stereotypeLabels.size() && stereotypes != null && i < stereotypes.size(); i++) {
            UStereotype stereotype = (UStereotype) stereotypes.get(i);
            PresentationElement label = (PresentationElement) stereotypeLabels.get(i);
            Object h = label.getHolder();
            if (!(h instanceof PresentationHolder) || ((PresentationHolder) h).getElement() != stereotype
                    || ((PresentationHolder) h).getPresentation() != presentation) {
                label.setHolder(new PresentationHolder(stereotype, presentation));
            }
        }
    }

    /**
     * Lays out the stereotype labels of the model element of the presentation.
     */
    protected void updateStereotypeLabelsAndBounds() {
        updateStereotypeLabels(getModelElement());
    }

    /**
     * Shows the stereotypes of the target in guillemets, stacked over the name label (or at the
     * top of the body), while the presentation shows its stereotypes; the target is the model
     * element of the presentation or an element shown in its place.
     */
    protected void updateStereotypeLabels(UModelElement target) {
        IUPresentation p = getPresentation();
        if (target == null || p == null || !p.getStereotypeVisibility()
                || (presentation instanceof ILabelPresentation
                    && !((ILabelPresentation) presentation).getVisibility())) {
            setStereotypeLabelsVisible(false);
            return;
        }
        List stereotypes = target == getModelElement() ? p.getVisibleStereotypes()
            : target.getStereotypes();
        int count = stereotypes == null ? 0 : stereotypes.size();
        ensureStereotypeLabels(count);
        ILabelPresentation font = getStereotypePresentation();
        double height = font != null && font.getLabelHeight() > 0 ? font.getLabelHeight() : 15.0;
        Rectangle2d r = getPresentationBounds();
        double top = nameLabel != null && nameLabel.isVisible() ? nameLabel.y - count * height
            : r.getY() + LABEL_MARGIN;
        for (int i = 0; i < count; i++) {
            UStereotype stereotype = (UStereotype) stereotypes.get(i);
            PresentationElement label = (PresentationElement) stereotypeLabels.get(i);
            label.setVisible(true);
            label.setDrawable(true);
            label.setEditable(false);
            label.setText("<<" + stereotype.getNameString() + ">>");
            label.setFullText(stereotype.getNameString());
            if (font != null) {
                label.setFont(font.getFont());
            }
            label.setBounds(r.getX(), top + i * height, r.getWidth(), height);
        }
    }

    /**
     * @return the presentation whose font the stereotype labels take (the element's own)
     */
    protected ILabelPresentation getStereotypePresentation() {
        return presentation instanceof ILabelPresentation ? (ILabelPresentation) presentation : null;
    }

    public void setStereotypeLabelsVisible(boolean visible) {
        for (int i = 0; i < stereotypeLabels.size(); i++) {
            PresentationElement label = (PresentationElement) stereotypeLabels.get(i);
            label.setVisible(visible);
            label.setDrawable(visible);
            if (!visible) {
                label.setSelected(false);
            }
        }
    }

    public void setStereotypeLabelsDepth(int depth) {
        for (int i = 0; i < stereotypeLabels.size(); i++) {
            ((ElementView) stereotypeLabels.get(i)).setDepth(depth);
        }
    }

    /**
     * Sets the drawing order of the stereotype labels among the figures of their depth.
     */
    public void setStereotypeLabelsDrawOrder(int drawOrder) {
        for (int i = 0; i < stereotypeLabels.size(); i++) {
            ((PresentationElement) stereotypeLabels.get(i)).setDrawOrder(drawOrder);
        }
    }

    /**
     * @return whether the element shows the name label of its presentation
     */
    protected boolean showsName() {
        return true;
    }

    /**
     * Lays out the body on the bounds of the presentation and the name label in its top part.
     */
    protected void layoutFigures() {
        Rectangle2d r = getPresentationBounds();
        bodyFigure.setDepth(getDepth() - 1);
        if (nameLabel != null) {
            ILabelPresentation label = (ILabelPresentation) presentation;
            nameLabel.setFont(label.getFont());
            nameLabel.setText(label.getLabel());
            nameLabel.setFullText(getEditName());
            nameLabel.setStyle(2);
            nameLabel.setTextColor(ContainmentUtil.getFontColor(presentation));
            double height = Math.min(r.getHeight(), Math.max(label.getLabelHeight(), 0.0));
            if (height <= 0) {
                height = r.getHeight();
            }
            nameLabel.setBounds(r.getX(), getNameTop(r, height), r.getWidth(), height);
            nameLabel.setDepth(getDepth() - 2);
        }
    }

    /**
     * Lays the name label out beside the body, left aligned, from the top of the body or, below,
     * from its bottom: the name of a small shape on the border of its owner (a port, a pin, an
     * entry or exit point).
     */
    protected void placeNameBeside(boolean below) {
        if (nameLabel != null) {
            Rectangle2d r = getBounds();
            nameLabel.setBounds(r.getMaxX() + 2, below ? r.getMaxY() : r.getY(), Math.max(nameLabel.width, 60.0), nameLabel.height);
            nameLabel.setAlignment(0);
        }
    }

    /**
     * @return the top of the name label: centred in the body by default
     */
    protected double getNameTop(Rectangle2d r, double labelHeight) {
        return r.getY() + (r.getHeight() - labelHeight) / 2;
    }

    /**
     * @return the text the name label starts editing with: the name of the model element
     */
    protected String getEditName() {
        UModelElement model = getModelElement();
        if (model != null && model.getNameString() != null) {
            return model.getNameString();
        }
        return presentation instanceof ILabelPresentation
            ? ((ILabelPresentation) presentation).getLabel() : "";
    }

    /**
     * Hides the figures of a hidden presentation.
     */
    protected void applyVisibility() {
        boolean visible = !(presentation instanceof ILabelPresentation)
            || ((ILabelPresentation) presentation).getVisibility();
        for (int i = 0; i < figures.size(); i++) {
            ((ElementView) figures.get(i)).setVisible(visible);
        }
    }

    /**
     * @return the shape of the body in the given bounds (a box by default)
     */
    protected Shape createBodyShape(Rectangle2D bounds) {
        return bounds;
    }

    /**
     * Draws the marks of the element on its body (nothing by default).
     */
    protected void drawDecorations(Graphics2D g, Rectangle2D bounds) {
    }

    /**
     * @return the fill of the body: the body colour of the presentation
     */
    protected Color getFillColor() {
        ColorValue color = presentation.getBodyColor();
        if (color != null && color.getColor() != null) {
            return color.getColor();
        }
        return DEFAULT_FILL;
    }

    /**
     * @return whether the body is filled (a plain label, such as the name of a relation, has no
     *         body)
     */
    protected boolean isFilled() {
        return !isPlainLabel();
    }

    /**
     * @return whether the body has an outline (a plain label has none)
     */
    protected boolean isOutlined() {
        return !isPlainLabel();
    }

    /**
     * @return whether the presentation is only a text on the diagram (the name, a role or a
     *         stereotype of a relation). Attribute/OperationStereotype/ConstraintPresentation
     *         are the visibility options of a box that shows features (classifiers, subsystems),
     *         not labels: such a box has its body.
     */
    protected boolean isPlainLabel() {
        return presentation.getClass() == LabelPresentation.class;
    }

    /**
     * @return the colour of the outline of the body
     */
    protected Color getLineColor() {
        return ContainmentUtil.getLineColor(presentation).getColor();
    }

    /**
     * @return the stroke of the outline of the body
     */
    protected Stroke getLineStroke() {
        return new BasicStroke(1.0f);
    }

    @Override
    public boolean contains(double x, double y) {
        return getPresentationBounds().contains(new Pnt2d(x, y));
    }

    @Override
    public boolean intersects(Rectangle2d rect) {
        return getPresentationBounds().intersects(rect);
    }

    /**
     * The body of the element: paints the body shape of the element and its marks, and draws
     * the selection frame and the knobs at its corners while the element is selected; while
     * shadows are on (BaseFigure.setEditing) its shadow copy is drawn behind it.
     */
    public class BodyFigure extends BaseFigure implements ElementHandle {

        {
            // 1: found by the modes' element picks (selection, popup, relation ends),
            // 4: a shape body (ends of relations), resized by ResizeMode at its corner points;
            // draw shows the knobs at the corners, so selection adds no knob figures; 0x2: the
            // shadow (BaseFigure's highlight copy), 4 to the right and down.
            setFlags(0x1 | 0x4);
            setSelectionFlags(0x2);
            translateX = translateY = 4.0;
        }

        /** The shadow copy of a filled body: the body's shape (BaseFigure fills it as the body). */
        @Override
        public PresentationHandle createHandle() {
            if (!isFilled()) {
                return null;
            }
            return new RectFigure() {
                @Override
                public Shape getShape(int index) {
                    return BodyFigure.this.getShape(index);
                }
            };
        }

        @Override
        public boolean isFilled() {
            return GenericViewElement.this.isFilled();
        }

        /**
         * The element is selected with its body (the figure a click selects), so that what reads
         * the selected view elements (a selected shape's parent) finds it; its labels stay as they are.
         */
        @Override
        public void setSelected(boolean selected) {
            super.setSelected(selected);
            GenericViewElement.this.selected = isSelected();
        }

        /** The corners, as ResizeMode takes them: top left, bottom left, bottom right, top right. */
        @Override
        public Pnt2d[] getPoints() {
            Rectangle2d r = getPresentationBounds();
            return new Pnt2d[] {new Pnt2d(r.getX(), r.getY()), new Pnt2d(r.getX(), r.getMaxY()),
                new Pnt2d(r.getMaxX(), r.getMaxY()), new Pnt2d(r.getMaxX(), r.getY())};
        }

        @Override
        public int getShapeCount() {
            return 1;
        }

        @Override
        public Shape getShape(int index) {
            Rectangle2d r = getPresentationBounds();
            return createBodyShape(new Rectangle2D.Double(r.getX(), r.getY(), r.getWidth(), r.getHeight()));
        }

        @Override
        public void draw(DrawingContext context) {
            drawn = false;
            if (!visible || !drawable) {
                return;
            }
            // the shadow copy follows the shadow setting, and is drawn behind the body
            refresh();
            for (int i = 0; i < children.size(); i++) {
                if (((ElementView) children.get(i)).elementType == Knob.TYPE - 1) {
                    ((ElementView) children.get(i)).draw(context);
                }
            }
            Rectangle2d r = getPresentationBounds();
            Rectangle2D bounds = new Rectangle2D.Double(r.getX(), r.getY(), r.getWidth(), r.getHeight());
            Graphics2D g = context.getRenderer().getGraphics2D();
            Color oldColor = g.getColor();
            Stroke oldStroke = g.getStroke();
            Shape shape = createBodyShape(bounds);
            if (GenericViewElement.this.isFilled()) {
                g.setColor(GenericViewElement.this.getFillColor());
                g.fill(shape);
            }
            g.setColor(getLineColor());
            g.setStroke(getLineStroke());
            if (isOutlined()) {
                g.draw(shape);
            }
            drawDecorations(g, bounds);
            if ((GenericViewElement.this.isSelected() || isSelected()) && !context.printing) {
                g.setColor(Color.BLUE);
                g.setStroke(new BasicStroke(1.0f));
                g.draw(new Rectangle2D.Double(bounds.getX() - 2, bounds.getY() - 2,
                        bounds.getWidth() + 4, bounds.getHeight() + 4));
                Pnt2d[] corners = getPoints();
                for (int i = 0; i < corners.length; i++) {
                    g.fill(new Rectangle2D.Double(corners[i].x - 3, corners[i].y - 3, 6, 6));
                }
            }
            g.setColor(oldColor);
            g.setStroke(oldStroke);
            drawn = true;
        }

        @Override
        public boolean contains(double x, double y) {
            return GenericViewElement.this.contains(x, y);
        }

        @Override
        public boolean intersects(Rectangle2d rect) {
            return GenericViewElement.this.intersects(rect);
        }

        /**
         * @return true when the body shape (not just its bounds) touches the rectangle
         */
        public boolean hits(Rectangle2d rect) {
            Rectangle2d r = getPresentationBounds();
            Shape shape = createBodyShape(new Rectangle2D.Double(r.getX(), r.getY(), r.getWidth(), r.getHeight()));
            return shape.intersects(rect);
        }
    }
}
