/*
 * Shows a named popup menu for a drop-down button at the position of the mouse event recorded in
 * InputState. The menu's actions go to a PopupActionListener bound to this command. Its popup
 * events go to the controller made by createPopupListener, which subclasses can replace.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import java.awt.event.MouseEvent;

import JP.co.obnevio.caddies.jomt.jutil.InputState;

import unnamed.AbstractCommand;
import unnamed.ModeAction;
import unnamed.PopupMenu;
import unnamed.PopupMenuFactory;

/**
 * ドロップダウンボタンのポップアップメニューを表示するコマンドクラス
 *
 *
 */
public class SetDropDownButtonModeCommand extends AbstractCommand {

    private String menuName;
    /**
     * Holds the menu built by the latest execute and is replaced each time a menu is shown.
     */
    PopupMenu popupMenu;

    public SetDropDownButtonModeCommand() {
    }


    /**
     * 表示するメニューの名前を設定します。
     *
     * @param textValue パラメータ
     *
     */
    @Override
    public void setArgumentString(String textValue){
        menuName = textValue;
    }


    /**
     * 実行する
     *
     */
    @Override
    public void execute(){
        ModeAction action = InputState.getTarget();
        MouseEvent e = InputState.getMouseEvent();
        // No menu is built unless both a target action and a mouse event are present.
        if( action != null && e != null ){
            //ドロップダウンボタンからポップアップメニュー生成
            popupMenu = new PopupMenuFactory().create( menuName );
            popupMenu.addActionListener(new PopupActionListener(this));
            popupMenu.addPopupMenuListener(createPopupListener(action));
            // The event's coordinates are relative to its own component, which is why that
            // component serves as the anchor.
            popupMenu.showAt( e.getComponent(), e.getX(), e.getY() );
        }
    }


    /**
     * Hook for subclasses to supply a different ModeDropDownController for the popup.
     */
    protected ModeDropDownController createPopupListener(ModeAction action) {
	return new ModeDropDownController(this, action);
    }
}
