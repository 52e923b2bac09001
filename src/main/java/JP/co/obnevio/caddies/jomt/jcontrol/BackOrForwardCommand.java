/*
 * Shared base for history navigation commands. The argument is parsed into index, and the
 * subclass's getKey returns a colon-separated history key. The part after the last colon is
 * matched against window hash codes, the part before it is an editor type, and everything before
 * that is a model id. For example, "m:cls:42" gives hash "42", type "cls" and id "m". navigate
 * activates a matching open window, or else opens every editor registered in the resources whose
 * type matches, passing it the element found by id.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import JP.co.obnevio.caddies.jomt.jmodel.ModelAccess;
import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.core.ProjectHolder;
import JP.co.obnevio.caddies.jomt.jview.ActiveView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import unnamed.AbstractCommand;
import unnamed.CommandRegistry;

/**
 * Back または Forward を行う Command の共通機能を有する基底クラスです。<br>
 *
 *
 */
public abstract class BackOrForwardCommand extends AbstractCommand {

	/**
	 * 到達するターゲットを特定するための情報が格納されたリストのインデックスです。<br>
	 * 
	 */
	protected int index = -1;

	/*
	 * @see unnamed.AbstractCommand#setArgumentString(java.lang.String)
	 */
	public void setArgumentString(String argument) {
		// Integer.parseInt throws NumberFormatException for text that is not a decimal integer, so
		// index stays unset.
		index = Integer.parseInt(argument);
	}

	/**
	 * key を返します。<br>
	 *
	 * @return key
	 */
	protected abstract String getKey();

	/**
	 * key を元にウィンドウを特定します。<br>
	 *
	 * @return ウィンドウ
	 */
	protected ActiveView findWindow() {
		ActiveView window = null;
		String key = getKey();
		// The window key is whatever follows the last colon; a key with no colon yields the whole
		// key.
		String windowHash = key.substring(key.lastIndexOf(':') + 1);
		for (Object frame : AppContext.application.getWindows()) {
			// The key text is parsed again for each window, and when several windows share the
			// hash code, the last one found wins.
			if (frame.hashCode() == Integer.parseInt(windowHash)) {
				window = (ActiveView) frame;
			}
		}
		return window;
	}

	/**
	 * key を元にターゲットとなるモデル要素を取得します。
	 *
	 * @return ターゲットとなるモデル要素
	 */
	protected UModelElement findElement() {
		UModelElement element = null;
		String key = getKey();
		String elementKey = key.substring(0, key.lastIndexOf(':'));
		// The last two segments are stripped, so an id that itself contains colons stays whole.
		String modelKey = elementKey.substring(0, elementKey.lastIndexOf(':'));
		// The id is looked up from the current project's root, and the element may be null if the
		// id no longer exists.
		element = (UModelElement) ModelAccess.findById(
			ProjectHolder.getCurrentProject().doc.getRoot(),
			modelKey
		);
		return element;
	}

	/**
	 * key を元にエディタ種別を取得します。<br>
	 *
	 * @return エディタ種別
	 */
	protected String getEditorType() {
		String key = getKey();
		String elementKey = key.substring(0, key.lastIndexOf(':'));
		// The type is the segment between the second-to-last and the last colon.
		return elementKey.substring(elementKey.lastIndexOf(':') + 1);
	}

	/**
	 * 該当するエディタを開きます。<br>
	 * <br>
	 * すでに開いている場合は、フォーカスをセットします。<br>
	 */
	protected void navigate() {
		ActiveView window = findWindow();
		if (window != null) {
			// Activation of an open window is wrapped between beginActivation and endActivation.
			AppContext.application.beginActivation();

			// フォーカスをセットします。
			AppContext.application.activateWindow(window);
			AppContext.application.endActivation();
		} else {
			UModelElement element = findElement();
			try {
				String[] editorTypes = ResourceManager.getInstance().getStringArray("editors");
				String type = getEditorType();
				for (int i = 0; i < editorTypes.length; ++i) {
					// There is no break, so every editor whose type matches opens the element.
					if (resolveProperty(editorTypes[i] + ".type").equals(type)) {
						AbstractEditorOpenCommand command =
							(AbstractEditorOpenCommand) CommandRegistry.getCommand(
								resolveProperty(
									editorTypes[i] + ".command_to_open"
								)
							);
						// The element is handed to the command first, and the command is then run
						// through callCommand.
						command.openEditor(element);
						callCommand(command);
					}
				}
			} catch (Exception e) {
				// Any failure while reading resources or opening editors is shown in a dialog and
				// stops the remaining editors.
				MessageDialogs.showError(e);
			}
		}
	}

	/**
	 * プロパティの値を返します。<br>
	 * 値がない場合はキーをそのまま返します。
	 *
	 * @param key キー
	 *
	 * @return 値
	 */
	protected static String resolveProperty(String key) {
		String value = ResourceManager.getInstance().getString(key);
		// A missing property falls back to the key itself, so an editor without a ".type" entry
		// matches only a type equal to that key text.
		return (value == null) ? key : value;
	}

}
