package JP.co.obnevio.caddies.jomt.jview;

import javax.swing.JTextArea;

/**
 * The multi-line text field of the property tabs (definition, documentation, statement): wraps
 * at word boundaries.
 */
public class TextArea extends JTextArea {

    private static final long serialVersionUID = 1L;

    public TextArea() {
        super();
        setLineWrap(true);
        setWrapStyleWord(true);
    }

    public TextArea(int rows, int columns) {
        super(rows, columns);
        setLineWrap(true);
        setWrapStyleWord(true);
    }
}
