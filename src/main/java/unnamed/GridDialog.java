/*
 * A modal dialog for the grid settings. setSettings copies a map into the check box, the two text
 * fields and the colour button, and the user edits them. After the dialog closes, getResult tells
 * OK (1) from Cancel (0), and getSettings builds a new map from the fields. The colour is held in
 * a field of its own and changes only through the colour chooser or setSettings.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The grid settings dialog: whether the grid is shown, its spacing and colour. Settings are read
 * and written as a map with the keys "grid.diagram_visibility" (Boolean), "grid.interval_x" and
 * "grid.interval_y" (numbers; read back as Strings) and "grid.color" (ColorValue).
 */
public class GridDialog extends JDialog {

    private static final long serialVersionUID = 1L;

    private final JCheckBox visible = new JCheckBox("Show grid");
    private final JTextField intervalX = new JTextField(5);
    private final JTextField intervalY = new JTextField(5);
    private final JButton colorButton = new JButton(" ");
    private ColorValue color;
    /**
     * Starts at 0. Closing the window from its frame changes nothing, so a new dialog closed that
     * way reads as cancelled.
     */
    private int result = 0;

    public GridDialog(Frame owner) {
        // Modal, so setVisible(true) blocks until OK or Cancel hides the dialog, and the caller
        // then reads getResult.
        super(owner, "Grid", true);
        JPanel fields = new JPanel(new GridLayout(0, 2, 4, 4));
        // The empty label keeps the check box in the right-hand column of the two-column grid.
        fields.add(new JLabel(""));
        fields.add(visible);
        fields.add(new JLabel("Horizontal interval"));
        fields.add(intervalX);
        fields.add(new JLabel("Vertical interval"));
        fields.add(intervalY);
        fields.add(new JLabel("Color"));
        fields.add(colorButton);
        colorButton.addActionListener(e -> {
            Color c = JColorChooser.showDialog(this, "Grid color",
                color != null ? color.getColor() : Color.LIGHT_GRAY);
            if (c != null) {
                setColor(new AwtColorValue(c));
            }
        });
        JButton ok = new JButton("OK");
        JButton cancel = new JButton("Cancel");
        ok.addActionListener(e -> {
            result = 1;
            setVisible(false);
        });
        cancel.addActionListener(e -> {
            result = 0;
            setVisible(false);
        });
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(ok);
        buttons.add(cancel);
        getContentPane().add(fields, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        pack();
        setLocationRelativeTo(owner);
    }

    private void setColor(ColorValue value) {
        color = value;
        // A null background makes the button take its parent's background.
        colorButton.setBackground(value == null ? null : value.getColor());
    }

    /** 1 when the dialog was closed with OK. */
    public int getResult() {
        return result;
    }

    public void setSettings(Map settings) {
        Object v = settings.get("grid.diagram_visibility");
        // Boolean.TRUE.equals treats a missing key or a non-Boolean value as hidden.
        visible.setSelected(Boolean.TRUE.equals(v));
        Object x = settings.get("grid.interval_x");
        intervalX.setText(x == null ? "" : x.toString());
        Object y = settings.get("grid.interval_y");
        intervalY.setText(y == null ? "" : y.toString());
        Object c = settings.get("grid.color");
        // Any value that is not a ColorValue clears the colour, so getSettings then leaves out the
        // key.
        setColor(c instanceof ColorValue ? (ColorValue) c : null);
    }

    public Map getSettings() {
        Map settings = new HashMap();
        settings.put("grid.diagram_visibility", Boolean.valueOf(visible.isSelected()));
        // An interval is written trimmed, as a String, and only when it parses. For example, " 12
        // " gives "12", while "abc" or an empty field leaves the key out.
        if (isNumber(intervalX.getText())) {
            settings.put("grid.interval_x", intervalX.getText().trim());
        }
        if (isNumber(intervalY.getText())) {
            settings.put("grid.interval_y", intervalY.getText().trim());
        }
        if (color != null) {
            settings.put("grid.color", color);
        }
        return settings;
    }

    /**
     * Double.parseDouble also accepts forms such as "1e3" or "NaN", so these pass as numbers.
     */
    private static boolean isNumber(String text) {
        try {
            Double.parseDouble(text.trim());
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
