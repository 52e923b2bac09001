package JP.co.obnevio.caddies.jomt.jview;

import javax.swing.JTextField;

/**
 * The single-line text field of the property tabs and dialogs (name, id, alias, URI).
 */
public class SingleLineField extends JTextField {

    private static final long serialVersionUID = 1L;

    public SingleLineField() {
        super();
    }

    /** A field wide enough for the given number of columns. */
    public SingleLineField(int columns) {
        super(columns);
    }
}
