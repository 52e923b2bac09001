/*
 * Builds the base property tab for a classifier, showing its namespace, name, optional alias,
 * unit, quantity kind and definition, and packs the edited values into ModelParameters for the
 * action classes. The unit and quantity-kind combos share the inherited typeFilter field, so each
 * load first points that field at its own filter, UnitTypeFilter or QuantityKindTypeFilter. Each
 * combo fires a CommandAction, and setUpdating switches both actions on and off along with the
 * tab's updating flag. updatePanel fills every control with updating off. The alias row exists
 * only when the alias setting is on.
 */
package com.fenralia.astah.extension.sysml.view;

import JP.co.obnevio.caddies.jomt.jmodel.ClassifierTypes;
import JP.co.obnevio.caddies.jomt.jmodel.ModelParameters;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.EditableComboBox;
import JP.co.obnevio.caddies.jomt.jview.TextArea;
import JP.co.obnevio.caddies.jomt.jview.FormLayout;
import JP.co.obnevio.caddies.jomt.jview.SingleLineField;
import JP.co.obnevio.caddies.jomt.jview.TypeSelectionComboBox;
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

import unnamed.ClassifierTypeFilter;
import unnamed.CommandAction;
import unnamed.ModelTab;
import unnamed.TypeComboBoxEditor;

public class ClassifierPropertyTab extends ModelTab {
    protected JLabel namespaceLabel = null;
    protected SingleLineField nameField = null;
    protected SingleLineField aliasField = null;
    /**
     * Holds the <<UnknownUnit>> placeholder followed by the classifiers accepted by
     * UnitTypeFilter.
     */
    protected EditableComboBox unitCombo = null;
    /**
     * Holds the <<UnknownQuantity>> placeholder followed by the classifiers accepted by
     * QuantityKindTypeFilter.
     */
    protected EditableComboBox quantityKindCombo = null;
    protected TextArea definitionField = null;
    /**
     * Read once from the configuration. When it is false, aliasField stays null and every alias
     * method does nothing.
     */
    protected boolean aliasSupported = false;
    /**
     * Command run when unitCombo fires; created in addUnitField.
     */
    private CommandAction unitAction;
    private CommandAction quantityKindAction;
    /**
     * Copied into typeFilter just before each load of unitCombo, and quantityKindFilter is used
     * the same way for quantityKindCombo.
     */
    private ClassifierTypeFilter unitFilter;
    private ClassifierTypeFilter quantityKindFilter;

    public ClassifierPropertyTab() {
        aliasSupported = AppContext.ConfigSettings.getBoolean("uml.model_element.alias.support");
    }

    @Override
    protected void initPanel() {
        // Updating stays off while the components are created and is switched back on at the end.
        setUpdating(false);

        JPanel strictPanel = new JPanel(new BorderLayout());

        JPanel panel = new JPanel();
        FormLayout layout = new FormLayout();
        panel.setLayout(layout);
        // Both filters must exist before addUnitField and addQuantityKindField copy them into
        // typeFilter.
        initFilters();

        namespaceLabel = new JLabel();
        addRow(panel, layout, "projectview.item.namespace.label", namespaceLabel);

        nameField = new SingleLineField(10);
        addRow(panel, layout, "projectview.item.name.label", nameField);

        // Adds a row only when aliases are supported.
        addAliasField(panel, layout);

        addUnitField(panel, layout);
        addQuantityKindField(panel, layout);

        // A label alone, with no component; the definition text area is added below it by
        // createTextArea.
        addRow(panel, layout, "projectview.item.definition.label", null);

        // The form sits at the top of strictPanel, and createTextArea then places the definition
        // area in the same outer panel.
        strictPanel.add(BorderLayout.NORTH, panel);
        definitionField = createTextArea(strictPanel);

        add(strictPanel);

        setUpdating(true);

    }

    private void initFilters() {
        this.unitFilter = new UnitTypeFilter(this);
        this.quantityKindFilter = new QuantityKindTypeFilter(this);

    }

    /**
     * 単位選択用コンボボックス付き単位ラベルを追加する。
     * 
     * @param panel パネル
     * @param layout レイアウトマネージャ
     */
    private void addUnitField(JPanel panel, FormLayout layout) {
        unitCombo = new TypeSelectionComboBox();
        unitCombo.setEditable(true);
        // The placeholder is added before loading, so it is the first item and can stand for a
        // unit attribute whose type is undefined.
        unitCombo.addItem("<<UnknownUnit>>");
        // loadTypeItems works through the shared typeFilter field, so that field is pointed at the
        // unit filter just before loading.
        typeFilter = unitFilter;
        loadTypeItems(unitCombo, 0);
        unitCombo.setBackground(Color.white);
        unitCombo.setMaximumRowCount(20);
        unitCombo.setEditor(new TypeComboBoxEditor());
        // アクション初期化
        unitAction = new CommandAction("com.fenralia.astah.extension.sysml.control.SetUnitFromPropView");
        unitCombo.addActionListener(unitAction);

        addRow(panel, layout, "projectview.item.unit.label", unitCombo);
    }

    /**
     * 量種別選択用コンボボックス付き量種別ラベルを追加する。
     * 
     * @param panel パネル
     * @param layout レイアウトマネージャ
     */
    private void addQuantityKindField(JPanel panel, FormLayout layout) {
        quantityKindCombo = new TypeSelectionComboBox();
        quantityKindCombo.setEditable(true);
        quantityKindCombo.addItem("<<UnknownQuantity>>");
        // Same shared field as for units. Because this runs last in initPanel, typeFilter is left
        // on the quantity-kind filter.
        typeFilter = quantityKindFilter;
        loadTypeItems(quantityKindCombo, 0);
        quantityKindCombo.setBackground(Color.white);
        quantityKindCombo.setMaximumRowCount(20);
        quantityKindCombo.setEditor(new TypeComboBoxEditor());
        // アクション初期化
        quantityKindAction = new CommandAction("com.fenralia.astah.extension.sysml.control.SetQuantityKindFromPropView");
        quantityKindCombo.addActionListener(quantityKindAction);

        addRow(panel, layout, "projectview.item.quantitykind.label", quantityKindCombo);
    }

    protected void addAliasField(JPanel panel, FormLayout layout) {
        if (aliasSupported) {
            aliasField = new SingleLineField();
            addRow(panel, layout, "projectview.item.alias.label", aliasField);
        }
    }

    @Override
    public String getTabName() {
        return getResourceString("projectview.tab.base.label");
    }

    @Override
    public void updatePanel() {
        init();
        setUpdating(false);

        // Wraps model as a classifier, so model must be a UClassifier here.
        SimpleClassifier sClass = new SimpleClassifier(null, (UClassifier) model);

        String namespacePath = getNamespaceName(model);
        namespaceLabel.setText(namespacePath);
        namespaceLabel.setToolTipText(namespacePath);
        namespaceLabel.setMinimumSize(new Dimension(100, 10));

        nameField.setText(sClass.getName());
        refreshAlias();

        // Null when the classifier has no unit attribute, and in that case the combo ends up with
        // no selection.
        UAttribute attributeUnit = SysMLUtil.getAttributeUnit(model);
        // The item list is rebuilt on every refresh so that the current units are listed, with the
        // placeholder restored as the first item.
        unitCombo.removeAllItems();
        unitCombo.addItem("<<UnknownUnit>>");
        typeFilter = unitFilter;
        loadTypeItems(unitCombo, 0);

        // First pass: any unit attribute that has a type selects that type together with its
        // multiplicity as an AttributeTypeExpression.
        if (attributeUnit != null) {
            UClassifier type = attributeUnit.getType();
            if (type != null) {
                Object key = null;
                UMultiplicity multiplicity = attributeUnit.getMultiplicity();
                AttributeTypeExpression attributeTypeExpression = new AttributeTypeExpression(type, multiplicity);
                unitCombo.setSelectedItem(attributeTypeExpression);
            }
        }
        unitCombo.doLayout();
        // The final selection wins. A defined type selects its expression, a unit attribute whose
        // type ClassifierTypes reports as undefined selects <<UnknownUnit>>, and a missing unit
        // attribute clears the selection.
        if (attributeUnit != null && !ClassifierTypes.isTypeUndefined(attributeUnit)) {
            AttributeTypeExpression attributeType =
                    new AttributeTypeExpression(attributeUnit.getType(), attributeUnit.getMultiplicity());
            unitCombo.setSelectedItem(attributeType);
        } else {
            if (attributeUnit != null) {
                unitCombo.setSelectedItem("<<UnknownUnit>>");
            } else {
                unitCombo.setSelectedItem(null);
            }
        }

        // Null when there is no quantity-kind attribute; the same rebuild and select steps follow
        // as for units.
        UAttribute attributeQuantityKind = SysMLUtil.getAttributeQuantityKind(model);
        quantityKindCombo.removeAllItems();
        quantityKindCombo.addItem("<<UnknownQuantity>>");
        typeFilter = quantityKindFilter;
        loadTypeItems(quantityKindCombo, 0);

        if (attributeQuantityKind != null) {
            UClassifier type = attributeQuantityKind.getType();
            if (type != null) {
                Object key = null;
                UMultiplicity multiplicity = attributeQuantityKind.getMultiplicity();
                AttributeTypeExpression attributeTypeExpression = new AttributeTypeExpression(type, multiplicity);
                quantityKindCombo.setSelectedItem(attributeTypeExpression);
            }
        }
        quantityKindCombo.doLayout();
        // A defined type selects its expression, an undefined type selects <<UnknownQuantity>>,
        // and a missing attribute clears the selection.
        if (attributeQuantityKind != null && !ClassifierTypes.isTypeUndefined(attributeQuantityKind)) {
            AttributeTypeExpression attributeType =
                    new AttributeTypeExpression(attributeQuantityKind.getType(), attributeQuantityKind.getMultiplicity());
            quantityKindCombo.setSelectedItem(attributeType);
        } else {
            if (attributeQuantityKind != null) {
                quantityKindCombo.setSelectedItem("<<UnknownQuantity>>");
            } else {
                quantityKindCombo.setSelectedItem(null);
            }
        }

        registerComponent(definitionField);
        // The definition text is read through the SimpleClassifier wrapper, in the same way as the
        // name.
        definitionField.setText(sClass.getDefinition());

        setUpdating(true);
    }

    protected void refreshAlias() {
        if (aliasSupported) {
            // The alias is kept as the tagged value named alias, and a missing tag shows as an
            // empty field.
            UTaggedValue aliasTag = SimpleModelElement.getTaggedValue(model, "alias");
            String aliasText = "";
            if (aliasTag != null) {
                aliasText = aliasTag.getValue().getBody();
            }
            aliasField.setText(aliasText);
        }
    }

    /*
     * template methods for action classes
     */

    @Override
    public List getModelParameters() {
        // A single ModelParameters entry describes the whole classifier edit.
        List parameters = new ArrayList();
        parameters.add(buildModelParameters());
        return parameters;
    }

    protected ModelParameters buildModelParameters() {
        // Targets model as a UClassifier. The name under n0, the alias under a5 and the definition
        // under d0 are added only when their text is non-null.
        ModelParameters property = new ModelParameters(model, 1, UClassifier.class);
        if (nameField.getText() != null) {
            property.put("n0", nameField.getText());
        }
        putAliasParameter(property);
        if (definitionField.getText() != null) {
            property.put("d0", definitionField.getText());
        }
        return (property);
    }

    protected void putAliasParameter(ModelParameters property) {
        // Without alias support aliasField is null, so the flag is checked before the field is
        // read.
        if (aliasSupported) {
            String aliasText = aliasField.getText();
            if (aliasText != null) {
                property.put("a5", aliasText);
            }
        }
    }

    /**
     * Each action is guarded against null because the superclass may call this before
     * initPanel has created them.
     */
    @Override
    public void setUpdating(boolean enabled) {
        super.setUpdating(enabled);
        if (unitAction != null) {
            unitAction.setEnabled(enabled);
        }
        if (quantityKindAction != null) {
            quantityKindAction.setEnabled(enabled);
        }
    }

}
