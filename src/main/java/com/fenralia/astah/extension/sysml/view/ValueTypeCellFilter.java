/*
 * Restricts the type cell editor of AttributePropertyTable to classifiers SysMLUtil identifies as
 * value types, for listing and editing alike, and refuses primitives and the all-types option.
 * initTypeFilter installs it.
 */
package com.fenralia.astah.extension.sysml.view;

import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;

import com.fenralia.astah.extension.sysml.util.SysMLUtil;

import unnamed.ClassifierTypeFilter;

class ValueTypeCellFilter implements ClassifierTypeFilter {
	final AttributePropertyTable owner;

	ValueTypeCellFilter(AttributePropertyTable attributePropertyTable) {
		this.owner = attributePropertyTable;
	}

	@Override
	public boolean acceptsForEdit(UClassifier uClass) {
		return SysMLUtil.isValueType(uClass);
	}

	@Override
	public boolean accepts(UClassifier uClass) {
		return SysMLUtil.isValueType(uClass);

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
