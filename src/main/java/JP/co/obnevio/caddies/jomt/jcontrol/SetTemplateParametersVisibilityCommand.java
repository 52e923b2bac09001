/*
 * Flips the template-parameter visibility of each classifier presentation selected in the current
 * diagram, inside one model transaction. Selected items are read as PresentationHolders, and
 * non-classifier presentations are skipped. A set of handled classifiers stops a repeated
 * selection from flipping the same one back. Errors other than BadTransactionException are
 * rethrown after the rollback and shown by the outer catch.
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
 * 選択中のクラシファイアのテンプレートパラメータ表示を切り替えるコマンド。
 */
public class SetTemplateParametersVisibilityCommand extends AbstractCommand {

    /**
     * {@inheritDoc}
     */
    @Override
    public void execute() {
        try {
            EntityStore doc = ProjectHolder.getCurrentProject().doc;

            DiagramView diagram = AppContext.application.getDiagramView();
            // The diagram view is used without a null check, so a missing view fails here and
            // reaches the outer catch.
            Object[] politems = diagram.getSelectedModels();
            if ((politems == null) || (politems.length == 0)) {
                return;
            }
            PresentationHolder holder;
            IUPresentation presentation;

            try {

                doc.beginTransaction();
                
                // 同じプレゼンテーションを二度切り替えないよう処理済みを記録する
                Set pres_set = new HashSet();
                
                for (int i = 0; i < politems.length; i++) {
                    // Every selected item must be a PresentationHolder; any other type throws
                    // ClassCastException and rolls back all toggles.
                    holder = (PresentationHolder) politems[i];
                    presentation =  holder.getPresentation();
                    if (presentation instanceof IClassifierPresentation) {
                        IClassifierPresentation classifier = (IClassifierPresentation)presentation;
                        boolean isVisibile = classifier.isTemplateParameterVisibility();
                        // For example a selection [A, B, A] with A visible hides A once and flips
                        // B, and the second A is skipped.
                        if(!pres_set.contains(classifier)){
                            classifier.setTemplateParameterVisibility(!isVisibile);
                            pres_set.add(classifier);
                        }
                    }
                }
                // Commit happens only after the whole selection is handled, so any failure undoes
                // every toggle.
                doc.endTransaction();
            } catch (BadTransactionException bte) {
                MessageDialogs.showException(bte);
                doc.abortTransaction();
            } catch (Exception ex) {
                doc.abortTransaction();
                // Rethrown so that the outer catch shows the error after the rollback.
                throw ex;
            }
        } catch (Exception ex) {
            MessageDialogs.showException(ex);
        }
    }

}
