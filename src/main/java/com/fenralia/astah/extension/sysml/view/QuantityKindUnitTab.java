/*
 * A property tab for a unit element that shows and edits its namespace, name, optional alias,
 * quantity kind, symbol, definition URI and description. initPanel builds the form once.
 * updatePanel refills every field from the current model and reads symbol, description and
 * definition URI from tagged values. getModelParameters turns the fields back into four parameter
 * sets. The quantity kind combo instead fires its own command action, which setUpdating disables
 * while updatePanel fills the fields. aliasField exists only when the alias configuration flag is
 * on, and every use of it checks that flag.
 */
package com.fenralia.astah.extension.sysml.view;

import JP.co.obnevio.caddies.jomt.jmodel.ModelParameters;
import JP.co.obnevio.caddies.jomt.jview.TypeSelectionComboBox;
import JP.co.obnevio.caddies.jomt.jview.PropertyComboBox;
import JP.co.obnevio.caddies.jomt.jview.FormLayout;
import JP.co.obnevio.caddies.jomt.jview.TextArea;
import JP.co.obnevio.caddies.jomt.jview.SingleLineField;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UMultiplicity;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClassifier;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.util.AttributeTypeExpression;

import com.fenralia.astah.extension.sysml.util.SysMLUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;

import unnamed.ModelTab;
import unnamed.TypeComboBoxEditor;
import unnamed.CommandAction;

/**
 *<pre>
 * Unitモデル用の基本情報タブ。
 * </pre>
 */
public class QuantityKindUnitTab extends ModelTab {
    protected JLabel namespaceLabel = null;

    protected SingleLineField nameField = null;

    protected SingleLineField aliasField = null;

    protected PropertyComboBox quantityKindCombo = null;

    protected SingleLineField symbolField = null;

    protected TextArea descriptionField = null;

    protected SingleLineField definitionUriField = null;

    /**
     * Read once from configuration in the constructor. It decides whether the alias row is built,
     * filled and saved.
     */
    protected boolean aliasSupported = false;

    public QuantityKindUnitTab() {
        aliasSupported = JP.co.obnevio.caddies.jomt.jsystem.AppContext.ConfigSettings
                .getBoolean("uml.model_element.alias.support");
    }

    /**
     * レイアウトを初期化する
     */
    @Override
    protected void initPanel() {
        // Updating is off while the form is built. The quantity kind listener is still null at
        // this point, and the setUpdating override allows for that.
        setUpdating(false);
        final JPanel panel = new JPanel(new BorderLayout());
        final JPanel subPanel = new JPanel();
        final FormLayout constraints = new FormLayout();
        subPanel.setLayout(constraints);
        namespaceLabel = new JLabel();
        addRow(subPanel, constraints, "projectview.item.namespace.label",
                namespaceLabel);
        nameField = new SingleLineField(10);
        addRow(subPanel, constraints, "projectview.item.name.label", nameField);
        addAliasRow(subPanel, constraints);
        addQuantityKindRow(subPanel, constraints);
        symbolField = new SingleLineField(10);
        addRow(subPanel, constraints, "projectview.item.symbol.label", symbolField);
        definitionUriField = new SingleLineField(10);
        addRow(subPanel, constraints, "projectview.item.definitionuri.label",
                definitionUriField);
        // The description row has only a label. Its text area is created below the form by
        // createTextArea on the outer panel.
        addRow(subPanel, constraints, "projectview.item.description.label", null);
        panel.add("North", subPanel);
        descriptionField = createTextArea(panel);
        add(panel);
        setUpdating(true);
    }

    private void addQuantityKindRow(JPanel subPanel, FormLayout constraints) {
        quantityKindCombo = new TypeSelectionComboBox();
        // The inherited typeFilter becomes this tab's QuantityKindFilter, which accepts only
        // quantity kinds.
        typeFilter = new QuantityKindFilter(this);
        quantityKindCombo.setEditable(true);
        // The unknown-quantity placeholder is always the first item, ahead of the loaded types.
        quantityKindCombo.addItem(getUnknownQuantityLabel());
        loadTypeItems(quantityKindCombo, 0);
        quantityKindCombo.setBackground(Color.white);
        quantityKindCombo.setMaximumRowCount(20);
        quantityKindCombo.setEditor(new TypeComboBoxEditor());
        // The setUpdating(true) at the end of initPanel enables this action once the whole form
        // exists.
        quantityKindListener = new CommandAction(
                "com.fenralia.astah.extension.sysml.control.SetQuantityKindFromPropView");
        quantityKindCombo.addActionListener(quantityKindListener);
        addRow(subPanel, constraints, "projectview.item.quantitykind.label",
                quantityKindCombo);

    }

    protected void addAliasRow(JPanel panel, FormLayout constraints) {
        // When aliases are off, aliasField stays null and no row is added.
        if (aliasSupported) {
            aliasField = new SingleLineField();
            addRow(panel, constraints, "projectview.item.alias.label",
                    aliasField);
        }
    }

    /**
     * タブ名を取得する
     * 
     * @return タブ名
     */
    @Override
    public String getTabName() {
        return getResourceString("projectview.tab.base.label");
    }

    /**
     * モデル変更に応じてデータを更新する
     */
    @Override
    public void updatePanel() {
        init();
        // From here until the final setUpdating(true), fields are changed with the quantity kind
        // action disabled.
        setUpdating(false);
        // The edited element model must be a UClassifier.
        UClassifier type = (UClassifier) model;
        SimpleClassifier simpleType = new SimpleClassifier(null, type);
        final String namespace = getNamespaceName(model);
        namespaceLabel.setText(namespace);
        namespaceLabel.setToolTipText(namespace);
        namespaceLabel.setMinimumSize(new Dimension(100, 10));
        nameField.setText(simpleType.getName());
        updateAlias();

        // comboboxをセットバインド
        UAttribute attribute = SysMLUtil.getAttributeQuantityKind(model);
        // The items are rebuilt on every update: the placeholder first, then the loaded types.
        quantityKindCombo.removeAllItems();
        quantityKindCombo.addItem(getUnknownQuantityLabel());
        loadTypeItems(quantityKindCombo, 0);

        UMultiplicity multiplicity = null;
        // This selection is provisional, because the next block always sets the final one.
        if (attribute != null) {
            UClassifier modelElement = attribute.getType();

            if (modelElement != null) {
                multiplicity = attribute.getMultiplicity();
                AttributeTypeExpression typeExpr = new AttributeTypeExpression(
                        modelElement, multiplicity);
                quantityKindCombo.setSelectedItem(typeExpr);
            }
        }

        quantityKindCombo.doLayout();

        // The final selection works as follows. A defined type selects its type expression. An
        // attribute whose type is undefined selects the placeholder. No attribute leaves the combo
        // with a null selection.
        if (attribute != null && !JP.co.obnevio.caddies.jomt.jmodel.ClassifierTypes.isTypeUndefined(attribute)) {
            // to set ComboBox's selected item for the quantity kind attribute
            AttributeTypeExpression typeExpr = new AttributeTypeExpression(
                    attribute.getType(), attribute.getMultiplicity());
            quantityKindCombo.setSelectedItem(typeExpr);
        } else {
            if (attribute != null) {
                quantityKindCombo.setSelectedItem(getUnknownQuantityLabel());
            } else {
                quantityKindCombo.setSelectedItem(null);
            }
        }

        // Each tag read below falls back to an empty string when the tag is absent, so all three
        // fields are overwritten on every update.
        String symbol = "";

        UTaggedValue symbolTag = simpleType.getTaggedValue("jude.sysml.unit.symbol");
        if (symbolTag != null) {
            symbol = symbolTag.getValue().getBody();
        }
        symbolField.setText(symbol);

        String description = "";
        final UTaggedValue descriptionTag = simpleType
                .getTaggedValue("jude.sysml.unit.description");
        if (descriptionTag != null) {
            description = descriptionTag.getValue().getBody();
        }
        registerComponent(descriptionField);
        descriptionField.setText(description);

        String definitionUri = "";

        UTaggedValue definitionUriTag = simpleType
                .getTaggedValue("jude.sysml.unit.definitionuri");
        if (definitionUriTag != null) {
            definitionUri = definitionUriTag.getValue().getBody();
        }
        definitionUriField.setText(definitionUri);

        setUpdating(true);
    }

    /**
     * The placeholder is listed first in the combo and is selected when the attribute's type is
     * undefined.
     */
    private String getUnknownQuantityLabel() {
        return "<<UnknownQuantity>>";
    }

    /**
     * Fills aliasField from the alias tagged value, or with an empty string when there is none.
     * Nothing happens when aliases are off.
     */
    protected void updateAlias() {
        if (aliasSupported) {
            UTaggedValue tag = SimpleModelElement.getTaggedValue(model,
                    "alias");
            String alias = "";
            if (tag != null) {
                alias = tag.getValue().getBody();
            }
            aliasField.setText(alias);
        }
    }

    /**
     * 名前・シンボル・説明・定義URIの編集パラメータを返す
     */
    @Override
    public List getModelParameters() {
        // Returns four parameter sets in a fixed order: name with alias, symbol, description, then
        // definition URI. The quantity kind is not among them.
        final List list = new ArrayList();
        list.add(createNameParameters());
        list.add(createSymbolParameters());
        list.add(createDescriptionParameters());
        list.add(createDefinitionUriParameters());

        return list;
    }

    /**
     * @return parameters
     */
    protected ModelParameters createNameParameters() {
        final ModelParameters parameters = new ModelParameters(model,
                1, UClassifier.class);
        // The name goes under n0 only when the field returns text. The alias, if any, is added to
        // this same parameter set.
        if (nameField.getText() != null) {
            parameters.put("n0", nameField.getText());
        }

        putAliasParameter(parameters);
        return parameters;
    }

    protected void putAliasParameter(ModelParameters parameters) {
        if (aliasSupported) {
            String aliasName = aliasField.getText();
            if (aliasName != null) {
                parameters.put("a5", aliasName);
            }
        }
    }

    /**
     * Null text is stored as an empty string. With an existing symbol tag, the parameters target
     * that tag. Without one, they target null and carry the unit model under i2. Both branches put
     * the tag name under t3 and the text under v0.
     */
    protected ModelParameters createSymbolParameters() {
        ModelParameters parameters;
        String s2 = symbolField.getText();
        if (s2 == null)
            s2 = "";
        UTaggedValue tag = SimpleModelElement.getTaggedValue(
                model, "jude.sysml.unit.symbol");
        if (tag != null) {
            parameters = new ModelParameters(tag,
                    1, UTaggedValue.class);
            parameters.put("t3", "jude.sysml.unit.symbol");
            parameters.put("v0", s2);
        } else {
            parameters = new ModelParameters(null,
                    0, UTaggedValue.class);
            parameters.put("i2", model);
            parameters.put("t3", "jude.sysml.unit.symbol");
            parameters.put("v0", s2);
        }

        return parameters;
    }

    /**
     * Follows the same scheme as createSymbolParameters, for the description tag.
     */
    protected ModelParameters createDescriptionParameters() {
        ModelParameters parameters;
        String s2 = descriptionField.getText();
        if (s2 == null)
            s2 = "";
        UTaggedValue tag = SimpleModelElement.getTaggedValue(
                model, "jude.sysml.unit.description");
        if (tag != null) {
            parameters = new ModelParameters(tag,
                    1, UTaggedValue.class);
            parameters.put("t3", "jude.sysml.unit.description");
            parameters.put("v0", s2);
        } else {
            parameters = new ModelParameters(null,
                    0, UTaggedValue.class);
            parameters.put("i2", model);
            parameters.put("t3", "jude.sysml.unit.description");
            parameters.put("v0", s2);
        }
        return parameters;
    }

    /**
     * Follows the same scheme as createSymbolParameters, for the definition URI tag.
     */
    protected ModelParameters createDefinitionUriParameters() {
        ModelParameters parameters;
        String s2 = definitionUriField.getText();
        if (s2 == null)
            s2 = "";
        UTaggedValue tag = SimpleModelElement.getTaggedValue(
                model, "jude.sysml.unit.definitionuri");
        if (tag != null) {
            parameters = new ModelParameters(tag,
                    1, UTaggedValue.class);
            parameters.put("t3", "jude.sysml.unit.definitionuri");
            parameters.put("v0", s2);
        } else {
            parameters = new ModelParameters(null,
                    0, UTaggedValue.class);
            parameters.put("i2", model);
            parameters.put("t3", "jude.sysml.unit.definitionuri");
            parameters.put("v0", s2);
        }
        return parameters;
    }

    /**
     * Assigned in addQuantityKindRow, so it is null until initPanel reaches the quantity kind row.
     */
    private CommandAction quantityKindListener;

    @Override
    public void setUpdating(boolean enabled) {
        super.setUpdating(enabled);
        // The null check covers calls made before the listener exists, such as the first
        // setUpdating(false) in initPanel.
        if (quantityKindListener != null) {
            quantityKindListener.setEnabled(enabled);
        }
    }
}
