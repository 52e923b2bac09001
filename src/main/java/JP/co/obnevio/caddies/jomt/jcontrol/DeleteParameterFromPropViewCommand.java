/*
 * Removes the parameters selected in the property view's parameter list panel within one
 * entity-store transaction; with any other panel selected, it does nothing.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.core.ProjectHolder;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.UParameter;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import java.awt.Component;
import java.util.Iterator;

import unnamed.AbstractCommand;
import unnamed.ParameterListPanel;

public class DeleteParameterFromPropViewCommand extends AbstractCommand {

	public void execute() {
		try {
			EntityStore doc = ProjectHolder.getCurrentProject().doc;
			Component comp = AppContext.application.getPropertyView().getSelectedComponent();
			if(comp instanceof ParameterListPanel) {
				Iterator iterator = ((ParameterListPanel)comp).getSelectedParameters();
				try {
					doc.beginTransaction();
					// The simple-UML helper is bound to this store first, and each selected
					// parameter is then wrapped by it and removed through that wrapper.
					SimpleUmlUtil.setEntityStore(doc);
					while(iterator.hasNext()){
						UParameter param = (UParameter)iterator.next();
						SimpleUmlUtil.getSimpleUml(param).remove();
					}
					doc.endTransaction();
				} catch (BadTransactionException e) {
					MessageDialogs.showError(e);
					doc.abortTransaction();
				} catch(Exception e) {
					doc.abortTransaction();
					throw e;
				}
			}
		} catch (Exception e) {
			MessageDialogs.showError(e);
		}
	}
}
