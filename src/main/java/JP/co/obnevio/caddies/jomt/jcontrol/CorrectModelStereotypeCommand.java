/*
 * Normalises stereotype lists for every model element in the store. For each stereotype on an
 * element, nested stereotypes are removed from the model, and its annotated-element list is
 * deduplicated. The element's own stereotype list is then rewritten without repeats. Nothing
 * happens when there is no project.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleStereotype;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;
import JP.co.obnevio.caddies.uml.java.JUStereotype;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CorrectModelStereotypeCommand extends CorrectModelCommand {

	@Override
	protected void doCorrect() throws IllegalModelTypeException {

		if (project == null) {
			return;

		}
		JomtEntityStore doc = project.doc;

		for (Object next : doc.getRoot()) {

			if (next instanceof UModelElement) {

				UModelElement source = (UModelElement) next;
				correctStereotypes(source);

			}
		}
	}

	/**
	 * Deduplicates by `equals`, keeping first occurrences in order, and rewrites the same list in
	 * place. For example, [s1, s2, s1] becomes [s1, s2].
	 */
	protected void correctStereotypes(UModelElement element) {

		List stereotypes = element.getStereotypes();

		List correctedStereotypes = new ArrayList();
		for (Iterator i = stereotypes.iterator(); i.hasNext();) {

			JUStereotype stereotype = (JUStereotype) i.next();

			// ステレオタイプ内にネストするステレオタイプは不要。
			removeNestedStereotypes(stereotype);

			correctAnnotatedElements(stereotype);

			if (!correctedStereotypes.contains(stereotype)) {
				correctedStereotypes.add(stereotype);

			}
		}

		stereotypes.clear();
		stereotypes.addAll(correctedStereotypes);

	}

	/**
	 * Applies the same first-occurrence deduplication to the list of elements annotated by the
	 * stereotype.
	 */
	protected void correctAnnotatedElements(JUStereotype stereotype) {

		List annotatedElements = stereotype.getAnnotatedElementInv();
		List correctedElements = new ArrayList();
		for (Iterator i = annotatedElements.iterator(); i.hasNext();) {

			Object next = i.next();
			if (!correctedElements.contains(next)) {
				correctedElements.add(next);
			}

		}
		annotatedElements.clear();
		annotatedElements.addAll(correctedElements);

	}

	/**
	 * ステレオタイプ内にネストするステレオタイプは不要。
	 */
	protected void removeNestedStereotypes(JUStereotype stereotype) {

		JomtEntityStore doc = project.doc;

		List stereotypes = stereotype.getStereotypes();
		// Nested stereotypes are copied to an array, each is removed through a `SimpleStereotype`,
		// and the list is then emptied.
		Object[] cArray = stereotypes.toArray();
		for (int j = 0; j < cArray.length; j++) {

			JUStereotype nestedStereotype = (JUStereotype) cArray[j];
			SimpleStereotype stereotest = new SimpleStereotype(doc,
					nestedStereotype);
			stereotest.remove();

		}
		stereotypes.clear();

	}
}
