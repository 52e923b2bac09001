package unnamed;

import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;

/**
 * Property view of a mind map diagram: its base tab (namespace, name, definition), and its tagged
 * values and hyperlinks when the settings show them.
 */
public class MindMapDiagramPane extends ModelEditor {

    private static final long serialVersionUID = 1L;

    public MindMapDiagramPane() {
        addModelTab(new GenericPropertyTab());
        if (JomtUtilities.isShowTaggedValue()) {
            addModelTab(new TaggedValueTab());
        }
        if (JomtUtilities.isShowHyperlink()) {
            addModelTab(new HyperlinkTab());
        }
    }
}
