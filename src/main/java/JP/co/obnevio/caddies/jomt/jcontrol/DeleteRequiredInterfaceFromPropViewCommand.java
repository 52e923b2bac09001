/*
 * Removes required-interface links from the port selected in the model editor. A link is removed
 * when it is a usage among the port's client dependencies, PresentationCheck allows its deletion,
 * and its first supplier is one of the interfaces selected in the tab. execute does nothing when
 * no port is selected or the selection is null or empty; otherwise it removes the links within one
 * transaction.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationCheck;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.core.ProjectHolder;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPort;
import JP.co.obnevio.caddies.uml.Foundation.Core.UUsage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import java.util.List;

import unnamed.AbstractCommand;
import unnamed.ModelEditor;
import unnamed.ViewTab2;

/**
 * 対象を削除するコマンドクラスです。
 * プロパティビュー上で指定された対象を削除します。
 */
public class DeleteRequiredInterfaceFromPropViewCommand extends AbstractCommand {

	public void execute() {
		try{
			UPort port = getSelectedPort();
			if (port==null) return;
			List usages = getSelectedItems();
			if(usages == null || usages.isEmpty()) return;
			
			EntityStore es = ProjectHolder.getCurrentProject().doc;
            try {
				es.beginTransaction();
                SimpleUmlUtil.setEntityStore(es);
				removeUsages(port, usages);
				es.endTransaction();
		    } catch(BadTransactionException ex){
				MessageDialogs.showException(ex);
				es.abortTransaction();
		    } catch (Exception anotherEx){
				es.abortTransaction();
				throw anotherEx;
			}
		} catch (Exception ex){
			MessageDialogs.showException(ex);
		}
        
	}
	
	/**
	 * The dependencies are copied to an array first so that removing them inside the loop does not
	 * disturb the iteration. Only each dependency's first supplier is compared against the
	 * selected interfaces.
	 */
	private void removeUsages(UPort port, List required) {
		Object[] dep = port.getClientDependencys()
			.toArray();
		for (int i = 0; i < dep.length; i++) {
			UDependency tmpDep = (UDependency) dep[i];
			if(isRemovableUsage(tmpDep) 
				&& required.contains(tmpDep.getSupplier().get(0)) ){
				SimpleUmlUtil.getSimpleUml(tmpDep).remove();
			}
		}
	}
	
	/**
	 * Protected so that a subclass can change which dependency kinds are removed.
	 */
	protected boolean isRemovableUsage(UDependency dep){
		return (dep instanceof UUsage
			&& PresentationCheck.isDeletableDependency(dep));
	}
	
	/**
	 * Returns null when the editor's current element is not a port, including when it is null.
	 */
	protected UPort getSelectedPort() {
		ModelEditor modelEditor = 
			AppContext.application.getMainWindow().getModelEditor();
		Object selected = modelEditor.getModelElement();
		if(selected instanceof UPort){
			return (UPort)selected;
		}
		return null;
	}
	
	/**
	 * The cast throws ClassCastException if the selected component is not a ViewTab2; execute's
	 * outer handler catches it and shows it.
	 */
	protected List getSelectedItems(){
		ViewTab2 tab =
			(ViewTab2)AppContext.application
			.getMainWindow().getModelEditor().getSelectedComponent();
		return tab.getSelectedInterfaces();
	}

}
