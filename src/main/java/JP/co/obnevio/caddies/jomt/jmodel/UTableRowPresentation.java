package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
/**
 * Presentation of a u table row on a diagram.
 */
public class UTableRowPresentation extends BoundedPresentation implements ITableRowPresentation {

    private static final long serialVersionUID = 1L;

    protected String text = "";

    public String getText() {
        return text;
    }

    public void setText(String text) {
        modify();
        this.text = text;
    }

    public String getModelId() {
        UModelElement m = getModel();
        return m == null ? null : m.getId();
    }
}
