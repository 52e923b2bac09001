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
 * Sets up a requirement table: which requirements it lists (all children or down to a depth, the
 * parent requirement itself, the requirements of sub packages) and the columns it shows (id,
 * name, text). It reads and edits the style entries of the table ("table.*"). Result 1 is OK.
 */
public class RequirementTableDialog extends EscapeCloseDialog implements ActionListener {

    private final JCheckBox allChildren = new JCheckBox("All children", true);

    private final JSpinner depth = new JSpinner(new SpinnerNumberModel(2, 1, 99, 1));

    private final JCheckBox parentRow = new JCheckBox("Parent requirement", true);

    private final JCheckBox subpackageRows = new JCheckBox("Requirements in sub packages", true);

    private final JCheckBox idColumn = new JCheckBox("ID", true);

    private final JCheckBox nameColumn = new JCheckBox("Name", true);

    private final JCheckBox textColumn = new JCheckBox("Text", true);

    private final Map styleMap;

    private int result = 0;

    public RequirementTableDialog(Frame owner) {
        this(owner, new HashMap());
    }

    public RequirementTableDialog(Frame owner, Map styles) {
        super(owner, true);
        styleMap = new HashMap(styles != null ? styles : new HashMap());
        allChildren.setSelected(flag("table.all.hierarchy"));
        parentRow.setSelected(flag("table.parent.visibility"));
        subpackageRows.setSelected(flag("table.subpackage.requirements.visibility"));
        idColumn.setSelected(flag("table.id.visibility"));
        nameColumn.setSelected(flag("table.name.visibility"));
        textColumn.setSelected(flag("table.text.visibility"));
        try {
            Object level = styleMap.get("table.hierarchy.value");
            if (level != null) {
                depth.setValue(Integer.valueOf(Math.max(1, Integer.parseInt(level.toString().trim()))));
            }
        } catch (NumberFormatException e) {
            // keep the default depth
        }
        depth.setEnabled(!allChildren.isSelected());
        allChildren.addActionListener(e -> depth.setEnabled(!allChildren.isSelected()));
        JPanel fields = new JPanel(new GridLayout(0, 1));
        fields.add(allChildren);
        JPanel depthRow = new JPanel(new BorderLayout());
        depthRow.add(new JLabel("Depth "), BorderLayout.WEST);
        depthRow.add(depth, BorderLayout.CENTER);
        fields.add(depthRow);
        fields.add(parentRow);
        fields.add(subpackageRows);
        fields.add(idColumn);
        fields.add(nameColumn);
        fields.add(textColumn);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(fields, BorderLayout.CENTER);
        getContentPane().add(ConversionDialog.createButtons(this), BorderLayout.SOUTH);
        setTitle(MessageDialogs.getString("app", "ui.requirement_table_dialog.title"));
        pack();
    }

    /** The flag of the style entry; an entry not set counts as on. */
    private boolean flag(String key) {
        return !"false".equals(styleMap.get(key));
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

    /** Whether the requirement owning the table's rows is listed itself (its parent row). */
    public boolean getFlagOne() {
        return parentRow.isSelected();
    }

    /** Whether the requirements in sub packages are listed. */
    public boolean getFlagTwo() {
        return subpackageRows.isSelected();
    }

    public int getDepth() {
        return ((Integer) depth.getValue()).intValue();
    }

    /** The style entries of the table as set in the dialog (all "table.*" entries). */
    public Map getEditedStyleMap() {
        Map edited = new HashMap(styleMap);
        edited.put("table.all.hierarchy", String.valueOf(isAllChildren()));
        edited.put("table.hierarchy.range", String.valueOf(!isAllChildren()));
        edited.put("table.hierarchy.value", String.valueOf(getDepth()));
        edited.put("table.parent.visibility", String.valueOf(getFlagOne()));
        edited.put("table.subpackage.requirements.visibility", String.valueOf(getFlagTwo()));
        edited.put("table.id.visibility", String.valueOf(idColumn.isSelected()));
        edited.put("table.name.visibility", String.valueOf(nameColumn.isSelected()));
        edited.put("table.text.visibility", String.valueOf(textColumn.isSelected()));
        if (edited.get("table.order") == null) {
            edited.put("table.order", "name_asc");
        }
        return edited;
    }

    public Map getStyleMap() {
        return getEditedStyleMap();
    }
}
