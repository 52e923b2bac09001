/*
 * Moves one selected attribute or operation one step down in its owner's ordering.
 * getSelectedModel takes the active frame's selection and returns its model element only when
 * exactly one item is selected. execute then picks a helper by element kind. An ER attribute goes
 * to SimpleEREntity on its entity. Another attribute goes to SimpleClassifier when it has a
 * namespace, or to SimpleAssociationEnd when it belongs to an association end. An operation goes
 * to SimpleClassifier. The move runs in one transaction, which is aborted with an error dialog on
 * failure.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import JP.co.obnevio.caddies.er.ERAttribute;
import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.er.simpleER.SimpleEREntity;
import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.jomt.jsystem.core.ProjectHolder;
import JP.co.obnevio.caddies.jomt.jview.ActiveViewFrame;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAssociationEnd;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClassifier;
import unnamed.AbstractCommand;

/**
 * 特定のカテゴリ内の属性や操作の順序を下へ移動するコマンドクラスです。
 */
public class DgmEditorMoveDownCommand extends AbstractCommand {

    /**
     * コンストラクタ
     */
    public DgmEditorMoveDownCommand() {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void execute() {
        ActiveViewFrame frame = JP.co.obnevio.caddies.jomt.jsystem.AppContext.application.getActiveViewFrame();
        EntityStore doc = ProjectHolder.getCurrentProject().doc;
        try {
            Object[] selected = frame.getSelectedModels();
            UModelElement element = getSelectedModel(selected);
            // A null element fails instanceof, so an empty or multiple selection returns here
            // before any transaction is opened.
            if (element instanceof UFeature == false) {
                return;
            }
            doc.beginTransaction();
            if (element instanceof UAttribute) {
                // The ER case is tested first so that an ER attribute is reordered within its
                // EREntity rather than through the generic classifier branch.
                if (element instanceof ERAttribute) {
                    EREntity entity =
                            (EREntity) ((ERAttribute) element).getNamespace();
                    SimpleEREntity sEntity = new SimpleEREntity(doc, entity);
                    sEntity.downAttribute((ERAttribute) element);
                } else if (((UAttribute) element).getNamespace() != null) {
                    UClassifier classifier =
                            (UClassifier) ((UAttribute) element).getNamespace();
                    SimpleClassifier sClassifier =
                            new SimpleClassifier(doc, classifier);
                    sClassifier.downAttribute((UAttribute) element);
                } else if (((UAttribute) element).getAssociationEnd() != null) {
                    UAssociationEnd end =
                            ((UAttribute) element).getAssociationEnd();
                    SimpleAssociationEnd sEnd =
                            new SimpleAssociationEnd(doc, end);
                    sEnd.downAttribute((UAttribute) element);
                }
            } else if (element instanceof UOperation) {
                // The operation's namespace is assumed to be a UClassifier.
                UClassifier classifier =
                        (UClassifier) ((UOperation) element).getNamespace();
                SimpleClassifier sClassifier =
                        new SimpleClassifier(doc, classifier);
                sClassifier.downOperation((UOperation) element);
            }
            doc.endTransaction();
        } catch (BadTransactionException bte) {
            // For a transaction failure, the error is shown before the abort. Other exceptions
            // abort first and then show the error.
            MessageDialogs.showError(bte);
            doc.abortTransaction();
        } catch (Exception e) {
            doc.abortTransaction();
            MessageDialogs.showError(e);
        }
    }

    /**
     * 選択されたモデルを取得します。
     * 
     * @param selected
     *            Object[] 選択されたモデルのオブジェクト
     * @return UModelElement 選択されたモデル
     */
    protected UModelElement getSelectedModel(final Object[] selected) {
        // Any count other than one returns null. The single entry is assumed to be a
        // PresentationHolder whose element is a UModelElement.
        if (selected.length == 1) {
            PresentationHolder presentationHolder =
                    (PresentationHolder) selected[0];
            return (UModelElement) presentationHolder.getElement();
        }
        return null;
    }
}
