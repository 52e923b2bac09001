package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.view.EscapeCloseDialog;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * Sets up a requirement table: which requirements it lists (all children, to which depth) and
 * the columns it shows (id, text). Result 1 is OK.
 */
public class RequirementTableDialog extends EscapeCloseDialog implements ActionListener {

    private final JCheckBox allChildren = new JCheckBox("All children", true);

    private final JCheckBox idColumn = new JCheckBox("ID", true);

    private final JCheckBox textColumn = new JCheckBox("Text", true);

    private final JSpinner depth = new JSpinner(new SpinnerNumberModel(1, 1, 99, 1));

    private final Map styleMap;

    private int result = 0;

    public RequirementTableDialog(Frame owner) {
        this(owner, new HashMap());
    }

    public RequirementTableDialog(Frame owner, Map styles) {
        super(owner, true);
        styleMap = new HashMap(styles != null ? styles : new HashMap());
        idColumn.setSelected(!"false".equals(styleMap.get("table.id.visible")));
        textColumn.setSelected(!"false".equals(styleMap.get("table.text.visible")));
        JPanel fields = new JPanel(new GridLayout(0, 1));
        fields.add(allChildren);
        JPanel depthRow = new JPanel(new BorderLayout());
        depthRow.add(new JLabel("Depth "), BorderLayout.WEST);
        depthRow.add(depth, BorderLayout.CENTER);
        fields.add(depthRow);
        fields.add(idColumn);
        fields.add(textColumn);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(fields, BorderLayout.CENTER);
        getContentPane().add(ConversionDialog.createButtons(this), BorderLayout.SOUTH);
        setTitle(MessageDialogs.getString("app", "ui.requirement_table_dialog.title"));
        pack();
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        result = "OK".equals(e.getActionCommand()) ? 1 : 0;
        setVisible(false);
    }

    public int getResult() {
        return result;
    }

    public boolean isAllChildren() {
        return allChildren.isSelected();
    }

    /** Whether the id column is shown. */
    public boolean getFlagOne() {
        return idColumn.isSelected();
    }

    /** Whether the text column is shown. */
    public boolean getFlagTwo() {
        return textColumn.isSelected();
    }

    public int getDepth() {
        return ((Integer) depth.getValue()).intValue();
    }

    /** The style entries of the table as set in the dialog. */
    public Map getEditedStyleMap() {
        Map edited = new HashMap(styleMap);
        edited.put("table.id.visible", String.valueOf(getFlagOne()));
        edited.put("table.text.visible", String.valueOf(getFlagTwo()));
        return edited;
    }

    public Map getStyleMap() {
        return getEditedStyleMap();
    }
}
