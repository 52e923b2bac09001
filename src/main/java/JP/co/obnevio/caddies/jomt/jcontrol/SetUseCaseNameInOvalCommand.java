/*
 * Sets or flips whether use case names are drawn inside the use case oval, for each selected use
 * case presentation, in one transaction. Targets come from the presentations field, or from the
 * current diagram's selection when the field is null. overrideValue chooses between forcing
 * targetValue and flipping each presentation's own setting. Presentations of other kinds are
 * skipped.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IUseCasePresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.core.ProjectHolder;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import unnamed.AbstractCommand;

/**
 * ユースケース名がユースケース要素内に表示されるようプレゼンテーションを設定するコマンド。
 */
public class SetUseCaseNameInOvalCommand extends AbstractCommand {

	/** プレゼンテーション */
	protected IUPresentation[] presentations = null;

	/** overrideValueがtrueの場合に設定する値 */
	protected boolean targetValue = true;

	/** trueならtargetValueを設定し、falseなら現在の値を反転する */
	protected boolean overrideValue = false;

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void execute() {
		// Fetched outside the try, so a failure here goes to the caller instead of a dialog.
		EntityStore doc = ProjectHolder.getCurrentProject().doc;
		try {
			if (presentations == null) {

				// presentationsが未設定の場合、ダイアグラムからItem群を取得
				DiagramView view = AppContext.application.getDiagramView();
				if (view != null) {
					// The selection is stored in the field, so later runs of the same instance
					// reuse it.
					presentations = view.getSelectedPresentations();
				}
			}

			if ((presentations == null) || (presentations.length == 0)) {
				return;
			}
			try {
				// One transaction covers every presentation, so any failure rolls them all back.
				doc.beginTransaction();
				// 各プレゼンテーションに対して処理を行う
				for (int i = 0; i < presentations.length; i++) {
					if (!(presentations[i] instanceof IUseCasePresentation)) {
						continue;
					}
					IUseCasePresentation pre = (IUseCasePresentation) presentations[i];
					// ユースケース名がユースケース要素内に表示されているかどうか
					boolean inOval = pre.isWithinOvalName();

					// 指定値に揃える場合の処理
					if (overrideValue) {
						// Writes only when the value differs; for example, with targetValue true,
						// a name already inside the oval gets no call.
						if (inOval != targetValue) {
							pre.setWithinOvalName(targetValue);
						}
					} else {
						// Each presentation is flipped on its own, so a mixed selection stays
						// mixed.
						pre.setWithinOvalName(!inOval);
					}
				}
				doc.endTransaction();
			} catch (BadTransactionException bte) {
				MessageDialogs.showException(bte);
				doc.abortTransaction();
			} catch (Exception ex) {
				doc.abortTransaction();
				// Rethrown after the rollback so that the outer catch shows it.
				throw ex;
			}
		} catch (Exception ex) {
			MessageDialogs.showException(ex);
		}
	}
}
