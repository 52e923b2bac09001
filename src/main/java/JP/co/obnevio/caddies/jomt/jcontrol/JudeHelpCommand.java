/*
 * Opens the user manual for the help menu. The constructor builds the manual's file path once, and
 * execute checks that the file exists and can be read before handing its file URL to
 * JomtUtilities.openDocument. Any failure shows the same error dialog, and failures after the
 * check are also logged.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities2;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;

import java.io.File;
import java.net.MalformedURLException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.AbstractCommand;

/**
 * ヘルプメニューのコマンドクラスです。<br>
 *
 */
public class JudeHelpCommand extends AbstractCommand {

    /** マニュアルファイルのパス */
    protected String manualUrl;
    private static final Logger LOG = LoggerFactory.getLogger(JudeHelpCommand.class);


    public JudeHelpCommand() {
        // The install directory and the configured "url.manual" value are joined by plain
        // concatenation with no separator added, and the result stays fixed for this instance.
        manualUrl = getInstallDirectory() + AppContext.ConfigSettings.getString("url.manual");
    }

    /**
     * インストールディレクトリを返します<br>
     */
    public String getInstallDirectory() {
        return JomtUtilities2.getInstalledPath();
    }

    /**
     * このアクションを実行します。<br>
     */
    @Override
    public void execute() {
        File manual = new File(manualUrl);
        if (!manual.exists() || !manual.canRead()) {
            showHelpError();
            return;
        }

        try {
            JomtUtilities.openDocument(manual.toURI().toURL());
        } catch (MalformedURLException e) {
            showHelpError();
            LOG.error("error has occurred.",e);
        } catch (Exception e) {
            showHelpError();
            LOG.error("error has occurred.",e);
        }
    }

    private void showHelpError() {
        // If showing the error dialog itself throws, that exception is shown instead.
        try {
            MessageDialogs.showError("app", "tell_open_jude_help_fail.message");
        } catch (Exception e) {
            MessageDialogs.showException(e);
        }
    }
}
