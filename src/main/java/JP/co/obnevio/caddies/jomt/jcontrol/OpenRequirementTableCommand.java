/*
 * Opens the requirement table owned by the requirement selected in the diagram view. execute finds
 * the first selected requirement classifier and the first requirement table among its owned
 * elements. It hands that table to a fresh OpenRequirementTableEditorCommand and runs it. When no
 * table is found, the editor command receives null and falls back to its own project-view
 * selection.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.ClassifierTypes;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.table.UModelElementTable;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElementOwnership;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.util.Iterator;
import java.util.List;

/**
 * 果たすの一覧表を開くクラス。
 */
public class OpenRequirementTableCommand extends OpenRequirementTableEditorCommand
{
    public void execute() {
	
	AbstractEditorOpenCommand cmd = new OpenRequirementTableEditorCommand();
	// openEditor ignores null, so a missing table leaves the new command's table unset.
	cmd.openEditor(findRequirementTable(getSelectedRequirement()));
	callCommand(cmd);
	 
    }
    
    /**
     * @return 要求の果たす一覧表を返す。
     */
    private UModelElementTable
    findRequirementTable(UElement fulfill) {
	
	List modelElements;

	if (fulfill instanceof UClassifier) {
	    if ((ClassifierTypes.isRequirement(((UClassifier)fulfill))) == false) return null;
	    modelElements = ((UClassifier)fulfill).getOwnedElementOwnerships();
	} else {
	    return null;
	}

	Iterator iterator = modelElements.iterator();
	
	while (iterator.hasNext()) {
	    // The first owned element that is a requirement table is returned; later ones are ignored.
	    UModelElement me = ((UElementOwnership)iterator.next()).getOwnedElement();
	    if (JomtUtilities.isRequirementTable(me))
		return (UModelElementTable)me;
	}

	return null;

    }

    /**
     * @return 編集中の要求。
     */
    private UClassifier getSelectedRequirement() {


	Object[] objs = AppContext.application.getDiagramView().getSelectedModels();
	if (objs == null || objs.length == 0) return null;

	// The loop runs only when the first selected object is a PresentationHolder. It scans every
	// selected element, skips non-classifiers and returns the first requirement classifier.
	if (objs[0] instanceof PresentationHolder) {
	    for (int i = 0; i < objs.length; i++) {
		UElement element = ((PresentationHolder)objs[i]).getElement();

		if (element instanceof UClassifier) {
		    if (ClassifierTypes.isRequirement(((UClassifier)element)))
			return (UClassifier)element;
		    continue;
		}
	    }

	    return null;
	}

	return null;
    }
    
}
