/*
 * Property tab for a dependency, with an ID field backed by the dependency's jude.gsn.id tagged
 * value and a Definition text area backed by its definition. Unlike the classifier tabs, the ID
 * here is a tagged value, not the element name. updatePanel reads the ID through GsnModelEditor
 * and the definition through a SimpleDependency wrapper. getModelParameters returns a definition
 * edit and an add-or-edit request for the ID tag. Every read and every request uses the dependency
 * that getDependency casts from the inherited model.
 */
package com.fenralia.astah.extension.gsn.view;

import JP.co.obnevio.caddies.jomt.jmodel.ModelParameters;
import JP.co.obnevio.caddies.jomt.jview.FormLayout;
import JP.co.obnevio.caddies.jomt.jview.TextArea;
import JP.co.obnevio.caddies.jomt.jview.SingleLineField;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDependency;

import com.fenralia.astah.extension.gsn.model.GsnModelEditor;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

import unnamed.ModelTab;

/**
 * 依存関係に関するプロパティタブ<br>
 */
public class DependencyPropertyTab extends ModelTab {

    /**
     * 依存関係のIDを表示するテキストフィールド<br>
     */
    protected SingleLineField idField = null;

    /**
     * 要素にセットする「Definition」フィールド
     */
    protected TextArea definitionField = null;

    /*
     * 初期化===============================================================
     */

    /**
     * 初期化処理。<br>
     */
    @Override
    protected void initPanel() {

        setUpdating(false);

        // BorderLayoutのパネルを生成
        JPanel panel = new JPanel(new BorderLayout());

        // ID、Definitionフィールドラベルを格納するパネルを生成
        JPanel inner = new JPanel();
        // The ID row and the Definition caption share this FormLayout in an inner panel placed at
        // the top of the BorderLayout panel; the text area itself is created into the outer panel
        // by createTextArea.
        FormLayout layout = new FormLayout();
        inner.setLayout(layout);

        // IDフィールドを生成して追加
        idField = new SingleLineField(10);
        addRow(inner, layout, "projectview.item.id.label", idField);

        // 「Definition」フィールドを表すラベルを追加
        addRow(inner, layout, "projectview.item.definition.label", null);

        // 上部にIDと「Definition」ラベルを配置
        panel.add("North", inner);

        // 「Definition」フィールドを生成
        definitionField = createTextArea(panel);

        // 依存関係のプロパティタブとしてセット
        add(panel);

        setUpdating(true);

    }

    /**
     * 依存関係からデータを取得し、タブ上のコンポーネントに表示する。<br>
     */
    @Override
    public void updatePanel() {

        init();

        // 依存関係を取得
        setUpdating(false);
        // The wrapper is used only to read the definition below; the ID is read from the
        // dependency directly.
        SimpleDependency dependency = new SimpleDependency(null,
                getDependency());

        // IDをセット
        String idString = GsnModelEditor.getIdString(getDependency());
        // When the element has no ID tag, the field is cleared.
        if (idString != null) {
            idField.setText(idString);
        } else {
            idField.setText("");
        }

        // Definitionをセット
        String definition = dependency.getDefinition();
        if (definition != null) {
            setFieldText(definitionField, definition);
        }
        setUpdating(true);

    }

    /**
     * JModelへ編集パラメータを渡す。<br>
     * @return 構成されたパラメータのリスト。<br>
     */
    @Override
    public List getModelParameters() {
        // Order is fixed: the definition edit first, then the ID tag request, each added only when
        // non-null.
        List list = new ArrayList();

        // 依存関係Model作成
        ModelParameters dependencyNameParams = createDependencyParameters();
        if (dependencyNameParams != null) {
            list.add(dependencyNameParams);
        }

        // IDTag作成
        ModelParameters idParams = createIdParameters();
        if (idParams != null) {
            list.add(idParams);
        }

        return list;
    }

    /**
     * IDタグ付き値の追加または変更パラメータを構成する。<br>
     * @return IDタグ付き値を構成するModelParameters
     */
    private ModelParameters createIdParameters() {

        // IDを取得
        String text = idField.getText();
        // Null becomes the empty string, so the ID tag is always written, even when the field is
        // blank.
        if (text == null) {
            // 空文字をセット
            text = "";
        }

        // IDタグ付き値を取得
        UTaggedValue taggedValue = GsnModelEditor
                .getId(getDependency());

        // An existing ID tag is edited in place, with the tag as target and flag 1. Otherwise an
        // add request with a null target and flag 0 is built, with the dependency as owner under
        // i2.
        if (taggedValue != null) {
            // 既にタグ付き値がある場合:変更パラメータ

            // 変更パラメータを構成
            ModelParameters parameters = new ModelParameters(taggedValue,
                    1, UTaggedValue.class);

            // タグ、値をそれぞれパラメータにセットする
            parameters.put("t3", "jude.gsn.id");
            parameters.put("v0", text);

            return parameters;

        } else {

            // タグ付き値が無い場合:追加パラメータ

            // 追加パラメータを構成
            ModelParameters parameters = new ModelParameters(null,
                    0, UTaggedValue.class);

            // 親モデル要素、タグ、値をそれぞれパラメータにセットする
            parameters.put("i2", getDependency());
            parameters.put("t3", "jude.gsn.id");
            parameters.put("v0", text);

            return parameters;

        }
    }


    /**
     * 依存関係のDefinitionの変更パラメータを構成する。<br>
     * @return 依存関係を構成するModelParameters
     */
    protected ModelParameters createDependencyParameters() {
        // Definitionを変更するパラメータを作成する

        // 変更パラメータを構成
        ModelParameters parameters = new ModelParameters(
                getDependency(), 1,
                UDependency.class);

        // Definitionをセット
        String definition = definitionField.getText();
        // When getText() returns null the request is still returned but carries no d0 entry, so
        // the definition stays as it is.
        if (definition != null) {

            // 変更パラメータを構成
            parameters.put("d0", definition);

        }

        return parameters;

    }

    /**
     * 本タブクラスのタイトルを返します。<br>
     * @return タブタイトル
     */
    @Override
    public String getTabName() {
        // Uses the same base tab title resource as the classifier tabs.
        return getResourceString("projectview.tab.base.label");
    }

    /**
     * 本クラスが対応している依存関係を取得する。<br>
     * @return 対応している依存関係
     */
    private UDependency getDependency() {
        // The model must be a UDependency; any other type makes this cast throw
        // ClassCastException, and every model access in this tab goes through here.
        return (UDependency) model;
    }

}
