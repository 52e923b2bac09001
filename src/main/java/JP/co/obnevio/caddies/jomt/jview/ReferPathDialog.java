package JP.co.obnevio.caddies.jomt.jview;

import java.awt.Frame;

/**
 * Asks for the new path of a referenced model file; null when cancelled.
 */
public class ReferPathDialog extends PptSaveDialog {

    public ReferPathDialog(Frame owner, String path) {
        super(owner, path);
    }

    public String getPath() {
        return result == 1 ? getFilePath() : null;
    }
}
