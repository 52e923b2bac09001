package unnamed;

import JP.co.obnevio.caddies.golf.view.swing.FontSettings;
import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.GridLayout;
import java.awt.Window;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * The font dialog: a font family, a style and a size, each with an "auto" check box (take the
 * element's default), and a sample text. The chosen values are kept in the chooser's
 * {@link FontSettings}. One chooser is shared; {@link #initialize(Object)} sets the window the
 * dialog belongs to.
 */
public class FontChooser {

    private static final String[] STYLES = {"PLAIN", "BOLD", "ITALIC", "BOLDITALIC"};

    private static FontChooser instance;

    private final FontSettings fontSettings = new FontSettings();

    private Component owner;

    private boolean styleEditable = true;

    private boolean sizeEditable = true;

    private int minSize = 1;

    private int maxSize = 96;

    private FontChooser() {
    }

    /** Makes the shared chooser (once) and sets the component its dialog is shown over. */
    public static synchronized void initialize(Object owner) {
        if (instance == null) {
            instance = new FontChooser();
        }
        Object c = owner instanceof FrameProvider ? ((FrameProvider) owner).getComponent() : owner;
        instance.owner = c instanceof Component ? (Component) c : null;
    }

    public static synchronized FontChooser getInstance() {
        if (instance == null) {
            instance = new FontChooser();
        }
        return instance;
    }

    /** The values shown and chosen in the dialog. */
    public FontSettings getFontSettings() {
        return fontSettings;
    }

    /** Whether a style may be typed in (otherwise it is chosen from the list). */
    public void setStyleEditable(boolean editable) {
        styleEditable = editable;
    }

    /** Whether a size may be typed in (otherwise it is chosen from the list). */
    public void setSizeEditable(boolean editable) {
        sizeEditable = editable;
    }

    /** The sizes offered and accepted. */
    public void setSizeRange(int min, int max) {
        minSize = min;
        maxSize = max;
    }

    public int getCancelOption() {
        return JOptionPane.CANCEL_OPTION;
    }

    public int getClosedOption() {
        return JOptionPane.CLOSED_OPTION;
    }

    /**
     * Shows the dialog with the current settings; on OK the settings take the chosen values. A
     * size out of range shows the message and the dialog again.
     *
     * @return JOptionPane.OK_OPTION, {@link #getCancelOption()} or {@link #getClosedOption()}
     */
    public int showFontDialog(String sizeErrorMessage) {
        Font font = fontSettings.getFont();
        JComboBox names = new JComboBox(
            GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames());
        names.setSelectedItem(font.getFamily());
        JComboBox styles = new JComboBox(STYLES);
        styles.setEditable(styleEditable);
        styles.setSelectedIndex(font.getStyle() & 3);
        JComboBox sizes = new JComboBox();
        for (int s = minSize; s <= maxSize; s += s < 12 ? 1 : 2) {
            sizes.addItem(Integer.valueOf(s));
        }
        sizes.setEditable(sizeEditable);
        sizes.setSelectedItem(Integer.valueOf(font.getSize()));
        JCheckBox nameAuto = new JCheckBox("auto", fontSettings.isNameAuto());
        JCheckBox styleAuto = new JCheckBox("auto", fontSettings.isStyleAuto());
        JCheckBox sizeAuto = new JCheckBox("auto", fontSettings.isSizeAuto());
        JLabel sample = new JLabel(fontSettings.getSampleText() == null || fontSettings.getSampleText().length() == 0
            ? "AaBbYyZz" : fontSettings.getSampleText());
        sample.setFont(font);
        Runnable preview = () -> {
            Integer size = toSize(sizes.getSelectedItem());
            sample.setFont(new Font((String) names.getSelectedItem(), styleOf(styles.getSelectedItem()),
                size == null ? font.getSize() : size.intValue()));
        };
        names.addActionListener(e -> preview.run());
        styles.addActionListener(e -> preview.run());
        sizes.addActionListener(e -> preview.run());

        JPanel rows = new JPanel(new GridLayout(3, 2, 4, 4));
        rows.add(names);
        rows.add(nameAuto);
        rows.add(styles);
        rows.add(styleAuto);
        rows.add(sizes);
        rows.add(sizeAuto);
        JPanel panel = new JPanel(new BorderLayout(4, 4));
        panel.add(rows, BorderLayout.NORTH);
        panel.add(sample, BorderLayout.CENTER);

        Window window = owner == null ? null : SwingUtilities.getWindowAncestor(owner);
        Component parent = window != null ? window : owner;
        while (true) {
            int result = JOptionPane.showConfirmDialog(parent, panel, getTitle(),
                JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
            if (result != JOptionPane.OK_OPTION) {
                return result;
            }
            Integer size = toSize(sizes.getSelectedItem());
            if (size == null || size.intValue() < minSize || size.intValue() > maxSize) {
                JOptionPane.showMessageDialog(parent, sizeErrorMessage, null, JOptionPane.ERROR_MESSAGE);
                continue;
            }
            fontSettings.setFont(new Font((String) names.getSelectedItem(), styleOf(styles.getSelectedItem()),
                size.intValue()));
            fontSettings.setNameAuto(nameAuto.isSelected());
            fontSettings.setStyleAuto(styleAuto.isSelected());
            fontSettings.setSizeAuto(sizeAuto.isSelected());
            return result;
        }
    }

    private static String getTitle() {
        String title = ResourceManager.getInstance().getString("ui.dialog.font.title");
        return title == null ? "Font" : title;
    }

    private static int styleOf(Object style) {
        String s = style == null ? "" : style.toString().toUpperCase();
        int result = Font.PLAIN;
        if (s.indexOf("BOLD") >= 0) {
            result |= Font.BOLD;
        }
        if (s.indexOf("ITALIC") >= 0) {
            result |= Font.ITALIC;
        }
        return result;
    }

    private static Integer toSize(Object value) {
        if (value instanceof Integer) {
            return (Integer) value;
        }
        try {
            return value == null ? null : Integer.valueOf(value.toString().trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
