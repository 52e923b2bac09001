/*
 * Resets every model id. It asks for confirmation, runs the reset command whose name comes from
 * the resources, and then, outside batch mode, rebuilds the views of the current project.
 * beforeOperation and afterOperation bracket the whole reset.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.core.ProjectHolder;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.AbstractCommand;

/**
 * 全てのモデルIDをリセットするコマンド。
 * 
 */

public class ResetAllModelIDCommand extends AbstractCommand {

    /**
     * ID リセット前に確認ダイアログを表示するか
     */
    private boolean askBeforeReset = true;
    
    /** Logger. */
    private static final Logger logger = LoggerFactory.getLogger(ResetAllModelIDCommand.class);
    
    /**
     * 引数の文字列をコマンドに設定する。
     * 
     * @param str
     *            コマンド引数文字列。<br>
     *            <ul>
     *            <li>false : ID リセット前の確認ダイアログを表示しない
     *            </ul>
     */
    @Override
    public void setArgumentString(String str) {
        // Only "false", in any letter case, turns the confirmation off; any other value keeps it
        // on.
        if (str != null && str.equalsIgnoreCase("false")) {
            askBeforeReset = false;
        }
    }
    
    /**
     * 全てのモデルIDをリセットする。
     */
    @Override
    public void execute() {
        if (askBeforeReset) {
            // showConfirm returning 0 means the user agreed; any other value cancels before
            // anything changes.
            int rc =
                MessageDialogs.showConfirm(
                    "app",
                    "ask_reset_id.message");

            // ユーザがNoを選択した場合。
            if (rc != 0)
                return;
        }

        AppContext.application.beforeOperation();

        // IDをリセットする。
        String resetCommand = getResetCommandName();
        // The confirmation setting is appended to the command name after a "%", giving for example
        // "%true" when the dialog was shown.
        String args = "%" + Boolean.toString(askBeforeReset);
        callCommand(resetCommand + args);

        // 最新のビューを取得しなおす
        if (!AppContext.isBatchMode()) {
            // The view manager is dropped and the views are recreated for the same project, so
            // they are built again from the reset model.
            Project project = ProjectHolder.getCurrentProject();
            AppContext.application.unInitializeViewManager(project);
            AppContext.application.clear();
            CreateViewSeqCommand createView = new CreateViewSeqCommand();
            createView.setProject(project);
            callCommand(createView);
        }

        AppContext.application.afterOperation();
    }

    /**
     * IDリセットのコマンド名を取得する。
     * 
     * @return ID リセットのコマンド名
     */
    protected String getResetCommandName() {
        
        try {
            // When the resource lookup throws, the error is logged and null is returned.
            return ResourceManager.getInstance().getString("jude.reset_id_command");
        } catch (IllegalArgumentException e) {
            logger.error("error has occurred.", e);
        } catch (SecurityException e) {
            logger.error("error has occurred.", e);
        }
        
        return null;
        
    }
}
