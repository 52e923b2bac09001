package JP.co.obnevio.caddies.jomt.jview;

import unnamed.ModelEditor;

/**
 * The panel of the property view that shows the element being edited.
 */
public interface PresentationView {

    /** The editor (tabs) of the element, or null when nothing is shown. */
    ModelEditor getModelEditor();
}
