/*
 * Deletes the template parameters selected in the property view's template-parameter list, all in
 * one transaction. getSelectedTemplateParameters returns null unless the selected component is a
 * TemplateParameterListView, and execute then does nothing. Each parameter is removed through its
 * SimpleUml wrapper. A transaction error is shown and then aborted. Any other error aborts the
 * transaction, is rethrown, and is shown by the outer handler.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.core.ProjectHolder;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.jview.TemplateParameterListView;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import java.awt.Component;
import java.util.Iterator;

import unnamed.AbstractCommand;

/**
 * 選択された要素からテンプレート・パラメータを削除するコマンド。
 */
public class DeleteTemplateParameterFromPropViewCommand extends
        AbstractCommand {

	public void execute() {
		try {
			EntityStore entityStore
				= ProjectHolder.getCurrentProject().doc;
			Iterator iterator = this
				.getSelectedTemplateParameters();
			// A null iterator returns before any transaction. An empty iterator still begins and
			// ends a transaction with no removals.
			if (iterator == null) {
				return;
			} else {
				try {
					entityStore.beginTransaction();
					// The store is set before any wrapper is fetched in the loop.
					SimpleUmlUtil
							.setEntityStore(entityStore);
					while (iterator.hasNext()) {
						// Each selected entry is cast to UModelElement; any other type throws
						// ClassCastException and aborts the transaction.
						UModelElement exe = 
							(UModelElement)iterator.next();
                        SimpleUmlUtil.getSimpleUml(exe)
	                        .remove();
					}
					entityStore.endTransaction();
				} catch (BadTransactionException e) {
					MessageDialogs.showException(e);
					entityStore.abortTransaction();
				} catch (Exception e) {
				    entityStore.abortTransaction();
					throw e;
                }
			}
		} catch (Exception ex) {
			MessageDialogs.showException(ex);
		}
	}

	/**
	 * プロパティ・ビュー上で選択されたテンプレート・パラメータを取得する。
	 *
	 * @return プロパティ・ビュー上で選択されたテンプレートパラメータのコレクション。
	 */
	protected Iterator getSelectedTemplateParameters() {
		Component comp =
			AppContext.application.getMainWindow().getModelEditor().getSelectedComponent();
		
		// Any other selected component, including null, yields null.
		return comp instanceof TemplateParameterListView ? 
						((TemplateParameterListView)comp).getSelectedTemplateParameters()
						: null;
	}
}
