/*
 * Removes one region, chosen by index, from a composite state. The index comes from
 * setArgumentString. The target comes from setCompositeState or, if none was set, from the single
 * selected composite-state presentation in the active diagram. The removal goes through the
 * SimpleCompositeState wrapper and is wrapped in a transaction only when the inherited
 * useTransaction flag is set. UML semantic errors are shown as a "uml" error message, and
 * transaction errors as an exception dialog.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ICompositeStatePresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.core.ProjectHolder;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleCompositeState;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

import unnamed.AbstractCommand;

/**
 * 状態リージョンを削除するクラス.
 */
public class DeleteRegionCommand extends AbstractCommand {

	/**
	 * -1 means unset, and execute returns at once. An argument that does not parse leaves the
	 * previous value in place.
	 */
	private int regionIndex = -1;
	/**
	 * Null means the diagram selection is used. Once execute has filled it from the selection, it
	 * stays set for later calls on the same instance.
	 */
	private UCompositeState compositeState;

	/**
	 * このクラスでの引数は、削除するリージョンのインデックスを表す。
	 */
	public void setArgumentString(String arg){
		// Only -1 counts as unset; any other parsed value, including other negative values,
		// reaches removeRegion as given.
		try{
			regionIndex = Integer.parseInt(arg);
		} catch (NumberFormatException nfe){
		}
	}

	/**
	 * 編集先のCompositeState を設定する。
	 * @param composite 編集先のCompositeState
	 */
	public void setCompositeState(UCompositeState composite){
		this.compositeState = composite;
	}

	public void execute(){

		if(regionIndex == -1) return;

		try{
			if (compositeState == null) {
				// コマンドの設定によって編集先が指定されていなければ、
				// ユーザが選択しているCompositeStateを取得する。
				DiagramView target = AppContext.application.getActiveDiagramView();
				if (target!=null) {
					UPresentation[] presentations = target.getSelectedPresentations();
					// Exactly one selected presentation, and it must be a composite-state
					// presentation; no selection or a multiple selection leaves compositeState
					// null, and nothing happens.
					if (presentations!=null
						&& presentations.length==1
						&& presentations[0] instanceof ICompositeStatePresentation) {
						compositeState = (UCompositeState)presentations[0].getModel();
					}
				}
			}
			if (compositeState != null) {
				EntityStore es = ProjectHolder.getCurrentProject().doc;
				try{
					// With useTransaction false, no transaction is begun, ended or aborted here.
					if(useTransaction)	es.beginTransaction();
					
					SimpleCompositeState simpleComposite 
						= (SimpleCompositeState)SimpleUmlUtil.getSimpleUml(compositeState);
					simpleComposite.removeRegion(regionIndex);
					
					if(useTransaction)	es.endTransaction();
				} catch (UMLSemanticsException ume){
					MessageDialogs.showErrorMessage("uml", ume.getMessage());
					if(useTransaction)	es.abortTransaction();
				} catch (BadTransactionException ex){
					MessageDialogs.showException(ex);
					if(useTransaction)	es.abortTransaction();
				} catch (Exception anotherEx){
					if(useTransaction)	es.abortTransaction();
					// Rethrown after the abort so that the outer handler shows it.
					throw anotherEx;
				}
			}
		} catch (Exception ex){
			MessageDialogs.showException(ex);
		}
	}

}
