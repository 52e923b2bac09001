/*
 * The type filter for the quantity kind combo of QuantityKindUnitTab. Listing and editing both
 * accept only quantity kinds, and neither primitive types nor all types are allowed.
 */
package com.fenralia.astah.extension.sysml.view;

import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;

import com.fenralia.astah.extension.sysml.util.SysMLUtil;

import unnamed.ClassifierTypeFilter;

class QuantityKindFilter implements ClassifierTypeFilter {
    final QuantityKindUnitTab owner;

    QuantityKindFilter(final QuantityKindUnitTab owner) {
        this.owner = owner;
    }

    @Override
    public boolean acceptsForEdit(UClassifier type) {
        return SysMLUtil.isQuantityKind(type);
    }

    @Override
    public boolean accepts(UClassifier type) {
        return SysMLUtil.isQuantityKind(type);
    }

    @Override
    public boolean allowsPrimitiveTypes() {
        return false;
    }

    @Override
    public boolean allowsAllTypes() {
        return false;
    }
}
