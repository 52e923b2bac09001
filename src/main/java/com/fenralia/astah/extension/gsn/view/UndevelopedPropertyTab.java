/*
 * Same layout and update flow as the classifier property tab, but the checkbox reflects the
 * element's jude.gsn.isundeveloped tagged value instead of its visibility. updatePanel fills the
 * namespace label, the ID field (the element's name), the checkbox via
 * GsnModelEditor.isUndeveloped and the Statement area, all with updates suspended.
 * getModelParameters turns the same components into three requests: a rename, an add-or-edit for
 * the isundeveloped tag and an add-or-edit for the Statement tag. Visibility is never read or
 * written by this tab.
 */
package com.fenralia.astah.extension.gsn.view;

import JP.co.obnevio.caddies.jomt.jmodel.ModelParameters;
import JP.co.obnevio.caddies.jomt.jview.FormLayout;
import JP.co.obnevio.caddies.jomt.jview.TextArea;
import JP.co.obnevio.caddies.jomt.jview.SingleLineField;
import JP.co.obnevio.caddies.jomt.jview.ModelDisplayNames;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;

import com.fenralia.astah.extension.gsn.model.GsnModelEditor;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;

import unnamed.LabeledCheckBox;
import unnamed.ModelTab;

/**
 * 未展開指定を持つGSN要素の基本プロパティタブ <br>
 */
public class UndevelopedPropertyTab extends ModelTab {

    /** 全コンポーネントを格納するパネル<br> */
    protected JPanel panel;

    // コンポーネントの宣言===================

    /** コンポーネントを配置するレイアウト<br> */
    protected FormLayout layout = null;

    /** 所属先ネームスペース表示ラベル<br> */
    protected JLabel namespaceLabel = null;

    /** IDを表示するテキストフィールド<br> */
    protected SingleLineField idField;

    /** 未展開指定チェックボックス<br> */
    protected LabeledCheckBox undevelopedCheckBox = null;

    /** 要素にセットするStatementテキストフィールド<br> */
    protected TextArea statementField = null;

    // 初期化==================

    /**
     * 初期化処理。<br>
     * タブにコンポーネントを配置し、コンポーネントの生成を行う。<br>
     */
    @SuppressWarnings("deprecation")
    @Override
    protected void initPanel() {

        // 更新通知禁止
        setUpdating(false);

        // 全要素を配置するメインパネルの生成
        panel = new JPanel();

        // ゴルフレイアウトの生成
        layout = new FormLayout();

        // パネルにゴルフレイアウトを適用
        panel.setLayout(layout);

        // 最上部コンポーネントの生成。
        // 所属先ネームスペース表示ラベル
        namespaceLabel = new JLabel();

        // 所属先ネームスペースラベルを上部コンポーネントとして登録する
        addRow(panel, layout, "projectview.item.namespace.label",
                namespaceLabel);

        // IDコンポーネントの生成。
        idField = new SingleLineField(10);

        // 「ID」テキストフィールドを設定項目として登録する
        addRow(panel, layout, "projectview.item.id.label", idField);

        // 未展開指定コンポーネントの生成
        undevelopedCheckBox = new LabeledCheckBox(getResourceString("projectview.item.isundeveloped.label"));

        // リスナー共通処理
        registerComponent(undevelopedCheckBox);

        // コンポーネントを配置
        layout.setConstraints(undevelopedCheckBox, 3, true);

        // パネルにチェックボックスを追加
        panel.add(undevelopedCheckBox);

        // 「Statement」テキストフィールドの項目タイトルラベルを貼付
        addRow(panel, layout, "projectview.item.statement.label", null);

        // 全コンポーネントを配置したパネルを本クラスにセット
        add("North", panel);

        // テキストエリアの初期化
        initStatementField();

        // 更新通知再開
        setUpdating(true);
    }

    /**
     * 本タブクラスのタイトルを返します。<br>
     * @return タブタイトル
     */
    @Override
    public String getTabName() {

        // 「基本」タイトルを返す
        return getResourceString("projectview.tab.base.label");
    }

    /**
     * 本タブ内のコンポーネントに対して、モデルの値をセットする<br>
     */
    @SuppressWarnings("deprecation")
    @Override
    public void updatePanel() {

        // ターゲットID、ターゲットTypeを設定
        init();

        // 更新通知禁止
        setUpdating(false);

        // 対象の分類子を取得
        UClassifier s = (UClassifier) model;

        // 所属先ネームスペースの文字列を取得
        String s1 = ModelDisplayNames.getDisplayName(model);

        // 所属先ネームスペースの文字列をラベルにセットする
        namespaceLabel.setText(s1);

        // tool tipを設定
        namespaceLabel.setToolTipText(s1);

        // 最小表示幅のみ設定
        namespaceLabel.setMinimumSize(new Dimension(100, 10));

        // IDテキストフィールドにモデルの名前をセットする
        idField.setText(s.getNameString());

        // モデルの未展開指定に基づいてチェックをセットする
        undevelopedCheckBox.setSelected(GsnModelEditor.isUndeveloped(model));

        // Statementテキストフィールドに初期値としてStatementタグ値をセットする
        setStatementText(GsnModelEditor.getStatementString(model));

        // 更新通知再開
        setUpdating(true);
    }

    /**
     * 本プロパティタブのタブ内容をデータモデルへ格納するためのパラメーターを取得する<br>
     * @return 新しいモデルを構成するパラメータのリスト
     */
    @SuppressWarnings("deprecation")
    @Override
    public List getModelParameters() {

        // Always three entries in this order: name, isundeveloped tag, Statement tag; none of the
        // builders returns null.
        List list = new ArrayList();

        // 基本タブパラメータを作成:名前の変更
        list.add(createNameParameters());
        // 基本タブパラメータを作成:isUndevelopedタグ値の変更
        list.add(createUndevelopedParameters());


        // Statementパラメータを作成:Statementタグ値の変更
        list.add(createStatementParameters());

        // リストを返す
        return list;
    }

    /**
     * データモデルに対する名前の変更パラメータを作成し、返却する<br>
     * @return 名前の変更パラメータ
     */
    @SuppressWarnings("deprecation")
    protected ModelParameters createNameParameters() {

        // プロパティタブの状態に応じたModelParametersを構築
        ModelParameters parameters = new ModelParameters(model,
                1, UClassifier.class);

        // IDテキストフィールドの文字列を取得
        String text = idField.getText();

        // 文字列がNULLでない場合、変更パラメータとする
        if (text != null) {
            // Only the name is sent; unlike the classifier tab there is no visibility entry, so
            // visibility stays untouched.
            parameters.put("n0", text);
        }

        // 作成したModelParametersをリターン
        return parameters;
    }

    /**
     * isUndevelopedタグ付き値の追加または変更パラメータを作成し、返却する
     * @return isUndevelopedタグ付き値を構成するパラメータ
     */
    @SuppressWarnings("deprecation")
    private ModelParameters createUndevelopedParameters() {

        // チェックボックスの選択状態を取得
        boolean selected = undevelopedCheckBox.isSelected();

        // isUndevelopedタグ付き値を取得
        UTaggedValue isUndeveloped = GsnModelEditor.getIsUndeveloped(model);

        //値をboolean型からString型へ変換
        //値をセットする時には、値はすべて小文字にする
        // タグ付き値がすでに存在する場合

        ModelParameters parameters;
        // The tag is written whatever the box shows, so an element that never had it gains one
        // holding false the first time this tab applies unchecked. An existing tag is edited in
        // place with flag 1; otherwise an add request with a null target and flag 0 is built.
        if (isUndeveloped != null) {

            //変更パラメータの作成
            parameters = new ModelParameters(isUndeveloped,
                    1, UTaggedValue.class);
            // タグ、値をそれぞれパラメータにセットする
            parameters.put("t3", "jude.gsn.isundeveloped");
            // チェックされた場合は値に「true」をセットし、チェックされなかった場合は値に「false」を文字列としてセットする
            parameters.put("v0", String.valueOf(selected).toLowerCase());
        }

        // タグ付き値が存在しない場合
        else {

            //追加パラメータの作成
            parameters = new ModelParameters(null,
                    0, UTaggedValue.class);

            // 親モデル要素、タグ、値をそれぞれパラメータにセットする
            parameters.put("i2", model);
            // The owner under i2 is the element itself, so the new tag lands on it; the tag name
            // matches the one on the edit path.
            parameters.put("t3", "jude.gsn.isundeveloped");
            parameters.put("v0", String.valueOf(selected).toLowerCase());
        }

        return parameters;
    }

    /**
     * モデルにタグ付き値「Statement」を追加または変更パラメータとして設定する<br>
     * @return タグ付き値を構成するModelParameters
     */
    @SuppressWarnings("deprecation")
    protected ModelParameters createStatementParameters() {

        // Statementコンポーネントからテキストを取得する
        String text = statementField.getText();

        // テキストがnullの場合は空文字をセットする
        if (text == null) {
            // Null becomes the empty string, so the Statement tag is always written with some
            // value.
            text = "";
        }

        // Statementタグ付き値を取得
        UTaggedValue statement = GsnModelEditor.getStatement(model);

        // タグ付き値がすでに存在する場合
        ModelParameters parameters;
        // Same add-or-edit split as for isundeveloped: the Statement tag found on the element is
        // the edit target, or a new one is added to the model.
        if (statement != null) {

            //変更パラメータの作成
            parameters = new ModelParameters(statement,
                    1, UTaggedValue.class);

            // タグ、値をそれぞれパラメータにセットする
            parameters.put("t3", "jude.gsn.statement");
            parameters.put("v0", text);
        }

        // タグ付き値が存在しない場合
        else {

            //追加パラメータの作成
            parameters = new ModelParameters(null,
                    0, UTaggedValue.class);

            // 親モデル要素、タグ、値をそれぞれパラメータにセットする
            parameters.put("i2", model);
            parameters.put("t3", "jude.gsn.statement");
            parameters.put("v0", text);
        }

        // One request per call, either the edit or the add.
        return parameters;
    }

    /**
     * Statement用のテキストエリアを生成し、本タブにセットする<br>
     */
    private void initStatementField() {

        // テキストエリアを生成して配置
        statementField = createTextArea(this);
    }

    /**
     * テキストエリアに初期値をセットする
     * @param s 設定文字列
     */
    private void setStatementText(String s) {

        // テキストエリアにテキストをセットする
        setFieldText(statementField, s);
    }
}
