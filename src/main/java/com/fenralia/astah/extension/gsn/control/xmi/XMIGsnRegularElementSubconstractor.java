/*
 * Element factory that hands stereotypes and tagged values to XMIGsnStereotype and
 * XMIGsnTaggedValue, and leaves any element of another type to XmiElementFactory.
 */
package com.fenralia.astah.extension.gsn.control.xmi;

import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;

import com.fenralia.astah.extension.gsn.control.xmi.Foundation.ExtensionMechanisms.XMIGsnStereotype;
import com.fenralia.astah.extension.gsn.control.xmi.Foundation.ExtensionMechanisms.XMIGsnTaggedValue;

import unnamed.XmiElement;
import unnamed.XmiElementFactory;

public class XMIGsnRegularElementSubconstractor extends XmiElementFactory {

    @Override
    protected XmiElement createStereotype(UElement element) {
        // An element that is not a UStereotype goes to the parent instead of failing a cast.
        if (element instanceof UStereotype) {
            return new XMIGsnStereotype((UStereotype) element);
        }
        return super.createStereotype(element);
    }

    @Override
    protected XmiElement createTaggedValue(UElement element) {
        if (element instanceof UTaggedValue) {
            // Class.cast is the same checked cast as a plain cast, and the instanceof test above
            // means it succeeds.
            return new XMIGsnTaggedValue(UTaggedValue.class.cast(element));
        }
        return super.createTaggedValue(element);
    }
}
