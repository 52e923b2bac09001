package com.fenralia.astah.extension.sysml.view;

import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConstraint;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;

import unnamed.LanguageTab;
import unnamed.ConstraintTab;
import unnamed.ModelEditor;
import unnamed.HyperlinkTab;
import unnamed.TaggedValueTab;
import unnamed.SpecifiedTaggedValueTab;
import unnamed.StereotypeTab;

/**
 * Property tabs for a flow property. The first three tabs are always present, and the rest depend
 * on settings.
 */
public class FlowPropertyTabbedView extends ModelEditor {

	public FlowPropertyTabbedView() {

	    addModelTab(new FlowPropertyTab2());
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
        
        // This tab is added only when the property value reads "true", ignoring case; any other
        // value or none leaves it out.
        if ("true".equalsIgnoreCase(getSetting("projectview.attribute_tab.specified_tagged_value"))) {
            addModelTab(new SpecifiedTaggedValueTab("projectview.attribute_tab.specified_tagged_value"));
        }    

	}
	
	@Override
	public void showPreferredTab(UModelElement modelElement) {
        if (modelElement instanceof UStereotype) {
            setSelectedIndex(1);
        } else if (modelElement instanceof UConstraint) {
            setSelectedIndex(2);
        }
    }
}
