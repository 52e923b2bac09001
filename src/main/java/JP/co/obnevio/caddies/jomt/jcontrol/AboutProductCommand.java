/*
 * Shows the application's about dialog when executed.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import unnamed.AbstractCommand;

/**
 * アプリのバージョン情報表示
 */
public class AboutProductCommand extends AbstractCommand {

    /**
     *処理本体の実装
     */
    @Override
    public void execute() {
        AppContext.ExternalTools.getAboutDialog().setVisible(true);
    }
}
