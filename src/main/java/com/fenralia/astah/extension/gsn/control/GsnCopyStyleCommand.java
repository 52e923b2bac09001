/*
 * Adapts the SysML copy-style command to GSN. A font color is recorded only for sub items, and
 * statements and descriptions count as requirement items.
 */
package com.fenralia.astah.extension.gsn.control;

import JP.co.obnevio.caddies.er.ERSubtypeRelationship;
import JP.co.obnevio.caddies.jomt.jmodel.ContainmentUtil;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAttributeLink;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;

import com.fenralia.astah.extension.gsn.model.GsnProfile;
import com.fenralia.astah.extension.gsn.util.GsnUtil;
import com.fenralia.astah.extension.sysml.control.SysmlCopyStyleCommand;

import java.util.Map;

public class GsnCopyStyleCommand extends SysmlCopyStyleCommand {

	@Override
	protected void putFontColor(PresentationHolder selectedItem, IUPresentation presentation, Map styleMap) {
		// Items that are not GSN sub items add no font color to the style map.
		if (!GsnUtil.isSubItem(selectedItem)) {
			return;
		}
		UElement element = selectedItem.getElement();
		// For an attribute link the color is read for its attribute, and for an ER subtype
		// relationship for its discriminator attribute. A null result there skips the entry.
		if (element instanceof UAttributeLink) {
			element = ((UAttributeLink) element).getAttribute();
		} else if (element instanceof ERSubtypeRelationship) {
			element = ((ERSubtypeRelationship) element).getDiscriminatorAttribute();
		}
		if (element != null) {
			// Stored under the "font.color" key as the color's toString() form.
			styleMap.put("font.color", ContainmentUtil.getFontColor(presentation, element).toString());
		}
	}

	@Override
	protected boolean isRequirementItem(PresentationHolder selectedItem) {
		if (selectedItem != null) {
			UElement element = selectedItem.getElement();
			// GSN statements and descriptions are treated as requirement items; anything else,
			// including a null item, goes to the parent test.
			if (GsnProfile.isStatement(element) || GsnProfile.isDescription(element)) {
				return true;
			}
		}
		return super.isRequirementItem(selectedItem);
	}

}
