/*
 * Navigates back to an earlier history entry and moves the newer entries onto the forward list.
 * The argument "last" selects the newest key; any other argument is parsed as a number. execute
 * adds the active window to the history, navigates to the key at index, and then removes keys from
 * the end down to index, pushing every key above index onto the forward list.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.ActiveView;

import java.util.List;

/**
 * 過去の履歴まで戻るためのコマンドです。<br>
 * <br>
 * オプションとして index をとり、
 * 指定されたインデックスの位置まで戻ります。
 *
 *
 */
public class BackToCommand extends BackOrForwardCommand {

	public void setArgumentString(String argument) {
		// "last" is resolved to the newest index when the argument is set, not when execute runs.
		if (argument.equals("last")) {
			index = AppContext.application.getHistory().getKeys().size() - 1;
		} else {
			super.setArgumentString(argument);
		}
	}

	/*
	 * @see unnamed.AbstractCommand#execute()
	 */
	public void execute() {

		// 履歴が空の場合は何もしません。
		List keys = AppContext.application.getHistory().getKeys();
		// With an empty history, nothing is changed and the updating flag is not set.
		if (keys.isEmpty()) {
			return;
		}

		// 履歴が更新中であることを示します。
		AppContext.application.getHistory().setUpdating(true);

		// 戻る前にアクティブだったエディタを
		// 履歴に追加します。
		ActiveView activeView = AppContext.application.getActiveWindow();
		// The active editor is recorded before navigating, so it can be reached again from the
		// history.
		if (activeView != null) {
			AppContext.application.getHistory().addWindow(activeView);
		}

		// 該当するエディタを開きます。
		navigate();

		// 指定位置以降の履歴を削除します。
		for (int i = keys.size() - 1; i >= index; --i) {
			// Keys are removed from the end. For example, with five keys and index 2, keys 4 and 3
			// go to the forward list in that order, and key 2, the one just navigated to, is
			// removed without being pushed.
			String key = (String) keys.get(i);
			AppContext.application.getHistory().removeKey(i);
			if (i > index) {
				AppContext.application.getHistory().addForwardKey(key);
			}
		}

		// 履歴の更新処理が完了したことを
		// 示します。
		AppContext.application.getHistory().setUpdating(false);
	}

	/**
	 * key を返します。<br>
	 *
	 * @return key
	 */
	@Override
	protected String getKey() {
		// The key is read from the live history at index when navigate asks for it.
		return (String) AppContext.application.getHistory().getKeys().get(index);
	}
}
