package com.fenralia.astah.extension.gsn.control;

import JP.co.obnevio.caddies.jomt.jcontrol.PasteStyleCommand;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;

import com.fenralia.astah.extension.gsn.util.GsnUtil;

public class GsnPasteStyleCommand extends PasteStyleCommand {
	@Override
	protected boolean isSubItem(Object target) {
		// Sub-items always accept the pasted style; any other target falls back to the parent
		// check. A target that is not an PresentationHolder fails the cast.
		if (GsnUtil.isSubItem((PresentationHolder) target)) {
			return true;
		}
		return super.isSubItem(target);
	}
}
