package JP.co.obnevio.caddies.jomt.jutil;

import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ModelManageInfo;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.ModelManagement.UModelImp;

import java.awt.Font;

/**
 * Prepares the store of a new project: an empty store with its project model, named as a
 * project never saved.
 */
public class ModelStoreUtil {

    /** The name of the project model of a new project. */
    public static final String NO_TITLE = "no_title";

    private ModelStoreUtil() {
    }

    /**
     * Empties the store and gives it a new project model. With useDefaultSettings the project
     * takes the default diagram font as its document font.
     */
    public static void initializeStore(JomtEntityStore store, boolean useDefaultSettings) {
        store.clear();
        store.setModelManageInfo(new ModelManageInfo());
        UModelImp model = new UModelImp();
        store.addRootModel(JomtEntityStore.PROJECT_MODEL, model);
        if (useDefaultSettings) {
            Font font = UnitUtil.getDefaultFont();
            model.addStyleMap("font.name", font.getName());
            model.addStyleMap("font.style", font.isBold() ? (font.isItalic() ? "bolditalic" : "bold")
                    : (font.isItalic() ? "italic" : "plain"));
            model.addStyleMap("font.size", String.valueOf(font.getSize()));
        }
    }

    /**
     * Names the store and its project model as a new project never saved ("no_title", the file
     * name the save commands take for an untitled project; a template's path is dropped).
     */
    public static void initializeProjectName(JomtEntityStore store) {
        store.setFileName(NO_TITLE);
        Object root = store.getRoot().getNamedEntity(JomtEntityStore.PROJECT_MODEL);
        if (root instanceof UModel) {
            ((UModel) root).setNameString(NO_TITLE);
        }
    }
}
