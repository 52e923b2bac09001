/*
 * Removes the hidden dependencies of a classifier figure and of all the figures combined with it
 * as partners, and adds association-class anchors where needed. The target is the figure given to
 * setPresentation or, if none was set, the first selected element of the active diagram view,
 * which must be a visible classifier figure. Inside an optional transaction the partner tree is
 * walked depth first, and each figure's hidden dependencies are deleted. For association-class
 * figures, every figure in the group that lacks an anchor gets one that reuses the association
 * path of an existing anchor. The presentation field stays set after a run, so a reused instance
 * acts on the same figure.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.AssociationClassAnchorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IAssociationClassAnchorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IAssociationClassPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IAssociationPathPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IDependencyPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationCheck;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDependency;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.AbstractCommand;

/**
 * 全てのインターフェース表示を排他にするコマンド
 *
 */
public class UnCombinedInterfaceCommand extends AbstractCommand {

    /** トランザクション実行用 */
    private EntityStore doc;

    /** 対象のクラス図形 */
    private IClassifierPresentation presentation;

    private static final Logger logger = LoggerFactory.getLogger(UnCombinedInterfaceCommand.class);

    /**
     * {@inheritDoc}
     */
    @Override
    public void execute() {

        // The store is kept in a field so the catch blocks abort the same store the transaction
        // was begun on.
        doc = AppContext.ProjectHolder.getCurrentProject().doc;
        if (doc == null) {
            return;
        }

        // コマンドが直接呼び出された場合、選択オブジェクトを取得
        if (presentation == null) {
            DiagramView dv = AppContext.application.getActiveDiagramView();
            if (dv == null) {
                return;
            }
            // Only the first selected element is considered, and it must be a PresentationHolder
            // for the cast to work.
            PresentationHolder ph = (PresentationHolder) dv.getSelectedModels()[0];
            if (!(ph.getPresentation() instanceof IClassifierPresentation)) {
                return;
            }
            // A figure whose model is not visible is left alone.
            if (!PresentationCheck.isVisible(ph.getPresentation().getModel())) {
                return;
            }
            presentation = (IClassifierPresentation) ph.getPresentation();
        }
        // A figure with a null or empty partner list has nothing combined with it, so nothing
        // changes.
        if (presentation.getPartner() == null || presentation.getPartner().isEmpty()) {
            // パートナを持っていない
            return;
        } else {
            try {
                // useTransaction is inherited; when it is false the caller owns the transaction,
                // and this method neither begins, ends nor aborts one.
                if (useTransaction) {
                    doc.beginTransaction();
                }

                // The target is appended to the list that getPartner returned, so the anchor step
                // sees the target together with its partners.
                List elementPresentations = presentation.getPartner();
                elementPresentations.add(presentation);
                processPartnerTree(presentation);
                // Anchors are handled only when the target is an association-class figure, and
                // every element of the list is then cast to that type.
                if (presentation instanceof IAssociationClassPresentation) {
                    addAnchorPresentations(elementPresentations);
                }
                if (useTransaction) {
                    doc.endTransaction();
                }
            } catch (BadTransactionException e) {
                MessageDialogs.showException(e);
                if (useTransaction) {
                    doc.abortTransaction();
                }
                return;
            } catch (Exception e) {
                if (useTransaction) {
                    doc.abortTransaction();
                }
                MessageDialogs.showException(e);
                return;
            }
        }
    }

    /**
     * 再帰的にパートナを持つオブジェクトが無くなるまで処理。
     *
     * @param   presentation
     *          対象のクラス図形
     */
    private void processPartnerTree(IClassifierPresentation presentation) {
        // Hidden dependencies are removed from this figure before recursing, so each node of the
        // partner tree is cleaned on the way down.
        removeHiddenDependencies(presentation);
        // The loop runs over an array copy of the partners rather than over the live list.
        Object[] arg = presentation.getPartner().toArray();
        for (int i = 0; i < arg.length; i++) {
            processPartnerTree((IClassifierPresentation) arg[i]);
        }
    }

    /**
     * 隠れ依存関係を全て削除する。
     *
     * @param presentation
     *          対象の図形
     */
    private void removeHiddenDependencies(IClassifierPresentation presentation) {
        // Clients are copied with toArray first, so removing a dependency does not happen while
        // the live collection is being iterated.
        for (Object arg : presentation.getClients().toArray()) {
            IUPresentation client = (IUPresentation) arg;
            if (client instanceof IDependencyPresentation) {
                // Only dependency figures whose model is marked as hidden are removed; visible
                // dependencies and other client figures remain.
                if (SimpleDependency.isHideDependency((UDependency) client.getModel())) {

                    SimpleUmlUtil.getSimpleUml((UDependency) client.getModel()).remove();
                }
            }
        }
    }

    /**
     * AssociationClassAnchorPresentationを追加します
     *
     * @param elementPresentations
     */
    private void addAnchorPresentations(List elementPresentations) {
        // If no figure in the group has an anchor there is no association path to copy, so no
        // anchors are added.
        IAssociationClassAnchorPresentation parentAnchor = findExistingAnchor(elementPresentations);
        if (parentAnchor == null) {
            return;
        }
        for (int i = 0; i < elementPresentations.size(); i++) {
            IAssociationClassAnchorPresentation childAnchor = new AssociationClassAnchorPresentation();
            IAssociationClassPresentation acP = (IAssociationClassPresentation) elementPresentations.get(i);
            // Figures that already have an anchor are skipped. Every other figure gets a fresh
            // anchor, registered on the parent anchor's diagram with the parent's model and then
            // tied to the parent's association path and to that figure.
            if (JomtUtilities.getAnchorPs(acP) == null) {
                try {
                    addAnchorToDiagram(parentAnchor.getModel(), childAnchor, parentAnchor);
                } catch (IllegalModelTypeException e) {
                    // A registration failure is only logged, and the anchor still receives its
                    // path and class below.
                    logger.error("error has occurred.", e);
                }
                childAnchor.setAssociationPathPresentation(parentAnchor.getAssociationPathPresentation());
                childAnchor.setAssociationClassPresentation(acP);
            }
        }
    }

    /**
     * Adds the anchor first to the current project's store and then to the diagram of p, with
     * model as its model element.
     */
    private void addAnchorToDiagram(UModelElement model, IAssociationClassAnchorPresentation anchor, IAssociationClassAnchorPresentation p) throws IllegalModelTypeException {
        EntityStore es = AppContext.ProjectHolder.getCurrentProject().doc;
        SimpleDiagram sDiagram = new SimpleDiagram(es, p.getDiagram());
        es.addEntity(anchor);
        sDiagram.addPresentation(anchor, model);
    }

    /**
     * 既存のIAssociationClassAnchorPresentationを検索します。
     *
     * @param elementPresentations
     */
    private IAssociationClassAnchorPresentation findExistingAnchor(List elementPresentations) {
        // Returns the first anchor found in list order, or null when no figure has one.
        for (IAssociationClassPresentation presentation : (List<IAssociationClassPresentation>) elementPresentations) {
            IAssociationClassAnchorPresentation ap = JomtUtilities.getAnchorPs(presentation);
            if (ap != null) {
                return ap;
            }
        }
        return null;
    }

    /**
     * コマンドの対称となるクラス図形を設定する
     *
     * @param   presentation
     *          プレゼンテーション
     */
    public void setPresentation(IClassifierPresentation presentation) {
        // Setting a figure here before execute skips the lookup of the diagram selection.
        this.presentation = presentation;
    }
}
