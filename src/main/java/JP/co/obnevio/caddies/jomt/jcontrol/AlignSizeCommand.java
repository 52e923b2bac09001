/*
 * Base for commands that make the selected shapes the same size. execute requires a project
 * document, a current diagram view, a diagram that is neither a mind map nor read-only, and a
 * selection, then narrows the selection with filterPresentations and passes the result to the
 * subclass's resizePresentations inside one model transaction. The filter keeps only resizable
 * shape kinds and then drops the whole selection unless its members belong to one family and share
 * one container, in which case the user gets a message instead. Helpers give the largest height
 * and width over rectangle presentations and decide auto-size stereotypes and layout targets.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IActionStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IComponentPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IFinalStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INodePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectClassPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectFlowStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPartPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPinPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISubactivityStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.JomtPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jutil.DiagramFilter;
import JP.co.obnevio.caddies.jomt.jutil.StereotypeDef;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateVertexImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * サイズ合わせコマンドの基底クラス
 */
public abstract class AlignSizeCommand extends unnamed.AbstractCommand {

    private static final Logger LOG = LoggerFactory.getLogger(AlignSizeCommand.class);

    @Override
    public void execute() {

        try {
            // project
            EntityStore tm = AppContext.ProjectHolder.getCurrentProject().doc;

            // With no document or no current view the command ends without any message.
            if (tm == null) {
                return;
            }

            // activeView
            DiagramView view = AppContext.application.getCurrentDiagramView();

            if (view == null) {
                return;
            }

            UDiagram diagram = view.getDiagram();
            // Mind maps are refused with the size-adjust message, while a read-only diagram or an
            // empty selection ends the command silently.
            if (DiagramFilter.isMindMap(diagram)) {
                showAdjustSizeMessage();
                return;
            }
            if (diagram.isReadOnly()) {
                return;
            }
            // 選択中のプレゼンテーション
            UPresentation[] presentations = view.getPresentations();
            if (presentations == null || presentations.length == 0) {
                return;
            }

            // An empty result after filtering, including a mixed selection that the filter
            // cleared, also shows the size-adjust message.
            Collection filteredPresentations =
                filterPresentations(presentations);
            if (!isNotEmpty(filteredPresentations)) {
                showAdjustSizeMessage();
                return;
            }

            // Every change made by resizePresentations falls within one begin/end pair, so a
            // failure can abort them together.
            try {
                // トランザクション開始
                tm.beginTransaction();

                resizePresentations(filteredPresentations);

                // トランザクション終了
                tm.endTransaction();
            } catch (BadTransactionException e1) {
                // A BadTransactionException is reported here and the transaction aborted; any
                // other exception aborts it and is rethrown to the outer handler, which logs it
                // and shows an error dialog.
                LOG.error("error has occurred.", e1);
                MessageDialogs.showError(e1);
                tm.abortTransaction();
            } catch (Exception e2) {
                tm.abortTransaction();
                throw e2;
            }

        } catch (Exception e) {
            LOG.error("error has occurred.", e);
            MessageDialogs.showError(e);
        }
    }

    /**
     * プレゼンテーションの表示をそろえる。
     * 
     * @param presentations 整形対象となるプレゼンテーション
     */
    protected abstract void resizePresentations(Collection presentations);

    /**
     * 実行対象のプレゼンテーションの最大の高さを返す。
     * 
     * @param presentations 整形対象となるプレゼンテーション
     * @return 最大の高さ
     */
    protected double getMaxHeight(Collection presentations) {
        // Only IRectPresentation items count, and the result is 0 when there are none; for heights
        // 30, 45 and 20 it returns 45.
        double maxWidth = 0d;

        for (Iterator iter = presentations.iterator(); iter.hasNext();) {
            Object next = iter.next();
            if (!(next instanceof IRectPresentation)) {
                continue;
            }

            maxWidth =
                Math.max(maxWidth, ((IRectPresentation) next).getHeight());
        }
        return maxWidth;
    }

    /**
     * 実行対象のプレゼンテーションの最大の幅を返す。
     * 
     * @param presentations 整形対象となるプレゼンテーション
     * @return 最大の幅
     */
    protected double getMaxWidth(Collection presentations) {
        // Same scan as getMaxHeight but over widths, again 0 when no rectangle presentation is
        // present.
        double maxHeight = 0d;

        for (Iterator iter = presentations.iterator(); iter.hasNext();) {
            Object next = iter.next();
            if (!(next instanceof IRectPresentation)) {
                continue;
            }

            maxHeight =
                Math.max(maxHeight, ((IRectPresentation) next).getWidth());
        }
        return maxHeight;
    }

    // UC: 処理対象となるプレゼンテーションを抽出(ステート系と、クラス系で分けて抽出)

    /**
     * 処理対象のプレゼンテーションを抽出
     * 
     * @param presentations 処理対象のプレゼンテーション配列
     * @return 実際の処理対象のプレゼンテーションリスト
     */
    protected Collection filterPresentations(IUPresentation presentations[]) {
        // The tests are chained with else-if, so each input lands in at most one category and the
        // first matching test decides.
        Collection presentationList = new ArrayList();
        Collection ignoreAndRemoveList = new ArrayList();

        for (int i = 0; i < presentations.length; i++) {

            // Pins are excluded before any other test, whatever else they implement.
            if (presentations[i] instanceof IPinPresentation) {
                continue;
            }

            // クラス系・アクションステート
            else if (presentations[i] instanceof IClassifierPresentation
                && !(presentations[i] instanceof IComponentPresentation)
                && !(presentations[i] instanceof INodePresentation)
                && !((IClassifierPresentation) presentations[i])
                    .isInterfaceAndInIconStatus()
                || presentations[i] instanceof IActionStatePresentation) {
                // Because && binds tighter than ||, the test above accepts a classifier that is
                // not a component, a node or an interface shown as an icon, or else any action
                // state.
                presentationList.add(presentations[i]);
            }
            // オブジェクトクラス
            else if (presentations[i] instanceof IObjectClassPresentation) {
                // 表記タイプが0の場合のみ処理する
                if (((IObjectClassPresentation) presentations[i])
                    .getNotationType() == 0) {
                    // Object classes and object flow states are kept only when their notation type
                    // is 0.
                    presentationList.add(presentations[i]);
                }
            }
            // オブジェクトフロー状態
            else if (presentations[i] instanceof IObjectFlowStatePresentation) {
                // 表記タイプが0の場合のみ処理する
                if (((IObjectFlowStatePresentation) presentations[i])
                    .getNotationType() == 0) {
                    presentationList.add(presentations[i]);
                }
            }
            // サブアクティビティ状態
            else if (presentations[i] instanceof ISubactivityStatePresentation) {
                presentationList.add(presentations[i]);
            }
            // ステート系
            else if (presentations[i] instanceof IStatePresentation
                && !(presentations[i] instanceof IFinalStatePresentation)) {
                // Final states are left out of the state family; components, which fail the
                // classifier test, are accepted by their own branch below.
                presentationList.add(presentations[i]);
            }
            // コンポーネント
            else if (presentations[i] instanceof IComponentPresentation) {
                presentationList.add(presentations[i]);
            }
            // パート
            else if (presentations[i] instanceof IPartPresentation) {
                presentationList.add(presentations[i]);
            }
        }

        // The first kept element sets the family for the rest: states must all share the same
        // container's first presentation, and classifiers or parts must all share the same
        // container; one mismatch clears the whole list. When the first element is of another
        // kind, the list is kept without this check.
        if (!presentationList.isEmpty()) {
            Iterator iter = presentationList.iterator();
            Object first = iter.next();

            if (first instanceof IStatePresentation) {
                ILabelPresentation firstParent =
                    getContainerFirstPresentation((IStatePresentation) first);
                while (iter.hasNext()) {
                    Object next = iter.next();
                    if (!(next instanceof IStatePresentation)) {
                        presentationList.clear();
                        break;
                    }
                    ILabelPresentation nextParent =
                        getContainerFirstPresentation((IStatePresentation) next);
                    // Two null parents count as a match; equals is reached only when both are
                    // non-null, because a single null already satisfies one of the earlier
                    // disjuncts.
                    if (firstParent == null && nextParent == null) {

                    } else if (firstParent == null && nextParent != null
                        || firstParent != null && nextParent == null
                        || !nextParent.equals(firstParent)) {
                        presentationList.clear();
                        break;
                    }
                }
            } else if (first instanceof IClassifierPresentation
                || first instanceof IPartPresentation) {
                // A part may follow a classifier here and the reverse, as long as the container
                // matches.
                IRectPresentation firstParent = getContainerOf(first);
                while (iter.hasNext()) {
                    Object next = iter.next();
                    if (!(next instanceof IClassifierPresentation)
                        && !(next instanceof IPartPresentation)) {
                        presentationList.clear();
                        break;
                    }
                    IRectPresentation nextParent = getContainerOf(next);
                    if (firstParent == null && nextParent == null) {

                    } else if (firstParent == null && nextParent != null
                        || firstParent != null && nextParent == null
                        || !nextParent.equals(firstParent)) {
                        presentationList.clear();
                        break;
                    }
                }
            }
        }

        presentationList.removeAll(ignoreAndRemoveList);
        return presentationList;
    }

    /**
     * コンテナを取得<br>
     * 指定されたオブジェクトがクラス系・パート以外の場合、またはコンテナを持たない場合はnullが返ります。
     * 
     * @param obj オブジェクト
     * @return コンテナ
     */
    private IRectPresentation getContainerOf(Object obj) {
        // Returns null for anything that is not a classifier or part, and also when the container
        // itself is null.
        IRectPresentation rect = null;

        if (obj instanceof IClassifierPresentation
            || obj instanceof IPartPresentation) {
            IRectPresentation localItemRect =
                ((JomtPresentation) obj).getContainer();
            rect = null == localItemRect ? null : localItemRect;
        }

        return rect;
    }

    private ILabelPresentation getContainerFirstPresentation(IStatePresentation statePresentation) {
        // The state's model and its container must both be UStateVertexImp; states are compared by
        // the container's first presentation, and a container with no presentations yields null.
        UStateVertexImp state = (UStateVertexImp) statePresentation.getModel();
        UStateVertexImp container =
            (UStateVertexImp) state.getContainer();
        List presentations = container.getPresentations();
        if (presentations.size() == 0) {
            return null;
        }
        return (ILabelPresentation) presentations.get(0);
    }

    /**
     * プレゼンテーションのステレオタイプを元に、大きさの調整をするか否か判別する
     */
    protected boolean isAutoSizeStereotype(IUPresentation presentation) {
        // Only action states can qualify, and only when their stereotype resolves to a definition
        // marked auto-size; an unknown stereotype gives false.
        if (presentation instanceof IActionStatePresentation) {
            StereotypeDef stereotype =
                StereotypeDef
                    .find(((IActionStatePresentation) presentation)
                        .getStereotype());
            if (stereotype != null && stereotype.isAutoSize()) {
                return true;
            }
        }
        return false;
    }

    /**
     * レイアウト対象か否かを判別する。判定は設定 "jude.target_model_util" のクラスの
     * static isLayoutTarget(IUPresentation) に委ね、呼び出せない場合は false とする。
     */
    protected boolean isLayoutTarget(IUPresentation presentation) {
        // The class name comes from a resource setting and isLayoutTarget is called on it
        // statically by reflection; a missing class or method, a thrown exception or a null result
        // all end in the catch block, which logs and returns false.
        try {
            Class cls = Class.forName(JP.co.obnevio.caddies.jomt.jsystem.ResourceManager
                .getInstance().getString("jude.target_model_util"));
            return ((Boolean) cls.getMethod("isLayoutTarget",
                new Class[] { IUPresentation.class }).invoke(null,
                new Object[] { presentation })).booleanValue();
        } catch (Exception e) {
            LOG.error("error has occurred.", e);
            return false;
        }
    }

    /**
     * Null and empty collections both count as empty.
     */
    protected boolean isNotEmpty(Collection collection) {
        return collection == null ? false : collection.size() > 0;
    }

    protected void showAdjustSizeMessage() {
        MessageDialogs.showMessage("app", "confirm_adjust_size.message");
    }
}
