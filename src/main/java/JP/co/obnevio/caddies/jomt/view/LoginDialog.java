/*
 * Modal Swing login dialog with two modes: loginType "PROJECT" asks for host, port, project, user
 * name and password, and any other type asks for the same without the project row. Each
 * constructor stores its arguments, builds the form and then the buttons, sets the title and gives
 * the dialog a fixed size. The fields start from values held by AppContext.ResourceLookup, read
 * per document when LockManager.documentMode is set; non-empty initial arguments take precedence.
 * Every button and text field reports to actionPerformed, which sets the result code, usually
 * calls saveSettings to copy the fields into this object and write them back to ResourceLookup,
 * and then disposes the dialog. After the modal call returns, callers read getResult and the
 * getters.
 */
package JP.co.obnevio.caddies.jomt.view;

import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;
import JP.co.obnevio.caddies.jomt.jsystem.core.ConfigSettings;
import JP.co.obnevio.caddies.jomt.jsystem.core.LockManager;
import JP.co.obnevio.caddies.jomt.jsystem.core.ProjectHolder;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JSeparator;
import javax.swing.JTextField;

/**
 * ログインダイアログです。
 */
public class LoginDialog extends JDialog implements ActionListener {
    /**
     * Controls whether the SSL box is placed next to the port field and whether saveSettings reads
     * it; nothing in this class changes it, so the box is always shown.
     */
    private boolean sslVisible = true;

    /**
     * The values from host to remember stay null or false until saveSettings copies them from the
     * widgets, so after a cancel every getter returns its default.
     */
    private String host = null;
    private String port = null;
    private String projectName = null;
    private String userName = null;
    private String password = null;
    private boolean ssl = false;
    private boolean remember = false;

    /**
     * Both initial values are compared with equals in createFormPanel, so the first constructor
     * must not receive null for them; an empty string means "use the stored value".
     */
    private String initialUserName = "";
    private String initialPassword = "";

    private JCheckBox sslCheckBox = null;
    private JCheckBox rememberCheckBox = null;

    private JTextField hostField = null;
    private JTextField portField = null;
    private JTextField projectField = null;
    private JTextField userField = null;
    private JPasswordField passwordField = null;
    // 1: OK, 2: キャンセル, 3: プロジェクト選択
    private int result = 2;

    /**
     * Only null counts as absent; an empty string passed here is shown as an empty project name
     * rather than replaced by the stored one.
     */
    private String initialProjectName = null;

    /**
     * Any value other than "PROJECT" selects the server login layout and the ws.admin_login keys.
     */
    private String loginType = "PROJECT";

    /**
     * ログインダイアログのコンストラクタです。
     * @param frame 親フレーム
     * @param type 種類
     * @param initialProjectName 初期表示プロジェクト名
     * @param initialUserName 初期表示ユーザー名
     * @param initialPassword 初期表示パスワード
     */
    public LoginDialog(Frame frame, String type, String initialProjectName, String initialUserName, String initialPassword) {
        // The arguments must be assigned before createFormPanel runs, because it reads loginType
        // and all three initial values while choosing field defaults.
        super(frame, true);
        loginType = type;
        this.initialProjectName = initialProjectName;
        this.initialUserName = initialUserName;
        this.initialPassword = initialPassword;

        JPanel formPanel = createFormPanel();
        JPanel buttonPanel = createButtonPanel();

        Container pane = getContentPane();
        if (loginType.equals("PROJECT")) {
            setTitle(ResourceManager.getInstance().getString("ui.ws_login_project_dialog.title"));
        } else {
            setTitle(ResourceManager.getInstance().getString("ui.ws_login_server_dialog.title"));
        }

        pane.setLayout(new BorderLayout());
        // The button panel goes into the SOUTH of the form panel, which then fills the whole
        // content pane.
        formPanel.add(buttonPanel, BorderLayout.SOUTH);
        pane.add(formPanel, BorderLayout.CENTER);

        // pack lays the components out first; setSize then replaces the packed size with a fixed
        // one for each mode.
        pack();

        if (loginType.equals("PROJECT")) {
            setSize(500, 180);
        } else {
            setSize(350, 155);
        }
    }

    /**
     * ログインダイアログのコンストラクタです。
     * @param frame 親フレーム
     * @param type  種類
     */
    public LoginDialog(Frame frame, String type) {
        // Leaves initialProjectName null and the user name and password empty, so every field
        // takes its stored value.
        super(frame, true);
        loginType = type;

        JPanel formPanel = createFormPanel();
        JPanel buttonPanel = createButtonPanel();
        Container pane = getContentPane();

        if (loginType.equals("PROJECT")) {
            setTitle(ResourceManager.getInstance().getString("ui.ws_login_project_dialog.title"));
        } else {
            setTitle(ResourceManager.getInstance().getString("ui.ws_login_server_dialog.title"));
        }

        pane.setLayout(new BorderLayout());
        formPanel.add(buttonPanel, BorderLayout.SOUTH);
        pane.add(formPanel, BorderLayout.CENTER);

        pack();

        if (loginType.equals("PROJECT")) {
            setSize(500, 180);
        } else {
            setSize(350, 155);
        }
    }

    /**
     * フォームパネルを生成します。
     * @return フォームパネル
     */
    private JPanel createFormPanel() {
        // The two panels are filled in parallel, one label per row beside one field row, so their
        // row counts must match for labels to line up.
        JPanel formLabelPanel;
        JPanel formFieldPanel;
        JLabel projectNameLabel = null;

        JPanel panel = new JPanel(new BorderLayout());

        JLabel hostLabel = new JLabel(getLabelText("ws.login.host_name"));
        JLabel portLabel = new JLabel(getLabelText("ws.login.port"));
        JLabel userLabel = new JLabel(getLabelText("ws.login.user_name"));
        JLabel passwordLabel = new JLabel(getLabelText("ws.login.password"));

        // プロジェクトへのログイン
        if (loginType.equals("PROJECT")) {
            projectNameLabel = new JLabel(getLabelText("ws.login.project_name"));

            // GridLayout(5, 0) means five rows, with the column count derived from the number of
            // children.
            formLabelPanel = new JPanel(new GridLayout(5, 0));
            formLabelPanel.add(hostLabel);
            formLabelPanel.add(portLabel);
            formLabelPanel.add(projectNameLabel);
            formLabelPanel.add(userLabel);
            formLabelPanel.add(passwordLabel);

            formFieldPanel = new JPanel(new GridLayout(5, 0));

            // In document mode, defaults come from settings keyed by the current project's
            // document name instead of the shared login keys.
            if (LockManager.documentMode) {
                //保存されているドキュメント名から設定を読み込む
                String modelName = ProjectHolder.getCurrentProject().doc.getProjectName();
                // The search runs on a lower-cased copy while the cut keeps the original case; if
                // the extension is found at index 4, substring(0, 4) keeps the four-character base
                // name that keys the settings.
                int ext_pos = modelName.toLowerCase().lastIndexOf(Project.FILE_EXTENTION);
                if(ext_pos != -1){
                    modelName = modelName.substring(0, ext_pos);
                }
                hostField = new JTextField(AppContext.ResourceLookup.getHost(modelName));
                hostField.addActionListener(this);

                portField = new JTextField(AppContext.ResourceLookup.getPort(modelName));
                portField.addActionListener(this);

                if ("true".equals(AppContext.ResourceLookup.getSsl(modelName))) {
                    sslCheckBox = new JCheckBox("SSL", true);
                } else {
                    sslCheckBox = new JCheckBox("SSL", false);
                }

                if(initialProjectName != null) {
                	projectField = new JTextField(initialProjectName);
                } else {
                    projectField = new JTextField(AppContext.ResourceLookup.getProjectName(modelName));
                }
                projectField.addActionListener(this);

                if (!initialUserName.equals("")) {
                    userField = new JTextField(initialUserName);
                } else {
                    userField = new JTextField(AppContext.ResourceLookup.getUser(modelName));
                }
                userField.addActionListener(this);

                String modelPasswordRemember = AppContext.ResourceLookup.getRemember(modelName);
                // A password passed in is used only when remembering is switched on for this
                // model; otherwise the stored password, or an empty field when remember is off.
                if (!initialPassword.equals("") && "true".equals(modelPasswordRemember)) {
                    passwordField = new JPasswordField(initialPassword);
                } else if ("true".equals(modelPasswordRemember)) {
                    passwordField = new JPasswordField(AppContext.ResourceLookup.getPassword(modelName));
                } else {
                    passwordField = new JPasswordField("");
                }
                passwordField.addActionListener(this);

                // Host, project and user name are fixed by the document's settings; port and
                // password stay editable.
                hostField.setEditable(false);
                projectField.setEditable(false);
                userField.setEditable(false);

                // Adding portField to portPanel below moves it out of this grid, because Swing
                // removes a component from its old parent when it is added elsewhere, so the grid
                // ends with five rows: host, port with SSL, project with button, user and password
                // with remember box.
                formFieldPanel.add(hostField);
                formFieldPanel.add(portField);

                JPanel portPanel = new JPanel(new BorderLayout());
                portPanel.add(portField, BorderLayout.CENTER);

                if (sslVisible) {
                    portPanel.add(sslCheckBox, BorderLayout.EAST);
                }

                formFieldPanel.add(portPanel);

                JPanel projectPanel = new JPanel(new BorderLayout());
                JButton projectButton = new JButton(getLabelText("ws.login.projects"));
                projectButton.setToolTipText(getLabelText("ws.login.projects"));
                // The "PROJECT" command makes actionPerformed save the fields and return result 3.
                projectButton.setActionCommand("PROJECT");
                projectButton.addActionListener(this);

                projectPanel.add(projectField, BorderLayout.CENTER);
                projectPanel.add(projectButton, BorderLayout.EAST);

                formFieldPanel.add(projectPanel);
                formFieldPanel.add(userField);

                JPanel passwordPanel = new JPanel(new BorderLayout());
                passwordPanel.add(passwordField, BorderLayout.CENTER);

                if ("true".equals(modelPasswordRemember)) {
                    rememberCheckBox =
                        new JCheckBox(getLabelText("ws.login.password.remember"), true);
                } else {
                    rememberCheckBox =
                        new JCheckBox(getLabelText("ws.login.password.remember"), false);
                }

                passwordPanel.add(rememberCheckBox, BorderLayout.EAST);

                formFieldPanel.add(passwordPanel);
            } else {
                // Outside document mode the shared ws.login settings supply the defaults, which
                // are also the keys saveSettings writes.
                hostField = new JTextField(AppContext.ResourceLookup.getLoginHost());
                hostField.addActionListener(this);

                portField = new JTextField(AppContext.ResourceLookup.getLoginPort());
                portField.addActionListener(this);

                if ("true".equals(AppContext.ResourceLookup.getLoginSsl())) {
                    sslCheckBox = new JCheckBox("SSL", true);
                } else {
                    sslCheckBox = new JCheckBox("SSL", false);
                }

                if(initialProjectName != null) {
                	projectField = new JTextField(initialProjectName);
                } else {
                    projectField = new JTextField(AppContext.ResourceLookup.getProperty("ws.login.project_name"));
                }
                projectField.addActionListener(this);

                if (!initialUserName.equals("")) {
                    userField = new JTextField(initialUserName);
                } else {
                    userField = new JTextField(AppContext.ResourceLookup.getProperty("ws.login.user_name"));
                }
                userField.addActionListener(this);

                String passwordRemember = AppContext.ResourceLookup.getLoginRemember();
                // Same precedence as in document mode: the passed password only if remember is
                // "true", else the stored password if remember is "true", else empty.
                if (!initialPassword.equals("") && "true".equals(passwordRemember)) {
                    passwordField = new JPasswordField(initialPassword);
                } else if ("true".equals(passwordRemember)) {
                    passwordField = new JPasswordField(AppContext.ResourceLookup.getProperty("ws.login.password"));
                } else {
                    passwordField = new JPasswordField("");
                }
                passwordField.addActionListener(this);

                formFieldPanel.add(hostField);
                formFieldPanel.add(portField);

                JPanel portPanel = new JPanel(new BorderLayout());
                portPanel.add(portField, BorderLayout.CENTER);

                if (sslVisible) {
                    portPanel.add(sslCheckBox, BorderLayout.EAST);
                }

                formFieldPanel.add(portPanel);

                JPanel projectPanel = new JPanel(new BorderLayout());
                JButton projectButton = new JButton(getLabelText("ws.login.projects"));
                projectButton.setToolTipText(getLabelText("ws.login.projects"));
                projectButton.setActionCommand("PROJECT");
                projectButton.addActionListener(this);

                projectPanel.add(projectField, BorderLayout.CENTER);
                projectPanel.add(projectButton, BorderLayout.EAST);

                formFieldPanel.add(projectPanel);
                formFieldPanel.add(userField);

                JPanel passwordPanel = new JPanel(new BorderLayout());
                passwordPanel.add(passwordField, BorderLayout.CENTER);

                if ("true".equals(passwordRemember)) {
                    rememberCheckBox =
                        new JCheckBox(getLabelText("ws.login.password.remember"), true);
                } else {
                    rememberCheckBox =
                        new JCheckBox(getLabelText("ws.login.password.remember"), false);
                }

                passwordPanel.add(rememberCheckBox, BorderLayout.EAST);

                formFieldPanel.add(passwordPanel);
            }
        }else{
            // Server login has four rows and no project field, so projectField stays null in this
            // mode.
            formLabelPanel = new JPanel(new GridLayout(4, 0));
            formLabelPanel.add(hostLabel);
            formLabelPanel.add(portLabel);
            formLabelPanel.add(userLabel);
            formLabelPanel.add(passwordLabel);

            formFieldPanel = new JPanel(new GridLayout(4, 0));

            hostField = new JTextField(AppContext.ResourceLookup.getAdminLoginHost());
            hostField.addActionListener(this);

            portField = new JTextField(AppContext.ResourceLookup.getAdminLoginPort());
            portField.addActionListener(this);

            if ("true".equals(AppContext.ResourceLookup.getAdminLoginSsl())) {
                sslCheckBox = new JCheckBox("SSL", true);
            } else {
                sslCheckBox = new JCheckBox("SSL", false);
            }

            if (!initialUserName.equals("")) {
                userField = new JTextField(initialUserName);
            } else {
                userField = new JTextField(AppContext.ResourceLookup.getProperty("ws.admin_login.user_name"));
            }
            userField.addActionListener(this);

            // The remember flag decides both the box's initial state and whether a password is
            // filled in, with the same precedence as for project login.
            String passwordRemember = AppContext.ResourceLookup.getAdminLoginRemember();
            if (!initialPassword.equals("") && "true".equals(passwordRemember)) {
                passwordField = new JPasswordField(initialPassword);
            } else if ("true".equals(passwordRemember)) {
                passwordField = new JPasswordField(AppContext.ResourceLookup.getProperty("ws.admin_login.password"));
            } else {
                passwordField = new JPasswordField("");
            }

            passwordField.addActionListener(this);

            formFieldPanel.add(hostField);
            formFieldPanel.add(portField);

            JPanel portPanel = new JPanel(new BorderLayout());
            portPanel.add(portField, BorderLayout.CENTER);

            if (sslVisible) {
                portPanel.add(sslCheckBox, BorderLayout.EAST);
            }

            formFieldPanel.add(portPanel);
            formFieldPanel.add(userField);

            JPanel passwordPanel = new JPanel(new BorderLayout());
            passwordPanel.add(passwordField, BorderLayout.CENTER);
            passwordPanel.add(passwordField, BorderLayout.CENTER);

            if ("true".equals(passwordRemember)) {
                rememberCheckBox =
                    new JCheckBox(getLabelText("ws.login.password.remember"), true);
            } else {
                rememberCheckBox =
                    new JCheckBox(getLabelText("ws.login.password.remember"), false);
            }

            passwordPanel.add(rememberCheckBox, BorderLayout.EAST);

            formFieldPanel.add(passwordPanel);
        }

        panel.add(formLabelPanel, BorderLayout.WEST);
        panel.add(formFieldPanel, BorderLayout.CENTER);

        JPanel formPanel = new JPanel(new BorderLayout());
        formPanel.add(panel, BorderLayout.CENTER);

        return formPanel;
    }

    /**
     * Builds the lookup key by adding ".label", so "ws.login.port" reads "ws.login.port.label"
     * from ConfigSettings.
     */
    private String getLabelText(String key) {
        return ConfigSettings.getString(key + ".label");
    }

    /**
     * ボタンパネルを生成します。
     * @return ボタンパネル
     */
    private JPanel createButtonPanel() {
        // Right-aligned row; ResourceManager.isCancelButtonFirst decides the order of the two
        // buttons.
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT));

        JButton okButton = new JButton(ResourceManager.getInstance().getString("projectview.button.ok.label"));
        okButton.setToolTipText(ResourceManager.getInstance().getString("projectview.button.ok.tooltip"));
        okButton.setActionCommand("OK");
        okButton.addActionListener(this);

        JButton cancelButton = new JButton(ResourceManager.getInstance().getString("projectview.button.cancel.label"));
        cancelButton.setToolTipText(ResourceManager.getInstance().getString("projectview.button.cancel.label"));
        cancelButton.setActionCommand("CANCEL");
        cancelButton.addActionListener(this);

        if(ResourceManager.isCancelButtonFirst()) {
            panel.add(cancelButton);
            panel.add(okButton);
        } else {
            panel.add(okButton);
            panel.add(cancelButton);
        }

        JPanel buttonPanel = new JPanel(new BorderLayout());
        // A separator above the buttons divides them from the form when this panel sits at the
        // bottom of the form panel.
        buttonPanel.add(new JSeparator(), BorderLayout.NORTH);
        buttonPanel.add(panel, BorderLayout.SOUTH);

        return buttonPanel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Text and password fields also send their events here, so pressing Enter in a field
        // closes the dialog through one of these branches.
        String command = e.getActionCommand();
        if(command.equals("PROJECT")) {
            // The settings are saved before result 3 is set, so the typed values persist for the
            // project selection that follows.
            saveSettings();
            result = 3;
        } else if(command.equals("OK")) {
            result = 1;
            saveSettings();
        } else if(command.equals("CANCEL")) {
            // Cancel skips saveSettings, leaving both the stored settings and this object's values
            // unchanged.
            result = 2;
        } else {
            // Any command that is not one of the three names counts as OK and saves.
            result = 1;
            saveSettings();
        }
        // Disposing ends the modal wait in the code that showed the dialog, which can then read
        // getResult.
        dispose();
    }

    /**
     * ダイアログの結果を返します。
     * @return 結果 (1: OK, 2: キャンセル, 3: プロジェクト選択)
     */
    public int getResult() {
        return result;
    }

    /**
     * ログイン設定を保存します。
     */
    public void saveSettings() {
        // The widget fields are created in createFormPanel, so this method may only run after
        // construction has finished.
        host = hostField.getText();
        port = portField.getText();
        userName = userField.getText();
        password = String.valueOf(passwordField.getPassword());

        // With sslVisible false the box is never placed on screen, so SSL is forced off instead of
        // read.
        if (sslVisible) {
            ssl = sslCheckBox.isSelected();
        } else {
            ssl = false;
        }

        remember = rememberCheckBox.isSelected();
        // projectField exists only in PROJECT mode, so the project name is read inside this branch
        // and stays null for server login.
        if (loginType.equals("PROJECT")) {
        	projectName = projectField.getText();
            // These shared ws.login keys are written even in document mode, whose defaults came
            // from per-document settings instead.
            AppContext.ResourceLookup.setProperty("ws.login.host_name", host);
            AppContext.ResourceLookup.setProperty("ws.login.port", port);
            AppContext.ResourceLookup.setProperty("ws.login.project_name", projectName);
            AppContext.ResourceLookup.setProperty("ws.login.user_name", userName);

            if (ssl) {
                AppContext.ResourceLookup.setProperty("ws.login.ssl", "true");
            } else {
                AppContext.ResourceLookup.setProperty("ws.login.ssl", "false");
            }

            // When remember is off the stored password is cleared, though getPassword still
            // returns the typed password for this login.
            if (remember) {
                AppContext.ResourceLookup.setProperty("ws.login.password", password);
                AppContext.ResourceLookup.setProperty("ws.login.remember", "true");
            } else {
                AppContext.ResourceLookup.setProperty("ws.login.password", "");
                AppContext.ResourceLookup.setProperty("ws.login.remember", "false");
            }
        } else {
            AppContext.ResourceLookup.setProperty("ws.admin_login.host_name", host);
            AppContext.ResourceLookup.setProperty("ws.admin_login.port", port);
            AppContext.ResourceLookup.setProperty("ws.admin_login.user_name", userName);
            // The remember branch below then overwrites this key with either the typed password or
            // an empty string.
            AppContext.ResourceLookup.setProperty("ws.admin_login.password", password);

            if (ssl) {
                AppContext.ResourceLookup.setProperty("ws.admin_login.ssl", "true");
            } else {
                AppContext.ResourceLookup.setProperty("ws.admin_login.ssl", "false");
            }

            if (remember) {
                AppContext.ResourceLookup.setProperty("ws.admin_login.password", password);
                AppContext.ResourceLookup.setProperty("ws.admin_login.remember", "true");
            } else {
                AppContext.ResourceLookup.setProperty("ws.admin_login.password", "");
                AppContext.ResourceLookup.setProperty("ws.admin_login.remember", "false");
            }
        }
    }

    /**
     * @return password を戻します。
     */
    public String getPassword() {
        // Holds the text typed into the password field, built by String.valueOf on its char array,
        // or null if saveSettings has not run.
        return password;
    }

    /**
     * @return port を戻します。
     */
    public String getPort() {
        return port;
    }

    /**
     * @return projectName を戻します。
     */
    public String getProjectName() {
        // Stays null unless saveSettings ran in PROJECT mode.
        return projectName;
    }

    /**
     * @return userName を戻します。
     */
    public String getUserName() {
        return userName;
    }

    /**
     * @return host を戻します。
     */
    public String getHost() {
        return host;
    }

    /**
     * @return ssl を戻します。
     */
    public boolean isSsl() {
        // False whenever sslVisible is false, whatever the box shows.
        return ssl;
    }

    /**
     * Reports the remember box state captured by saveSettings; false before it runs.
     */
    public boolean isRemember() {
        return remember;
    }
}
