/*
 * Draws the entries of the item property combo box. A UProperty is shown as "name : TypeName", or
 * as "name : UnknownType" when ClassifierTypes reports its type as undefined. Any other value,
 * such as the "<<Unspecified>>" entry, is shown through JomtUtilities.transferString.
 */
package com.fenralia.astah.extension.sysml.view;

import JP.co.obnevio.caddies.jomt.jmodel.ClassifierTypes;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.Foundation.Core.UProperty;

import javax.swing.JComboBox;

import unnamed.ComboBoxRenderer;

class ItemPropertyRenderer extends ComboBoxRenderer {
    final ItemFlowPropertyTab owner;

    public ItemPropertyRenderer(ItemFlowPropertyTab owner, JComboBox aBox) {
        super(aBox);
        this.owner = owner;
    }

    @Override
    protected String getDisplayText(Object value) {
        // For example, a property "flow" typed by Water is shown as "flow : Water". The
        // undefined-type check comes first, so getType() is used only for properties with a
        // defined type.
        if (value instanceof UProperty) {
            if (ClassifierTypes
                    .isTypeUndefined((UProperty) value)) {
                return ((UProperty) value).getNameString()
                        + " : "
                        + "UnknownType";
            }
            return ((UProperty) value).getNameString()
                    + " : "
                    + ((UProperty) value).getType()
                            .getNameString();
        } else {
            return JomtUtilities.transferString(value);
        }
    }
}
