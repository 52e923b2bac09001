/*
 * Shows a hyperlink information dialog for an object picked by a subclass. execute asks
 * getObservable for the target and, if one is returned, opens a modal-sized dialog over the main
 * window's frame. localize supplies the dialog title from the resource manager.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.HyperlinkInfoDialog;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.util.IExObservable;

import java.awt.Frame;

import unnamed.AbstractCommand;
import unnamed.AppWindow;

/**
 * ハイパーリンク情報コマンド。
 *
 */
public abstract class HyperlinkInfoCommand extends AbstractCommand {

    /**
     * 実行メソッド。
     */
    @Override
    public void execute() {
        try {
            // A null result means there is nothing to show, and no dialog opens.
            IExObservable observable = getObservable();
            if (observable != null) {
                // The owner frame is taken from the main window's AppWindow component, and the
                // dialog is centred on it at 500 x 400.
                Frame frame =
                        (Frame) ((AppWindow) AppContext.application.getMainWindow()
                        .getComponent()).getComponent();
                HyperlinkInfoDialog dialog =
                        new HyperlinkInfoDialog(
                        frame, observable);
                dialog.setSize(500, 400);
                dialog.setLocationRelativeTo(frame);
                dialog.setTitle(
                        localize("ui.hyperlink_information_dialog.title"));
                dialog.setVisible(true);
            }
        } catch (Exception exc) {
            MessageDialogs.showError(exc);
        }
    }

    /**
     * ハイパーリンク情報を取得する。
     *
     * @return オブザーバブル
     */
    protected abstract IExObservable getObservable();

    protected static String localize(String key) {
        String message = ResourceManager.getInstance().getString(key);
        // When the resource has no entry for the key, the key itself is returned, so a title is
        // always produced.
        if (message == null) {
            return key;
        }
        return message;
    }
}
