/*
 * Moves forward in the navigation history to a chosen entry. The argument picks an index into the
 * forward list, with "last" meaning its final entry. execute records the current view, opens the
 * entry at index through navigate, then trims the forward list down to that index. Entries past
 * the target are pushed onto the back list. The navigating flag is set true for the whole move.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.ActiveView;

import java.util.List;

/**
 * ナビゲート「指定のダイアグラムへ進む」アクションを表すクラス。
 *
 */
public class ForwardToCommand extends BackOrForwardCommand {

    /**
     * 引数文字列を設定するメソッド。
     *
     * @param arg String 引数文字列
     */
    @Override
    public void setArgumentString(String arg) {
        // For "last" the index is size minus one; with an empty forward list that is -1, but
        // execute then returns before using it.
        if (arg.equals("last")) {
            index = AppContext.application.getNavigationHistory()
                    .getForwardList().size() - 1;
        }
        else {
            super.setArgumentString(arg);
        }
    }

    /**
     * コマンドを実行する。
     */
    @Override
    public void execute() {
        List models = AppContext.application.getNavigationHistory()
                .getForwardList();
        if (models.isEmpty()) {
            return;
        }
        // Navigating stays true while the current view is recorded and entries are moved between
        // lists, and is set back to false at the end.
        AppContext.application.getNavigationHistory().setNavigating(true);

        ActiveView view = AppContext.application.getActiveView();
        if (view != null) {
            AppContext.application.getNavigationHistory()
                    .recordView(view);
        }

        // navigate runs before the trimming loop because getKey reads the forward list at index,
        // which the loop removes.
        navigate();
        // Going from the end down means removing entry i leaves the positions below it unchanged.
        // Example: with three forward entries and index 1, entry 2 is removed and pushed back, and
        // entry 1, the one just opened, is only removed.
        for (int i = models.size() - 1; i >= index; i--) {
            String key = (String) models.get(i);
            AppContext.application.getNavigationHistory()
                    .removeForward(i);
            if (i > index) {
                AppContext.application.getNavigationHistory()
                        .pushBack(key);
            }
        }
        AppContext.application.getNavigationHistory().setNavigating(false);
    }

    /**
     * 開くべき要素のキーを返す。
     *
     * @return String 要素のキー
     */
    @Override
    protected String getKey() {
        return (String) AppContext.application.getNavigationHistory()
                .getForwardList().get(index);
    }
}
