package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;

/**
 * Presentation of a u table row on a diagram.
 */
public class UTableRowPresentation extends BoundedPresentation implements ITableRowPresentation {

    private static final long serialVersionUID = 1L;

    protected String text = "";

    /** The text of the row's requirement as the table shows it (its tagged value), else the row's. */
    public String getText() {
        String current = tag(ClassifierTypes.TAG_REQUIREMENT_TEXT);
        return current != null ? current : text;
    }

    public void setText(String text) {
        modify();
        this.text = text;
    }

    /** The requirement id of the row's element (the table's ID column), "" when it has none. */
    public String getModelId() {
        String id = tag(ClassifierTypes.TAG_REQUIREMENT_ID);
        return id != null ? id : "";
    }

    private String tag(String key) {
        UModelElement m = getModel();
        UTaggedValue tv = m == null ? null : ClassifierTypes.getTaggedValue(m, key);
        return tv == null || tv.getValue() == null ? null : tv.getValue().getBody();
    }
}
