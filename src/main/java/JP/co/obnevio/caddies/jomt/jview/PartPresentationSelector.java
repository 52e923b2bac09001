package JP.co.obnevio.caddies.jomt.jview;

import javax.swing.JFrame;

/**
 * Chooses the parts of a structured class shown on the diagram.
 */
public class PartPresentationSelector extends PresentationSelector {

    public PartPresentationSelector(JFrame owner, String title) {
        super(owner, title, new String[] {SelectorColumn.VISIBLE, SelectorColumn.ELEMENT,
            SelectorColumn.TYPE, SelectorColumn.ASSOCIATION, SelectorColumn.DETAIL});
    }
}
