/*
 * Applies an edit to a UML constraint chosen in the property view, inside one entity-store
 * transaction, with the actual change supplied by a subclass through updateConstraint. execute
 * uses the constraint already held in the field, or else the first selection of the property
 * view's ConstraintView. It wraps the constraint's first constrained element as a
 * SimpleModelElement and hands both to the subclass. After a commit the same constraint is
 * selected again in the remembered view, and failures abort the transaction and end in an
 * exception dialog.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.ConstraintView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConstraint;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import java.awt.Component;
import java.util.Iterator;

import unnamed.AbstractCommand;

/**
 * プロパティビューからの制約情報編集更新コマンド
 */
public abstract class EditConstraintFromPropViewCommand extends AbstractCommand {

    /**
     * 制約情報ビュー
     */
    protected ConstraintView constraintView;

    /**
     * 制約情報
     */
    UConstraint constraint = null;

    /**
     * コンストラクタ
     */
    public EditConstraintFromPropViewCommand() {
    }

    /**
     * コマンドを実行します。
     */
    @Override
    public void execute() {
        try {
            EntityStore doc = AppContext.ProjectHolder.getCurrentProject().doc;
            // The property view is only consulted when no constraint was held, and the one found
            // stays in the field, so a later execute on this object edits it again.
            if (constraint == null) {
                constraint = findSelectedConstraint();
            }
            if (constraint == null) {
                return;
            }

            // Only the first constrained element is used as the element the subclass edits
            // through.
            UModelElement me =
                (UModelElement) constraint.getConstrainedElements().get(0);
            try {
                doc.beginTransaction();
                // SimpleUmlUtil is pointed at the current store before the wrapper for the element
                // is fetched.
                SimpleUmlUtil.setEntityStore(doc);
                SimpleModelElement sme =
                    (SimpleModelElement) SimpleUmlUtil.getSimpleUml(me);
                updateConstraint(constraint, sme);
                doc.endTransaction();
                // Reselection happens only after the commit succeeded, so the view shows the
                // edited constraint again.
                selectConstraint(constraint);
            } catch (BadTransactionException bte) {
                MessageDialogs.showException(bte);
                doc.abortTransaction();
            } catch (Exception e) {
                // Other exceptions abort here and are rethrown to the outer catch, which shows
                // them; a BadTransactionException is shown and aborted above without a rethrow.
                doc.abortTransaction();
                throw e;
            }
        } catch (Exception ex) {
            MessageDialogs.showException(ex);
        }
    }

    /**
     * 制約情報編集用の抽象メソッド
     */
    protected abstract void updateConstraint(
        UConstraint constraint,
        SimpleModelElement sme);

    /**
     * 選択されている制約を返します。
     */
    protected UConstraint findSelectedConstraint() {
        Component comp = AppContext.application.getPropertyView().getSelectedComponent();
        if (comp instanceof ConstraintView) {
            // Kept in the field so selectConstraint can reselect in this same view; the field is
            // left as it was when another component is selected.
            constraintView = (ConstraintView) comp;
            Iterator it = constraintView.getSelection();
            if (it == null) {
                return null;
            }
            if (it.hasNext()) {
                return (UConstraint) it.next();
            }
        }
        return null;
    }

    /**
     * 指定された制約を選択します。
     */
    protected void selectConstraint(UConstraint c) {
        // No view is known when the constraint was set directly and the property view never showed
        // a ConstraintView, and then nothing is reselected.
        if (constraintView != null) {
            constraintView.select(c);
        }
    }

}
