/*
 * Implements the default pointer mode of a diagram editor, built on the DiagramMode base class. A
 * click selects the element under the pointer. A drag draws a translucent rubber-band rectangle
 * and selects what it encloses. Shift or the shortcut key toggles the hit elements against the
 * current selection. A double click opens a hyperlink, property view or nested diagram, or starts
 * the block-figure click action. The calls run in a fixed order: mousePressed creates the band
 * figure and records the press point, mouseDragged moves the band's corners and sets dragging, and
 * mouseReleased decides the selection and ends with resetSelectionState, which erases the band and
 * clears the flags. Up and Down keys reuse this path by sending a synthetic press and release at a
 * neighbouring text entry, and tooltip hovering runs only when isHoverEnabled returns true.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.util.ErrorUtil;
import JP.co.obnevio.caddies.golf.view.swing.MouseEventFilter;
import JP.co.obnevio.caddies.jomt.jcontrol.DgmEditorPressedShiftEnterCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.OpenHyperlinkCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.OpenNestedDiagramCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.OpenPropertyViewCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.PointHitTester;
import JP.co.obnevio.caddies.jomt.jcontrol.ShowTraceabilityViewFromTopicCommand;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierTypes;
import JP.co.obnevio.caddies.jomt.jmodel.Hyperlink;
import JP.co.obnevio.caddies.jomt.jutil.HyperlinkUtil;
import JP.co.obnevio.caddies.jomt.jmodel.IAssociationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IComponentInstancePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IComponentPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ICompositeStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IModelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPackagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISubmachineStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISubsystemPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationCheck;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jutil.ElementFilter;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jutil.PresentationFinder;
import JP.co.obnevio.caddies.jomt.jview.DiagramCanvas;
import JP.co.obnevio.caddies.jomt.jviewElement.DefaultStyles;
import JP.co.obnevio.caddies.jomt.jviewElement.PresentationElement;
import JP.co.obnevio.caddies.jomt.jviewElement.RectangleBoundsElement;
import JP.co.obnevio.caddies.jomt.jviewElement.RectangleViewElement;
import JP.co.obnevio.caddies.jomt.jviewElement.SortTextNode;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionUse;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USubmachineState;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.ToolTipManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.ArrowLine;
import unnamed.AwtColorValue;
import unnamed.BaseFigure;
import unnamed.CommandEvent;
import unnamed.ConnectorArrow;
import unnamed.CursorWrapper;
import unnamed.ElementView;
import unnamed.PopupPositioner;
import unnamed.RectFigure;

public class DefaultSelectionMode extends DiagramMode {

    private static final Logger LOG = LoggerFactory
            .getLogger(DefaultSelectionMode.class);
    /** 選択カーソル */
    private static final CursorWrapper selectionCursor =
        new CursorWrapper(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

    /** 選択用フィギュア */
    private ConnectorArrow selectionFigure;

    /** 開始地点 */
    private Pnt2d pressPoint;
    /**
     * Press position in raw screen coordinates; mouseReleased treats a press as a drag only when
     * this is non-null and dragging is set, and resetSelectionState sets it back to null after
     * every release.
     */
    private Point pressScreenPoint;

    /** 前地点 */
    private Pnt2d lastDragPoint;

    /** 終地点 */
    private Pnt2d dragPoint;

    /** 枠線ポイント */
    private Pnt2d[] outlinePoints;

    /**
     * One rectangle reused as the hit area: setHitRect and the click probes in mouseReleased
     * overwrite it in place, so any area taken from them aliases this field until the next call.
     */
    private Rectangle hitRect = new Rectangle();
    // 通常マウス選択時
    private static int selectionFlags;
    static {
        // Flag set passed to findFigures for ordinary click selection; it ends up as 1 | 0x40 =
        // 65, the same bits handleDoubleClick passes as 1 | 64, and it is assigned only here.
        selectionFlags = 0;
        selectionFlags |= 1;
        selectionFlags |= 0x40;
    }

    /**
     * Constructor
     */
    public DefaultSelectionMode() {
        // The four band corners and dragPoint are allocated once and then changed in place by
        // mousePressed and mouseDragged, so a drag creates no new points; corner 0 is the press
        // point and corner 2 follows the pointer.
        super();
        // フィギュア生成
        outlinePoints = new Pnt2d[4];
        for (int i = 0; i < outlinePoints.length; i++) {
            outlinePoints[i] = new Pnt2d();
        }
        dragPoint = new Pnt2d();
    }

    // MouseListener

    @Override
    public void mouseClicked(MouseEvent e) {
        // While PopupPositioner.suppressed is set, all mouse handlers return at once, so no
        // selection or band state changes.
        if (PopupPositioner.suppressed) {
            return;
        }
        // Only a double or later click does any work here; single clicks are ignored in this
        // method because mouseReleased already decides the selection.
        if (e.getClickCount() >= 2) {
            if (MouseEventFilter.isIgnored(e)) {
                return;
            }
            handleDoubleClick(e);
        } else if (e.getModifiers() != InputEvent.BUTTON1_MASK) {
            return;
        }
    }

    /**
     * Starts a possible drag: the selection is cleared, both the screen and the model press points
     * are stored, and a fresh band figure is added to the drawing layer for mouseDragged to
     * reshape.
     */
    @Override
    public void mousePressed(MouseEvent e) {
        if (PopupPositioner.suppressed) {
            return;
        }
        buttonPressed = true;
        dragging = false;
        if (MouseEventFilter.isIgnored(e)) {
            return;
        }
        // The selection is cleared before anything else, so mouseReleased starts from an empty
        // selection unless it restores one through diff.
        diagramView.clearSelection();

        // ドラッグ開始地点設定
        pressScreenPoint = new Point(e.getX(), e.getY());
        // lastDragPoint keeps screen coordinates, not model ones, because mouseDragged compares it
        // with raw e.getX() and e.getY() to find the drag direction.
        lastDragPoint = new Pnt2d(e.getX(), e.getY());

        // アクティブ要素の選択状態(選択ハンドル表示)を解除する
        PresentationElement currentActive = diagramView.getFocusedElement();
        if (null != currentActive) {
            findRectPresentation(e, currentActive);
            // The focused element loses its selected state, which hides its handles while the band
            // is drawn.
            currentActive.setSelected(false);
        }
        // 枠線FigureのLayerに線フィギュアを追加生成
        this.selectionFigure = new ConnectorArrow();
        // The outline uses an opaque blue, and the fill uses the same blue with alpha 64 of 255,
        // so shapes under the band stay visible.
        this.selectionFigure.setLineColor(new AwtColorValue(
                new Color(51, 153, 255)));
        this.selectionFigure.setFillColor(new AwtColorValue(
                new Color(51, 153, 255, 64)));
        this.selectionFigure.setFilled(true);
        this.selectionFigure.setLineStyle(1);
        // A new figure is created on every press; resetSelectionState erases whichever figure this
        // field last held.
        drawingLayer.addFigure(this.selectionFigure);
        // フィギュアの表示
        drawingLayer.drawFigure(this.selectionFigure);
        // 屈折位置の初期化
        double x = coordinateConverter.toModelX(e.getX());
        double y = coordinateConverter.toModelY(e.getY());
        pressPoint = new Pnt2d(x, y);
        // pressPoint is in model coordinates and becomes corner 0 of the band; mouseDragged needs
        // it non-null before it does any work.
        outlinePoints[0].set(pressPoint);

    }

    /**
     * Computes the hit list for the release: a drag uses the band rectangle, and a click uses a
     * tiny probe with fallbacks. It then either selects one element directly, replaces the
     * selection or toggles it, and finally pushes the result to the view, the canvas and the
     * partner and association-end handlers.
     */
    @Override
    public void mouseReleased(MouseEvent e) {
        if (PopupPositioner.suppressed) {
            return;
        }
        buttonPressed = false;
        if (MouseEventFilter.isIgnored(e)) {
            return;
        }

        // Release coordinates are truncated to whole model units, so every hit rectangle below
        // starts from integer positions.
        int currentX = (int) coordinateConverter.toModelX(e.getX());
        int currentY = (int) coordinateConverter.toModelY(e.getY());

        Rectangle area = null;
        List selectList = null;
        // ドラッグ操作の場合
        if (dragging && null != pressScreenPoint) {
            // For a drag, setHitRect turns the press and release points into a positive-size
            // rectangle whatever the drag direction.
            area = setHitRect(pressPoint.x, pressPoint.y, currentX, currentY);
            selectList = findFigures(area, 64, true);
        } else {

            // For a click, pressPoint is reset to the release point, so the setHitRect fallback
            // below sees a zero-size drag and builds its small square.
            pressPoint = new Pnt2d(currentX, currentY);

            // 選択ターゲット抽出
            area = hitRect;
            // The first probe is a 0.02 square around the release point; a release at (100, 50)
            // gives the rectangle (99.99, 49.99, 0.02, 0.02).
            area.setRect((currentX - 0.01), (currentY - 0.01), 0.02, 0.02);
            selectList = findFigures(area, 64, true);
            // Zero or one hit keeps the result, with zero triggering a wider probe; a null list
            // also goes to the else branch and is probed again.
            if (null != selectList && selectList.size() <= 1) {
                // フィギュア対象が無い場合、開始地点周辺の領域で抽出
                if (selectList.size() == 0) {
                    // With pressPoint equal to the release point, width and height are 0, so the
                    // release at (100, 50) yields the 6×6 square (97, 47, 6, 6).
                    area = setHitRect(pressPoint.x, pressPoint.y, currentX,
                            currentY);
                    selectList = findFigures(area, 64, true);
                }
            } else {
                // 重なり場合、ターゲット少しずらして抽出
                area.setRect(currentX, currentY + 1.5, 0.02, 0.02);
                selectList = findFigures(area, 64, true);
            }
        }

        // フィギュア対象が存在する場合
        if (null != selectList && selectList.size() != 0) {
            // 選択可能な要素を単独でクリックした場合
            if (((ElementView) selectList.get(0)).isSelectable()
                    && !e.isShiftDown()
                    && !MouseEventFilter.isShortcutKeyDown(e)
                    && selectList.get(0) instanceof PresentationElement) {
                // 選択状態解除し、選択フィギュアにセットする
                refreshSelectedViews();
                // 選択フラグ更新
                Iterator it = editStateManager.getSelectedElements().iterator();
                // Every other selected PresentationElement is made inactive, so only the newly
                // clicked element keeps an active state.
                while (it.hasNext()) {
                    Object obj = it.next();
                    if (obj != selectList.get(0)
                            && obj instanceof PresentationElement) {
                        ((PresentationElement) obj).setActive(false);
                    }
                }
                // a move mode that took the press (on the selected shape) left the selection uncleared
                editStateManager.clearSelection();
                // アクティブ要素つける
                ((PresentationElement) selectList.get(0)).setSelected(true);
                // Ends the gesture early: the band is erased and the flags are cleared, and the
                // general path below is skipped.
                resetSelectionState();
                return;
            }
        }
        // 選択位置異常である場合
        else if (null == selectList) {
            // With no hit list at all, the method returns without changing the selection.
            return;
        }

        // diff starts as the selection held before the release, and the toggle branch edits it
        // into the new selection.
        List diff = editStateManager.getSelectedElements();

        // 選択状態解除
        editStateManager.clearSelection();

        // Without Shift or the shortcut key, diff is simply replaced by the elements found in the
        // hit area.
        if (!e.isShiftDown() && !MouseEventFilter.isShortcutKeyDown(e)) {
            // Shiftキーが押されていなければ、単純にリストを置きかえる。
            List target;
            if (!dragging) {
                // On diagrams in selection-and-popup-only mode, the click search uses flag 1 alone
                // instead of selectionFlags.
                if (JomtUtilities.onlySelectionAndPopUpMode(diagramView.getDiagram())) {
                    target = findFigures(area, 1, true);
                } else {
                    target = findFigures(area,
                            selectionFlags,
                            true);
                    // 見つからなければ選択領域を広げて再抽出
                    if (target.size() == 0) {
                        // An empty click search grows the area by 2 on each side; the square (97,
                        // 47, 6, 6) becomes (95, 45, 10, 10).
                        int span = 2;
                        area.setRect(area.x - span, area.y - span, area.width + (span * 2), area.height + (span * 2));
                        target = findFigures(area,
                                selectionFlags,
                                true);
                    }
                }
            } else {
                // A drag selects only the figures that selectByRect reports as enclosed by the
                // band, not everything it touches.
                target = selectByRect(area);
            }
            diff = target;
        } else {
            // 差集合を取る
            if (!dragging) {
                // In the toggle branch, diagramView selects the hits itself and the result is read
                // back as intersect, after which the selection is cleared again.
                if (JomtUtilities.onlySelectionAndPopUpMode(diagramView.getDiagram())) {
                    diagramView.selectElementsIn(area, 1, true);
                } else {
                    diagramView.selectElementsIn(area,
                            selectionFlags,
                            true);
                }
            } else {
                diagramView.selectInRect(area, 1);
            }
            List intersect = editStateManager.getSelectedElements();

            editStateManager.clearSelection();

            // 重複する部分をマークする。
            List copy = collectMatchingPeers(intersect, diff);

            // Each hit that is neither already selected nor paired with an old selected figure is
            // added, and any other hit is removed. For example, an old selection of [arrow A] and
            // a hit on [rect A] with the same presentation give copy = [arrow A]; rect A is
            // removed rather than added, and removeAll(copy) drops arrow A, leaving nothing
            // selected.
            for (int i = 0, n = intersect.size(); i < n; i++) {
                Object o = intersect.get(i);
                if (!diff.contains(o)
                        && !hasMatchingPeer(o, copy)) {
                    diff.add(o);
                } else {
                    // 選択済みの部分を未選択に戻す。
                    diff.remove(o);
                }
            }
            // 重複した部分を除外する。
            diff.removeAll(copy);
        }

        // 手繰り寄せた差集合をオーナーの図にセット
        ElementView[] _ary = new ElementView[diff.size()];
        // The array form goes to diagramView and the list form goes to the canvas, so both hold
        // the same selection.
        _ary = (ElementView[]) diff.toArray(_ary);
        diagramView.setSelectedElements(_ary);
        canvas.setSelectedElements(diff);

        //選択対象があるかをDiagramViewに通知する。
        diagramView.setHasSelection(_ary.length > 0);

        // 選択された表現への参照のコレクション
        List rv = new ArrayList();
        // Builds the distinct presentations behind the selected views; an association is also
        // checked for a click on one of its end points.
        for (int i = 0, n = diff.size(); i < n; i++) {
            ElementView elm = (ElementView) diff.get(i);

            PresentationHolder holder = (PresentationHolder) elm.getHolder();
            if (holder != null) {
                IUPresentation presentation = holder.getPresentation();
                if (presentation != null && !rv.contains(presentation)) {
                    rv.add(presentation);
                }

                if (presentation instanceof IAssociationPresentation) {
                    clickAssociationEnd((IAssociationPresentation) presentation, e);
                }
            }
        }
        // パートナー追加
        if (selectList.size() == 0) {
            // Classifier partners are added only when the probe found no figures.
            addClassifierPartners(diff, rv);
        }

        // Setting the focused element inactive, repainting and setting it active again makes its
        // focus drawing refresh after the selection changes.
        PresentationElement currentFocus = diagramView.getFocusedElement();
        if (currentFocus != null) {
            currentFocus.setActive(false);
            editStateManager.repaint();
            currentFocus.setActive(true);
        }

        // The cursor is restored before the final repaint, so the canvas shows the default arrow
        // once the gesture is over.
        restoreCursor();

        editStateManager.repaint();
        resetSelectionState();
    }

    /**
     * 元の選択カーソルに戻す。
     */
    private void restoreCursor() {
        // The cursor is reset only when cursorOverridden is set, and the flag is then cleared so
        // the reset happens once.
        if (cursorOverridden) {
            canvas.setCursor(selectionCursor.getCursor());
            cursorOverridden = false;
        }
    }

    /**
     * 領域を指定して選択対象を抽出する。
     */
    protected List selectByRect(Rectangle area) {
        // Takes the figures that touch the area under flag 1, then keeps those that
        // diagramView.enclosedIn accepts for the same area.
        return diagramView.enclosedIn(findFigures(area, 1, false), area);
    }

    /**
     * 始点、終点がクリックされたか判断し、その関連端を処理する。
     *
     * @param presentation IAssociationPresentation
     * @param e MouseEvent
     */
    protected void clickAssociationEnd(
            IAssociationPresentation presentation, MouseEvent e) {
        // Converts the event to model coordinates and asks PointHitTester which vertex of the line
        // was hit; -1 means no vertex was hit.
        IAssociationPresentation ap = presentation;
        Pnt2d clickPoint = new Pnt2d();
        clickPoint.x = coordinateConverter.toModelX(e.getX());
        clickPoint.y = coordinateConverter.toModelY(e.getY());
        int index = PointHitTester.findPointIndexInPresentation(clickPoint, ap);
        // Vertex 0 edits the association's first connection, and the last vertex edits the second.
        // Both tests are separate ifs, and the method reads two entries from getConnections.
        if (index != -1) {
            List holders = ((UAssociation) ap.getModel()).getConnections();
            UAssociationEnd srcEnd = (UAssociationEnd) holders.get(0);
            UAssociationEnd dstEnd = (UAssociationEnd) holders.get(1);
            // 始端
            if (index == 0) {
                AppContext.application.editEnd(srcEnd);
            }
            // 終端
            if (index == ap.getAllPoints().length - 1) {
                AppContext.application.editEnd(dstEnd);
            }
        }
    }

    /**
     * パートナーを追加する。
     *
     * @param da
     *            選択された ElementView の ArrayList
     * @param sp
     *            選択された表現への参照のコレクション
     */
    private void addClassifierPartners(List da, List sp) {
        // Acts only when the top selected view belongs to a classifier model element with an
        // IClassifierPresentation; each guard returns quietly, so non-classifier selections are
        // left as they are.
        ElementView de = getTopElement(da);
        if (de == null) {
            return;
        }
        PresentationHolder holder = (PresentationHolder) de.getHolder();
        if (holder == null) {
            return;
        }
        if (!(holder.getElement() instanceof UModelElement)) {
            return;
        }
        if (!PresentationCheck.isClassifier((UModelElement) holder
                .getElement())) {
            return;
        }
        if (!(holder.getPresentation() instanceof IClassifierPresentation)) {
            return;
        }
        List pnList = ((IClassifierPresentation) holder.getPresentation())
                .getPartner();
        int partnerSize = pnList.size();
        // Each partner is selected in the view and also added to sp, so the caller's list of
        // selected presentations includes the partners.
        for (int i = 0; i < partnerSize; i++) {
            IUPresentation p = (IUPresentation) pnList.get(i);
            // 選択状態にする
            diagramView.addToSelection(p);
            // 選択された表現への参照のコレクションに追加する
            sp.add(p);
        }
    }

    /**
     * Saves the shared ToolTipManager reshow delay, which updateTooltip sets to 0, and resets the
     * hover state so the first move over the canvas is handled as new.
     */
    @Override
    public void mouseEntered(MouseEvent e) {
        if (isHoverEnabled()) {
            savedReshowDelay = ToolTipManager.sharedInstance().getReshowDelay();
            hoverElement = null;
            tooltipPending = false;
        }
    }

    /**
     * Puts back the reshow delay saved on entry, so the zero delay used for diagram tooltips does
     * not stay in effect for other components.
     */
    @Override
    public void mouseExited(MouseEvent e) {
        if (isHoverEnabled()) {
            ToolTipManager.sharedInstance().setReshowDelay(savedReshowDelay);
        }
    }

    /**
     * A move that carries a drag while the button is held is forwarded to mouseDragged, so the
     * band still follows it; other moves only update tooltips.
     */
    @Override
    public void mouseMoved(MouseEvent e) {
        if (MouseEventFilter.isDragEvent(e) && buttonPressed) {
            mouseDragged(e);
            return;
        }
        if (isHoverEnabled()) {
            updateTooltip(e);
        }
    }

    /**
     * Finds the top figure under the pointer and shows a tooltip for its parent element, skipping
     * work when the same element is hovered and its tooltip is already showing.
     */
    private void updateTooltip(MouseEvent e) {
        DiagramCanvas canvas = this.canvas;
        ToolTipManager manager = ToolTipManager.sharedInstance();
        manager.setReshowDelay(0);
        Rectangle area = toHitRect(e);
        List targetList = findFigures(area, 1, true);

        // With nothing under the pointer, the tooltip text is cleared, the canvas is unregistered
        // from ToolTipManager and the hover target is forgotten.
        if (targetList == null || targetList.isEmpty()) {
            canvas.setToolTipText(null);
            manager.unregisterComponent(canvas);
            hoverElement = null;
            return;
        }

        ElementView element = ((ElementView) targetList.get(0)).getParentElement();

        // A tooltip is not re-requested for the element it is already shown for; tooltipPending
        // records whether showTooltip succeeded last time.
        if (hoverElement != null
                && hoverElement.equals(element)
                && tooltipPending) {
            return;
        }

        hoverElement = element;
        canvas.setToolTipText(null);

        // Only DefaultStyles elements can show a tooltip, at the pointer position in model
        // coordinates; for other elements tooltipPending keeps its previous value.
        if (hoverElement instanceof DefaultStyles) {
            double x = diagramView.getCoordinates().toModelX(e.getX());
            double y = diagramView.getCoordinates().toModelY(e.getY());
            Pnt2d point = new Pnt2d(x, y);
            DefaultStyles styles = (DefaultStyles) hoverElement;
            tooltipPending = styles.showTooltip(canvas, point);
        }
    }

    /**
     * Returns false here, so the hover and tooltip code above runs only in subclasses that return
     * true.
     */
    protected boolean isHoverEnabled() {
        return false;
    }

    /**
     * 選択状態のリセットを行う。
     */
    public void resetSelectionState() {
        // フィギュアの非表示
        if (null != selectionFigure) {
            // Erases the band figure last created by mousePressed; the null check covers a reset
            // before any press.
            this.drawingLayer.eraseFigure(this.selectionFigure);
        }
        // 開始・終了フラグ、強調表示リスト、フォーカス、強調表示ペンディングのクリア
        pressScreenPoint = null;
        dragging = false;
        buttonPressed = false;

        // Clears the highlights, focus and pending highlight state so that no hover emphasis
        // outlives the gesture.
        editStateManager.clearHighlights();
        editStateManager.clearFocus();
        editStateManager.clearPending();
    }

    /**
     * mouseDragged
     *
     * @param e
     *            MouseEvent
     */
    @Override
    public void mouseDragged(MouseEvent e) {
        if (PopupPositioner.suppressed) {
            return;
        }
        // Only drag events that follow a press (pressPoint and lastDragPoint set) move the band;
        // any other event leaves it untouched.
        if (MouseEventFilter.isDragEvent(e)) {

            if (pressPoint != null && lastDragPoint != null) {
                // 移動による影響エリアを求める
                boolean xtop = true;
                boolean ytop = true;
                boolean xleft = true;
                boolean yleft = true;

                // The pointer is clamped to the view before conversion; with a view 800 wide, x =
                // -5 becomes 0 and x = 820 becomes 799, so the band stays inside the diagram.
                int x = e.getX();
                if (x < 0) {
                    x = 0;
                } else if (x >= this.diagramView.getViewSize().width) {
                    x = this.diagramView.getViewSize().width - 1;
                }

                int y = e.getY();
                if (y < 0) {
                    y = 0;
                } else if (y >= this.diagramView.getViewSize().height) {
                    y = this.diagramView.getViewSize().height - 1;
                }

                double lgx = coordinateConverter.toModelX(x);
                double lgy = coordinateConverter.toModelY(y);

                // The band is the axis-aligned rectangle with corners press, (drag.x, press.y),
                // drag and (press.x, drag.y), in that order.
                dragPoint.set(lgx, lgy);
                outlinePoints[1].set(dragPoint.x, pressPoint.y);
                outlinePoints[2].set(dragPoint.x, dragPoint.y);

                outlinePoints[3].set(pressPoint.x, dragPoint.y);

                // Direction flags from the raw screen position: moving right clears xtop, moving
                // left clears xleft, and no horizontal motion clears both. For example, last x 100
                // and new x 120 leave xtop false and xleft true; the y flags follow the same rule.
                if (e.getX() > lastDragPoint.x) {
                    xtop = false;
                } else if (e.getX() < lastDragPoint.x) {
                    xleft = false;
                } else {
                    xtop = false;
                    xleft = false;
                }

                if (e.getY() > lastDragPoint.y) {
                    ytop = false;
                } else if (e.getY() < lastDragPoint.y) {
                    yleft = false;
                } else {
                    ytop = false;
                    yleft = false;
                }

                // 枠線フィギュア座標更新
                autoScroll(e, xtop, xleft, ytop, yleft);

                // The same corner array is handed to the figure on every move, then the layer is
                // repainted to show the new band.
                selectionFigure.setPoints(outlinePoints);
                drawingLayer.repaint();

                // dragging becomes true only after a drag event has been handled, which is what
                // makes mouseReleased use the band rectangle.
                dragging = true;
                lastDragPoint.x = e.getX();
                lastDragPoint.y = e.getY();

                afterDrag();
                // 後処理
                e.consume();
            }
        }
    }

    /**
     * Hook called after each handled drag step; it does nothing here and can be overridden.
     */
    protected void afterDrag() {
    }

    // KeyListener
    @Override
    public void keyTyped(KeyEvent e) {
    }

    @Override
    public void keyPressed(KeyEvent e) {
    }

    /**
     * Every key release first clears highlights, focus and pending state, and then looks for
     * Shift+Enter or an arrow command.
     */
    @Override
    public void keyReleased(KeyEvent e) {
        editStateManager.clearHighlights();
        editStateManager.clearFocus();
        editStateManager.clearPending();
        handleKeyCommand(e);
    }

    /**
     * handleKeyCommand
     *
     * @param e
     *            KeyEvent
     */
    private void handleKeyCommand(KeyEvent e) {
        // Shift+Enter starts the command built by createShiftEnterCommand, which subclasses may
        // replace.
        if (e.isShiftDown() && e.getKeyCode() == KeyEvent.VK_ENTER) {
            DgmEditorPressedShiftEnterCommand cmd =
                createShiftEnterCommand();
            cmd.start();
        }

        handleArrowKey(e);
    }

    protected DgmEditorPressedShiftEnterCommand
            createShiftEnterCommand() {
        return new DgmEditorPressedShiftEnterCommand();
    }

    /**
     * handleArrowKey
     *
     * @param e
     *            KeyEvent
     */
    private void handleArrowKey(KeyEvent e) {
        // Arrow navigation needs exactly one key target that is a sort text node, and it must be
        // pressed with no shortcut, Alt or Shift key.
        List targets = getKeyTargetElements();
        if (targets.size() != 1) {
            return;
        }

        ElementView figure = (ElementView) targets.get(0);
        if (!JomtUtilities.isSortTextNode(figure)) {
            return;
        }

        if (MouseEventFilter.isShortcutKeyDown(e) || e.isAltDown()
                || e.isShiftDown()) {
            return;
        }

        PresentationElement targetElement = (PresentationElement) figure;
        ElementView de = targetElement.getParentElement();
        if (de instanceof SortTextNode) {
            SortTextNode textNode = (SortTextNode) de;
            switch (e.getKeyCode()) {
            case KeyEvent.VK_UP:
                PresentationElement previous =
                    textNode.findPrevious(targetElement);
                if (null != previous) {
                    // The press and release are synthesized at the neighbour's center, so
                    // mousePressed clears the selection and mouseReleased selects the element
                    // found there, as a real click would.
                    mousePressed(ModeUtil.toMouseEvent(e, coordinateConverter, getElementCenter(previous)));
                    mouseReleased(ModeUtil.toMouseEvent(e, coordinateConverter, getElementCenter(previous)));
                }
                break;
            case KeyEvent.VK_DOWN:
                PresentationElement next =
                    textNode.findNext(targetElement);
                if (null != next) {
                    mousePressed(ModeUtil.toMouseEvent(e, coordinateConverter, getElementCenter(next)));
                    mouseReleased(ModeUtil.toMouseEvent(e, coordinateConverter, getElementCenter(next)));
                }
                break;
            }
        }

    }

    /**
     * Prefers the selection filtered by flag 1; if that is empty, it falls back to every selected
     * PresentationElement, added to the same returned list.
     */
    private List getKeyTargetElements() {
        List elements = editStateManager.getSelectedElements(1);
        if (elements.isEmpty()) {
            Iterator p = editStateManager.getSelectedElements().iterator();
            while (p.hasNext()) {
                Object next = p.next();
                if (next instanceof PresentationElement) {
                    elements.add(next);
                }
            }
        }
        return elements;
    }

    /**
     * Returns the center of the element's x, y, width and height box in model coordinates, which
     * is the position used for the synthetic clicks.
     */
    private Pnt2d getElementCenter(PresentationElement e) {
        Pnt2d p = new Pnt2d();
        Rectangle2d rect = new Rectangle2d(e.x, e.y,
                                           e.width, e.height);
        p.x = rect.getCenterX();
        p.y = rect.getCenterY();
        return p;
    }

    /**
     * 重なりが無い場合、マウス選択エリアを設定する。
     *
     * @param pressX
     *            開始地点X軸位置
     * @param pressY
     *            開始地点Y軸位置
     * @param currentX
     *            終了地点X軸位置
     * @param currentY
     *            終了地点Y軸位置
     * @return 選択エリア
     */
    private Rectangle setHitRect(
            double pressX, double pressY, double currentX,
            double currentY) {
        // Width and height are signed and truncated toward zero, so their signs give the drag
        // direction.
        int width = (int) (currentX - pressX);
        int height = (int) (currentY - pressY);

        int pX = (int) pressX;
        int pY = (int) pressY;
        int cX = (int) currentX;
        // If both sizes are within 6 units, the gesture counts as a click: press (10, 10) and
        // release (12, 14) give the square (7, 7, 6, 6) around the press point.
        int cY = (int) currentY;

        // dragしない場合(範囲6以内)
        if (Math.abs(width) <= 6 && Math.abs(height) <= 6) {
            // 選択範囲設定
            hitRect.setRect(pX - 3, pY - 3, 6.0, 6.0);
        } else {
            // A zero size becomes 1, so a straight horizontal or vertical drag still falls into a
            // quadrant; press (10, 10) and release (10, 30) give (10, 10, 1, 20).
            if (width == 0) {
                width = 1;
            }
            if (height == 0) {
                height = 1;
            }
            // drag方向 右下
            if (width > 0 && height > 0) {
                hitRect.setRect(pX, pY, width, height);
            }
            // 右上
            else if (width > 0 && height < 0) {
                // Each quadrant puts the rectangle's origin at the smaller coordinates; press (10,
                // 10) and release (30, 0) give width 20 and height -10, so the rectangle is (10,
                // 0, 20, 10).
                hitRect.setRect(pX, cY, width, -height);
            }
            // 左下
            else if (width < 0 && height > 0) {
                hitRect.setRect(cX, pY, -width, height);
            }
            // 左上
            else if (width < 0 && height < 0) {
                hitRect.setRect(cX, cY, -width, -height);
            }
            // 摘出失敗
            else {
                ErrorUtil.reportUnexpected();
            }
        }
        // The result is the shared hitRect field, not a new rectangle.
        return hitRect;
    }

    /**
     * Tries a hyperlink first, then acts on the topmost shape or text. A block-type owner under
     * the pointer gets the single-click action; any other element opens its property view and,
     * depending on the model type, a further view.
     */
    void handleDoubleClick(MouseEvent e) {
        // Hyperlink が指定されている場合、Hyperlink を開く。
        handleHyperlinkClick(e);

        // the topmost shape or text: a line's name, also over a shape, opens as the line does
        List elements = findFigures(e, 1 | 64, false);

        // 何も指定されていない場合
        if (elements == null || elements.size() < 1) {
            // Over empty space, handleSingleClick runs with null and looks up a block presentation
            // itself, but only if the event was not consumed and the diagram is writable.
            if (isEditable(e)) {
                handleSingleClick(e, (IRectPresentation) null);
            }
            return;
        }

        // カーソルの一番上にあるオブジェクトの選択
        ElementView topElement = getTopElement(elements);

        // A non-null result means the pointer lies inside the bounds of a block-type owner of the
        // top element.
        IRectPresentation selectionPresentation =
                findRectPresentation(e, topElement);

        if (null != selectionPresentation) {
            if (isEditable(e)) {
                handleSingleClick(e, selectionPresentation);
            }
        } else {
            // The holder and its presentation are used without null checks on this path, and the
            // property view opens before dispatchOpenCommand runs.
            PresentationHolder holder =
                    (PresentationHolder) topElement.getHolder();
            IUPresentation p = holder.getPresentation();
            UModelElement m = p.getModel();

            // プロパティを開く
            OpenPropertyViewCommand command =
                    new OpenPropertyViewCommand();
            command.setElement(m);
            executeCommand(new CommandEvent(e.getSource(),
                    e.getID(),
                    "OpenPropertyView",
                    command,
                    e.getModifiers()));

            dispatchOpenCommand(e, p, m);
        }
    }

    /**
     * A submachine state or an interaction use opens a nested diagram; a topic on a traceability
     * map opens the traceability view. Other model elements get only the property view.
     */
    protected void dispatchOpenCommand(MouseEvent e, IUPresentation p, UModelElement m) {
        if (m instanceof USubmachineState) {
            OpenNestedDiagramCommand nc = new OpenNestedDiagramCommand();
            executeCommand(
                    new CommandEvent(
                            e.getSource(),
                            e.getID(),
                            "OpenNestedDiagram",
                            nc,
                            e.getModifiers()));
        } else if (m instanceof UInteractionUse) {
            OpenNestedDiagramCommand nc = new OpenNestedDiagramCommand();
            executeCommand(
                    new CommandEvent(
                            e.getSource(),
                            e.getID(),
                            "OpenNestedDiagram",
                            nc,
                            e.getModifiers()));
        } else if (p instanceof IMMTopicPresentation
                   && ClassifierTypes.isTraceabilityMap(p.getDiagram())) {
            // For edition codes "J" and "U" reported by ResourceManager, the traceability view is
            // not opened.
            if (ResourceManager.getEdition().equals("J")
                    || ResourceManager.getEdition().equals("U")) {
                return;
            }
            ShowTraceabilityViewFromTopicCommand nc = new ShowTraceabilityViewFromTopicCommand();
            executeCommand(
                    new CommandEvent(
                            e.getSource(),
                            e.getID(),
                            "ShowTraceabilityViewFromTopic",
                            nc,
                            e.getModifiers()));
        }
    }

    /**
     * Hyperlink が指定されている場合、Hyperlinkを起動する。
     *
     * @param e
     *            MouseEvent
     */
    private void handleHyperlinkClick(MouseEvent e) {

        // Searches with flag 512 for figures under the pointer, takes the top one, and reads
        // hyperlinks from its presentation, or from its model element when it has no presentation.
        List list =
                findFigures(e, 512, false);

        if (list == null || list.size() < 1) {
            return;
        }
        // マウスクリック位置のエレメント
        BaseFigure topElement = (BaseFigure) getTopElement(list);
        // エレメントのホルダを得る
        PresentationHolder holder = (PresentationHolder) topElement.getHolder();
        // このエレメントのプレゼンテーションを得る
        IUPresentation presentation = holder.getPresentation();
        List links = null;
        if (presentation != null) {
            // プレゼンテーションからハイパーリンクを得る
            links = HyperlinkUtil.getHyperlinks(presentation);
        } else {
            // プレゼンテーションが無い場合は、モデルからハイパーリンクを得る
            links = HyperlinkUtil.getHyperlinks(holder.getElement());
        }

        if (links == null || links.size() < 1) {
            return;
        }

        // Only the first hyperlink is opened, even when several are attached.
        Hyperlink link = (Hyperlink) links.get(0);

        // Hyperlink を開くコマンドを実行する。
        OpenHyperlinkCommand command = new OpenHyperlinkCommand();
        command.setHyperlink(link);
        executeCommand(new CommandEvent(e.getSource(),
                e.getID(),
                "OpenHyperlink",
                command,
                e.getModifiers()));

        // Consuming the event makes isEditable return false, so once a hyperlink opens,
        // handleDoubleClick does not run the block click action.
        e.consume();
    }

    /**
     * rect と同じ表現を持つ相手の図形を parts から探して返す。
     */
    private Object findMatchingPeer(Object rect, List parts) {
        // Pairs a RectFigure with an ArrowLine, in either order, when both holders return the
        // identical presentation object; a null holder on either side never matches, and the first
        // match in list order is returned.
        if (rect instanceof RectFigure) {
            PresentationHolder h1 = (PresentationHolder) ((RectFigure) rect).getHolder();
            for (int i = 0, n = parts.size(); i < n; i++) {
                Object next = parts.get(i);
                if (next instanceof ArrowLine) {
                    PresentationHolder h2 = (PresentationHolder) ((ArrowLine) next).getHolder();
                    if (h2 != null
                            && (h1 != null && h2.getPresentation() == h1.getPresentation())) {
                        return next;
                    }
                }
            }
        } else if (rect instanceof ArrowLine) {
            PresentationHolder h2 = (PresentationHolder) ((ArrowLine) rect).getHolder();
            for (int i = 0, n = parts.size(); i < n; i++) {
                Object next = parts.get(i);
                if (next instanceof RectFigure) {
                    PresentationHolder h1 = (PresentationHolder) ((RectFigure) next).getHolder();
                    if (h2 != null
                            && (h1 != null && h2.getPresentation() == h1.getPresentation())) {
                        return next;
                    }
                }
            }
        }
        return null;
    }

    private boolean hasMatchingPeer(Object rect, List parts) {
        return findMatchingPeer(rect, parts) != null;
    }

    /**
     * Collects each distinct peer in peers that matches some item; mouseReleased uses this to find
     * old selections that share a presentation with new hits.
     */
    private List collectMatchingPeers(List items, List peers) {
        List result = new ArrayList();
        for (int i = 0, n = items.size(); i < n; i++) {
            Object next = items.get(i);
            Object match = findMatchingPeer(next, peers);
            if (match != null && !result.contains(match)) {
                result.add(match);
            }
        }
        return result;
    }

    /**
     * ブロック図形シングルレフトクリック処理。
     *
     * @param event
     *            MouseEvent
     * @param selectionPresentation
     *            IRectPresentation
     */
    private void handleSingleClick(MouseEvent event,
            IRectPresentation selectionPresentation) {
        // Any running in-place edit is stopped and the selection is cleared before the click
        // action runs.
        stopEditing(event, false);

        // 選択要素リストの解除
        editStateManager.clearSelection();

        if (null == selectionPresentation) {
            selectionPresentation = findPresentationAt(event);
        }

        // Submachine states get their own command; everything else, including null, goes to
        // createSelectionCommand. A command that runs consumes the event.
        if (selectionPresentation instanceof ISubmachineStatePresentation) {
            CommandEvent e =
                    PresentationFactory.createSubmachineCommand(event,
                            (ISubmachineStatePresentation) selectionPresentation);
            if (null != e) {
                executeCommand(e);
                event.consume();
            }
        } else {
            CommandEvent command = createSelectionCommand(event,
                            selectionPresentation);
            if (null != command) {
                executeCommand(command);
                event.consume();
            }
        }
    }

    /**
     * Hook that builds the diagram's follow-up action for a block click; subclasses can return
     * another command or null to do nothing.
     */
    protected CommandEvent createSelectionCommand(MouseEvent e, IRectPresentation p) {
        // 次のアクションを実行
        return PresentationFactory.createEventForDiagram(e,
                diagramView, coordinateConverter, p);
    }

    /**
     * マウス位置にある選択図形のうちブロック図形を取得する。
     *
     * @param event
     *            MouseEvent
     * @return IRectPresentation ブロック図形
     */
    private IRectPresentation findPresentationAt(MouseEvent event) {
        // The pointer is converted to model units and truncated, then the diagram's presentation
        // at that point is filtered by selectableRect.
        int x = (int) coordinateConverter.toModelX(event.getX());
        int y = (int) coordinateConverter.toModelY(event.getY());
        Pnt2d pt = new Pnt2d(x, y);
        UDiagram diagram = diagramView.getDiagram();
        IUPresentation up =
            (IUPresentation) PresentationFinder.findPresentationAt(diagram, pt);
        return selectableRect(up);
    }

    /**
     * Accepts only package, model, subsystem, composite-state, component and component-instance
     * presentations, plus classifiers whose class type is 1; any other input, including null,
     * gives null.
     */
    protected IRectPresentation selectableRect(IUPresentation up) {
        if (up instanceof IPackagePresentation
                || up instanceof IModelPresentation
                || up instanceof ISubsystemPresentation
                || up instanceof ICompositeStatePresentation
                || up instanceof IComponentPresentation
                || up instanceof IComponentInstancePresentation
                || isDefaultClassifier(up)) {
            return (IRectPresentation) up;
        }

        return null;
    }

    private boolean isDefaultClassifier(IUPresentation up) {
        return ((up instanceof IClassifierPresentation) && (((IClassifierPresentation) up)
                .getClassType() == 1));
    }

    /**
     * マウス位置を含む所有者の矩形表現を取得する。
     *
     * @param event
     *            MouseEvent イベント
     * @param figure
     *            ElementView フィギュア
     * @return IRectPresentation 所有者の表現
     */
    protected IRectPresentation
            findRectPresentation(MouseEvent event, ElementView figure) {
        // Only parents with rectangular bounds are considered; the parent's presentation counts
        // only if the truncated pointer position lies inside those bounds.
        ElementView dEl = figure.getParentElement();
        Rectangle2d rect = null;
        if (dEl instanceof RectangleBoundsElement) {
            rect = ((RectangleBoundsElement) dEl).getBounds();
        } else if (dEl instanceof RectangleViewElement) {
            rect = ((RectangleViewElement) dEl).getBounds();
        }
        if (rect == null) {
            return null;
        }

        int x = (int) coordinateConverter.toModelX(event.getX());
        int y = (int) coordinateConverter.toModelY(event.getY());
        Pnt2d pt = new Pnt2d(x, y);

        if (null != rect && rect.contains(pt)) {
            PresentationHolder holder =
                    (PresentationHolder) dEl.getHolder();
            IUPresentation jp = holder.getPresentation();
            return selectableRect(jp);
        }
        return null;
    }

    /**
     * A click may edit only when no earlier step consumed the event and the diagram is not
     * read-only.
     */
    private boolean isEditable(MouseEvent e) {
        UDiagram diagram = diagramView.getDiagram();
        return !e.isConsumed() && !diagram.isReadOnly();
    }

    /**
     * Calls release on every DefaultStyles view in the current selection before a single element
     * is selected directly.
     */
    private void refreshSelectedViews() {
        List views = ElementFilter.collectStyles(
                editStateManager.getSelectedElements());
        for (int i = 0, n = views.size(); i < n; i++) {
            DefaultStyles view = (DefaultStyles) views.get(i);
            view.release();
        }
    }

    /**
     * Reshow delay saved in mouseEntered and restored in mouseExited.
     */
    private int savedReshowDelay;

    /**
     * Parent element whose tooltip was last requested; it is set to null when the pointer enters
     * the canvas or moves onto empty space.
     */
    private ElementView hoverElement;

    /**
     * Result of the last showTooltip call; it starts true and stops a repeat request for the same
     * element.
     */
    private boolean tooltipPending = true;

    /**
     * cursorOverridden
     */
    protected boolean cursorOverridden = false;
}
