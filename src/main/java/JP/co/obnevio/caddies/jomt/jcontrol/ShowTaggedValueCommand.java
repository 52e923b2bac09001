/*
 * Changes how tagged values are shown on selected object flow state and action state
 * presentations, within one transaction. With no argument string, every such presentation gets its
 * show-tagged-values setting from the selection state of the menu item that fired the command.
 * With an argument, the named tagged value on the first such presentation has its visibility set.
 * Each changed presentation is resized afterwards.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IActionStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectFlowStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISimpleStatePresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.core.ProjectHolder;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JMenuItem;

import unnamed.AbstractCommand;

/**
 * タグ付き値を表示するコマンドクラスです。
 *
 */
public class ShowTaggedValueCommand extends AbstractCommand  {


    private String taggedValueName;

    @Override
    public void setArgumentString(String strArg) {
        // The argument string names the single tagged value to change; while it is null, execute
        // applies the setting to all tagged values.
        taggedValueName = strArg;
    }

    /**
     * 選択された状態の表現の配列
     */
    protected IUPresentation[] selectedPresentations = null;

    /**
     * 選択された状態の表現のリストを取得します。
     * @return ステート表現のリスト
     */
    protected List getStatePresentations() {

        UPresentation[] presentations =
            AppContext.application.getCurrentDiagramView().getSelectedPresentations();
        // Returns null when the view reports no selection, otherwise a possibly empty list holding
        // only object flow state and action state presentations.
        if (presentations == null) {
            return null;
        }

        List list1 = new ArrayList();
        for (int i = 0; i < presentations.length; i++) {
            if (presentations[i] instanceof IObjectFlowStatePresentation
                || presentations[i] instanceof IActionStatePresentation) {
                list1.add(presentations[i]);
            }
        }
        return list1;
    }

	/**
	 * TaggedValue を選択したメニューのステータスを返す。
	 * @return　menuItem　の選択状態
	 */
	private boolean isMenuItemSelected() {
		// The event source must be a JMenuItem; its selected state becomes the new show-all
		// setting.
		return ((JMenuItem) this.event.getSource()).isSelected();
	}


	@Override
	public void execute() {

        EntityStore doc = ProjectHolder.getCurrentProject().doc;
		try {
			// The result of this first call is discarded; each branch below calls
			// getStatePresentations again.
			this.getStatePresentations();
			try {
	    		doc.beginTransaction();	// トランザクション開始

	    		Iterator liter;
	    		if (taggedValueName == null) {
		    		// すべての TaggedValue
		            liter = this.getStatePresentations().iterator();
		            while (liter.hasNext()) {
		            	ILabelPresentation statePresentation = (ILabelPresentation) liter.next();
		                // The list holds only these two types, so this check passes for every
		                // element it yields.
		                if (statePresentation instanceof IObjectFlowStatePresentation
		                    || statePresentation instanceof IActionStatePresentation) {
		                    ((ISimpleStatePresentation)statePresentation).setShowTaggedValues(
		                            this.isMenuItemSelected());
		                }
		                statePresentation.resize();
		            }
	    		} else {
		    		// ひとつの TaggedValue
		    		ISimpleStatePresentation statePresentation = (ISimpleStatePresentation)this.getStatePresentations().get(0);
		    		UModelElement modelElement = statePresentation.getModel();
		    		SimpleModelElement simpleModelElement = new SimpleModelElement(doc, modelElement);
		    		UTaggedValue tv = simpleModelElement.getTaggedValue(taggedValueName);
		    		// The value from isHidenTaggedValue is passed unchanged as the visibility
		    		// argument, and resize then recomputes the presentation's size.
		    		boolean hidden = statePresentation.isHidenTaggedValue(tv);
		    		statePresentation.setTaggedValueVisibility(tv, hidden);
		            statePresentation.resize();
	    		}
	    		doc.endTransaction();	// トランザクション終了
			} catch (BadTransactionException ex) {
				MessageDialogs.showException(ex);
				doc.abortTransaction();	// トランザクション復帰
			} catch (Exception ex) {
				doc.abortTransaction();	// トランザクション復帰
				// Other failures abort the transaction and are rethrown so the outer catch shows
				// them in a dialog.
				throw ex;
			}
		} catch (Exception ex) {
			MessageDialogs.showException(ex);
		}
	}
}
