package JP.co.obnevio.caddies.jomt.jcontrol;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.core.ProjectHolder;
import JP.co.obnevio.caddies.jomt.jview.EditSession;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import unnamed.AbstractCommand;
import unnamed.ModelTab;

/**
 * {@.ja アクティブ図面の各プレゼンテーションに対し、
 * 表示設定に従い構成要素の表示／非表示を切り替えるコマンドの基底クラス}
 * {@.en Base command class of applying visibility setting for all presentations of active diagram
 * by current configuration}
 * 
 */
public abstract class ApplyDiagramInitVisibilitiesCommand
        extends AbstractCommand {

    /**
     * {@inheritDoc}
     */
    @Override
    public void execute() {
        // With no project document there is nothing to change.
        EntityStore entityStore =
                ProjectHolder.getCurrentProject().doc;

        if (entityStore == null) {
            return;
        }

        // With no edit session the tab is null. The shown subclasses reject a null tab, so this
        // returns null.
        UModelElement umlE = getCurrentModelElement();
        if (umlE == null) {
            return;
        }
        if (!(umlE instanceof UDiagram)) {
            return;
        }

        UDiagram diagram = (UDiagram) umlE;
        Map styleMap = diagram.getStyleMap();
        List presentations = diagram.getPresentations();

        // This is checked before beginning a transaction, so an unsupported diagram never opens
        // one.
        if (!isDiagramSupported(diagram)) {
            return;
        }

        boolean began = false;
        try {
            // When useTransaction is false, no transaction is begun or committed here.
            if (useTransaction) {
                entityStore.beginTransaction();
                began = true;
            }

            Iterator ite = presentations.iterator();
            IUPresentation pres;
            // applyVisibility is called for every presentation on the diagram. Subclasses decide
            // which types they handle.
            while (ite.hasNext()) {
                pres = (IUPresentation) ite.next();
                applyVisibility(pres, styleMap);
            }

            if (useTransaction) {
                entityStore.endTransaction();
            }

        } catch (BadTransactionException e) {
            MessageDialogs.showException(e);
            if (began) {
                entityStore.abortTransaction();
            }
        } catch (Exception e) {
            if (began) {
                entityStore.abortTransaction();
            }
            MessageDialogs.showException(e);
        }
    }

    /**
     * {@.ja 対象モデルか判定します}
     * {@.en 対象クラスか判定します。}
     * 
     * @param modelTab
     *            {@.ja 判定対象となるモデルタブ}
     *            {@.en Target model tab}
     * @return {@.ja 対象モデルならtrue、対象外ならfalse}
     *         {@.en True if target, false if not target}
     */
    protected abstract boolean isModelSupported(ModelTab modelTab);

    /**
     * {@.ja 対象図面か判定します}
     * {@.en Judge whether selected diagram is supported for current operation.
     * If return true, apply visibility.}
     * 
     * @param diagram
     *            {@.ja 判定対象となる図面}
     *            {@.en Target diagram}
     * @return {@.ja 対象図面ならtrue、対象外ならfalse}
     *         {@.en True if target, false if not target}
     */
    protected abstract boolean isDiagramSupported(UDiagram diagram);

    /**
     * {@.ja プレゼンテーションの表示設定を適用します}
     * {@.en Apply visibility setting for presentation}
     * 
     * @param presentation
     *            {@.ja 表示設定が適用されるプレゼンテーション}
     *            {@.en Target presentation}
     * @param styleMap
     *            {@.ja 表示設定値}
     *            {@.en Target visibility setting}
     */
    protected abstract void applyVisibility(IUPresentation presentation,
            Map styleMap);

    /**
     * {@.ja アクティブ図面を取得します}
     * {@.en Get active diagram}
     * 
     * @return {@.ja アクティブ図面}
     *         {@.en Target diagram}
     */
    protected UModelElement getCurrentModelElement() {
        // The tab may be null when there is no session; isModelSupported receives it as is.
        ModelTab modelTab = getCurrentModelTab3();
        if (isModelSupported(modelTab)) {
            return modelTab.getModel();
        }
        return null;
    }

    /**
     * {@.ja アクティブなモデルタブを取得します}
     * {@.en Get ModelTab for active diagram}
     * 
     * @return {@.ja アクティブなモデルタブ}
     *         {@.en Target model tab}
     */
    protected ModelTab getCurrentModelTab3() {
        EditSession session = AppContext.application.getEditSession();
        if (session == null) {
            return null;
        }

        // Only the tab currently active in the editor is considered.
        return session.getEditorPanel().getModelTabPane().getCurrentModelTab();
    }
}
