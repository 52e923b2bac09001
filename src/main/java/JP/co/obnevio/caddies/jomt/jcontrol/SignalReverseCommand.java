/*
 * Sets or flips the signal-reverse flag on selected action-state presentations whose model has the
 * stereotype "signal receipt" or "signal sending". An argument string of true or false fixes the
 * target value; without one, each matching presentation's flag is inverted. All changes run inside
 * one EntityStore transaction. A BadTransactionException is shown and the transaction aborted; any
 * other exception aborts it, is rethrown and is then shown by the outer handler.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IActionStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.core.ProjectHolder;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;
import unnamed.AbstractCommand;

public class SignalReverseCommand extends AbstractCommand {
	protected boolean signalReverseValue = true;
	/**
	 * Set only by setSignalReverseValue; it decides whether reverseSignal forces
	 * signalReverseValue or inverts the current flag.
	 */
	protected boolean valueOverridden = false;
	
	protected void setSignalReverseValue(boolean value) {
		signalReverseValue = value;
		valueOverridden = true;
	}
	
	@Override
	public void setArgumentString(String argument) {
		// The match ignores case; null or any other string leaves the command in invert mode.
		if(argument != null && argument.equalsIgnoreCase("true")) {
			setSignalReverseValue(true);
		}
		if(argument != null && argument.equalsIgnoreCase("false")) {
			setSignalReverseValue(false);
		}
	}

	@Override
	public void execute() {
		try {
			
			EntityStore doc = ProjectHolder.getCurrentProject().doc;
			final Object[] selectedObjects = AppContext.application.getDiagramView()
			.getSelectedModels();
			// With nothing selected the command returns before a transaction is opened.
			if (selectedObjects == null || selectedObjects.length == 0) {
				return;
			}
			try {
				doc.beginTransaction();
				
				for (int i = 0; i < selectedObjects.length; i++) {
					// Selected models that are not presentation holders, and presentations that
					// are not action states, are skipped without notice.
					if (!(selectedObjects[i] instanceof PresentationHolder)) {
						continue;
					}
					IUPresentation pre = ((PresentationHolder) selectedObjects[i]).getPresentation();
					IActionStatePresentation sp = null;
					
					if (pre instanceof IActionStatePresentation) {
						UModelElement obj = pre.getModel();
						sp = (IActionStatePresentation) pre;

						if(isSignalStereotype(obj)) {
							reverseSignal(sp);
						}
						
					}
				}
				doc.endTransaction();
			} catch (BadTransactionException e) {
				MessageDialogs.showException(e);
				doc.abortTransaction();
			} catch (Exception e) {
				doc.abortTransaction();
				throw e;
			}
		} catch(Exception e) {
			MessageDialogs.showException(e);
		}
	}
	
	private void reverseSignal(IActionStatePresentation presentation) {
		boolean oldValue = presentation.isSignalReverse();
		// Example: with argument false, a presentation already at false is left untouched and one
		// at true becomes false; with no argument, true becomes false and false becomes true.
		if (valueOverridden) {
			if (oldValue != signalReverseValue) {
				presentation.setSignalReverse(signalReverseValue);
			}
		} else {
			presentation.setSignalReverse(!oldValue);
		}
	}

	private boolean isSignalStereotype(UModelElement obj) {
		UStereotype stereo = obj.getStereotype();
		if(stereo == null) {
			return false;
		}
		String name = stereo.getNameString();
		// The name must match exactly and case counts; a null stereotype or a null name means the
		// element is not a signal.
		if(name != null && (name.equals("signal receipt") || name.equals("signal sending"))) {
			return true;
		} else {
			return false;
		}
	}
}
