/*
 * Property tab for a quantity kind classifier. updatePanel reads the name, an optional alias and
 * three tagged values (symbol, description, definition URI) into form fields. getModelParameters
 * turns those fields back into one ModelParameters per item. The alias row, its loading and its
 * parameter exist only when the configuration flag read in the constructor allows aliases.
 * initPanel must have created the fields before updatePanel or getModelParameters use them.
 */
package com.fenralia.astah.extension.sysml.view;

import JP.co.obnevio.caddies.jomt.jmodel.ModelParameters;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.FormLayout;
import JP.co.obnevio.caddies.jomt.jview.TextArea;
import JP.co.obnevio.caddies.jomt.jview.SingleLineField;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClassifier;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;

import unnamed.ModelTab;

/**
 * Base property tab of a quantity kind.
 */
public class QuantityKindPropertyTab extends ModelTab {
	protected JLabel namespaceLabel = null;
	protected SingleLineField nameField = null;
	protected SingleLineField aliasField = null;
	protected SingleLineField symbolField = null;
	protected TextArea descriptionField = null;
	protected SingleLineField definitionUriField = null;
	/**
	 * Read once at construction. When it is false, aliasField is never created, which is why each
	 * alias method checks this flag before touching the field.
	 */
	protected boolean aliasSupported = false;

	/**
	 * コンストラクタ
	 */
	public QuantityKindPropertyTab() {
		aliasSupported = AppContext.ConfigSettings.getBoolean("uml.model_element.alias.support");
	}

	@Override
	protected void initPanel() {
		setUpdating(false);
		JPanel basePanel = new JPanel(new BorderLayout());
		JPanel contentsPanel = new JPanel();
		FormLayout layout = new FormLayout();
		contentsPanel.setLayout(layout);

		// namespace label
		namespaceLabel = new JLabel();
		addRow(contentsPanel, layout, "projectview.item.namespace.label", namespaceLabel);

		// name field
		nameField = new SingleLineField(10);
		addRow(contentsPanel, layout, "projectview.item.name.label", nameField);

		// alias field
		addAliasRow(contentsPanel, layout);

		// symbol field
		symbolField = new SingleLineField(10);
		addRow(contentsPanel, layout, "projectview.item.symbol.label", symbolField);

		// definition uri field
		definitionUriField = new SingleLineField(10);
		addRow(contentsPanel, layout, "projectview.item.definitionuri.label", definitionUriField);

		// label for description
		addRow(contentsPanel, layout, "projectview.item.description.label", null);
		basePanel.add("North", contentsPanel);

		// add description
		descriptionField = createTextArea(basePanel);

		add(basePanel);
		setUpdating(true);
	}

	protected void addAliasRow(JPanel contentsPanel, FormLayout layout) {
		if (aliasSupported) {
			aliasField = new SingleLineField();
			addRow(contentsPanel, layout, "projectview.item.alias.label", aliasField);
		}
	}

	/**
	 * タブ名を返す。
	 * 
	 * @return タブ名
	 */
	@Override
	public String getTabName() {
		return getResourceString("projectview.tab.base.label");
	}

	@Override
	public void updatePanel() {
		init();
		setUpdating(false);
		// The cast requires the edited model to be a UClassifier; SimpleClassifier then serves the
		// name and tag lookups.
		SimpleClassifier simpleClassifier = new SimpleClassifier(null,
				(UClassifier) model);
		String holderName = getNamespaceName(model);
		namespaceLabel.setText(holderName);
		namespaceLabel.setToolTipText(holderName);
		namespaceLabel.setMinimumSize(new Dimension(100, 10));
		nameField.setText(simpleClassifier.getName());
		loadAlias();
		// Each tagged value falls back to an empty string when the classifier has no tag of that
		// name.
		String symbol = "";
		UTaggedValue tg = simpleClassifier
				.getTaggedValue("jude.sysml.quantitykind.symbol");
		if (tg != null) {
			symbol = tg.getValue().getBody();
		}
		symbolField.setText(symbol);
		String description = "";
		tg = simpleClassifier
				.getTaggedValue("jude.sysml.quantitykind.description");
		if (tg != null) {
			description = tg.getValue().getBody();
		}
		registerComponent(descriptionField);
		descriptionField.setText(description);
		String definitionUri = "";
		tg = simpleClassifier
				.getTaggedValue("jude.sysml.quantitykind.definitionuri");
		if (tg != null) {
			definitionUri = tg.getValue().getBody();
		}
		definitionUriField.setText(definitionUri);
		setUpdating(true);
	}

	protected void loadAlias() {
		if (aliasSupported) {
			// The alias is read from a tagged value named "alias", whereas the name comes straight
			// from the classifier.
			UTaggedValue tg = SimpleModelElement.getTaggedValue(model, "alias");
			String alias = "";
			if (tg != null) {
				alias = tg.getValue().getBody();
			}
			aliasField.setText(alias);
		}
	}

	@Override
	public List getModelParameters() {
		// The order is name (with the alias folded into the same parameters), symbol, description,
		// definition URI.
		List parameterList = new ArrayList();
		parameterList.add(createNameParameters());
		parameterList.add(createSymbolParameters());
		parameterList.add(createDescriptionParameters());
		parameterList.add(createDefinitionUriParameters());
		return parameterList;
	}

	protected ModelParameters createNameParameters() {
		ModelParameters parameters = new ModelParameters(model,
				1, UClassifier.class);
		// A null name adds no "n0" entry, whereas the tag methods below turn null text into an
		// empty string.
		if (nameField.getText() != null) {
			parameters.put("n0", nameField.getText());
		}
		addAliasParameter(parameters);
		return parameters;
	}

	protected void addAliasParameter(ModelParameters parameters) {
		if (aliasSupported) {
			String alias = aliasField.getText();
			if (alias != null) {
				parameters.put("a5", alias);
			}
		}
	}

	protected ModelParameters createSymbolParameters() {
		String sym = symbolField.getText();
		// Null text becomes an empty string, so a symbol tag entry is produced even when the field
		// is empty.
		sym = sym == null ? "" : sym;
		UTaggedValue tg = SimpleModelElement.getTaggedValue(model,
		"jude.sysml.quantitykind.symbol");
		ModelParameters result = null;
		// If the tag exists, the parameters target the tag with 1 and set its name and value.
		// Otherwise they have no target and 0, and the quantity kind is passed under "i2" together
		// with the same name and value.
		if (tg != null) {
			result = new ModelParameters(tg, 1,
                    UTaggedValue.class);
			result.put("t3", "jude.sysml.quantitykind.symbol");
			result.put("v0", sym);
		} else {
			result = new ModelParameters(null, 0,
                    UTaggedValue.class);
			result.put("i2", model);
			result.put("t3", "jude.sysml.quantitykind.symbol");
			result.put("v0", sym);
		}
		return result;
	}

	/**
	 * Same pattern as createSymbolParameters, applied to the description tag.
	 */
	protected ModelParameters createDescriptionParameters() {
		String description = descriptionField.getText();
		description = (description == null) ? "" : description;
		UTaggedValue tg = SimpleModelElement.getTaggedValue(model,
				"jude.sysml.quantitykind.description");
		ModelParameters result = null;
		if (tg != null) {
			result = new ModelParameters(tg, 1,
                    UTaggedValue.class);
			result.put("t3", "jude.sysml.quantitykind.description");
			result.put("v0", description);
		} else {
			result = new ModelParameters(null, 0,
                    UTaggedValue.class);
			result.put("i2", model);
			result.put("t3", "jude.sysml.quantitykind.description");
			result.put("v0", description);
		}
		return result;
	}

	/**
	 * Same pattern as createSymbolParameters, applied to the definition URI tag.
	 */
	protected ModelParameters createDefinitionUriParameters() {
		String definitionuri = definitionUriField.getText();
		definitionuri = definitionuri == null ? "" : definitionuri;
		UTaggedValue tg = SimpleModelElement.getTaggedValue(model,
				"jude.sysml.quantitykind.definitionuri");
		ModelParameters result = null;
		if (tg != null) {
			result = new ModelParameters(tg, 1,
                    UTaggedValue.class);
			result.put("t3", "jude.sysml.quantitykind.definitionuri");
			result.put("v0", definitionuri);
		} else {
			result = new ModelParameters(null, 0,
                    UTaggedValue.class);
			result.put("i2", model);
			result.put("t3", "jude.sysml.quantitykind.definitionuri");
			result.put("v0", definitionuri);
		}
		return result;
	}
}
