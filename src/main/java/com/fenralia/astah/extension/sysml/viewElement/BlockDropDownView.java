/*
 * Sets up a block view whose composite-to-undefine action is an association-mode button carrying
 * the quantity-kind drop-down relation key. getRelationDropDownKey returns that same key. The
 * button is built once and kept in the inherited field.
 */
package com.fenralia.astah.extension.sysml.viewElement;

import JP.co.obnevio.caddies.jomt.view.Icons;

import com.fenralia.astah.extension.sysml.model.IBlockPresentation;

import javax.swing.ImageIcon;

import unnamed.ModeAction;
import unnamed.IconAdapter;

public class BlockDropDownView extends BlockViewElement {

    public BlockDropDownView(IBlockPresentation p) {
        super(p);
    }

    @Override
    protected void createCompositeToUndefineAction() {
        if (compositeToUndefineAction == null) {
            ImageIcon icon = (ImageIcon) Icons.getAssociationIcon();
            IconAdapter iconAdapter = new IconAdapter(icon);
            compositeToUndefineAction = new ModeAction(iconAdapter, "SetMode%CreateAssociationMode", 1, "diagramview.button.quantitykind.drop_down_relation");
            compositeToUndefineAction.setIndicator(true);
            compositeToUndefineAction.setIndicatorType(0);
        }
        // Added on every call, whether the action is new or reused.
        addAction(compositeToUndefineAction);
    }

    @Override
    protected String getRelationDropDownKey() {
        return "diagramview.button.quantitykind.drop_down_relation";
    }

}
