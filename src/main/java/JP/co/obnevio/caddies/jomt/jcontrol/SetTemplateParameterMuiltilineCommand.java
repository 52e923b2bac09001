/*
 * Flips the template-parameter multiline setting of each classifier presentation selected in the
 * current diagram, all inside one model transaction. Selected items are read as
 * PresentationHolders, and their presentations that are not IClassifierPresentation are skipped.
 * Errors abort the transaction and are shown in a dialog.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.core.ProjectHolder;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import unnamed.AbstractCommand;

import java.util.HashSet;
import java.util.Set;

/**
 * 選択中のクラシファイアのテンプレートパラメータ複数行表示を切り替えるコマンド。
 */
public class SetTemplateParameterMuiltilineCommand extends AbstractCommand {

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void execute() {
		try {
			EntityStore doc = ProjectHolder.getCurrentProject().doc;

			// The diagram view is not checked, so a missing view fails before the transaction
			// starts and reaches the outer catch.
			DiagramView diagram = AppContext.application.getDiagramView();
			Object[] politems = diagram.getSelectedModels();
			if ((politems == null) || (politems.length == 0)) {
				return;
			}			

			PresentationHolder holder;
			IUPresentation presentation;
			// Repeat detection relies on the equals and hashCode of the presentations.
			Set<IClassifierPresentation> toggled = new HashSet<IClassifierPresentation>();

			try {
				doc.beginTransaction();

				for (int i = 0; i < politems.length; i++) {
					// Every selected item must be a PresentationHolder; any other type throws
					// ClassCastException, which aborts the whole transaction.
					holder = (PresentationHolder) politems[i];
					presentation =  holder.getPresentation();
					if (presentation instanceof IClassifierPresentation) {
						IClassifierPresentation classifier = (IClassifierPresentation)presentation;
						// Each classifier's multiline setting is toggled on its own, so a mixed
						// selection stays mixed. A classifier that appears twice in the selection
						// is toggled only once.
						if (toggled.add(classifier)) {
							classifier.setTemplateParameterMultiline(!classifier.isTemplateParameterMultiline());
						}
					}
				}
				// The commit happens only after every classifier has been toggled, so one failure
				// undoes all the toggles.
				doc.endTransaction();
			} catch (BadTransactionException bte) {
				MessageDialogs.showException(bte);
				doc.abortTransaction();
			} catch (Exception ex) {
				doc.abortTransaction();
				MessageDialogs.showException(ex);
			}
		} catch (Exception ex) {
			MessageDialogs.showException(ex);
		}
	}

}
