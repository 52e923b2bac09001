package unnamed;

/**
 * Base property tab of a class diagram (namespace, name, definition), with a button that applies the
 * diagram's initial visibility settings to the presentations on it.
 */
public class ClassModelTab extends GenericPropertyTab {

    private static final long serialVersionUID = 1L;

    @Override
    protected void initPanel() {
        super.initPanel();
        addSouthButton("projectview.button.apply_init_visibilities.label", "ApplyClassDiagramInitVisibilities");
    }
}
