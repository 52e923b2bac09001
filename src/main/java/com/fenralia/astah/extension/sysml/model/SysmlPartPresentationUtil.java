/*
 * Wraps PartPresentationUtil's visible-stereotype filter and removes ten SysML stereotype names
 * from its result, matched case-sensitively.
 */
package com.fenralia.astah.extension.sysml.model;

import JP.co.obnevio.caddies.jomt.jmodel.PartPresentationUtil;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;

import java.util.List;

public class SysmlPartPresentationUtil extends PartPresentationUtil {

    public SysmlPartPresentationUtil() {
        super();
    }

    public static List getVisibleStereotypes(UModelElement baseElement, List stereotypes) {
        List visibleStereotypes = PartPresentationUtil.getVisibleStereotypes(baseElement, stereotypes);
        // Loops over an array snapshot so that removing from the list inside the loop does not
        // disturb the iteration; for [block, foo] the result is [foo].
        Object[] objects = visibleStereotypes.toArray();
        for (int i = 0; i < objects.length; ++i) {
            UStereotype stereotype = (UStereotype) objects[i];
            // Names must match exactly, so one differing only in case, such as interfaceblock, is
            // kept.
            if ("block".equals(stereotype.getNameString())
                    || "interfaceBlock".equals(stereotype.getNameString())
                    || "constraint".equals(stereotype.getNameString())
                    || "valueType".equals(stereotype.getNameString())
                    || "unit".equals(stereotype.getNameString())
                    || "quantityKind".equals(stereotype.getNameString())
                    || "itemflow".equals(stereotype.getNameString())
                    || "flowProperty".equals(stereotype.getNameString())
                    || "valueProperty".equals(stereotype.getNameString())
                    || "constraintParameter".equals(stereotype.getNameString())) {
                visibleStereotypes.remove(stereotype);
            }
        }
        // The returned list is the one the base utility gave, changed in place.
        return visibleStereotypes;
    }
}
