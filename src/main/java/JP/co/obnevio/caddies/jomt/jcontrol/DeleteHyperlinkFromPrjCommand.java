/*
 * Deletes one hyperlink, chosen by an index given as the argument string, from the model element
 * selected in the project view, through the base command's checks and transaction handling.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jutil.HyperlinkUtil;
import JP.co.obnevio.caddies.jomt.jutil.HyperlinkUtil;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

public class DeleteHyperlinkFromPrjCommand extends DeleteHyperlinkCommand {

	private int hyperlinkIndex = 0;
	public DeleteHyperlinkFromPrjCommand() {
		super();
	}

	public void setArgumentString(String arg) {
		this.hyperlinkIndex = Integer.parseInt(arg);
    }

	protected UModelElement getTargetElement(){
	    return getSelectedElement();
	}

	private UModelElement getSelectedElement() {
         return ProjectSelection.
             instance().getSelectedModelElementFromProjectView();
	}

	@Override
	public void execute() {
	    // The base class deletes only when an observable and indices are set.
	    setObservable(getTargetElement());
	    setHyperlinkIndices(new int[] {hyperlinkIndex});
	    super.execute();
	}

	@Override
	protected void deleteHyperlinks(){
	    // The target is looked up again here rather than read back from the observable set in
	    // execute. The element's current hyperlink count becomes the position.
	    int size = HyperlinkUtil.getHyperlinks(getTargetElement()).size();
	    HyperlinkUtil.removeHyperlinks(getTargetElement(),
	            new int[]{hyperlinkIndex},
	            size);
	}
}
