package JP.co.obnevio.caddies.jomt.jutil;

import JP.co.obnevio.caddies.jomt.jmodel.MindmapStyleTemplate;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jmodel.UCDescriptionTemplate;
import JP.co.obnevio.caddies.jomt.jmodel.VersionInfo;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;
import JP.co.obnevio.caddies.jomt.jsystem.core.ConfigSettings;
import JP.co.obnevio.caddies.jomt.jsystem.core.ProjectHolder;
import JP.co.obnevio.caddies.jomt.jview.CustomIconDialog;
import JP.co.obnevio.caddies.jomt.jview.ExportFileSelector;
import JP.co.obnevio.caddies.jomt.jview.ExternalSession;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.jview.PresentationEditor;
import JP.co.obnevio.caddies.jomt.jview.ProjectFileChooser;
import JP.co.obnevio.caddies.jomt.jview.StereotypeColorDialog;
import JP.co.obnevio.caddies.jomt.jview.StereotypeDefinitionDialog;
import JP.co.obnevio.caddies.jomt.jviewElement.LabeledElementView;
import JP.co.obnevio.caddies.jomt.jviewElement.PresentationElement;
import JP.co.obnevio.caddies.jomt.jviewElement.TextElementView;
import JP.co.obnevio.caddies.jomt.view.Icons;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;
import JP.co.obnevio.caddies.uml.profile.StereotypeDefinition;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

import unnamed.AppWindow;
import unnamed.CursorHandle;
import unnamed.CursorWrapper;
import unnamed.DiagramIcon;
import unnamed.FileChooserDialog;
import unnamed.GridDialog;
import unnamed.IconAdapter;
import unnamed.NamedComponent;
import unnamed.ProgressContext;
import unnamed.TreeComponent;
import unnamed.ColorValue;

/**
 * Creates the dialogs, widgets, colors and icons of the user interface. The program has one
 * factory ({@code AppContext.ExternalTools}, the Swing one of the jview.swing package). The
 * abstract methods create the dialogs of the view packages and are implemented there; the others
 * (file choosers, icons, colors, labels, the about, system property and command log dialogs, the
 * version check) are the same for every factory.
 */
public abstract class JomtWidgetFactory {

    /** The prefix of the settings holding the default fill colors of new shapes by kind. */
    public static final String DEFAULT_COLOR_PREFIX = "default_color.";

    /** The factory of the program: the one in AppContext.ExternalTools (set at start). */
    public static JomtWidgetFactory getInstance() {
        if (AppContext.ExternalTools == null) {
            AppContext.ExternalTools =
                    JP.co.obnevio.caddies.jomt.jview.swing.SwingJomtWidgetFactory.getInstance();
        }
        return AppContext.ExternalTools;
    }

    // ------------------------------------------------------------------ dialogs of the views

    public abstract ExternalSession createSession(Project project);

    public abstract StereotypeColorDialog createStereotypeColorDialog(ProgressContext parent);

    public abstract CustomIconDialog createCustomIconDialog(NamedComponent parent, List stereotypes, String iconId);

    public abstract StereotypeDefinitionDialog createStereotypeDefinitionDialog(ProgressContext parent, StereotypeDefinition definition);

    public abstract ExportFileSelector createFileSelector(String directory, boolean open);

    public abstract ProjectFileChooser getSaveChooser(String path);

    /** The dialog editing the user icons of mind maps. */
    public abstract JDialog createUserIconDialog(NamedComponent parent);

    /** The dialog editing the data types of ER models. */
    public abstract JDialog createERDataTypeDialog(NamedComponent parent);

    /** The dialog editing ER domains; the given domain is selected (null: none). */
    public abstract JDialog createERDomainDialog(NamedComponent parent, boolean tree, UClassifier domain);

    /** The dialog choosing the style template of a mind map. */
    public abstract JDialog createMindmapStyleTemplateDialog(NamedComponent parent, List<MindmapStyleTemplate> templates,
            MindmapStyleTemplate applied, UMindMapDiagram diagram);

    /** The dialog choosing the template of use case descriptions. */
    public abstract JDialog createUCDescriptionTemplateDialog(AppWindow parent, List<UCDescriptionTemplate> templates,
            UCDescriptionTemplate applied);

    /** The dialog choosing the activity template of flow charts. */
    public abstract JDialog createActivityTemplateDialog(AppWindow parent);

    /** The editor of a presentation's text in the given tree. */
    public abstract PresentationEditor getPresentationEditor(TreeComponent tree);

    // ------------------------------------------------------------------ file choosers

    /** A file chooser starting in the directory, for the type "Open Dialog" or "Save Dialog". */
    public FileChooserDialog createFileChooser(String directory, String type) {
        FileChooserDialog chooser = new FileChooserDialog(directory, type);
        chooser.setOwner(activeWindow());
        return chooser;
    }

    /** The chooser of a project file to open, starting in the current directory. */
    public ProjectFileChooser getOpenDialog() {
        return new ProjectFileChooser(AppContext.getCurrentDirectory(), true);
    }

    /** Asks for the project file to save to, starting in the current directory; null: cancelled. */
    public File chooseFile() {
        return getSaveChooser(AppContext.getCurrentDirectory()).selectFile();
    }

    /** The dialog of the grid settings of a diagram window. */
    public GridDialog createGridDialog(AppWindow window) {
        return new GridDialog(frameOf(window));
    }

    // ------------------------------------------------------------------ icons and images

    /** An icon of image data (JPEG, GIF or PNG); null when the data is no image. */
    public DiagramIcon createIcon(byte[] data) {
        if (data == null) {
            return null;
        }
        ImageIcon icon = new ImageIcon(data);
        return isLoaded(icon) ? new IconAdapter(icon) : null;
    }

    /** An icon of an image; null when the image cannot be loaded. */
    public DiagramIcon createIcon(Image image) {
        if (image == null) {
            return null;
        }
        ImageIcon icon = new ImageIcon(image);
        return isLoaded(icon) ? new IconAdapter(icon) : null;
    }

    /** An icon of an image file; null when the file holds no image. */
    public DiagramIcon loadIcon(String path) {
        if (path == null || !new File(path).canRead()) {
            return null;
        }
        ImageIcon icon = new ImageIcon(path);
        return isLoaded(icon) ? new IconAdapter(icon) : null;
    }

    /** The icon of a diagram's kind, as shown in the structure tree. */
    public DiagramIcon getIcon(UDiagram diagram) {
        Icon icon = Icons.getElementIcon(diagram);
        if (icon == null) {
            return null;
        }
        if (icon instanceof ImageIcon) {
            return new IconAdapter((ImageIcon) icon);
        }
        int w = Math.max(1, icon.getIconWidth());
        int h = Math.max(1, icon.getIconHeight());
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        try {
            icon.paintIcon(null, g, 0, 0);
        } finally {
            g.dispose();
        }
        return new IconAdapter(new ImageIcon(image));
    }

    private static boolean isLoaded(ImageIcon icon) {
        return icon.getIconWidth() > 0 && icon.getIconHeight() > 0;
    }

    /** The cursor shown while the program works. */
    public CursorHandle getWaitCursor() {
        return new CursorWrapper(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    }

    // ------------------------------------------------------------------ colors

    /**
     * The default fill color of new shapes of a kind ("interface", "actor", "entity", "control",
     * "boundary"), from the setting {@value #DEFAULT_COLOR_PREFIX}kind.
     */
    public ColorValue getColor(String kind) {
        return ConfigSettings.getColor(DEFAULT_COLOR_PREFIX + kind);
    }

    /** The color of the titles of compartments (SysML blocks). */
    public ColorValue getCompartmentTitleColor() {
        return getColor("compartment_title");
    }

    /** The color of labels of value types. */
    public ColorValue getLabelColor() {
        return getColor("label");
    }

    // ------------------------------------------------------------------ labels of view elements

    /** A single-line label. */
    public PresentationElement createLabelElement() {
        return new LabeledElementView();
    }

    /** A multi-line text. */
    public PresentationElement createTextElement() {
        return new TextElementView();
    }

    /** A multi-line text wrapped at the width of its box. */
    public PresentationElement createWrappingLabel() {
        PresentationElement e = new TextElementView();
        e.setWrapped(true);
        return e;
    }

    /**
     * A selection entry for a presentation holder (a sub item of a presentation, such as a role
     * label of an association end), as the selection of a diagram holds it.
     */
    public PresentationElement createTarget(PresentationHolder holder) {
        PresentationElement e = new LabeledElementView();
        e.setHolder(holder);
        return e;
    }

    // ------------------------------------------------------------------ program dialogs

    /** The dialog showing the product name and version. */
    public JDialog getAboutDialog() {
        String text = ResourceManager.getProductName() + " " + ResourceManager.getVersion();
        JOptionPane pane = new JOptionPane(text, JOptionPane.INFORMATION_MESSAGE);
        return pane.createDialog(activeWindow(), ResourceManager.getProductName());
    }

    /**
     * The dialog of the program's system properties: its settings (ConfigSettings) by key, whose
     * values the user changes; OK keeps the changed ones in the settings folder.
     */
    public JDialog getSystemPropertyDialog() {
        final DefaultTableModel model = new DefaultTableModel(new Object[] {"Key", "Value"}, 0) {
            private static final long serialVersionUID = 1L;

            @Override
            public boolean isCellEditable(int row, int column) {
                return column == 1;
            }
        };
        for (Object key : new TreeSet(AppContext.ConfigSettings.stringPropertyNames())) {
            model.addRow(new Object[] {key, ConfigSettings.getString((String) key)});
        }
        final JTable table = new JTable(model);
        final JDialog dialog = new JDialog(frameOf(activeWindow()), "System Properties", true);
        JButton ok = new JButton("OK");
        ok.addActionListener(e -> {
            if (table.isEditing()) {
                table.getCellEditor().stopCellEditing();
            }
            for (int row = 0; row < model.getRowCount(); row++) {
                String key = (String) model.getValueAt(row, 0);
                String value = (String) model.getValueAt(row, 1);
                if (!value.equals(ConfigSettings.getString(key))) {
                    ConfigSettings.setString(key, ConfigSettings.getDefaultValue(key), value);
                }
            }
            dialog.dispose();
        });
        JButton cancel = new JButton("Cancel");
        cancel.addActionListener(e -> dialog.dispose());
        JPanel buttons = new JPanel();
        buttons.add(ok);
        buttons.add(cancel);
        dialog.getContentPane().add(new JScrollPane(table), BorderLayout.CENTER);
        dialog.getContentPane().add(buttons, BorderLayout.SOUTH);
        dialog.setSize(600, 400);
        dialog.setLocationRelativeTo(dialog.getOwner());
        dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        return dialog;
    }

    /**
     * The dialog asking whether the command log may be sent with the version check; the answer
     * is kept in the settings (jude.report_command_log) and the question is not asked again.
     */
    public JDialog createReportCommandLogSettingDialog() {
        String text = MessageDialogs.getString("app", "ask_report_command_log.message");
        final JOptionPane pane = new JOptionPane(text, JOptionPane.QUESTION_MESSAGE,
                JOptionPane.YES_NO_OPTION);
        pane.addPropertyChangeListener(JOptionPane.VALUE_PROPERTY, new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                Object value = evt.getNewValue();
                if (!(value instanceof Integer)) {
                    return;
                }
                ConfigSettings.setBoolean("jude.report_command_log",
                        ((Integer) value).intValue() == JOptionPane.YES_OPTION);
                ConfigSettings.setBoolean("jude.show_report_command_log_setting_dialog", false);
            }
        });
        return pane.createDialog(activeWindow(), ResourceManager.getProductName());
    }

    /**
     * Asks for the program (and its arguments) of an external tool and keeps them in the
     * settings toolName.program / toolName.arguments (ExecuteExternalToolCommand reads them;
     * OpenExternalToolFileCommand reads the arguments as toolName.argument).
     */
    public void customize() {
        Component owner = activeWindow();
        String tool = JOptionPane.showInputDialog(owner,
                MessageDialogs.getString("app", "ask_external_tool_name.message"));
        if (tool == null || tool.trim().length() == 0) {
            return;
        }
        tool = tool.trim();
        String program = JOptionPane.showInputDialog(owner,
                MessageDialogs.getString("app", "ask_external_tool_program.message"),
                ConfigSettings.getString(tool + ".program"));
        if (program == null) {
            return;
        }
        String argument = JOptionPane.showInputDialog(owner,
                MessageDialogs.getString("app", "ask_external_tool_argument.message"),
                ConfigSettings.getString(tool + ".arguments"));
        if (argument == null) {
            return;
        }
        ConfigSettings.setString(tool + ".program", program.trim());
        ConfigSettings.setString(tool + ".arguments", argument.trim());
        ProjectHolder.getRecentExternalTools().remove(tool);
        ProjectHolder.getRecentExternalTools().add(0, tool);
    }

    /**
     * Asks the update server for the latest version and tells the user whether a newer version
     * than the running one is available (errors are reported by the fetcher).
     */
    public void checkVersion() {
        List versions = UpdateInfoFetcher.fetchVersionList(30000, true);
        if (versions == null) {
            return;
        }
        List newer = new ArrayList();
        for (Object o : versions) {
            VersionInfo info = (VersionInfo) o;
            if (!info.getVersion().equals(ResourceManager.getVersion())) {
                newer.add(info.getVersion());
            }
        }
        if (versions.isEmpty() || newer.isEmpty()) {
            MessageDialogs.showInformation("app", "check_version_latest.message");
        } else {
            MessageDialogs.showInformation("app", MessageDialogs.formatMessage("app",
                    "check_version_newer.message",
                    new Object[] {((VersionInfo) versions.get(0)).getVersion()}));
        }
    }

    // ------------------------------------------------------------------ helpers

    /** The window that has the focus, or null. */
    protected static Window activeWindow() {
        return KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();
    }

    /** The frame of a component or of a holder of one; null when there is none. */
    protected static Frame frameOf(Object component) {
        Component c = null;
        if (component instanceof ProgressContext) {
            c = ((ProgressContext) component).getComponent();
        } else if (component instanceof Component) {
            c = (Component) component;
        }
        if (c instanceof Frame) {
            return (Frame) c;
        }
        Window window = c != null ? SwingUtilities.getWindowAncestor(c) : null;
        return window instanceof Frame ? (Frame) window : null;
    }
}
