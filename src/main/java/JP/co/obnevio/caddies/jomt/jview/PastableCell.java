package JP.co.obnevio.caddies.jomt.jview;

import javax.swing.text.JTextComponent;

/**
 * A table cell value that takes a paste into its text editor.
 */
public interface PastableCell {

    JTextComponent getEditor();
}
