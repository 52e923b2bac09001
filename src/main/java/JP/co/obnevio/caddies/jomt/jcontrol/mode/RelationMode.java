/*
 * Routes left-button mouse events on a diagram to one of six RelationStrategy editors, chosen
 * again on each accepted press from the relation under the pointer. mousePressed filters the
 * event, builds the editors once, takes the top hit figure, picks the shared style, right-angle,
 * curve, MMLink or normal editor, and passes it the target and the event. Drags always go to the
 * last chosen editor. A release at the same model point as the stored press resets that editor
 * instead of forwarding the release. pressPoint is written on press and read on release, so the
 * two calls must come in that order.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.view.swing.MouseEventFilter;
import JP.co.obnevio.caddies.jomt.jcontrol.PointHitTester;
import JP.co.obnevio.caddies.jomt.jmodel.IAssociationClassAnchorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IAssociationPathPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IBinaryRelationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IContainmentPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IGeneralizationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMLinkPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

import java.awt.event.MouseEvent;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.ArrowLine;
import unnamed.ElementView;
import unnamed.FixedSegment;

/**
 * 関係編集用のモードクラス。
 */
public class RelationMode extends DiagramMode {

    /** 対象の図形 */
    protected ElementView target = null;

    /** 押下位置の座標を保持 */
    protected Pnt2d pressPoint = new Pnt2d();

    /** 解放位置の座標を保持 */
    protected Pnt2d releasePoint = new Pnt2d();

    /** 実際に処理を委譲する具象クラス (action strategy) */
    private RelationStrategy activeStrategy = null;

    /** 通常関連エディタ */
    private RelationStrategy normalStrategy = null;

    /** 共有関連エディタ */
    private RelationStrategy sharedStyleStrategy = null;

    /** 直角関連エディタ */
    private RelationStrategy rightAngleStrategy = null;

    /** 通常曲線関連エディタ */
    private RelationStrategy normalCurveStrategy = null;

    /** 直角曲線関連エディタ */
    private RelationStrategy rightAngleCurveStrategy = null;

    /** MMLink関連エディタ */
    private RelationStrategy mmLinkStrategy = null;

    /**
     * ロガー。
     */
    private static final Logger logger
            = LoggerFactory.getLogger(RelationMode.class);

    /**
     * マウスがクリックされたときの処理を実装します。
     */
    @Override
    public void mouseClicked(MouseEvent mouseevent) {
    }

    /**
     * マウスが押されたときの処理を実装します。
     */
    @Override
    public void mousePressed(MouseEvent e) {

        // Only left-button presses are handled, and double clicks are dropped, so a second click
        // never reselects an editor.
        if (!MouseEventFilter.isLeftButton(e)) {
            return;
        }
        if (e.getClickCount() > 1) {
            return;
        }
        // This runs before any hit test, so it still happens when the press ends early below.
        stopEditing(e, false);

        // The editors are built once, on the first press that passes the filters above, and are
        // then reused. A non-null activeStrategy marks that setup is done. Each editor gets
        // diagramView before any event is passed to it.
        if (activeStrategy == null) {
            // The normal, right-angle and both curve editors come from factories that may load a
            // configured class, while the shared style and MMLink editors are always created
            // directly.
            normalStrategy = createNormalRelationMode();
            normalStrategy.setDiagramView(diagramView);

            sharedStyleStrategy = new SharedStyleRelationMode();
            sharedStyleStrategy.setDiagramView(diagramView);

            rightAngleStrategy = createRightAngleRelationMode();
            rightAngleStrategy.setDiagramView(diagramView);

            normalCurveStrategy = createNormalCurveRelationMode();
            normalCurveStrategy.setDiagramView(diagramView);

            rightAngleCurveStrategy = createRightAngleCurveRelationMode();
            rightAngleCurveStrategy.setDiagramView(diagramView);

            mmLinkStrategy = new MMLinkRelationMode();
            mmLinkStrategy.setDiagramView(diagramView);

            // The normal editor is only the starting choice and is replaced below once a figure is
            // hit.
            activeStrategy = normalStrategy;
        }

        // viewList holds every figure of getHitKind() under the pointer, and areAllShared and
        // findAssociationPath both read this full list, not just the top figure.
        List viewList = findFigures(e, getHitKind(), false);
        ElementView v = getTopElement(viewList);
        // With nothing hit, the press ends and activeStrategy keeps whatever editor was chosen
        // earlier.
        if (v == null) {
            return;
        }

        // A hit figure without flag 8 ends the press, with no editor chosen and no event passed
        // on.
        if (!v.hasFlag(8)) {
            return;
        }

        // Note に対する選択を優先させる
        // -------------------------------------------------------
        List notes = findFigures(e, 64, true);
        // Only the first note found is compared, and if it lies at a smaller depth than v, the
        // press is dropped and the relation is left alone.
        if (notes != null && !notes.isEmpty()) {
            ElementView note = (ElementView) notes.get(0);
            if (note.getDepth() < v.getDepth()) {
                return;
            }
        }
        // -------------------------------------------------------

        pressPoint.x = coordinateConverter.toModelX(e.getX());
        pressPoint.y = coordinateConverter.toModelY(e.getY());

        // The shared style editor wins only when every hit figure is a shared generalization or a
        // shared containment, so one overlapping plain figure sends the press down the other
        // branches.
        if (areAllShared(viewList)) {
            activeStrategy = sharedStyleStrategy;
        } else if (isRightAngleRelation(v)) {
            activeStrategy = rightAngleStrategy;

            Pnt2d[] lineSegments = null;
            int index = -1;
            // A FixedSegment takes its points from getPoints even if it is also an ArrowLine. If
            // v is neither, lineSegments stays null and only index 0 can count as an end.
            if ((v instanceof ArrowLine) && (!(v instanceof FixedSegment))) {
                lineSegments = ((ArrowLine) v).getPoints();
            } else if (v instanceof FixedSegment) {
                lineSegments = ((FixedSegment) v).getPoints();
            }
            // index is the position in lineSegments of the point nearest the press.
            index =
                PointHitTester.findNearestPointIndex(pressPoint, lineSegments);

            // On a selected right-angle relation, a press nearest the first or last point uses the
            // normal editor, so with four points, index 0 or 3 moves an end freely.
            if (v.isSelected()) {
                if ((index == 0)
                    || ((lineSegments != null) && (index == lineSegments.length - 1))) {
                    activeStrategy = normalStrategy;
                }
            }
            // These checks come after the end test and override it, so an MMLink or curve relation
            // never keeps the normal editor picked above.
            if (isMMLinkRelation(v)) {
                activeStrategy = mmLinkStrategy;
            } else if (isCurveRelation(v)) {
                // A selected curved right-angle relation pressed at an end uses the normal curve
                // editor, and any other press on it, selected or not, uses the right-angle curve
                // editor.
                if (v.isSelected()
                    && ((index == 0)
                        || ((lineSegments != null) && (index == lineSegments.length - 1)))) {
                    activeStrategy = normalCurveStrategy;
                } else {
                    activeStrategy = rightAngleCurveStrategy;
                }
            }

        } else {
            // Without the right-angle constraint, MMLink is tested first and then curve, and
            // anything else falls back to the normal editor.
            if (isMMLinkRelation(v)) {
                activeStrategy = mmLinkStrategy;
            } else if (isCurveRelation(v)) {
                activeStrategy = normalCurveStrategy;
            } else {
                activeStrategy = normalStrategy;
            }
        }
        // 関連クラスのアンカーの場合は対応する関連パスを対象とする
        ElementView target = findAssociationPath(viewList, v);
        // The target must be set before mousePressed, because RelationStrategy.mousePressed reads
        // the target's holder straight away.
        activeStrategy.setTargetNode(target);
        activeStrategy.mousePressed(e);

    }

    /**
     * 通常の関連編集用モードの新しいインスタンスを生成して返します。
     */
    private NormalRelationMode createNormalRelationMode() {
        // The class name comes from a resource key and is created by reflection. Each of the three
        // caught exceptions is logged, and a plain NormalRelationMode is used in its place.
        NormalRelationMode mode = null;
        String classpath =
            ResourceManager.getInstance().getString("jude.normal_relation_mode");
        try {
            mode =
                (NormalRelationMode) Class.forName(classpath).newInstance();
        } catch (InstantiationException e) {
            logger.error("error has occurred.", e);
        } catch (IllegalAccessException e) {
            logger.error("error has occurred.", e);
        } catch (ClassNotFoundException e) {
            logger.error("error has occurred.", e);
        }
        if (mode == null) {
            mode = new NormalRelationMode();
        }
        return mode;
    }

    /**
     * 通常の曲線表示関連編集用モードの新しいインスタンスを生成して返します。
     */
    private NormalCurveRelationMode createNormalCurveRelationMode() {
        // Works like createNormalRelationMode, but with its own resource key and a
        // NormalCurveRelationMode as the fallback.
        NormalCurveRelationMode mode = null;
        String classpath =
            ResourceManager.getInstance().getString("jude.normal_curve_relation_mode");
        try {
            mode =
                (NormalCurveRelationMode) Class.forName(classpath).newInstance();
        } catch (InstantiationException e) {
            logger.error("error has occurred.", e);
        } catch (IllegalAccessException e) {
            logger.error("error has occurred.", e);
        } catch (ClassNotFoundException e) {
            logger.error("error has occurred.", e);
        }
        if (mode == null) {
            mode = new NormalCurveRelationMode();
        }
        return mode;
    }

    /**
     * 直角関連編集用モードの新しいインスタンスを生成して返します。
     */
    private RightAngleRelationMode createRightAngleRelationMode() {
        // Works like createNormalRelationMode, but falls back to a plain RightAngleRelationMode.
        RightAngleRelationMode mode = null;
        String classpath =
            ResourceManager.getInstance().getString("jude.right_angle_relation_mode");
        try {
            mode =
                (RightAngleRelationMode) Class.forName(classpath).newInstance();
        } catch (InstantiationException e) {
            logger.error("error has occurred.", e);
        } catch (IllegalAccessException e) {
            logger.error("error has occurred.", e);
        } catch (ClassNotFoundException e) {
            logger.error("error has occurred.", e);
        }
        if (mode == null) {
            mode = new RightAngleRelationMode();
        }
        return mode;
    }

    /**
     * 直角曲線関連編集用モードの新しいインスタンスを生成して返します。
     */
    private RightAngleCurveRelationMode createRightAngleCurveRelationMode() {
        // Works like createNormalRelationMode, but falls back to a plain
        // RightAngleCurveRelationMode.
        RightAngleCurveRelationMode mode = null;
        String classpath =
            ResourceManager.getInstance().getString("jude.right_angle_curve_relation_mode");
        try {
            mode =
                (RightAngleCurveRelationMode) Class.forName(classpath).newInstance();
        } catch (InstantiationException e) {
            logger.error("error has occurred.", e);
        } catch (IllegalAccessException e) {
            logger.error("error has occurred.", e);
        } catch (ClassNotFoundException e) {
            logger.error("error has occurred.", e);
        }
        if (mode == null) {
            mode = new RightAngleCurveRelationMode();
        }
        return mode;
    }

    /**
     * マウスが解放されたときの処理を実装します。
     */
    @Override
    public void mouseReleased(MouseEvent e) {

        if (!MouseEventFilter.isLeftButton(e)) {
            return;
        }
        if (e.getClickCount() > 1) {
            return;
        }
        // The release is converted the same way as the press, so the two points can be compared
        // exactly.
        releasePoint.x = coordinateConverter.toModelX(e.getX());
        releasePoint.y = coordinateConverter.toModelY(e.getY());

        // The points must match exactly. A press and a release both at (120.0, 40.0) reset the
        // editor, which in RelationStrategy clears its target, its indices and the diagram
        // selection, but a one-unit move is forwarded.
        if (pressPoint.x == releasePoint.x && pressPoint.y == releasePoint.y) {
            if (activeStrategy != null) {
                activeStrategy.reset();
            }
            return;
        }

        // activeStrategy is null only until the first press gets past the filters.
        if (activeStrategy != null) {
            activeStrategy.mouseReleased(e);
        }
    }


    /**
     * マウスがコンポーネントに入ったときの処理を実装します。
     */
    @Override
    public void mouseEntered(MouseEvent mouseevent) {
    }

    /**
     * マウスがコンポーネントから離れたときの処理を実装します。
     */
    @Override
    public void mouseExited(MouseEvent mouseevent) {
    }

    /**
     * マウスのボタンを押したままマウスを移動したときの処理を実装します。
     */
    @Override
    public void mouseDragged(MouseEvent e) {
        // Drags are forwarded whatever their click count, to the editor chosen at the last
        // accepted press.
        if (!MouseEventFilter.isLeftButton(e)) {
            return;
        }
        if (activeStrategy != null) {
            activeStrategy.mouseDragged(e);
        }
    }

    /**
     * マウスを移動したときの処理を実装します。
     */
    @Override
    public void mouseMoved(MouseEvent mouseevent) {
    }

    /**
     * 関係編集対象の検索種別を返します。
     */
    protected int getHitKind() {
        // Subclasses can override this to change which figures mousePressed finds.
        return 1;
    }

    /**
     * すべての要素が共有スタイルの汎化または包含かどうかを判定します。
     */
    private boolean areAllShared(List list) {
        // Returns true only when every element's presentation is a shared generalization or
        // containment, and returns true for an empty list.
        for (int i = 0; i < list.size(); i++) {
            ElementView v = (ElementView) list.get(i);
            PresentationHolder ph = (PresentationHolder) v.getHolder();
            IUPresentation p = ph.getPresentation();
            if (p instanceof IGeneralizationPresentation) {
                if (!((IGeneralizationPresentation) p).isShared()) {
                    return false;
                }
            } else if (p instanceof IContainmentPresentation) {
                if (!((IContainmentPresentation) p).isShared()) {
                    return false;
                }
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * 直角タイプの関連に対する選択かどうかを判定します。
     */
    private boolean isRightAngleRelation(ElementView v) {
        // True only for binary relation presentations that report the right-angle constraint.
        PresentationHolder ph = (PresentationHolder) v.getHolder();
        return (ph.getPresentation() instanceof IBinaryRelationPresentation)
               && ((IBinaryRelationPresentation) ph.getPresentation()).isRightAngleConstraint();
    }

    /**
     * MMLinkタイプの関連に対する選択かどうかを判定します。
     */
    private boolean isMMLinkRelation(ElementView v) {
        // Tests only the presentation type, so curve or right-angle flags do not matter.
        PresentationHolder ph = (PresentationHolder) v.getHolder();
        if (ph.getPresentation() instanceof IMMLinkPresentation) {
            return true;
        }
        return false;
    }

    /**
     * 曲線タイプの関連に対する選択かどうかを判定します。
     */
    private boolean isCurveRelation(ElementView v) {
        // MMLink presentations never count as curves here, even if isCurve would return true.
        PresentationHolder ph = (PresentationHolder) v.getHolder();
        if (!(ph.getPresentation() instanceof IBinaryRelationPresentation)) {
            return false;
        }
        IBinaryRelationPresentation p = (IBinaryRelationPresentation) ph.getPresentation();
        if (p instanceof IMMLinkPresentation) {
            return false;
        }
        return p.isCurve();
    }

    /**
     * 関連クラスのアンカーが選択された場合、同じモデルを持つ関連パスを返します。
     * それ以外の場合は選択された図形をそのまま返します。
     */
    private ElementView findAssociationPath(List all, ElementView current) {
        // For an association class anchor, returns the first path in list order whose element is
        // the same object as the anchor's. With no such path, or for any other figure, returns
        // current.
        PresentationHolder ph = (PresentationHolder) current.getHolder();
        if (ph.getPresentation() instanceof IAssociationClassAnchorPresentation) {
            Iterator i = all.iterator();
            while (i.hasNext()) {
                ElementView anchor = (ElementView) i.next();
                PresentationHolder aph = (PresentationHolder) anchor.getHolder();
                if (aph.getPresentation() instanceof IAssociationPathPresentation) {
                    if (aph.getElement() == ph.getElement()) {
                        return anchor;
                    }
                }
            }
        }
        return current;
    }
}
