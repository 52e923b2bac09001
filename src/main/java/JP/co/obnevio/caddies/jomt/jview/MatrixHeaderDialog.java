package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jsystem.core.ProjectHolder;
import JP.co.obnevio.caddies.jomt.view.EscapeCloseDialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Defines the headers of a CRUD matrix: the model items (the columns, top: the commands make the
 * matrix with the function items as its rows), the function items (the rows, left), whether a
 * total row/column is added, and the header colours. Opened on an existing matrix it lists the
 * names of its header cells; a line left as it was keeps its header cell.
 */
public class MatrixHeaderDialog extends EscapeCloseDialog implements ActionListener {

    /** Total types: none, count, sum. */
    private static final String[] TOTAL_TYPES = {"None", "Count", "Sum"};

    private final JTextArea modelItems = new JTextArea(10, 15);

    private final JTextArea functionItems = new JTextArea(10, 15);

    private final JComboBox modelTotal = new JComboBox(TOTAL_TYPES);

    private final JComboBox functionTotal = new JComboBox(TOTAL_TYPES);

    private final Map colors = new HashMap();

    private final Map styleMap = new HashMap();

    /** The header cells of the matrix the dialog was opened on, by the list and line showing them. */
    private final Map knownHeaders = new HashMap();

    private int result = 0;

    public MatrixHeaderDialog(Frame owner) {
        this(owner, new ArrayList(), new ArrayList(), new HashMap());
    }

    /** The header cells given as arrays (EditMatrixDiagramCommand passes the diagram's headers so). */
    public MatrixHeaderDialog(Frame owner, Object[] rowHeaders, Object[] columnHeaders, Map styles) {
        this(owner, java.util.Arrays.asList(rowHeaders), java.util.Arrays.asList(columnHeaders), styles);
    }

    public MatrixHeaderDialog(Frame owner, List rowHeaders, List columnHeaders, Map styles) {
        super(owner, true);
        if (styles != null) {
            styleMap.putAll(styles);
        }
        // the rows of a matrix are its function items, the columns its model items
        functionItems.setText(join(rowHeaders, functionTotal));
        modelItems.setText(join(columnHeaders, modelTotal));
        JPanel lists = new JPanel(new GridLayout(1, 2, 4, 4));
        lists.add(column("Model items", modelItems, modelTotal));
        lists.add(column("Function items", functionItems, functionTotal));
        JPanel colorPanel = new JPanel(new GridLayout(0, 1));
        String[] keys = {"model_header", "function_header", "model_total_header",
            "function_total_header", "automatic_cell"};
        for (int i = 0; i < keys.length; i++) {
            unnamed.ColorValue current = JP.co.obnevio.caddies.jomt.jmodel.ContainmentUtil
                .toColor((String) styleMap.get("matrix." + keys[i] + ".color"));
            colors.put(keys[i], current != null && current.getColor() != null ? current.getColor() : Color.white);
            JButton button = new JButton(keys[i].replace('_', ' '));
            button.setActionCommand("COLOR:" + keys[i]);
            button.addActionListener(this);
            colorPanel.add(button);
        }
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(lists, BorderLayout.CENTER);
        getContentPane().add(colorPanel, BorderLayout.EAST);
        getContentPane().add(ConversionDialog.createButtons(this), BorderLayout.SOUTH);
        setTitle(MessageDialogs.getString("app", "ui.matrix_header_dialog.title"));
        pack();
    }

    private static JPanel column(String title, JTextArea area, JComboBox total) {
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(new JLabel(title), BorderLayout.NORTH);
        panel.add(new JScrollPane(area), BorderLayout.CENTER);
        panel.add(total, BorderLayout.SOUTH);
        return panel;
    }

    /**
     * The lines of the headers: the names of the header cells' elements (remembered with their
     * cells); a total cell sets the total choice instead.
     */
    private String join(List items, JComboBox total) {
        StringBuffer text = new StringBuffer();
        for (int i = 0; items != null && i < items.size(); i++) {
            Object item = items.get(i);
            if (item instanceof JP.co.obnevio.caddies.jomt.jmodel.ITotalHeaderCellPresentation) {
                String type = ((JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation) item)
                    .getStyleMapFromKey("matrix.total_type");
                try {
                    total.setSelectedIndex(type == null ? 0 : Integer.parseInt(type.trim()));
                } catch (RuntimeException e) {
                    // keep no total
                }
                continue;
            }
            String line = String.valueOf(item);
            if (item instanceof JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation
                    && ((JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation) item).getModel() != null) {
                line = ((JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation) item).getModel().getNameString();
                knownHeaders.put(Arrays.asList(total, line), item);
            }
            if (text.length() > 0) {
                text.append('\n');
            }
            text.append(line);
        }
        return text.toString();
    }

    /** The lines of the area: the header cell a line shows, else its text (an element's name). */
    private List lines(JTextArea area) {
        List items = new ArrayList();
        List all = Arrays.asList(area.getText().split("\n"));
        for (int i = 0; i < all.size(); i++) {
            String line = ((String) all.get(i)).trim();
            if (line.length() > 0) {
                Object key = Arrays.asList(area == modelItems ? modelTotal : functionTotal, line);
                items.add(knownHeaders.containsKey(key) ? knownHeaders.get(key) : line);
            }
        }
        return items;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        String command = e.getActionCommand();
        if (command.startsWith("COLOR:")) {
            String key = command.substring(6);
            Color chosen = JColorChooser.showDialog(this, key, (Color) colors.get(key));
            if (chosen != null) {
                colors.put(key, chosen);
            }
            return;
        }
        if ("OK".equals(command)) {
            // a name that matches no model element is told, and the dialog stays for the fix
            StringBuffer unknown = new StringBuffer();
            List items = new ArrayList(getModelItems());
            items.addAll(getFunctionItems());
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i) instanceof String && JP.co.obnevio.caddies.matrix.MatrixUtilities
                        .findElement(ProjectHolder.getCurrentProject().doc, (String) items.get(i)) == null) {
                    unknown.append("\n").append(items.get(i));
                }
            }
            if (unknown.length() > 0) {
                MessagePane.showDialog(this, MessageDialogs.formatMessage("app",
                        "tell_crud_item_not_found.message") + unknown, "Alert",
                        javax.swing.JOptionPane.WARNING_MESSAGE);
                return;
            }
        }
        result = "OK".equals(command) ? 1 : 0;
        setVisible(false);
    }

    /** 1 when OK was pressed. */
    public int getResult() {
        return result;
    }

    public List getModelItems() {
        return lines(modelItems);
    }

    public List getFunctionItems() {
        return lines(functionItems);
    }

    /** The rows: the function items. */
    public List getLeftHeaders() {
        return getFunctionItems();
    }

    /** The columns: the model items. */
    public List getTopHeaders() {
        return getModelItems();
    }

    /** 0 no total, 1 count, 2 sum. */
    public int getModelTotalType() {
        return modelTotal.getSelectedIndex();
    }

    public int getFunctionTotalType() {
        return functionTotal.getSelectedIndex();
    }

    public int getLeftTotalSetting() {
        return getFunctionTotalType();
    }

    public int getTopTotalSetting() {
        return getModelTotalType();
    }

    public Color getModelHeaderColor() {
        return (Color) colors.get("model_header");
    }

    public Color getFunctionHeaderColor() {
        return (Color) colors.get("function_header");
    }

    public Color getModelTotalHeaderColor() {
        return (Color) colors.get("model_total_header");
    }

    public Color getFunctionTotalHeaderColor() {
        return (Color) colors.get("function_total_header");
    }

    public Color getAutomaticCellColor() {
        return (Color) colors.get("automatic_cell");
    }

    /** The style entries of the matrix. */
    public Map getStyleMap() {
        return styleMap;
    }

    public Map getStyleSettings() {
        return styleMap;
    }
}
