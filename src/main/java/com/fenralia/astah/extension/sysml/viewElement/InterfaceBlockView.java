/*
 * Draws an interface block as a filled box with stereotype rows, a name and four stacked
 * compartments for constraints, operations, flows and references, each topped by a separator line.
 * createFigures creates any missing item and icon lists, then builds the box, name, stereotypes,
 * four separators and compartments. It then fills their items and applies colors, draw order and
 * depths, in that order. layoutCompartments stacks the compartments top to bottom, each starting
 * where the previous one ends, and ties compartment i to separator i; the action buttons use the
 * same separators. Layout first shows everything, then hides it all again when the presentation is
 * not visible.
 */
package com.fenralia.astah.extension.sysml.viewElement;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jmodel.ContainmentUtil;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.jomt.view.Icons;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;

import com.fenralia.astah.extension.sysml.model.IBlockPresentation;
import com.fenralia.astah.extension.sysml.model.IInterfaceBlockPresentation;

import java.util.ArrayList;

import javax.swing.ImageIcon;

import unnamed.ModeAction;
import unnamed.ElementView;
import unnamed.ColorValue;
import unnamed.IconAdapter;

public class InterfaceBlockView extends BlockViewElement {

    public InterfaceBlockView(IInterfaceBlockPresentation block) {
        super(block);
    }

    @Override
    public void setViewSelected(boolean aBoolean) {
        // Selection is stored on the box figure, and then the presentation is refreshed.
        blockFigure.setSelected(aBoolean);
        refreshPresentation();
    }

    @Override
    protected void createFigures() {
        // Lists are created lazily so createFigures() can run again on later refreshes without losing existing
        // labels.
        if (constraintLabels == null) constraintLabels = new ArrayList(0);
        if (operationLabels == null) operationLabels = new ArrayList(0);
        if (flowLabels == null) flowLabels = new ArrayList(0);
        if (partLabels == null) partLabels = new ArrayList(0);
        if (referenceLabels == null) referenceLabels = new ArrayList(0);
        if (valueLabels == null) valueLabels = new ArrayList(0);
        // operationsChanged is captured before any figure below is rebuilt.
        this.operationsChanged = isOperationsChanged();

        if (constraintIconFrames == null) {
            constraintIconFrames = new ArrayList();
        }

        if (constraintIcons == null) {
            constraintIcons = new ArrayList();
        }

        if (operationIconFrames == null) {
            operationIconFrames = new ArrayList();
        }

        if (operationIcons == null) {
            operationIcons = new ArrayList();
        }

        if (flowIconFrames == null) {
            flowIconFrames = new ArrayList();
        }

        if (flowIcons == null) {
            flowIcons = new ArrayList();
        }

        if (referenceIconFrames == null) {
            referenceIconFrames = new ArrayList();
        }

        if (referenceIcons == null) {
            referenceIcons = new ArrayList();
        }

        createBlockFigure();

        createNameCompartment();
        createStereotypeLabels();
        // Four separators, indexed 0 to 3 for constraints, operations, flows and references. The
        // layout calls and action locations below use the same indexes.
        createSeparators(4);
        createCompartments();
        updateCompartmentItems();
        updateAlignments();
        updateColors();
        updateDrawOrder();

        // Depths are applied last, after updateDrawOrder, so the box layer set there is replaced
        // by a depth-based one.
        updateDepths();
    }

    @Override
    protected void updateCompartmentItems() {
        // Only these four compartments are filled, in the same order in which they are created and
        // laid out.
        updateConstraints();
        updateOperations();
        updateFlows();
        updateReferences();
    }

    @Override
    protected void createCompartments() {
        createConstraintsCompartment();
        createOperationsCompartment();
        createFlowsCompartment();
        createReferencesCompartment();
    }

    @Override
    protected Pnt2d getConstraintsActionLocation() {
        // Positions the constraints action at the first separator, like the other compartments
        // which use their own action.
        return computeActionPosition(constraintsAction, separatorLines[0].getPoints()[0], presentation);
    }

    @Override
    protected Pnt2d getOperationsActionLocation() {
        // Each action is placed from the first point of its compartment's separator: operations
        // use separator 1, flows use 2 and references use 3.
        return computeActionPosition(operationsAction, separatorLines[1].getPoints()[0], presentation);
    }

    @Override
    protected Pnt2d getFlowsActionLocation() {
        return computeActionPosition(flowsAction, separatorLines[2].getPoints()[0], presentation);
    }

    @Override
    protected Pnt2d getReferencesActionLocation() {
        return computeActionPosition(referencesAction, separatorLines[3].getPoints()[0], presentation);
    }

    private void applyVisibilityToAll(boolean visible) {
        // Showing removes auxFigure and subFigure from the view and clears both fields. Hiding
        // leaves them in place.
        if (visible) {
            if (auxFigure != null) {
                removeFigure(auxFigure);
                auxFigure = null;
            }
            if (subFigure != null) {
                removeFigure(subFigure);
                subFigure = null;
            }
        }

        // The labels of all four compartments are shown or hidden along with the box and
        // separators, and are enabled only while visible.
        blockFigure.setVisible(visible);
        blockFigure.setEnabled(visible);
        blockFigure.setEnabled(visible);

        setSeparatorsVisible(visible);

        for (int i = 0; i < constraintLabels.size(); i++) {
            ElementView vw = (ElementView) constraintLabels.get(i);
            vw.setVisible(visible);
            vw.setEnabled(visible);
            vw.setEnabled(visible);
        }

        for (int i = 0; i < operationLabels.size(); i++) {
            ElementView vw = (ElementView) operationLabels.get(i);
            vw.setVisible(visible);
            vw.setEnabled(visible);
            vw.setEnabled(visible);
        }

        for (int i = 0; i < flowLabels.size(); i++) {
            ElementView vw = (ElementView) flowLabels.get(i);
            vw.setVisible(visible);
            vw.setEnabled(visible);
            vw.setEnabled(visible);
        }

        for (int i = 0; i < referenceLabels.size(); i++) {
            ElementView vw = (ElementView) referenceLabels.get(i);
            vw.setVisible(visible);
            vw.setEnabled(visible);
            vw.setEnabled(visible);
        }

        setStereotypeLabelsVisible(visible);

    }

    @Override
    protected double getStereotypeTop() {
        // Stereotype rows start 4 below the top of the block.
        return (presentation.getLocation().y + 4.0D);
    }

    @Override
    protected void layoutCompartments() {
        // Everything is made visible before bounds are computed. Any hiding happens at the end,
        // after the layout.
        applyVisibilityToAll(true);
        updateFigureBounds();
        applyVisibility();
        IInterfaceBlockPresentation prop = (IInterfaceBlockPresentation) presentation;

        // Each getXBottom receives the top of its compartment and returns where it ends, which is
        // the top of the next one. A change in an earlier compartment's height therefore shifts
        // all the later ones.
        double constraintsTop = getNameBottom(prop);
        double operationsTop = getConstraintsBottom(prop, constraintsTop);
        double flowsTop = getOperationsBottom(prop, operationsTop);
        double referencesTop = getFlowsBottom(prop, flowsTop);

        updateNameCompartment();
        // The first argument is the separator index that the compartment uses.
        layoutConstraints(0, constraintsTop);
        layoutOperations(1, operationsTop);
        layoutFlows(2, flowsTop);
        layoutReferences(3, referencesTop);

        // Visibility is read from the presentation behind this view's holder. When it is false,
        // the name compartment is also hidden and disabled.
        IBlockPresentation b = (IBlockPresentation) ((PresentationHolder) getHolder()).getPresentation();
        boolean visible = b.getVisibility();
        if (!visible) {
            applyVisibilityToAll(false);
            nameCompartment.setVisible(false);
            nameCompartment.setEnabled(false);
        }
    }

    @Override
    protected void updateActions() {
        // Actions are created before they are refreshed. Both sets cover the four compartments
        // plus the association action.
        createConstraintsAction();
        createOperationsAction();
        createFlowsAction();
        createReferencesAction();
        createCompositeToUndefineAction();

        refreshConstraintsAction();
        refreshOperationsAction();
        refreshFlowsAction();
        refreshReferencesAction();
        refreshCompositeToUndefineAction();

        int index = getDepth();
        // Actions sit at depth - 3, one below the depth - 2 that updateDepths gives the labels.
        setActionsDepth(index - 3);
    }

    @Override
    public void updateColors() {
        blockFigure.setFillStyle(2);
        // The box fill follows the presentation's fill color, while its line color and width are
        // fixed values.
        blockFigure.setFillColor(ContainmentUtil.getFillColor((UPresentation) presentation));
        blockFigure.setLineWidth(2);
        blockFigure.setLineColor(7);

        setStereotypeStyles(2, 2);
        nameCompartment.setStyle(2);
        ColorValue cv = ContainmentUtil.getFontColor(presentation);
        if (cv != null) nameCompartment.setTextColor(cv);
        nameCompartment.setLineWidth(2);

        int i;
        // Each compartment label takes the font color for this presentation and its own model
        // element, read through the label's PresentationHolder. When there is none, the label
        // keeps its current color.
        for (i = 0; i < constraintLabels.size(); i++) {
            JP.co.obnevio.caddies.jomt.jviewElement.PresentationElement label = (JP.co.obnevio.caddies.jomt.jviewElement.PresentationElement) constraintLabels.get(i);
            label.setStyle(2);
            UElement uml = ((PresentationHolder) label.getHolder()).getElement();
            ColorValue ccv = ContainmentUtil.getFontColor(presentation, uml);
            if (ccv != null) label.setTextColor(ccv);
            label.setLineWidth(2);
        }

        for (i = 0; i < operationLabels.size(); i++) {
            JP.co.obnevio.caddies.jomt.jviewElement.PresentationElement label = (JP.co.obnevio.caddies.jomt.jviewElement.PresentationElement) operationLabels.get(i);
            label.setStyle(2);
            UElement uml = ((PresentationHolder) label.getHolder()).getElement();
            ColorValue ccv = ContainmentUtil.getFontColor(presentation, uml);
            if (ccv != null) label.setTextColor(ccv);
            label.setLineWidth(2);
        }

        for (i = 0; i < flowLabels.size(); i++) {
            JP.co.obnevio.caddies.jomt.jviewElement.PresentationElement label = (JP.co.obnevio.caddies.jomt.jviewElement.PresentationElement) flowLabels.get(i);
            label.setStyle(2);
            UElement uml = ((PresentationHolder) label.getHolder()).getElement();
            ColorValue ccv = ContainmentUtil.getFontColor(presentation, uml);
            if (ccv != null) label.setTextColor(ccv);
            label.setLineWidth(2);
        }

        for (i = 0; i < referenceLabels.size(); i++) {
            JP.co.obnevio.caddies.jomt.jviewElement.PresentationElement label = (JP.co.obnevio.caddies.jomt.jviewElement.PresentationElement) referenceLabels.get(i);
            label.setStyle(2);
            UElement uml = ((PresentationHolder) label.getHolder()).getElement();
            ColorValue ccv = ContainmentUtil.getFontColor(presentation, uml);
            if (ccv != null) label.setTextColor(ccv);
            label.setLineWidth(2);
        }

        for (i = 0; i < separatorLines.length; i++) {
            separatorLines[i].setFillStyle(2);
        }

    }

    @Override
    public void updateDrawOrder() {
        // updateDepths replaces this layer, and createFigures calls it right after.
        blockFigure.setLayer(3);
        setStereotypeLabelsDrawOrder(1);
        nameCompartment.setDrawOrder(1);
        for (int i = 0; i < constraintLabels.size(); i++) {
            JP.co.obnevio.caddies.jomt.jviewElement.PresentationElement pe = (JP.co.obnevio.caddies.jomt.jviewElement.PresentationElement) constraintLabels.get(i);
            pe.setDrawOrder(1);
        }

        for (int i = 0; i < operationLabels.size(); i++) {
            JP.co.obnevio.caddies.jomt.jviewElement.PresentationElement pe = (JP.co.obnevio.caddies.jomt.jviewElement.PresentationElement) operationLabels.get(i);
            pe.setDrawOrder(1);
        }

        for (int i = 0; i < flowLabels.size(); i++) {
            JP.co.obnevio.caddies.jomt.jviewElement.PresentationElement pe = (JP.co.obnevio.caddies.jomt.jviewElement.PresentationElement) flowLabels.get(i);
            pe.setDrawOrder(1);
        }

        for (int i = 0; i < referenceLabels.size(); i++) {
            JP.co.obnevio.caddies.jomt.jviewElement.PresentationElement pe = (JP.co.obnevio.caddies.jomt.jviewElement.PresentationElement) referenceLabels.get(i);
            pe.setDrawOrder(1);
        }
    }

    @Override
    public void updateDepths() {
        int depth = getDepth();
        // The box sits at depth - 1 and every label and separator at depth - 2. Handles and the
        // overlay use the view's own depth.
        blockFigure.setLayer(depth - 1);
        nameCompartment.setLayer(depth - 2);
        setStereotypeLabelsDepth(depth - 2);
        setSeparatorsDepth(depth - 2);
        setConstraintsDepth(depth - 2);
        setOperationsDepth(depth - 2);
        setFlowsDepth(depth - 2);
        setReferencesDepth(depth - 2);
        setHandlesDepth(depth);
        setOverlayDepth(depth);
    }

    @Override
    protected void setIconsVisible(boolean visible) {
        // All eight icon and icon-frame lists follow the same flag.
        setListVisible(constraintIconFrames, visible);
        setListVisible(constraintIcons, visible);
        setListVisible(operationIconFrames, visible);
        setListVisible(operationIcons, visible);
        setListVisible(flowIcons, visible);
        setListVisible(flowIconFrames, visible);
        setListVisible(referenceIcons, visible);
        setListVisible(referenceIconFrames, visible);
    }

    @Override
    protected void createCompositeToUndefineAction() {
        // Created once, with the association icon and a mode command for creating an association.
        // addAction runs on every call, including when the action already existed.
        if (compositeToUndefineAction == null) {
            IconAdapter iconAdapter = new IconAdapter((ImageIcon) Icons.getAssociationIcon());
            compositeToUndefineAction = new ModeAction(iconAdapter, "SetMode%CreateAssociationMode", 1, getRelationDropDownKey());
            compositeToUndefineAction.setIndicator(true);
            compositeToUndefineAction.setIndicatorType(0);

        }
        addAction(compositeToUndefineAction);
    }
}
