/*
 * Flips whether bound template parameter names are shown on each selected classifier presentation,
 * within one store transaction. isBoundTemplateNameHidden supplies the new value: a hidden name
 * becomes shown and a shown name becomes hidden. Each changed presentation is resized so its
 * figure follows the changed contents. Errors roll back the transaction and are shown in a dialog.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

import java.util.HashSet;
import java.util.Set;

import unnamed.AbstractCommand;

/**
 * バインドされた実行時テンプレート引数名称の表示を設定するコマンドです。
 * 
 */
public class SetBoundTemplateParameterNameVisibilityCommand extends
		AbstractCommand {

	/**
	 * バインドされた実行時テンプレート引数名称設定を実行します。
	 * 
	 */
	@Override
	public void execute() {
		try {
			EntityStore store = AppContext.ProjectHolder.getCurrentProject().doc;
			DiagramView view = AppContext.application.getCurrentDiagramView();
			Object[] selected = view.getSelectedModels();
			// An empty or null selection ends the command before any transaction is opened.
			if (selected == null || selected.length == 0) {
				return;
			}
			try {
				store.beginTransaction();
				// A classifier reached through several selected items is toggled only once.
				Set toggled = new HashSet();
				for (int i = 0; i < selected.length; i++) {
					IUPresentation pre =
						((PresentationHolder) selected[i]).getPresentation();
					// Set.add returns false for a presentation that was already handled, and that
					// repeat is skipped.
					if (!(pre instanceof IClassifierPresentation) || !toggled.add(pre)) {
						continue;
					}
					IClassifierPresentation cp =
						(IClassifierPresentation) pre;
					// Passing the hidden check as the new value inverts the state: visibility
					// false gives true, and true gives false.
					cp.setBoundClassTemplateParameterNameVisibility(
						isBoundTemplateNameHidden(cp));
					// Resizing after the flag change lets the figure's size follow the text it now
					// shows.
					cp.resize();
				}
				store.endTransaction();
			} catch (BadTransactionException e) {
				MessageDialogs.showError(e);
				store.abortTransaction();
			} catch (Exception exe) {
				store.abortTransaction();
				throw exe;
			}
		} catch (Exception exe) {
			MessageDialogs.showError(exe);
		}
	}

	/**
	 * バインドされた実行時テンプレート引数名称が表示されていないかを判定します。
	 * 
	 * @param cp プレゼンテーション
	 * @return true：表示されていない、false: 表示されている
	 */
	protected boolean isBoundTemplateNameHidden(IClassifierPresentation cp) {
		// Negates the current flag, so execute can use the result directly as the new visibility.
		return (!cp.isBoundClassTemplateParameterNameVisibility());
	}
}
