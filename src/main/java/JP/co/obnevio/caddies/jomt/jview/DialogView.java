package JP.co.obnevio.caddies.jomt.jview;

import java.io.File;

/**
 * A view shown as a dialog window.
 */
public interface DialogView {

    /** Shows the dialog; returns the chosen file or null. */
    File open();
}
