package JP.co.obnevio.caddies.jomt.jview;

import java.awt.Frame;

/**
 * Asks for the RTF file a mind map (or traceability map) is exported to. Result 1 is OK.
 */
public class RtfSaveDialog extends PptSaveDialog {

    public RtfSaveDialog(Frame owner, String fileName, boolean traceabilityMap) {
        super(owner, fileName);
        setTitle(MessageDialogs.getString("app", traceabilityMap
                ? "ui.traceability_map_rtf_save_dialog.title" : "ui.rtf_save_dialog.title"));
    }
}
