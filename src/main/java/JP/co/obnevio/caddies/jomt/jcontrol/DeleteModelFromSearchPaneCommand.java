/*
 * Prepares a model delete of the search panel's selected object at construction time, so the
 * selection is captured when the command is created, not when it runs.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.PresentationWrapper;

import java.util.HashSet;
import java.util.Set;

public class DeleteModelFromSearchPaneCommand extends DeleteFromModelCommand {

	public DeleteModelFromSearchPaneCommand() {
		Object obj = AppContext.application.getContext()
				.getSearchPanel().getSelectedObject();
		Set elems = new HashSet();
		if (obj != null) {
			// A wrapper contributes the element it wraps; with nothing selected, the set stays
			// empty.
			if(obj instanceof PresentationWrapper) {
				elems.add(((PresentationWrapper) obj).getElement());				
			} else {
				elems.add(obj);
			}
		}
		setElements(elems);
		setArgumentString("DeleteFromSearchPanel");
	}

}
