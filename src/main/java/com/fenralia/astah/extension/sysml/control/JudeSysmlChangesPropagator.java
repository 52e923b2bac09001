/*
 * Spreads model change notifications from SysML types to the elements that depend on them, and
 * then lets the superclass handle the original change. A changed classifier marks every SysML port
 * typed by it as changed, and a changed association end marks its type when that type is a block
 * or interface block. With no current project, nothing is propagated and the superclass is not
 * called.
 */
package com.fenralia.astah.extension.sysml.control;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jcontrol.JudeChangesPropagator;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPort;
import JP.co.obnevio.caddies.uml.util.ExObservable;
import JP.co.obnevio.caddies.uml.util.IExObservable;

import com.fenralia.astah.extension.sysml.util.SysMLUtil;

import java.util.Iterator;
import java.util.List;

public class JudeSysmlChangesPropagator extends JudeChangesPropagator {

	@Override
	public void setChanged(ExObservable changedObservable) {
		if (AppContext.ProjectHolder.getCurrentProject() == null) {
			return;
		}
		if (changedObservable instanceof UClassifier) {
			doSetChangedForPortTypedClassifier((UClassifier) changedObservable);
		} else if (changedObservable instanceof UAssociationEnd) {
			doSetChangedForBlockAssociationEnd((UAssociationEnd) changedObservable);
		}
		super.setChanged(changedObservable);
	}

	private void doSetChangedForPortTypedClassifier(UClassifier classifier) {
		// getTypeInv holds the elements that use this classifier as their type; only those that
		// are ports and pass isSysMLPort are notified.
		List associationEnds = classifier.getTypeInv();
		if (associationEnds == null) {
			return;
		}
		Iterator i = associationEnds.iterator();
		while (i.hasNext()) {
			UModelElement elem = (UModelElement) i.next();
			if (elem instanceof UPort) {
				if (SysMLUtil.isSysMLPort((UPort) elem)) {
					propagate(elem);
				}
			}
		}
	}

	private void doSetChangedForBlockAssociationEnd(UAssociationEnd end) {
		UClassifier type = end.getType();
		if (SysMLUtil.isBlock(type) || SysMLUtil.isInterfaceBlock(type)) {
			propagate(type);
		}
	}

	/**
	 * Marks the observable modified in the entity store and then raises its changed flag.
	 */
	private void propagate(IExObservable observable) {
		EntityStore.markModified(observable);
		observable.setChanged();
	}

}
