package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jsystem.core.ConfigSettings;
import JP.co.obnevio.caddies.jomt.view.EscapeCloseDialog;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * The page settings of printing: orientation, fit to one page, print the diagram name as header.
 * In diagram mode the settings are stored in the style of the active diagram (within the command's
 * transaction), otherwise as the default settings. Result 1 is OK.
 */
public class PrintSettingsDialog extends EscapeCloseDialog implements ActionListener {

    private static final long serialVersionUID = 1L;

    /** Setting keys (diagram style keys in diagram mode). */
    public static final String ORIENTATION = "print.orientation";

    public static final String FIT_TO_PAGE = "print.fit_to_page";

    public static final String HEADER = "print.header";

    private static boolean diagramMode = false;

    private static PrintSettingsDialog instance;

    private final JRadioButton portrait = new JRadioButton("Portrait");

    private final JRadioButton landscape = new JRadioButton("Landscape");

    private final JCheckBox fitToPage = new JCheckBox("Fit to one page");

    private final JCheckBox header = new JCheckBox("Print the diagram name");

    private int result = 0;

    private boolean changed = false;

    private PrintSettingsDialog(Frame owner) {
        super(owner, true);
        setTitle("Print Settings");
        ButtonGroup group = new ButtonGroup();
        group.add(portrait);
        group.add(landscape);
        JPanel options = new JPanel(new GridLayout(0, 1, 2, 2));
        options.add(portrait);
        options.add(landscape);
        options.add(fitToPage);
        options.add(header);
        getContentPane().setLayout(new BorderLayout(4, 4));
        getContentPane().add(options, BorderLayout.CENTER);
        getContentPane().add(ConversionDialog.createButtons(this), BorderLayout.SOUTH);
        pack();
        setLocationRelativeTo(owner);
    }

    /** Whether the settings of the active diagram (true) or the default settings are edited. */
    public static void setDiagramMode(boolean diagram) {
        diagramMode = diagram;
    }

    public static boolean isDiagramMode() {
        return diagramMode;
    }

    /** The dialog of the window, showing the current settings. */
    public static synchronized PrintSettingsDialog getInstance(Frame owner) {
        if (instance == null || instance.getOwner() != owner) {
            instance = new PrintSettingsDialog(owner);
        }
        instance.load();
        return instance;
    }

    private static UDiagram targetDiagram() {
        MainFrame frame = MainFrame.getInstance();
        return diagramMode && frame != null ? frame.getCurrentDiagram() : null;
    }

    /** A setting: the diagram's style in diagram mode when it has one, else the default. */
    public static String getSetting(UDiagram diagram, String key) {
        String value = diagram != null ? diagram.getStyleMapFromKey(key) : null;
        return value != null ? value : ConfigSettings.getString(key);
    }

    private void load() {
        result = 0;
        changed = false;
        UDiagram diagram = targetDiagram();
        boolean land = "landscape".equals(getSetting(diagram, ORIENTATION));
        landscape.setSelected(land);
        portrait.setSelected(!land);
        fitToPage.setSelected("true".equals(getSetting(diagram, FIT_TO_PAGE)));
        header.setSelected("true".equals(getSetting(diagram, HEADER)));
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if ("OK".equals(e.getActionCommand())) {
            result = 1;
            UDiagram diagram = targetDiagram();
            store(diagram, ORIENTATION, landscape.isSelected() ? "landscape" : "portrait");
            store(diagram, FIT_TO_PAGE, String.valueOf(fitToPage.isSelected()));
            store(diagram, HEADER, String.valueOf(header.isSelected()));
        } else {
            result = 0;
        }
        setVisible(false);
    }

    private void store(UDiagram diagram, String key, String value) {
        if (value.equals(getSetting(diagram, key))) {
            return;
        }
        changed = true;
        if (diagram != null) {
            diagram.addStyleMap(key, value);
        } else {
            ConfigSettings.setString(key, value);
        }
    }

    public int getResult() {
        return result;
    }

    /** Whether OK changed a setting. */
    public boolean isChanged() {
        return changed;
    }
}
