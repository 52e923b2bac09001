/*
 * Lets the user pick a block or value type and records it as conveyed by the item flow selected in
 * the property view. execute first shows the selection dialog, then looks up the item flow again
 * and applies the choice through SysMLUtil. That change is wrapped in a project transaction when
 * useTransaction is set. If no classifier comes back, the command ends with no model change; an
 * exception is shown to the user after aborting any transaction begun here.
 */
package com.fenralia.astah.extension.sysml.control;

import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jutil.DialogListSupport;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.ElementSelectionDialog;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnector;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import com.fenralia.astah.extension.sysml.util.SysMLUtil;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;

import unnamed.AbstractCommand;
import unnamed.AppWindow;

public class AddItemFlowConveyFromPropViewCommand extends AbstractCommand{

	@Override
	public void execute() {
		// The dialog runs before the target is fetched here. Each getTargetItemFlow call,
		// including the two inside chooseConveyedClassifier, clears the diagram selection again.
		UClassifier newValueType = chooseConveyedClassifier();
		UConnector targetItemFlow = getTargetItemFlow();
		if(newValueType==null) {
			return;
		}
		JomtEntityStore store = AppContext.ProjectHolder.getCurrentProject().doc;
		try{
			if(useTransaction){
				store.beginTransaction();
			}
			SysMLUtil.addItemFlowConvey(targetItemFlow,newValueType);
			if(useTransaction){
				store.endTransaction();
			}
		}catch(Exception e){
			// The abort runs only when a transaction was begun here.
			if(useTransaction){
				store.abortTransaction();
			}
			MessageDialogs.showException(e);
		}
	}

	/**
	 * Returns the property view's current element as a connector only when SysMLUtil recognises it
	 * as an item flow, otherwise null. Each call also clears the current diagram's selection when
	 * a diagram view is open.
	 */
	protected UConnector getTargetItemFlow() {
		UModelElement element = AppContext.application.getPropertyView().getModelElement(); //get selected element of the current top pane
        if( !SysMLUtil.isItemFlow(element) ) {
        	return null;
        }
        DiagramView view = AppContext.application.getCurrentDiagramView();//get current View
        if(view!=null){
            view.clearSelection(); // release selection
        }
        return (UConnector)element;
	}

	private UClassifier chooseConveyedClassifier() {
		JFrame frame = (JFrame)((AppWindow)AppContext.application.getTopControl().getComponent()).getFrame();


		List candidates = new ArrayList();
		// Blocks are added before value types, so when any block is a candidate, the first block
		// is the dialog's initial element.
		candidates.addAll(SysMLUtil.getItemFlowConveyCandidateBlocks(this.getTargetItemFlow()));
		candidates.addAll(SysMLUtil.getItemFlowConveyCandidateValueTypes(this.getTargetItemFlow()));

		if( candidates.size() > 0) {
			// begin and end bracket the dialog with the candidate list. end runs after setVisible
			// returns, and only then is the selection read and cast to UClassifier.
			DialogListSupport.begin(candidates);
			ElementSelectionDialog dialog = new ElementSelectionDialog(
					frame,
					candidates.get(0),
					candidates,
					true);

			dialog.setLocationRelativeTo( frame );
			dialog.setVisible( true );
			DialogListSupport.end();
			return (UClassifier)dialog.getSelectedElement();
		}
		return null;
	}

}
