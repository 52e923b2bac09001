package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * Presentation of a value cell on a diagram.
 */
public class ValueCellPresentation extends BoundedPresentation implements IValueCellPresentation {

    private static final long serialVersionUID = 1L;

    protected String label = "";

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        modify();
        this.label = label;
    }
}
