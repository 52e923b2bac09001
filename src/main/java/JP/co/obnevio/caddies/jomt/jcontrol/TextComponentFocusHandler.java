/*
 * Focus listener that passes focus changes to FocusHandler, except around a mouse-click focus on a
 * ClickFocusTextField. In that case the gained event clears the field's mouse flag and is dropped,
 * while a lost event that arrives while the flag is still set is dropped and leaves the flag set.
 * Events from any other text component pass straight through.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jview.ClickFocusTextField;

import java.awt.event.FocusEvent;

import javax.swing.text.JTextComponent;

import unnamed.FocusHandler;

/**
 * テキストコンポーネント用のフォーカスリスナー。
 */
public class TextComponentFocusHandler
    extends FocusHandler {

    /**
     * フォーカスリスナーのインスタンスを構築する。
     *
     * @param name リスナーの名称。
     */
    public TextComponentFocusHandler(String name) {
        super(name);
    }
    
    /**
     * フォーカスを取得したときの処理。
     *
     * @param e フォーカスイベント
     */
    @Override
    public void focusGained(FocusEvent e) {
        // The event source is cast to JTextComponent, so the listener works only when registered
        // on text components.
        JTextComponent text = (JTextComponent) e.getComponent();
        if (text instanceof ClickFocusTextField) {
            ClickFocusTextField field = (ClickFocusTextField) text;
            if (field.isFocusedByMouse() == true) { // マウスクリックによるフォーカス獲得
                field.setFocusedByMouse(false); // マウスクリックによるフォーカス獲得フラグをリセット
                return; // イベントを無視する
            }
        }
        super.focusGained(e);
    }
    
    /**
     * フォーカスを解放したときの処理。
     *
     * @param e フォーカスイベント
     */
    @Override
    public void focusLost(FocusEvent e) {
        // The flag is left set here, so the clearing is done only by the next focusGained on the
        // field.
        JTextComponent text = (JTextComponent) e.getComponent();
        if (text instanceof ClickFocusTextField) {
            ClickFocusTextField field = (ClickFocusTextField) text;
            // フラグが立っている間は解放イベントを無視する
            if (field.isFocusedByMouse() == true) {
                return; // イベントを無視する（フラグはリセットしない）
            }
        }
        super.focusLost(e);
    }

}
