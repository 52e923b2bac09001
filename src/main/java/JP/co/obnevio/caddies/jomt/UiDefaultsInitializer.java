/*
 * Puts two Swing UIManager defaults: Metal without bold fonts, and a plain 12-point Dialog font
 * for internal frame titles.
 */
package JP.co.obnevio.caddies.jomt;

import java.awt.Font;

import javax.swing.UIManager;

final class UiDefaultsInitializer implements Runnable {

    public void run() {
        UIManager.put("swing.boldMetal", Boolean.FALSE);
        UIManager.put("InternalFrame.titleFont", new Font("Dialog", Font.PLAIN, 12));
    }
}
