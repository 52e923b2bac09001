/*
 * A project-tree menu variant of the class/ER diagram conversion. It supplies the parent with an
 * ER-to-UML command, built after an optional logical-name prompt, and with the project view's
 * selected element when that element is an ER diagram. It returns null from either hook to signal
 * a cancel or an unsuitable selection.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import javax.swing.JOptionPane;

/**
 * プロジェクトツリーの右クリックメニューからの呼び出し用コマンド
 * 
 */
public class ConvertERDgmToClassDgmFromPrjCommand extends ConvertBetweenClassDgmAndERDgmCommand {

    /**
     * ConvertERDgmToClassDgmFromPrjCommandクラスを作成する。
     */
    public ConvertERDgmToClassDgmFromPrjCommand() {
        super();
    }

    /**
     * ER→UML変換コマンドを生成する。
     * 
     * @return 変換コマンド。キャンセルされた場合はnull
     */
    @Override
    protected ConvertCommand createConvertCommand() {

        // In logical-name mode no prompt is shown and this stays 0, so the command below gets
        // setLogicalName(false).
        int logical = 0;
        if (!MessageDialogs.isLogicalNameMode()) {
            logical =
                    MessageDialogs.showOptionDialog("app", "jude_use_logical_name.message"); //$NON-NLS-1$ //$NON-NLS-2$
            // Cancel returns null, which tells the caller to stop.
            if (logical == JOptionPane.CANCEL_OPTION) {
                return null;
            }
        }

        ConvertERToUMLCommand command = new ConvertERToUMLCommand();
        // Only an option value of 1 turns on logical names. Any other non-cancel answer leaves
        // them off.
        command.setLogicalName(logical == 1);
        // Aliases are always enabled for this menu path.
        command.setAlias(true);

        return command;
    }

    /**
     * プロジェクトビューで選択されているER図を取得
     * 
     * @return ダイアグラム
     * @see JP.co.obnevio.caddies.jomt.jcontrol.ConvertBetweenClassDgmAndERDgmCommand#getDiagram()
     */
    @Override
    protected UDiagram getDiagram() {
        UModelElement elem = AppContext.application.getSelectedModelElementFromProjectView();
        // Only a diagram whose type string is exactly "ER Diagram" is accepted. Any other
        // selection, including none, gives null.
        if (elem instanceof UDiagram && ((UDiagram) elem).getDiagramType().equals("ER Diagram")) {
            return (UDiagram) elem;
        } else {
            return null;
        }
    }
}
