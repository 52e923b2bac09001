/*
 * Toggles, or forces to a fixed value, whether package presentations show their name inside the
 * body. Targets are either preset or taken from the diagram selection, and all changes run in one
 * transaction. Presentations that are not packages are skipped. A failure aborts the transaction
 * and is shown in a message dialog.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IPackagePresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.core.ProjectHolder;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

import unnamed.AbstractCommand;

public class SetPackageNameInBodyCommand extends AbstractCommand {

	/**
	 * May be preset. Otherwise it is filled from the selection on first execute and kept
	 * afterwards.
	 */
	protected IUPresentation[] targetPresentations = null;
	
	/**
	 * The value to force. It is read only when forceValue is true.
	 */
	protected boolean withinBodyName = true;
	
	/**
	 * When this is false, each package flips on its own. For example, packages set to true and
	 * false become false and true.
	 */
	protected boolean forceValue = false;

	@Override
	public void execute() {
		EntityStore store = ProjectHolder.getCurrentProject().doc;
		try {
			if (targetPresentations == null) {
				DiagramView view = AppContext.application.getDiagramView();
				if (view != null) {
					targetPresentations = view.getSelectedPresentations();
				}
			}
			if (targetPresentations == null || targetPresentations.length == 0) {
				return;
			}
			try {
				store.beginTransaction();

				for (int i = 0; i < targetPresentations.length; i++) {
					if (targetPresentations[i] instanceof IPackagePresentation) {
						IPackagePresentation presentation = (IPackagePresentation)targetPresentations[i];
						boolean actual = presentation.isWithinBodyName();
						if (forceValue) {
							// Packages already at the forced value are not written.
							if (actual != withinBodyName) {
								presentation.setWithinBodyName(withinBodyName);
							}
						} else {
							presentation.setWithinBodyName(!actual);
						}
					}
				}
				store.endTransaction();
			} catch (BadTransactionException ex) {
                MessageDialogs.showException(ex);
				store.abortTransaction();
			} catch (Exception ex) {
				// Other failures abort and are rethrown to the outer catch, which shows them.
				store.abortTransaction();
				throw ex;
			}
		} catch(Exception ex) {
            MessageDialogs.showException(ex);
		}
	}
}
