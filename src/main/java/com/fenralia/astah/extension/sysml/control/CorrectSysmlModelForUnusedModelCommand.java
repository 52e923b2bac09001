/*
 * Before the base unused-model correction runs, every root element of the project document that
 * SysMLUtil reports as a unit or quantity kind has all of its operations removed.
 */
package com.fenralia.astah.extension.sysml.control;

import JP.co.obnevio.caddies.jomt.jcontrol.CorrectModelForUnusedModelCommand;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClassifier;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;

import com.fenralia.astah.extension.sysml.util.SysMLUtil;

public class CorrectSysmlModelForUnusedModelCommand extends
		CorrectModelForUnusedModelCommand {

	@Override
	protected void doCorrect() throws IllegalModelTypeException {
		Object[] elements = project.doc.getRoot().toArray();
		for (int i = 0; i < elements.length; i++) {
			Object e  = elements[i];
			if (SysMLUtil.isUnit(e) || SysMLUtil.isQuantityKind(e)) {
				SimpleClassifier classifier = (SimpleClassifier)SimpleUmlUtil.getSimpleUml((UClassifier)e);
				classifier.removeAllOperations();
			}
		}
		// The base correction runs after the operations are removed, so it sees units and quantity
		// kinds without operations.
		super.doCorrect();
	}
}
