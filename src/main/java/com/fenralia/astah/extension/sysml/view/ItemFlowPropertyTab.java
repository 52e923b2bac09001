/*
 * Edits an item flow connector in two parts: a combo box that picks its item property, and a table
 * of the classifiers it conveys. The combo box lists a "<<Unspecified>>" entry and then the
 * candidate properties; Property and New buttons run commands, and only one of them is enabled,
 * depending on whether an item property is set. Each table row shows a conveyed classifier's
 * display name and is edited through a combo box of block and value type display names; Add and
 * Delete run their own commands. updatePanel fills the table and the conveys list in the same
 * order, and getModelParameters and getSelectedConveys use row index i to find conveys.get(i).
 * getModelParameters returns one parameter set for the connector and one for each convey
 * dependency, mapping each row's name back to a classifier.
 */
package com.fenralia.astah.extension.sysml.view;

import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ModelAccess;
import JP.co.obnevio.caddies.jomt.jmodel.ModelParameters;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jview.ElementComboBox;
import JP.co.obnevio.caddies.jomt.jview.FormLayout;
import JP.co.obnevio.caddies.jomt.jview.PropertyComboBox;
import JP.co.obnevio.caddies.jomt.jview.SingleLineField;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnector;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UProperty;

import com.fenralia.astah.extension.sysml.util.SysMLUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

import unnamed.ComboBoxCellEditor;
import unnamed.ComboBoxCellRenderer;
import unnamed.CommandAction;
import unnamed.ModelTab;

/**
 * Propertyタブでのモデル要素の基本情報タブです。
 *
 *
 */
public class ItemFlowPropertyTab extends ModelTab {
    protected DefaultTableModel tableModel = null;
    protected JTable itemFlowTable = null;
    protected SingleLineField itemNameField = null;
    protected ElementComboBox conveyNameBox = null;
    private JButton addConveyButton;
    private JButton deleteConveyButton;
    protected PropertyComboBox itemPropertyBox = null;
    private JButton propertyButton;
    private JButton newPropertyButton;

    /**
     * Kept in step with the table rows: updatePanel clears and refills it in row order, and
     * getModelParameters and getSelectedConveys read it by row index.
     */
    List conveys = new ArrayList();

    /**
     * このオブジェクトのUIを構築します。
     */
    @Override
    protected void initPanel() {
        setUpdating(false);
        JPanel aPanel = buildConveyPanel();
        this.add("North", buildItemPropertyPanel());
        this.add("Center", aPanel);
        setUpdating(true);
    }

    private JPanel buildItemPropertyPanel() {
        JPanel propertyPanel = new JPanel();
        FormLayout layout = new FormLayout();
        propertyPanel.setLayout(layout);
        itemPropertyBox = new ElementComboBox();
        itemPropertyBox.setMaximumRowCount(20);

        // This string is the "nothing chosen" entry; updatePanel selects it when the connector has
        // no item property, and getModelParameters sends it back when the selection is not a
        // UProperty.
        itemPropertyBox.addItem("<<Unspecified>>");
        fillItemPropertyBox(itemPropertyBox);
        itemPropertyBox.setBackground(Color.white);
        addRow(propertyPanel,
                layout, "projectview.item.itemproperty.label",
                itemPropertyBox);

        propertyButton = new JButton(
                getResourceString("projectview.button.property.label"));
        propertyButton
                .setToolTipText(getResourceString("projectview.button.property_itemproperty.tooltip"));
        // The button runs the command class named in this string; the New button below does the
        // same with its own class.
        propertyButton
                .addActionListener(new CommandAction("com.fenralia.astah.extension.sysml.control.OpenSysmlItemPropertyView"));
        registerComponent(propertyButton);

        newPropertyButton = new JButton(
                getResourceString("projectview.button.new.label"));
        newPropertyButton
                .setToolTipText(getResourceString("projectview.button.add_itemproperty.tooltip"));
        newPropertyButton
                .addActionListener(new CommandAction("com.fenralia.astah.extension.sysml.control.OpenNewSysmlItemPropertyView"));
        registerComponent(newPropertyButton);
        // A one-row GridLayout gives the Property and New buttons equal widths side by side.
        JPanel propertyButtonPanel = new JPanel(new GridLayout(1, 0));
        propertyButtonPanel.add(propertyButton);
        propertyButtonPanel.add(newPropertyButton);

        JLabel spaceLabel = new JLabel("");
        layout.setConstraints(spaceLabel, 1, false);
        propertyPanel.add(spaceLabel);
        layout.setConstraints(propertyButtonPanel, 2, true);
        propertyPanel.add(propertyButtonPanel);
        return propertyPanel;
    }

    /**
     * アイテムプロパティボックスを埋めます。
     */
    public void fillItemPropertyBox(final JComboBox aBox) {
        Iterator itr = getCandidateProperties().iterator();
        while (itr.hasNext()) {
            UProperty candidate = (UProperty) itr.next();
            aBox.addItem(candidate);
        }
        aBox.setRenderer(new ItemPropertyRenderer(this, aBox));
    }

    /**
     * With no model the result is empty. If the connector already conveys classifiers, each convey
     * gives at most one property of its type; otherwise the owner parts are filtered by the flow
     * properties of the connected ports.
     */
    private List getCandidateProperties() {
        UConnector connector = (UConnector) getModel();
        if (connector == null) {
            return new ArrayList();
        }
        List conveys = SysMLUtil.getItemFlowConveys(connector);
        if (conveys.size() > 0) {
            return findPropertiesForTypes(connector, conveys);
        }

        return filterConnectedProperties(connector);
    }

    /**
     * Keeps convey order and skips any convey with no part of that type. For example, conveys [A,
     * B] with parts p:A and q:C give [p]. Two conveys of the same type each add the same part.
     */
    private List findPropertiesForTypes(UConnector connector, List conveys) {
        List candidateList = new ArrayList();
        Iterator itr = conveys.iterator();
        while (itr.hasNext()) {
            UClassifier convey = (UClassifier) itr.next();
            UProperty candidate = findPropertyOfType(
                    connector, convey);
            if (candidate != null) {
                candidateList.add(candidate);
            }
        }
        return candidateList;
    }

    /**
     * Returns the first owner-part candidate whose type equals the convey, or null if none does.
     */
    private UProperty findPropertyOfType(UConnector connector,
            UClassifier convey) {
        List allParts = SysMLUtil.getOwnerPartsCandidate(AppContext.ProjectHolder.getCurrentProject().doc,
                connector);
        Iterator itr = allParts.iterator();
        while (itr.hasNext()) {
            UProperty property = (UProperty) itr.next();
            if (property.getType().equals(convey)) {
                return property;
            }
        }
        return null;
    }

    /**
     * When the connected ports have no flow properties, every owner part is a candidate. Otherwise
     * a part is kept if its type equals the type of any flow property; the break adds each part at
     * most once, in the order of allProperties.
     */
    private List filterConnectedProperties(UConnector connector) {
        List candidateList = new ArrayList();
        List allProperties = SysMLUtil.getOwnerPartsCandidate(AppContext.ProjectHolder.getCurrentProject().doc,
                connector);
        List flowProperties = SysMLUtil.getConnectedPortsFlowProperties(connector);
        if (flowProperties.size() == 0) {
            return allProperties;
        }
        Iterator propItr = allProperties.iterator();
        while (propItr.hasNext()) {
            UProperty property = (UProperty) propItr.next();
            Iterator portItr = flowProperties.iterator();
            while (portItr.hasNext()) {
                UProperty port = (UProperty) portItr.next();
                if (port.getType().equals(property.getType())) {
                    candidateList.add(property);
                    break;
                }
            }
        }
        return candidateList;
    }

    private JPanel buildConveyPanel() {
        JPanel conveyPanel = new JPanel(new BorderLayout());
        JPanel aPanel = new JPanel(new GridLayout(1, 0));
        JLabel elementLabel = new JLabel(
                getResourceString("projectview.item.convey.label"));
        aPanel.add(elementLabel);
        // The table has one column whose header is the resource text for the name;
        // getModelParameters finds that column by the same header text.
        tableModel = new DefaultTableModel();
        tableModel
                .addColumn(getResourceString("projectview.item.name.label"));
        itemFlowTable = new JTable(tableModel);
        itemFlowTable.setShowGrid(false);
        itemFlowTable.setRowHeight(22);
        itemFlowTable.setSurrendersFocusOnKeystroke(true);

        conveyNameBox = new ElementComboBox();
        conveyNameBox.setMaximumRowCount(20);
        // The editor box cannot be edited, so a cell can only hold one of the display names that
        // fillTypeBox added, and findClassifierByName can map it back.
        conveyNameBox.setEditable(false);
        conveyNameBox.setBackground(Color.white);
        int index = JomtUtilities.getColumnIndex(itemFlowTable,
                getResourceString("projectview.item.name.label"));
        TableColumn column = itemFlowTable.getColumnModel().getColumn(index);
        // Cells are drawn and edited through combo boxes, and a cell's value is the display
        // string, not the classifier object.
        column.setCellRenderer(new ComboBoxCellRenderer());
        column.setCellEditor(new ComboBoxCellEditor(conveyNameBox));

        registerComponent(itemFlowTable);

        JScrollPane aScrollPane = new JScrollPane(itemFlowTable);
        addConveyButton = new JButton(
                getResourceString("projectview.button.add.label"));
        addConveyButton.setToolTipText(getResourceString("projectview.button.add_convey.tooltip"));
        addConveyButton.addActionListener(new CommandAction(
                "com.fenralia.astah.extension.sysml.control.AddItemFlowConveyFromPropView"));
        registerComponent(addConveyButton);

        deleteConveyButton = new JButton(
                getResourceString("projectview.button.delete.label"));
        deleteConveyButton.setToolTipText(getResourceString("projectview.button.deleted_convey.tooltip"));
        deleteConveyButton.addActionListener(new CommandAction(
                "com.fenralia.astah.extension.sysml.control.DeleteItemFlowConveyFromPropView"));
        registerComponent(deleteConveyButton);
        JPanel btnPanel = new JPanel(new GridLayout(1, 0));
        btnPanel.add(addConveyButton);
        btnPanel.add(deleteConveyButton);

        conveyPanel.add("North", aPanel);
        conveyPanel.add("Center", aScrollPane);
        conveyPanel.add("South", btnPanel);
        return conveyPanel;
    }

    /**
     * The first parameter set is for the connector: "s4" holds a one-element list with either the
     * chosen UProperty or the "<<Unspecified>>" string. After it comes one set for each convey's
     * dependency.
     */
    @Override
    public List getModelParameters() {
        List params = new ArrayList();
        ModelParameters parameters = new ModelParameters(model, 1,
                UConnector.class);

        Object itemProperty = itemPropertyBox.getSelectedItem();
        List candidates = new ArrayList();
        // Anything that is not a UProperty, such as the placeholder string or no selection, is
        // sent as "<<Unspecified>>".
        if (itemProperty instanceof UProperty) {
            candidates.add(0, itemProperty);
        } else {
            candidates.add(0, "<<Unspecified>>");
        }
        parameters.put("s4", candidates);
        params.add(parameters);

        int colIndex = JomtUtilities.getColumnIndex(itemFlowTable,
                getResourceString("projectview.item.name.label"));
        // Row i is matched to conveys.get(i), which relies on updatePanel having filled the table
        // and the list in the same order.
        int i = 0;
        Iterator itr = conveys.iterator();
        while (itr.hasNext()) {
            UClassifier convey = (UClassifier) itr.next();
            UDependency dep = SysMLUtil.getItemFlowConveyDependency(
                    (UConnector) getModel(), convey);
            UDependency oldDep = dep;
            // The observer is attached only when the dependency exists; the parameter set below is
            // built for dep even when it is null.
            if (oldDep != null) {
                dep.addObserver(observer);
            }
            parameters = new ModelParameters(dep, 1, UDependency.class);
            // The row's display text is turned back into a classifier; if no candidate's display
            // name matches, null is put under "s4".
            UClassifier newClassifier = findClassifierByName((String) itemFlowTable
                    .getValueAt(i, colIndex));
            parameters.put("s4", newClassifier);
            i++;
            params.add(parameters);
        }

        return params;
    }

    /**
     * Searches the type candidates in order, skipping those that isNotTypeClassifier rejects,
     * which is the same filter fillTypeBox uses. If two classifiers share a display name, the
     * first one wins; with no match the result is null.
     */
    private UClassifier findClassifierByName(String name) {
        Iterator itr = getTypeCandidates().iterator();
        while (itr.hasNext()) {
            UClassifier classifier = (UClassifier) itr.next();
            if (isNotTypeClassifier(classifier)) {
                continue;
            }
            if (classifierDisplayName(classifier).equals(name)) {
                return classifier;
            }
        }
        return null;
    }

    /**
     * タブ名を返します。
     *
     * @return タブ名
     */
    @Override
    public String getTabName() {
        return getResourceString("projectview.tab.base.label");
    }

    /**
     * 基本情報タブ用のデータモデルにリソースモデルの値をセットします。
     */
    @Override
    public void updatePanel() {
        init();
        setUpdating(false);

        // The combo box is rebuilt before the current item property is selected, so that property
        // is already in its item list.
        refreshItemPropertyBox();
        UProperty itemProperty = SysMLUtil.getItemProperty((UConnector) getModel());
        // With no item property only New is enabled; with one only Property is enabled.
        // refreshView applies the same rule.
        if (itemProperty == null) {
            itemPropertyBox.setSelectedItem("<<Unspecified>>");
            newPropertyButton.setEnabled(true);
            propertyButton.setEnabled(false);
        } else {
            itemPropertyBox.setSelectedItem(itemProperty);
            newPropertyButton.setEnabled(false);
            propertyButton.setEnabled(true);
        }
        refreshTypeBox();
        List conveyList = SysMLUtil.getItemFlowConveys(
                (UConnector) getModel());
        // The row count is set to the number of conveys before filling, so rows left from an
        // earlier model are dropped.
        tableModel.setNumRows(conveyList.size());
        int rowIndex = 0;
        conveys.clear();
        int nameCol = JomtUtilities.getColumnIndex(itemFlowTable,
                getResourceString("projectview.table.header.name.label"));
        Iterator itr = conveyList.iterator();
        while (itr.hasNext()) {
            UClassifier convey = (UClassifier) itr.next();
            itemFlowTable.setValueAt(
                    classifierDisplayName(convey), rowIndex, nameCol);
            conveys.add(convey);
            rowIndex++;
        }
        // Any cell edit still open is dropped and the selection is cleared, so an old editor value
        // or selected row does not carry over to the new rows.
        itemFlowTable.removeEditor();
        itemFlowTable.clearSelection();
        itemFlowTable.repaint();
        setUpdating(true);
    }

    /**
     * Appends " - " and the namespace's full name, joined with ".", unless the namespace is null
     * or is the project model itself. So a block Engine in a package gets "Engine - " plus that
     * package path, while a block at the top level shows just "Engine".
     */
    private String classifierDisplayName(UClassifier convey) {
        String name = convey.getNameString();
        UModelElement namespace = convey.getNamespace();
        if ((namespace != null) && (namespace != ModelAccess.getProjectModel())) {
            String namespaceName = namespace.getFullNameWithoutRoot(".");
            name += " - " + namespaceName;
        }
        return name;
    }

    @Override
    protected void refreshView() {
        super.refreshView();
        UProperty itemProperty = SysMLUtil
                .getItemProperty((UConnector) getModel());
        if (itemProperty == null) {
            newPropertyButton.setEnabled(true);
            propertyButton.setEnabled(false);
        } else {
            newPropertyButton.setEnabled(false);
            propertyButton.setEnabled(true);
        }
    }

    /**
     * Rebuilds the list as "<<Unspecified>>" plus the candidates and then restores the earlier
     * selection. If the connector's current item property is not among the candidates, it is
     * appended so it can still be selected. An earlier selection equal to
     * ElementComboBox.PLACEHOLDER is replaced by the item at index 1, the first entry after
     * "<<Unspecified>>".
     */
    protected void refreshItemPropertyBox() {
        Object oldItem = itemPropertyBox.getSelectedItem();
        itemPropertyBox.removeAllItems();
        // The old renderer is removed here; fillItemPropertyBox installs a new one after
        // refilling.
        itemPropertyBox.setRenderer(null);
        itemPropertyBox.addItem("<<Unspecified>>");
        fillItemPropertyBox(itemPropertyBox);
        UProperty currentProperty = SysMLUtil
                .getItemProperty((UConnector) getModel());
        if (currentProperty != null) {
            boolean flag = false;
            for (int i = 0; i < itemPropertyBox.getItemCount(); i++) {
                if (currentProperty.equals(itemPropertyBox.getItemAt(i))) {
                    flag = true;
                    break;
                }
            }
            if (!flag) {
                itemPropertyBox.addItem(currentProperty);
            }
        }
        if (oldItem != null) {
            if (ElementComboBox.PLACEHOLDER.equals(oldItem)) {
                oldItem = itemPropertyBox.getItemAt(1);
            }
            itemPropertyBox.setSelectedItem(oldItem);
        }
        itemPropertyBox.doLayout();
    }

    @Override
    protected List createTypeCandidates(JomtEntityStore aStore) {
        List vTypes = new ArrayList();
        vTypes.addAll(SysMLUtil.getAllSortedBlocks());
        vTypes.addAll(SysMLUtil.getAllSortedValueTypes());
        return vTypes;
    }

    /**
     * タイプボックスを再構築します。
     */
    private void refreshTypeBox() {
        // The box exists only after buildConveyPanel has run, so before that the refresh is
        // skipped.
        if (conveyNameBox != null) {
            conveyNameBox.removeAllItems();
            fillTypeBox(conveyNameBox);
        }
    }

    /**
     * Adds display names rather than classifiers, using the same skip rule as
     * findClassifierByName, so every name offered can be mapped back.
     */
    public void fillTypeBox(JComboBox aBox) {
        Iterator itr = getTypeCandidates().iterator();
        while (itr.hasNext()) {
            UClassifier classifier = (UClassifier) itr.next();
            if (isNotTypeClassifier(classifier)) {
                continue;
            }
            aBox.addItem(classifierDisplayName(classifier));
        }
    }
    
    /**
     * Maps each selected row to the convey at the same index, using the row order updatePanel
     * built. JTable returns the selected rows in ascending order, so the result follows table
     * order.
     */
    public List getSelectedConveys() {
    	int[] rows = itemFlowTable.getSelectedRows();
    	List ret = new ArrayList();
    	for (int i = 0; i < rows.length; i++) {
    		ret.add(conveys.get(rows[i]));
    	}
    	return ret;
    }
}
