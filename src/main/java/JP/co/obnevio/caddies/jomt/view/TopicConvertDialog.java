/*
 * Builds a modal dialog that shows a conversion model above a group of link checkboxes, with a
 * copy-hyperlink checkbox and OK/Cancel buttons below. The constructor first creates the model
 * through the overridable createConvertModel, and buildContent then lays out the components and
 * sets the title, so subclasses can change the model, labels and title through these hooks.
 * Checkbox defaults come from ConfigSettings. Pressing OK commits the model, copies the checkbox
 * states into the fields that the getters return, and writes those states back to ConfigSettings.
 * When any listed presentation lies on a read-only diagram, the two topic-side link checkboxes are
 * disabled and cleared.
 */
package JP.co.obnevio.caddies.jomt.view;

import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;
import JP.co.obnevio.caddies.jomt.jsystem.core.ConfigSettings;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.border.CompoundBorder;
import javax.swing.border.LineBorder;

/**
 * トピック変換ダイアログです。
 */
public class TopicConvertDialog extends EscapeCloseDialog implements
        ActionListener {

    /** 変換モデル。 */
    protected ConvertModel model;

    /** checkboxの生成(「Copy Hyperlink to Model」=コピーノードチェックをつける。) */
    protected JCheckBox copyHyperlinkBox;

    /** チェックボックス(「トピックとモデルリンクを生成」) */
    protected JCheckBox linkSourceToModelBox;

    /** チェックボックス(「トピックとダイアグラム要素リンクを生成」) */
    protected JCheckBox linkSourceToElementBox;

    /** チェックボックス(「モデルとトピックリンクを生成」) */
    protected JCheckBox linkTargetToModelBox;

    /** コピーノードチェック */
    protected boolean copyHyperlink;

    /** チェックボックスの状態取得 */
    protected boolean linkSourceToModel;

    /**
     * State of the topic-to-element box, copied by readCheckStates on OK; false until then.
     */
    protected boolean linkSourceToElement;

    /**
     * State of the model-to-topic box, copied by readCheckStates on OK; false until then.
     */
    protected boolean linkTargetToModel;

    /**
     * Type name given to the constructor; getDialogTitle compares it with fixed names to choose
     * the title key.
     */
    protected String diagramType = "";

    /**
     * コンストラクタ。
     * 
     * @param frame
     *            フレーム。
     * @param list
     *            トピックの配列。
     */
    public TopicConvertDialog(JFrame frame, List list, String type) {
        // The parent constructor registers the ESC key listener and a container listener on the
        // dialog, so components that buildContent adds later receive the key listener as well.
        super(frame, true);
        // Set before buildContent, because getDialogTitle reads it when layout finishes.
        diagramType = type;
        // Must run before buildContent, which uses the model as a component. Because it is called
        // from this constructor, a subclass override runs before that subclass's own field
        // initializers.
        createConvertModel(list);
        buildContent(list);
    }

    protected void buildContent(List list) {
        // The model is itself a Swing component: it is given a preferred size of 500 by 150 and
        // placed in the center of the upper panel.
        model.setPreferredSize(new Dimension(500, 150));
        // True as soon as any listed presentation sits on a read-only diagram; this locks the two
        // topic-side link boxes.
        boolean include = containsReadOnly(list);

        JPanel panelHyper = createLinkPanel(include);

        JPanel northPanelHyper = new JPanel(new BorderLayout());
        northPanelHyper.add(model, BorderLayout.CENTER);
        northPanelHyper.add(panelHyper, BorderLayout.SOUTH);

        JPanel buttonPanel = createButtonPanel();

        JPanel panel = new JPanel(new BorderLayout());

        panel.add(BorderLayout.CENTER, northPanelHyper);
        panel.add(BorderLayout.SOUTH, buttonPanel);

        getContentPane().add(panel);

        pack();

        setTitle(getDialogTitle());
    }

    /**
     * 読み込み専用のダイアグラム上の要素を含んでいるか。
     * 
     * @param list
     *            チェックするリスト
     * @return リストが読み込み専用のダイアグラムを含んでいたらtrue、そうでなければfalse
     */
    private boolean containsReadOnly(List list) {
        // Every element is cast to IUPresentation. An empty list gives false, and the scan stops
        // at the first read-only diagram.
        for (Iterator it = list.iterator(); it.hasNext();) {
            IUPresentation presentation = (IUPresentation) it.next();
            if (presentation.getDiagram().isReadOnly()) {
                return true;
            }
        }
        return false;
    }

    /**
     * リンク生成のチェックボックスを並べたパネルを生成する。
     * @param locked 読み取り専用の場合はtrue。
     */
    private JPanel createLinkPanel(boolean locked) {
        // The boxes are created before the add calls because those methods add whatever the fields
        // hold. The model-to-topic box takes no locked flag and stays usable.
        createSourceModelCheck(locked);
        createSourceElementCheck(locked);
        createTargetModelCheck();

        JPanel panel1 = new JPanel(createGridLayout());
        addSourceModelCheck(panel1);
        addSourceElementCheck(panel1);
        addTargetToModelCheck(panel1);

        JPanel panelHyper = new JPanel(new BorderLayout());
        panelHyper.add(panel1, BorderLayout.CENTER);
        panelHyper
                .setBorder(BorderFactory
                        .createTitledBorder(
                                new CompoundBorder(
                                        new LineBorder(
                                                java.awt.Color.GRAY),
                                        null),
                                localize("ui.mindmap_topic_uml_convert_dialog.group.hyperlink.label")));
        return panelHyper;
    }

    /**
     * 「Copy Hyperlink to Model」チェックとOK/キャンセルボタンを並べたパネルを生成する。
     */
    protected JPanel createButtonPanel() {
        // Starts from the saved copy preference, and its CopyToModel action updates copyHyperlink
        // on every click, before OK is pressed.
        copyHyperlinkBox = new JCheckBox(getCopyHyperlinkLabel());
        copyHyperlinkBox.setActionCommand("CopyToModel");
        copyHyperlinkBox.addActionListener(this);
        copyHyperlinkBox.setSelected(ConfigSettings
                    .getBoolean("convert_model.copy_link_source_to_target_model"));

        JPanel saveCancelButtonPanel = new JPanel(new FlowLayout(
                FlowLayout.RIGHT));
        JButton buttonSave = new JButton(
                localize("projectview.button.ok.label"));
        buttonSave.setActionCommand("OK");
        buttonSave.addActionListener(this);
        JButton buttonCancel = new JButton(localize("projectview.button.cancel.label"));
        buttonCancel.setActionCommand("CANCEL");
        buttonCancel.addActionListener(this);
        
        // The order of OK and Cancel follows the ResourceManager setting.
        if(ResourceManager.isCancelButtonFirst()){
            saveCancelButtonPanel.add(buttonCancel);
            saveCancelButtonPanel.add(buttonSave);
        } else {
            saveCancelButtonPanel.add(buttonSave);
            saveCancelButtonPanel.add(buttonCancel);
        }
        
        JPanel buttonPanel = new JPanel(new BorderLayout());
        buttonPanel.add(BorderLayout.WEST, copyHyperlinkBox);
        buttonPanel.add(BorderLayout.EAST, saveCancelButtonPanel);

        return buttonPanel;

    }

    public void actionPerformed(ActionEvent e) {
        // OK commits the model first and then copies the checkbox states. The dialog closes only
        // if the model reports that the commit succeeded; otherwise it stays open.
        if (e.getActionCommand().equals("OK")) {
            model.commit();
            readCheckStates();
            if (model.isCommitted()) {
                dispose();
            }
            // The preferences below are written on every OK, whether or not the commit succeeded.
            // If a read-only diagram disabled the source boxes, they are unchecked, so false is
            // saved for those keys.
            if (linkSourceToModelBox != null){
                ConfigSettings.setBoolean(
                        "convert_model.link_source_to_target_model",
                        linkSourceToModelBox.isSelected());
            }
            if (linkSourceToElementBox != null){
                ConfigSettings.setBoolean(
                        "convert_model.link_source_to_target_element",
                        linkSourceToElementBox.isSelected());
            }
            if (linkTargetToModelBox != null){
                ConfigSettings.setBoolean(
                        "convert_model.link_target_to_source_model",
                        linkTargetToModelBox.isSelected());
            }
            if (copyHyperlinkBox != null){
                ConfigSettings.setBoolean(
                        "convert_model.copy_link_source_to_target_model",
                        copyHyperlinkBox.isSelected());
            }

            // Writes the four settings above in one save.
            ConfigSettings.save();

        } else if (e.getActionCommand().equals("CANCEL")) {
            dispose();
        } else if (e.getActionCommand().equals("CopyToModel")) {
            copyHyperlink = copyHyperlinkBox.isSelected();

        } else {

            // Any other action command also closes the dialog.
            dispose();

        }
    }

    /**
     * プレゼンテーションのリストを返す。
     * 
     * @return プレゼンテーションのリスト。
     */
    public List getPresentations() {
        // Each list getter reads straight from the model, so results depend on the model's state
        // after commit.
        return model.getPresentations();
    }

    /**
     * パッケージのリストを返す。
     * 
     * @return パッケージのリスト。
     */
    public List getPackages() {
        return model.getPackages();
    }

    /**
     * トピックのリストを返す。
     * 
     * @return トピックのリスト。
     */
    public List getTopics() {
        return model.getTopics();
    }

    /**
     * モデルへのコピーが選択されたか。
     * @return 選択されていたらtrue、そうでなければfalse。
     */
    public boolean isCopyHyperlink() {
        // Holds the state from the last OK or the last click on the copy box, whichever came
        // later; false before either.
        return copyHyperlink;
    }

    /**
     * ラベル名を取得する。
     * 
     * @param key
     *            ラベル名のキー。
     * @return ラベル名。
     */
    protected static String localize(String key) {
        // A missing resource returns the key itself, so a label is never null.
        String value = ResourceManager.getInstance().getString(key);
        if (value == null) {
            return key;
        }
        return value;
    }

    /**
     * 「モデルとトピックリンクを生成」のチェック状態を返す。
     */
    public boolean isLinkTargetToModel() {
        // Like the other two link getters, this is meaningful only after OK, since only
        // readCheckStates fills the field.
        return linkTargetToModel;
    }

    /**
     * 「トピックとダイアグラム要素リンクを生成」のチェック状態を返す。
     */
    public boolean isLinkSourceToElement() {
        return linkSourceToElement;
    }

    /**
     * 「トピックとモデルリンクを生成」のチェック状態を返す。
     */
    public boolean isLinkSourceToModel() {
        return linkSourceToModel;
    }

    /**
     * ダイアログタイトルを返す。
     * 
     * @return ダイアログタイトル。
     */
    protected String getDialogTitle() {
        // Exact string matches on the constructor's type. Any other type, such as "ER Diagram",
        // falls through to the UML title unless a subclass overrides this method.
        if (diagramType.equals("DataFlow Diagram")) {
            return localize("ui.convert_to_dfd_model_dialog.title");
        } else if (diagramType.equals("FlowChart Diagram")) {
            return localize("ui.convert_to_flow_model_dialog.title");
        } else if (diagramType.equals("Requirement Diagram")) {
            return localize("ui.convert_to_requirement_model_dialog.title");
        } else {
            return localize("ui.mindmap_topic_uml_convert_dialog.title");
        }
    }

    /**
     * チェックボックス「モデルとトピックリンクを生成」のラベルを返す。
     * 
     * @return チェックボックスのラベル。
     */
    protected String getModelToTopicLabel() {
        return localize("ui.mindmap_topic_uml_convert_dialog.button.model_to_topic.label");
    }

    /**
     * チェックボックス「トピックとダイアグラム要素リンクを生成」のラベルを返す。
     * 
     * @return チェックボックスのラベル。
     */
    protected String getTopicToElementLabel() {
        return localize("ui.mindmap_topic_uml_convert_dialog.button.topic_to_diagram_element.label");
    }
    
    /**
     * チェックボックス「トピックとモデルリンクを生成」のラベルを返す。
     * @return チェックボックスのラベル。
     */
    protected String getTopicToModelLabel() {
        return localize("ui.mindmap_topic_uml_convert_dialog.button.topic_to_model.label");
    }

    /**
     * 変換モデルを生成する。
     * @param list トピックのリスト。
     */
    protected void createConvertModel(List list) {
        // Default model; subclasses replace it through setConvertModel in their override of this
        // method.
        model = new ConvertModel(list);
    }
    
    /**
     * 変換モデルを設定する。
     * @param model 変換モデル。
     */
    protected void setConvertModel(ConvertModel model) {
        // Must be called during createConvertModel so that the model exists before buildContent
        // uses it.
        this.model = model;
    }
    
    /**
     * 「モデルからトピックのリンクをつける。」チェック項目をパネルに追加する。
     * @param panel1 チェック項目を追加するパネル。
     */
    protected void addTargetToModelCheck(JPanel panel1) {
        panel1.add(linkTargetToModelBox);
    }
    
    /**
     * 「トピックから要素のリンクをつける。」チェック項目をパネルに追加する。
     * @param panel1 チェック項目を追加するパネル。
     */
    protected void addSourceElementCheck(JPanel panel1) {
        panel1.add(linkSourceToElementBox);
    }
    
    /**
     * 「モデルとトピックリンクを生成」チェックボックスを生成する。
     */
    protected void createTargetModelCheck() {
        linkTargetToModelBox = new JCheckBox(getModelToTopicLabel());
        linkTargetToModelBox.setSelected(ConfigSettings
                .getBoolean("convert_model.link_target_to_source_model"));
    }
    
    /**
     * 「トピックとダイアグラム要素リンクを生成」チェックボックスを生成する。<br />
     * 読み取り専用の場合は使用不可にする。
     * @param locked 読み取り専用の場合はtrue。
     */
    protected void createSourceElementCheck(boolean locked) {
        linkSourceToElementBox = new JCheckBox(getTopicToElementLabel());
        linkSourceToElementBox.setEnabled(!locked);
        // When locked, the box is forced off, whatever the saved preference says; otherwise it
        // starts from the saved value.
        linkSourceToElementBox.setSelected(!locked
                && ConfigSettings
                        .getBoolean("convert_model.link_source_to_target_element"));
    }
    
    /**
     * GridLayoutを生成して返す。
     * @return GridLayout。
     */
    protected GridLayout createGridLayout() {
        // Fixed at 3 rows with 0 columns, so GridLayout derives the column count from the
        // components: three boxes give one column of three.
        return new GridLayout(3, 0);
    }
    
    /**
     * 「トピックからモデルのリンクをつける。」チェック項目をパネルに追加する。
     * @param panel1 チェック項目を追加するパネル
     */
    protected void addSourceModelCheck(JPanel panel1) {
        panel1.add(linkSourceToModelBox);
    }
    
    /**
     * 「トピックとモデルリンクを生成」チェックボックスを生成する。<br />
     * 読み取り専用の場合は選択不可にて生成する。
     * @param locked 読み取り専用の場合はtrue、そうでなければfalse。
     */
    protected void createSourceModelCheck(boolean locked) {
        linkSourceToModelBox = new JCheckBox(getTopicToModelLabel());
        linkSourceToModelBox.setSelected(!locked
                && ConfigSettings
                        .getBoolean("convert_model.link_source_to_target_model"));
        // Same rule as the element box: disabled and unchecked when locked.
        linkSourceToModelBox.setEnabled(!locked);
    }
    
    /**
     * 「コピーノードチェック」ラベルを取得して返す。
     * @return 「コピーノードチェック」ラベル。
     */
    protected String getCopyHyperlinkLabel() {
        return localize("ui.mindmap_topic_uml_convert_dialog.button.copy_hyperlink_to_model.label");
    }
    
    /**
     * チェック状態を読み込む。
     */
    protected void readCheckStates() {
        // All four boxes exist at this point, because the constructor creates them before OK can
        // be pressed.
        linkSourceToModel = linkSourceToModelBox.isSelected();
        linkSourceToElement = linkSourceToElementBox.isSelected();
        linkTargetToModel = linkTargetToModelBox.isSelected();
        copyHyperlink = copyHyperlinkBox.isSelected();
    }
    
    
    /**
     * @see java.awt.event.KeyListener#keyPressed(java.awt.event.KeyEvent)
     */
    public void keyPressed(KeyEvent e) {
        
        // ESC ボタン
        if ( e.getKeyCode() == KeyEvent.VK_ESCAPE ){
            
            // ダイアログを閉じる
            dispose();
        }
    }
}
