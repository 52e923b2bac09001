package JP.co.obnevio.caddies.jomt.jview;

import javax.swing.JPanel;

import unnamed.UIView;
import unnamed.WindowComponent;

/**
 * The view of the project view that hosts the diagram list; its modes handle the list.
 */
public class DiagramViewHost extends UIView {

    public DiagramViewHost(JPanel panel) {
        super();
        addComponent(new WindowComponent(panel));
        setBaseComponent(getComponent());
    }
}
