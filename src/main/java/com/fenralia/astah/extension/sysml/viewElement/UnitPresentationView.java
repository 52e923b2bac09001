/*
 * Extends the block view with two extra labels, one for a unit's quantity kind and one for its
 * symbol. createFigures builds each label once and binds it to the unit presentation's user
 * objects. refreshPresentation copies text, font and bounds into the labels and moves the name
 * compartment. The color, depth and draw-order hooks restyle both labels after the base class, and
 * the class also supplies a relation drop-down action and its key.
 */
package com.fenralia.astah.extension.sysml.viewElement;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.jomt.view.Icons;
import JP.co.obnevio.caddies.jomt.jviewElement.PresentationElement;

import com.fenralia.astah.extension.sysml.model.IBlockPresentation;
import com.fenralia.astah.extension.sysml.model.IUnitPresentation;

import javax.swing.ImageIcon;

import unnamed.ModeAction;
import unnamed.ElementHandle;
import unnamed.IconAdapter;

public class UnitPresentationView extends BlockViewElement {
    /**
     * Both labels are null until createLabels runs. The color, depth and draw-order hooks check
     * for null, but updateLabels does not, so it needs createFigures to have run first.
     */
    private PresentationElement quantityKindLabel;
    private PresentationElement symbolLabel;

    public UnitPresentationView(IBlockPresentation model) {
        super(model);
    }

    @Override
    protected void createFigures() {
        super.createFigures();
        createLabels();
    }

    private void createLabels() {
    	// The holder's presentation must be an IUnitPresentation, or this cast fails.
    	IUnitPresentation up = (IUnitPresentation)((PresentationHolder)getHolder()).getPresentation();
        // Each label is created only once, so repeated createFigures calls re-bind holders without
        // adding figures twice. The created element is registered both as a handle and as a
        // figure, so it must implement ElementHandle.
        if (quantityKindLabel == null) {
            quantityKindLabel = AppContext.ExternalTools.createLabelElement();
            quantityKindLabel.setAlignment(1);
            quantityKindLabel.setBorderOffset(0.0F);
            quantityKindLabel.setFlags(0x40);
            
            addHandle((ElementHandle) quantityKindLabel);

            addFigure(quantityKindLabel);
        }
        if (symbolLabel == null) {
            symbolLabel = AppContext.ExternalTools.createLabelElement();
            symbolLabel.setAlignment(1);
            symbolLabel.setBorderOffset(0.0F);
            symbolLabel.setFlags(0x40);
            
            addHandle((ElementHandle) symbolLabel);
            
            addFigure(symbolLabel);
        }
        
        // A label that receives its first user object gets selected anew.
        boolean assigned = quantityKindLabel.getHolder() == null && up.getUserObjectQuantityKind() != null;
        // The holder is reset on every call, even when the user object is null.
        quantityKindLabel.setHolder(up.getUserObjectQuantityKind());
        if (assigned && isSelected()) {
            quantityKindLabel.setActive(true);
            quantityKindLabel.setSelected(true);
            quantityKindLabel.setEditing(true);
        }
        // The symbol label follows the same rule: it is re-selected for editing only when it first
        // gains a non-null holder while this view is selected.
        assigned = symbolLabel.getHolder() == null && up.getUserObjectSymbol() != null;
        symbolLabel.setHolder(up.getUserObjectSymbol());
        if (assigned && isSelected()) {
            symbolLabel.setActive(true);
            symbolLabel.setSelected(true);
            symbolLabel.setEditing(true);
        }
    }
    
    @Override
    public void refreshPresentation() {
        super.refreshPresentation();
        updateLabels();
    }

    private void updateLabels() {
        IUnitPresentation up = (IUnitPresentation) ((PresentationHolder) getHolder()).getPresentation();
        // When both labels are hidden, both are fully disabled and the name compartment keeps its
        // place; otherwise each label follows its own visibility flag.
        if (!up.getVisibilityQuantityKind() && !up.getVisibilitySymbol()) {
            quantityKindLabel.setVisible(false);
            quantityKindLabel.setEnabled(false);
            quantityKindLabel.setActive(false);
            quantityKindLabel.setSelected(false);
            symbolLabel.setVisible(false);
            symbolLabel.setEnabled(false);
            symbolLabel.setActive(false);
            symbolLabel.setSelected(false);
        } else {
            if (up.getVisibilityQuantityKind()) {
                quantityKindLabel.setVisible(true);
                quantityKindLabel.setEnabled(true);
                quantityKindLabel.setActive(true);
                // Display text and full text come from separate getters, and the bounds come from
                // the presentation's stored rect for the quantity-kind text node.
                quantityKindLabel.setText(up.getStringQuantityKindForTextNode());
                quantityKindLabel.setFullText(up.getSelectedStringQuantityKindForTextNode());
                quantityKindLabel.setFont(up.getFont());
                quantityKindLabel.setBounds(up.getRectQuantityKindForTextNode());
            } else {
                quantityKindLabel.setVisible(false);
                quantityKindLabel.setEnabled(false);
                quantityKindLabel.setActive(false);
                quantityKindLabel.setSelected(false);
            }
            if (up.getVisibilitySymbol()) {
                symbolLabel.setVisible(true);
                symbolLabel.setEnabled(true);
                symbolLabel.setActive(true);
                symbolLabel.setText(up.getStringSymbolForTextNode());
                symbolLabel.setFullText(up.getSelectedStringSymbolForTextNode());
                symbolLabel.setFont(up.getFont());
                symbolLabel.setBounds(up.getRectSymbolForTextNode());
            } else {
                symbolLabel.setVisible(false);
                symbolLabel.setEnabled(false);
                symbolLabel.setActive(false);
                symbolLabel.setSelected(false);
            }
            // The name compartment is moved only when at least one of the two labels is visible.
            nameCompartment.setLocation(up.getPointNameForTextNode());
        }
    }

    @Override
    public void updateColors() {
        super.updateColors();
        resetLabelState();
    }

    private void resetLabelState() {
        if (quantityKindLabel != null) {
            // Style 2 and line width 2 are reapplied after the base colors; the null checks let
            // this run before createFigures.
            quantityKindLabel.setStyle(2);
            quantityKindLabel.setLineWidth(2);
        }

        if (symbolLabel != null) {
            symbolLabel.setStyle(2);
            symbolLabel.setLineWidth(2);
        }
    }

    @Override
    public void updateDepths() {
        super.updateDepths();
        updateLabelDepth();
    }

    private void updateLabelDepth() {
        // Both labels take the presentation's depth minus 2, so a depth of 5 gives layer 3.
        int base = presentation.getDepth();
        if (quantityKindLabel != null) {
            quantityKindLabel.setLayer(base - 2);
        }
        if (symbolLabel != null) {
            symbolLabel.setLayer(base - 2);
        }
    }

    @Override
    public void updateDrawOrder() {
        super.updateDrawOrder();
        setLabelZOrder();
    }

    private void setLabelZOrder() {
        if (quantityKindLabel != null) {
            // Set after the base call, so draw order 1 is the last value applied here.
            quantityKindLabel.setDrawOrder(1);
        }
        if (symbolLabel != null) {
            symbolLabel.setDrawOrder(1);
        }
    }

    @Override
    protected void refreshChildren() {
        super.refreshChildren();
        // Both labels are passed to refreshText() after the base class, and either may still be null here.
        refreshText(quantityKindLabel);
        refreshText(symbolLabel);
    }
    
    @Override
    protected void createCompositeToUndefineAction() {
        // The action is built only once but is added on every call.
        if(compositeToUndefineAction == null) {
            IconAdapter iconAdapter = new IconAdapter((ImageIcon)Icons.getAssociationIcon());
            // The key string matches the one returned by getRelationDropDownKey.
            compositeToUndefineAction = new ModeAction(iconAdapter, "SetMode%CreateAssociationMode", 1, "diagramview.button.unit.drop_down_relation");
            compositeToUndefineAction.setIndicator(true);
            compositeToUndefineAction.setIndicatorType(0);
        }
    	addAction(compositeToUndefineAction);
    }

    @Override
    protected String getRelationDropDownKey() {
    	return "diagramview.button.unit.drop_down_relation";
    }
}
