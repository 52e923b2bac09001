/*
 * Opens a URL through JomtUtilities.openDocument. The URL is set either as a URL object through
 * setUrl or parsed from a string by setArgumentString, and execute does nothing while none is set.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;

import java.net.MalformedURLException;
import java.net.URL;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.AbstractCommand;

/**
 * URLを開くコマンド。
 *
 */
public class OpenURLCommand extends AbstractCommand {

    /** URL */
    protected URL url;
    
    private static final Logger logger =
            LoggerFactory.getLogger(OpenURLCommand.class);

    /**
     * 文字列で指定URLを設定する。
     */
    @Override
    public void setArgumentString(String URLstr) {
        try {
            // On a malformed string the error is logged and url keeps its previous value, which
            // may be null.
            url = new URL(URLstr);
        } catch (MalformedURLException e) {
            logger.error("error has occurred.", e);
        }
    }
    
    /**
     * 開くURLを設定する。
     * @param url
     */
    public void setUrl(URL url) {
        this.url = url;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void execute() {
        if (url == null) {
            return;
        } else {
            try {
                JomtUtilities.openDocument(url);
            } catch (Exception ex) {
                // Any failure while opening is shown to the user in an exception dialog rather
                // than thrown.
                MessageDialogs.showException(ex);
            }
        }
    }
}
