package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jmodel.ContainmentUtil;
import JP.co.obnevio.caddies.jomt.jmodel.IBinaryRelationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jutil.FontConverter;
import JP.co.obnevio.caddies.jomt.jutil.UnitUtil;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

import unnamed.BaseFigure;
import unnamed.DrawingContext;
import unnamed.ElementHandle;
import unnamed.ElementView;
import unnamed.PolylineFigure;

/**
 * View element of a binary relation: the path through the points of the presentation (its line
 * figure, lineView) with a decoration at each end. End 0 is the target end (the last point),
 * end 1 the source end (the first point). A relation that draws its name makes its name label
 * (createNameLabel) and places it over the middle of the path (placeNameLabel, placeModelName);
 * the shown stereotypes of the presentation stand over it (updateStereotypeLabelsAndBounds).
 */
public class RelationViewElement extends DefaultStyles {

    /** End without decoration. */
    public static final int END_NONE = 0;
    /** End with an open arrow head. */
    public static final int END_OPEN_ARROW = 1;
    /** End with a hollow triangle (generalization, realization). */
    public static final int END_HOLLOW_TRIANGLE = 2;
    /** End with a filled triangle. */
    public static final int END_FILLED_TRIANGLE = 3;
    /** End with a hollow diamond (aggregation). */
    public static final int END_HOLLOW_DIAMOND = 4;
    /** End with a filled diamond (composition). */
    public static final int END_FILLED_DIAMOND = 5;
    /** End with a circle holding a plus (containment). */
    public static final int END_CIRCLE_PLUS = 6;
    /** End with a hollow arrow head (GSN in context of). */
    public static final int END_HOLLOW_ARROW = 16;
    /** End with a filled arrow head (GSN supported by). */
    public static final int END_FILLED_ARROW = 17;

    /** The presentation this element draws, or null until the holder is set. */
    protected IBinaryRelationPresentation presentation;

    /** The line figure of the relation. */
    protected LineFigure lineView;

    /** An arrow drawn on the line (a relation that marks its direction on the path), or null. */
    protected PolylineFigure arrowFigure;

    /** Decoration of end 0 (source) and end 1 (target). */
    protected int[] endStyles = {END_NONE, END_NONE};

    protected float lineWidth = 1.0f;

    protected int arrowSize = 10;

    protected boolean dashed = false;

    /** Layer of the labels of the relation relative to it. */
    protected int labelLayer = 0;

    /** The labels of the shown stereotypes, bottom up over the name. */
    protected List stereotypeViews = new ArrayList();

    /**
     * Makes an element whose holder is set later (setHolder) by the subclass.
     */
    public RelationViewElement() {
        super();
    }

    public RelationViewElement(IBinaryRelationPresentation presentation) {
        super(presentation);
        this.presentation = presentation;
    }

    /**
     * @return the relation presentation, taken from the holder when it was set later
     */
    protected IBinaryRelationPresentation getRelation() {
        if (presentation == null) {
            IUPresentation p = getPresentation();
            if (p instanceof IBinaryRelationPresentation) {
                presentation = (IBinaryRelationPresentation) p;
            }
        }
        return presentation;
    }

    /**
     * Rebuilds the relation: its line, its end decorations and its visibility.
     */
    @Override
    public void refreshPresentation() {
        IBinaryRelationPresentation p = getRelation();
        if (p != null) {
            setDepth(p.getDepth());
        }
        configureBase();
        initializeLine();
        initializeArrow();
        initializeLabels();
        updateEndpoints();
        updateStereotypeLabelsAndBounds();
        updateArrow();
        applyVisibility();
        super.refreshPresentation();
    }

    /**
     * Sets up what every relation has: the end decorations of the kind (configureLine).
     */
    protected void configureBase() {
        configureLine();
    }

    /**
     * Sets the end decorations, the width and the arrow size of the kind of relation; a plain
     * relation is a solid line without decorations.
     */
    protected void configureLine() {
    }

    /**
     * Creates the line figure when it does not exist yet.
     */
    protected void initializeLine() {
        if (lineView == null) {
            lineView = new LineFigure();
            lineView.setHolder(getHolder());
            lineView.setSelectionFlags(getLineSelectionFlags());
            addFigure(lineView);
            addHandle(lineView);
        }
    }

    /**
     * @return the selection flags of the line figure (1: knobs at the points, 2: highlight)
     */
    protected int getLineSelectionFlags() {
        return 0x1;
    }

    /**
     * Creates the arrow the relation draws on its line (arrowFigure); a plain relation has none.
     */
    protected void initializeArrow() {
    }

    /**
     * Brings the arrow on the line up to date with the path; a plain relation has none.
     */
    protected void updateArrow() {
    }

    /**
     * @return whether the path is drawn as a curve (the "curve" line shape): a cubic Bezier
     *         through the points of the presentation; a right-angled shape is drawn through its
     *         points
     */
    protected boolean isCurved() {
        IBinaryRelationPresentation p = getRelation();
        return p != null && p.isCurve() && !"curve_right_angle".equals(ContainmentUtil.getLineShape(p))
            && getPathPoints().length >= 2;
    }

    /**
     * @return the control points of the curved path: the start point, then for each segment two
     *         control points and its end point (3n+1 points; the curve passes through the points
     *         of the presentation)
     */
    protected Pnt2d[] getCurvePoints() {
        Pnt2d[] points = getPathPoints();
        int n = points.length;
        if (n < 2) {
            return points;
        }
        Pnt2d[] result = new Pnt2d[3 * (n - 1) + 1];
        result[0] = new Pnt2d(points[0].x, points[0].y);
        for (int i = 0; i < n - 1; i++) {
            Pnt2d before = points[Math.max(i - 1, 0)];
            Pnt2d from = points[i];
            Pnt2d to = points[i + 1];
            Pnt2d after = points[Math.min(i + 2, n - 1)];
            result[3 * i + 1] = new Pnt2d(from.x + (to.x - before.x) / 6.0, from.y + (to.y - before.y) / 6.0);
            result[3 * i + 2] = new Pnt2d(to.x - (after.x - from.x) / 6.0, to.y - (after.y - from.y) / 6.0);
            result[3 * i + 3] = new Pnt2d(to.x, to.y);
        }
        return result;
    }

    /**
     * Creates the labels the relation draws itself: its keyword and, for a relation that draws
     * the name of its model, its name label.
     */
    protected void initializeLabels() {
        if (drawsModelName()) {
            createNameLabel();
        }
        if (keywordLabel == null && getKeyword() != null) {
            keywordLabel = new LabeledElementView();
            keywordLabel.setHolder(getHolder());
            keywordLabel.setAlignment(1);
            keywordLabel.setEditable(false);
            keywordLabel.setFlags(0x40);
            addFigure(keywordLabel);
            addHandle(keywordLabel);
        }
    }

    /**
     * Creates the name label over the middle of the path (the label the name is edited in), once.
     */
    protected void createNameLabel() {
        if (nameLabel == null) {
            nameLabel = new LabeledElementView();
            nameLabel.setHolder(getHolder());
            nameLabel.setAlignment(1);
            nameLabel.setFlags(0x40);
            addFigure(nameLabel);
            addHandle(nameLabel);
        }
    }

    /**
     * Puts the name label, holding the model and the place of its name, with the text over the
     * middle of the path.
     */
    protected void placeNameLabel(JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement model,
            JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation place, String text, java.awt.Font font) {
        double width = Math.max(JP.co.obnevio.caddies.jomt.jutil.UnitUtil.getStringWidth(font, text) + 4, 20);
        double height = JP.co.obnevio.caddies.jomt.jutil.UnitUtil.getStringHeight(font, text) + 4;
        Pnt2d middle = getRelation().getMiddlePnt();
        nameLabel.setHolder(new JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder(model, place));
        nameLabel.setFont(font);
        nameLabel.setText(text);
        nameLabel.setFullText(text);
        nameLabel.setStyle(2);
        nameLabel.setTextColor(ContainmentUtil.getFontColor(getRelation()));
        nameLabel.setBounds(middle.x - width / 2, middle.y - height - 1, width, height);
        nameLabel.setHittable(text.length() > 0);
        nameLabel.setDepth(getDepth() - 2);
    }

    /**
     * Puts the name of the model, in the font of the relation, over the middle of the path (once
     * the name label is made and the path has its ends).
     */
    protected void placeModelName() {
        IBinaryRelationPresentation p = getRelation();
        if (nameLabel == null || p == null || p.getAllPoints().length < 2) {
            return;
        }
        String name = p.getModel() == null ? "" : p.getModel().getNameString();
        placeNameLabel(p.getModel(), p.getNamePresentation(), name,
            JP.co.obnevio.caddies.jomt.jutil.FontConverter.toSwingFont(ContainmentUtil.getFont(p)));
    }

    /** The label of the keyword, or null. */
    protected PresentationElement keywordLabel;

    /**
     * The figures follow the editable state of the element but for the keyword and stereotype
     * labels: they are not edited in place.
     */
    @Override
    public void setEditable(boolean editable) {
        super.setEditable(editable);
        if (keywordLabel != null) {
            keywordLabel.setEditable(false);
        }
        for (int i = 0; i < stereotypeViews.size(); i++) {
            ((ElementView) stereotypeViews.get(i)).setEditable(false);
        }
    }

    /**
     * @return the keyword the relation shows over the middle of its path (such as
     *         "&lt;&lt;include&gt;&gt;"), or null for none (the default)
     */
    protected String getKeyword() {
        return null;
    }

    /**
     * Centres the keyword label over the middle of the path.
     */
    protected void layoutKeyword() {
        IBinaryRelationPresentation p = getRelation();
        if (keywordLabel == null || p == null || p.getAllPoints().length < 2) {
            return;
        }
        java.awt.Font font = new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11);
        String text = getKeyword();
        double width = JP.co.obnevio.caddies.jomt.jutil.UnitUtil.getStringWidth(font, text) + 4;
        double height = JP.co.obnevio.caddies.jomt.jutil.UnitUtil.getStringHeight(font, text);
        Pnt2d middle = p.getMiddlePnt();
        Pnt2d[] points = p.getAllPoints();
        Pnt2d first = points[0];
        Pnt2d last = points[points.length - 1];
        keywordLabel.setFont(font);
        keywordLabel.setText(text);
        keywordLabel.setFullText(text);
        // above a rather horizontal path, right of a rather vertical one
        if (Math.abs(last.x - first.x) >= Math.abs(last.y - first.y)) {
            keywordLabel.setBounds(middle.x - width / 2, middle.y - height - 2, width, height);
        } else {
            keywordLabel.setBounds(middle.x + 4, middle.y - height / 2, width, height);
        }
        keywordLabel.setDepth(getDepth() - 2);
    }

    /**
     * Keeps the labels of the relation in front of it.
     */
    public void setLabelLayer(int layer) {
        labelLayer = layer;
        for (int i = 0; i < figures.size(); i++) {
            if (figures.get(i) instanceof PresentationElement) {
                ((PresentationElement) figures.get(i)).setDepth(layer);
            }
        }
    }

    /**
     * Brings the line up to date with the points of the presentation.
     */
    protected void updateEndpoints() {
        if (lineView != null) {
            lineView.setDepth(getDepth() - 1);
        }
        layoutKeyword();
        if (drawsModelName()) {
            placeModelName();
        }
    }

    /**
     * Shows the stereotypes of the relation in guillemets over its name (over the middle of the
     * path) while the relation shows its stereotypes; each takes the place of its stereotype
     * label when there is one.
     */
    protected void updateStereotypeLabelsAndBounds() {
        IBinaryRelationPresentation p = getRelation();
        List stereotypes = p == null ? null : getShownStereotypes();
        int count = stereotypes == null || !p.isShowStereotype() || !p.isVisibility() ? 0
            : stereotypes.size();
        while (stereotypeViews.size() > count) {
            removeFigure((ElementView) stereotypeViews.remove(stereotypeViews.size() - 1));
        }
        while (stereotypeViews.size() < count) {
            PresentationElement label = new LabeledElementView();
            label.setHolder(getHolder());
            label.setAlignment(1);
            label.setFlags(0x40);
            stereotypeViews.add(label);
            addFigure(label);
        }
        Font font = getFont();
        double y = nameLabel != null ? nameLabel.y : p == null ? 0 : p.getMiddlePnt().y;
        for (int i = 0; i < count; i++) {
            UStereotype stereotype = (UStereotype) stereotypes.get(i);
            PresentationElement label = (PresentationElement) stereotypeViews.get(i);
            String text = "<<" + stereotype.getNameString() + ">>";
            label.setText(text);
            label.setFullText(stereotype.getNameString());
            label.setFont(font);
            label.setEditable(false);
            ILabelPresentation place = i < p.getStereotypePresentations().size()
                ? p.getStereotypePresentation(i) : null;
            Rectangle2d r = place != null ? place.getRect() : null;
            if (r == null || r.getWidth() <= 0) {
                double width = UnitUtil.getStringWidth(font, text) + 4;
                double height = UnitUtil.getStringHeight(font, text);
                y -= height;
                r = new Rectangle2d(p.getMiddlePnt().x - width / 2, y, width, height);
            }
            label.setBounds(r);
            label.setVisible(true);
            label.setDrawable(true);
            label.setDepth(getDepth() - 2);
        }
    }

    /**
     * @return the font of the relation's texts
     */
    protected Font getFont() {
        IBinaryRelationPresentation p = getRelation();
        if (p != null && ContainmentUtil.getFont(p) != null) {
            return FontConverter.toSwingFont(ContainmentUtil.getFont(p));
        }
        return new Font("Dialog", Font.PLAIN, 11);
    }

    /**
     * @return the stereotypes the relation shows over its path: those its presentation shows
     */
    protected List getShownStereotypes() {
        return getRelation().getVisibleStereotypes();
    }

    /**
     * @return whether the relation draws the name of its model over the middle of its path: the
     *         base draws none
     */
    protected boolean drawsModelName() {
        return false;
    }

    /**
     * Shows the relation when its presentation is visible.
     */
    protected void applyVisibility() {
        IBinaryRelationPresentation p = getRelation();
        setVisible(p == null || p.isVisibility());
    }

    /**
     * Sets the decoration of an end (0: source, 1: target).
     */
    public void setEndStyle(int end, int style) {
        endStyles[end] = style;
    }

    public int getEndStyle(int end) {
        return endStyles[end];
    }

    public void setLineWidth(int width) {
        lineWidth = width <= 0 ? 1.0f : width;
    }

    public void setArrowSize(int size) {
        arrowSize = size;
    }

    public void setDashed(boolean dashed) {
        this.dashed = dashed;
    }

    /**
     * @return the points of the path (source first), or an empty array
     */
    protected Pnt2d[] getPathPoints() {
        IBinaryRelationPresentation p = getRelation();
        if (p == null) {
            return new Pnt2d[0];
        }
        Pnt2d[] points = p.getAllPoints();
        return points == null ? new Pnt2d[0] : points;
    }

    @Override
    public Rectangle2d getElementBounds() {
        return AbstractPathViewElement.pathBounds(getPathPoints());
    }

    /**
     * @return true when the point lies within a few units of the path
     */
    @Override
    public boolean contains(double x, double y) {
        return AbstractPathViewElement.pathContains(getPathPoints(), x, y);
    }

    /**
     * @return true when the path crosses the rectangle
     */
    @Override
    public boolean intersects(Rectangle2d rect) {
        return AbstractPathViewElement.pathIntersects(getPathPoints(), rect);
    }

    /**
     * @return true when the path crosses the rectangle (a hit test with a small rectangle
     *         around the pointer)
     */
    public boolean hitTest(Rectangle2d rect) {
        return intersects(rect);
    }

    /**
     * Draws the decoration of an end at the tip, pointing from the given neighbour point.
     */
    protected void drawEnd(Graphics2D g, int style, Point2D tip, Point2D from) {
        if (style == END_NONE) {
            return;
        }
        double angle = Math.atan2(tip.getY() - from.getY(), tip.getX() - from.getX());
        AffineTransform old = g.getTransform();
        g.translate(tip.getX(), tip.getY());
        g.rotate(angle);
        double s = arrowSize;
        GeneralPath path = new GeneralPath();
        switch (style) {
        case END_OPEN_ARROW:
            path.moveTo((float) -s, (float) (-s / 2));
            path.lineTo(0f, 0f);
            path.lineTo((float) -s, (float) (s / 2));
            g.draw(path);
            break;
        case END_HOLLOW_TRIANGLE:
        case END_HOLLOW_ARROW:
        case END_FILLED_TRIANGLE:
        case END_FILLED_ARROW:
            path.moveTo(0f, 0f);
            path.lineTo((float) -s, (float) (-s / 2));
            path.lineTo((float) -s, (float) (s / 2));
            path.closePath();
            g.setColor(style == END_FILLED_TRIANGLE || style == END_FILLED_ARROW
                       ? getLineColor() : Color.WHITE);
            g.fill(path);
            g.setColor(getLineColor());
            g.draw(path);
            break;
        case END_HOLLOW_DIAMOND:
        case END_FILLED_DIAMOND:
            path.moveTo(0f, 0f);
            path.lineTo((float) (-s / 2), (float) (-s / 3));
            path.lineTo((float) -s, 0f);
            path.lineTo((float) (-s / 2), (float) (s / 3));
            path.closePath();
            g.setColor(style == END_FILLED_DIAMOND ? getLineColor() : Color.WHITE);
            g.fill(path);
            g.setColor(getLineColor());
            g.draw(path);
            break;
        case END_CIRCLE_PLUS:
            double r = s / 2;
            Ellipse2D circle = new Ellipse2D.Double(-2 * r, -r, 2 * r, 2 * r);
            g.setColor(Color.WHITE);
            g.fill(circle);
            g.setColor(getLineColor());
            g.draw(circle);
            g.draw(new Line2D.Double(-2 * r, 0, 0, 0));
            g.draw(new Line2D.Double(-r, -r, -r, r));
            break;
        default:
            break;
        }
        g.setTransform(old);
    }

    /**
     * @return the colour of the line
     */
    protected Color getLineColor() {
        if (getRelation() != null) {
            return ContainmentUtil.getLineColor(getRelation()).getColor();
        }
        return Color.BLACK;
    }

    /**
     * @return the dash pattern of the line: that of its line type ("dash1" to "dash3", the
     *         patterns of DashedLineFigure's styles 1 to 3; "line" is solid), else the kind's
     *         (dashed or solid); null for a solid line
     */
    protected float[] getDashPattern() {
        String type = getRelation() == null ? null : ContainmentUtil.getLineType(getRelation());
        if ("line".equals(type)) {
            return null;
        } else if ("dash1".equals(type)) {
            return new float[] {5f, 5f};
        } else if ("dash2".equals(type)) {
            return new float[] {10f, 5f};
        } else if ("dash3".equals(type)) {
            return new float[] {60f, 30f};
        }
        return dashed ? new float[] {6f, 4f} : null;
    }

    /**
     * Draws what a kind of relation adds to its line (nothing by default).
     */
    protected void drawDecorations(Graphics2D g, Pnt2d[] points) {
    }

    /**
     * The line of the relation: the path through the points of the presentation with the end
     * decorations; it is thicker while selected.
     */
    protected class LineFigure extends BaseFigure implements ElementHandle {

        {
            // 1: found by the modes' element picks, 8: a relation path the relation mode edits;
            // selection adds no knob figures
            setFlags(0x1 | 0x8);
            setSelectionFlags(0);
        }

        /** One shape, so that the modes' picks hit the line. */
        @Override
        public int getShapeCount() {
            return 1;
        }

        @Override
        public void draw(DrawingContext context) {
            drawn = false;
            Pnt2d[] points = getPathPoints();
            if (!visible || !drawable || points.length < 2) {
                return;
            }
            Graphics2D g = context.getRenderer().getGraphics2D();
            Color oldColor = g.getColor();
            Stroke oldStroke = g.getStroke();
            boolean selected = (RelationViewElement.this.isSelected() || isSelected()) && !context.printing;
            float width = selected ? lineWidth + 1 : lineWidth;
            g.setColor(selected ? Color.BLUE : getLineColor());
            float[] dash = getDashPattern();
            g.setStroke(dash != null
                ? new BasicStroke(width, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f,
                                  dash, 0f)
                : new BasicStroke(width));
            GeneralPath path = new GeneralPath();
            path.moveTo((float) points[0].x, (float) points[0].y);
            if (isCurved()) {
                Pnt2d[] c = getCurvePoints();
                for (int i = 1; i + 2 < c.length; i += 3) {
                    path.curveTo((float) c[i].x, (float) c[i].y, (float) c[i + 1].x,
                            (float) c[i + 1].y, (float) c[i + 2].x, (float) c[i + 2].y);
                }
            } else {
                for (int i = 1; i < points.length; i++) {
                    path.lineTo((float) points[i].x, (float) points[i].y);
                }
            }
            g.draw(path);
            g.setStroke(new BasicStroke(width));
            int last = points.length - 1;
            drawEnd(g, endStyles[0], points[0], points[1]);
            drawEnd(g, endStyles[1], points[last], points[last - 1]);
            drawDecorations(g, points);
            g.setColor(oldColor);
            g.setStroke(oldStroke);
            for (int i = 0; i < children.size(); i++) {
                ElementView child = (ElementView) children.get(i);
                if (child.isVisible()) {
                    child.draw(context);
                }
            }
            drawn = true;
        }

        /**
         * @return the points the line is drawn through: the control points of a curve, else the
         *         points of the path
         */
        public Pnt2d[] getPoints() {
            return isCurved() ? getCurvePoints() : getPathPoints();
        }

        @Override
        public boolean contains(double x, double y) {
            return RelationViewElement.this.contains(x, y);
        }

        @Override
        public boolean intersects(Rectangle2d rect) {
            return RelationViewElement.this.intersects(rect);
        }
    }
}
