/*
 * Creates a floating topic on a mind map where the left mouse button is released. On release it
 * consumes the event, ends any editing, builds a create command at the pointer's model point and
 * runs it, then clears selection and feedback through refresh. Every other mouse event is consumed
 * except right-button presses and drags, which are left to other listeners. Key events do nothing.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.golf.view.swing.MouseEventFilter;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateFloatingMMTopicCommand;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

/**
 * マインドマップのフローティングトピック生成モード。<br>
 */
public class CreateFloatingMMTopicMode extends DiagramMode {

    /**
     * コンストラクタ。<br>
     */
    public CreateFloatingMMTopicMode() {
    }

    /**
     * マウスがクリックされた場合です。<br>
     * イベントを消費するのみです。
     * 
     * @param e
     *            マウスイベントの情報
     */
    @Override
    public void mouseClicked(MouseEvent e) {
    	e.consume();
    }

    /**
     * マウスボタンが離された時です。<br>
     * <ol>
     *   <li>Command オブジェクトを生成して、マインドマップのフローティングトピックを生成します。</li>
     *   <li>編集状態を更新します。</li>
     * </ol>
     * 
     * @param e マウスイベントの情報
     */
    @Override
    public void mouseReleased(MouseEvent e) {
    	// The event is consumed before the button check, so even a release of another button goes
    	// no further.
    	e.consume();
        if (!MouseEventFilter.isLeftButton(e)) {
            return;
        }

        // Any open editing is ended before the topic is created.
        stopEditing(e ,true);
        createTopic(e);
        refresh(e.isShiftDown());
    }

    /**
     * 編集状態を更新します。
     * 
     * @param shiftDown
     *            Shiftキーが押されていたかどうか
     */
    protected void refresh(boolean shiftDown) {
        // The same clearing runs whatever the flag, so callers get the same result with or without
        // Shift.
        editStateManager.clearSelection();
        editStateManager.clearFeedback();
        editStateManager.clearFeedback();
    }

    /**
     * マインドマップのフローティングトピックを生成します。
     * 
     * @param e
     *            マウスイベントの情報
     */
    protected void createTopic(MouseEvent e) {
        CreateFloatingMMTopicCommand command = new CreateFloatingMMTopicCommand();
        command.setRefreshView(e.isShiftDown());
        command.setDiagram((UMindMapDiagram) diagramContext.getDiagram());
        // The location is in model coordinates, converted from the event's screen position.
        command.setLocation(toModelPoint(e));
        executeCommand(command, "CreateFloatMMTopic", e);
    }

    /**
     * マウスがボタンが押された時です。<br>
     * 対象のボタン以外の場合はイベントを消費します。
     * 
     * @param e
     *            マウスイベントの情報
     */
    @Override
    public void mousePressed(MouseEvent e) {
        // Right-button presses return unconsumed so they stay available to other listeners; every
        // other press is swallowed.
        if (MouseEventFilter.isRightButton(e)) {
            return;
        }
        e.consume();
    }

    /**
     * マウスが画面エリア内に入った場合です。<br>
     * イベントを消費するのみです。
     * 
     * @param e
     *            マウスイベントの情報
     */
    @Override
    public void mouseEntered(MouseEvent e) {
    	e.consume();
    }

    /**
     * マウスが画面エリア内から出た場合です。<br>
     * イベントを消費するのみです。
     * 
     * @param e
     *            マウスイベントの情報
     */
    @Override
    public void mouseExited(MouseEvent e) {
    	e.consume();
    }

    /**
     * マウスがドラッグされた場合です。<br>
     * 編集状態を更新します。
     * 
     * @param e 
     *            マウスイベントの情報
     */
    @Override
    public void mouseDragged(MouseEvent e) {
        // A right-button drag clears selection and feedback and stays unconsumed; other drags are
        // swallowed.
        if (MouseEventFilter.isRightButton(e)) {
            refresh(true);
        }
        else {
        	e.consume();
        }
    }

    /**
     * マウスが画面エリア内で移動した場合です。<br>
     * イベントを消費するのみです。
     * 
     * @param e マウスイベントの情報
     */
    @Override
    public void mouseMoved(MouseEvent e) {
    	e.consume();
    }

    /**
     * キーがタイプされた場合です。<br>
     * 処理なし。
     * 
     * @param e キーイベントの情報
     */
    @Override
    public void keyTyped(KeyEvent e) {
    }

    /**
     * キー押下時の処理。<br>
     * 処理なし。
     * 
     * @param e キーイベントの情報
     */
    @Override
    public void keyPressed(KeyEvent e) {
    }

    /**
     * キー離上時の処理。<br>
     * 処理なし。
     * 
     * @param e キーイベントの情報
     */
    @Override
    public void keyReleased(KeyEvent e) {
    }
}
