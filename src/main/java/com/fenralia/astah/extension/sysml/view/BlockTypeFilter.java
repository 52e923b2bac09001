/*
 * Accepts a classifier as a type, both for choosing and for editing, only when SysMLUtil reports
 * it as a block or a value type, and answers false to both the primitive-type and all-types
 * options. FlowPropertyTab2 installs one of these as its type filter in createPanel.
 */
package com.fenralia.astah.extension.sysml.view;

import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;

import com.fenralia.astah.extension.sysml.util.SysMLUtil;

import unnamed.ClassifierTypeFilter;

class BlockTypeFilter implements ClassifierTypeFilter {
    
    final FlowPropertyTab2 owner;

    BlockTypeFilter(FlowPropertyTab2 owner) {
        this.owner = owner;
    }

    @Override
    public boolean acceptsForEdit(UClassifier classifier) {
        return SysMLUtil.isBlock(classifier) || SysMLUtil.isValueType(classifier);
    }

    @Override
    public boolean accepts(UClassifier classifier) {
        return SysMLUtil.isBlock(classifier) || SysMLUtil.isValueType(classifier);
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
