package JP.co.obnevio.caddies.jomt.jview;

import unnamed.UIView;
import unnamed.WindowComponent;

/**
 * The view of the project view that hosts the diagram list; its modes handle the list.
 */
public class DiagramViewHost extends UIView {

    private final DiagramListView listView;

    public DiagramViewHost(DiagramListView listView) {
        super();
        this.listView = listView;
        addComponent(new WindowComponent(listView.getPanel()));
        setBaseComponent(getComponent());
    }

    /** The diagram list this view hosts (the diagram view mode attaches to it). */
    public DiagramListView getListView() {
        return listView;
    }
}
