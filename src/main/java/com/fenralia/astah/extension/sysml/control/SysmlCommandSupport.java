/*
 * Provides a lazily created shared instance of the project selection support and overrides its
 * check a with SysML rules for association ends and the parent block.
 */
package com.fenralia.astah.extension.sysml.control;

import JP.co.obnevio.caddies.jomt.jcontrol.ProjectSelection;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPartPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;

import com.fenralia.astah.extension.sysml.model.IConstraintPropertyPresentation;
import com.fenralia.astah.extension.sysml.util.SysMLUtil;

public class SysmlCommandSupport extends ProjectSelection {
	
	public static ProjectSelection instance() {
		// The instance is created only if none exists yet, so an instance stored earlier is
		// returned as is.
		if (current == null) {
			current = new SysmlCommandSupport();
		}
		return current;
	}

	
	/** (非 Javadoc)
	 * <p>パーツ・制約プロパティ以外の上の関連端、および親ブロックのプレゼンテーション上のブロックの場合に true を返す</p>
	 *
	 * @see JP.co.obnevio.caddies.jomt.jcontrol.ProjectSelection#a(java.lang.String, JP.co.obnevio.caddies.uml.Foundation.Core.UElement, JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation)
	 */
	protected boolean a(String nameChk, UElement src, IUPresentation parent) {
		// Returns true for an association end when nameChk is null and the parent is neither a
		// part nor a constraint property presentation.
		if (nameChk == null && src instanceof UAssociationEnd 
                && !(parent instanceof IPartPresentation)
                && !(parent instanceof IConstraintPropertyPresentation)) {
            return true;
        }
		// A null source or parent answers false before the diagram is read.
		if (src == null || parent == null) {
		    return false;
		}
		// A block also answers true when its parent is the diagram's parent block presentation; a
		// block under any other presentation answers false.
		IClassifierPresentation pc01 = SysMLUtil.getParentBlockPresentation(parent.getDiagram());
		if (SysMLUtil.isBlock(src)
				&& pc01 != null
                && pc01.equals(parent)) {
		    return true;
		}
        return false;
	}

	

}
