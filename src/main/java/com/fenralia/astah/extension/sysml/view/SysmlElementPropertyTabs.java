/*
 * Assembles the property tabs for a SysML element and picks which tab opens first. The property
 * items, stereotype and constraint tabs are always added in that order, and optional tabs follow,
 * each gated on a display setting. showPreferredTab relies on that fixed order.
 */
package com.fenralia.astah.extension.sysml.view;

import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConstraint;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;

import unnamed.ConstraintTab;
import unnamed.HyperlinkTab;
import unnamed.LanguageTab;
import unnamed.ModelEditor;
import unnamed.SpecifiedTaggedValueTab;
import unnamed.StereotypeTab;
import unnamed.TaggedValueTab;

public class SysmlElementPropertyTabs extends ModelEditor {

    public SysmlElementPropertyTabs() {
        addModelTab(new PropertyItemsTab());
        addModelTab(new StereotypeTab());
        addModelTab(new ConstraintTab());
        if (JomtUtilities.isShowLanguage()) {
            addModelTab(new LanguageTab());
        }
        if (JomtUtilities.isShowTaggedValue()) {
            addModelTab(new TaggedValueTab());
        }
        if (JomtUtilities.isShowHyperlink()) {
            addModelTab(new HyperlinkTab());
        }

        final String SPECIFIED_TAGGED_VALUE = "projectview.attribute_tab.specified_tagged_value";
        // The comparison ignores case, so "TRUE" also enables the tab, and a null setting counts
        // as off.
        if ("true".equalsIgnoreCase(getSetting(SPECIFIED_TAGGED_VALUE))) {
            addModelTab(new SpecifiedTaggedValueTab(SPECIFIED_TAGGED_VALUE));
        }
    }

    @Override
    public void showPreferredTab(UModelElement modelElement) {
        if (modelElement instanceof UStereotype) {
            // Index 1 is the stereotype tab and index 2 the constraint tab, because they are
            // always the second and third tabs added. Any other element type leaves the current
            // selection unchanged.
            this.setSelectedIndex(1);
        } else if (modelElement instanceof UConstraint) {
            this.setSelectedIndex(2);
        }
    }

}
