package com.fenralia.astah.extension.sysml.view;

import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;

import com.fenralia.astah.extension.sysml.util.SysMLUtil;

import unnamed.ClassifierTypeFilter;

class QuantityKindFilter implements ClassifierTypeFilter {
    final QuantityKindUnitTab owner;

    QuantityKindFilter(final QuantityKindUnitTab owner) {
        this.owner = owner;
    }

    /**
     * Both checks accept quantity kinds only.
     */
    @Override
    public boolean b(UClassifier type) {
        return SysMLUtil.isQuantityKind(type);
    }

    @Override
    public boolean a(UClassifier type) {
        return SysMLUtil.isQuantityKind(type);
    }

    /**
     * Both flags are fixed to false whatever the type.
     */
    @Override
    public boolean a() {
        return false;
    }

    @Override
    public boolean b() {
        return false;
    }
}
