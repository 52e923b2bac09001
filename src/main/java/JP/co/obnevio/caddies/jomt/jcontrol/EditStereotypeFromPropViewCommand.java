/*
 * Base for property-view commands that apply a stereotype to the model element shown in the
 * current property tab. execute first resolves the stereotype: it uses the field if already set,
 * otherwise the first selection in a selected StereotypeTab. It then asks canApply and, inside one
 * EntityStore transaction, wraps the element through SimpleUmlUtil and hands it to the subclass's
 * applyStereotype, followed by the afterApply hook. The stereotype view is refreshed only after
 * the transaction has ended. A BadTransactionException is shown and the transaction aborted; other
 * exceptions abort it and are rethrown to the outer handler, which shows them.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.core.ProjectHolder;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import unnamed.StereotypeTab;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import java.awt.Component;
import java.util.Iterator;

import unnamed.AbstractCommand;

/**
 * プロパティビューのステレオタイプ表示コマンドの抽象クラス。
 */
public abstract class EditStereotypeFromPropViewCommand extends AbstractCommand {

    /**
     * 選択されているステレオタイプから追加、および編集、削除を行います。
     */
    @Override
    public void execute() {
        try {
            EntityStore doc = ProjectHolder.getCurrentProject().doc;
            // The selection is consulted only while the field is still null; a stereotype already
            // held is reused as is.
            if(stereotype == null){
                stereotype = getSelectedStereotype();
            }
            if (stereotype == null) {
                return;
            }

            UModelElement modelElement = getCurrentModelElement();
            boolean can = canApply(stereotype, modelElement);
            if (can) {
                try {
                    doc.beginTransaction();
                    // SimpleUmlUtil is given the current document before getSimpleUml wraps the
                    // element, and this happens after the transaction has been opened.
                    SimpleUmlUtil.setEntityStore(doc);
                    SimpleModelElement element =
                        (SimpleModelElement) SimpleUmlUtil.getSimpleUml(
                            modelElement);
                    applyStereotype(stereotype, element);
                    afterApply(modelElement);
                    // The transaction ends before the view refresh; an exception from
                    // applyStereotype or afterApply skips both and reaches the abort in a catch
                    // below.
                    doc.endTransaction();
                    updateView(stereotype);
                } catch (BadTransactionException e) {
                    MessageDialogs.showException(e);
                    doc.abortTransaction();
                } catch (Exception ex) {
                    // Any other failure aborts the open transaction first, then is rethrown and
                    // ends in the outer catch, which shows it.
                    doc.abortTransaction();
                    throw ex;
                }
            }
        } catch (Exception ex) {
            MessageDialogs.showException(ex);
        }
    }

    private UModelElement getCurrentModelElement() {
        return AppContext.application.getPropertyView().getCurrentModelTab().getModel();
    }

    /**
     * 現在のステレオタイプが選択したモデルに対して適用可能かを検査します。
     *
     * @param stereotype ステレオタイプ
     * @param modelElement モデルエレメント
     * @return 適用可能ならtrue
     */
    protected boolean canApply(UStereotype stereotype,
        UModelElement modelElement) {
        // The default accepts every pair; when an override returns false, execute opens no
        // transaction and changes nothing.
        return true;
    }

    /**
     * @param stereotype ステレオタイプ
     * @param element モデルエレメント
     */
    protected abstract void applyStereotype(
        UStereotype stereotype,
        SimpleModelElement element);

    /**
     * 選択されているステレオタイプを取得します。
     *
     * @return ステレオタイプ
     */
    protected UStereotype getSelectedStereotype() {
        Component component = AppContext.application.getPropertyView().getSelectedComponent();
        if (component instanceof StereotypeTab) {
            // stereotypeView is set only when a StereotypeTab is selected. updateView does
            // nothing while it is null.
            stereotypeView = (StereotypeTab) component;
            Iterator it = stereotypeView.getSelectedStereotypes();
            // Only the first selected stereotype is used; a null or empty iterator yields null,
            // and execute then returns without changes.
            if(it != null && it.hasNext()){
                return (UStereotype)it.next();
            }
            return null;
        }
        return null;
    }

    /**
     * ステレオタイプ一覧ビューを更新する。
     */
    protected void updateView(UStereotype stereotype) {
        if (stereotypeView != null) {
            stereotypeView.refresh(stereotype);
        }
    }

    /**
     * Hook called inside the transaction right after applyStereotype and before endTransaction;
     * empty by default.
     */
    protected void afterApply(UModelElement modelElement) {

    }

    protected StereotypeTab stereotypeView;

    /**
     * Package-visible and never cleared by this class, so once set it is used on later runs
     * instead of rereading the selection.
     */
    UStereotype stereotype = null;
}
