/*
 * Handles mouse input for the small icon buttons attached to diagram elements. A single-click
 * press picks the nearest button under the pointer and records it together with its parent
 * element. A later release or drag then runs the button's action, starts a drag, or opens its
 * menu, and clears the pressed flag so one press acts at most once. Each action arms a
 * double-click marker that mouseClicked uses to consume the following double click, and the marker
 * expires after one second. Separately, mouseMoved hit-tests every view in the diagram to decide
 * which single element shows its icon buttons, keeping the candidates it found in a map between
 * steps.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import JP.co.obnevio.caddies.golf.geom2D.Line2d;
import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.view.swing.MouseEventFilter;
import JP.co.obnevio.caddies.jomt.jmodel.ActivationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IActivationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IBinaryRelationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierRolePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ICombinedFragmentPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IFramePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IInteractionUsePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILinkPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMessageCLPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jutil.IconButtonSupport;
import JP.co.obnevio.caddies.jomt.jutil.InputState;
import JP.co.obnevio.caddies.jomt.jviewElement.ActivationViewElement;
import JP.co.obnevio.caddies.jomt.jviewElement.ConditionalViewElement;
import JP.co.obnevio.caddies.jomt.jviewElement.DefaultStyles;
import JP.co.obnevio.caddies.jomt.jviewElement.LinkViewElement;
import JP.co.obnevio.caddies.jomt.jviewElement.OptionalViewElement;
import JP.co.obnevio.caddies.jomt.jviewElement.ViewElementBase;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.PopupPositioner;
import unnamed.ButtonBase;
import unnamed.ConnectorFeedback;
import unnamed.ElementView;
import unnamed.CommandAction;
import unnamed.ModeAction;
import unnamed.RectFigure;

/**
 * アイコンボタンモードクラス。<br>
 * 
 */
public class IconButtonMode extends DiagramMode {

    private static final Logger logger = LoggerFactory.getLogger(IconButtonMode.class);

    /**
     * Button found by the last single-click press. It stays set after its action runs, so later
     * release events are still checked against it, but they only act while pressed is true.
     */
    private ButtonBase iconButton;
    /**
     * Element that owns the pressed button. resetSelectionState selects and focuses it, and it is
     * the element the icon menu is opened for.
     */
    private ElementView parentElement;
    /**
     * Set by pressIconButton and cleared once a release or drag acts on the button, so a single
     * press triggers at most one action.
     */
    private boolean pressed;

    /**
     * Element whose icon buttons mouseMoved last showed. It is hidden and cleared when suggestions
     * stop being available.
     */
    private DefaultStyles hoverElement =null;
    
    /**
     * Maps each view to its presentation for views that own a button and whose enlarged area
     * contains the pointer. collectHitElements fills it during each mouseMoved after it has been
     * cleared.
     */
    private Map hoverCandidates = new HashMap();

    /**
     * Set by performAction, so that the next click event with an even click count is consumed in
     * mouseClicked.
     */
    private boolean doubleClickPending = false;

    /**
     * Time of the last action in milliseconds, where 0 means no action is pending. mouseReleased
     * drops the marker once more than 1000 ms have passed.
     */
    private long lastActionTime = 0L;

    /**
     * コンストラクタ
     */
    public IconButtonMode() {
        super();
    }

    /**
     * マウスプレス時。
     * 
     * @param e MouseEvent
     */
    @Override
    public void mousePressed(MouseEvent e) {
        // 自動処理実行中
        if (PopupPositioner.suppressed) {
            return;
        }
        
        // The pointer is converted to model coordinates, and a 1x1 rectangle at that point is used
        // to find connector feedback figures under it.
        int xx = (int) coordinateConverter.toModelX(e.getX());
        int yy = (int) coordinateConverter.toModelY(e.getY());
        Rectangle r = new Rectangle(xx, yy, 1, 1);

        // Any connector feedback under the pointer whose target presentation lies in a
        // non-mind-map diagram, or in no diagram, ends the press before a button is pressed.
        List list = findFigures(r, 1, true);
        if (list != null) {
            for (int ll = 0; ll < list.size(); ll++) {
                Object o = list.get(ll);
                if (o instanceof ConnectorFeedback) {
                    Object inserte = ((ConnectorFeedback) o)
                            .getTarget();
                    if (inserte instanceof PresentationHolder) {
                        UDiagram diagram = ((PresentationHolder) inserte)
                                .getPresentation().getDiagram();
                        // マインドマップ以外の場合はreturn
                        if (diagram == null
                                || !"MindMap".equals(diagram.getDiagramType())) {
                            return;
                        }
                    }
                }
            }
        }

        // シーケンス図ではハンドルを優先する
        UDiagram uDiagram = getDiagram();
        // DiagramTypeの取得
        if (uDiagram != null && "Sequence Diagram".equals(uDiagram.getDiagramType())) {
            // In sequence diagrams a 14x14 area around the point (from xx-7 to xx+7) is searched
            // for figures with handles. Each handle counts as a 10x10 square starting 5 units up
            // and left of its point, and a hit returns early so the handle takes the press.
            double eventX = coordinateConverter.toModelX(e.getX());
            double eventY = coordinateConverter.toModelY(e.getY());
            // イベント発生場所にハンドルがあるかの検証
            Rectangle rect = new Rectangle(xx - 5 -2, yy - 5 -2, 10 + 4, 10 + 4);
            
            List inserts = findFigures(rect, 4, true);
            if (inserts != null) {
                for (int ll = 0; ll < inserts.size(); ll++) {
                    Object o = inserts.get(ll);
                    if (o instanceof RectFigure) {
                        RectFigure rf = (RectFigure) o;
                        if (rf.hasHandles()) {
                            Pnt2d[] points = rf.getHandlePoints();
                            double size = 5;
                            for (int i = 0; i < points.length; i++) {
                                Rectangle2d rect2d = new Rectangle2d(points[i].getX() - size, 
                                        points[i].getY() - size, 10, 10);
                                if (rect2d.contains(eventX, eventY)) {
                                    // ハンドルがあるので、ボタン処理を行わずに終了
                                    return;        
                                }     
                            }
                        }
                    }       
                }
            } 
        }
        
        // Only the first click of a sequence presses a button. The second press of a double click
        // leaves the earlier press state as it is, which lets buttons that need two clicks act on
        // the second release.
        if (e.getClickCount() == 1) {
            pressIconButton(e);
            return;
        }
        if (e.getModifiers() != MouseEvent.BUTTON1_MASK) {
            return;
        }
    }

    /**
     * マウスリリース時。
     * 
     * @param e
     *            マウスイベント
     */
    @Override
    public void mouseReleased(MouseEvent e) {
        // For example, with an action at t=0 and a release at t=1500, the marker is cleared, so
        // the later double click is not consumed. When lastActionTime is 0 the difference always
        // exceeds 1000, so clearing an already cleared state is harmless.
        long nowtime = System.currentTimeMillis();
        if (nowtime - lastActionTime > 1000L) {
            //ダブルクリックの連続離す距離は1sec以内になる
            doubleClickPending = false;
            lastActionTime = 0L;
        }
        // Only events accepted by MouseEventFilter reach the button handling, which treats this as
        // a release (isDrag false).
        if (MouseEventFilter.isAccepted(e)) {
            handleIconButtonEvent(e, false);
        }
    }

    /**
     * マウスがドラッグされたとき。
     * 
     * @param e
     *            マウスイベント
     */
    @Override
    public void mouseDragged(MouseEvent e) {
        // A drag passes isDrag true, which lets the action run without reaching the button's
        // required click count.
        if (MouseEventFilter.isAccepted(e)) {
            handleIconButtonEvent(e, true);
        }
    }
    
    /**
     * マウスがクリックされたとき。
     * 
     * @param e
     *            マウスイベント
     */
    @Override
    public void mouseClicked(MouseEvent e) {
        // Click counts 2, 4, 6 and so on count as double clicks. Only the first one after an
        // action is consumed, because the marker and timestamp are reset here until performAction
        // arms them again.
        if (e.getClickCount() >= 2) {
            if (e.getClickCount() % 2 == 0) { // doubleClick
                if (doubleClickPending) {
                    e.consume();
                    //次のダブルクリック認識に備え
                    doubleClickPending = false;
                    lastActionTime = 0L;
                }
            }
        }
    }

    /**
     * Presses the nearest icon button under the pointer. For a ModeAction, InputState is
     * reset before it is given the button and the event, so no state from an earlier press
     * remains. Nothing happens when no button contains the point.
     */
    private void pressIconButton(MouseEvent e) {
        // Figures under the event are narrowed to the buttons that contain the point and lie
        // nearest to it, and getTopElement chooses among ties.
        List list = findFigures(e, 2048, false);
        list = filterNearestIconButtons(e, list);
        if (list == null || list.size() < 1) {
            return;
        }
        ElementView target = getTopElement(list);
        if (target instanceof ButtonBase) {
            iconButton = (ButtonBase) target;
            parentElement = iconButton.getParentElement();
            if (target instanceof ModeAction) {
                InputState.reset(); // 最新にして
                //押されたボタンを設定して
                InputState.setTarget((ModeAction) iconButton);
                InputState.setMouseEvent(e);
            }
            pressed = true;
            e.consume();
        }
    }

    /**
     * Keeps the ButtonBase views that contain the model point and sit at the smallest distance
     * from it, keeping all ties and skipping duplicates. For example, buttons A at distance 3, B
     * at 1 and C at 1 give [B, C]. The value -1 for min only marks that nothing has been kept yet.
     * Each element of list is cast to ElementView before its type is checked.
     */
    private List filterNearestIconButtons(MouseEvent e, List list) {
        List result = new ArrayList();
        double eventX = coordinateConverter.toModelX(e.getX());
        double eventY = coordinateConverter.toModelY(e.getY());

        double min = -1;
        for (Iterator iter = list.iterator(); iter.hasNext();) {
            ElementView view = (ElementView) iter.next();
            if (!(view instanceof ButtonBase)) {
                continue;
            }
            ButtonBase button = (ButtonBase) view;
            // ボタンに包含されるかどうか
            if (!button.contains(eventX, eventY)) {
                continue;
            }
            if (result.contains(button)) {
                continue;
            }
            double size = button.distance(eventX, eventY);
            if (result.isEmpty()) {
                result.add(button);
                min = size;
            } else if (min == size) {
                // 同じ距離のボタンは全て残す
                result.add(button);
            } else if (min > size) {
                // より近いものが見つかったら、結果を破棄して最新にする。
                result.clear();
                min = size;
                result.add(button);
            }
        }
        return result;
    }

    private void handleIconButtonEvent(MouseEvent e, boolean isDrag) {
        double x = coordinateConverter.toModelX(e.getX());
        double y = coordinateConverter.toModelY(e.getY());

        // Nothing happens unless a press recorded a button and has not yet acted on it.
        if (iconButton != null && pressed) {
            // A button needing two clicks ignores the first release (count 1), and the second
            // release (count 2) acts while pressed is still true.
            if (isDrag || e.getClickCount() >= iconButton.getRequiredClickCount()) {
                // Returning here leaves pressed true, so a later release back inside the button
                // can still act.
                if (!iconButton.contains(x, y)) {
                    // 範囲外だったら何もしない
                    return;
                }
                if (iconButton.hasIndicator()) {
                    // IconButtonに標識があったときはmenu判定などを行う
                    handleIconButtonClick(e, isDrag);
                } else if (isDrag) {
                    // ドラッグ処理を開始する
                    IconButtonSupport.startDrag(e);
                    pressed = false;
                    return; // Drag処理は上記で行う
                } else {
                    // 標識なければ直接処理
                    resetSelectionState();
                    performIconAction(e);
                }
                pressed = false;
                e.consume();
            }
            // Events inside the button are consumed even when no action ran, for example the first
            // release of a button that needs two clicks.
            if (iconButton.contains(x, y)) {
                e.consume();
            }
        }
    }

    /**
     * アクション対象のターゲットを取得、マウスボタンに応じて入力特殊処理を実行。
     * 
     * @param e MouseEvent
     * @return アクション対象ターゲット
     */
    private CommandAction getActionTarget(MouseEvent e) {
        // With a null event or a plain button, the button's single action is used. For a
        // ModeAction the action under the pointer is used, and any action other than the
        // default marks InputState active, which stops mouseMoved from changing icon buttons.
        CommandAction target = null;
        if (e == null || !(iconButton instanceof ModeAction)) {
            // マウス位置によるアクションは存在しない
            target = iconButton.getAction();
        } else {
            double x = coordinateConverter.toModelX(e.getX());
            double y = coordinateConverter.toModelY(e.getY());
            target = ((ModeAction) iconButton).getHandleAt(new Pnt2d(x, y));
            if (target != iconButton.getAction()) {
                InputState.setActive(true);
            }
        }

        return target;
    }

    /**
     * parentElementがViewElementならば、ViewElementを返す。
     * 
     * @param parentElement 親Element
     * @return parentElementがViewElementならば、ViewElementのparentElement、 他の場合はnull
     */
    private DefaultStyles asViewElement(ElementView parentElement) {
        if (parentElement instanceof DefaultStyles) {
            return (DefaultStyles) parentElement;
        }
        return null;
    }

    /**
     * アイコンボタンのアクションを実行。
     * 
     * @param e MouseEvent
     */
    private void performIconAction(MouseEvent e) {
        // Passing null makes getActionTarget return the button's own action rather than the handle
        // under the pointer.
        CommandAction target = getActionTarget(null);
        performAction(target, e.getID());
    }

    /**
     * Every action sends an ActionEvent with this mode as source, the mouse event id and the
     * target's command. It then arms the double-click marker and timestamp read by mouseClicked
     * and mouseReleased, so target must not be null.
     */
    private void performAction(CommandAction target, int id) {
        target.actionPerformed(new ActionEvent(this, id, target.getCommand()));
        doubleClickPending = true;
        lastActionTime = System.currentTimeMillis(); 
    }

    /**
     * アイコンボタンの標識を処理。
     * 
     * @param e MouseEvent
     * @param isDrag ドラッグかどうか
     */
    private void handleIconButtonClick(MouseEvent e, boolean isDrag) {
        // Type 0 runs the action on release or drag, and when the target is the button's default
        // action it also opens the icon menu for the parent. Type 1 acts only on release: it
        // selects the parent, runs the action and forwards the click. Any other type does nothing.
        int type = iconButton.getIndicatorType();
        CommandAction target = getActionTarget(e);
        if (0 == type) {
            performAction(target, e.getID());
            if (target == iconButton.getAction()) {
                openIconMenu(e);
            }
        } else if (1 == type && !isDrag) {
            resetSelectionState();
            performAction(target, e.getID());
            forwardMouseClick(e);
        }
    }

    /**
     * Only a DefaultStyles parent is affected. The selection is cleared before the parent is
     * selected and focused, so the parent replaces whatever was selected.
     */
    private void resetSelectionState() {
        DefaultStyles view = asViewElement(parentElement);
        if (view != null) {
            editStateManager.clearSelection();
            view.setSelected(true);
            view.setFocused(true);
        }
    }

    /**
     * The click goes to whichever mode the application holds as current at this point, after the
     * action has run.
     */
    private void forwardMouseClick(MouseEvent e) {
        AppContext.application.getCurrentMode().mouseClicked(e);
    }

    private void openIconMenu(MouseEvent e) {
        IconButtonSupport.openMenu(e, parentElement);
    }

    /**
     * マウスが移動したときの処理。
     * 
     * @param e
     *            マウスイベント
     */
    @Override
    public void mouseMoved(MouseEvent e) {
        logger.trace("mouseMoved({}) - start", e);
        
        // When suggestions are unavailable, the element that showed buttons hides them and the
        // hover state is dropped.
        if (!isSuggestAvailable2(e)) {
            if (hoverElement != null) {
                hoverCandidates.clear();
                hoverElement.hideIconButtons();
                hoverElement = null;
                editStateManager.repaint();
                editStateManager.repaint();
                editStateManager.repaint();
            }
            logger.trace("mouseMoved({}) - end", e);
            return;
        }
        // While an editor, InputState, text editing or a menu is active, the shown buttons are
        // left unchanged.
        if (!isAllowShowHidenIconButton2()) {
            logger.trace("mouseMoved({}) - end", e);
            return;
        }
        hoverCandidates.clear();
        // Besides the pointer itself, the four corner points 5 view pixels away in each diagonal
        // direction are converted for a second pass.
        double x = coordinateConverter.toModelX(e.getX());
        double y = coordinateConverter.toModelY(e.getY());
        // 周囲5ピクセルの位置も判定に使う
        double xx1 = coordinateConverter.toModelX(e.getX() + 5);
        double yy1 = coordinateConverter.toModelY(e.getY() + 5);
        double xx2 = coordinateConverter.toModelX(e.getX() - 5);
        double yy2 = coordinateConverter.toModelY(e.getY() - 5);
        
        List list = IconButtonSupport.getViewElements(editStateManager.getDiagram());
        Map hitViewElements = new HashMap();
        // The pointer is tried first. The corner points are tried only when no ViewElementBase was
        // hit, so thin shapes within 5 pixels can still be reached.
        hitViewElements = collectHitElements(hitViewElements, list, x, y);
        if (hasNoViewElementBase(hitViewElements)) {
            hitViewElements = collectHitElements(hitViewElements, list, xx2, yy2);    
            hitViewElements = collectHitElements(hitViewElements, list, xx1, yy2);  
            hitViewElements = collectHitElements(hitViewElements, list, xx2, yy1);
            hitViewElements = collectHitElements(hitViewElements, list, xx1, yy1);
        }
        
        hitViewElements = filterActivations(e, hitViewElements);
        // newElement is the frontmost valid view hit, and oldElement is the frontmost valid hover
        // candidate.
        DefaultStyles newElement = getFrontViewElement2(hitViewElements);
        DefaultStyles oldElement = getFrontViewElement2(hoverCandidates);
        if (newElement != null) {
            IUPresentation oldPresentation = (IUPresentation) hoverCandidates.get(oldElement);
            IUPresentation newPresentation = (IUPresentation) hitViewElements.get(newElement);
            // When the old element is kept, it is taken out of the candidates so that
            // resetHighlights hides only the others. Otherwise every candidate is hidden before
            // the new element is shown, so the new element, which may also be a candidate, ends up
            // visible.
            boolean isKeep = isKeep2(oldElement, newElement, oldPresentation, newPresentation);
            if (isKeep) {                
                hoverCandidates.remove(oldElement);
                resetHighlights(hoverCandidates);
            } else {
                // keepでない場合、古い方のviewもhoverCandidatesもリセット、そして新しい方を今後に残す
                resetHighlights(hoverCandidates);
                newElement.showIconButtons();
                hoverElement = newElement;
            }
        } else {
            // With no hit, the frontmost candidate keeps its buttons and all other candidates are
            // hidden.
            hoverCandidates.remove(oldElement);
            resetHighlights(hoverCandidates);
        }
        editStateManager.repaint();
        editStateManager.repaint();
        editStateManager.repaint();
        logger.trace("mouseMoved({}) - end", e);
    }

    /**
     * Returns true when the map is empty or no key is a ViewElementBase. A hit on other view kinds
     * alone therefore still triggers the corner search.
     */
    private boolean hasNoViewElementBase(Map viewElements) {
        if (viewElements.isEmpty()) {
            return true;
        }
        
        Set set = viewElements.entrySet();
        for (Iterator it = set.iterator(); it.hasNext();) {
            Map.Entry entry = (Map.Entry) it.next();
            Object key = entry.getKey();
            if (key instanceof ViewElementBase) {
                return false;
            }
        }

        return true;
    }

    /**
     * Shift inverts the diagram setting. Buttons are suggested when the setting is on and Shift is
     * up, or when the setting is off and Shift is down.
     */
    private boolean isSuggestAvailable2(MouseEvent e) {
        logger.trace("isSuggestAvailable({}) - start", e);
        if (e.isShiftDown() && diagramContext.isShowIconButton()) {
            logger.trace("isSuggestAvailable() - end - return value={}", Boolean.valueOf(false));
            return false;
        } else if (!e.isShiftDown() && !diagramContext.isShowIconButton()) {
            logger.trace("isSuggestAvailable() - end - return value={}", Boolean.valueOf(false));
            return false;
        } else {
            logger.trace("isSuggestAvailable() - end - return value={}", Boolean.valueOf(true));
            return true;
        }
    }
    
    /**
     * The four conditions are checked in order and the first true one returns false. The
     * InputState check sees the state that getActionTarget marks active.
     */
    private boolean isAllowShowHidenIconButton2() {
        logger.trace("isAllowShowHidenIconButton() - start");
        
        if (diagramContext.getActiveEditor() != null) {
            logger.trace("isAllowShowHidenIconButton() - end - return value={}", Boolean.valueOf(false));
            return false;
        } else if (InputState.isActive()) {
            logger.trace("isAllowShowHidenIconButton() - end - return value={}", Boolean.valueOf(false));
            return false;
        } else if (IconButtonSupport.isEditing(diagramContext)) {
            logger.trace("isAllowShowHidenIconButton() - end - return value={}", Boolean.valueOf(false));
            return false;
        } else if (IconButtonSupport.isMenuShowing()) {
            logger.trace("isAllowShowHidenIconButton() - end - return value={}", Boolean.valueOf(false));
            return false;
        } else {
            logger.trace("isAllowShowHidenIconButton() - end - return value={}", Boolean.valueOf(true));
            return true;
        }
    }
    
    /**
     * 古い方のViewElementを保持し続けるかどうか判断
     * @param oldElement 古い方のViewElement
     * @param newElement 新しい方のViewElement
     * @param oldPresentation 古い方のPresentation
     * @param newPresentation 新しい方のPresentation
     * @return 保持する場合はtrue, そうでないならfalse
     */
    private boolean isKeep2(DefaultStyles oldElement, DefaultStyles newElement, IUPresentation oldPresentation, 
            IUPresentation newPresentation) {
        
        logger.trace("isKeep({}, {}, {}, {}) - start", 
                oldElement,
                newElement,
                oldPresentation,
                newPresentation);
        //初めて表示される場合
        if (oldElement == null) {
            logger.trace("isKeep() - end - return value={}", Boolean.valueOf(false));
            return false;
        }
        // A new mind map topic always replaces the old element.
        if (newPresentation instanceof IMMTopicPresentation) {
            logger.trace("isKeep() - end - return value={}", Boolean.valueOf(false));
            return false;
        }
        // A relation connected to the old element does not take over from it, while the old
        // relation gives way to an element it connects.
        if (newPresentation instanceof IBinaryRelationPresentation
                && ((IBinaryRelationPresentation) newPresentation).getServers().contains(oldPresentation)) {
            logger.trace("isKeep() - end - return value={}", Boolean.valueOf(true));
            return true;
        }
        if (oldPresentation instanceof IBinaryRelationPresentation
                && ((IBinaryRelationPresentation) oldPresentation).getServers().contains(newPresentation)) {
            logger.trace("isKeep() - end - return value={}", Boolean.valueOf(false));
            return false;
        }
        // Otherwise the old element is kept only when its z-order value is lower, the same order
        // findFrontmost treats as front. For example, old 2 and new 5 keeps the old element.
        boolean isKeep = oldElement.getZOrder() < newElement.getZOrder();
        logger.trace("isKeep() - end - return value={}", Boolean.valueOf(isKeep));
        return isKeep;
    }

    /**
     * 全てのViewElementのhoverの表示をリセットする。
     * @param hoverCandidates 対象のViewElementのマップ
     */
    private void resetHighlights(Map hoverCandidates) {
        // Only the buttons are hidden; the map itself is left untouched, and callers clear it
        // separately.
        for (Iterator it = hoverCandidates.keySet().iterator(); it.hasNext();) {
            DefaultStyles view = (DefaultStyles) it.next();
            view.hideIconButtons();
        }
    }

    /**
     * Returns null when no valid view remains after filtering.
     */
    private DefaultStyles getFrontViewElement2(Map hitViewElements) {
        logger.trace("getFrontViewElement({}) - start", hitViewElements);
        DefaultStyles view = null;
        List list = getAllValidViewElement2(hitViewElements);
        if (!list.isEmpty()) {
            view = findFrontmost(list);
        }
        logger.trace("getFrontViewElement() - end - return value={}", view);
        return view;
        
    }

    /**
     * Collects the distinct views and their distinct presentations, then drops relations whose
     * server is also hit, disabled optional views and inactive conditional views. For example,
     * when a link and the class it connects are both hit, only the class remains. removeAll drops
     * every occurrence, even of views added to ignores twice.
     */
    private List getAllValidViewElement2(Map hitViewElements) {
        logger.trace("getAllValidViewElement({}) - start", hitViewElements);
        List invalideViewElements = new ArrayList();
        List hitPresentations = new ArrayList();

        Set set = hitViewElements.keySet();
        for (Iterator it = set.iterator(); it.hasNext();) {
            DefaultStyles view = (DefaultStyles) it.next();
            IUPresentation presentation = (IUPresentation) hitViewElements.get(view);
            if (!invalideViewElements.contains(view)) {
                invalideViewElements.add(view);
                if (!hitPresentations.contains(presentation)) {
                    hitPresentations.add(presentation);
                }
            }
        }

        List ignores = new ArrayList();
        for (Iterator it = invalideViewElements.iterator(); it.hasNext();) {
            DefaultStyles view = (DefaultStyles) it.next();
            IUPresentation presentation = (IUPresentation) hitViewElements.get(view);
            if (presentation instanceof IBinaryRelationPresentation
                    && hasServerIn(hitPresentations, (IBinaryRelationPresentation) presentation)) {
                // リレーションの接続先も判定エリアにある場合、リレーションは除外
                ignores.add(view);
            }
            if (view instanceof OptionalViewElement && !((OptionalViewElement) view).isEnabled()) {
                ignores.add(view);
            }
            if (view instanceof ConditionalViewElement && !((ConditionalViewElement) view).isActive()) {
                ignores.add(view);
            }
        }
        invalideViewElements.removeAll(ignores);
        logger.trace("getAllValidViewElement() - end - return value={}", invalideViewElements);
        return invalideViewElements;
    }

    /**
     * Returns true when any server of the relation is among the hit presentations. An empty server
     * list gives false.
     */
    private boolean hasServerIn(List hitPresentations, IBinaryRelationPresentation presentation) {
        List servers = presentation.getServers();
        for (Iterator iter = servers.iterator(); iter.hasNext();) {
            IUPresentation server = (IUPresentation) iter.next();
            if (hitPresentations.contains(server)) {
                return true;
            }
        }

        return false;
    }

    /**
     * The lowest z-order value wins and the first one found wins ties. For z-orders 3, 1, 1 the
     * first view with 1 is returned. An empty list gives null.
     */
    private DefaultStyles findFrontmost(List list) {
        int index = Integer.MAX_VALUE;
        DefaultStyles target = null;

        for (Iterator iter = list.iterator(); iter.hasNext();) {
            DefaultStyles view = (DefaultStyles) iter.next();
            if (index > view.getZOrder()) {
                target = view;
                index = view.getZOrder();
            }
        }
        return target;
    }

    /**
     * Does two jobs for each view with a holder: the wide near test decides whether the view hides
     * its buttons or becomes a hover candidate, and a tighter per-type hit test decides whether it
     * goes into hitViewElements. The map passed in is changed and returned, and a repeated hit on
     * the same view overwrites its entry.
     */
    private Map collectHitElements(Map hitViewElements, List list, double x, double y) {
        for (Iterator iter = list.iterator(); iter.hasNext();) {
            DefaultStyles view = (DefaultStyles) iter.next();
            PresentationHolder holder = (PresentationHolder) view.getHolder();
            if (holder == null) {
                // PresentationHolderを持たないviewは対象外
                continue;
            }

            IUPresentation presentation = holder.getPresentation();
            // A view near the point becomes a candidate only when it has a ButtonBase child;
            // otherwise its buttons are hidden.
            if (isClearOfPresentation(presentation, x, y)) {
                view.hideIconButtons();
            } else if (hasIconButton2(view)) {
                hoverCandidates.put(view, presentation);
            } else {
                view.hideIconButtons();
            }
            // A lifeline hits within 5 units on either side of its x and strictly between locY+3
            // and maxY-3, and is never tested further.
            if (presentation instanceof IClassifierRolePresentation) {
                // ClassifierRolePresentationだったらlifelineによるlocX,locY,locMaxYを判定
                if (isInLifelineBounds((IClassifierRolePresentation) presentation, x, y, 5, -3)) {
                    hitViewElements.put(view, presentation);
                }
                continue;
            }
            if (presentation instanceof IRectPresentation) {
                if (presentation instanceof ICombinedFragmentPresentation) {
                    continue;
                }
                // A mind map topic under a folded parent is skipped. Its shape is tested with a
                // 4x4 square, and when that misses, the plain rectangle test below still applies.
                if (presentation instanceof IMMTopicPresentation) {
                    if (((IMMTopicPresentation) presentation).isAllParentFolded()) {
                        // 親ノードが折りたたまれている場合は対象外
                        continue;
                    }
                    ViewElementBase vbase = (ViewElementBase) view;
                    if (vbase.getShape().hits(squareAround(x, y, 2))) {
                        hitViewElements.put(view, presentation);
                        continue;
                    }
                }
                if (presentation instanceof IMessageCLPresentation) {
                    continue;
                }
                // Activations, interaction uses and frames are widened by 5 on each side and
                // shrunk by 3 at top and bottom, while other rectangles use their exact bounds.
                double padX = 0;
                double padY = 0;
                if (presentation instanceof IActivationPresentation
                        || presentation instanceof IInteractionUsePresentation
                        || presentation instanceof IFramePresentation) {
                    padX = 5;
                    padY = -3;
                }
                IRectPresentation rectPresentation = (IRectPresentation) presentation;
                if (getPaddedBounds(rectPresentation, padX, padY).contains(x, y)) {
                    hitViewElements.put(view, presentation);
                }
                continue;
            }
            if (presentation instanceof IBinaryRelationPresentation) {
                IBinaryRelationPresentation binary = (IBinaryRelationPresentation) presentation;
                // Links use the view's own hit test with a 2x2 square at the point; other
                // relations hit within 5 units of any outer segment.
                if (binary instanceof ILinkPresentation) {
                    if (((LinkViewElement) view).hitTest(new Rectangle2d(x, y, 2, 2))) {
                        hitViewElements.put(view, presentation);
                    }
                    continue;
                }
                if (isNearOuterLine(binary, x, y, 5)) {
                    hitViewElements.put(view, presentation);
                }
            }
        }
        return hitViewElements;
    }

    /**
     * Returns true when any direct child of the view is a ButtonBase.
     */
    private boolean hasIconButton2(DefaultStyles view) {
        logger.trace("hasIconButton({}) - start", view);
        List viewChildren = view.getChildren();
        for (Iterator it = viewChildren.iterator(); it.hasNext(); ) {
            ElementView child = (ElementView) it.next();
            if (child instanceof ButtonBase) {
                logger.trace("hasIconButton() - end - return value={}", Boolean.valueOf(true));
                return true;
            }
        }
        logger.trace("hasIconButton() - end - return value={}", Boolean.valueOf(false));
        return false;
    }
 
    /**
     * Returns false when the point is near the presentation: within 32 of a lifeline over its full
     * height, within 30 horizontally and 5 vertically of an activation, interaction use or frame,
     * within 25 on every side of other rectangles, and within 25 of a link or 15 of other
     * relations. Other presentation types always count as clear.
     */
    private boolean isClearOfPresentation(IUPresentation presentation, double x, double y) {
        if (presentation instanceof IClassifierRolePresentation) {
            IClassifierRolePresentation classifierRolePresentation = (IClassifierRolePresentation) presentation;
            if (isInLifelineBounds(classifierRolePresentation, x, y, 32, 0)) {
                return false;
            }
        } else if (presentation instanceof IRectPresentation) {
            Rectangle2d rectangle;
            IRectPresentation rectPresentation = (IRectPresentation) presentation;
            if (presentation instanceof IActivationPresentation
                    || presentation instanceof IInteractionUsePresentation
                    || presentation instanceof IFramePresentation) {
                rectangle = getPaddedBounds(rectPresentation, 30, 5);
            } else {
                rectangle = getPaddedBounds(rectPresentation, 25, 25);
            }
            if (rectangle.contains(x, y)) {
                return false;
            }
        } else if (presentation instanceof IBinaryRelationPresentation) {
            IBinaryRelationPresentation binary = (IBinaryRelationPresentation) presentation;
            if (presentation instanceof ILinkPresentation && isNearOuterLine(binary, x, y, 25)) {
                return false;
            }
            if (isNearOuterLine(binary, x, y, 15)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Each pair of consecutive outer points forms a segment, and the distance test includes the
     * limit itself. Null or single-point arrays give false.
     */
    private boolean isNearOuterLine(IBinaryRelationPresentation binary, double x, double y, double size) {
        Pnt2d[] linePnts = binary.getOuterPoints();
        if (linePnts != null) {
            for (int i = 0; i < linePnts.length - 1; i++) {
                Pnt2d p1 = linePnts[i];
                Pnt2d p2 = linePnts[i + 1];
                Line2d line2d = new Line2d(p1.x, p1.y, p2.x, p2.y);
                if (line2d.ptSegDist(x, y) <= size) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Bounds are open: with locX 100 and deltaX 5, x must lie strictly between 95 and 105. A
     * negative deltaY shrinks the vertical range instead of growing it.
     */
    private boolean isInLifelineBounds(IClassifierRolePresentation classifierRole, double x, double y, double deltaX, double deltaY) {
        if (x <= classifierRole.getLifelineLocX() - deltaX) {
            return false;
        }
        if (x >= classifierRole.getLifelineLocX() + deltaX) {
            return false;
        }
        if (y <= classifierRole.getLifelineLocY() - deltaY) {
            return false;
        }
        if (y >= classifierRole.getLifelineMaxY() + deltaY) {
            return false;
        }
        return true;
    }

    /**
     * Grows each side by its pad, and a negative pad shrinks it. A rectangle (10,20,40,30) with
     * padX 5 and padY -3 becomes (5,23,50,24).
     */
    private Rectangle2d getPaddedBounds(IRectPresentation rectPresentation, double padX, double padY) {
        Rectangle2d rect = rectPresentation.getRect();
        double newX = rect.getX();
        double newY = rect.getY();
        double hh = rect.getWidth();
        double dd = rect.getHeight();
        return new Rectangle2d(newX - padX, newY - padY, hh + (padX * 2), dd + (padY * 2));
    }

    /**
     * Hit activations that are neither normal nor gates are dropped. Among the rest, only the one
     * with the smallest minX survives, and on a tie the later one replaces the kept one.
     */
    private Map filterActivations(MouseEvent e, Map hitViewElements) {
        List ignores = new ArrayList();
        DefaultStyles viewElementOther = null;
        boolean containsNotNormalActivation = false;

        Set set = hitViewElements.entrySet();
        for (Iterator it = set.iterator(); it.hasNext();) {
            Map.Entry entry = (Map.Entry) it.next();
            DefaultStyles view = (DefaultStyles) entry.getKey();
            if (view instanceof ActivationViewElement) {
                if (((IActivationPresentation) entry.getValue()).isNormalActivationPresentation()
                        || ((ActivationPresentation) entry.getValue()).isGatePresentation()) {
                    if (viewElementOther == null) {
                        viewElementOther = view;
                        continue;
                    }
                    containsNotNormalActivation = true;
                    if (((IActivationPresentation) entry.getValue()).getMinX() <= ((IActivationPresentation) hitViewElements
                            .get(viewElementOther)).getMinX()) {
                        ignores.add(viewElementOther);
                        viewElementOther = view;
                    } else {
                        ignores.add(view);
                    }
                } else {
                    ignores.add(view);
                }
            }
        }
        // When two or more such activations were hit, the survivor is also dropped unless the
        // pointer lies left of its center in view coordinates.
        if (containsNotNormalActivation) {
            if (e.getX() < coordinateConverter.toViewX(((IActivationPresentation) hitViewElements.get(viewElementOther)).getCenterX())) {

            } else {
                ignores.add(viewElementOther);
            }
        }

        for (Iterator iter = ignores.iterator(); iter.hasNext();) {
            DefaultStyles view = (DefaultStyles) iter.next();
            hitViewElements.remove(view);
        }
        return hitViewElements;
    }

    /**
     * Square centered on the point with side 2*size, so size 2 gives a 4x4 area.
     */
    private Rectangle2d squareAround(double x, double y, double size) {
        return new Rectangle2d(x - size, y - size, 2 * size, 2 * size);
    }
}
