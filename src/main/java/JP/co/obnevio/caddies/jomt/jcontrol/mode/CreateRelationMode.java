/*
 * Drives the interactive drawing of a binary relation on a diagram. A left press fixes the origin
 * and the source presentation. Mouse moves and drags redraw a rubber-band segment and highlight
 * candidate ends. A release either finishes the relation on a found target or, when none is found,
 * records a bend point and keeps going. The handlers share the points list, endpoints (slot 0
 * source, slot 1 target), originPoint/lastPoint and the figures on drawingLayer; subclasses build
 * the relation in createRelation, after which resetState clears it all, and right button or Escape
 * cancels.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.view.swing.MouseEventFilter;
import JP.co.obnevio.caddies.jomt.jmodel.IActivationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IBinaryRelationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierRolePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IComponentInstancePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IComponentPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ICompositeStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IEREntityPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILinePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMessagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IModelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPackagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPathPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IQualifierBoxPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISubsystemPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITerminationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.JomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationCheck;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;
import JP.co.obnevio.caddies.jomt.jutil.SourcePresentationHolder;
import JP.co.obnevio.caddies.jomt.jutil.TaskDispatcher;
import JP.co.obnevio.caddies.jomt.jutil.PresentationFinder;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import unnamed.ArrowLine;
import unnamed.RectFigure;
import unnamed.ConnectorFeedback;

/**
 * 関連作成モード動作クラス
 */
public abstract class CreateRelationMode extends DiagramMode {

    /** 座標情報 */
    List points;

    /** 始点 */
    protected Pnt2d originPoint = null;

    /** 始点、中間点、終点を含む直前の座標 */
    protected Pnt2d lastPoint = null;

    /** マウスポインタの位置 */
    protected Pnt2d mousePoint = null;

    /** 始点、終点プレゼンテーションを保存する配列 */
    protected IJomtPresentation[] endpoints;

    /** フィードバック経路 */
    protected ConnectorFeedback previewPath;

    /** フィードバック線 */
    protected ArrowLine previewLine;

    /** ボタン押下時の位置 */
    protected Pnt2d pressPoint = null;

    /** 個々のターゲットフィードバック情報を保持するMap */
    protected Map feedbackMap = new HashMap();

    /** ターゲット確定フラグ */
    private boolean targetLocked = false;

    /** 始点のフィードバック */
    private RectFigure sourceFeedback;

    /** 始点のフィードバック線 */
    protected ArrowLine sourceLine;

    /** 終点のフィードバック */
    private RectFigure targetFeedback;

    /** 終点のフィードバック線 */
    protected ArrowLine targetLine;

    /** 現在のフィードバック */
    private RectFigure currentFeedback;

    /** 現在のフィードバック線 */
    protected ArrowLine currentLine;

    /** 処理終了時に再描画を行うかどうか */
    private boolean refreshOnFinish;

    /**
     * インスタンスを構築します。
     */
    public CreateRelationMode() {
        // Holds model-space points in drawing order: the origin first, then any bend points, then
        // the final point; setIntermediatePoints and the endpoint setters rely on this order.
        points = new ArrayList();
        // Always two slots: index 0 is the source presentation and index 1 the target; either may
        // be null.
        endpoints = new JomtPresentation[2];
    }

    /**
     * マウスクリック処理
     * 何もしない
     *
     * @param e マウスクリックイベントオブジェクト
     */
    @Override
    public void mouseClicked(MouseEvent e) {
        e.consume();
    }

    /**
     * マウスボタンアップ処理
     *
     * @param e マウスクリックイベントオブジェクト
     */
    @Override
    public void mouseReleased(MouseEvent e) {
        // Device pixels are converted to model coordinates, so every stored point and comparison
        // in this mode is in model space.
        double devX = coordinateConverter.toModelX(e.getX());
        double devY = coordinateConverter.toModelY(e.getY());

        Pnt2d mouseUpPoint = new Pnt2d(devX, devY);
        // May reset the whole state first, when the source is a lifeline-like presentation whose
        // activation carries a create message and the release is above that activation's owner;
        // originPoint is then null and the release ends in the branch below.
        resetOnCreateMessage(mouseUpPoint);

        editStateManager.clearStatus();

        editStateManager.repaint();
        // These lists only decide whether any target candidate exists here; the actual target is
        // chosen later by findTargetPresentation, which repeats the search.
        List listFigure = findFigures(e, getHitKind());
        List listFigureSecondary = findSecondaryTargets(e);
        // 始点終点の候補を探索（始点の場合終点を兼ねる）
        if (listFigure.isEmpty()) {
            // IntersectionHitTestでヒットするPresentationがない場合には
            // ContainmentHitTestを用いたPresentation検索を試みる。
            IJomtPresentation presentation = findPresentationAt(e);
            if (presentation != null) {
                // Falls back on a containment search, so a release inside a large container still
                // counts as a hit even when no edge was intersected.
                listFigure.add(presentation);
            }
        }
        stopEditing(e, true);
        // 始点位置が未定の場合
        if (originPoint == null) {
            // Without an origin, mousePressed either rejected the source or was never called, so
            // the release only consumes left-button events and does nothing else.
            if (!MouseEventFilter.isLeftButton(e)) {
                return;
            }
            e.consume();
            return;
        } else if (originPoint != null) {
            // 始点位置が確定済
            if (MouseEventFilter.isRightButton(e)) {
                // A right-button release after the origin is fixed abandons the relation without
                // creating anything.
                cancelCreation();
                return;
            }

            // 終点候補が見つかった場合
            if ((listFigure != null && !listFigure.isEmpty())
                    || (listFigureSecondary != null && !listFigureSecondary.isEmpty())) {
                // Overwrites whatever mouseMoved left in the target slot with a fresh lookup at
                // the release point.
                endpoints[1] = findTargetPresentation(e);

                // The relation is finished at once when the target was already locked or the
                // pointer travelled more than 15 model units since the press. Otherwise this is
                // the first plain click: it locks the target and finishes only when the target
                // differs from the source, so a click on the source itself waits for a later
                // release to make a self-loop.
                if (targetLocked || isDragBeyondThreshold(e)) {
                    targetLocked = true;
                    addBendPoint(e);
                } else {
                    targetLocked = true;
                    if (!isSameSourceAndTarget()) {
                        addBendPoint(e);
                    }
                }

            // 終点候補が見つからなかった場合
            } else {
                // No target under the pointer: the release point becomes a bend point and a dashed
                // segment from the previous point is left on the layer as a trace of the path so
                // far.
                if (allowsBendPoints()) {
                    points.add(mouseUpPoint);

                    // フィードバック線を作成
                    Pnt2d[] pnt = { lastPoint, mouseUpPoint };
                    previewLine = new ArrowLine(pnt);
                    previewLine.setLineStyle(2);
                    configureFeedbackLine();
                    drawingLayer.addFigure(previewLine);
                }

                // Advancing lastPoint makes the next rubber-band segment start at this bend point.
                lastPoint = mouseUpPoint;
                // 仮経路のフィードバック線があれば削除
                if (previewPath != null) {
                    // The rubber-band path is dropped here; the next mouseMoved builds a new one
                    // from the advanced lastPoint.
                    drawingLayer.removeFigure(previewPath);
                    previewPath = null;
                }

                // Locking means any later release on a target finishes immediately, with no drag
                // distance needed.
                targetLocked = true;
                // Subclasses that allow finishing on empty space get createRelation called with a
                // null target in slot 1.
                if (isContinuousCreation()) {
                    endpoints[1] = null;
                    addBendPoint(e);
                }
                editStateManager.clearStatus();
                editStateManager.clearStatus();
                editStateManager.repaint();

                editStateManager.clearStatus();
            }
        }
        e.consume();
    }

    /**
     * 終点が見つからない位置でも関連の作成を確定するかどうかを返す。
     * 標準実装はfalse。
     */
    protected boolean isContinuousCreation() {
        // Default: a release with no target only adds a bend point.
        return false;
    }

    /**
     * 中間点のフィードバック線のスタイルを設定します。
     */
    protected void configureFeedbackLine() {
        previewLine.setSourceArrow(0);
        previewLine.setTargetArrow(5);
    }

    /**
     * 終点を追加して関連を作成し、状態を初期化します。
     *
     * @param e 座標情報を含むイベント
     */
    private void addBendPoint(MouseEvent e) {
        // Despite its name this finishes the relation: it appends the final point, runs the hook,
        // calls createRelation and then resets. createRelation must run before resetState, which
        // clears the points and endpoints it reads.
        double devX = coordinateConverter.toModelX(e.getX());
        double devY = coordinateConverter.toModelY(e.getY());

        Pnt2d location = new Pnt2d(devX, devY);
        points.add(location);
        // The hook runs only when the direction-change setting is off, matching the gating used in
        // mouseMoved.
        if (!AppContext.ConfigSettings.getBoolean("basic.change_direction_of_relation")) {
            onPointAdded();
        }

        createRelation(e);

        resetState();
    }

    /**
     * 始点と終点のプレゼンテーションが等しいかの判定
     *
     * @return 始点と終点が等しい場合にtrueを返す
     */
    protected boolean isSameSourceAndTarget() {
        // Compares by identity, so two null slots also count as the same end.
        if (endpoints[0] == endpoints[1]) {
            return true;
        }
        return false;
    }

    /**
     * ボタン押下位置から15を超えて移動したかどうかを判定します
     */
    private boolean isDragBeyondThreshold(MouseEvent e) {
        double devX = coordinateConverter.toModelX(e.getX());
        double devY = coordinateConverter.toModelY(e.getY());

        // Uses the Manhattan distance from pressPoint, which mousePressed sets together with
        // originPoint. For example, a press at (100,100) and a release at (108,109) give 8+9=17,
        // which is over 15, so the drag counts.
        if (Math.abs(pressPoint.x - devX) + Math.abs(pressPoint.y - devY) > 15) {
            return true;
        }
        return false;
    }

    /**
     * 【サブクラス用フック】<br>
     * 環境設定で関連の方向変更が無効な場合に呼ばれます。
     */
    protected void onPointAdded() {
    }

    /**
     * 関連作成の中止
     */
    private void cancelCreation() {
        // Cancelling is a plain reset; no relation is created.
        resetState();
    }

    /**
     * クラス変数の初期化
     */
    protected void resetState() {
        points.clear();
        originPoint = null;
        lastPoint = null;
        // Clearing the layer removes every preview figure at once: the bend-point segments, the
        // rubber-band path and the highlight rectangles and lines.
        drawingLayer.clear();
        previewPath = null;
        targetLocked = false;
        targetFeedback = null;
        targetLine = null;

        for (int i = 0; i < endpoints.length; i++) {
            endpoints[i] = null;
        }
        editStateManager.clearStatus();
        editStateManager.clearStatus();
        editStateManager.clearStatus();
        // Removes any per-target feedback figures that subclasses registered in feedbackMap before
        // the map is emptied.
        for (Iterator viter = feedbackMap.keySet().iterator(); viter.hasNext();) {
            RectFigure feedback = (RectFigure) feedbackMap.get(viter.next());
            if (feedback != null) {
                drawingLayer.removeFigure(feedback);
                feedback = null;
            }
        }
        feedbackMap.clear();
        // Queues a repaint only when setRefreshOnFinish(true) was called.
        scheduleRefresh();
    }

    /**
     * 実際の線の作成処理
     *
     * @param e イベント情報
     */
    abstract public void createRelation(MouseEvent e);

    /**
     * マウス移動時のドラッグ処理
     *
     * @param e イベント情報
     */
    @Override
    public void mouseMoved(MouseEvent e) {

        // Runs first so that the source highlight follows the pointer even before any press.
        updateHoverTarget(e);
        // Until a press fixes lastPoint there is no segment to draw.
        if (lastPoint == null) {
            e.consume();
            return;
        }

        updateFeedback(e);

        // Only one rubber-band path is kept on the layer; the old one is removed before a new one
        // is added.
        if (previewPath != null) {
            drawingLayer.removeFigure(previewPath);
        }

        boolean allowReverse = isDirectionReversed();

        // The local array shadows the points field; it holds only the preview segment, not the
        // recorded points.
        Pnt2d[] points = buildPathPoints(e);
        // Identity test: true only while no bend point has been added since the press, because
        // mouseReleased replaces lastPoint with a new object.
        boolean isFirstSegmentOrthogonalFixed = originPoint == lastPoint;

        previewPath = new ConnectorFeedback();
        configurePathFeedback(allowReverse, isFirstSegmentOrthogonalFixed);
        previewPath.setPoints(points);
        drawingLayer.addFigure(previewPath);

        // Cleared on every move so that a target the pointer has left does not stay in slot 1.
        endpoints[1] = null;

        IJomtPresentation presentation = findTargetPresentation(e);

        // Presentationが見つかった時
        if (presentation != null) {
            endpoints[1] = presentation;

            // With direction change off, the hook runs both before and after the target highlight
            // is updated.
            if (!allowReverse) {
                onPointAdded();
            }

            // When canShowFeedback vetoes, any existing target highlight is removed instead of
            // being kept.
            if (canShowFeedback()) {
                showFeedbackFor(presentation, 1);
                onTargetSelected(presentation);
            } else {
                clearFeedback();
            }

            if (!allowReverse) {
                onPointAdded();
            }
            // Presentationが見つからなかった時、終点候補のフィードバックを取消す
        } else {
            clearFeedback();
        }

        // Runs on every move that has a lastPoint, whether or not a target was found.
        onHoverEnd();
        editStateManager.repaint();
        editStateManager.repaint();
        e.consume();
    }

    /**
     * ヒットしたノードのリストから無効なノードを除外して返す。
     */
    @Override
    protected List findFigures(MouseEvent e, int hitKind, boolean multi) {
        // Every hit list found in this mode, by event or by point, passes through the configurable
        // filter below.
        return filterInvalidNodes(super.findFigures(e, hitKind, multi));
    }

    /**
     * ヒットしたノードのリストから無効なノードを除外して返す。
     */
    @Override
    protected List findFigures(Pnt2d p, int hitKind, boolean multi) {
        return filterInvalidNodes(super.findFigures(p, hitKind, multi));
    }

    /**
     * 標準のフィルタ。リストをそのまま返す。
     *
     * @param list
     * @return filtered list.
     */
    private List defaultFilter(List list) {
        return list;
    }

    /**
     * Detach the invalid node from the node list, it depend to the
     * Project Jude configuration, default keep the original list.
     * If you want to remove any node from the node list, please
     * refer the "jude.create_relation_mode_remove_invalid_node_class"
     *
     * @param list the list including the node that from intersection hit.
     * @return the list excluded invalid node.
     */
    private List filterInvalidNodes(List list) {
        // Reads a class name from resources and, when one is set, builds an instance with its
        // no-argument constructor and calls its removeInvalidNode(List). A new instance is built
        // on every call. The listed reflection exceptions are swallowed, and any missing or
        // non-List result leaves the input list unchanged.
        Object result = null;
        try {
            String className = ResourceManager.getInstance().getString("jude.create_relation_mode_remove_invalid_node_class");
            if (className != null && className.length() != 0) {
                Class c = Class.forName(className);
                if (c != null) {
                    result = c.getMethod("removeInvalidNode", new Class[] { List.class }).invoke(c.newInstance(),
                            new Object[] { list });
                }
            }
        } catch (IllegalArgumentException e) {
            /* do nothing */
        } catch (ClassNotFoundException e) {
            /* do nothing */
        } catch (SecurityException e) {
            /* do nothing */
        } catch (NoSuchMethodException e) {
            /* do nothing */
        } catch (IllegalAccessException e) {
            /* do nothing */
        } catch (InvocationTargetException e) {
            /* do nothing */
        } catch (InstantiationException e) {
            /* do nothing */
        }
        if (result != null && result instanceof List) return (List) result;

        return defaultFilter(list);
    }

    /**
     * ターゲットのPresentationを取得する
     *
     * @return ターゲットのPresentation
     */
    protected IJomtPresentation findTargetPresentation(MouseEvent e) {
        // The primary hit list wins and is resolved by selectPresentation. The secondary list is
        // used only when the primary is empty, and then only its first entry. A containment search
        // is the last resort.
        IJomtPresentation presentation = null;
        List listFigure = findFigures(e, getHitKind());
        List listFigureSecondary = findSecondaryTargets(e);
        if ((listFigure != null && !listFigure.isEmpty())
                || (listFigureSecondary != null && !listFigureSecondary.isEmpty())) {
            if (listFigure != null && !listFigure.isEmpty()) {
                presentation = selectPresentation(listFigure);
            } else {
                // Subclasses that return secondary targets must put IJomtPresentation instances in
                // the list.
                presentation = (IJomtPresentation) listFigureSecondary.get(0);
            }
        }

        // IntersectionHitTestでヒットするPresentationがない場合には
        // ContainmentHitTestを用いたPresentation検索を試みる。
        if (presentation == null) {
            presentation = findPresentationAt(e);
        }

        return presentation;
    }

    /**
     * 指定ポイントに含まれるPresentationを検索します。
     *
     * @param e 検索対象のMouseEvent
     * @return MouseEventのポイントを含むPresentation
     */
    private IJomtPresentation findPresentationAt(MouseEvent e) {
        // Model coordinates are truncated to int before the lookup, so a pointer at (12.7, 5.9) is
        // searched at (12, 5).
        int devX = (int) (coordinateConverter.toModelX(e.getX()));
        int devY = (int) (coordinateConverter.toModelY(e.getY()));
        Pnt2d p = new Pnt2d(devX, devY);
        return validateTarget(PresentationFinder.findPresentationAt(diagramContext.getDiagram(), p));
    }

    /**
     * 取得されたプレゼンが端点として有効かどうかを判定する。
     * @param presentation 取得されたプレゼン
     * @return 有効なプレゼン、あるいはnull。
     */
    private IJomtPresentation validateTarget(IJomtPresentation presentation) {
        // Because && binds tighter than ||, null comes back either when the shape is none of the
        // listed container kinds and not an interface classifier, or when the whole preview path
        // lies inside it, or when the special-target check excludes it. So only those container
        // kinds and interface classifiers pass, and they fail while the path is drawn entirely
        // within them. A null input is rejected by the first group, so the rectangle cast is
        // reached only for the listed kinds.
        if (!(presentation instanceof IPackagePresentation)
                 && !(presentation instanceof IModelPresentation)
                 && !(presentation instanceof ISubsystemPresentation)
                 && !(presentation instanceof ICompositeStatePresentation)
                 && !(presentation instanceof IComponentPresentation)
                 && !(presentation instanceof IComponentInstancePresentation) 
                 && !isInterfaceClassifier(presentation)
                 || isPathInside((IRectPresentation) presentation)
                 || isSpecialTargetPresentation(presentation)) return null;
        return presentation;
    }

    /**
     * check and return the true if the presentation is excluded.
     * default implementation always returns false.
     *
     * @param presentation the presentation.
     * @return true if excluded.
     */
    private boolean isExcludedPresentation(IJomtPresentation presentation) {
        // Fallback used when no special-target class is configured or its call fails.
        return false;
    }

    /**
     * 設定されたクラスにより、特別なターゲットとして除外するかを判定する。
     * 設定がない場合はisExcludedPresentationの結果を返す。
     * @param presentation
     * @return 除外する場合はtrue
     */
    private boolean isSpecialTargetPresentation(IJomtPresentation presentation) {
        // Same reflective pattern as the node filter, using the configured class's
        // isSpecialTarget(IJomtPresentation). Its result is read through toString, so only text
        // equal to "true" ignoring case excludes the presentation.
        Object result = null;
        try {
            String className = ResourceManager.getInstance().getString(
                    "jude.create_relation_mode_is_special_target_class");
            if (className != null && className.length() != 0) {
                Class c = Class.forName(className);
                if (c != null) {
                    result = c.getMethod("isSpecialTarget",
                            new Class[] { IJomtPresentation.class }).invoke(c.newInstance(), new Object[] { presentation });
                }
            }
        } catch (IllegalArgumentException e) {
            /* do nothing */
        } catch (ClassNotFoundException e) {
            /* do nothing */
        } catch (SecurityException e) {
            /* do nothing */
        } catch (NoSuchMethodException e) {
            /* do nothing */
        } catch (IllegalAccessException e) {
            /* do nothing */
        } catch (InvocationTargetException e) {
            /* do nothing */
        } catch (InstantiationException e) {
            /* do nothing */
        }
        if (result != null) return Boolean.valueOf(result.toString()).booleanValue();

        return isExcludedPresentation(presentation);
    }

    /**
     * フィードバック経路の全点が指定の図形内にあるかどうかを判定する。
     * @param presentation
     * @return 全点が含まれる場合はtrue
     */
    private boolean isPathInside(IRectPresentation presentation) {
        // Before the first move there is no preview path, so no shape can contain it.
        if (previewPath == null) {
            return false;
        }

        Rectangle2d rectBound = presentation.getRect();
        Pnt2d[] c = previewPath.getPoints();

        // One point outside the rectangle is enough to return false; for example, a path from
        // (10,10) to (40,40) inside a rectangle spanning (0,0)-(100,100) is fully inside.
        for (int i = 0; i < c.length; i++) {
            if (!rectBound.contains(c[i])) {
                return false;
            }
        }
        return true;
    }

    /**
     * return true if the presentation is interface classifier.
     * @param presentation the presentation.
     * @return true if the classifier is interface.
     */
    private boolean isInterfaceClassifier(IJomtPresentation presentation) {
        if (presentation instanceof IClassifierPresentation) {
            // True only for classifier presentations whose class type code equals 1.
            if (((IClassifierPresentation) presentation).getClassType() == 1) return true;
        }
        return false;
    }

    /**
     * セカンダリターゲットを見つけ出す<br>
     * 標準実装はnullを返す。<br>
     *
     * @param e
     * @return ターゲットのリスト。
     */
    protected List findSecondaryTargets(MouseEvent e) {
        // Returns null by default; every caller checks for null before using the list.
        return null;
    }

    /**
     * マウス移動処理の最後に呼び出される。<br>
     * なにもしない。<br>
     */
    protected void onHoverEnd() {
        /* do nothing */
    }

    /**
     * 動作中Presentation強調表示
     * @param e
     */
    protected void updateHoverTarget(MouseEvent e) {
        // まだ線の始点の位置が確定していない場合、始点候補のフィードバックを変更
        if (originPoint == null) {
            // A source held in SourcePresentationHolder takes precedence over hit testing and also
            // locks the target, so the first release after such a start finishes without a drag.
            IJomtPresentation beginPres = SourcePresentationHolder.get();

            if (beginPres != null) {
                targetLocked = true;
            } else {
                beginPres = findTargetPresentation(e);
            }

            if (beginPres != null) {
                // Skips redrawing when the candidate is already the stored source.
                if (beginPres != endpoints[0]) {
                    if (!canStartFrom(beginPres)) {
                        clearHoverFeedback();
                    } else {
                        showFeedbackFor(beginPres, 0);
                        onSourceSelected(beginPres);
                    }
                }
            } else {
                clearHoverFeedback();
            }
        }
    }

    /**
     * Hover-Feedbackのクリア <br>
     */
    protected void clearHoverFeedback() {
        // The current rectangle is removed only when a source rectangle exists; the source
        // references are forgotten either way.
        if (sourceFeedback != null) {
            if (currentFeedback != null) {
                drawingLayer.removeFigure(currentFeedback);
                currentFeedback = null;
            }
        }
        sourceFeedback = null;
        if (sourceLine != null) {
            drawingLayer.removeFigure(sourceLine);
            sourceLine = null;
        }

        editStateManager.repaint();
        editStateManager.repaint();
    }

    /**
     * フィードバックの表示設定を更新する<br>
     * CreateMessageModeでは始点・終点のフィードバックを表示しない。<br>
     *
     * @param e マウスイベント
     */
    protected void updateFeedback(MouseEvent e) {
        // These locals shadow the feedback fields; they only carry flags to autoScroll, and both
        // enable flags are always true.
        boolean sourceFeedback = true;
        boolean targetFeedback = true;
        boolean sourceEnable = true;
        boolean targetEnable = true;

        if (this instanceof CreateMessageMode) {
            sourceFeedback = false;
            targetFeedback = false;
        }

        autoScroll(e, sourceEnable, targetEnable, sourceFeedback, targetFeedback);
    }

    /**
     * フィードバック経路のスタイル設定
     *
     * @param allowReverse 方向変更による
     * @param isFirstSegmentOrthogonalFixed 始点から直接引いているかどうか
     */
    protected void configurePathFeedback(boolean allowReverse, boolean isFirstSegmentOrthogonalFixed) {
        // Line and fill style codes are values understood by ConnectorFeedback.
        previewPath.setLineStyle(4);
        previewPath.setFillStyle(0);
    }

    /**
     * 新しく仮経路上に追加する点を構築する。
     *
     * @param e イベントから取った座標情報
     * @return 新しく追加する点の座標情報
     */
    protected Pnt2d[] buildPathPoints(MouseEvent e) {
        // Returns a two-point segment from lastPoint to the pointer; overriding subclasses can
        // return other shapes. A copy of the pointer is kept in mousePoint.
        double devX = coordinateConverter.toModelX(e.getX());
        double devY = coordinateConverter.toModelY(e.getY());

        Pnt2d currentPoint = new Pnt2d(devX, devY);
        mousePoint = new Pnt2d(currentPoint);

        return new Pnt2d[] { lastPoint, currentPoint };
    }

    /**
     * マウスボタン押下処理
     *
     * @param e マウスボタン押下イベント情報
     */
    @Override
    public void mousePressed(MouseEvent e) {
        // A right press is ignored and not consumed, leaving the right button to the release
        // handler, which uses it to cancel.
        if (MouseEventFilter.isRightButton(e)) {
            return;
        }

        double devX = coordinateConverter.toModelX(e.getX());
        double devY = coordinateConverter.toModelY(e.getY());

        Pnt2d currentPoint = new Pnt2d(devX, devY);

        editStateManager.clearStatus();

        stopEditing(e, true);

        // 始点が未定義の場合、
        if (originPoint == null) {
            // Presses with any button other than left are consumed without effect before an origin
            // exists.
            if (!MouseEventFilter.isLeftButton(e)) {
                e.consume();
                return;
            }
            // A source preset in SourcePresentationHolder wins over hit testing.
            endpoints[0] = SourcePresentationHolder.get();

            if (endpoints[0] == null) {
                endpoints[0] = findTargetPresentation(e);
            }

            // 始点候補がcanStartFromで認められた場合
            if (canStartFrom(endpoints[0])) {
                // The default canStartFrom also accepts null, so a press on empty space still
                // fixes an origin with no source; the null check here then keeps center mode from
                // applying.
                if (isCenterPointMode() && endpoints[0] != null) {
                    Pnt2d oPnt = endpoints[0].getLocation();
                    // LabelPresentationの場合には対象の中央
                    if (endpoints[0] instanceof ILabelPresentation) {
                        double wid = ((ILabelPresentation) endpoints[0]).getWidth();
                        double hei = ((ILabelPresentation) endpoints[0]).getHeight();
                        if (isCompartmentlessClassifier((ILabelPresentation) endpoints[0])) {
                            // Compartmentless classifiers anchor at 30% of their height. For
                            // example, a label at (100,50) sized 80x40 gives an origin of
                            // (140,62), while other labels would use (140,70).
                            originPoint = new Pnt2d(oPnt.x + (wid * 0.5), oPnt.y + (hei * 0.3));
                        } else {
                            originPoint = new Pnt2d(oPnt.x + (wid * 0.5), oPnt.y + (hei * 0.5));
                        }

                        // PathPresentationの場合には対象の中点
                    } else if (endpoints[0] instanceof IPathPresentation) {
                        // Path-like sources start from their midpoint.
                        originPoint = ((IPathPresentation) endpoints[0]).getMiddlePnt();
                    } else {
                        // Other shapes start at a copy of their location.
                        originPoint = new Pnt2d(oPnt);
                    }
                    lastPoint = originPoint;

                } else {
                    // Outside center mode the origin is exactly the pressed point.
                    originPoint = currentPoint;
                    lastPoint = originPoint;
                }
                // pressPoint is always the raw press, even in center mode, because the drag
                // threshold measures pointer travel.
                pressPoint = currentPoint;
                // The origin becomes the first entry of points.
                points.add(originPoint);
            } else {
                // A rejected source is cleared, and no origin is set, so later moves draw nothing.
                endpoints[0] = null;
            }
            e.consume();
            return;
        }

        // 始点が定義済の場合
        e.consume();
    }

    /**
     * リレーションのフィードバックを表示する。
     * フィードバック表示時の各モード固有の処理がおこなわれる場合には
     * onFeedbackShownをオーバライドする。
     * @param presentation 対象のPresentation。
     * @param endIndex 始点時はint 0, 終点時はint 1
     */
    protected void showFeedbackFor(IUPresentation presentation, int endIndex) {

        // Stops when the shape cannot take part in a relation at all, or when it is being shown as
        // a target (endIndex 1) that canEndAt refuses. The cast runs only after the relatability
        // check has confirmed the type.
        if (!isRelatablePresentation(presentation) || endIndex == 1
                && !(canEndAt((IJomtPresentation) presentation))) {
            return;
        }

        // Lets subclasses highlight a different presentation from the one under the pointer.
        IUPresentation target = resolvePresentation(presentation);

        if (target instanceof IRectPresentation) {
            IRectPresentation pres = (IRectPresentation) target;
            Pnt2d location = pres.getLocation();
            double width = pres.getWidth();
            double height = pres.getHeight();

            double ax = location.x;
            double ay = location.y;

            // ERエンティティの場合は本体部分を対象とする
            if (target instanceof IEREntityPresentation) {
                // For ER entities only the body area is outlined, using its own height and top.
                IEREntityPresentation erpresentation = (IEREntityPresentation) pres;
                height = erpresentation.getBodyHeight();
                ay = erpresentation.getBodyLocationY();
            }

            // フィードバックがあらかじめ存在する場合、消去
            if (endIndex == 0) {
                // Each end keeps at most one rectangle: the one stored for this end is removed
                // before a new one is drawn.
                currentFeedback = sourceFeedback;
            } else {
                currentFeedback = targetFeedback;
            }
            if (currentFeedback != null) {
                drawingLayer.removeFigure(currentFeedback);
                currentFeedback = null;
            }

            // フィードバックを表示する
            currentFeedback = new RectFigure(ax, ay, width, height);
            currentFeedback.setLineStyle(3);

            currentFeedback.setFillStyle(0);
            currentFeedback.setLineWidth(2);

            drawingLayer.addFigure(currentFeedback);
            // The new figure is stored per end so the next call or clearFeedback can remove it.
            if (endIndex == 0) {
                sourceFeedback = currentFeedback;
            } else {
                targetFeedback = currentFeedback;
            }

            // The subclass hook is called only for rectangle targets, not for line targets.
            onFeedbackShown(target, endIndex);

            editStateManager.repaint();
            editStateManager.repaint();

        } else if (target instanceof ILinePresentation) {
            ILinePresentation pres = (ILinePresentation) target;
            // Line targets are outlined by a straight line between their start and end locations
            // only.
            Pnt2d[] point = new Pnt2d[2];
            point[0] = new Pnt2d(pres.getStartLocation());
            point[1] = new Pnt2d(pres.getEndLocation());

            // フィードバックがあらかじめ存在する場合、消去
            if (endIndex == 0) {
                currentLine = sourceLine;
            } else {
                currentLine = targetLine;
            }
            if (currentLine != null) {
                drawingLayer.removeFigure(currentLine);
                currentLine = null;
            }

            // フィードバックを表示する
            currentLine = new ArrowLine(point);
            currentLine.setLineStyle(3);

            currentLine.setFillStyle(0);

            drawingLayer.addFigure(currentLine);
            if (endIndex == 0) {
                sourceLine = currentLine;
            } else {
                targetLine = currentLine;
            }
            editStateManager.repaint();
            editStateManager.repaint();
        }
    }

    /**
     * 各モード固有のフィードバック表示処理フック用メソッド。
     * 標準実装は何もしない。
     */
    protected void onFeedbackShown(IUPresentation target, int endIndex) {
        /* do nothing */
    }

    /**
     * 実際に描画するフィードバック対象Presentation変換用メソッド。
     * 標準実装ではそのまま返す。
     */
    protected IUPresentation resolvePresentation(IUPresentation presentation) {
        return presentation;
    }

    /**
     * フィードバックのクリア
     */
    protected void clearFeedback() {
        // The current figures are removed only when a target highlight exists; the target
        // references are dropped in every case.
        if (targetFeedback != null || targetLine != null) {
            if (currentFeedback != null) {
                drawingLayer.removeFigure(currentFeedback);
                currentFeedback = null;
            }
            if (currentLine != null) {
                drawingLayer.removeFigure(currentLine);
                currentLine = null;
            }
        }
        targetFeedback = null;
        targetLine = null;
    }

    /**
     * リレーションの端点となるPresentationであるかどうかを返す。<br>
     * 端点候補となりうるかどうかの判断は各モード固有の処理のため、<br>
     * サブクラスで条件分岐されるべきである。<br>
     * 標準実装ではPresentationがIJomtPresentation以外/限定子ボックス/終端である場合にfalseを返す。<br>
     *
     * @param target IUPresentation
     * @return boolean
     */
    protected boolean isRelatablePresentation(IUPresentation target) {
        // Also false for null, since instanceof fails on null.
        if (!(target instanceof IJomtPresentation)
                || target instanceof IQualifierBoxPresentation
                || target instanceof ITerminationPresentation) {
            return false;
        }
        return true;
    }

    /**
     * 指定のPresentationからリレーションが始められるかどうかを返す。<br>
     * モード個別の制約（レイアウトなど）を付け加えるためにオーバライドさせる。<br>
     * 標準実装は常にtrue。<br>
     * @param presentation 始点判定対象のプレゼンテーション。
     * @return 始点Presentationとなりうる場合にはtrue。
     */
    public boolean canStartFrom(IJomtPresentation presentation) {
        return true;
    }

    /**
     * 指定のPresentationでリレーションが終えられるかどうかを返す。<br>
     * モード個別の制約（レイアウトなど）を付け加えるためにオーバライドさせる。<br>
     * 標準実装は常にtrue。<br>
     * @param presentation 終点判定対象のプレゼンテーション。
     * @return 終点Presentationとなりうる場合にはtrue。
     */
    public boolean canEndAt(IJomtPresentation presentation) {
        return true;
    }

    /**
     * マウスが図エレメント領域内に進入した際の処理
     * 何もしない
     * @param e イベント情報
     */
    @Override
    public void mouseEntered(MouseEvent e) {
        e.consume();
    }

    /**
     * マウスが図エレメント領域内から退出した際の処理
     * 何もしない
     * @param e イベント情報
     */
    @Override
    public void mouseExited(MouseEvent e) {
        e.consume();
    }

    /**
     * マウスドラッグ時の処理
     *
     * @param e イベント情報
     */
    @Override
    public void mouseDragged(MouseEvent e) {
        if (MouseEventFilter.isRightButton(e)) {
            return;
        }
        // Dragging is handled as moving, so press-drag-release draws the same way as
        // click-move-click; right-button drags are ignored.
        mouseMoved(e);
    }

    /**
     * 文字の入力があったときの処理
     * 何もしない
     * @param e イベント情報
     */
    @Override
    public void keyTyped(KeyEvent e) {
    }

    /**
     * キーが押されたときの処理
     * 何もしない
     * @param e イベント情報
     */
    @Override
    public void keyPressed(KeyEvent e) {
    }

    /**
     * キーを放したときの処理<br>
     * ESCキーの場合は作成を中止する
     *
     * @param e イベント情報
     */
    @Override
    public void keyReleased(KeyEvent e) {
        /* if ESC key is pressed, then cancel */
        if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
            // Escape cancels at any stage, including before an origin exists.
            cancelCreation();
        }
    }

    /**
     * 【サブクラス用フック】<br>
     * 当たり判定の種類（線上、四角形内など）を返す。<br>
     * 標準実装は1を返す。<br>
     *
     * @return 当たり判定の種類
     */
    protected int getHitKind() {
        // The hit kind value is passed to findFigures.
        return 1;
    }

    /**
     * 頂点の座標情報を取得する
     *
     * @return List 座標のリスト
     */
    public List getPoints() {
        // Returns the field itself, not a copy, so changes by callers alter this mode's state.
        return points;
    }

    /**
     * 自身の持つ中間点のポイントをクリエート直後の線に設定します。
     * また、始点と終点が同じオブジェクトで中間点が存在しない場合は
     * セルフループとして直交制約を設定します。
     * @param line 設定したいリレーション・プレゼンテーション。
     */
    protected void setIntermediatePoints(IBinaryRelationPresentation line) {
        List ls = getPoints();
        // Drops the first and last entries, which are the end points. For example, [origin, b1,
        // b2, end] yields [b1, b2]. At least two entries are required, or the array size would be
        // negative.
        Pnt2d[] pnt = new Pnt2d[ls.size() - 2];
        for (int i = 1; i < ls.size() - 1; i++) {
            pnt[i - 1] = (Pnt2d) ls.get(i);
        }
        line.setPoints(pnt);

        // 直交制限
        if (pnt.length == 0 && (endpoints[0] == endpoints[1])) {
            line.setRightAngleConstraint(true);
        }
    }

    /**
     * 図オブジェクト中心点から接続します。
     * @return 設定状態ならtrue。
     */
    protected boolean isCenterPointMode() {
        return diagramContext.getEditor().getSettings().isSetCenterPntMode();
    }

    /**
     * 直角線モードを使用するか否かを返します
     * @return 直角線モードの使用状態
     */
    protected boolean isRightAngleLineMode() {
        return "line_right_angle".equals(AppContext.Notifier.getLineStyle());
    }

    /**
     * リレーションの始点のアンカー位置を設定します。
     * @param line リレーション。
     * @param startPres リレーションの始点となる図形。
     */
    protected void setSourceEndpoint(IBinaryRelationPresentation line,
            IRectPresentation startPres) {
        // In center mode the anchor is the shape's center as fractions of width and height, or 30%
        // down for compartmentless classifiers.
        if (isCenterPointMode()) {
            double centerX = 0.5;
            if (isCompartmentlessClassifier(startPres)) {
                line.setSourceEnd(centerX, 0.3);
            } else {
                line.setSourceEnd(centerX, 0.5);
            }
        } else {
            // Otherwise the anchor is the origin point expressed as fractions of the shape. For
            // example, a shape at (100,50) sized 80x40 with the origin at (120,60) gives (0.25,
            // 0.25).
            Pnt2d startPnt = (Pnt2d) (getPoints().get(0));

            double width = startPres.getWidth();
            double height = startPres.getHeight();
            Pnt2d oPnt = startPres.getLocation();

            line.setSourceEnd((startPnt.x - oPnt.x) / width,
                    (startPnt.y - oPnt.y) / height);
        }
    }

    /**
     * リレーション始点のアンカー位置を設定します。
     * 直角線モードの使用時、アンカーの位置が重複しないように位置を調整します。
     * 直角線モードの未使用時では、setSourceEndpointと同じ動作を行います。
     * @param line リレーション。
     * @param startPres リレーションの始点となる図形。
     * @param endPres リレーションの終点となる図形。
     */
    protected void setSourceEndpointSpread(IBinaryRelationPresentation line,
            IRectPresentation startPres, IUPresentation endPres) {
        // The number of relations already joining both shapes picks an entry that alternates
        // around the center, so parallel right-angle lines do not overlap. For example, two shared
        // relations give (0.4, 0.4), or (0.4, 0.2) for a compartmentless classifier; 11 or more
        // fall back to the center.
        if (isRightAngleLineMode() && isCenterPointMode()) {
            // アンカー位置調整に要素と要素を結ぶ線の数を利用する
            int size = getCommonClients(startPres, endPres).size();
            // 垂直方向・水平方向とも
            // 常に同じ座標となるように調整する
            double[] location = { 0.5, 0.6, 0.4, 0.7, 0.3, 0.8, 0.2, 0.9, 0.1,
                    1.00, 0 };
            if (isCompartmentlessClassifier(startPres)) {
                double[] location2 = { 0.3, 0.4, 0.2, 0.5, 0.1, 0.6, 0, 0.7,
                        0.8, 0.9, 1.0 };
                if (size < location.length) {
                    line.setSourceEnd(location[size], location2[size]);
                } else {
                    line.setSourceEnd(0.5, 0.3);
                }

            } else {
                if (size < location.length) {
                    line.setSourceEnd(location[size], location[size]);
                } else {
                    line.setSourceEnd(0.5, 0.5);
                }
            }
        } else {
            // 上記以外の場合
            setSourceEndpoint(line, startPres);
        }
    }

    /**
     * 両端の要素から、それぞれを結ぶ線を取得します。
     * @param startPres リレーションの始点となる図形。
     * @param endPres リレーションの終点となる図形。
     * @return 両端の要素を結ぶ線のリスト
     */
    private List getCommonClients(IUPresentation startPres,
            IUPresentation endPres) {
        // Copies the start's clients into a new list before retainAll, so the presentation's own
        // list is left untouched.
        List list = new ArrayList();
        list.addAll(startPres.getClients());
        list.retainAll(endPres.getClients());
        return list;
    }

    /**
     * 簡易表記またはアイコン表記の分類子で、区画を持たないモデルかどうかをチェックする
     * @param presN プレゼン
     * @return 該当する場合はtrue
     */
    private boolean isCompartmentlessClassifier(IRectPresentation presN) {
        // Only classifier presentations with notation type code 1 or 3 are checked; the final
        // decision comes from PresentationCheck on the model.
        if (presN instanceof IClassifierPresentation) {
            if (presN.getNotationType() == 1
                    || presN.getNotationType() == 3) {

                return PresentationCheck.isCompartmentless(presN.getModel());
            }
        }
        return false;
    }

    /**
     * リレーションの終点のアンカー位置を設定します。
     * @param line リレーション。
     * @param endPres リレーションの終点となる図形。
     */
    protected void setTargetEndpoint(IBinaryRelationPresentation line,
            IRectPresentation endPres) {
        if (isCenterPointMode()) {
            double centerX = 0.5;
            if (isCompartmentlessClassifier(endPres)) {
                line.setTargetEnd(centerX, 0.3);
            } else {
                line.setTargetEnd(centerX, 0.5);
            }
        } else {
            List ls = getPoints();
            // 終点の座標取得
            Pnt2d endPntTw = (Pnt2d) (ls.get(ls.size() - 1));

            double width = endPres.getWidth();
            double height = endPres.getHeight();
            Pnt2d oPnt = endPres.getLocation();
            line.setTargetEnd((endPntTw.x - oPnt.x) / width, (endPntTw.y - oPnt.y) / height);
        }
    }

    /**
     * リレーション終点のアンカー位置を設定します。
     * 直角線モードの使用時、アンカーの位置が重複しないように位置を調整します。
     * 直角線モードの未使用時では、setTargetEndpointと同じ動作を行います。
     * @param line リレーション。
     * @param endPres リレーションの終点となる図形。
     * @param startPres リレーションの始点となる図形。
     */
    protected void setTargetEndpointSpread(IBinaryRelationPresentation line,
            IRectPresentation endPres, IUPresentation startPres) {
        // Mirrors setSourceEndpointSpread with the same tables, so both ends of a parallel
        // relation land on matching fractions.
        if (isRightAngleLineMode() && isCenterPointMode()) {
            // アンカー位置調整に要素と要素を結ぶ線の数を利用する
            int size = getCommonClients(startPres, endPres).size();
            // 垂直方向・水平方向とも
            // 常に同じ座標となるように調整する
            double[] location = { 0.5, 0.6, 0.4, 0.7, 0.3, 0.8, 0.2, 0.9, 0.1,
                    1.00, 0 };
            if (isCompartmentlessClassifier(endPres)) {
                double[] location2 = { 0.3, 0.4, 0.2, 0.5, 0.1, 0.6, 0, 0.7,
                        0.8, 0.9, 1.0 };
                if (size < location.length) {
                    line.setTargetEnd(location[size], location2[size]);
                } else {
                    line.setTargetEnd(0.5, 0.3);
                }
            } else {
                if (size < location.length) {
                    line.setTargetEnd(location[size], location[size]);
                } else {
                    line.setTargetEnd(0.5, 0.5);
                }
            }
        } else {
            setTargetEndpoint(line, endPres);
        }
    }

    /**
     * 環境設定によって提供されるリレーションの方向を変更する機能の設定状態。
     * true if 方向変更が可能。
     * @return 状態。
     */
    protected boolean isDirectionReversed() {
        // This setting also gates the onPointAdded hook in addBendPoint and mouseMoved.
        return AppContext.ConfigSettings.getBoolean("basic.change_direction_of_relation");
    }

    /**
     * モードごとに中間点が許可されているかを返す。
     * 継承先のモードは自由に中間点設定を制御できる。
     * 標準実装はtrue。
     * @return 中間点が許可されている場合はtrue
     */
    protected boolean allowsBendPoints() {
        // When false, releases on empty space add no bend point or trace segment, though lastPoint
        // still advances.
        return true;
    }

    /**
     * Gates the target highlight in mouseMoved; when false, any existing target highlight is
     * removed instead. Default true.
     */
    protected boolean canShowFeedback() {
        return true;
    }

    /**
     * メッセージ作成時にリセット処理を行う
     * @param UpPoint
     */
    private void resetOnCreateMessage(Pnt2d UpPoint) {
        // Two sources are checked: a classifier role, via its activations, or an activation, via
        // its owner's activations. If any such activation has a create message and the release
        // lies above that activation's owner, the state is reset.
        if (endpoints[0] instanceof IClassifierRolePresentation) {
            List listClient = ((IClassifierRolePresentation) endpoints[0]).getClients();
            for (int i = 0; i < listClient.size(); i++) {
                Object client = listClient.get(i);
                if (client instanceof IActivationPresentation) {
                    IActivationPresentation activation = (IActivationPresentation) client;
                    // Unchecked cast: the activation's clients are assumed to be message
                    // presentations.
                    for (IMessagePresentation message : (List<IMessagePresentation>) activation.getClients()) {
                        if (message.isCreateMsgPresentation()) {
                            if (UpPoint.y < activation.getFather().getLocation().y) {
                                resetState();
                            }
                        }
                    }
                }
            }
        }
        if (endpoints[0] instanceof IActivationPresentation) {

            IActivationPresentation activation = (IActivationPresentation) endpoints[0];
            if (activation.getFather() instanceof IClassifierRolePresentation) {
                List listClient = activation.getFather().getClients();
                for (int i = 0; i < listClient.size(); i++) {
                    Object client = listClient.get(i);
                    if (client instanceof IActivationPresentation) {
                        IActivationPresentation activationClient = (IActivationPresentation) client;
                        for (IMessagePresentation message : (List<IMessagePresentation>) activationClient.getClients()) {
                            if (message.isCreateMsgPresentation()) {
                                if (UpPoint.y < activationClient.getFather().getLocation().y) {
                                    resetState();
                                }
                            }
                        }
                    }
                }
            }

        }

    }

    /**
     * 【サブクラス用フック】<br>
     * ターゲットPresentationの表示が行われた際に呼ばれる。
     * 標準実装では何もしない。
     * @param target 選択されたターゲットPresentation。
     */
    protected void onTargetSelected(IUPresentation target) {
        /* do nothing */
    }

    /**
     * 【サブクラス用フック】<br>
     * ソースPresentationの表示が行われた際に呼ばれる。
     * 標準実装では何もしない。
     * @param source
     */
    protected void onSourceSelected(IUPresentation source) {
        /* do nothing */
    }

    /**
     * モード処理終了時に再描画を行うかどうかを設定します。<br>
     * デフォルトはfalse。<br>
     *
     * @param b trueの場合、再描画を行う。
     */
    public void setRefreshOnFinish(boolean b) {
        // Read by scheduleRefresh each time resetState runs.
        refreshOnFinish = b;
    }

    /**
     * 再描画が設定されている場合、再描画タスクを登録する。
     */
    private void scheduleRefresh() {
        if (refreshOnFinish) {
            // Runs the refresh task on the Swing event dispatch thread.
            TaskDispatcher.runInEDT(new RefreshTask(this));
        }
    }

}
