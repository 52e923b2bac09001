/*
 * Draws a constraint property as a filled rounded box under an open rectangular frame with the
 * same bounds. Stereotype rows, a name label and one text label per constraint are stacked below
 * the name. updateLayout drives everything: update calls it while the presentation is valid, and
 * setSelected calls it after marking the frame. It runs createChildren, which builds the box,
 * frame and name once and syncs constraintViews against the presentation's constraint list, then
 * sets layers, bounds, texts and visibility. constraintViews is kept in model order, so view i
 * shows constraint i and holds a holder for it.
 */
package com.fenralia.astah.extension.sysml.viewElement;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jmodel.ContainmentUtil;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.jomt.jviewElement.NodeViewElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConstraint;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import com.fenralia.astah.extension.sysml.model.BlockPresentationUtil;
import com.fenralia.astah.extension.sysml.model.IConstraintPropertyPresentation;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import unnamed.ElementView;
import unnamed.ElementHandle;
import unnamed.RectFigure;
import unnamed.RoundRectFigure;
import unnamed.ColorValue;

public class ConstraintPropertyView extends NodeViewElement {
    private RoundRectFigure boxFigure;
    private RectFigure frameFigure;
    private List constraintViews;

    public ConstraintPropertyView(IConstraintPropertyPresentation constraintProperty) {
        super(constraintProperty);
    }

    @Override
    public void setSelected(boolean aBoolean) {
        // Selection is stored on the frame figure. The whole layout, including the constraint view
        // sync, is then rebuilt.
        frameFigure.setSelected(aBoolean);
        updateLayout();
    }

    @Override
    protected void createChildren() {
        // The box is created first because createFrameFigure and createNameFigure both link to
        // boxFigure.
        createBoxFigure();
        createFrameFigure();
        createStereotypeLabels();
        createNameFigure();

        // This runs on every layout, not just the first, so views are added or removed whenever
        // the model's constraint count changes.
        updateConstraintViews();

        createCommonParts();
        applyStyles();
    }

    private void createBoxFigure() {
        // Created once as a closed rounded shape; applyStyles gives it its fill.
        if (boxFigure == null) {
            final int flag = 0 | 4 | 1;
            boxFigure = new RoundRectFigure();
            boxFigure.setFlags(flag);
            boxFigure.setClosed(true);
            boxFigure.setHolder(getHolder());
            boxFigure.setLineStyle(2);
            boxFigure.setVisible(true);
            boxFigure.setEnabled(true);
            boxFigure.setEnabled(true);
            addFigure(boxFigure);
        }
    }

    private void createFrameFigure() {
        // Created once as an open rectangle. updateFrameBounds and updateBoxBounds give it exactly
        // the box's bounds.
        if (frameFigure == null) {
            final int flag = 0 | 4 | 1;
            frameFigure = new RectFigure();
            frameFigure.setFlags(flag);
            frameFigure.setClosed(false);
            frameFigure.setHolder(getHolder());
            frameFigure.setVisible(true);
            frameFigure.setEnabled(true);
            frameFigure.setEnabled(true);
            frameFigure.setBorderOffset(0f);
            frameFigure.link((ElementHandle) frameFigure);
            frameFigure.link((ElementHandle) this);
            frameFigure.link((ElementHandle) boxFigure);
            addFigure(frameFigure);
        }
    }

    private void createNameFigure() {
        // The name text is set here only on first creation. updateLabel refreshes the text and
        // full text on every layout.
        if (nameView == null) {
            IConstraintPropertyPresentation block = (IConstraintPropertyPresentation) presentation;
            nameView = AppContext.ExternalTools.createTextElement();
            nameView.setText(block.getLabel());
            nameView.setFullText(block.getSelectedString());
            nameView.setAlignment(1);
            nameView.setHolder(getHolder());
            nameView.setVisible(true);
            nameView.setEnabled(true);
            nameView.setBorderOffset(0f);
            nameView.setFlags(0 | 0x40 | 0x80);
            boxFigure.link((ElementHandle) nameView);
            addFigure(nameView);
        }
    }

    private void updateConstraintViews() {
        // The list starts empty on the first call, so every constraint then gets a new view. The
        // sync always runs with isSelected and isNew both true, which makes wrapped multi-line
        // text elements.
        if (constraintViews == null) constraintViews = new ArrayList(0);
        List constraintsInfo = ((IConstraintPropertyPresentation) presentation).getConstraintsInfo();
        syncConstraintViews(constraintViews, constraintsInfo, true, true);
        // Holders are rebound on every call, because moves, inserts and removals in the sync can
        // change which view sits at which index.
        bindConstraintElements(constraintViews, constraintsInfo);
    }

    protected void syncConstraintViews(List constraintViews, List constraintsInfo, boolean isSelected, boolean isNew) {
        // Sizes are taken before the selected view is moved. The move removes and re-adds one
        // entry, so the length stays the same and the counts stay valid for the branches below.
        int modelSize = constraintsInfo.size();
        int viewSize = constraintViews.size();

        // move the selected view to the position of its model element
        int selectedIndex = findSelectedIndex(constraintViews);
        // Example: views bound to [A, B, C] with B selected, and model order [B, A, C], give
        // selectedIndex 1 and selectedInModelIndex 0. B is removed and reinserted at 0, giving [B,
        // A, C]. A selected view whose element is no longer in the model (index -1) stays where it
        // is.
        if (selectedIndex > -1) {
            JP.co.obnevio.caddies.jomt.jviewElement.PresentationElement selectedPe = (JP.co.obnevio.caddies.jomt.jviewElement.PresentationElement) constraintViews.get(selectedIndex);
            PresentationHolder pHolder = (PresentationHolder) selectedPe.getHolder();
            UElement umodel = pHolder.getElement();
            int selectedInModelIndex = constraintsInfo.indexOf(umodel);
            if ((selectedIndex != selectedInModelIndex) && selectedInModelIndex > -1) {
                constraintViews.remove(selectedIndex);
                // After the removal the list may be shorter than the target index. In that case
                // the view is appended at the end instead.
                if (constraintViews.size() < selectedInModelIndex) {
                    constraintViews.add(selectedPe);
                } else {
                    constraintViews.add(selectedInModelIndex, selectedPe);
                }
            }
        }

        // Surplus views are removed from the end, so views bound to later model entries are the
        // ones dropped; each is first detached through removeFigure before leaving the list.
        if (modelSize < viewSize) {
            for (int i = 0; i < viewSize - modelSize; i++) {
                removeFigure((ElementView) constraintViews.get(viewSize - 1 - i));
                constraintViews.remove(viewSize - 1 - i);
            }
        } else if (modelSize > viewSize) {
            // New views go in at the first model element with no view yet; with -1 they are still
            // registered through addFigure but not added to the list.
            int insertIndex = findInsertIndex(constraintViews, constraintsInfo);

            int flags = 0 | 0x40;
            for (int i = 0; i < modelSize - viewSize; i++) {
                JP.co.obnevio.caddies.jomt.jviewElement.PresentationElement pe;
                // isNew chooses the kind of view: a left-aligned, multi-line, wrapped text element
                // when true, or a plain label element otherwise.
                if (isNew == true) {
                    pe = AppContext.ExternalTools.createTextElement();
                    pe.setAlignment(0);
                    pe.setMultiline(true);
                    pe.setWrapped(true);
                } else {
                    pe = AppContext.ExternalTools.createLabelElement();
                }
                // Because insertIndex is computed once, each new view goes in at the same position
                // and pushes the earlier ones right. Example: views [c1] with model [c1, c2, c3]
                // give index 1. The second new view lands at 1 and moves the first to 2, and
                // bindConstraintElements then rebinds by position.
                if (insertIndex >= 0) {
                    constraintViews.add(insertIndex, pe);
                }
                addFigure(pe);
                pe.setBorderOffset(0f);
                pe.setDrawOrder(1);
                pe.setStyle(2);
                pe.setLineWidth(2);
                pe.setFlags(flags);
                // On each pass, the view at selectedIndex and the one after it are deselected. The
                // second one after it is also deselected when at least three entries remain from
                // selectedIndex. The indexes are read from the list as it stands after the insert.
                if (selectedIndex >= 0) {
                    ((ElementView) constraintViews.get(selectedIndex)).setSelected(false);
                    ((ElementView) constraintViews.get(selectedIndex + 1)).setSelected(false);
                    if (constraintViews.size() - selectedIndex >= 3) {
                        ((ElementView) constraintViews.get(selectedIndex + 2)).setSelected(false);
                    }
                }
                // The two checks run in order, so the second wins. With isSelected true and some
                // figure selected, but neither box, name nor any constraint view selected, the new
                // view is first marked selected and editing, then cleared again.
                if ((isSelected) && (getSelectedFigures().size() > 0 || selectedIndex > -1)) {
                    pe.setSelected(true);
                    pe.setEditing(true);
                }
                if (!isSelected || (!boxFigure.isSelected() && !nameView.isSelected() && selectedIndex < 0)) {
                    pe.setSelected(false);
                    pe.setEditing(false);
                }
            }
        } else if (selectedIndex >= 0) {
            ((ElementView) constraintViews.get(selectedIndex)).setSelected(false);
        }
    }

    /**
     * Returns the first view whose isSelected() is true, or -1 for an empty list or when none is.
     */
    private int findSelectedIndex(List elementViews) {
        for (int i = 0; i < elementViews.size(); i++) {
            ElementView view = (ElementView) elementViews.get(i);
            if (view.isSelected()) return i;
        }
        return -1;
    }

    // index of the first model element that has no view yet
    private int findInsertIndex(List elementViews, List modelElements) {
        // Collects the model elements that already have a view, then returns the model index of
        // the first one without a view. Views bound to c1 and c3 with model [c1, c2, c3] give 1;
        // the result is -1 when all have views. Each view must carry a PresentationHolder, because
        // its element is read through one.
        List contains = new ArrayList(0);
        for (Object elementView : elementViews) {
            ElementView view = (ElementView) elementView;
            PresentationHolder pHolder = (PresentationHolder) view.getHolder();
            UElement uml = pHolder.getElement();
            if (modelElements.contains(uml)) {
                contains.add(uml);
            }
        }

        for (Object modelElement : modelElements) {
            UModelElement uml = (UModelElement) modelElement;
            if (contains.contains(uml) == false) {
                return modelElements.indexOf(uml);
            }
        }
        return -1;
    }

    protected void bindConstraintElements(List elementViews, List modelElements) {
        // Pairs views and constraints by index, so it needs no more views than model entries. Each
        // view gets a new holder joining its constraint to this presentation.
        for (int i = 0; i < elementViews.size(); i++) {
            JP.co.obnevio.caddies.jomt.jviewElement.PresentationElement pe = (JP.co.obnevio.caddies.jomt.jviewElement.PresentationElement) elementViews.get(i);
            UModelElement umlElm = (UModelElement) modelElements.get(i);
            PresentationHolder holder = new PresentationHolder(umlElm, presentation);
            pe.setHolder(holder);
        }
    }

    @Override
    public void update(Observable observable, Object object) {
        // Updates are ignored while the presentation is not valid.
        if (presentation.isValid()) {
            updateLayout();
        }
    }

    /**
     * Order matters: figures are created and the view list synced in createChildren() before bounds and labels,
     * because updateConstraintLabels indexes constraintViews by model position.
     */
    @Override
    public void updateLayout() {
        setDepth(presentation.getDepth());

        createChildren();
        updateDrawOrder();
        layoutChildren();

        updateBoxBounds();
        updateFrameBounds();
        updateStereotypeLabelsAndBounds();
        updateLabel();
        updateConstraintLabels();
        layoutAttachments();
        layoutHandles();
        updateVisibility();
    }

    @Override
    protected void updateStereotypeLabelsAndBounds() {
        // Hidden stereotypes are not switched off here; this method only switches them on.
        if (presentation.getStereotypeVisibility()) {
            setStereotypeLabelsVisible(true);
        }
        super.updateStereotypeLabelsAndBounds();
    }


    /**
     * The stereotype rows start 10 below the top, as updateLabel (the name under them) and the
     * default height count them; a node's rows start 4 lower, under its edge, onto the name.
     */
    @Override
    protected void layoutAttachments() {
        super.layoutAttachments();
        for (int i = 0; i < attachments.size(); i++) {
            JP.co.obnevio.caddies.jomt.jviewElement.PresentationElement label = (JP.co.obnevio.caddies.jomt.jviewElement.PresentationElement) attachments.get(i);
            // Each row sits one label height below the previous one. With a label height of 15,
            // the third row (i = 2) starts at y + 40. The x, width and height set by the
            // superclass are kept.
            label.setBounds(label.x, presentation.getLocation().y + 10.0 + i * label.height, label.width, label.height);
        }
    }

    @Override
    public void applyStyles() {
        boxFigure.setFillStyle(2);
        // The box carries the fill and a fixed line color; the frame only gets a line width.
        boxFigure.setFillColor(ContainmentUtil.getFillColor((UPresentation) presentation));
        boxFigure.setLineColor(7);

        frameFigure.setLineWidth(2);
        nameView.setStyle(2);
        nameView.setLineWidth(2);
        ColorValue cv = ContainmentUtil.getFontColor(presentation);
        // The text color is applied only when the presentation has a font color. Otherwise the
        // name keeps its current color.
        if (cv != null) nameView.setTextColor(cv);
    }

    private void updateFrameBounds() {
        Pnt2d location = presentation.getLocation();
        double width = presentation.getWidth();
        double height = presentation.getHeight();
        frameFigure.setBounds(location.x, location.y, width, height);
    }

    private void updateBoxBounds() {
        Pnt2d location = presentation.getLocation();
        double width = presentation.getWidth();
        double height = presentation.getHeight();
        boxFigure.setBounds(location.x, location.y, width, height);
    }

    protected void updateLabel() {
        // Text and full text are refreshed on every layout, so label changes on the presentation
        // show without recreating the name view.
        nameView.setText(presentation.getLabel());
        nameView.setFullText(((IConstraintPropertyPresentation) presentation).getSelectedString());

        Pnt2d location = presentation.getLocation();

        nameView.setFont(presentation.getFont());

        double textWidth;
        // A single line defaults to a height of 15. Multi-line labels use the measured height and
        // left alignment.
        double textHeight = 15;
        double labelX;
        double labelY;

        // The label is 20 narrower than the node, with a 10 margin on each side. With constraint
        // parameters it is 28 narrower again and x moves 14 right. So with a width of 120 and
        // parameters, the label is 72 wide and starts at x + 24.
        textWidth = presentation.getWidth() - 20;
        labelX = 0;
        labelY = 0;
        IConstraintPropertyPresentation prop = (IConstraintPropertyPresentation) presentation;
        if (prop.hasConstraintParameters()) {
            textWidth = textWidth - 28;
        }
        if (prop.getLineCount(presentation.getLabel()) > 1) {
            nameView.setAlignment(0);
            textHeight = prop.getMultiLineStringHeight(prop.getLabel());
        } else {
            nameView.setAlignment(1);
        }

        // Auto-resize turns wrapping off; a fixed-size node wraps the name to its width.
        if (prop.getAutoResize()) {
            nameView.setWrapped(false);
        } else {
            nameView.setWrapped(true);
        }

        labelX = location.x + 10;
        if (prop.hasConstraintParameters()) {
            labelX = labelX + 14;
        }
        // Without stereotypes, the name and the constraint block are centred vertically together.
        // For example, y = 100, height 80, text height 15 and constraints height 30 give 100 + 40
        // - 22.5 = 117.5. With stereotypes, the name sits 10 below them, so a stereotypes height
        // of 20 gives y + 30.
        if (prop.getStereotypesHeight() == 0.0D) {
            labelY = (location.y + presentation.getHeight() / 2.0) - (textHeight + prop.getConstraintsHeight()) / 2;
        } else {
            labelY = (location.y + prop.getStereotypesHeight() + 10.0);
        }

        nameView.setBounds(labelX, labelY, textWidth, textHeight);
    }

    protected void updateConstraintLabels() {
        // Constraints start at the name's left edge and bottom. There is a 2-unit gap before the
        // first one, and each label stacks down by its own measured height.
        double constraint_x = nameView.x;
        double constraint_y = (nameView.y + nameView.height);
        if (ContainmentUtil.isConstraintsVisible(presentation)) {
            IConstraintPropertyPresentation prop = (IConstraintPropertyPresentation) presentation;
            List constraints = prop.getConstraintsInfo();
            for (int i = 0; i < constraints.size(); i++) {
                if (i == 0) {
                    constraint_y = constraint_y + 2;
                }
                // Assumes constraintViews has at least as many entries as the model list, which
                // the sync in createChildren() provides.
                JP.co.obnevio.caddies.jomt.jviewElement.PresentationElement constraintLabels = (JP.co.obnevio.caddies.jomt.jviewElement.PresentationElement) constraintViews.get(i);
                String st_lavel = BlockPresentationUtil.getConstraintInfo((UConstraint) constraints.get(i));
                String lavel = BlockPresentationUtil.getConstraintDisplayString((UConstraint) constraints.get(i));
                constraintLabels.setText(lavel);
                constraintLabels.setFullText(st_lavel);
                constraintLabels.setFont(presentation.getFont());
                constraintLabels.setAlignment(1);
                constraintLabels.setVisible(true);
                constraintLabels.setEnabled(true);
                constraintLabels.setActive(true);

                // Uses the same width rule as the name label, so the constraints line up under it.
                double textWidth = presentation.getWidth() - 20;
                if (prop.hasConstraintParameters()) {
                    textWidth = textWidth - 28;
                }
                double textHeight = prop.getMultiLineStringHeight(lavel);

                constraintLabels.setBounds(constraint_x, constraint_y, textWidth, textHeight);
                constraint_y = constraint_y + textHeight;
            }
        } else {
            // When constraints are hidden, every view is hidden, disabled and deselected, so none
            // of them stays selectable.
            hideConstraintViews(constraintViews);
        }
    }

    protected void hideConstraintViews(List views) {
        for (int i = 0; i < views.size(); i++) {
            ElementView vw = (ElementView) views.get(i);
            vw.setVisible(false);
            vw.setEnabled(false);
            vw.setEnabled(false);
            vw.setSelected(false);
        }
    }

    @Override
    public void updateDrawOrder() {
        // updateLayout calls layoutChildren right after this, which replaces these box and frame
        // layers with depth-based ones. The draw order of 1 is kept.
        boxFigure.setLayer(2);
        frameFigure.setLayer(1);
        nameView.setDrawOrder(1);

        for (int i = 0; i < constraintViews.size(); i++) {
            JP.co.obnevio.caddies.jomt.jviewElement.PresentationElement pe = (JP.co.obnevio.caddies.jomt.jviewElement.PresentationElement) constraintViews.get(i);
            pe.setDrawOrder(1);
        }
    }

    public void layoutChildren() {
        int depth = getLayer();
        // Layers are relative to the view's own layer: the box at depth - 1, the frame at depth -
        // 2, and the name and constraint labels at depth - 3.
        boxFigure.setLayer(depth - 1);
        nameView.setLayer(depth - 3);
        setConstraintDepth(depth - 3);
        frameFigure.setLayer(depth - 2);

        assignAttachmentLayers(depth);
        assignPendingLayer(depth);
    }

    protected void setConstraintDepth(int depth) {
        for (int i = 0; i < constraintViews.size(); i++) {
            JP.co.obnevio.caddies.jomt.jviewElement.PresentationElement pe = (JP.co.obnevio.caddies.jomt.jviewElement.PresentationElement) constraintViews.get(i);
            pe.setLayer(depth);
        }
    }

    public void updateVisibility() {
        // Constraint views are not touched here; updateConstraintLabels sets their visibility.
        boolean visible = presentation.getVisibility();
        frameFigure.setVisible(visible);
        boxFigure.setVisible(visible);
        nameView.setVisible(visible);
    }
}
