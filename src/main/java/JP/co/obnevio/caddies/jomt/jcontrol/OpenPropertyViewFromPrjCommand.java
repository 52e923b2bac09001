/*
 * Shows the properties of a model element by passing it to OpenPropertyViewCommand; when no
 * element is set, the project view's selected element is used.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import unnamed.AbstractCommand;

/**
 * 
 * プロジェクトビューのモデルのプロパティをシステム内部フレームで表示するコマンドクラス
 *
 */
public class OpenPropertyViewFromPrjCommand extends AbstractCommand {

    private UModelElement element;

    /**
     * プロジェクトビューの選択モデルのプロパティをプロパティビューに表示
     */
    @Override
    public void execute() {
        try {
            // With nothing selected the command returns without any message. A selected element is
            // kept in the field, so later runs of the same instance reuse it.
            if (element == null) {
                element = AppContext.application.getProjectView().getSelectedElement();
                if (element == null) {
                    return;
                }
            }
            OpenPropertyViewCommand cmd = new OpenPropertyViewCommand();
            cmd.setElement(element);
            callCommand(cmd);

        } catch (Exception ex) {
            MessageDialogs.showException(ex);
        }

    }
}
