/*
 * Type filter for a PropertyItemsTab that accepts only classifiers SysMLUtil identifies as value
 * types, for listing and editing alike, and refuses primitive types and the all-types option.
 */
package com.fenralia.astah.extension.sysml.view;

import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;

import com.fenralia.astah.extension.sysml.util.SysMLUtil;

import unnamed.ClassifierTypeFilter;

/**
 * プロパティタブの型選択用フィルター
 */
class ValueTypeSelectionFilter implements ClassifierTypeFilter {
	final PropertyItemsTab owner;

	ValueTypeSelectionFilter(PropertyItemsTab owner) {
		this.owner = owner;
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
