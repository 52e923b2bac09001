/*
 * Toggles bound template parameter display for the selected classifier presentations inside one
 * store transaction. Turning display on adds related presentations to the diagram through
 * AddRelatedPsForClassifierMethod. Turning it off removes the template binding presentations bound
 * to that classifier through DeleteFromDgmCommand. In both cases the flag is then flipped and the
 * figure resized. getTemplateBindingClients picks the bindings to remove, taking only those whose
 * bound element is the classifier's own model.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITemplateBindingPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateBinding;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import unnamed.AbstractCommand;

/**
 * バインドされた実行時テンプレート引数の表示非表示設定コマンドです。
 * 
 */
public class SetBoundTemplateParameterVisibilityCommand extends
		AbstractCommand {

	/**
	 * バインドされた実行時テンプレート引数の表示非表示を実行します。
	 * 
	 */
	@Override
	public void execute() {
		try {
			EntityStore store = AppContext.ProjectHolder.getCurrentProject().doc;
			DiagramView view = AppContext.application.getCurrentDiagramView();
			Object[] selected = view.getSelectedModels();
			// An empty selection returns before a transaction is opened.
			if (selected == null || selected.length == 0) {
				return;
			}
			try {
				store.beginTransaction();
				// A classifier reached through several selected items is toggled only once.
				Set toggled = new HashSet();
				for (int i = 0; i < selected.length; i++) {
					PresentationHolder ph = (PresentationHolder) selected[i];
					IUPresentation pre = ph.getPresentation();
					// Non-classifier presentations are skipped, and Set.add returning false marks
					// a presentation that was already processed.
					if (!(pre instanceof IClassifierPresentation) || !toggled.add(pre)) {
						continue;
					}
					IClassifierPresentation cp = (IClassifierPresentation) pre;
					boolean isHidden = isBoundTemplateParameterHidden(cp);
					// When the parameters are currently hidden, the related presentations for this
					// classifier's element are placed on the diagram before the flag turns on.
					if (isHidden) {
						(new AddRelatedPsForClassifierMethod(view.getDiagram(),
								(UClassifier) ph.getElement(), pre)).relateAllPresentations();
					} else {
						// When they are shown, only bindings bound to this classifier are
						// collected, and an empty list skips the delete call.
						List clients = getTemplateBindingClients(cp);
						if (!clients.isEmpty()) {
							(new DeleteFromDgmCommand()).removePresentationListFromDiagram(store,
									view.getDiagram(), clients);
						}
					}
					// isHidden doubles as the new value: hidden (false) becomes true, and shown
					// becomes false.
					cp.setBoundClassTemplateParameterVisibility(isHidden);
					cp.resize();
				}
				store.endTransaction();
				
			} catch (BadTransactionException e) {
				MessageDialogs.showError(e);
				store.abortTransaction();
			} catch (Exception exe) {
				// Rolls back and rethrows so the outer catch shows the error.
				store.abortTransaction();
				throw exe;
			}
		} catch (Exception exe) {
			MessageDialogs.showError(exe);
		}
	}

	/**
	 * パラメータが隠れているか判定します。
	 * 
	 * @param cp 判定対象
	 * @return true:非表示, false:表示
	 */
	protected boolean isBoundTemplateParameterHidden(IClassifierPresentation cp) {
		// Negates the stored flag, so true means the parameters are not displayed yet.
		return (!cp.isBoundClassTemplateParameterVisibility());
	}
	
	/**
	 * 指定されたプレゼンテーションのクライアント依存関係を返します。<br>
	 * 
	 * @param cp 配下にあるテンプレートバインディングのクライアントを取得しようとするプレゼンテーション
	 * @return クライアント依存関係のリスト
	 */
	private List getTemplateBindingClients(IClassifierPresentation cp) {
		List result = new ArrayList();
		// Clients that are not ITemplateBindingPresentation are ignored.
		List clients = cp.getClients();
		for (Iterator it = clients.iterator(); it.hasNext();) {
			Object client = it.next();
			if (client instanceof ITemplateBindingPresentation) {
                                // TemplateBindingのバインド先が自分の場合のみ対象とします
                                UModelElement boundModel =
                                     ((UTemplateBinding) ((ITemplateBindingPresentation) client).getModel()).getBoundElement();
				// The bound element is compared by reference, so a binding whose bound element is
				// another classifier stays on the diagram.
				if (boundModel == cp.getModel()) {
					result.add(client);
				}
			}
		}
		return result;
	}
	
}
