/*
 * Converts the model element chosen in the project view, or one given explicitly, into an ER
 * entity after the user confirms it in a mapping dialog, optionally inside a store transaction.
 * The converted entity is then tied back to the class with a hyperlink relation.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.core.ProjectHolder;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jview.EntityMappingDialog;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

import java.util.HashSet;
import java.util.Set;

import javax.swing.JFrame;

import unnamed.AbstractCommand;
import unnamed.FrameProvider;

/**
 * クラスをERエンティティに変換するアクションコマンドクラスです。
 *
 */
public class ConvertClassToEntityFromPrjCommand extends AbstractCommand {

    /**
     * 対象の要素
     */
    private UModelElement explicitElement = null;

    @Override
    public void execute() {
        // Nothing happens when there is no current store or no target element.
        EntityStore store = ProjectHolder.getCurrentProject().doc;
        UModelElement classifier = getTargetElement();
        if (store == null || classifier == null) {
            return;
        }

        try {
            try {
                // The transaction is begun only when the inherited useTransaction flag is set, and
                // the end and abort calls below check the same flag.
                if (useTransaction) {
                    store.beginTransaction();
                }

                // The dialog's owner frame is taken from the main pane's frame provider.
                JFrame topFrame = (JFrame) ((FrameProvider) AppContext.application.getMainPane().getComponent()).getComponent();
                Set targets = new HashSet();
                targets.add(classifier);
                EntityMappingDialog dialog = new EntityMappingDialog(
                        topFrame, targets, null, "EREntity");
                dialog.setLocationRelativeTo(topFrame);
                dialog.setVisible(true);

                // Conversion runs only when the dialog returns result 1 and the element is still
                // among its selected elements; the converter works in the namespace chosen in the
                // dialog.
                if (dialog.getResult() == 1
                        && dialog.getSelectedElements().contains(classifier)) {
                    JomtUtilities.setHyperlinkRelation(
                        dialog, classifier,
                        new EntityConverter(store, JomtUtilities.getNamespace(dialog, classifier))
                                .convertToEntity((UClassifier) classifier));
                }
                if (useTransaction) {
                    store.endTransaction();
                }
            } catch (UMLSemanticsException e) {
                // Semantic errors are shown by their message text, then the transaction is
                // aborted.
                MessageDialogs.showErrorMessage("uml", e.getMessage());
                if (useTransaction) {
                    store.abortTransaction();
                }
            } catch (BadTransactionException e) {
                MessageDialogs.showException(e);
                if (useTransaction) {
                    store.abortTransaction();
                }
            } catch (Exception e) {
                // Other exceptions abort the transaction and are rethrown to the outer catch,
                // which shows them in an exception dialog.
                if (useTransaction) {
                    store.abortTransaction();
                }
                throw e;
            }
        } catch (Throwable t) {
            MessageDialogs.showException(t);
        }
    }

    /**
     * 対象の要素を取得します。
     */
    protected UModelElement getTargetElement() {
        // An explicitly set element takes priority over the project view selection.
        if (explicitElement != null) {
            return explicitElement;
        }
        return AppContext.application
                .getSelectedModelElementFromProjectView();
    }
}
