/*
 * Creates a nested sequence diagram for an interaction use and links the two. createElement
 * remembers the interaction use shown in the current property-view tab, if any. newDiagram
 * otherwise takes it from the current selection and refuses one that already refers to an
 * interaction. It then builds the diagram by cloning the diagram that holds the interaction use's
 * first presentation, deleting presentations that match no covered element and shifting lifelines
 * to the left edge. prepareStore makes the interaction use refer to the first interaction of a
 * created sequence diagram, and applyDiagramName names the diagram after it. The interactionUse
 * field carries the choice across these hooks, and shouldShowView keeps the view hidden.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierRolePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.FramePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IInteractionUsePresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.MatrixView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.jview.swing.SwingViewContainer;
import JP.co.obnevio.caddies.matrix.UMatrixDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteraction;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionUse;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.USequenceDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleInteractionUse;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.MatrixTable;
import unnamed.MatrixViewHolder;
import unnamed.ModelTab;

/**
 * シーケンスダイアグラムプロパティビュー表示コマンドクラス。
 */
public class OpenNewDiagramSequencePropertyViewCommand
    extends CreateSequenceDiagramFromPrjCommand {

    /** 相互作用使用 */
    private UInteractionUse interactionUse;

    /*
     * Overrides createElement() in CreateSequenceDiagramFromPrjCommand.
     */
    /**
     * デフォルトの要素を取得します。
     * @return デフォルトの要素。
     */
    @Override
    protected UModelElement createElement() {
        // オーバーライド
        ModelTab tab = getCurrentModelTab();
        // When the current tab shows an interaction use, it is remembered for newDiagram,
        // prepareStore and applyDiagramName. The default parent is then the parent of the diagram
        // holding its first presentation, or the base default when it has no presentation.
        if (tab != null && tab.getModel() instanceof UInteractionUse) {
            // Stored in the field before the presentation check, so the later hooks see it even
            // when the base default element is returned.
            interactionUse = (UInteractionUse) tab.getModel();
            if (interactionUse.getPresentations().isEmpty()) {
                return super.createElement();
            }
            // The SimpleDiagram wrapper of the diagram holding the interaction use's first
            // presentation supplies getParent, which becomes the default element.
            return ((SimpleDiagram) SimpleUmlUtil.getSimpleUml (
                ((IUPresentation)interactionUse.getPresentations().get(0)).
                    getDiagram())).getParent();
        } else {
            return super.createElement();
        }
    }

    /**
     * Reads the tab currently shown in the application's property view.
     */
    private ModelTab getCurrentModelTab() {
        return AppContext.application.getPropertyView().getCurrentModelTab();
    }

    /**
     * オーバーライド
     * UMLモデルエレメント生成時UMLモデルエレメントとプレゼンテーション間の参照関係を結び付ける。
     *
     * @throws IllegalModelTypeException 参照先のクラスタイプが合致しない場合
     */
    @Override
    protected void prepareStore(EntityStore doc) throws
        IllegalModelTypeException {

        // The base preparation runs before the interaction use is linked.
        super.prepareStore(doc);

        // Links only when an interaction use was chosen and the created diagram is a sequence
        // diagram; the use then refers to the first interaction of the diagram's collaboration,
        // which requires that list to be non-empty.
        if (interactionUse != null && getCreatedDiagram() instanceof USequenceDiagram) {
            USequenceDiagram sequenceDiagram = (USequenceDiagram) getCreatedDiagram();
            SimpleInteractionUse simple = (SimpleInteractionUse)
                SimpleUmlUtil.getSimpleUml(interactionUse);
            simple.setRefersto((UInteraction)
                sequenceDiagram.getCollaboration().getInteractions().get(0));
        }
    }

    /**
     * シーケンスダイアグラムを作成して返します。
     * 相互作用使用の選択・生成に関する処理をここに記述しています。
     * 見た目のクローンに関する処理は対象プレゼンテーションの数が０の場合があるので、
     * 事前に呼び出すクラスでチェックする必要があります。
     *
     * @param store 開くエディタのエディタコンテキスト
     * @param model 生成するUDiagramの親になるUModelElement
     * @return 生成されたシーケンスダイアグラム
     */
    @Override
    protected UDiagram newDiagram(EntityStore store,
        UModelElement model) {

        // The interaction use may already be set by createElement. Otherwise it comes from the
        // current selection, and with no usable selection nothing is created.
        if (interactionUse == null) {
            // Without a remembered interaction use, the selection in the active matrix or diagram
            // view is searched; if nothing is found, null is returned and no diagram is made.
            IInteractionUsePresentation pre = findInteractionUsePresentation();
            if (pre == null) {
                return null;
            }
            interactionUse = (UInteractionUse) pre.getModel();
        }

        // 既にシーケンスダイアグラムを持っているなら処理を抜ける
        if (interactionUse.getRefersTo() != null) {
            // An interaction use that already refers to an interaction gets an error dialog and no
            // new diagram.
            MessageDialogs.showError("app", // NOTRANS
                "cannot.create_nested_sequencediagram.message"); // NOTRANS
            return null;
        }

        // 相互作用使用の存在チェックは事前に行う
        if (!interactionUse.getPresentations().isEmpty()) {
            // The diagram holding the first presentation is the clone source; the clone is then
            // pruned to presentations matching covered elements and shifted left. With no
            // presentation at all, null is returned.
            IInteractionUsePresentation pre = (IInteractionUsePresentation)
                interactionUse.getPresentations().get(0);

            // シーケンスダイアグラムをクローンして不要なプレゼンテーションを削除する
            UDiagram diagram = cloneDiagram(store, pre.getDiagram());
            removeUncoveredPresentations(diagram, pre);
            normalizeLayout(diagram);
            return diagram;
        }

        return null;
    }

    /**
     * 相互作用使用プレゼンテーションを探します。
     */
    private IInteractionUsePresentation findInteractionUsePresentation() {
        // In a matrix view, the presentations of the selected row header's model are searched for
        // the first interaction use presentation; if none is found, the search continues with the
        // diagram view.
        if (AppContext.application.getActiveView() instanceof MatrixView) {
            MatrixView mView = (MatrixView) AppContext.application.getActiveView();
            SwingViewContainer container =
                mView.getContainer();
            MatrixViewHolder holder = container.getHolder();
            MatrixTable actionMap = (MatrixTable) holder.getTable();
            UMatrixDiagram mDiagram = mView.getMatrixDiagram();

            List pres = mDiagram.getShowRowHeader(
                actionMap.getSelectedRow()).getModel().getPresentations();
            for (Iterator i = pres.iterator(); i.hasNext();) {
                UPresentation pre = (UPresentation) i.next();
                if (pre instanceof IInteractionUsePresentation) {
                    IInteractionUsePresentation usePre =
                        (IInteractionUsePresentation) pre;
                    return usePre;
                }
            }
        }

        // Otherwise only the first selected presentation of the active diagram view counts, and it
        // must itself be an interaction use presentation.
        DiagramView activeDiagram = AppContext.application.getDiagramView();
        if (activeDiagram == null) {
            return null;
        }

        UPresentation[] selecteds = activeDiagram.getSelectedPresentations();
        if (selecteds == null || selecteds.length == 0) {
            return null;
        }

        if (!(selecteds[0] instanceof IInteractionUsePresentation)) {
            return null;
        }

        IInteractionUsePresentation ius =
            (IInteractionUsePresentation) selecteds[0];
        if (ius instanceof IInteractionUsePresentation) {
            return ius;
        } else {
            return null;
        }
    }

    /**
     * ダイアグラムのクローンを作成する。
     */
    private UDiagram cloneDiagram(EntityStore store,
        UDiagram original) {

        // 見た目のクローン
        CloneModelFromPrjCommand cmd = new CloneModelFromPrjCommand();
        // The clone command runs without its own transaction and without opening the cloned
        // diagram; the clone is returned cast to UDiagram.
        cmd.setUseTransaction(false);
        cmd.setPresetElement(original);
        cmd.setOpenDiagramEnabled(false);
        callCommand(cmd);
        return (UDiagram) cmd.getClonedElement();
    }

    /**
     * 生成されたダイアグラム名に相互作用使用名を設定します。
     * 相互作用使用があれば相互作用使用名が設定され、なければオーバーライド元と同じく
     * デフォルト名設定ルールに従います。
     */
    @Override
    protected void applyDiagramName(EntityStore store, UDiagram diagram) {
        // 上位階層の相互作用使用名をダイアグラム名に設定する
        if (interactionUse != null) {
            diagram.setNameString(interactionUse.getNameString());
        } else {
            super.applyDiagramName(store, diagram);
        }
    }

    /**
     * 相互作用使用にカバーされていないプレゼンテーションを削除する
     */
    private void removeUncoveredPresentations(UDiagram diagram,
        IInteractionUsePresentation pre) {

        // Every presentation of every element covered by the interaction use is gathered as the
        // set to keep.
        UInteractionUse core = (UInteractionUse) pre.getModel();
        List covereds = core.getCovereds();
        List preservations = new ArrayList();

        for (Iterator i = covereds.iterator(); i.hasNext();) {
            UModelElement model = (UModelElement) i.next();
            preservations.addAll(model.getPresentations());
        }

        List allPresentations = diagram.getPresentations();
        List deletions = new ArrayList();

        // Presentations of the cloned diagram are compared with the kept ones by placement rather
        // than by identity, and any without a match is collected for deletion.
        for (Iterator i = allPresentations.iterator(); i.hasNext();) {
            UPresentation presentation = (UPresentation) i.next();
            if (!isSamePlacement(presentation, preservations)) {
                deletions.add(presentation);
            }
        }

        DeleteFromDgmCommand deleteCmd = new DeleteFromDgmCommand();
        // Deletion runs on the cloned diagram without asking the user to confirm.
        deleteCmd.setConfirmDeleting(false);
        deleteCmd.setPresentations((IUPresentation[])
            deletions.toArray(new IUPresentation[deletions.size()]));
        deleteCmd.setDiagram(diagram);

        callCommand(deleteCmd);
    }

    /**
     * 位置が同じか調べる
     */
    private boolean isSamePlacement(
        UPresentation p1, List list) {

        // Only classifier role presentations can match, so any other presentation returns false
        // and is deleted. A match needs equal x, y and label width with some list entry, and each
        // entry is cast to ClassifierRolePresentation. For example, a role at (120, 40) with label
        // width 80 matches a kept role at (120, 40) with label width 80.
        if (p1 instanceof ClassifierRolePresentation) {
            ClassifierRolePresentation roleP1 = (ClassifierRolePresentation) p1;
            Pnt2d loc1 = roleP1.getLocation();
            double labelWidth1 = roleP1.getLabelWidth();

            for (Iterator i = list.iterator(); i.hasNext();) {
                ClassifierRolePresentation roleP2 =
                    (ClassifierRolePresentation) i.next();
                Pnt2d loc2 = roleP2.getLocation();
                double labelWidth2 = roleP2.getLabelWidth();
                if (loc1.x == loc2.x
                    && loc1.y == loc2.y
                    && labelWidth1 == labelWidth2) {

                    return true;
                }
            }
        }

        return false;
    }

    /**
     * ダイアグラムのレイアウトを修正する
     * 全クラスロールを左端に寄せ、フレームの幅を修正する
     */
    private void normalizeLayout(UDiagram diagram) {
        // The first pass finds the smallest x among classifier roles; with no roles minX stays
        // infinite and the layout is left unchanged.
        List presentations = diagram.getPresentations();
        // 全クラスロールを左端に寄せる
        double minX = Double.POSITIVE_INFINITY;

        for (Iterator i = presentations.iterator(); i.hasNext();) {
            UPresentation presentation = (UPresentation) i.next();
            if (presentation instanceof ClassifierRolePresentation) {
                Pnt2d location = ((ClassifierRolePresentation) presentation).
                    getLocation();
                double x = location.x;
                if (x < minX) {
                    minX = x;
                }
            }
        }

        if (minX == Double.POSITIVE_INFINITY) {
            return;
        }

        // The second pass shifts each role left by minX and tracks the rightmost edge, x plus
        // width. For example, roles at x 150 and 300, each 100 wide, move to 0 and 150, giving
        // maxX 250.
        double maxX = 0;

        for (Iterator i = presentations.iterator(); i.hasNext();) {
            UPresentation presentation = (UPresentation) i.next();
            if (presentation instanceof ClassifierRolePresentation) {
                ClassifierRolePresentation role = (ClassifierRolePresentation)
                    presentation;
                Pnt2d location = role.getLocation();
                location.x -= minX;
                role.setLocation(location);
                double maxX2 = location.x + role.getWidth();
                if (maxX < maxX2) {
                    maxX = maxX2;
                }
            }
        }

        // フレームの幅を変更する
        for (Iterator i = presentations.iterator(); i.hasNext();) {
            UPresentation presentation = (UPresentation) i.next();
            // Only the first frame presentation receives the new width, which spans from 0 to the
            // rightmost role edge.
            if (presentation instanceof FramePresentation) {
                FramePresentation frame = (FramePresentation) presentation;
                frame.setWidth(maxX);
                break;
            }
        }
    }

    /**
     * Property View を表示させない。
     *
     * @return 常に false
     */
    protected boolean shouldShowView() {
        // No property view is shown after the diagram is created.
        return false;
    }
}
