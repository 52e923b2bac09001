package unnamed;

/**
 * A view shown as a tab of the project view (structure tree, plug-in views...): a title, a
 * description and the models it has selected.
 */
public abstract class AbstractTabView extends UIView {

    public AbstractTabView() {
        super();
    }

    /**
     * @return the models selected in this view
     */
    public abstract Object[] getSelectedModels();
}
