/*
 * Dialog that lists installed plugins in a table, with install, uninstall, enable and disable
 * actions on a toolbar and optional download-site and close buttons. The constructor builds the
 * table, the actions and the toolbar, registers listeners on the configuration and on the
 * PluginInformationList, then adds one row per non-system plugin. toRowData turns each
 * PluginInformation into table cells, and addInformationRow and removeRow let the package's
 * listeners update the table later. Every action shares the dialog's informationList and
 * configuration.
 */
package com.fenralia.astah.extension.plugin.dialog;

import JP.co.obnevio.caddies.jomt.jsystem.core.ConfigSettings;
import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;
import JP.co.obnevio.caddies.jomt.view.EscapeCloseDialog;

import com.fenralia.astah.extension.plugin.PluginLocalization;
import com.fenralia.astah.extension.plugin.PluginsConfiguration;
import com.fenralia.astah.extension.plugin.model.PluginInformation;
import com.fenralia.astah.extension.plugin.model.UserHomeConfigDirectory;
import com.fenralia.astah.extension.plugin.model.UserHomePluginsDirectory;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.dnd.DropTarget;
import java.net.URL;
import java.util.ResourceBundle;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;

public class PluginListDialog extends EscapeCloseDialog {
    PluginsConfiguration configuration = null;
    PluginTable pluginTable;
    PluginDisableAction disableAction;
    EnablePluginAction enableAction;
    ImageIcon disabledIcon;
    ImageIcon enabledIcon;
    private ImageIcon okIcon;
    private ImageIcon errorIcon;
    private ImageIcon addIcon;
    private ImageIcon deleteIcon;
    private UserHomePluginsDirectory pluginsDirectory;
    private static final ResourceBundle messages = PluginLocalization.getMessageBundle();
    /**
     * Created when the fields are initialized, before the constructor body runs, so it already
     * exists when the constructor registers it on informationList.
     */
    PluginChangeListener changeListener = new PluginChangeListener(this);
    private DefaultTableModel tableModel;
    private PluginUninstallAction uninstallAction;
    private InstallPluginAction installAction;
    PluginInformationList informationList;

    public PluginListDialog(JFrame parent, PluginInformationList list, PluginsConfiguration configuration,
            ConfigSettings configSettings) {        
        // Uses a plugins directory built on UserHomeConfigDirectory when none is given.
        this(parent,list,configuration,configSettings,
             new UserHomePluginsDirectory(new UserHomeConfigDirectory()));
    }
    
    public PluginListDialog(JFrame parent, PluginInformationList list, PluginsConfiguration configuration,
            ConfigSettings configSettings, UserHomePluginsDirectory pluginsDirectory) {
        super(parent,  true);

        // Files dropped onto the dialog go to PluginFileDropListener; constructing the DropTarget
        // with this component installs it on the dialog, so the local variable needs no further
        // use.
        DropTarget dt = new DropTarget(this, new PluginFileDropListener(this));
        this.pluginsDirectory = pluginsDirectory;
        this.informationList = list;
        // A null list is replaced with an empty one, so the listener registration and the size
        // check below never see null.
        if(this.informationList == null){
            this.informationList = new PluginInformationList(new PluginInformation[0]);
        }
        this.configuration  = configuration;
        this.tableModel     = new PluginTableModel();

        createIcons();
        setTitle(getMessage("pluginlistdialog.title"));
        setPreferredSize(new Dimension(900, 400));

        pluginTable = new PluginTable(tableModel, list);
        pluginTable.addMouseListener(new PluginTableMouseListener(this));
        // Single selection means at most one row is selected when the uninstall action looks at
        // its event range.
        pluginTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        JScrollPane scrollPane = new JScrollPane(pluginTable);

        JPanel contentsPane = new JPanel(new BorderLayout());
        contentsPane.add(scrollPane, BorderLayout.CENTER);
        // The actions must exist before the toolbar is built, because each button wraps its action
        // and registers it on the table's selection model.
        createActions();
        contentsPane.add(createToolBar(), BorderLayout.NORTH);
        // When the setting hides the download button, no button panel is added at all, so the
        // close button is left out too.
        addButtonPanel(contentsPane, BorderLayout.SOUTH, configSettings);
        getContentPane().add(contentsPane);

        PluginStateChangeListener stateChangeListener = new PluginStateChangeListener(this);
        configuration.addPropertyChangeListener(stateChangeListener);
        // The state listener is handed to DialogCloseListener together with the config settings.
        addWindowListener(new DialogCloseListener(this, configSettings, stateChangeListener));
        this.informationList.addPropertyChangeEventListener(changeListener);
        
        // The size is checked on the substituted list, so a null list argument skips the loop that
        // iterates the original parameter.
        if (this.informationList.size() != 0) {
            for (PluginInformation info : list)
                addInformationRow(info);
        }

        // Packing first fixes the dialog's size, which positioning relative to the parent frame
        // needs.
        pack();
        // Centered on the owner frame.
        if (parent != null) {
            setLocationRelativeTo(parent);
        }
    }

    private void createActions() {        
        installAction   = new InstallPluginAction(this, this.informationList, pluginsDirectory);
        uninstallAction = new PluginUninstallAction(this,this.informationList);
        enableAction    = new EnablePluginAction(informationList, configuration);
        disableAction   = new PluginDisableAction(informationList, configuration);
    }

    private void createIcons() {
        // Relative paths are resolved by Class.getResource against this class's package.
        String iconDir = "icons/";
        disabledIcon = loadIcon( iconDir + "exclamation.png");
        enabledIcon  = loadIcon( iconDir + "tick.png");
        okIcon       = loadIcon( iconDir + "accept.png");
        errorIcon    = loadIcon( iconDir + "cross.png");
        addIcon      = loadIcon( iconDir + "add.png");
        deleteIcon   = loadIcon( iconDir + "delete.png");
    }

    private JToolBar createToolBar() {
        JToolBar toolBar = new JToolBar();

        toolBar.setFloatable(false);
        toolBar.add(createInstallButton());
        toolBar.add(createUninstallButton());
        toolBar.add(createEnableButton());
        toolBar.add(createDisableButton());
        // The tip label comes after the four buttons in toolbar order.
        toolBar.add(createTipLabel());

        return toolBar;
    }

    private JButton createInstallButton() {
        JButton install = new JButton(installAction);
        // The button's component name repeats the action's display name.
        install.setName((String)installAction.getValue(Action.NAME));
        install.setToolTipText(getMessage("pluginlistdialog.install_plugin.tooltip"));
        install.setIcon(addIcon);
        return install;
    }

    private JButton createUninstallButton() {
        JButton uninstall = new JButton(uninstallAction);
        uninstall.setName((String)uninstallAction.getValue(Action.NAME));
        uninstall.setToolTipText(getMessage("pluginlistdialog.uninstall_plugin.tooltip"));
        uninstall.setIcon(deleteIcon);

        // The action both drives this button and listens to the table selection, so the button's
        // enabled state follows the selected row.
        pluginTable.getSelectionModel().addListSelectionListener(uninstallAction);
        return uninstall;
    }

    private JButton createDisableButton() {
        JButton disable = new JButton(disableAction);
        disable.setName((String)disableAction.getValue(Action.NAME));
        disable.setToolTipText(getMessage("pluginlistdialog.disable_plugin.tooltip"));
        disable.setIcon(disabledIcon);

        // Registering the action on the selection model is what moves it out of the disabled state
        // it starts in.
        pluginTable.getSelectionModel().addListSelectionListener(disableAction);
        return disable;
    }

    private JButton createEnableButton() {
        JButton enable = new JButton(enableAction);
        enable.setName((String)enableAction.getValue(Action.NAME));
        enable.setToolTipText(getMessage("pluginlistdialog.enable_plugin.tooltip"));
        enable.setIcon(enabledIcon);
        // The enable action is wired to the selection the same way as the disable and uninstall
        // actions.
        pluginTable.getSelectionModel().addListSelectionListener(enableAction);
        return enable;
    }

    private ImageIcon loadIcon(String resource) {
        return new ImageIcon(findResource(resource), resource);
    }

    private JLabel createTipLabel() {
        JLabel tips = new JLabel(" " + getMessage("pluginlistdialog.tips"));
        return tips;
    }

    private URL findResource(String resource) {
        return this.getClass().getResource(resource);
    }

    private void addButtonPanel(JPanel contentsPane, Object position, ConfigSettings configSettings) {
        if(shouldShowDownloadButton(configSettings)){
            JPanel commandPane = new JPanel();
            commandPane.add(createDownloadSiteButton());
            commandPane.add(createCloseButton());
            contentsPane.add(commandPane, position);
        }
    }

    private boolean shouldShowDownloadButton(ConfigSettings configSettings) {
        // Without config settings the download-site button is shown by default.
        if(configSettings == null){
            return true;
        }
        // Reads this boolean setting from the application's config settings.
        return configSettings.getBoolean("jude.plugin_list_dialog.show_download_site_button");
    }

    private JButton createDownloadSiteButton() {
        JButton downloadSiteButton = new JButton(getMessage("pluginlistdialog.download_site.label"));
        downloadSiteButton.addActionListener(new DownloadSiteListener(this));
        return downloadSiteButton;
    }

    private JButton createCloseButton() {
        JButton closeButton = new JButton(ResourceManager.getInstance().getString("projectview.button.close.label"));
        closeButton.addActionListener(new CloseDialogListener(this));
        return closeButton;
    }

    /**
     * Cell order is bundle name, version, description, symbolic name, target, status icon, then
     * enable icon. The status icon is the cross for an erroring plugin and otherwise the accept
     * icon. The enable icon is the tick for an enabled plugin and otherwise the exclamation.
     */
    private Object[] toRowData(PluginInformation info) {
        ImageIcon okErrorIcon = okIcon;
        if (info.isError()) {
            okErrorIcon = errorIcon;
        }
        ImageIcon enableDisable = enabledIcon;
        if (!info.isEnable()) {
            enableDisable = disabledIcon;
        }

        return new Object[] { info.getBundleName(),
        				      info.getVersion(),
        					  info.getDescription(),
                              info.getSymbolicName(),
                              info.getTargetAstah(),
                              okErrorIcon,
                              enableDisable };
    }

    void addInformationRow(PluginInformation info) {
        // System plugins never get a row, so the table can hold fewer rows than informationList
        // has entries.
        if (info.isSystem()) {
            return;
        }

        DefaultTableModel m = tableModel;
        Object[] rowData = toRowData(info);

        m.addRow(rowData);
    }

    void removeRow(int rowIndex) {
        // Takes a table row index and removes that row from the table model only.
        tableModel.removeRow(rowIndex);
    }

    final String getMessage(String key) {
        // ResourceBundle.getString throws MissingResourceException when the key is absent.
        return messages.getString(key);
    }
}
