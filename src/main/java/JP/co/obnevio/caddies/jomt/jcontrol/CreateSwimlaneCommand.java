/*
 * Adds a swimlane to an activity diagram as a new partition model plus its presentation. Callers
 * set the presentation and diagram, and optionally a parent lane, name, default span, flowchart
 * and repaint flags, before calling execute. execute validates inputs and the lane-crossing
 * setting, picks a parent partition, and creates and names the sub-partition. For the first lane
 * it moves every vertex into the lane; otherwise placeLaneNextTo positions it against a neighbour
 * lane. It then registers the presentation, resizes lanes, and readjusts spans and lengths if the
 * diagram's maximum levels changed. After the commit it scrolls the view to the lane and
 * refreshes. logLanes and the describe helpers print the lane structure only when enabled is true
 * and debug logging is on.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IStateVertexPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISwimlanePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PartitionUtil;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jmodel.SwimlaneIndependentPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.SwimlanePresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jutil.PartitionFactory;
import JP.co.obnevio.caddies.jomt.view.CanvasAutoScroller;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityGraph;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UPartition;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleActivityDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimplePartition;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.AbstractCommand;

/**
 * アクティビティ図にスイムレーンを作成するコマンド。
 */
public class CreateSwimlaneCommand extends AbstractCommand {

    /**
     * スイムレーンの状態をデバッグ出力するためのフラグ。
     */
    private boolean enabled = false;

    /**
     * 作成されるべき<tt>IUPresentation</tt>。
     */
    private IUPresentation presentation;
    /**
     * 作成対象のプレゼンテーションと同じスイムレーンの親スイムレーン。
     */
    private IUPresentation parentPresentation;

    /**
     * Serves as the span of a lane whose parent differs from its neighbour, and as the lower bound
     * of the first lane's span in setSwimlaneSize.
     */
    private double defaultSpan = 175;

    /**
     * スイムレーンが追加されるダイアグラム。
     */
    private UDiagram diagram;

    /** 作成したスイムレーンのモデル。 */
    private UPartition partition;

    /**
     * 作成されるべきモデルの名前。nullだったら、デフォルトの名前をつける
     */
    private String name = null;

    /** スイムレーンの作成終了後、ビューを更新するならtrue.*/
    private boolean repaintAfter = false;

    /**
     * フローチャート用にスイムレーンを作成するならば、true.
     */
    private boolean flowchart = false;

    /**
     * ロガー
     */
    private static final Logger LOG = LoggerFactory
            .getLogger(CreateSwimlaneCommand.class);

    /** 作成したスイムレーンのモデルを返す。
     @return partition 作成したスイムレーンのモデル,
     コマンドが成功していなければnull.*/
    public UPartition getPartition() {
        // execute resets this to null before creating the partition and again in the semantics,
        // transaction and model-type catch blocks.
        return partition;
    }

    /**
     * 作成されるべき<tt>IUPresentation</tt>を設定する。
     * 
     * @param pres 作成されるべき<tt>IUPresentation</tt>
     */
    public void setPresentation(IUPresentation pres) {
        // execute casts this to SwimlanePresentation, ISwimlanePresentation, IRectPresentation and
        // ILabelPresentation, so the object must implement all of them.
        presentation = pres;
    }

    /**
     * 作成対象のプレゼンテーションと同じスイムレーンの親スイムレーンを設定する。
     * 
     * @param pres IUPresentation 作成されるべき<tt>IUPresentation</tt>と同じ
     *         コンパートメントのスイムレーン。
     */
    public void setParentPresentation(IUPresentation pres) {
        // When non-null, its model becomes the parent partition, and the top-partition lookup is
        // skipped.
        parentPresentation = pres;
    }

    /**
     * フローチャート用にスイムレーンを作成するかを設定する。
     * @param flowchart フローチャート用ならばtrue.
     */
    public void setFlowchart(boolean flowchart) {
        this.flowchart = flowchart;
    }

    /**
     * 作成されるべきモデルの名前を設定する。設定されていなければ、デフォルトの名前をつける。
     * @param nm 作成されるモデルの名前。
     */
    public void setName(String nm) {
        // execute writes the generated default name back into this field, so running the same
        // command again reuses that name.
        name = nm;
    }

    /**
     * スイムレーンを追加するダイアグラムを設定する。
     * <p>
     * @param diagram スイムレーンを追加するダイアグラム。
     */
    public void setDiagram(UDiagram diagram) {
        this.diagram = diagram;
    }

    /**
     * スイムレーンを追加された後、ダイアグラムを更新させるならばtrueをセットする。
     * デフォルトは、false。
     * @param repaintAfter 再表示をするならばtrue.
     */
    public void setRepaintAfter(boolean repaintAfter) {
        this.repaintAfter = repaintAfter;
    }

    /**
     * スイムレーンのデフォルトの<code>span</code>を設定する。
     * @param defaultSpan スイムレーンのデフォルトの<code>span</code>
     */
    public void setDefaultSpan(double defaultSpan) {
        // Affects lanes placed beside a neighbour under a different parent, and the minimum span
        // of the first lane.
        this.defaultSpan = defaultSpan;
    }

    /**
     * コンストラクタ。
     */
    public CreateSwimlaneCommand() {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void execute() {

        Project currentProject = AppContext.ProjectHolder.getCurrentProject();
        // A null store, presentation or diagram makes execute return at the next check without any
        // message.
        EntityStore doc = currentProject.doc;

        try {
            // 引数が足りなければそのまま帰る。
            if (presentation == null || doc == null || diagram == null) {
                return;
            }
            //ダイアグラムがアクティビティでないなら、まず帰る。
            if (!(diagram instanceof UActivityDiagram)) {
                // Only activity diagrams get swimlanes; any other diagram is ignored silently.
                return;
            }


            SimpleActivityDiagram samod = new SimpleActivityDiagram(doc,
                    diagram);
            UActivityDiagram activityDiagram =
                    (UActivityDiagram) diagram;

            //ラインがセルを横切っているかをチェックするために、
            //現在の最大レベルを取得する。このレベルと実行後のレベルを
            //比較する。
            int oldVerticalMaxLevel = activityDiagram.getVerticalMaxLevel();
            int oldHorizontalMaxLevel = activityDiagram.getHorizontalMaxLevel();

            //スイムレーンセルをラインが横切ることが許可されなければ、
            //作成しようとしているスイムレーンのレイアウトによっては
            //作成を行わない。
            if (!AppContext.ConfigSettings.getBoolean(
                    "jude.activityDiagram.crossSwimlane.support")) {
                //横のスイムレーンの場合
                if (((SwimlanePresentation) presentation).isHorizontal()
                        && oldVerticalMaxLevel > 0) {
                    // When crossing is not supported, a horizontal lane is refused if vertical
                    // levels already exist, because it would cross them; the return happens before
                    // any transaction starts.
                    MessageDialogs.showMessage(
                            "uml", "cannot_cross_partition.message");
                    return;
                    //縦のスイムレーンの場合
                } else if (!((SwimlanePresentation) presentation)
                        .isHorizontal()
                        && oldHorizontalMaxLevel > 0) {
                    // The vertical case is refused in the same way when horizontal levels already
                    // exist.
                    MessageDialogs.showMessage("uml", "cannot_cross_partition.message");
                    return;
                }
            }

            try {
                if (enabled) {
                    LOG.debug("[Before]");
                }
                // logLanes checks enabled itself, so this call is harmless when debugging is off.
                logLanes(activityDiagram);

                // トランザクション開始
                if (useTransaction) {
                    // Begin, end and abort are all guarded by the inherited useTransaction flag,
                    // so with it false no transaction calls are made here.
                    doc.beginTransaction();
                }

                //作成されるパーティションの親。
                UPartition parent;
                SimplePartition simplePart = new SimplePartition(doc);
                //一旦、Partitionをnullにセットする
                partition = null;

                //親スイムレーンが指定されているなら、そのモデルを親とする。
                if (parentPresentation != null) {
                    // Nesting under a given parent lane takes its model as the parent partition.
                    UPartition oldPartition = (UPartition) parentPresentation
                        .getModel();
                    parent = oldPartition;
                    //ルートパーティションがまだなければ、作成して親とする。
                } else if (!PartitionUtil.hasTopPartition(
                        activityDiagram,
                        (ISwimlanePresentation) presentation)) {

                    // The first lane of this orientation needs a root partition, so one is created
                    // for the diagram's orientation.
                    UPartition newTopPartition = PartitionFactory.createTopPartition(
                            currentProject,
                            doc,
                            activityDiagram,
                            ((ISwimlanePresentation) presentation)
                            .isHorizontal());

                    parent = newTopPartition;
                    //すでにルートパーティションが存在するなら、それを親とする。
                } else {
                    // Later lanes of the same orientation share the existing root partition as
                    // parent.
                    UPartition topPartition = PartitionUtil
                    .getTopPartition(activityDiagram,
                    ((ISwimlanePresentation) presentation)
                    .isHorizontal());
                    parent = topPartition;
                }
                //新しいパーティションを作成。
                partition = simplePart
                        .createSubPartition(activityDiagram
                                .getActivityGraph(), parent);
                // Only an unset name gets a default. The flowchart flag chooses the label key, and
                // the project's swimlane counter is post-incremented, so a counter of 2 yields
                // label plus "2" and leaves 3.
                if (name == null) {
                    if (!flowchart) {
                        name = ResourceManager.getInstance().getString(
                                "uml.partition.label")
                                + currentProject.swimlaneNum++;
                    } else {
                        name = ResourceManager.getInstance()
                                .getString(
                                "uml.partition.flowchart.label")
                                + currentProject.swimlaneNum++;
                    }
                }
                simplePart.setName(name);

                ISwimlanePresentation swimlanePresentation =
                        (ISwimlanePresentation) presentation;

                //すでに、パーティションがひとつも作成されていなければ、全アクティビティをこの中に投入する。
                if (PartitionUtil.getSwimlanes(activityDiagram).size()
                        == 0) {
                    moveVerticesIntoLane(simplePart,
                            swimlanePresentation,
                            activityDiagram);
                    //すでにほかのスイムレーンが存在しているならば、はじめに並べる。
                } else {
                    layoutLane(
                            activityDiagram,
                            partition,
                            swimlanePresentation);
                }
                // The presentation is added to the store before it is attached to the diagram and
                // the partition.
                doc.addEntity(presentation); //add the presentation

                samod.addPresentation(presentation, partition);
                ((IRectPresentation) presentation)
                .setBodyColorWithDefault();
                // Well-formedness is checked after the presentation is attached and before sizing.
                partition.ensureWellFormed();
                //スイムレーンのサイズを決定する。
                ((ILabelPresentation) presentation).resize();
                // Only the new lane is passed to resizeLanes as the changed lane.
                List laneList = new ArrayList();
                laneList.add(swimlanePresentation);
                //resize lanes
                PartitionUtil.resizeLanes(
                        activityDiagram,
                        swimlanePresentation,
                        laneList);
                //最大レベルが変化した際は、レーンの幅、高さを再設定する。
                adjustLanesForLevels(activityDiagram,
                        oldVerticalMaxLevel,
                        oldHorizontalMaxLevel,
                        swimlanePresentation);
                //ツールタグ＆ステレオタイプを設定する。
                JomtUtilities.compareStereotypeAndsetTagValue(partition);

                // トランザクション確定
                if (useTransaction) {
                    // The commit comes before scrolling and refresh, so those run only after every
                    // model change succeeded.
                    doc.endTransaction();
                }
                //作ったpartitionをviewに表示させる。
                showInView(swimlanePresentation);
                //作成後のスイムレーンの状態をログ出力する。
                if (enabled) {
                    LOG.debug("[After]");
                }
                logLanes(activityDiagram);
                // repaintAfter decides whether the refresh also repaints the view.
                AppContext.Notifier.refresh(repaintAfter);
            } catch (UMLSemanticsException pe) {
                // A semantics error is shown as a message whose key is the exception's own message
                // text, then the transaction is aborted.
                partition = null;
                MessageDialogs.showMessage("uml", pe.getMessage());
                // トランザクション中断
                if (useTransaction) {
                    doc.abortTransaction();
                }
            } catch (BadTransactionException pe) {
                partition = null;
                // Transaction errors are shown as error dialogs before the abort.
                MessageDialogs.showError(pe);
                // トランザクション中断
                if (useTransaction) {
                    doc.abortTransaction();
                }
            } catch (IllegalModelTypeException pe) {
                partition = null;
                // A wrong model type found during creation is handled like a transaction error.
                MessageDialogs.showError(pe);
                // トランザクション中断
                if (useTransaction) {
                    doc.abortTransaction();
                }
            } catch (Exception exception) {
                // トランザクション中断
                if (useTransaction) {
                    // Any other exception aborts the transaction and is rethrown. The outer catch
                    // then shows it, and the partition field is left as it was.
                    doc.abortTransaction();
                }
                throw exception;

            }
        } catch (Exception e) {
            // The outer catch also covers failures raised before the transaction, such as casts of
            // the presentation in the crossing check.
            MessageDialogs.showError(e);
        }
    }

    /**
     * スイムレーンの幅、高さを調整する。
     * 縦方向に、レベル間の調整、横方向に、レベル間の調整、レベルがひとつの場合は、レベル内の調整をする。
     * 
     * @param activityDiagram 対象アクティビティ図
     * @param oldVerticalMaxLevel 作成前の縦の最大レベル
     * @param oldHorizontalMaxLevel 作成前の横の最大レベル
     * @param swimlanePresentation 作成した<tt>ISwimlanePresentation</tt>.
     */
    protected void adjustLanesForLevels(UActivityDiagram activityDiagram,
            int oldVerticalMaxLevel,
            int oldHorizontalMaxLevel,
            ISwimlanePresentation swimlanePresentation) {

        // The new levels are read after the lane was laid out and resized.
        int newVerticalMaxLevel =
                activityDiagram.getVerticalMaxLevel();
        int newHorizontalMaxLevel =
                activityDiagram.getHorizontalMaxLevel();

        //1つもスイムレーンが入っていないか、縦、横のレベルが前と同じであるなら何もしない。
        if ((oldVerticalMaxLevel == newVerticalMaxLevel
                && oldHorizontalMaxLevel == newHorizontalMaxLevel)
                || (oldVerticalMaxLevel == -1
                        && oldHorizontalMaxLevel == -1)) {
            // Nothing changes when both levels are unchanged, or when both old levels were -1.
            return;
        }
        //レーンの長さ
        double laneLength = swimlanePresentation
                .getMyNameBlockHeight();
        //縦レベルが変更していたら、
        if (oldVerticalMaxLevel != newVerticalMaxLevel) {

            //変更後の縦レベルが1より大きいなら。つまり、spanだけでなくlengthの調整も必要。
            if (newVerticalMaxLevel > 1) {

                //すべての横の幅を再調整
                PartitionUtil.adjustLaneSpans(activityDiagram, laneLength, true, false);
                //すべての縦の高さを再調整
                PartitionUtil.adjustLaneLengths(activityDiagram, laneLength, false);

                //変更後の縦レベルが1以下ならば、
            } else {
                //変更後の横レベルが復活しているなら。
                if (newHorizontalMaxLevel > 1) {
                    // The vertical level changed but is now at most 1, while horizontal levels
                    // exceed 1, so only spans are readjusted, with the vertical flag false.
                    boolean isVertical = false;
                    if (oldVerticalMaxLevel == -1) {
                        // When there were no vertical lanes before, the length covers the name
                        // blocks of all but one horizontal level. For example, 3 levels with a
                        // 20-unit name block gives (3-1)*20 = 40; otherwise a single name-block
                        // height is used.
                        laneLength =
                                (newHorizontalMaxLevel - 1)
                                * swimlanePresentation
                                .getMyNameBlockHeight();

                    }
                    // Only spans are readjusted here; lengths are left alone because just one
                    // vertical level remains.
                    PartitionUtil.adjustLaneSpans(
                            activityDiagram,
                            laneLength,
                            isVertical,
                            false);
                }
            }
            //変更後の縦レベルが同じであるならば、
        } else {
            //横レベルが変更していたら、
            if (oldHorizontalMaxLevel != newHorizontalMaxLevel) {
                //横のレベルが2以上なら,
                if (newHorizontalMaxLevel > 1) {

                    //すべての横の幅を再調整
                    PartitionUtil.adjustLaneSpans(activityDiagram, laneLength, false, false);
                    //すべての縦の高さを再調整
                    PartitionUtil.adjustLaneLengths(activityDiagram, laneLength, true);
                    //さもなく、横レベルが1以下なら、
                } else {
                    //縦のレベルが復活しているなら
                    if (newVerticalMaxLevel > 1) {
                        // This mirrors the vertical branch: the horizontal level changed to at
                        // most 1 while vertical levels exceed 1.
                        boolean isVertical = true;

                        if (oldHorizontalMaxLevel == -1) {
                            // For example, 4 vertical levels with a 25-unit name block gives
                            // (4-1)*25 = 75.
                            laneLength =
                                    (newVerticalMaxLevel - 1)
                                    * swimlanePresentation
                                    .getMyNameBlockHeight();

                        }
                        // As in the mirrored branch, only spans are readjusted.
                        PartitionUtil.adjustLaneSpans(
                                activityDiagram,
                                laneLength,
                                isVertical,
                                false);
                    }
                }
            }
        }
    }

    /**
     * スイムレーンをアクティビティダイアグラム内の現在位置にレイアウトする。
     * 
     * @param activityDiagram アクティビティ図
     * @param partition 作成中のModel
     * @param swimlanePresentation 作成した<tt>ISwimlanePresentation</tt>.
     */
    protected void layoutLane(
            UActivityDiagram activityDiagram,
            UPartition partition,
            ISwimlanePresentation swimlanePresentation) {

        // The lane's own preset location and orientation choose the neighbour and the placement
        // pattern.
        placeLaneNextTo(
                partition,
                swimlanePresentation,
                activityDiagram,
                swimlanePresentation.getLocation(),
                swimlanePresentation.isHorizontal());
    }

    /**
     * 重なる既存のスイムレーンを基準に、新しいスイムレーンを配置する。
     * 
     * @param partition 作成中のModel
     * @param swimlanePresentation 作成したISwimlanePresentation
     * @param activityDiagram アクティビティ図
     * @param location 配置場所
     * @param isHorizontal 横スイムレーンか
     */
    protected void placeLaneNextTo(
            UPartition partition,
            ISwimlanePresentation swimlanePresentation,
            UActivityDiagram activityDiagram,
            Pnt2d location,
            boolean isHorizontal
    ) {

        //指定位置にある既存のスイムレーンを探す。
        ISwimlanePresentation neighbor =
                PartitionUtil.getSwimlaneAt(
                        activityDiagram,
                        location,
                        isHorizontal);

        // A lane at the location decides one of three patterns. Without one, the new lane spans
        // all lanes of the crossing orientation.
        if (neighbor != null) {
            // The neighbour's location is cloned, so the placement changes made below do not move
            // the neighbour.
            UPartition neighborPartition =
                    (UPartition) neighbor.getModel();
            // 新しく作成するコンパートメントの位置を設定する。
            Pnt2d compartLoc = (Pnt2d) neighbor
            .getLocation().clone();
            // 既存コンパートメントの幅、または長さを取得する。
            double neighborWidthOrLength =
                    PartitionUtil.getWidthOrLength(
                            activityDiagram,
                            neighbor);

            //既存のレーンに対する配置パターンを判定する。
            double limit = 0;
            double limitEnd = 0;
            double location1 = 0;
            double location2 = 0;
            double nLocation1 = 0;

            //縦レーンなら
            if (isHorizontal == false) {
                // For a vertical lane, location1 is the position across lanes (x) and location2
                // the position along them (y). limitEnd is the neighbour's right edge and limit
                // the end of its length.
                limit = neighbor.getMinY()
                        + neighborWidthOrLength;
                limitEnd = neighbor.getMaxX();
                location1 = location.x;
                location2 = location.y;
                //横レーンなら
            } else {
                // For a horizontal lane the axes swap: y runs across lanes and x along them.
                limit = neighbor.getMinX()
                        + neighborWidthOrLength;
                limitEnd = neighbor.getMaxY();
                location1 = location.y;
                location2 = location.x;
            }

            //既存レーンの後ろに配置するパターン
            if (location1 > limitEnd) {
                // Example for a vertical neighbour spanning x 0–200 with length 300: a point at x
                // 250 is past limitEnd, so the lane goes after it at x 200.
                neighbor.insertNextLane(swimlanePresentation);
                //下に新しく作るスイムレーンを配置する。
                if (!isHorizontal) {
                    compartLoc.x = neighbor.getMaxX();
                } else {
                    compartLoc.y = neighbor.getMaxY();
                }
                // The lane takes the neighbour's position, moved to its far edge on the cross
                // axis.
                swimlanePresentation.setLocation(compartLoc);
                //既存レーンの内容を引き継いで配置するパターン
            } else if (location2 > limit) {
                //ラインを当てる方向によって、移動する方向が異なる。
                if (isHorizontal == false) {
                    //縦の場合は、このパターンで配置する
                    compartLoc.y += neighborWidthOrLength;
                } else {
                    //横の場合は、このパターンで配置する。
                    compartLoc.x += neighborWidthOrLength;

                }
                // Example: a point at (80, 400) is inside the span but beyond length 300, so the
                // lane starts at the neighbour's y plus 300 and takes over its contents.
                swimlanePresentation.setLocation(compartLoc);

                List neighborRootReachablePartitionList =
                        neighborPartition.getContents();
                // The contents are copied to an array first, so clearing the neighbour does not
                // disturb the loop.
                UModelElement[] contents =
                        (UModelElement[]) neighborRootReachablePartitionList
                        .toArray(
                                new UModelElement[neighborRootReachablePartitionList
                                                  .size()]);
                for (int i = 0; i < contents.length; i++) {
                    // The neighbour is cleared and both partitions are marked modified only on the
                    // first element. With no contents, neither partition is touched.
                    if (i == 0) {
                        //既存レーンの内容を新しいレーンに移す。
                        EntityStore.markModified(neighborPartition);
                        neighborPartition
                        .removeAllContents();
                        EntityStore.markModified(partition);
                    }
                    // Every element the neighbour held moves into the new partition.
                    partition.addContent(contents[i]);
                }
                //左右に挿入するパターン
            } else {
                nLocation1 = 0;
                //既存レーンの中央位置を求める。
                if (!isHorizontal) {
                    // The neighbour's middle across lanes decides the side. With minX 0 and span
                    // 200 the middle is 100, so a point at x 80 inserts before it.
                    nLocation1 =
                            neighbor.getMinX()
                            + neighbor.getSpan() / 2;
                } else {
                    nLocation1 =
                            neighbor.getMinY()
                            + neighbor.getSpan() / 2;
                }
                //前にいれる。
                if (location1 < nLocation1) {
                    neighbor.insertPreviousLane(
                            swimlanePresentation);
                    // Inserted before, the lane takes the neighbour's original location.
                    swimlanePresentation.setLocation(compartLoc);
                    //後ろにいれる。
                } else {
                    // Inserted after, the lane is placed at the neighbour's far edge.
                    neighbor.insertNextLane(swimlanePresentation);
                    if (!isHorizontal) {
                        compartLoc.x = neighbor.getMaxX();
                    } else {
                        compartLoc.y = neighbor.getMaxY();
                    }
                    swimlanePresentation
                    .setLocation(compartLoc);
                }

            }
            // 幅または長さをセットする。
            //親が既存レーンであれば、
            if (partition.getSuperPartition().equals(
                    neighborPartition)) {
                // A lane nested in the neighbour copies both its length and its span. A lane under
                // a different parent copies only the length and uses defaultSpan.
                swimlanePresentation.setLength(
                        neighbor.getLength());
                swimlanePresentation.setSpan(
                        neighbor.getSpan());
                //親が異なるなら、
            } else {
                swimlanePresentation.setLength(
                        neighbor.getLength());
                swimlanePresentation.setSpan(defaultSpan);
            }
            //重なるレーンがないなら、
        } else {

            //長さは既存レーンの合計長に名前の高さを加えたものとする。
            double sumLength = 0;
            // With no neighbour, the length covers all crossing lanes plus the name block. For
            // example, a 600 total with a 30-unit name block gives 630.
            sumLength = PartitionUtil
                    .getTotalLength(activityDiagram,
                    !isHorizontal);
            sumLength +=
                    swimlanePresentation.getMyNameBlockHeight();
            swimlanePresentation.setLength(sumLength);

            //スパンを設定する。
            List partPresentationList = PartitionUtil.getRootSwimlanes(activityDiagram,
                    !swimlanePresentation.isHorizontal());
            // The span comes from the first crossing root lane: its length minus its name block,
            // for example 500 - 30 = 470.
            ISwimlanePresentation firstPresentation =
                    (ISwimlanePresentation) partPresentationList
                    .get(0);
            swimlanePresentation.setSpan(
                    firstPresentation.getLength()
                    - firstPresentation
                    .getMyNameBlockHeight());

            Pnt2d compartLoc = new Pnt2d(0, 0);
            //下に新しく作るスイムレーンを配置する。
            if (!isHorizontal) {
                // For a vertical lane, x starts after the name blocks of the horizontal levels and
                // y is one name block above the origin. Two levels with height 30 gives (60, -30).
                compartLoc.x =
                        activityDiagram
                        .getHorizontalMaxLevel()
                        * swimlanePresentation
                        .getMyNameBlockHeight();
                compartLoc.y =
                        0 - swimlanePresentation
                        .getMyNameBlockHeight();
            } else {
                // For a horizontal lane the same rule applies with the axes swapped.
                compartLoc.x =
                        0 - swimlanePresentation
                        .getMyNameBlockHeight();
                compartLoc.y =
                        activityDiagram.getVerticalMaxLevel()
                        * swimlanePresentation
                        .getMyNameBlockHeight();
            }

            swimlanePresentation.setLocation(compartLoc);
            //交差する方向のルートレーンの内容を新しいレーンに追加する。
            List realRootReachablePartitionPresentationList =
                    PartitionUtil.getRootSwimlanes(activityDiagram,
                            !isHorizontal);
            // The new lane receives the contents of every crossing root lane, so it covers the
            // elements already laid out in them.
            addSubPartitionContents(partition,
                    realRootReachablePartitionPresentationList);

        }
    }

    /**
     * 最初のスイムレーンを作成する際、ダイアグラム上の要素をパーティションに追加する。
     * @param partition 作成中のModel
     * @param swimlanePresentation 作成中の<tt>ISwimlanePresentation</tt>.
     * @param activityDiagram アクティビティ図.
     */
    protected void moveVerticesIntoLane(
            SimplePartition partition,
            ISwimlanePresentation swimlanePresentation,
            UActivityDiagram activityDiagram) {
        // These track the largest right and bottom edges of the moved elements, starting from 0.
        double minX = 0;
        double minY = 0;

        swimlanePresentation.getLength();

        //ダイアグラムにあるすべての頂点を取得する。
        List namedElements = ((UCompositeState) activityDiagram
                .getActivityGraph().getTop()).getSubvertexes();

        // Every subvertex of the graph's top composite state is visited.
        for (int i = 0; i < namedElements.size(); i++) {
            UModelElement namedElement =
                    (UModelElement) namedElements.get(
                            i);
            // Only each element's first presentation is considered.
            IUPresentation namedElementP =
                    (IUPresentation) namedElement
                    .getPresentations().get(0);
            //スイムレーンから独立した要素以外をレーンに入れる。
            if (!(namedElementP.getDiagram() instanceof UActivityDiagram)
                    || !(namedElementP instanceof SwimlaneIndependentPresentation)
                    || !((SwimlaneIndependentPresentation) namedElementP)
                            .isSwimlaneIndependent()) {
                // 親パーティションに存在を教える。
                partition.addContent(namedElement);
                // The same first presentation is treated as a state-vertex presentation for moving
                // and sizing.
                IStateVertexPresentation stPres =
                        (IStateVertexPresentation) namedElement
                        .getPresentations().get(0);
                //座標がマイナスの要素はダイアグラム内に移動する。
                if (stPres.getLocation().x < 0) {
                    // Elements left of or above the origin are shifted onto it, so an element at x
                    // -20 moves to x 0 before its edges are measured.
                    stPres.move(new Vec2d(-stPres.getLocation().x, 0));
                }
                if (stPres.getLocation().y < 0) {
                    stPres.move(new Vec2d(0, -stPres.getLocation().y));
                }
                Pnt2d location = stPres.getLocation();
                // The far edges include the element's size. An element at (40, 10) that is 100
                // wide gives a right edge of 140.
                double tempWidth = location.x
                        + stPres.getWidth();
                double tempHeight = location.y
                        + stPres.getHeight();
                // A horizontal lane's span is sized by bottom edges and a vertical lane's by right
                // edges.
                if (swimlanePresentation.isHorizontal()) {
                    if (tempHeight > minY) {
                        minY = tempHeight;
                    }
                } else {
                    if (tempWidth > minX) {
                        minX = tempWidth;
                    }
                }
                //レーンの深さを要素より大きくする。
                if (swimlanePresentation.getDepth() <=
                        stPres.getDepth()) {

                    // The lane's depth is kept one above the deepest element it contains.
                    swimlanePresentation.setDepth(
                            stPres.getDepth() + 1);
                }
            }
        }

        // Vertices marked swimlane-independent are skipped above, so they do not affect the size
        // passed here.
        setSwimlaneSize(swimlanePresentation, minX, minY);

    }

    /**
     * スイムレーンのサイズをセットする。
     * 
     * @param swimlanePresentation 作成中の<tt>ISwimlanePresentation</tt>.
     * @param minX 幅
     * @param minY 高さ
     */
    private void setSwimlaneSize(
            ISwimlanePresentation swimlanePresentation,
            double minX,
            double minY) {
        //デフォルト値より大きければその値、そうでなければデフォルト値とする。
        if (swimlanePresentation.isHorizontal()) {
            // The span is the larger of the measured extent and defaultSpan. An extent of 140
            // against 175 gives 175, while 260 gives 260.
            if (minY > defaultSpan) {
                swimlanePresentation.setSpan(minY);
            } else {
                swimlanePresentation.setSpan(defaultSpan);
            }
            // The lane is placed one name block left of the origin, so its name block sits outside
            // the element area.
            swimlanePresentation.setLocation(new Pnt2d(0 - swimlanePresentation.getMyNameBlockHeight(), 0));

        } else {
            if (minX > defaultSpan) {
                swimlanePresentation.setSpan(minX);
            } else {
                swimlanePresentation.setSpan(defaultSpan);
            }
            // A vertical lane is placed one name block above the origin.
            swimlanePresentation.setLocation(new Pnt2d(0, 0 - swimlanePresentation.getMyNameBlockHeight()));

        }
    }

    /**
     * <tt>contentPartitionList</tt>の<tt>contents</tt>を<tt>partition</tt>の
     * <tt>contents</tt>にすべて追加する。
     * @param partition 作成中のModel
     * @param contentPartitionList 新しく追加するModelのリスト
     */
    protected void addSubPartitionContents(
            UPartition partition,
            List contentPartitionList) {
        // Each list entry is a swimlane presentation whose model supplies the contents.
        for (int i = 0; i < contentPartitionList.size(); i++) {
            UPartition contents =
                    (UPartition) ((ISwimlanePresentation) contentPartitionList
                    .get(i)).getModel();
            List contentsList = contents.getContents();
            // The contains check keeps an element shared by several crossing lanes from being
            // added twice.
            for (int j = 0; j < contentsList.size(); j++) {
                UModelElement namedElement =
                        (UModelElement) contentsList.get(j);
                //まだ追加していないなら追加する
                if (!partition.getContents()
                        .contains(namedElement)) {
                    // 親パーティションに存在を教える。
                    partition.addContent(namedElement);
                }
            }
        }
    }

    /**
     * 作成したスイムレーンをユーザに見えるようにする.
     * @param swimlane スイムレーン.
     */
    protected void showInView(ISwimlanePresentation swimlane) {
        DiagramView view = AppContext.application.getCurrentDiagramView();

        // Without a current view or a lane, nothing is scrolled.
        if (swimlane == null || view == null) {
            return;
        }

        // The lane's model-space minimum corner is converted to view coordinates as the scroll
        // target.
        double width = view.getCoordinateConverter()
                .toViewX(swimlane.getMinX());
        double height = view.getCoordinateConverter()
                .toViewY(swimlane.getMinY());
        CanvasAutoScroller scroller =
                new CanvasAutoScroller(view);

        IUPresentation[] selectedPress =
                new IUPresentation[1];
        selectedPress[0] = swimlane;
        // The scroller is given the single-element array of presentations together with that
        // target.
        scroller.scrollToRectsAt(selectedPress,
                width, height);

    }

    /**
     * 現在のUML情報の水平・垂直スイムレーンの状態を
     * ログ出力する.
     * @param activityDiagram アクティビティダイアグラム.
     */
    protected void logLanes(UActivityDiagram activityDiagram) {
        // Logging needs both the instance flag and debug level; either one being off skips every
        // model lookup below.
        if (!enabled) {
            return;
        }

        if (!LOG.isDebugEnabled()) {
            return;
        }
        LOG.debug(this.getClass().getName());

        //ルートとなる縦スイムレーンを取得する。
        UPartition verticalTopPartition =
                PartitionUtil.getTopPartition(activityDiagram,
                        false);
        // Each orientation logs its top partition first, then every root lane under it.
        logPartition(verticalTopPartition);

        List verticalSwimLanes = PartitionUtil.getRootSwimlanes(activityDiagram, false);
        for (int i = 0; i < verticalSwimLanes.size(); i++) {
            ISwimlanePresentation presentation = (ISwimlanePresentation) verticalSwimLanes.get(i);
            UPartition partition = (UPartition) presentation.getModel();
            logPartition(partition);
        }

        // Horizontal lanes are logged after all vertical ones.
        UPartition horizontalTopPartition =
                PartitionUtil.getTopPartition(activityDiagram,
                        true);
        logPartition(horizontalTopPartition);

        List horizontalSwimLanes =
                PartitionUtil.getRootSwimlanes(activityDiagram, true);
        for (int i = 0; i < horizontalSwimLanes.size(); i++) {
            ISwimlanePresentation presentation =
                    (ISwimlanePresentation) horizontalSwimLanes
                    .get(i);
            UPartition partition =
                    (UPartition) presentation
                    .getModel();
            logPartition(partition);
        }
    }

    /**
     * 引数のpartitionの情報をデバッグ表示する
     *
     * @param partition スイムレーンのモデル
     */
    protected void logPartition(UPartition partition) {
        // A missing top partition for an orientation is skipped here.
        if (partition == null) {
            return;
        }

        // The partition's first presentation supplies its geometry.
        ISwimlanePresentation presentation =
                (ISwimlanePresentation) partition
                .getPresentations().get(0);

        //水平・垂直
        boolean isHorizontal = presentation.isHorizontal();
        //位置
        Pnt2d loc = presentation.getLocation();
        //幅・高さ
        double span = presentation.getSpan();
        //長さ
        double length = presentation.getLength();
        //スイムレーン名の高さ
        double nameBlockHeight = presentation.getNameBlockHeight();

        //スイムレーンのID
        String partitionId = partition.getId();
        //スイムレーンのPRESENTATIONのID
        String presentationId = presentation.getId();

        //前のスイムレーン
        ISwimlanePresentation previousPresentation = presentation.getPreviousLane();

        //次のスイムレーン
        ISwimlanePresentation nextPresentation = presentation.getNextLane();

        //スイムレーンの存在するアクティビティグラフ
        UActivityGraph activityGraph = partition.getActivityGraph();

        // The output format differs by orientation: horizontal span is height and length is width,
        // and vertical lanes the reverse.
        if (isHorizontal) {
            if (LOG.isDebugEnabled()) {
                LOG.debug("[{}:{}:{}:H]",
                        partition.getName(), partitionId, presentationId);
                LOG.debug("act=[{}:{}]", activityGraph, activityGraph.getId());
                LOG.debug(" {}{}{}{} ",
                        describeSuperPartition(partition),
                        describeSubPartitions(partition),
                        describePreviousLane(previousPresentation),
                        describeNextLane(nextPresentation));
                LOG.debug("loc={} span(height)={} length(width)={} nameBlockHeight={}",
                        loc, span, length, nameBlockHeight);
            }
        } else {
            if (LOG.isDebugEnabled()) {
                LOG.debug("[{}:{}:{}:V]",
                        partition.getName(), partitionId, presentationId);
                LOG.debug("act=[{}:{}]", activityGraph, activityGraph.getId());
                LOG.debug(" {}{}{}{} ",
                        describeSuperPartition(partition),
                        describeSubPartitions(partition),
                        describePreviousLane(previousPresentation),
                        describeNextLane(nextPresentation));
                LOG.debug("loc={} span(width)={} length(height)={} nameBlockHeight={}",
                        loc, span, length, nameBlockHeight);
            }
        }
    }

    /**
     * スーパーパーティションの情報を取得する.
     *
     * @param partition スイムレーンのモデル
     * @return スーパーパーティションの情報
     */
    protected String describeSuperPartition(
            UPartition partition) {
        // The brackets stay empty when the partition has no super-partition.
        StringBuilder sb = new StringBuilder(" Super=[");
        UPartition superPartition = partition.getSuperPartition();
        if (superPartition != null) {
            UActivityGraph activityGraph = superPartition.getActivityGraph();
          sb.append(superPartition).append(":").append(superPartition.getId())
            .append(" act=").append(activityGraph).append(":")
            .append(activityGraph.getId());
        }
        sb.append("]");
        return sb.toString();
    }

    /**
     * サブパーティションの情報を取得する.
     *
     * @param partition スイムレーンのモデル
     * @return サブパーティションの情報
     */
    protected String describeSubPartitions(UPartition partition) {
        StringBuilder sb = new StringBuilder(" Sub=[");
        List subPartList = partition.getSubGroup();
        UPartition subPartition;
        UActivityGraph activityGraph;
        for (int i = 0; i < subPartList.size(); i++) {
            subPartition = (UPartition) subPartList.get(i);
            activityGraph = subPartition.getActivityGraph();
            // Each sub-partition is written as name, id and graph, followed by a trailing comma.
            sb.append(subPartition.getName().getName())
                    .append(":").append(subPartition.getId())
                    .append(" act=").append(activityGraph)
                    .append(":").append(activityGraph.getId())
                    .append(",");
        }
        sb.append("]");
        return sb.toString();
    }

    /**
     * 前のスイムレーンの情報を取得する.
     *
     * @param prev 前のスイムレーン
     * @return 前のスイムレーンの情報
     */
    protected String describePreviousLane(ISwimlanePresentation prev) {
        StringBuilder sb = new StringBuilder(" Previous=[");
        // A missing lane appends "null" and no id.
        sb.append(prev);
        if (prev != null) {
            sb.append(":").append(prev.getId());
        }
        sb.append("]");
        return sb.toString();
    }

    /**
     * 次のスイムレーンの情報を取得する.
     *
     * @param next 次のスイムレーン
     * @return 次のスイムレーンの情報
     */
    protected String describeNextLane(ISwimlanePresentation next) {
        StringBuilder sb = new StringBuilder(" Next=[");
        // As with the previous lane, a null next lane prints "null" only.
        sb.append(next);
        if (next != null) {
            sb.append(":").append(next.getId());
        }
        sb.append("]");
        return sb.toString();
    }
}
