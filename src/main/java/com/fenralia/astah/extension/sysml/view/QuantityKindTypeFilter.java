/*
 * Type filter that accepts only classifiers SysMLUtil identifies as quantity kinds, for listing
 * and editing alike, and refuses primitive types and the all-types option. ClassifierPropertyTab
 * sets it as typeFilter before filling its quantity-kind combo.
 */
package com.fenralia.astah.extension.sysml.view;

import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;

import com.fenralia.astah.extension.sysml.util.SysMLUtil;

import unnamed.ClassifierTypeFilter;

/**
 * 量種別の型フィルター
 */
class QuantityKindTypeFilter implements ClassifierTypeFilter {
    final ClassifierPropertyTab owner;

    QuantityKindTypeFilter(ClassifierPropertyTab owner) {
        this.owner = owner;
    }

    @Override
    public boolean acceptsForEdit(UClassifier uClass) {
        return SysMLUtil.isQuantityKind(uClass);
    }

    @Override
    public boolean accepts(UClassifier uClass) {
        return SysMLUtil.isQuantityKind(uClass);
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
