/*
 * Moves the selected state vertices, notes and lines of a state chart or activity diagram by
 * moveOffset in one transaction, then places the moved vertices in their new composite state and
 * partitions and resizes the shapes around them. The caller sets the selection, the offset and
 * either a target composite state or a start point before execute. execute first builds the set to
 * move: it drops vertices whose container is also selected, widens the set to the composite group
 * and to the relations that move with it, and puts back directly selected rectangles and lines. On
 * activity diagrams it then rejects a move past the lane frame and clamps the offset to the lanes
 * under startPoint. After that, each presentation is shifted and kept inside a concurrent region,
 * vertices are placed again, and the composite state and every swimlane are resized. A failure
 * aborts the transaction; after cancel() it is stored for getException/getError instead of being
 * shown.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.CompositeStateFactory;
import JP.co.obnevio.caddies.jomt.jmodel.IBinaryRelationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ICompositeStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILinePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INotePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPinPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IStateVertexPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISwimlanePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PartitionUtil;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jmodel.StateVertexUtil;
import JP.co.obnevio.caddies.jomt.jmodel.SwimlaneIndependentPresentation;
import JP.co.obnevio.caddies.jomt.jutil.VertexPlacement;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UPartition;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateVertex;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.AbstractCommand;

/**
 * IStateVertex移動コマンド。
 * 複合状態の内部に存在するIStateVertexを移動する可能性
 * がある場合、複合状態のリサイズ処理を行う。
 *
 */
public class MoveStateCommand extends AbstractCommand {

    private static final Logger logger =
        LoggerFactory.getLogger(MoveStateCommand.class);

    /** 選択されたPresentationのリスト。 */
    private List selectedPresentations;

    /** 移動先の位置。 */
    private Pnt2d startPoint;

    /** 移動量。 */
    private Vec2d moveOffset;

    /** 移動後の複合状態。 */
    private UCompositeState compositeState;

    /** 同じレーン内で移動を行うかどうか */
    private boolean inSwimlaneMove = false;

    /** 移動されたプレゼンテーションのベクター */
    private List movedPresentations;

    /** エンティティーストア */
    private EntityStore entityStore;

    /** キャンセルされたかどうか。 */
    private boolean cancelled = false;

    /** 不正な移動かどうか */
    private boolean invalid = false;

    /** run中に発生した例外。nullならば例外なし。 */
    private Exception exception = null;

    /** run中に発生したエラー。nullならばエラーなし。 */
    private Error error = null;

    /**
     * キャンセルを通知されたことをチェックする。
     * エラーが発生しても、キャンセルされたのなら表示しない。
     */
    public void cancel() {
        // The flag is read only in execute's catch blocks: when set, a failure is stored rather
        // than logged or shown, and the transaction is aborted only if this command began it.
        this.cancelled = true;
    }

    /**
     * 不正な移動かどうかを問い合わせる。
     */
    public boolean isInvalid() {
        // True only when execute returned early without moving anything: no selection, neither a
        // composite state nor a start point, or a move that would cross the lane frame.
        return invalid;
    }

    /**
     * run中に発生した例外を返す。
     */
    public Exception getException() {
        // Set only when cancel() came before a failure; otherwise the failure is shown to the user
        // and this stays null.
        return exception;
    }

    /**
     * run中に発生したエラーを返す。
     */
    public Error getError() {
        return error;
    }

    /**
     * 選択する状態遷移オブジェクトのリストを設定する。
     * @param aSelected 選択する状態遷移オブジェクトのリスト
     */
    public void setSelectedPresentations(List aSelected) {
        this.selectedPresentations = aSelected;
    }

    /**
     * 移動先の位置を設定する。
     * @param aStartPoint 移動先の位置
     */
    public void setStartPoint(Pnt2d aStartPoint) {
        this.startPoint = aStartPoint;
    }

    /**
     * 移動量をセットする。
     * @param aMoveOffset 移動量
     */
    public void setMoveOffset(Vec2d aMoveOffset) {
        this.moveOffset = aMoveOffset;
    }

    /**
     * 移動後の複合状態をセットする。
     * @param aCompositeState 移動後の複合状態
     */
    public void setCompositeState(UCompositeState aCompositeState) {
        this.compositeState = aCompositeState;
    }

    /**
     *コマンドの実行を行う。
     */
    @Override
    public void execute() {

        // A move needs either a target composite state or a start point; with neither, nothing is
        // moved and the command is marked invalid.
        if (selectedPresentations == null
                || selectedPresentations.isEmpty()
                || (compositeState == null
                        && startPoint == null)) {
            invalid = true;
            return;
        }
        // The whole move uses the diagram of the first selected presentation, and every
        // diagram-type check below tests this one object.
        UStateChartDiagram diagram =
            (UStateChartDiagram) ((IUPresentation) selectedPresentations.get(
                        0)).getDiagram();

        // EntityStoreを取得する
        entityStore = JP.co.obnevio.caddies.jomt.jsystem.AppContext.ProjectHolder.getCurrentProject().doc;

        // 選択されたプレゼンテーションのリストから、
        // 入れ子になっているステート頂点を削除する。
        List tempSelectedPresentations =
            removeNestedVertices(selectedPresentations);
        // 選択されたプレゼンテーションから複合グループのモデル要素を取得する
        List compositeGroup =
            CompositeStateFactory.collectModelElements(tempSelectedPresentations);

        // Every presentation of each collected model element is moved, so an element shown more
        // than once moves all of its views.
        movedPresentations = new ArrayList();
        for (Iterator i = compositeGroup.iterator(); i.hasNext();) {
            UModelElement me = (UModelElement) i.next();
            movedPresentations.addAll(me.getPresentations());
        }
        // Selected notes are added on their own, next to the presentations of the collected model
        // elements.
        for (Iterator i = tempSelectedPresentations.iterator(); i.hasNext();) {
            IUPresentation pr = (IUPresentation) i.next();
            if (pr instanceof INotePresentation) {
                movedPresentations.add(pr);
            }
        }

        // プレゼンテーション選択時に、関連部材をあぶり出す
        movedPresentations =
            addRelatedPresentations(movedPresentations);

        // 移動するプレゼンテーションのなかに
        // 選択されないステート、遷移がとりこまれていないかチェック
        movedPresentations =
            PresentationUtil.removeRelationsNotMoveTogether(movedPresentations);

        // もう一度、入れ子になっている頂点を削除する。
        movedPresentations =
            removeNestedVertices(movedPresentations);

        // Directly selected rectangles and lines that the filtering steps above dropped are added
        // back, so anything the user picked still moves.
        for (int i = 0; i < tempSelectedPresentations.size(); i++) {
            IUPresentation pr =
                (IUPresentation) tempSelectedPresentations.get(i);
            if ((pr instanceof IRectPresentation
                    || pr instanceof ILinePresentation)
                    && !movedPresentations.contains(pr)) {
                movedPresentations.add(pr);
            }
        }

        // Uses the unfiltered selection; when all of it stays in one lane, the lane clamp below is
        // skipped.
        inSwimlaneMove = this.checkMovesInSwimlanes(selectedPresentations);
        // スイムレーンの境界を越えないチェック
        if ((diagram instanceof UActivityDiagram)) {
            // Per-axis minimum over the selected vertex presentations; both the frame check and
            // the lane clamp measure the shifted offset against this corner.
            Pnt2d topLefPointt = getMinVertexLocation();

            // The move is rejected only when a lane-bound vertex is moving, the diagram has a
            // swimlane frame, and the shifted corner would pass its left or top bound.
            if (containsLaneBoundPresentation(movedPresentations)
                    && PartitionUtil.getSwimlaneFrame(
                            (UActivityDiagram) diagram)
                                != null
                    && exceedsDiagramBounds(
                            topLefPointt,
                            (UActivityDiagram) diagram)) {
                invalid = true;
                return;
            }

            // The lanes under startPoint on each axis (false and true) give the lanes whose left
            // and top edges the offset is clamped to.
            ISwimlanePresentation left =
                PartitionUtil.getSwimlaneAt((UActivityDiagram) diagram,
                        startPoint, false);
            ISwimlanePresentation top =
                PartitionUtil.getSwimlaneAt((UActivityDiagram) diagram,
                        startPoint, true);

            // Clamping changes moveOffset in place, so every presentation moved below uses the
            // corrected offset.
            if ((left != null || top != null) && !inSwimlaneMove) {
                // スイムレーンの外にステート頂点が出ないようチェック
                constrainToSwimlanes(
                        left,
                        top,
                        topLefPointt);
            }
        }

        // Records whether this command opened a transaction, so the cancelled failure paths abort
        // only a transaction they began.
        boolean startTrn = false;
        try {
            if (useTransaction == true) {
                entityStore.beginTransaction();
                startTrn = true;
            }
            // プレゼンテーションリストの位置を変更する
            for (Iterator i = movedPresentations.iterator(); i.hasNext();) {
                IJomtPresentation pr = (IJomtPresentation) i.next();
                moveAndKeepInRegion(pr, moveOffset);
            }

            // Only the top-level selected vertices are placed again; the vertices removed as
            // nested stay with their container.
            for (int i = 0; i < tempSelectedPresentations.size(); i++) {
                Object pr = tempSelectedPresentations.get(i);
                if (!(pr instanceof IStateVertexPresentation)) {
                    continue;
                }

                IStateVertexPresentation vpr = (IStateVertexPresentation) pr;
                // VertexPlacement.moveVertex gets the target composite state, which may be null
                // when the move was driven by startPoint alone.
                UStateVertex vertex = (UStateVertex) vpr.getModel();

                // 1.配置転換の処理を行う
                VertexPlacement.moveVertex(
                        entityStore,
                        compositeState,
                        vertex);

                // 2. スイムレーン独立したタイプのステート頂点以外の処理
                if (pr instanceof SwimlaneIndependentPresentation) {
                    SwimlaneIndependentPresentation sipr =
                    (SwimlaneIndependentPresentation) pr;
                    // Swimlane-independent vertices keep their partitions, so they skip the
                    // partition step.
                    if (sipr.isSwimlaneIndependent()) {
                        continue;
                    }
                }

                // Partitions exist only on activity diagrams, so other state charts stop after the
                // composite placement.
                if (!(diagram instanceof UActivityDiagram)) {
                    continue;
                }

                // アクティビティ図のみが対象
                moveVertexToPartition(
                        vertex, vpr, moveOffset,
                        (UActivityDiagram) diagram);

            }
            // Grows or shrinks the target composite's shape to fit its moved children; a composite
            // state with no container is left as is.
            if (compositeState != null && compositeState.getContainer() != null) {
                ICompositeStatePresentation cp =
                    StateVertexUtil.getCompositeStatePresentation(compositeState);
                EntityStore.markModified(cp);
                cp.resize();
            }

            // 移動によるスイムレーンの変化を扱う。
            List allPresentations = diagram.getPresentations();
            // Every swimlane on the diagram is resized, not just those touched, because moved
            // vertices can change any lane's extent.
            for (int i = 0; i < allPresentations.size(); i++) {
                if (allPresentations.get(i)
                             instanceof ISwimlanePresentation) {
                    ISwimlanePresentation p =
                        (ISwimlanePresentation) allPresentations.get(i);
                    p.resize();
                }
            }
            if (useTransaction == true) {
                entityStore.endTransaction();
            }
        } catch (BadTransactionException bte) {
            // A cancelled command keeps the exception quietly; otherwise it is logged, shown and
            // the transaction aborted.
            if (this.cancelled) {
                this.exception = bte;
                if (startTrn == true) {
                    entityStore.abortTransaction();
                }
            } else {
                logger.error("error has occurred.", bte);
                MessageDialogs.showError(bte);
                entityStore.abortTransaction();
            }
        } catch (OutOfMemoryError oom) {
            // On out-of-memory the transaction is aborted before the dialog opens; the option the
            // user picks is only logged.
            if (this.cancelled) {
                this.error = oom;
                if (startTrn == true) {
                    entityStore.abortTransaction();
                }
            } else {
                entityStore.abortTransaction();
                int errorType = MessageDialogs.showOptionDialog(
                        "app",
                        "out_of_memory.message");
                
                logger.error("OutOfMemoryError has occurred.", oom);
                logger.info("choose value: {}", errorType);
            }
        } catch (Exception ex) {
            if (this.cancelled) {
                this.exception = ex;
                if (startTrn == true) {
                    entityStore.abortTransaction();
                }
            } else {
                entityStore.abortTransaction();
                MessageDialogs.showError(ex);
            }
        }
        return;
    }

    /**
     * Reassigns a vertex to partitions only when the lanes under its moved location differ from
     * the partitions the model reports for it.
     */
    private void moveVertexToPartition(UStateVertex vertex,
                IStateVertexPresentation vpr, Vec2d moveOffset,
                UActivityDiagram diagram) {
        // The lanes under the presentation's (moved) location give the partitions it goes to,
        // PartitionUtil.getPartition the ones it is in. Null stands for no lane on that axis.
        UPartition oldLeftModel = null;
        UPartition oldTopModel = null;

        ISwimlanePresentation leftSwimlane =
            PartitionUtil.getSwimlaneAt(diagram, vpr.getLocation(), false);
        ISwimlanePresentation topSwimlane =
            PartitionUtil.getSwimlaneAt(diagram, vpr.getLocation(), true);

        if (leftSwimlane != null || topSwimlane != null) {
            if (leftSwimlane != null) {
                oldLeftModel = leftSwimlane.getPartition();
            }
            if (topSwimlane != null) {
                oldTopModel = topSwimlane.getPartition();
            }
        }

        UPartition leftModel =
            PartitionUtil.getPartition(diagram, vertex, false);
        UPartition topModel =
            PartitionUtil.getPartition(diagram, vertex, true);

        // Compares by identity on each axis, so a vertex outside every lane and in no partition
        // (null on both sides) returns here unchanged.
        if (leftModel == oldLeftModel && topModel == oldTopModel) {
            return;
        }

        // 配置転換をおこなう
        VertexPlacement.placeVertex(
                this.entityStore,
                this.selectedPresentations,
                leftModel, topModel,
                oldLeftModel, oldTopModel, vertex,
                moveOffset);
    }

    /**
     * Returns true at the first state vertex that is not a SwimlaneIndependentPresentation, or at
     * any SwimlaneIndependentPresentation that reports itself lane-bound; an empty list gives
     * false.
     */
    private boolean containsLaneBoundPresentation(List movePresentations) {
        for (int i = 0; i < movePresentations.size(); i++) {
            IUPresentation up = (IUPresentation) movePresentations.get(i);
            if (up instanceof SwimlaneIndependentPresentation) {
                SwimlaneIndependentPresentation sip =
                    (SwimlaneIndependentPresentation) up;
                if (!sip.isSwimlaneIndependent()) {
                    return true;
                } else {
                    continue;
                }
            } else if (!(up instanceof IStateVertexPresentation)) {
                continue;
            }
            return true;
        }

        return false;
    }

    /**
     * 移動したプレゼンテーションオブジェクトの関連するオブジェクトを追加する
     * @param1 List プレゼンテーションオブジェクトのリスト
     */
    protected List addRelatedPresentations(List selectedPresenatations) {
        // Protected, so a subclass can change which related presentations join the move; execute
        // filters the result afterwards.
        return PresentationUtil.addRelationsMoveTogether(
                selectedPresenatations);
    }

    /**
     * 複数の移動が同じスイムレーン内で行われているか否かをチェック
     * @param1 List 移動するオブジェクトのリスト
     */
    private boolean checkMovesInSwimlanes(List selected) {
        // The diagram comes from the selectedPresentations field, not from the argument, and any
        // diagram other than an activity diagram gives false.
        UStateChartDiagram diagram =
            (UStateChartDiagram) ((IUPresentation) selectedPresentations.get(
                        0)).getDiagram();
        if (!(diagram instanceof UActivityDiagram)) {
            return false;
        }
        return PartitionUtil.isInSameSwimlane(
                selected,
                (UActivityDiagram) diagram);
    }

    /**
     * 移動先がスイムレーンの左端・上端を越えないよう移動量を補正する
     * @param1 ISwimlanePresentation スイムレーンのプレゼンテーションオブジェクト
     * @param2 ISwimlanePresentation スイムレーンのプレゼンテーションオブジェクト
     * @param3 Pnt2d 左上の位置のオブジェクト
     */
    private void constrainToSwimlanes(ISwimlanePresentation left,
                                      ISwimlanePresentation top,
                                      Pnt2d topLeft) {
        // Raises each offset component just enough that the corner lands on the lane edge; for
        // example, x=50, offset.x=-30 and a left lane at 40 give 20<40, so newX=-30+(40-20)=-10
        // and the corner ends at 40.
        double x = topLeft.x;
        double y = topLeft.y;
        double newX = moveOffset.x;
        double newY = moveOffset.y;

        // newY holds the current y offset, so the first set() keeps y unchanged and the second
        // keeps the corrected x.
        if (left != null) {
            if (x + moveOffset.x < left.getLocation().x) {
                // Too far left
                newX =
                    moveOffset.x
                    + (left.getLocation().x - (x + moveOffset.x));
                moveOffset.set(newX, newY);
            }
        }
        if (top != null) {
            if (y + moveOffset.y < top.getLocation().y) {
                // Too high
                newY = moveOffset.y
                    + (top.getLocation()
                    .y - (y + moveOffset.y));
                moveOffset.set(newX, newY);
            }
        }
    }

    /**
     * 移動後の位置がスイムレーンの左端・上端を越えるか否か
     * @parma1 Pnt2d 移動するオブジェクトの位置
     * @parma2 ActivityDiagram アクティビティ図
     */
    private boolean exceedsDiagramBounds(Pnt2d topLeft,
                                         UActivityDiagram diagram) {
        // If exactly one bound is negative it is raised to 0; if both are negative they stay as
        // they are. For example, leftBound=-1 with topBound=20 becomes 0, so a corner at x=10 with
        // offset -15 gives -5<0 and the move is rejected.
        double x = moveOffset.x;
        double y = moveOffset.y;
        double leftBound = PartitionUtil.getLeftBound(diagram);
        double topBound = PartitionUtil.getTopBound(diagram);

        if (leftBound < 0 && topBound >= 0) {
            leftBound = 0;
        }

        if (leftBound >= 0 && topBound < 0) {
            topBound = 0;
        }

        if ((topLeft.x + x < leftBound) || topLeft.y + y < topBound) {
            return true;
        }

        return false;
    }

    /**
     * 選択されたステート頂点の左上の位置を求める
     */
    private Pnt2d getMinVertexLocation() {
        // Takes x and y minima on their own, so the result need not be any vertex's location; with
        // no vertex presentations both stay Double.MAX_VALUE.
        List vertexPresentations = getStateVertexPresentations();
        double lowestX = Double.MAX_VALUE;
        double lowestY = Double.MAX_VALUE;

        for (int i = 0; i < vertexPresentations.size(); i++) {
            IJomtPresentation p =
                (IJomtPresentation) vertexPresentations.get(i);
            if (p instanceof IBinaryRelationPresentation) {
                continue;
            }

            Pnt2d location = p.getLocation();

            if (location.x < lowestX) {
                lowestX = location.x;
            }
            if (location.y < lowestY) {
                lowestY = location.y;
            }
        }

        return new Pnt2d(lowestX, lowestY);
    }

    /**
     * 選択されたプレゼンテーションからステート頂点のものを抽出する
     * @return List プレゼンテーションのリスト
     */
    private List getStateVertexPresentations() {
        // Filters the original selection field, not the nested-filtered list, through a toArray
        // snapshot.
        List vps = new ArrayList();

        Object[] objectArray = selectedPresentations.toArray();
        for (int i = 0; i < objectArray.length; i++) {
            IJomtPresentation p = (IJomtPresentation) objectArray[i];
            if (p instanceof IStateVertexPresentation) {
                vps.add(p);
            }
        }
        return vps;
    }

    /**
     * 入れ子になっているステート頂点を削除
     */
    private List removeNestedVertices(List v) {
        // Works on a copy, so removing entries does not disturb iteration of v. Each vertex's
        // container chain is walked upward, and the vertex is dropped as soon as any ancestor's
        // presentation is in v. For example, state S inside composite C with both selected: S's
        // chain reaches C, C's presentation is in v, and S is removed.
        List result = new ArrayList(v);
        for (Iterator i = v.iterator(); i.hasNext();) {
            Object o = i.next();
            if (!(o instanceof IStateVertexPresentation)) {
                continue;
            }
            IStateVertexPresentation vpr = (IStateVertexPresentation) o;

            UStateVertex vertex =
                ((UStateVertex) vpr.getModel()).getContainer();

            // For a pin, the walk starts at the vertex that owns it (its first server), because a
            // pin moves with its owner.
            if (vpr instanceof IPinPresentation) {
                IPinPresentation ppr = (IPinPresentation) vpr;
                vertex = (UStateVertex) ppr.getServer(0).getModel();
            }

            while (vertex.getContainer() != null) {
                IStateVertexPresentation parentPr = null;

                // Composite states find their shape through StateVertexUtil; other vertices use
                // their first presentation, and stay null when they have none.
                if (vertex instanceof UCompositeState) {
                    UCompositeState state = (UCompositeState) vertex;
                    parentPr = StateVertexUtil.getCompositeStatePresentation(state);
                } else {
                    if (!vertex.getPresentations().isEmpty()) {
                        parentPr =
                            (IStateVertexPresentation) vertex
                            .getPresentations().get(
                                    0);
                    }
                }

                if (v.contains(parentPr)) {
                    result.remove(vpr);
                    break;
                }

                vertex = vertex.getContainer();
            }
        }
        return result;
    }

    /**
     * 移動後の位置をセットする
     * @param1 IJomtPresentation プレゼンテーションリスト
     * @param2 Vec2d 移動量
     */
    private void moveAndKeepInRegion(IJomtPresentation jp, Vec2d moveOffset) {
        // Any presentation has move()
        jp.move(moveOffset);

        if (!(jp instanceof IStateVertexPresentation)) {
            return;
        }

        UCompositeState region = null;
        if (StateVertexUtil.isConcurrent(compositeState)) {
            region = compositeState;
        } else if (compositeState != null
                && StateVertexUtil
                         .isConcurrent(compositeState.getContainer())) {
            region = compositeState.getContainer();
        }

        if (region != null) {
            IStateVertexPresentation vpr = (IStateVertexPresentation) jp;
            Rectangle2d regionRect = StateVertexUtil.getRegionBounds(region);

            ICompositeStatePresentation cp = StateVertexUtil.getCompositeStatePresentation(region);
            // Horizontal regions stack vertically, so the vertex is pushed down. For example,
            // regionRect.y=100 and minY=95 give 100-95+10=15, and the vertex's top ends at 110; a
            // vertex already 10 or more inside is not moved.
            if (cp.getHorizontalRegionSize() > 1) {
                double stepX = regionRect.y - vpr.getMinY() + 10.0f;

                if (stepX > 0) {
                    vpr.move(new Vec2d(0, stepX));
                }
            } else if (cp.getVerticalRegionSize() > 1) {
                // For vertical regions the same rule pushes the vertex right so that its left edge
                // sits at least 10 inside the region.
                double stepY = regionRect.x - vpr.getMinX() + 10.0f;

                if (stepY > 0) {
                    vpr.move(new Vec2d(stepY, 0));
                }
            }
        }
    }
}
