/*
 * Collects the association ends an external part can be created from. Ends opposite the classifier
 * are walked from last to first. A composite end with a defined type contributes the ends opposite
 * its type, dropping any typed by the classifier itself or left untyped. A non-composite end is
 * kept when both it and the end at the other side of its association have defined types. The kept
 * non-composite ends come first in the result, followed by the ends found through composite types.
 */
package com.fenralia.astah.extension.sysml.control;

import JP.co.obnevio.caddies.jomt.jcontrol.CreateExternalPartCommand;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleProperty;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import java.util.ArrayList;
import java.util.List;

public class CreateSysMLExternalPartCommand extends CreateExternalPartCommand {

	@Override
	protected List collectOppositeEnds(UClassifier classifier) {
		List associationEnds = classifier.getOppositeAssociationEnds();
		List creatableAssociationEnds = new ArrayList();
		List typedAssociationEnds = new ArrayList();
		for (int i = associationEnds.size() - 1; i >= 0; i--) {
			UAssociationEnd end = (UAssociationEnd) associationEnds.get(i);
			if (end.isComposite()) {
				UClassifier type = end.getType();
				SimpleProperty sProperty = (SimpleProperty) SimpleUmlUtil
						.getSimpleUml(end);
				if (!sProperty.isTypeUndefined()) {
					// The typed list grows across every composite end, and the inner loop walks it
					// backward so removals do not shift ends not yet checked.
					typedAssociationEnds.addAll(type
							.getOppositeAssociationEnds());
					for (int j = typedAssociationEnds.size() - 1; j >= 0; j--) {
						UAssociationEnd typedEnd = (UAssociationEnd) typedAssociationEnds
								.get(j);
						SimpleProperty simpleUml = (SimpleProperty) SimpleUmlUtil
								.getSimpleUml(typedEnd);
						// Ends pointing back to the classifier, or with an undefined type, are
						// removed by equality.
						if (classifier.equals(typedEnd.getType())
								|| simpleUml.isTypeUndefined()) {
							typedAssociationEnds.remove(typedEnd);
						}
					}
				}
			} else {
				UAssociation assoc = end.getAssociation();
				UAssociationEnd refEnd = null;
				// In a two-ended association, the other end is connection 1 when this end is
				// connection 0, and connection 0 otherwise.
				if (end.equals(assoc.getConnection(0))) {
					refEnd = assoc.getConnection(1);
				} else {
					refEnd = assoc.getConnection(0);
				}
				SimpleProperty sProperty = (SimpleProperty) SimpleUmlUtil
						.getSimpleUml(end);
				SimpleProperty refSProperty = (SimpleProperty) SimpleUmlUtil
						.getSimpleUml(refEnd);
				// Both ends must have a defined type for this end to be kept.
				if (!sProperty.isTypeUndefined()
						&& !refSProperty.isTypeUndefined()) {
					creatableAssociationEnds.add(end);
				}
			}
		}
		// The ends found through composite types are added after all the kept non-composite ends.
		creatableAssociationEnds.addAll(typedAssociationEnds);
		return creatableAssociationEnds;
	}
}
