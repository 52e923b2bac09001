package JP.co.obnevio.caddies.jomt.jview;

import javax.swing.JFrame;

/**
 * Chooses the ports of a classifier or part shown on the diagram.
 */
public class PortPresentationSelector extends PresentationSelector {

    public PortPresentationSelector(JFrame owner, String title) {
        super(owner, title, new String[] {SelectorColumn.VISIBLE, SelectorColumn.ELEMENT,
            SelectorColumn.DETAIL});
    }
}
