/*
 * A type filter for part association ends that accepts only constraint blocks as types. For a
 * parametric part end, it also rejects the type found at the opposite end of the association.
 */
package com.fenralia.astah.extension.sysml.view;

import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAssociationEnd;

import com.fenralia.astah.extension.sysml.util.SysMLUtil;

public class ParametricPartTypeFilter extends PartAssociationEndEditor {

    @Override
    public boolean isNotTypeClassifier(UClassifier type) {

        // Casts the inherited field end to an association end. A non-end value there throws
        // ClassCastException.
        if (SysMLUtil.isParametricPartAssociationEnd((UAssociationEnd) end)
                && ((type.equals(SimpleAssociationEnd
                        .getOppositeAssociationEnd((UAssociationEnd) end).getType()))))
            return true;
        // Returning false means the type passes. Every other type, including a block that is not a
        // constraint block, returns true.
        if (SysMLUtil.isConstraintBlock(type)) return false;
        return true;
    }
}
