/*
 * Limits the type choices of a flow-property table to value types and blocks, and rejects both
 * primitive types and the all-types option.
 */
package com.fenralia.astah.extension.sysml.view;

import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;

import com.fenralia.astah.extension.sysml.util.SysMLUtil;

import unnamed.ClassifierTypeFilter;

class TypeFilter implements ClassifierTypeFilter {
    final FlowPropertyTab tab;

    TypeFilter(FlowPropertyTab flowpropertytab) {
        tab = flowpropertytab;
    }

    @Override
    public boolean acceptsForEdit(UClassifier uclassifier) {
        // acceptsForEdit and accepts apply the same test, so any type that can be listed can also
        // be chosen when editing.
        return SysMLUtil.isValueType(uclassifier) || SysMLUtil.isBlock(uclassifier);
    }

    @Override
    public boolean accepts(UClassifier uclassifier) {
        return SysMLUtil.isValueType(uclassifier) || SysMLUtil.isBlock(uclassifier);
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
