package JP.co.obnevio.caddies.jomt.jview;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.SwingConstants;

/**
 * Edits a boolean table cell with a centred check box; the value is committed on click.
 */
public class BooleanCellEditor extends DefaultCellEditor {

    private static final long serialVersionUID = 1L;

    public BooleanCellEditor() {
        super(new JCheckBox());
        ((JCheckBox) getComponent()).setHorizontalAlignment(SwingConstants.CENTER);
        setClickCountToStart(1);
    }
}
