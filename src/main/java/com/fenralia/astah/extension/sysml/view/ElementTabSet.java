/*
 * Property editor for SysML elements that registers six fixed tabs in a set order, then up to
 * three more whose presence depends on the JomtUtilities display settings. For stereotypes it
 * selects the second tab.
 */
package com.fenralia.astah.extension.sysml.view;

import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;

import unnamed.BlockPropertyTab;
import unnamed.ConstraintBlockPropertyTab;
import unnamed.HyperlinkTab;
import unnamed.LanguageTab;
import unnamed.ModelEditor;
import unnamed.StereotypeTab;
import unnamed.TaggedValueTab;
import unnamed.UnitPropertyTab;
import unnamed.ValueTypePropertyTab;

/**
 * SysML用のタブセットクラスです。
 */
public class ElementTabSet extends ModelEditor {

    /**
     * コンストラクタ
     * 各要素別に基礎的なタブが登録されます。
     */
    public ElementTabSet() {
        initTabs();
    }
    
	/**
	 * The order of these calls sets the tab positions, and showPreferredTab relies on
	 * StereotypeTab being added second.
	 */
	protected void initTabs() {
		addModelTab(new QuantityKindPropertyTab());
		addModelTab(new StereotypeTab());
		addModelTab(new UnitPropertyTab());
		addModelTab(new ValueTypePropertyTab());
		addModelTab(new BlockPropertyTab());
		addModelTab(new ConstraintBlockPropertyTab());
		
		// The optional tabs come after the fixed ones, so turning them off does not shift the
		// position of the six fixed tabs.
		if (JomtUtilities.isShowLanguage()) {
			addModelTab(new LanguageTab());
		}
		if (JomtUtilities.isShowTaggedValue()) {
			addModelTab(new TaggedValueTab());
		}
		if (JomtUtilities.isShowHyperlink()) {
			addModelTab(new HyperlinkTab());
		}
	}

	@Override
	public void showPreferredTab(UModelElement element) {
		if (element instanceof UStereotype) {
			// Index 1 is tied to StereotypeTab being the second addModelTab call in initTabs;
			// reordering those calls changes which tab this selects.
			setSelectedIndex(1);
		}
	}
}
