/*
 * Runs a subclass-supplied edit of a use case include selected in the property view, inside one
 * transaction. execute reads the first selected UInclude from the property view's IncludeView and
 * the model element that view shows. It goes on only when that element is the very use case the
 * include adds. The addition is wrapped as a SimpleUseCase and passed with the include to
 * updateInclude; after a commit the include is selected again, and failures abort and are shown in
 * a dialog.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.IncludeView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UInclude;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUseCase;

import java.awt.Component;
import java.util.Iterator;

import unnamed.AbstractCommand;

/**
 * プロパティビューからのInclude情報編集更新抽象コマンド
 */
public abstract class EditIncludeFromPropViewCommand extends AbstractCommand {

    /**
     * インクルードビュー
     */
    protected IncludeView includeView;

    /**
     * コンストラクタ。
     */
    public EditIncludeFromPropViewCommand() {
    }
    
    /**
     * Include情報を編集します。
     */
    @Override
    public void execute() {
        try {
            EntityStore doc = AppContext.ProjectHolder.getCurrentProject().doc;

            UInclude include = findSelectedInclude();
            UUseCase uuc = findModelUseCase();

            if (include == null) {
                return;
            }

            // An include without an addition use case has nothing to edit.
            if (include.getAddition() == null) {
                return;
            }
            
            UUseCase addition = include.getAddition();

            SimpleUseCase suc = new SimpleUseCase(doc, addition);
            if (uuc == null) {
                return;
            }
            // Identity comparison: the edit goes on only when the property view shows the addition
            // side of this include; for any other use case the command ends without a transaction.
            if (uuc != addition) {
                return;
            }
            try {
                doc.beginTransaction();
                updateInclude(include, suc);
                doc.endTransaction();

                // Reselection happens only after a successful commit.
                selectInclude(include);
            } catch (BadTransactionException bte) {
                MessageDialogs.showException(bte);
                doc.abortTransaction();
            } catch (Exception e) {
                doc.abortTransaction();
                // Rethrown after the abort so the outer catch shows it; a BadTransactionException
                // is shown above without a rethrow.
                throw e;
            }
        } catch (Exception ex) {
            MessageDialogs.showException(ex);
        }
    }

    /**
     * このメソッドは抽象メソッドです。
     */
    protected abstract void updateInclude(
        UInclude include,
        SimpleUseCase suc);

    /**
     * 指定されたインクルードを選択します。
     */
    public void selectInclude(UInclude include) {
        if (includeView != null) {
            includeView.select(include);
        }
    }

    /**
     * ユースケースを返します。
     */
    public UUseCase findModelUseCase() {
        UModelElement me = AppContext.application.getPropertyView().getModelElement();
        if (me == null) {
            return null;
        }
        // The shown element is cast to UUseCase, and a null element is returned as null.
        return (UUseCase) me;
    }

    /**
     * 選択されたインクルードを返します。
     */
    public UInclude findSelectedInclude() {
        Component comp = AppContext.application.getPropertyView().getSelectedComponent();
        if (comp instanceof IncludeView) {
            // Kept in the field so selectInclude can reselect in this view after the edit.
            includeView = (IncludeView) comp;
            Iterator it = includeView.getSelection();
            // Only the first selected include is returned, even when several are selected.
            if (it.hasNext()) {
                return (UInclude) it.next();
            }
        }
        return null;
    }

}
