package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.golf.view.swing.MouseEventFilter;
import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jviewElement.DefaultStyles;
import JP.co.obnevio.caddies.jomt.jviewElement.DiagramElement;
import JP.co.obnevio.caddies.jomt.jviewElement.DirectEditableNode;
import JP.co.obnevio.caddies.jomt.jviewElement.RelationViewElement;

import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.text.JTextComponent;

import unnamed.ElementView;
import unnamed.InPlaceEditor;

/**
 * エディタの直接編集モード。
 *
 */
public class DirectEditingMode extends DiagramMode {
	/**
	 * Set in keyPressed for shortcuts and Alt keys, read in keyTyped, cleared in keyReleased, so
	 * it suppresses the typed character of one keystroke only.
	 */
	private boolean ignoreTyping = false;
	/**
	 * Set to false when typing starts editing; keyReleased then takes its else branch and resets
	 * it to true.
	 */
	private boolean autoCommit = true;

	/**
	 * コンストラクタ
	 * @param action
	 */
	public DirectEditingMode(Map action) {
	}

	/**
	 * キーが押された時に呼ばれる。
	 * <p>プラットフォームの修飾キーと同じキーが押された時や、
	 * プラットフォームにあったコマンドが実行された時はフラグをたてる。
	 */
	@Override
    public void keyPressed(KeyEvent evt) {
		int key = evt.getKeyCode();
		DirectEditableNode active =
			getActiveEditableNode(false);
		if(active == null){
			ignoreTyping = true;
		}
		ignoreTyping = false;

		// The menu shortcut mask is Command on macOS and Ctrl elsewhere.
		int mask =
			Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();
		// 直接編集の場合の処理
		// ESCを押した場合
		if(key == KeyEvent.VK_ESCAPE){
			// In the editor Escape is for keyReleased, which cancels: the diagram's Escape binding
			// (back to the Select tool) must not take it and move the focus off the editor.
			if (active != null && active.isEditing()) {
				evt.consume();
			}
		}
		// Command+Option+Cの場合
		else if( (key == KeyEvent.VK_C)
			&& evt.getModifiers() == (mask | KeyEvent.ALT_MASK) ){
			// copy command
			ignoreTyping = true;
			// do nothing
		}
		// Command+Shift+Cの場合
		else if( (key == KeyEvent.VK_C)
			&& evt.getModifiers() == (mask | KeyEvent.SHIFT_MASK) ){
			// copy command
			ignoreTyping = true;
			// do nothing
		}
		// Command+Cの場合
		else if( (key == KeyEvent.VK_C)
			&& evt.getModifiers() == mask ){
			// copy command
			ignoreTyping = true;
			// do nothing
		}
		// Command+Aの場合
		else if( (key == KeyEvent.VK_A)
			&& evt.getModifiers() == mask ){
			// select all command
			ignoreTyping = true;
			// do nothing
		}
		// Command+Vの場合
		else if( (key == KeyEvent.VK_V)
			&& evt.getModifiers() == mask ){
			// paste command
			ignoreTyping = true;
			// do nothing
		}
		// アクティブなNodeを編集状態にする
		else if(key == KeyBindings.getKeyCode(
				ResourceManager.getInstance(),
				"diagramview.action.start_editing_node.key")){
			// Starts editing only when not already editing. Select-all makes the next typed text
			// replace the old text.
			if (active != null && !active.isEditing()) {
				active.setEditing(true);
				active.setSelectAllOnEdit(true);
			}
		}
		// メニューショートカットに対応する場合
		else if((evt.getModifiers() & mask) != 0){
			if(key == mask || evt.getKeyChar() == KeyEvent.CHAR_UNDEFINED){
				// do nothing
			}else{
				// A shortcut that produces a character must not have that character inserted into
				// the node.
				ignoreTyping = true;
			}
		}
		// Altの場合
		else if(evt.getModifiers() == KeyEvent.ALT_MASK){
			ignoreTyping = true;
		}
	}

	/**
	 * キーが入力された時に呼ばれる。
	 */
	@Override
    public void keyTyped(KeyEvent keyevt) {
		if (ignoreTyping) {
			return;
		}

		// With request true, a parent's editable element is activated when no selected node is
		// editable.
		DirectEditableNode active =
			getActiveEditableNode(true);
		if(active == null){return;}

		// Enter, backspace and Escape are never inserted as text.
		String keyStr = keyevt.getKeyChar()+"";
		// 特殊文字に対応せず、直接Docに打ち込まれないようにする
		if(keyStr.equals("")
		   || keyStr.equals("\r")
		   || keyStr.equals("\n")
		   || keyStr.equals("\b")
		   || isCancelKey(keyevt)){

			// Enter without modifiers, or Escape, resets autoCommit and consumes the event.
			if (isCommitKey(keyevt)) {
				autoCommit = true;
				keyevt.consume();
			}

			return;
		}

		JTextComponent comp =
			((InPlaceEditor) active.getEditor()).getTextComponent();

		if(keyevt.getKeyChar() == KeyEvent.VK_DELETE
		   || (keyevt.getKeyChar() != KeyEvent.VK_DELETE
		      && keyevt.getKeyChar() == KeyEvent.VK_BACK_SPACE)){
			return;
		}

		// まだ編集モードでなければ
		if(!active.isEditing()){
			// The first printable character replaces the text and leaves the caret after it
			// instead of selecting all. Focus then moves to the text component.
			active.setTextChanged(true);
			comp.setText(keyStr);
			active.setEditing(true);
			active.setSelectAllOnEdit(false);
			comp.requestFocus();
			autoCommit = false;
			keyevt.consume();
		}
		else if(keyevt.getSource() != comp){
			active.setTextChanged(true);
			comp.setText(comp.getText()+keyStr);
			keyevt.consume();
		}
	}

	private boolean isCommitKey(KeyEvent e) {
		// Enter with the platform modifier, Shift or Alt is not a commit key; Escape always is.
		if ((e.getKeyChar() == KeyEvent.VK_ENTER && !isCommitKeyWithModifier(e))
				|| isCancelKey(e)) {
			return true;
		}
		return false;
	}

	private boolean isCancelKey(KeyEvent e) {
		return e.getKeyChar() == KeyEvent.VK_ESCAPE;
	}

	/**
	 * 直接編集モードであるNodeを返す。
	 * @param request Nodeをアクティブにする場合はtrue
	 * @return 直接編集モードであるNode、ないならnull
	 */
	private DirectEditableNode getActiveEditableNode(boolean request){
		// First pass picks the selected editable node with the lowest getOrder; on a tie the
		// earlier one wins. Second pass uses the first parent that is DefaultStyles but not
		// DiagramElement and has an editable element, of a selected figure that is not a line's
		// label (a line's label that is not editable, such as its stereotype, edits nothing). An
		// empty selection returns null.
		List selectedCutlers =
			diagramContext.getSelectionModel().getSelection();
		DirectEditableNode active = null;

		Iterator itr = selectedCutlers.iterator();
		while(itr.hasNext()){
			Object current = itr.next();
			if(!(current instanceof DirectEditableNode) || !((ElementView)current).isEditable()){continue;}
			if(active==null || ((DirectEditableNode)current).getOrder() < active.getOrder()){
				active = (DirectEditableNode)current;
			}
		}
		// 選択要素から見つかった場合
		if (active != null) {
			return active;
		}

		// 選択要素の親から調べる
		if(!selectedCutlers.isEmpty()){
			Iterator ius = selectedCutlers.iterator();
			while(ius.hasNext()){
				Object obj = ius.next();
				if(!(obj instanceof ElementView)){continue;}
				ElementView iuregion = ((ElementView)obj).getParentElement();
				if(obj instanceof DirectEditableNode && iuregion instanceof RelationViewElement){continue;}
				if(!(iuregion instanceof DefaultStyles)
					   || (iuregion instanceof DiagramElement)){continue;}
				DirectEditableNode iu =
					((DefaultStyles)iuregion).getEditableElement(
								);
				if(iu == null){continue;}
				if(request){
					iu.setActive(true);
				}
				return iu;
			}
		}
		return null;
	}

	private boolean isCommitKeyWithModifier(KeyEvent e){
		if(e.getKeyChar() == KeyEvent.VK_ENTER
		  && (MouseEventFilter.isShortcutKeyDown(e)
				|| e.isShiftDown()
				|| e.isAltDown())){
			return true;
		}
		return false;
	}

	@Override
    public void keyReleased(KeyEvent e){
		ignoreTyping = false;
		DirectEditableNode active =
			getActiveEditableNode(false);
		if(active == null){return;}
		// Only Escape does anything here: it cancels the edit, clears the flags and returns focus
		// to the canvas.
		if (isCommitKey(e) && autoCommit) {
			if (isCancelKey(e)) {
				active.cancelEditing();
				active.setTextChanged(false);
				active.setEditing(false);
				DiagramView view = AppContext.application.getCurrentDiagramView();
				if (view != null) {
					view.getCanvas().restoreFocus();
				}
			}
		} else {
			// Any other release, or a commit key while autoCommit is false, resets autoCommit and
			// stops an edit in progress.
			autoCommit = true;
			if (active.isEditing()) {
				diagramContext.stopEditing();
				e.consume();
			}
		}
	}
}
