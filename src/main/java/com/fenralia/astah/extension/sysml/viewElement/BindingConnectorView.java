package com.fenralia.astah.extension.sysml.viewElement;

import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.jomt.view.Icons;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import com.fenralia.astah.extension.sysml.util.SysMLUtil;

import javax.swing.ImageIcon;

import unnamed.ButtonBase;
import unnamed.IconAdapter;

/**
 * Part-style view for binding connectors, with its own action name and a button without a
 * drop-down.
 */
public class BindingConnectorView extends PartView {

    public BindingConnectorView(ILabelPresentation p) {
        super(p);
    }

    @Override
    protected String getActionName() {
        return JP.co.obnevio.caddies.jomt.jsystem.ResourceManager.getInstance().getString("diagramview.modetoolbar.bindingconnector.action");
    }

    // Shows the supplier value property instead of the attribute when stereotypes are visible
    @Override
    protected void updateStereotypeLabelsAndBounds() {
        UModelElement associatedModel = (UModelElement)((PresentationHolder)getHolder()).getElement();
        // The supplier value property is looked up twice. The model is swapped only for an
        // attribute that has one while stereotypes are visible, and a null model is still passed
        // on to updateStereotypeLabels.
        if (associatedModel != null &&
                associatedModel instanceof UAttribute &&
                SysMLUtil.getSupplierValueProperty((UAttribute)associatedModel)!=null &&
                presentation.getStereotypeVisibility()) {
            associatedModel = SysMLUtil.getSupplierValueProperty((UAttribute)associatedModel);
        }
        updateStereotypeLabels(associatedModel);
    }

    @Override
    protected void createButton() {
        // Unlike PartView, this uses ButtonBase with no drop-down key. It is created once but re-added on
        // every call.
        if (connectorButton == null) {
            ImageIcon icon = (ImageIcon)Icons.getConnectorIcon();
            IconAdapter iconAdapter = new IconAdapter(icon);
            String actionName = getActionName();
            connectorButton = new ButtonBase(iconAdapter, actionName, 1);
            connectorButton.setIndicator(true);
            connectorButton.setIndicatorType(0);
        }
        addAction(connectorButton);
    }
}
