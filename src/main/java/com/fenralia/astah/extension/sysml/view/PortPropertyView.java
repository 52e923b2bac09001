/*
 * Edits a port's own properties: name, isService, isBehavior, conjugation, multiplicity, type and
 * a port kind of unspecified, full or proxy. updatePanel copies the model into the widgets, and
 * getModelParameters turns the widgets back into ModelParameters, in this order: port attributes,
 * then the port-kind tagged value, then renames of the managed full/proxy/Unspecified stereotypes.
 * The port kind constrains the other fields: a proxy port takes only interface blocks as type and
 * other kinds take blocks, while a full port is written as not conjugated. refreshView keeps the
 * type buttons and the conjugated combo in step with the model.
 */
package com.fenralia.astah.extension.sysml.view;

import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;
import JP.co.obnevio.caddies.jomt.jmodel.ModelParameters;
import JP.co.obnevio.caddies.jomt.jview.TypeSelectionComboBox;
import JP.co.obnevio.caddies.jomt.jview.PropertyComboBox;
import JP.co.obnevio.caddies.jomt.jview.FormLayout;
import JP.co.obnevio.caddies.jomt.jview.SingleLineField;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPort;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.SimpleUML.SimplePort;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import com.fenralia.astah.extension.sysml.util.SysMLUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import unnamed.ModelTab;
import unnamed.CommandAction;

public class PortPropertyView extends ModelTab {
	
	protected SingleLineField nameField = null;
	protected PropertyComboBox serviceCombo = null;
	protected PropertyComboBox behaviorCombo = null;
	protected PropertyComboBox multiplicityCombo = null;
	protected PropertyComboBox typeCombo = null;
	/**
	 * Enabled state follows whether the port has a type: propertyButton is for a typed port,
	 * newButton for an untyped one. See updateTypeCombo and refreshView.
	 */
	private JButton propertyButton;
	private JButton newButton;
    protected PropertyComboBox conjugatedCombo = null;
    protected PropertyComboBox portTypeCombo = null;
	
	@Override
	protected void initPanel() {
		// setUpdating(false) is paired with setUpdating(true) at the end of this method, so the widgets are built
		// between the two calls.
		setUpdating(false);
        JPanel basePanel = new JPanel(new BorderLayout());
		JPanel panel = new JPanel();
        FormLayout layout = new FormLayout();
		panel.setLayout(layout);
		// name field
		nameField = new SingleLineField(10);
		addRow(panel, layout, "projectview.item.name.label", nameField);
		// service combo
		serviceCombo = new PropertyComboBox();
		// The items are Boolean objects, so getSelectedItem yields a Boolean for the parameters,
		// and updatePanel can select by the port's boxed flag.
		serviceCombo.addItem(Boolean.TRUE);
		serviceCombo.addItem(Boolean.FALSE);
		serviceCombo.setBackground(Color.white);
		addRow(panel, layout, "projectview.item.isservice.label", serviceCombo);
		// behavior combo
		behaviorCombo = new PropertyComboBox();
		behaviorCombo.addItem(Boolean.TRUE);
		behaviorCombo.addItem(Boolean.FALSE);
		behaviorCombo.setBackground(Color.white);
		addRow(panel, layout, "projectview.item.isbehavior.label", behaviorCombo);
		// conjugated combo
        conjugatedCombo = new PropertyComboBox();
        conjugatedCombo.addItem(Boolean.FALSE);
        conjugatedCombo.addItem(Boolean.TRUE);
        conjugatedCombo.setBackground(Color.white);
        addRow(panel, layout, "projectview.item.isconjugated.label", conjugatedCombo);
		// multiplicity
        addRow(panel, layout, "projectview.item.multiplicity.label", createMultiplicityCombo());
		// type combo and its buttons
		typeCombo = new TypeSelectionComboBox();
		typeCombo.setMaximumRowCount(20);
		// Sentinel entry standing for "no type". portParameters writes it as t2 whenever the
		// selection is not a compatible classifier, and getSelectedType maps it to null.
		typeCombo.addItem("<<Unspecified>>");
		setAllTypes(typeCombo);
		typeCombo.setBackground(Color.white);
		addRow(panel, layout, "projectview.item.type.label", typeCombo);
		propertyButton = new JButton(getResourceString("projectview.button.property.label"));
		propertyButton.setToolTipText(getResourceString("projectview.button.property_base_block.tooltip"));
    	propertyButton.addActionListener(new CommandAction(localize("jude.sysml.property_base_block")));
    	registerComponent(propertyButton);
    	newButton = new JButton(getResourceString("projectview.button.new.label"));
		newButton.setToolTipText(getResourceString("projectview.button.new_base_block.tooltip"));
		newButton.addActionListener(new CommandAction(localize("jude.sysml.create_new_base_block")));
		registerComponent(newButton);
    	JPanel movePanel = new JPanel(new GridLayout(1, 0));
		movePanel.add(propertyButton);
		movePanel.add(newButton);
		JLabel empty = new JLabel("");
        layout.setConstraints(empty, 1, false);
        panel.add(empty);
        layout.setConstraints(movePanel, 2, true);
        panel.add(movePanel);
        // port type combo
        portTypeCombo = new PropertyComboBox();
        // These exact strings are also stored as the tagged value body by portTypeParameters and
        // compared against in isIncompatibleType, stereotypeNameFor and updateConjugatedState.
        portTypeCombo.addItem("<<Unspecified>>");
        portTypeCombo.addItem("<<full>>");
        portTypeCombo.addItem("<<proxy>>");
        portTypeCombo.setBackground(Color.white);
        addRow(panel, layout, "projectview.item.porttype.label", portTypeCombo);
		// add view
		basePanel.add(BorderLayout.NORTH, panel);
		add(basePanel);
		setUpdating(true);
	}
	
	@Override
	public boolean isNotTypeClassifier(UClassifier element) {
	    return isIncompatibleType(element, currentPortType());
	}

	/**
	 * "<<proxy>>" accepts only interface blocks. Any other value, including "<<full>>" and
	 * "<<Unspecified>>", accepts only blocks. Example: for a plain block with kind "<<proxy>>",
	 * the first test fails and the second is skipped because the kind is proxy, so the result is
	 * true (incompatible), unless isInterfaceBlock also holds for it.
	 */
	private boolean isIncompatibleType(UClassifier element, String portType) {
	    if ("<<proxy>>".equals(portType) && SysMLUtil.isInterfaceBlock(element)) {
            return false;
        } else if (!"<<proxy>>".equals(portType) && SysMLUtil.isBlock(element)) {
            return false;
	    }
        return true;
	}
	
	private String localize(String key) {
		return ResourceManager.getInstance().getString(key);
	}
	
	private PropertyComboBox createMultiplicityCombo() {
		multiplicityCombo = new PropertyComboBox();
		// The combo is editable so ranges not in the list can be typed. The empty entry allows the
		// multiplicity to be cleared.
		multiplicityCombo.setEditable(true);
        multiplicityCombo.addItem("1");
        multiplicityCombo.addItem("0..1");
        multiplicityCombo.addItem("0..*");
        multiplicityCombo.addItem("*");
        multiplicityCombo.addItem("1..*");
        multiplicityCombo.addItem("");
		multiplicityCombo.setBackground(Color.white);
		return multiplicityCombo;
	}
	
	@Override
	public List getModelParameters() {
		// Port attributes come first, then the port-kind tagged value, then any stereotype
		// renames.
		List list = new ArrayList();
		ModelParameters parameters = portParameters();
		if (parameters != null) {
			list.add(parameters);
		}
		ModelParameters parameters2 = portTypeParameters();
		if (parameters2 != null) {
		    list.add(parameters2);
		}
		List stereotypes = stereotypeParameters();
		if (stereotypes != null && stereotypes.size() > 0) {
		    list.addAll(stereotypes);
		}
		return list;
	}
	
    protected ModelParameters portParameters() {
        ModelParameters parameters = new ModelParameters(model, 1,
                UPort.class);
        String name = nameField.getText();
        if (name != null) {
            parameters.put("n0", name);
        }
        parameters.put("i48", serviceCombo.getSelectedItem());
        parameters.put("i49", behaviorCombo.getSelectedItem());
        if (multiplicityCombo != null) {
            // Reads the editor's text rather than the selected item, so a typed value is sent even
            // if it was never committed as the selection.
            parameters.put("m1", multiplicityCombo.getEditor().getItem());
        }
        // Type compatibility is judged against the kind currently picked in the combo. Example:
        // the kind is "<<proxy>>" and a plain block is selected, so isIncompatibleType returns
        // true and t2 becomes "<<Unspecified>>".
        Object selectedItem = typeCombo.getSelectedItem();
        if (selectedItem != null &&
            selectedItem instanceof UClassifier &&
            !isIncompatibleType((UClassifier) selectedItem, String.valueOf(portTypeCombo.getSelectedItem()))) {
            parameters.put("t2", selectedItem);
        } else {
            parameters.put("t2", "<<Unspecified>>");
        }
        Object conjugate = conjugatedCombo.getSelectedItem();
        // A full port is never sent as conjugated. Example: "<<full>>" with TRUE selected gives
        // String.valueOf "true", Boolean.valueOf true, so FALSE is stored. A null selection
        // becomes "null", parses as false and passes through unchanged.
        if ("<<full>>".equals(String.valueOf(portTypeCombo.getSelectedItem())) &&
            Boolean.valueOf(String.valueOf(conjugate))) {
            conjugate = Boolean.FALSE;
        }
        parameters.put("i64", conjugate);
        return parameters;
    }
    
    
    protected ModelParameters portTypeParameters() {
        UTaggedValue portTypeTaggedValue = null;
        ModelParameters parameters = null;
        SimplePort simple = new SimplePort(null, (UPort) model);
        // Looks up the existing port-kind tagged value to choose between creating, updating and
        // clearing it.
        portTypeTaggedValue = simple.getTaggedValue("jude.sysml.port.type");
        // String.valueOf turns a null selection into "null", so the first branch depends only on
        // the selected item's text being empty.
        String portType = String.valueOf(portTypeCombo.getSelectedItem());
        if (portType == null || portType.equals("")) {
            if (portTypeTaggedValue == null) {
                parameters = new ModelParameters(model, 1, UPort.class);
            } else {
                parameters = new ModelParameters(portTypeTaggedValue, 2, UTaggedValue.class);
                parameters.put("t3", "jude.sysml.port.type");
                parameters.put("v0", "");
            }
        } else {
            if (portTypeTaggedValue == null) {
                // No tag exists yet, so the parameters describe a new UTaggedValue with no model
                // element and the port under "i2". Its tag and value are the key and the chosen
                // kind.
                parameters = new ModelParameters(null, 0, UTaggedValue.class);
                parameters.put("i2", model);

                parameters.put("t3", "jude.sysml.port.type");
                parameters.put("v0", portType);
            } else {
                // An existing tag is kept and only its value is replaced with the chosen kind.
                parameters = new ModelParameters(portTypeTaggedValue, 1, UTaggedValue.class);
                parameters.put("t3", "jude.sysml.port.type");
                parameters.put("v0", portType);
            }
        }
        return parameters;
    }
    
    /**
     *  For UML stereotypes pre-defined for port types
     */
    public List stereotypeParameters() {
        // Each managed stereotype already on the port is renamed to match the chosen kind.
        // Example: a port carrying "proxy" with "<<full>>" chosen gets one parameter set renaming
        // that stereotype to "full". Unmanaged stereotypes produce nothing.
        List parameters = new ArrayList();
        List<UStereotype> stereotypeList = model.getStereotypes();
        String portType = String.valueOf(portTypeCombo.getSelectedItem());
        for (UStereotype stereotype : stereotypeList) {
            if (!isManagedStereotype(stereotype)) {
                continue;
            }
            ModelParameters params = new ModelParameters(stereotype, 1, UStereotype.class);
            params.put("n0", stereotypeNameFor(portType));
            parameters.add(params);
        }
        return parameters;
    }
    
    private boolean isManagedStereotype(UStereotype st) {
        String name = st.getNameString();
        boolean managed = "full".equalsIgnoreCase(name) ||
                          "proxy".equalsIgnoreCase(name) ||
                          "Unspecified".equalsIgnoreCase(name);
        // Only non-editable stereotypes whose name matches full, proxy or Unspecified, ignoring
        // case, are rewritten. Any other stereotype is left alone.
        return managed && !st.isEditable();
    }

    private String stereotypeNameFor(String portType) {
        // The comparison ignores case. Every value other than full or proxy, "<<Unspecified>>"
        // included, maps to "Unspecified".
        if ("<<full>>".equalsIgnoreCase(portType)) {
            return "full";
        } else if ("<<proxy>>".equalsIgnoreCase(portType)) {
            return "proxy";
        } else {
            return "Unspecified";
        }
    }
	
    @Override
    public String getTabName() {
		return getResourceString("projectview.tab.base.label");
	}
    
	@Override
	public void updatePanel() {
	    // setUpdating(false) and setUpdating(true) surround the reload so that setting the combos here does not count
	    // as user edits.
	    UPort port = (UPort) model;
	    init();
	    setUpdating(false);
	    
	    // The boxed flags match the Boolean items added in initPanel.
	    serviceCombo.setSelectedItem(port.isService());
	    behaviorCombo.setSelectedItem(port.isBehavior());
	    conjugatedCombo.setSelectedItem(port.isConjugated());
	    SimplePort simplePort = (SimplePort) SimpleUmlUtil.getSimpleUml(port);
	    String mult = simplePort.getMultiplicityRangeString();
	    // A null multiplicity string leaves the combo showing its previous text.
	    if (mult != null) {
	        multiplicityCombo.setSelectedItem(mult);
	    }
	    // Rebuilds the type list and sets the property/new buttons before the name and kind are
	    // loaded.
	    updateTypeCombo();
	    nameField.setText(model.getNameString());
	    // Selects the stored kind, falling back to "<<Unspecified>>" when no tag or value exists.
	    portTypeCombo.setSelectedItem(currentPortType());
	    setUpdating(true);
	}

    /**
     * Returns the body of the port-kind tag. It falls back to "<<Unspecified>>" when there is no
     * simple port, no tag, or a tag without a value.
     */
    private String currentPortType() {
        SimplePort simplePort = (SimplePort) SimpleUmlUtil.getSimpleUml((UPort) model);
	    if (simplePort == null) {
	        return "<<Unspecified>>";
	    }
        UTaggedValue taggedValue = simplePort.getTaggedValue("jude.sysml.port.type");
        if (taggedValue != null && taggedValue.getValue() != null) {
            return taggedValue.getValue().getBody();
        } else {
            return "<<Unspecified>>";
        }
    }

    /**
     * A stored "<<full>>" forces the combo to FALSE and disables it, and any other stored kind
     * reloads the port's flag and enables the combo. With no tag or value, the combo is left as it
     * was, including its enabled state.
     */
    private void updateConjugatedState() {
        UPort port = ((UPort) model);
        SimplePort simplePort = (SimplePort) SimpleUmlUtil.getSimpleUml(port);
        UTaggedValue taggedValue = simplePort.getTaggedValue("jude.sysml.port.type");
        if (taggedValue == null || taggedValue.getValue() == null) {
            return;
        }
        if ("<<full>>".equals(taggedValue.getValue().getBody())) {
            conjugatedCombo.setSelectedItem(Boolean.FALSE);
            conjugatedCombo.setEnabled(false);
        } else {
            Boolean conjugated = port.isConjugated();
            conjugatedCombo.setSelectedItem(conjugated);
            conjugatedCombo.setEnabled(true);
        }
    }
    
    //type combo update
	public void updateTypeCombo() {
		// The list is cleared and refilled on each call so it reflects the model's current
		// classifiers, with the sentinel added back first.
		typeCombo.removeAllItems();
		UClassifier type = ((UPort) model).getType();
        typeCombo.addItem("<<Unspecified>>");
        setAllTypes(typeCombo);
        // A typed port enables only the property button, and an untyped one enables only the new
        // button.
        if (type != null) {
			typeCombo.setSelectedItem(type);
			newButton.setEnabled(false);
			propertyButton.setEnabled(true);
		}
		else {
			typeCombo.setSelectedItem("<<Unspecified>>");
			newButton.setEnabled(true);	
			propertyButton.setEnabled(false);
		}
		typeCombo.doLayout();
	}
	
	public void setType(UClassifier type) {
	    typeCombo.setSelectedItem(type);
	}
	
    public UClassifier getSelectedType() {
    	// Returns null when the sentinel string is selected, since only classifiers are returned.
    	if(typeCombo.getSelectedItem() instanceof UClassifier)
    		return (UClassifier) typeCombo.getSelectedItem();
    	return null;
    }
	
	@Override
	protected void refreshView(){
    	super.refreshView();
    	// Guard for calls made before initPanel() has created the buttons.
    	if (propertyButton != null){
    		UPort port = ((UPort) model);
    		if(port.getType() != null) {
    			newButton.setEnabled(false);
    			propertyButton.setEnabled(true);
    		}
    		else
    			propertyButton.setEnabled(false);
    	}
        // The same setUpdating pairing as in updatePanel, so the programmatic change to the
        // conjugated combo is not treated as a user edit.
        setUpdating(false);
        updateConjugatedState();
        setUpdating(true);
    }
}
