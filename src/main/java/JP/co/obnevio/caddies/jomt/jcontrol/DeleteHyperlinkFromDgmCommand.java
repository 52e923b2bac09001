/*
 * Deletes one hyperlink, chosen by an index given as the argument string, from the model in the
 * property view's current model tab, reusing the base command's checks and transaction handling.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import JP.co.obnevio.caddies.jomt.jutil.HyperlinkUtil;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jutil.HyperlinkUtil;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

public class DeleteHyperlinkFromDgmCommand extends DeleteHyperlinkCommand {

	private int hyperlinkIndex = 0;
	
	public DeleteHyperlinkFromDgmCommand() {
		super();
	}
	
	public void setArgumentString(String arg) {
		// A non-numeric argument throws NumberFormatException here; with no argument set, the
		// index stays 0.
		this.hyperlinkIndex = Integer.parseInt(arg);
    }

	protected UModelElement getTargetElement() {
	    return getCurrentModelElement();
	}
	
    protected UModelElement getCurrentModelElement(){
         return AppContext.application.getPropertyView().
             getCurrentModelTab().getModel();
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
	    // The live hyperlink count is passed as the position instead of the base class's position
	    // field, so setPosition has no effect on this command.
	    int size = HyperlinkUtil.getHyperlinks(getTargetElement()).size();
	    HyperlinkUtil.removeHyperlinks(getTargetElement(),
	            new int[] {hyperlinkIndex},
	            size);
	}
}
