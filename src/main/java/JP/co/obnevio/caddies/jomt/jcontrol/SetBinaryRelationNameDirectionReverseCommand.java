/*
 * Flips the name direction flag between 0 and 1 on every selected binary relation presentation,
 * all inside one store transaction. Targets come from the field, or from the current diagram's
 * selected presentations when the field is null. Presentations that fail
 * isBinaryRelationPresentation are skipped.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IBinaryRelationNameDirectionPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

import unnamed.AbstractCommand;

/**
 * 二項関連名称方向設定コマンドです。
 *
 */
public class SetBinaryRelationNameDirectionReverseCommand extends AbstractCommand {

	/** 対象プレゼンテーション */
	protected IUPresentation[] targets = null;

	/**
	 * 二項関連名称方向を設定します。
	 *
	 */
	@Override
	public void execute() {
		EntityStore store = AppContext.ProjectHolder.getCurrentProject().doc;
		try {
			// Once filled from the selection, targets stays set, so executing the same instance
			// again reuses those presentations.
			if (targets == null) {
				DiagramView diagram = AppContext.application.getCurrentDiagramView();
				if (diagram != null) {
					targets = diagram.getSelectedPresentations();
				}
			}
			// An empty selection returns before any transaction is opened.
			if (targets == null || targets.length == 0) {
				return;
			}
			try {
				store.beginTransaction();
				for (int i = 0; i < targets.length; i++) {
					if (isBinaryRelationPresentation(targets[i])) {
						IBinaryRelationNameDirectionPresentation ip =
							(IBinaryRelationNameDirectionPresentation) targets[i];
						// Any value other than 0 counts as reversed and is reset to 0; for
						// example, 0 becomes 1 and 1 becomes 0.
						if (ip.getNameDirectionReverse() == 0) {
							ip.setNameDirectionReverse(1);
						} else {
							ip.setNameDirectionReverse(0);
						}
					}
				}
				store.endTransaction();
			} catch (BadTransactionException e) {
				MessageDialogs.showError(e);
				store.abortTransaction();
			} catch (Exception exe) {
				// Other failures roll back the transaction and are rethrown to the outer catch,
				// which shows the error.
				store.abortTransaction();
				throw exe;
			}
		} catch (Exception e) {
			MessageDialogs.showError(e);
		}
	}

	/**
	 * 2項関連プレゼンテーションであるかを判定します。
	 *
	 * @param target 対象プレゼンテーション
	 * @return 判定結果
	 */
	protected boolean isBinaryRelationPresentation(IUPresentation target) {
		return (target instanceof IBinaryRelationNameDirectionPresentation);
	}
}
