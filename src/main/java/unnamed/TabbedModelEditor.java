package unnamed;

/**
 * The property pane of a requirement relation: one tab for the source elements and one for the
 * target elements.
 */
public class TabbedModelEditor extends ModelEditor {

    private static final long serialVersionUID = 1L;

    private final ModelTab sourceTab;
    private final ModelTab targetTab;

    public TabbedModelEditor(ModelTab sourceTab, ModelTab targetTab) {
        super();
        this.sourceTab = sourceTab;
        this.targetTab = targetTab;
        addModelTab(sourceTab);
        addModelTab(targetTab);
    }

    public ModelTab getSourceTab() {
        return sourceTab;
    }

    public ModelTab getTargetTab() {
        return targetTab;
    }
}
