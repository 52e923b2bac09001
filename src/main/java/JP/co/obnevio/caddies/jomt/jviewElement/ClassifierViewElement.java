package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierPresentationUtil;
import JP.co.obnevio.caddies.jomt.jmodel.ContainmentUtil;
import JP.co.obnevio.caddies.jomt.jmodel.IArtifactPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IAssociationClassPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierInStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IComponentPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INodePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IUseCasePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

import unnamed.ArrowLine;
import unnamed.ElementHandle;
import unnamed.ElementView;
import unnamed.LabelAliasAccessor;
import unnamed.RectFigure;

/**
 * View element of a classifier: a box with the name compartment (stereotypes over the name) and
 * the compartments of the visible attributes and operations, one label per feature. The labels
 * are kept in step with the features of the model; the arrow keys move between them.
 */
public class ClassifierViewElement extends GenericViewElement implements SortTextNode {

    private static final double ROW_GAP = 2.0;

    /** The presentation this element draws. */
    protected IClassifierPresentation presentation;

    /** The label of the name (the name compartment). */
    protected PresentationElement nameCompartment;

    /** The labels of the shown attributes, in model order. */
    protected List attributeLabels = new ArrayList();

    /** The labels of the shown operations, in model order. */
    protected List operationLabels = new ArrayList();

    /** An extra figure shown beside the body (an icon of the notation), or null. */
    protected ElementView auxFigure;

    /** A figure that replaces the body in the icon notation, or null. */
    protected ElementView subFigure;

    /**
     * The body drawn as a figure, for elements that draw their body with figures (such as the
     * frame of an internal block diagram) instead of the body figure; null otherwise.
     */
    protected RectFigure bodyShape;

    /** The compartment lines drawn as figures (same elements), or null. */
    protected ArrowLine[] compartmentLines;

    /** Bottom of the name compartment after the last layout. */
    protected double nameBottom;

    /** Bottom of the attribute compartment after the last layout. */
    protected double attributesBottom;

    private int stereotypeAlignment = 1;

    private int stereotypeStyle = 0;

    private int stereotypeLineStyle = 0;

    private double overlayDepth;

    public ClassifierViewElement(IClassifierPresentation presentation) {
        super(presentation);
        this.presentation = presentation;
    }

    // ---------------------------------------------------------------- building

    /**
     * Rebuilds the figures: the labels follow the model, then they are laid out, coloured and
     * aligned, and the buttons, handles and listeners are brought up to date.
     */
    @Override
    public void refreshPresentation() {
        setModified(false);
        setDepth(presentation.getDepth());
        createFigures();
        prepareLayout();
        updateStereotypeLabelsAndBounds();
        layoutFigures();
        updateCompartments();
        applyVisibility();
        updateColors();
        applyBodyStyle(presentation);
        updateAlignments();
        updateDepths();
        updateActions();
        updateHandles();
        notifyUpdated();
    }

    /**
     * After every rebuild the texts of the children follow the model and the texts are put in
     * front of the body.
     */
    @Override
    protected void notifyUpdated() {
        refreshChildren();
        updateDrawOrder();
    }

    /**
     * Refreshes the editing texts of the name and the handles after a change of the model.
     */
    @Override
    protected void refreshChildren() {
        nameCompartment.setFullText(getEditName());
        super.refreshChildren();
    }

    /**
     * Hides every figure of a hidden presentation (prepareLayout showed them all before the
     * layout, which may hide some).
     */
    @Override
    protected void applyVisibility() {
        if (!presentation.getVisibility()) {
            super.applyVisibility();
        }
    }

    /**
     * Creates the body, the name compartment and the stereotype labels, and keeps one label per
     * shown feature.
     */
    @Override
    protected void createFigures() {
        createBodyFigure();
        if (nameCompartment == null) {
            nameCompartment = new LabeledElementView();
            nameCompartment.setHolder(getHolder());
            nameCompartment.setFlags(0x40 | 0x80);
            addFigure(nameCompartment);
            addHandle((ElementHandle) nameCompartment);
        }
        createStereotypeLabels();
        syncFeatureLabels(attributeLabels, getShownAttributes());
        syncFeatureLabels(operationLabels, getShownOperations());
        createCompartmentFigures();
    }

    /**
     * Creates the body of the element: the drawn body figure by default.
     */
    protected void createBodyFigure() {
        if (bodyFigure == null) {
            bodyFigure = new BodyFigure();
            bodyFigure.setHolder(getHolder());
            addFigure(bodyFigure);
            addHandle(bodyFigure);
        }
    }

    /**
     * Creates the figures of the compartments; the drawn body draws its compartment lines
     * itself, so there are none by default.
     */
    protected void createCompartmentFigures() {
    }

    /**
     * Brings the compartments up to date after the layout: they are shown.
     */
    protected void updateCompartments() {
        layoutCompartmentLines(true);
    }

    /**
     * Places the compartment lines (if the element has them as figures) under the name and the
     * attributes, or hides them together with the feature labels.
     */
    protected void layoutCompartmentLines(boolean compartmentVisible) {
        if (!compartmentVisible) {
            setListVisible(attributeLabels, false);
            setListVisible(operationLabels, false);
        }
        if (compartmentLines == null) {
            return;
        }
        Rectangle2d r = getBounds();
        double[] tops = {nameBottom, attributesBottom};
        for (int i = 0; i < compartmentLines.length; i++) {
            ArrowLine line = compartmentLines[i];
            boolean shown = compartmentVisible && i < tops.length && tops[i] > r.getY()
                && tops[i] < r.getY() + r.getHeight();
            if (shown) {
                line.setPoints(new Pnt2d[] {new Pnt2d(r.getX(), tops[i]),
                    new Pnt2d(r.getX() + r.getWidth(), tops[i])});
            }
            line.setVisible(shown);
        }
    }

    private void setListVisible(List labels, boolean visible) {
        for (int i = 0; i < labels.size(); i++) {
            ElementView label = (ElementView) labels.get(i);
            label.setVisible(visible);
            label.setDrawable(visible);
        }
    }

    /**
     * Applies the line and transparency styles of the presentation to the body when it is drawn
     * with a figure (the drawn body reads them itself).
     */
    protected void applyBodyStyle(IClassifierPresentation presentation) {
        if (bodyShape != null) {
            bodyShape.setLineStyle(ContainmentUtil.getLineWidth(presentation));
            bodyShape.setOpacity(ContainmentUtil.getAlpha(presentation));
        }
    }

    /**
     * Keeps one label per shown stereotype of the presentation.
     */
    protected void createStereotypeLabels() {
        List stereotypes = presentation.getVisibleStereotypes();
        int count = stereotypes == null ? 0 : stereotypes.size();
        while (stereotypeLabels.size() > count) {
            removeFigure((ElementView) stereotypeLabels.remove(stereotypeLabels.size() - 1));
        }
        while (stereotypeLabels.size() < count) {
            PresentationElement label = new LabeledElementView();
            label.setHolder(getHolder());
            label.setFlags(0x40);
            label.setEditable(false);
            stereotypeLabels.add(label);
            addFigure(label);
        }
    }

    /**
     * @return the attributes shown by the presentation
     */
    protected List getShownAttributes() {
        List result = new ArrayList();
        UModelElement model = getModelElement();
        if (!(model instanceof UClassifier) || !presentation.getAllAttributeVisibility()) {
            return result;
        }
        List features = ((UClassifier) model).getStructuralFeatures();
        for (int i = 0; i < features.size(); i++) {
            UFeature feature = (UFeature) features.get(i);
            if (feature instanceof UAttribute && presentation.isFeatureVisible(feature)) {
                result.add(feature);
            }
        }
        return result;
    }

    /**
     * @return the operations shown by the presentation
     */
    protected List getShownOperations() {
        List result = new ArrayList();
        UModelElement model = getModelElement();
        if (!(model instanceof UClassifier) || !presentation.getAllOperationVisibility()) {
            return result;
        }
        List features = ((UClassifier) model).getBehavioralFeatures();
        for (int i = 0; i < features.size(); i++) {
            UFeature feature = (UFeature) features.get(i);
            if (feature instanceof UOperation && presentation.isFeatureVisible(feature)) {
                result.add(feature);
            }
        }
        return result;
    }

    /**
     * Keeps one label per feature, each held by a holder of its feature, in feature order.
     */
    protected void syncFeatureLabels(List labels, List features) {
        while (labels.size() > features.size()) {
            removeFigure((ElementView) labels.remove(labels.size() - 1));
        }
        while (labels.size() < features.size()) {
            PresentationElement label = new LabeledElementView();
            label.setFlags(0x40);
            labels.add(label);
            addFigure(label);
        }
        for (int i = 0; i < features.size(); i++) {
            PresentationElement label = (PresentationElement) labels.get(i);
            PresentationHolder holder = (PresentationHolder) label.getHolder();
            if (holder == null || holder.getElement() != features.get(i)) {
                label.setHolder(new PresentationHolder((UFeature) features.get(i), presentation));
            }
        }
    }

    /**
     * Hook run before the layout: makes every figure visible again (a hidden presentation
     * hides them after the layout).
     */
    protected void prepareLayout() {
        for (int i = 0; i < figures.size(); i++) {
            ElementView figure = (ElementView) figures.get(i);
            figure.setVisible(true);
            figure.setDrawable(true);
        }
    }

    // ---------------------------------------------------------------- layout

    /**
     * Lays out the name compartment under the stereotypes, then the attribute and operation
     * rows, each compartment starting at the bottom of the one above it.
     */
    @Override
    protected void layoutFigures() {
        Rectangle2d r = getBounds();
        Font font = presentation.getFont();
        double rowHeight = getRowHeight(font);
        double nameHeight = Math.max(presentation.getLabelHeight(), rowHeight);
        double nameTop = getStereotypeTop() + presentation.getStereotypesHeight();
        nameCompartment.setFont(font);
        nameCompartment.setText(showsId() ? LabelAliasAccessor.getNameOrId(getModelElement(),
                presentation.getLabel(), "view.diagram") : presentation.getLabel());
        nameCompartment.setFullText(getEditName());
        nameCompartment.setBounds(r.getX(), nameTop, r.getWidth(), nameHeight);
        nameBottom = Math.min(nameTop + nameHeight + ROW_GAP, r.getY() + r.getHeight());
        double y = nameBottom + ROW_GAP;
        List attributes = getShownAttributes();
        for (int i = 0; i < attributeLabels.size(); i++) {
            PresentationElement label = (PresentationElement) attributeLabels.get(i);
            UAttribute attribute = (UAttribute) attributes.get(i);
            String text = ClassifierPresentationUtil.getFullSignatureAttrString(
                    ClassifierPresentationUtil.getPropertyInfo(attribute), true);
            label.setFont(font);
            label.setText(text);
            label.setFullText(text);
            label.setAlignment(0);
            label.setTextColor(ContainmentUtil.getFontColor(presentation, attribute));
            label.setBounds(r.getX() + 2, y, r.getWidth() - 4, rowHeight);
            y += rowHeight;
        }
        attributesBottom = attributeLabels.isEmpty() && !presentation.getAllAttributeVisibility()
            ? nameBottom : y + ROW_GAP;
        y = attributesBottom + ROW_GAP;
        List operations = getShownOperations();
        for (int i = 0; i < operationLabels.size(); i++) {
            PresentationElement label = (PresentationElement) operationLabels.get(i);
            UOperation operation = (UOperation) operations.get(i);
            String text = ClassifierPresentationUtil.getFullSignatureMethodStr(
                    ClassifierPresentationUtil.getOperationInfo(operation), true);
            label.setFont(font);
            label.setText(text);
            label.setFullText(text);
            label.setAlignment(0);
            label.setTextColor(ContainmentUtil.getFontColor(presentation, operation));
            label.setBounds(r.getX() + 2, y, r.getWidth() - 4, rowHeight);
            y += rowHeight;
        }
        updateDepths();
    }

    /**
     * @return whether the name shows the ID as View > Diagram Shows asks: use cases and plain
     *         classes do (the shapes ShowNameInDiagram updates)
     */
    protected boolean showsId() {
        return getModelElement() != null && (presentation instanceof IUseCasePresentation
                || !(presentation instanceof IArtifactPresentation
                        || presentation instanceof IAssociationClassPresentation
                        || presentation instanceof IClassifierInStatePresentation
                        || presentation instanceof IComponentPresentation
                        || presentation instanceof INodePresentation));
    }

    /**
     * @return the height of one row of text in the font
     */
    protected double getRowHeight(Font font) {
        Font f = font != null ? font : new Font("Dialog", Font.PLAIN, 11);
        FontRenderContext frc = new FontRenderContext(null, true, true);
        return f.getLineMetrics("Mg", frc).getHeight() + ROW_GAP;
    }

    /**
     * @return the top of the first stereotype label
     */
    protected double getStereotypeTop() {
        return presentation.getLocation().y + 4;
    }

    /**
     * Lays out the stereotype labels (and the name compartment's top follows them).
     */
    protected void updateStereotypeLabelsAndBounds() {
        updateStereotypeLabels(getModelElement());
    }

    /**
     * Shows each shown stereotype of the target in guillemets, one label height below the
     * previous one.
     */
    protected void updateStereotypeLabels(UModelElement target) {
        List stereotypes = presentation.getVisibleStereotypes();
        if (target == null || stereotypes == null) {
            setStereotypeLabelsVisible(false);
            return;
        }
        double height = presentation.getLabelHeight();
        for (int i = 0; i < stereotypeLabels.size() && i < stereotypes.size(); i++) {
            UStereotype stereotype = (UStereotype) stereotypes.get(i);
            PresentationElement label = (PresentationElement) stereotypeLabels.get(i);
            label.setVisible(true);
            label.setDrawable(true);
            label.setText("<<" + stereotype.getNameString() + ">>");
            label.setFullText(stereotype.getNameString());
            label.setFont(presentation.getFont());
            label.setBounds(getStereotypeX(stereotype), getStereotypeTop() + i * height,
                    getStereotypeWidth(stereotype), height);
        }
    }

    /**
     * @return the left of the label of the stereotype: the left of the body
     */
    protected double getStereotypeX(UStereotype stereotype) {
        return presentation.getLocation().x;
    }

    /**
     * @return the width of the label of the stereotype: the width of the body
     */
    protected double getStereotypeWidth(UStereotype stereotype) {
        return presentation.getWidth();
    }

    /**
     * @return the presentation that shows the stereotypes of this element (its own)
     */
    protected IClassifierPresentation getStereotypePresentation() {
        return presentation;
    }

    public void setStereotypeAlignment(int alignment) {
        stereotypeAlignment = alignment;
        for (int i = 0; i < stereotypeLabels.size(); i++) {
            ((PresentationElement) stereotypeLabels.get(i)).setAlignment(alignment);
        }
    }

    /**
     * Sets the colour mode and the line style of the stereotype labels.
     */
    public void setStereotypeStyles(int style, int lineStyle) {
        stereotypeStyle = style;
        stereotypeLineStyle = lineStyle;
        for (int i = 0; i < stereotypeLabels.size(); i++) {
            PresentationElement label = (PresentationElement) stereotypeLabels.get(i);
            label.setStyle(style);
            label.setLineStyle(lineStyle);
        }
    }

    /**
     * Puts the overlay (the aux and sub figures) at the given depth.
     */
    public void setOverlayDepth(int depth) {
        overlayDepth = depth;
        if (auxFigure != null) {
            auxFigure.setDepth(depth);
        }
        if (subFigure != null) {
            subFigure.setDepth(depth);
        }
    }

    /**
     * Puts the body behind the labels and the handles and overlay in front.
     */
    public void updateDepths() {
        int depth = getDepth();
        if (bodyFigure != null) {
            bodyFigure.setDepth(depth - 1);
        }
        if (bodyShape != null) {
            bodyShape.setDepth(depth - 1);
        }
        nameCompartment.setDepth(depth - 2);
        setStereotypeLabelsDepth(depth - 2);
        setListDepth(attributeLabels, depth - 2);
        setListDepth(operationLabels, depth - 2);
        setHandlesDepth(depth);
        setOverlayDepth(depth);
    }

    private void setListDepth(List list, int depth) {
        for (int i = 0; i < list.size(); i++) {
            ((ElementView) list.get(i)).setDepth(depth);
        }
    }

    /**
     * Colours the texts: the name in the font colour of the presentation, the features in the
     * font colour of their model element (set in layoutFigures).
     */
    public void updateColors() {
        nameCompartment.setStyle(2);
        nameCompartment.setTextColor(ContainmentUtil.getFontColor(presentation));
        nameCompartment.setLineStyle(2);
        setStereotypeStyles(stereotypeStyle == 0 ? 2 : stereotypeStyle,
                stereotypeLineStyle == 0 ? 2 : stereotypeLineStyle);
        colorLabels(attributeLabels);
        colorLabels(operationLabels);
    }

    private void colorLabels(List labels) {
        for (int i = 0; i < labels.size(); i++) {
            PresentationElement label = (PresentationElement) labels.get(i);
            label.setStyle(2);
            label.setLineStyle(2);
        }
    }

    /**
     * Centres the name and the stereotypes; the features are left aligned.
     */
    public void updateAlignments() {
        nameCompartment.setAlignment(1);
        setStereotypeAlignment(stereotypeAlignment);
    }

    /**
     * @return whether the name of a drop-down action button belongs to this element (a plain
     *         classifier has no drop-down buttons)
     */
    @Override
    protected boolean isMatchingAction(String action) {
        return false;
    }

    /**
     * Sets the drawing order of the texts among the figures of their depth: in front.
     */
    public void updateDrawOrder() {
        if (nameCompartment != null) {
            nameCompartment.setDrawOrder(1);
        }
        setStereotypeLabelsDrawOrder(1);
        for (int i = 0; i < attributeLabels.size(); i++) {
            ((PresentationElement) attributeLabels.get(i)).setDrawOrder(1);
        }
        for (int i = 0; i < operationLabels.size(); i++) {
            ((PresentationElement) operationLabels.get(i)).setDrawOrder(1);
        }
    }

    /**
     * Selects the body (the sub figure in the icon notation) or clears the selection.
     */
    public void setViewSelected(boolean selected) {
        if (subFigure != null) {
            subFigure.setSelected(selected);
        } else if (bodyFigure != null) {
            bodyFigure.setSelected(selected);
        }
        setSelected(selected);
        refreshPresentation();
    }

    // ---------------------------------------------------------------- clearing

    /**
     * Removes the handles, the buttons and all labels.
     */
    protected void clearFigures() {
        clearHandles();
        clearActions();
        clearLabels(stereotypeLabels);
        clearLabel(nameCompartment);
        nameCompartment = null;
        clearLabels(attributeLabels);
        clearLabels(operationLabels);
    }

    /**
     * Removes the labels of the list from the element and empties the list.
     */
    protected void clearLabels(List labels) {
        if (labels == null) {
            return;
        }
        for (int i = 0; i < labels.size(); i++) {
            removeFigure((ElementView) labels.get(i));
        }
        labels.clear();
    }

    protected void clearLabel(PresentationElement label) {
        if (label != null) {
            removeFigure(label);
        }
    }

    @Override
    public void dispose() {
        clearFigures();
        super.dispose();
        bodyFigure = null;
    }

    // ---------------------------------------------------------------- drawing

    /**
     * Draws the compartment lines under the name and the attributes.
     */
    @Override
    protected void drawDecorations(Graphics2D g, Rectangle2D bounds) {
        double right = bounds.getX() + bounds.getWidth();
        double bottom = bounds.getY() + bounds.getHeight();
        if ((presentation.getAllAttributeVisibility() || presentation.getAllOperationVisibility())
                && nameBottom < bottom) {
            g.draw(new Line2D.Double(bounds.getX(), nameBottom, right, nameBottom));
        }
        if (presentation.getAllOperationVisibility() && attributesBottom > nameBottom
                && attributesBottom < bottom) {
            g.draw(new Line2D.Double(bounds.getX(), attributesBottom, right, attributesBottom));
        }
    }

    // ---------------------------------------------------------------- keys

    private List getSortedLabels() {
        List labels = new ArrayList(attributeLabels);
        labels.addAll(operationLabels);
        return labels;
    }

    @Override
    public PresentationElement findPrevious(PresentationElement label) {
        List labels = getSortedLabels();
        int index = labels.indexOf(label);
        return index > 0 ? (PresentationElement) labels.get(index - 1) : null;
    }

    @Override
    public PresentationElement findNext(PresentationElement label) {
        List labels = getSortedLabels();
        int index = labels.indexOf(label);
        return index >= 0 && index < labels.size() - 1
            ? (PresentationElement) labels.get(index + 1) : null;
    }

    /**
     * @return the centre of the body
     */
    public Pnt2d getCenter() {
        Rectangle2d r = getBounds();
        return new Pnt2d(r.getCenterX(), r.getCenterY());
    }
}
