/*
 * Opens the application's property view when it is not already open. It does nothing while the
 * application is busy or when there is no property view, and any exception is shown in a dialog.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.jview.PropertyView;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import unnamed.AbstractCommand;

/**
 * プロパティビューを開くコマンドです。
 *
 */
public class OpenPropertyViewCommand extends AbstractCommand {

    /**
     * 対応するモデル要素です。
     */
    private UModelElement element;

    /**
     * 処理対象のモデル要素を設定します。
     *
     */
    public void setElement(UModelElement ele) {
        element = ele;
    }

    /**
     * プロパティビューを開いて反映します。
     */
    @Override
    public void execute() {
        if (AppContext.application.isBusy()) {// 処理中は何もしない
            return;
        }

        try {
            PropertyView pv = AppContext.application.getPropertyView();
            if (pv == null) {
                return;
            }
            // A view that is already open is left as it is, so repeated calls have no further
            // effect.
            if (pv.isOpen()) {
                return;
            }
            pv.open();

        } catch (Exception ex) {
            MessageDialogs.showException(ex);
        }
    }
}
