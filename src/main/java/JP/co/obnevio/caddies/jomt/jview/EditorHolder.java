package JP.co.obnevio.caddies.jomt.jview;

import unnamed.ModelEditor;

/**
 * Holds the editor (tabs) of the element shown in the property view.
 */
public interface EditorHolder {

    ModelEditor getModelEditor();

    ModelEditor getEditor();
}
