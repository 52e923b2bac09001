/*
 * Sets the copied font color for SysML sub items, taking the color from the element that owns
 * them. Items that are not sub items get no font color entry. Attribute links and ER subtype
 * relationships are replaced by their attribute or discriminator attribute before the color
 * lookup.
 */
package com.fenralia.astah.extension.sysml.control;

import JP.co.obnevio.caddies.er.ERSubtypeRelationship;
import JP.co.obnevio.caddies.jomt.jcontrol.CopyStyleCommand;
import JP.co.obnevio.caddies.jomt.jmodel.ContainmentUtil;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAttributeLink;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;

import com.fenralia.astah.extension.sysml.util.SysMLUtil;

import java.util.Map;

/**
 * <div lang="ja">
 * 
 * スタイルのコピー時に、SysMLのサブ項目に対してフォント色を設定する。
 * 
 * </div>
 *
 */
public class SysmlCopyStyleCommand extends CopyStyleCommand {
	
	/* (非 Javadoc)
	 * @see JP.co.obnevio.caddies.jomt.jcontrol.CopyStyleCommand#putFontColor(JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder, JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation, java.util.Map)
	 */
	protected void putFontColor(PresentationHolder element, IUPresentation ps,
			Map newStyles) {
		// Non-sub items return at once, so newStyles gets no font color entry from this method.
		if (!SysMLUtil.isSubItem(element)) return;
		UElement owner = element.getElement();
		if (owner instanceof UAttributeLink) {
			owner = ((UAttributeLink)owner).getAttribute();
		} else if (owner instanceof ERSubtypeRelationship) {
			owner = ((ERSubtypeRelationship)owner).getDiscriminatorAttribute();
		}
		// A null owner, for example when the attribute lookup gives null, leaves newStyles
		// unchanged.
		if (owner != null) {
			Object inheritedColor = ContainmentUtil.getFontColor(ps, owner);
			// Assumes ContainmentUtil.getFontColor returns non-null; the color is stored as its toString() text.
			newStyles.put("font.color", inheritedColor.toString());
		}
	}

}
