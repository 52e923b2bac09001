package JP.co.obnevio.caddies.jomt.api;

import JP.co.obnevio.caddies.jomt.jmodel.Hyperlink;
import JP.co.obnevio.caddies.jomt.jutil.HyperlinkUtil;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.io.File;

/**
 * Edits model elements through the API: adds the hyperlinks given to a diagram or model element
 * (inside the caller's transaction).
 */
public class UmlModelEditor {

    private UmlModelEditor() {
    }

    /**
     * Adds a file hyperlink for each path (name: the file name, path: its folder). A null array
     * adds none.
     */
    public static void addFileHyperlinkCommand(UModelElement owner, String[] filePaths) {
        if (filePaths == null) {
            return;
        }
        for (int i = 0; i < filePaths.length; i++) {
            if (filePaths[i] == null || filePaths[i].length() == 0) {
                continue;
            }
            File file = new File(filePaths[i]);
            Hyperlink hyperlink = new Hyperlink();
            hyperlink.setType("file");
            hyperlink.setOwner(owner);
            hyperlink.setName(file.getName());
            hyperlink.setPath(file.getParent() == null ? "" : file.getParent());
            hyperlink.setComment("");
            HyperlinkUtil.addHyperlink(hyperlink);
        }
    }

    /**
     * Adds a model hyperlink for each id of a model element (a model link keeps the id of its
     * target as its name). A null array adds none.
     */
    public static void addModelHyperlinkCommand(UModelElement owner, String[] modelIds) {
        if (modelIds == null) {
            return;
        }
        for (int i = 0; i < modelIds.length; i++) {
            if (modelIds[i] == null || modelIds[i].length() == 0) {
                continue;
            }
            Hyperlink hyperlink = new Hyperlink();
            hyperlink.setType("model");
            hyperlink.setOwner(owner);
            hyperlink.setName(modelIds[i]);
            hyperlink.setPath("");
            hyperlink.setComment("");
            HyperlinkUtil.addHyperlink(hyperlink);
        }
    }
}
