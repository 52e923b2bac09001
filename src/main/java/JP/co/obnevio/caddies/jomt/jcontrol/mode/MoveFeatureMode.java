/*
 * Drags the selected attributes or operations of classifiers, ER entities and subsystems to a new
 * row on a diagram and then applies the move through a command. mousePressed must come first: it
 * keeps only a selection that is all attributes or all operations, records start points, collects
 * the model elements into movingElements and draws a bounding box and an insertion line. During
 * the drag, afterDrag uses the inherited targetPresentation to recompute rowIndex, keyPosition and
 * keyAreaHit and to place the insertion line. validateMove rejects foreign-key, subtype and
 * unique-index conflicts. moveCompositePattern then builds a command from that shared state, and
 * resetMove clears the state and the global MoveState flag.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.er.ERAttribute;
import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.er.ERIndex;
import JP.co.obnevio.caddies.er.simpleER.SimpleERAttribute;
import JP.co.obnevio.caddies.golf.geom2D.Line2d;
import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.golf.util.PropertyCallback;
import JP.co.obnevio.caddies.golf.view.swing.MouseEventFilter;
import JP.co.obnevio.caddies.jomt.jcontrol.MoveFeaturePatternCommand;
import JP.co.obnevio.caddies.jomt.jmodel.IActivationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IEREntityPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMessageCLPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISubsystemPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISwimlanePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.jomt.jmodel.RequirementPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.TestCasePresentation;
import JP.co.obnevio.caddies.jomt.jsystem.core.ConfigSettings;
import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jutil.MoveState;
import JP.co.obnevio.caddies.jomt.jutil.NameValidator;
import JP.co.obnevio.caddies.jomt.jutil.UnitUtil;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.jviewElement.PresentationElement;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UTransition;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.ModelManagement.USubsystem;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.ArrowLine;
import unnamed.CommandEvent;
import unnamed.ElementView;
import unnamed.RectFigure;

/**
 * 属性および操作の移動モード。
 */
public class MoveFeatureMode extends PluralMoveMode {

    /**
     * 選択アイテム.
     */
    protected List selectedItems;

    /**
     * 挿入位置行
     */
    protected int rowIndex = -1;

    /**
     * キー領域
     */
    protected boolean keyAreaHit;

    /**
     * 移動属性リスト。
     */
    protected List movingElements;

    /**
     * フィードバック線
     */
    private ArrowLine feedbackLine;

    /**
     * 非表示の要素を含めた全要素中での挿入位置
     */
    protected int keyPosition = -1;

    /**
     * Receives the error logged when the pattern command class cannot be looked up or
     * instantiated.
     */
    protected static final Logger logger = LoggerFactory.getLogger(MoveFeatureMode.class);

    /**
     * マウスが押下された際に呼び出されます。
     * @param event マウスイベント
     */
    @Override
    public void mousePressed(MouseEvent event) {

        // Set before any check, so the flag is true even when the press is rejected by one of the
        // early returns below.
        buttonPressed = true;

        // [JViewPreference]属性・操作を図上で移動できるか？
        if (!ConfigSettings.getBoolean("basic.move_attribute_on_diagram")) {
            return;
        }
        // Presses with a click count above one return here without consuming the event.
        if (event.getClickCount() > 1) {
            return;
        }
        if (!MouseEventFilter.isLeftButton(event)) {
            return;
        }

        // Editing is stopped before the selection and the hit figures are examined.
        stopEditing(event, false);

        // When selectedViews were not already set, they come from the current selection, and the press
        // must land on one of the selected features.
        if (selectedViews == null) {

            // 選択されている項目を取得
            List holders = editStateManager.getSelectedElements(64);
            // The inherited filterMovable narrows the selected holders; an empty result ends the
            // press without consuming it.
            List selected = filterMovable(holders);

            // 属性・操作が選択されていなければ移動不可
            if (selected.isEmpty()) {
                return;
            }

            // 属性・操作上でのマウスイベント以外は不可
            List hitFigureList = findFigures(event, 65, true);
            if (hitFigureList == null || hitFigureList.isEmpty()) {
                return;
            }

            // 属性・操作上だった場合のみ移動対象としてセットする。
            if (!selected.contains(getTopElement(hitFigureList))) {
                // The figure returned by getTopElement for the hit list must itself be selected;
                // otherwise the press stays unconsumed and no drag starts.
                return;
            }

            // マウスイベント上に存在するアイテムを移動対象とする。
            selectedViews = selected;

        }

        // 移動レイヤ作成のもとになるFigure(原点)をSetする。
        movingPresentations = getMovablePresentations();

        // 選択された属性を移動
        selectedItems = getMovableItems();

        // When the removal rules of getMovableItems leave nothing, the press is consumed but no
        // drag state is built.
        if (selectedItems.isEmpty()) {
            event.consume();
            return;
        }

        // lastMousePoint stays in screen coordinates, while startPoint and lastDragPoint are converted to
        // model coordinates.
        lastMousePoint = new Pnt2d(event.getX(), event.getY());

        // マウスの現在位置
        double currentX = coordinateConverter.toModelX(event.getX());
        double currentY = coordinateConverter.toModelY(event.getY());
        startPoint = new Pnt2d(currentX, currentY);

        // lastDragPoint is a separate instance, so later updates to it leave startPoint unchanged.
        lastDragPoint = new Pnt2d(startPoint.x, startPoint.y);

        // 属性のみでも操作のみでもない場合
        if (!(this.containsOnlyAttributes() || this.containsOnlyOperations()) || canMove()) {
            // The drag only proceeds when every selected item is an attribute, or every one is an
            // operation, and canMove() returns false; otherwise the press returns with start
            // points recorded but with no moving flag, box or feedback line.
            return;
        }

        // The global moving flag stays true until firePatternCommand, a failing validateMove or
        // resetMove clears it.
        MoveState.setMoving(true);

        // movingElements must exist before validateMove or firePatternCommand run, because both
        // read it instead of the selected views.
        movingElements = collectFeatureElements();
        selectionBounds = getFeatureBounds();
        // The drag box starts at the top-left corner of the union bounds, not at the mouse point.
        dragPosition = new Pnt2d(selectionBounds.x, selectionBounds.y);
        dragFigure = new RectFigure(selectionBounds);
        // afterDrag calls setPoints on this line, so it relies on a prior press that got this far.
        feedbackLine = new ArrowLine();
        // The layer is cleared first so that only this drag's box, insertion line and origin and
        // targetPresentation figures are drawn.
        drawingLayer.clear();
        drawingLayer.addFigure(dragFigure);
        drawingLayer.addFigure(feedbackLine);
        dragFigure.setLineStyle(3);
        feedbackLine.setLineStyle(3);
        drawingLayer.addFigure(primaryFigure);
        drawingLayer.addFigure(secondaryFigure);
        editStateManager.repaint();

        event.consume();
    }

    /**
     * Returns false here; an override returning true makes mousePressed stop before the moving
     * flag and drag figures are set.
     */
    protected boolean canMove() {
        return false;
    }

    /**
     * 選択されたアイテムのすべてが操作か否か
     *
     */
    private boolean containsOnlyOperations() {
        // Rebuilds the element list from selectedItems on every call, and it is called several
        // times per drag event by the row, feedback and hit checks.
        List list = new ArrayList();
        for (ElementView view : (List<ElementView>) selectedItems) {
            PresentationHolder holder = (PresentationHolder) view.getHolder();
            UElement element = holder.getElement();
            list.add(element);
        }
        boolean status = JomtUtilities.isAllOperations(list);
        return status;
    }

    /**
     * 選択されたアイテムのすべてが属性か否か
     *
     */
    private boolean containsOnlyAttributes() {
        // Same collection as containsOnlyOperations, tested with JomtUtilities.isAllAttributes
        // instead.
        List list = new ArrayList();
        for (ElementView view : (List<ElementView>) selectedItems) {
            PresentationHolder holder = (PresentationHolder) view.getHolder();
            UElement element = holder.getElement();
            list.add(element);
        }
        boolean status = JomtUtilities.isAllAttributes(list);
        return status;
    }


    /**
     * 移動対象の属性または操作の範囲を取得して返します。
     *
     * 属性/操作移動モードの場合、属性/操作が移動する際に、すべての属性/操作を
     * 含む枠を表示させます。この含む枠のサイズを取得して返します。
     * @return Shapeサイズ
     */
    protected Rectangle2d getFeatureBounds() {

        Rectangle2d bounds = null;

        boolean isFirst = true;

        double originalX = 0;
        double originalY = 0;
        double originalMaxX = 0;
        double originalMaxY = 0;
        // The first item seeds the extremes and each item widens them; e.g. items (10,20,30,5) and
        // (5,30,40,5) give minima 5 and 20 and maxima 45 and 35, so the bounds are (5,20,40,15).
        // With no items the result is a zero rectangle at the origin, a case mousePressed returns
        // before.
        for (int i = 0; i < selectedItems.size(); i++) {

            // Every selected item is cast to PresentationElement and its public x, y, width and
            // height fields are read.
            PresentationElement figure = (PresentationElement) selectedItems.get(i);

            double x = figure.x;
            double y = figure.y;
            double width = figure.width;
            double height = figure.height;

            if (isFirst) {
                originalX = x;
                originalY = y;
                originalMaxX = x + width;
                originalMaxY = y + height;
                isFirst = false;
            }

            originalX = Math.min(originalX, x);
            originalY = Math.min(originalY, y);
            originalMaxX = Math.max(originalMaxX, x + width);
            originalMaxY = Math.max(originalMaxY, y + height);

        }

        double originalWidth = originalMaxX - originalX;
        double originalHeight = originalMaxY - originalY;

        bounds = new Rectangle2d(originalX, originalY, originalWidth, originalHeight);

        return bounds;

    }

    /**
     * 各図形の原点(始点位置)から、移動プレゼンテーションを生成して返します。
     * @param list 属性/操作プレゼンテーションのリスト
     * @param pre Pnt2d
     * @param diagram ダイアグラム
     * @return IRectPresentation 移動プレゼンテーション
     * @see #getMovablePresentations
     */
    @Override
    protected IRectPresentation findTargetContainer(List list, Pnt2d pre, UDiagram diagram) {
        // Only the model elements of selected views whose presentation appears in list are passed
        // on, in selectedViews order, together with the diagram and a copy of the point.
        List members = new ArrayList();
        // このモードで移動しているメンバを取得。
        for (int i = 0; i < selectedViews.size(); i++) {
            PresentationHolder holder = (PresentationHolder)((ElementView) selectedViews.get(i)).getHolder();
            if (list.contains(holder.getPresentation())) {
                members.add(holder.getElement());
            }
        }
        IRectPresentation rect = NameValidator.createPresentation(diagram, members, new Pnt2d(pre.x, pre.y));
        return rect;
    }

    /**
     * 指定された図形に対する移動処理を実行します。
     * @param e MouseEvent
     * @param selected List
     * @param start 移動開始点。
     * @param offset 位置オフセット。
     */
    @Override
    protected void moveCompositePattern(MouseEvent e, List selected, Pnt2d start, Vec2d offset) {

        // The selection, start and offset arguments are not used; the move is carried out by the
        // command built from movingElements, rowIndex, keyPosition and keyAreaHit.
        firePatternCommand(e);

    }

    /**
     * 移動パターンコマンドを生成して発行します。
     * @param e MouseEvent
     */
    protected void firePatternCommand(MouseEvent e) {

        MoveFeaturePatternCommand command = null;

        // A missing callback, an unknown class or a failed cast leaves command null, and the
        // method then returns without executing anything or clearing the moving flag.
        PropertyCallback callback = ResourceManager.getInstance();
        if (callback != null) {
            try {
                String commandName = callback.getString("jude.move_feature_pattern_manager");
                command = (MoveFeaturePatternCommand) Class.forName(commandName).newInstance();
            } catch (Exception ex) {
                logger.error("error has occurred.", ex);
            }
        }
        if (command == null) {
            return;
        }

        command.setFeatures(movingElements);
        command.setPrimaryKey(keyAreaHit);
        // keyPosition counts hidden features as well, so when set it wins over rowIndex; e.g. with
        // primary keys a, b, c where b is hidden, a drop below c's row gives rowIndex 2 and
        // keyPosition 3.
        if (keyPosition != -1) {
            command.setFeatureIndex(keyPosition);
        } else {
            command.setFeatureIndex(rowIndex);
        }
        // 移動先が分類子の場合のみ移動先プレゼンテーションを設定する
        if (targetPresentation != null && !(targetPresentation instanceof RequirementPresentation) && !(targetPresentation instanceof TestCasePresentation)) {
            if (targetPresentation.getModel() instanceof UClassifier) {
                command.setPresentation(targetPresentation);
            }
        }

        // The command event reuses the source, id and modifiers of the given mouse event, and the
        // moving flag is cleared only after the command has run.
        executeCommand(new CommandEvent(e.getSource(), e.getID(), "MoveFeaturePatternCommand", command,
                e.getModifiers()));

        MoveState.setMoving(false);

    }

    /**
     * Walks selectedViews, not the filtered selectedItems, and keeps each attribute or operation
     * model element once in first-seen order; elements that are neither UAttribute nor UOperation
     * are dropped.
     */
    private List collectFeatureElements() {
        List features = new ArrayList();
        for (int i = 0; i < selectedViews.size(); i++) {
            PresentationHolder holder = (PresentationHolder)((ElementView) selectedViews.get(i)).getHolder();
            UElement feature = holder.getElement();
            if (isFeature(feature) && !features.contains(feature)) {
                features.add(feature);
            }
        }
        return features;
    }

    /**
     * Decides which model elements enter movingElements; it is protected, so a subclass can
     * override it.
     */
    protected boolean isFeature(Object feature) {
        return feature instanceof UAttribute || feature instanceof UOperation;
    }

    /**
     * 挿入位置フィードバック線を更新。
     * @param me MouseEvent
     */
    @Override
    protected void afterDrag(MouseEvent me) {

        // Whenever there is no target or no feedback applies, the line is collapsed to a
        // zero-length segment at (0, 0).
        Pnt2d[] points = new Pnt2d[2];

        if (targetPresentation != null) {

            double x = coordinateConverter.toModelX(me.getX());
            double y = coordinateConverter.toModelY(me.getY());
            Pnt2d currentPoint = new Pnt2d(x, y);

            Rectangle2d shape = targetPresentation.getRect();

            // Both values are recomputed on every drag event, so firePatternCommand and
            // hasSubTypeForeignKey see those of the last position; findRowIndex also resets
            // keyPosition.
            rowIndex = findRowIndex(shape, currentPoint);
            keyAreaHit = isOnKeyArea(shape, currentPoint);
            if (hasFeedbackTarget(shape, currentPoint)) {
                double px1 = shape.x;
                // getFeedbackPosition reads the rowIndex just computed, so this order must be
                // kept; the line runs from the target's left edge across getPresentationWidth.
                double py1 = getFeedbackPosition(shape, currentPoint);
                double px2 = shape.x + getPresentationWidth();
                double py2 = py1;
                points[0] = new Pnt2d(px1, py1);
                points[1] = new Pnt2d(px2, py2);
            } else {
                points[0] = new Pnt2d(0, 0);
                points[1] = new Pnt2d(0, 0);
            }

        } else {
            points[0] = new Pnt2d(0, 0);
            points[1] = new Pnt2d(0, 0);
        }

        feedbackLine.setPoints(points);

    }

    /**
     * For a subsystem the width is the horizontal length of its specification block line, e.g.
     * endpoints at x 40 and 160 give 120; other targets use their full width.
     */
    private double getPresentationWidth() {
        double width = 0;
        if (targetPresentation instanceof ISubsystemPresentation) {
            Line2d line = ((ISubsystemPresentation) targetPresentation).getSpecificationBlockLine();
            width = Math.abs(line.getP1().getX() - line.getP2().getX());
        } else {
            width = targetPresentation.getWidth();
        }
        return width;
    }

    /**
     * 属性または操作の挿入位置を表す行番号を返します。
     * 該当する位置がない場合は-1を返します。
     * @param shape 図形
     * @param point 現在のポイント
     * @return 行インデックス
     */
    protected int findRowIndex(Rectangle2d shape, Pnt2d point) {
        // keyPosition is reset first so a value from an earlier target is never reused; targets of
        // other types return -1.
        int insertIndex = -1;
        keyPosition = -1;
        if (targetPresentation instanceof IEREntityPresentation) {
            insertIndex = findEntityRowIndex(shape, point);
        } else if (targetPresentation instanceof IClassifierPresentation) {
            insertIndex = findClassifierRowIndex(shape, point);
        } else if (targetPresentation instanceof ISubsystemPresentation) {
            insertIndex = findSubsystemRowIndex(shape, point);
        }
        return insertIndex;
    }

    /**
     * Entity-level views yield -1. In primary-key level only keys are searched; otherwise the
     * pointer's y against getNonKeySectionTop selects the key list or the non-key list, and a y
     * outside the shape's vertical span yields -1.
     */
    private int findEntityRowIndex(Rectangle2d shape, Pnt2d point) {
        int insertIndex = -1;
        IEREntityPresentation entity = (IEREntityPresentation) targetPresentation;
        EREntity model = (EREntity) entity.getModel();
        // エンティティ視点のときはフィードバック表示なし。
        if (!entity.isEntityLevel()) {
            if (entity.isPrimaryKeyLevel()) {
                // Key rows start below the name row: e.g. location y 100 and label height 12 give
                // a first row top of 100 + 4 + 4 + 12 = 120.
                double py = entity.getLocation().y + 4 + 4 + entity.getLabelHeight();
                double h = entity.getLabelHeight();
                // With no primary keys the index is 0 and keyPosition stays -1 from the reset in
                // findRowIndex.
                if (model.getPrimaryKeys().isEmpty()) {
                    insertIndex = 0;
                } else {
                    List keys = filterVisibleFeatures(model.getPrimaryKeys(), entity);
                    insertIndex = findInsertIndex(point, py, h, keys);
                    // When some keys are hidden, the visible index maps to the slot right after
                    // the visible key before the insertion point in the full list; inserting at
                    // index 0 leaves keyPosition -1.
                    if (keys.size() != model.getPrimaryKeys().size() && insertIndex > 0) {
                        keyPosition = model.getPrimaryKeys().indexOf(keys.get(insertIndex - 1)) + 1;
                    } else {
                        keyPosition = -1;
                    }
                }
            } else {
                double py1 = getNonKeySectionTop(entity);
                double h = entity.getLabelHeight();
                if (point.y <= py1 && point.y >= shape.y) {
                    double py = entity.getLocation().y + 4 + 4 + entity.getLabelHeight();
                    List keys = filterVisibleFeatures(model.getPrimaryKeys(), entity);
                    insertIndex = findInsertIndex(point, py, h, keys);
                    if (keys.size() != model.getPrimaryKeys().size() && insertIndex > 0) {
                        keyPosition = model.getPrimaryKeys().indexOf(keys.get(insertIndex - 1)) + 1;
                    } else {
                        keyPosition = -1;
                    }
                } else if (point.y > py1 && point.y <= shape.y + shape.height) {
                    double firstKeyTop = 0;
                    // Non-key rows begin at the later of the section top plus 4 and the entity top
                    // plus 19; e.g. section top 150 and location y 100 give max(154, 119) = 154.
                    double py = Math.max(py1 + 4, entity.getLocation().y + 4 + 15);
                    List keys = filterVisibleFeatures(model.getNonPrimaryKeys(), entity);
                    insertIndex = findInsertIndex(point, py, h, keys);
                    if (keys.size() != model.getNonPrimaryKeys().size() && insertIndex > 0) {
                        keyPosition = model.getNonPrimaryKeys().indexOf(keys.get(insertIndex - 1)) + 1;
                    } else {
                        keyPosition = -1;
                    }
                }
            }
        }
        return insertIndex;
    }

    /**
     * Only a classifier with notation type 0 and a class type other than 1 gets an index, else -1;
     * attributes are placed among structural features and operations among behavioral features.
     */
    private int findClassifierRowIndex(Rectangle2d shape, Pnt2d point) {
        int insertIndex = -1;
        IClassifierPresentation classifier = (IClassifierPresentation) targetPresentation;
        UClassifier model = (UClassifier) classifier.getModel();
        if (classifier.getNotationType() == 0
                && classifier.getClassType() != 1) {
            double attBottom = getClassifierHeaderBottom();
            double opTop =  getOperationAreaTop();
            if (containsOnlyAttributes()) {
                // With the attribute compartment hidden, the drop appends after the last
                // structural feature.
                if (!classifier.getAllAttributeVisibility()) {
                    insertIndex = model.getStructuralFeatures().size();
                } else {
                    // Over the header the attribute goes first, over the operation compartment it
                    // goes last, and between the two its row is computed; a y outside the shape
                    // leaves -1.
                    if (point.y >= shape.y && point.y <= attBottom) {
                        insertIndex = 0;
                    } else if (point.y >= opTop && point.y <= shape.y + shape.height) {
                        insertIndex = model.getStructuralFeatures().size();
                    } else if (point.y > attBottom && point.y < opTop) {
                        double py = attBottom + 4;
                        double h = classifier.getLabelHeight();
                        List attributes = filterVisibleFeatures(model.getStructuralFeatures(), classifier);
                        insertIndex = findInsertIndex(point, py, h, attributes);
                        if (attributes.size() != model.getStructuralFeatures().size() && insertIndex > 0) {
                            keyPosition = model.getStructuralFeatures().indexOf(attributes.get(insertIndex - 1)) + 1;
                        } else {
                            keyPosition = -1;
                        }
                    }
                }
            } else if (containsOnlyOperations()) {
                if (!classifier.getAllOperationVisibility()) {
                    insertIndex = model.getBehavioralFeatures().size();
                } else {
                    // From the shape top down to the operation area top the operation goes first;
                    // any lower y, even past the shape, goes through findInsertIndex and can yield
                    // the count of visible operations.
                    if (point.y >= shape.y && point.y <= opTop) {
                        insertIndex = 0;
                    } else {
                        double py = opTop + 4;
                        double h = classifier.getLabelHeight();
                        List ops = filterVisibleFeatures(model.getBehavioralFeatures(), classifier);
                        insertIndex = findInsertIndex(point, py, h, ops);
                        if (ops.size() != model.getBehavioralFeatures().size() && insertIndex > 0) {
                            keyPosition = model.getBehavioralFeatures().indexOf(ops.get(insertIndex - 1)) + 1;
                        } else {
                            keyPosition = -1;
                        }
                    }
                }
            }
        }
        return insertIndex;
    }

    /**
     * With details hidden the operation is appended. With details shown an empty list gives 0;
     * inside the realization block's x range a y below the specification line appends, and
     * otherwise the row is computed over all operations, hidden or not; right of the block
     * appends; left of the location leaves -1.
     */
    private int findSubsystemRowIndex(Rectangle2d shape, Pnt2d point) {

        ISubsystemPresentation system = (ISubsystemPresentation) targetPresentation;
        int insertIndex = -1;
        List opers = ((USubsystem) system.getModel()).getBehavioralFeatures();

        if (system.getDetailVisibility()) {

            Pnt2d loc = system.getLocation();
            double realizationRightX = getRealizationRightX(system);
            double specificationRightY = getSpecificationBottomY(system);

            // e.g. location y 200, stereotype height 10 and label height 12 give a first row top
            // of 200 + 15 + 4 + 10 + 12 + 4 + 4 = 249.
            double py = loc.y + 15 + 4 + system.getStereotypesHeight() + system.getLabelHeight() + 4 + 4;
            double h = system.getLabelHeight();

            if (opers.isEmpty()) {

                insertIndex = 0;

            } else if (point.x >= loc.x && point.x <= realizationRightX) {

                if (point.y > specificationRightY) {
                    insertIndex = opers.size();
                } else {
                    insertIndex = findInsertIndex(point, py, h, opers);
                }

            } else if (point.x > realizationRightX) {
                insertIndex = opers.size();
            }

        } else {

            insertIndex = opers.size();

        }

        return insertIndex;

    }

    /**
     * マウス位置から、行の並びの中での挿入位置を返します。
     * 行の下半分にある場合は次の位置を返し、どの行にも該当しない場合は行数を返します。
     *
     */
    protected int findInsertIndex(Pnt2d point, double py, double labelHeight, List list) {

        // Row i covers offsets 0 to h from py + h*i; the first row with offset at most h wins and
        // its lower half moves one past it. E.g. py 100, h 12 and three rows: y 104 gives 0, y 118
        // gives offset 6 in row 1 and so 2, and y 150 matches no row and gives 3. A y above py and
        // an empty list both return 0.
        double offset = 0;
        int insertIndex = -1;

        for (int i = 0; i < list.size(); i++) {

            offset = point.y - py - labelHeight * i;

            if (offset <= labelHeight) {
                insertIndex = i;
                break;
            }
        }

        if (insertIndex == -1) {
            insertIndex = list.size();
        } else if (offset >= labelHeight / 2
                && offset <= labelHeight) {
            insertIndex++;
        }

        return insertIndex;

    }

    /**
     * マウスポインタがキー領域上にあるかを判定します。
     * @param shape 対象形
     * @param point マウスポインタ
     * @return キー領域上の場合、true
     */
    private boolean isOnKeyArea(Rectangle2d shape, Pnt2d point) {
        // True for any y when the entity shows only primary keys, otherwise only between the shape
        // top and the non-key section top; classifiers and subsystems never count as key areas.
        boolean keyAreaHit = false;
        if (targetPresentation instanceof IEREntityPresentation) {
            IEREntityPresentation entity = (IEREntityPresentation) targetPresentation;
            if (!entity.isEntityLevel()) {
                if (entity.isPrimaryKeyLevel()) {
                    keyAreaHit = true;
                } else {
                    double py1 = getNonKeySectionTop(entity);
                    if (point.y <= py1 && point.y >= shape.y) {
                        keyAreaHit = true;
                    }
                }
            }
        }
        return keyAreaHit;
    }

    /**
     * 移動先位置を返します。
     * @param shape 対象形
     * @param point マウスポインタ
     * @return 移動先位置
     */
    protected double getFeedbackPosition(Rectangle2d shape, Pnt2d point) {
        // Returns 0 for other targets or layouts; afterDrag only uses the result once
        // hasFeedbackTarget has agreed.
        double py = 0;
        if (targetPresentation instanceof IEREntityPresentation) {
            py = getEntityFeedbackPosition(shape, point);
        } else if (targetPresentation instanceof IClassifierPresentation) {
            py = getClassifierFeedbackPosition(shape, point);
        } else if (targetPresentation instanceof ISubsystemPresentation) {
            py = getSubsystemFeedbackPosition(shape, point);
        }
        return py;
    }

    /**
     * Mirrors findEntityRowIndex and puts the line at the top of row rowIndex; e.g. first row top
     * 120, label height 12 and rowIndex 2 place it at 144.
     */
    private double getEntityFeedbackPosition(Rectangle2d shape, Pnt2d point) {
        double py = 0;
        IEREntityPresentation entity = (IEREntityPresentation) targetPresentation;
        // エンティティ視点のときはフィードバック表示なし。
        if (!entity.isEntityLevel()) {
            if (entity.isPrimaryKeyLevel()) {
                double firstTop = entity.getLocation().y + 4 + 4 + entity.getLabelHeight();
                double h = entity.getLabelHeight();
                py = firstTop + rowIndex * h;
            } else {
                double py1 = getNonKeySectionTop(entity);
                double h = entity.getLabelHeight();
                if (point.y <= py1 && point.y >= shape.y) {
                    py = entity.getLocation().y + 4 + 4 + entity.getLabelHeight()  + rowIndex * h;
                } else if (point.y > py1 && point.y <= shape.y + shape.height) {
                    double firstTop = 0;
                    firstTop = Math.max(py1 + 4, entity.getLocation().y + 4 + 15);
                    py = firstTop + rowIndex * h;
                }
            }
        }
        return py;
    }

    /**
     * For attributes the line sits 4 below the header over the header, 4 above the operation area
     * over that area, and by rowIndex in between; for operations the band above the operation area
     * puts it 4 below that area's top.
     */
    private double getClassifierFeedbackPosition(Rectangle2d shape, Pnt2d point) {
        double py = 0;
        IClassifierPresentation classifier = (IClassifierPresentation) targetPresentation;
        if (classifier.getNotationType() == 0
                && classifier.getClassType() != 1) {
            double attBottom = getClassifierHeaderBottom();
            double opTop = getOperationAreaTop();
            if (containsOnlyAttributes() && classifier.getAllAttributeVisibility()) {
                if (point.y >= shape.y && point.y <= attBottom) {
                    py = attBottom + 4;
                } else if (point.y >= opTop && point.y <= shape.y + shape.height) {
                    py = opTop - 4;
                } else if (point.y > attBottom && point.y < opTop) {
                    double firstTop = attBottom + 4;
                    double h = classifier.getLabelHeight();
                    py = firstTop + rowIndex * h;
                }
            } else if (containsOnlyOperations() && classifier.getAllOperationVisibility()) {
                if (point.y >= shape.y && point.y <= opTop) {
                    py = opTop + 4;
                } else {
                    double firstTop = opTop + 4;
                    double h = classifier.getLabelHeight();
                    py = firstTop + rowIndex * h;
                }
            }
        }
        return py;
    }

    /**
     * Uses the same first-row top as findSubsystemRowIndex, so a rowIndex equal to the operation
     * count puts the line at the bottom of the last row.
     */
    private double getSubsystemFeedbackPosition(Rectangle2d shape, Pnt2d point) {
        double py = 0;
        ISubsystemPresentation system = (ISubsystemPresentation) targetPresentation;
        if (system.getDetailVisibility()) {
            double firstTop = system.getLocation().y + 15 + 4 + system.getStereotypesHeight() + system.getLabelHeight() + 4 + 4;
            double h = system.getLabelHeight();
            py = firstTop + rowIndex * h;
        }
        return py;
    }

    /**
     * e.g. location y 100, name height 14 and two visible keys 12 high give a key area bottom of
     * 146 and a result of max(150, 119) = 150; with no visible keys the result is 100 + 8 + 14 + 4
     * = 126.
     */
    private double getNonKeySectionTop(IEREntityPresentation entity) {

        double py = getEntityKeyAreaBottom();
        double py1 = 0;
        if (getVisiblePrimaryKeys(entity).isEmpty()) {
            py1 = py + 4;
        } else {

            // 非主キー領域の開始位置の下限
            double maxLayoutRangeY = entity.getLocation().y + 4 + 15;

            py1 = Math.max(py + 4, maxLayoutRangeY);

        }

        return py1;

    }

    /**
     * Entities qualify unless entity-level. Supported classifiers qualify for attributes when the
     * compartment is shown and y is in one of the three bands of findClassifierRowIndex, and for
     * operations when that compartment is shown. Subsystems with details shown qualify for an
     * empty operation list or an x inside or right of the realization block.
     */
    protected boolean hasFeedbackTarget(Rectangle2d shape, Pnt2d point) {
        boolean hasFeedback = false;
        if (targetPresentation instanceof IEREntityPresentation) {
            if (!((IEREntityPresentation) targetPresentation).isEntityLevel()) {
                hasFeedback = true;
            }
        } else if (targetPresentation instanceof IClassifierPresentation) {
            IClassifierPresentation classifier = (IClassifierPresentation) targetPresentation;
            if (classifier.getNotationType() == 0
                    && classifier.getClassType() != 1) {
                if (containsOnlyAttributes() && classifier.getAllAttributeVisibility()) {
                    double attBottom = getClassifierHeaderBottom();
                    double opTop = getOperationAreaTop();
                    if (point.y >= shape.y && point.y <= attBottom
                            || point.y >= opTop && point.y <= shape.y + shape.height
                            || point.y > attBottom && point.y < opTop) {
                        hasFeedback = true;
                    }
                } else if (containsOnlyOperations() && classifier.getAllOperationVisibility()) {
                    hasFeedback = true;
                }
            }
        } else if (targetPresentation instanceof ISubsystemPresentation) {
            ISubsystemPresentation system = (ISubsystemPresentation) targetPresentation;
            USubsystem element = (USubsystem) system.getModel();
            if (system.getDetailVisibility()) {
                Pnt2d loc = system.getLocation();
                double realizationRightX = getRealizationRightX(system);
                if (element.getBehavioralFeatures().isEmpty()
                        || point.x >= loc.x && point.x <= realizationRightX
                        || point.x > realizationRightX) {
                    hasFeedback = true;
                }
            }
        }
        return hasFeedback;
    }

    /**
     * e.g. location y 50, no stereotypes and label height 12 give 50 + 4 + 0 + 12 + 4 = 70.
     */
    private double getClassifierHeaderBottom() {
        IClassifierPresentation classifier = (IClassifierPresentation) targetPresentation;
        double bottom = classifier.getLocation().y + 4 + classifier.getStereotypesHeight() + classifier.getLabelHeight() + 4;
        return bottom;
    }

    /**
     * Adds one string height per visible key, measured with the entity font on a dummy string
     * built from the first attribute info, below the name area.
     */
    private double getEntityKeyAreaBottom() {
        IEREntityPresentation entity = (IEREntityPresentation) targetPresentation;
        double bottom = entity.getLocation().y + 8 + entity.getNameHeight();
        List keys = getVisiblePrimaryKeys(entity);
        if (!keys.isEmpty()) {
            String drawing = entity.getDummyDrawingAttrStr((String[]) entity.getAttributeInfos().get(0));
            bottom += UnitUtil.getStringHeight(entity.getFont(), drawing) * keys.size();
        }
        return bottom;

    }

    /**
     * Keeps the primary keys, in model order, that also appear in the entity's visible ER
     * attributes.
     */
    private List getVisiblePrimaryKeys(IEREntityPresentation entity) {
        List keys = new ArrayList();
        EREntity entity2 = (EREntity) entity.getModel();
        List attributes = entity.getVisibleERAttributes();
        for (UAttribute pk : (List<UAttribute>) entity2.getPrimaryKeys()) {
            if (attributes.contains(pk)) {
                keys.add(pk);
            }
        }
        return keys;
    }

    /**
     * e.g. header bottom 70, three attribute infos and label height 12 give 70 + 4 + 36 + 4 = 114;
     * with attributes hidden the operations start at 70.
     */
    private double getOperationAreaTop() {
        double top;
        if (((IClassifierPresentation) targetPresentation).getAllAttributeVisibility()) {
            top = getAttributeAreaBottom() + 4;
        } else {
            top = getClassifierHeaderBottom();
        }
        return top;
    }

    /**
     * Adds one label height per entry of getAttributeInfos, so the count follows the
     * presentation's list rather than the model's.
     */
    private double getAttributeAreaBottom() {
        double bottom = getClassifierHeaderBottom() + 4;
        if (((IClassifierPresentation) targetPresentation).getAllAttributeVisibility()) {
            double h = ((IClassifierPresentation) targetPresentation).getLabelHeight();
            List attributes = ((IClassifierPresentation) targetPresentation).getAttributeInfos();
            for (int i = 0; i < attributes.size(); i++) {
                bottom += h;
            }
        }
        return bottom;
    }

    /**
     * Whichever endpoint of the realization block line lies further right gives the edge.
     */
    private double getRealizationRightX(ISubsystemPresentation system) {
        Line2d realizationBlockLine = system.getRealizationBlockLine();
        double realizationRightX = Math.max(realizationBlockLine.getP1().getX(), realizationBlockLine.getP2().getX());
        return realizationRightX;
    }

    /**
     * The lower of the specification line's endpoints, i.e. the larger model y.
     */
    private double getSpecificationBottomY(ISubsystemPresentation system) {
        Line2d specificationBlockLine = system.getSpecificationBlockLine();
        double sy =  Math.max(specificationBlockLine.getP1().getY(), specificationBlockLine.getP2().getY());
        return sy;
    }

    /**
     * Checks run in order: empty selection, then foreign-key and subtype conflicts sharing one
     * message, then unique index conflicts; each failure clears the moving flag and returns false.
     */
    @Override
    protected boolean validateMove() {

        if (selectedItems == null || selectedItems.isEmpty()) {

            MoveState.setMoving(false);
            return false;
        }

        // FKまたはサブタイプのFKを他へ移動する場合はNG
        if (hasForeignKeyConflict() || hasSubTypeForeignKey()) {
            MessageDialogs.showError("er", "fk_move_error.message");
            MoveState.setMoving(false);
            return false;
        }

        if (hasUniqueIndexConflict()) {
            MessageDialogs.showError("er", "er_index_move_error.message");
            MoveState.setMoving(false);
            return false;
        }

        return true;
    }

    /**
     * True when a moving ER attribute that has any unique index belongs to a namespace other than
     * the target's model, compared by reference; without a target there is no conflict.
     */
    private boolean hasUniqueIndexConflict() {

        if (targetPresentation == null) {
            return false;
        }

        UModelElement parent = targetPresentation.getModel();
        for (UFeature feature : (List<UFeature>) movingElements) {

            if (feature instanceof ERAttribute) {

                ERAttribute attr = (ERAttribute) feature;
                if (attr.getERIndexes() == null) {
                    continue;
                }

                if (hasUniqueIndex(attr.getERIndexes())) {
                    if (parent != attr.getNamespace()) {
                        return true;
                    }
                }

            }

        }

        return false;

    }

    /**
     * Stops at the first unique index; an empty list yields false.
     */
    private boolean hasUniqueIndex(List indexes) {
        for (int i = 0; i < indexes.size(); i++) {
            ERIndex index = (ERIndex) indexes.get(i);
            if (index.isUnique()) {
                return true;
            }
        }
        return false;
    }

    /**
     * FKまたは識別関係にある属性を、別のエンティティへ移動しようとしている場合、trueを返す。
     *
     */
    private boolean hasForeignKeyConflict() {
        // Uses the same reference comparison as hasUniqueIndexConflict, so reordering inside the
        // attribute's own entity passes.
        if (targetPresentation == null) {
            return false;
        }
        UModelElement parent = targetPresentation.getModel();
        for (UFeature feature : (List<UFeature>) movingElements) {
            if (feature instanceof ERAttribute) {
                ERAttribute attr = (ERAttribute) feature;
                if (attr.isForeignKey() || !SimpleERAttribute.getIdentifiedInv(attr).isEmpty()) {
                    if (parent != attr.getNamespace()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Unlike the other checks this ignores the target: if the last drag position was outside the
     * key area, any moving ER attribute with a subtype foreign key inverse is rejected, even
     * within its own entity.
     */
    private boolean hasSubTypeForeignKey() {

        if (this.keyAreaHit) {
            return false;
        }

        for (UFeature feature : (List<UFeature>) movingElements) {
            if (feature instanceof ERAttribute) {
                if (((ERAttribute) feature).getSubTypeForeignKeyInv() != null) {
                    return true;
                }
            }
        }

        return false;

    }

    /**
     * 移動の状態をリセットします。
     */
    @Override
    protected void resetMove() {
        // The parent's reset runs first; this mode's drag fields and the global moving flag are
        // cleared after it.
        super.resetMove();
        feedbackLine = null;
        selectedItems = null;
        rowIndex = -1;
        keyPosition = -1;
        keyAreaHit = false;
        MoveState.setMoving(false);
    }

    /**
     * 移動対象のうち、実際に移動できる項目のリストを返します。
     * メッセージ・アクティベーション・スイムレーン、所属のない属性、
     * オブジェクトフロー状態・遷移以外のタグ付き値は除外されます。
     * @return 移動できる項目のリスト
     */
    protected List getMovableItems() {
        // An item may be added to the removal list more than once; removeAll removes every
        // occurrence, and the result keeps the order of selectedViews.
        List subtracted = new ArrayList();
        for (int i = 0; i < selectedViews.size(); i++) {
            PresentationHolder holder = (PresentationHolder)((ElementView) selectedViews.get(i)).getHolder();
            IUPresentation presentation = holder.getPresentation();
            if (presentation instanceof IMessageCLPresentation
                    || presentation instanceof IActivationPresentation
                    || presentation instanceof ISwimlanePresentation) {
                subtracted.add(selectedViews.get(i));
            }
            UElement element = holder.getElement();

            // 所属のない属性は除外
            if (element instanceof UAttribute
                    && ((UAttribute) element).getNamespace() == null) {
                subtracted.add(selectedViews.get(i));
            }

            if (element instanceof UTaggedValue) {
                UTaggedValue tag = (UTaggedValue) element;
                if (tag.getInvTaggedValue() instanceof UObjectFlowState
                        || tag.getInvTaggedValue() instanceof UTransition) {

                } else {
                    subtracted.add(selectedViews.get(i));
                }
            }

        }
        // A new list is returned, so selectedViews itself stays as it was.
        List selectedElements = new ArrayList();
        selectedElements.addAll(selectedViews);
        selectedElements.removeAll(subtracted);
        return selectedElements;
    }

    /**
     * 移動中の属性・操作を表す図形を選択状態にします。
     */
    @Override
    protected void refreshPresentationElement() {

        // Every PresentationElement in the diagram context whose model element is in
        // movingElements becomes selected, so all figures of a moved feature are highlighted, not
        // only the dragged ones.
        editStateManager.clearSelection();

        Object[] os = diagramContext.getAllFigures();
        for (int i = 0; i < os.length; i++) {
            if (os[i] instanceof PresentationElement) {
                PresentationElement figure
                        = (PresentationElement) os[i];
                PresentationHolder holder = (PresentationHolder) figure.getHolder();
                if (holder != null) {
                    if (holder.getElement() != null) {
                        if (movingElements.contains(holder.
                                getElement())) {
                            figure.setSelected(true);
                        }
                    }
                }
            }
        }
        editStateManager.repaint();
    }

    /**
     * Overrides the inherited handler with an empty body, so key presses do nothing in this mode.
     */
    @Override
    public void keyPressed(KeyEvent keyEvent) {

    }

    /**
     * Keeps, in order, the features the presentation reports as visible; callers compare its size
     * with the full list to decide whether keyPosition must map a visible index back.
     */
    private List filterVisibleFeatures(List attributes, IClassifierPresentation classifier) {
        List visibleAttributes = new ArrayList();
        for (UFeature attribute : (List<UFeature>) attributes) {
            if (classifier.isFeatureVisible(attribute)) {
                visibleAttributes.add(attribute);
            }
        }
        return visibleAttributes;
    }

}
