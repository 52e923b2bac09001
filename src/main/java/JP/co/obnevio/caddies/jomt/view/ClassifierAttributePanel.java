/*
 * Shows a classifier's structural features as a four-column table: a visibility check flag, the
 * feature itself, its type text and its visibility. The constructor stores the presentation,
 * resolves its model to a UClassifier, runs the setupExtra hook, then builds the table and wraps
 * it in a scroll pane. The column-header mouse listener is the panel itself, through
 * FeatureTablePanel.
 */
package JP.co.obnevio.caddies.jomt.view;

import JP.co.obnevio.caddies.jomt.jmodel.ClassifierPresentationUtil;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.awt.BorderLayout;
import java.util.List;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableColumnModel;

import unnamed.FeatureTableModel;

public class ClassifierAttributePanel extends FeatureTablePanel {

	protected static final String TYPE_LABEL =
		getResourceString("projectview.table.header.type.label");
	
	protected static final String VISIBILITY_LABEL =
		getResourceString("projectview.table.header.visibility.label");

	protected IClassifierPresentation presentation = null;

	protected UClassifier classifier = null;

	public ClassifierAttributePanel(IClassifierPresentation presentation) {
		super();
		this.presentation = presentation;
		// Stays null when the model is not a UClassifier, yet buildRows dereferences it, so the
		// presentation must wrap a classifier.
		this.classifier = toClassifier(presentation);
		// Runs after presentation and classifier are set but before initTable, so an override can
		// prepare state that the table build reads.
		setupExtra();

		setLayout(new BorderLayout());

		initTable();

		scrollPane = new JScrollPane(table);
		add(scrollPane);
	}

	protected UClassifier toClassifier(IClassifierPresentation presentation) {

		UModelElement model = presentation.getModel();

		if (!(model instanceof UClassifier)) {
			return null;
		}
		return (UClassifier) model;
	}

	protected void initTable() {
		columnNames = new String[4];
		columnNames[0] = "C";
		columnNames[1] = NAME_LABEL;
		columnNames[2] = TYPE_LABEL;
		columnNames[3] = VISIBILITY_LABEL;

		Object[][] rowData = buildRows(columnNames.length);

		tableModel = new FeatureTableModel(
			rowData,
			columnNames);
		table = new JTable(tableModel);
		table.setShowGrid(true);

		TableColumnModel columnModel = table.getColumnModel();

		columnModel.setColumnMargin(0);
		// Columns are looked up by their header text, so each header label must be distinct.
		table.getColumn("C").setMaxWidth(30);
		table.getColumn(NAME_LABEL).setPreferredWidth(350);
		table.getColumn(TYPE_LABEL).setPreferredWidth(70);
		table.getColumn(VISIBILITY_LABEL).setMaxWidth(60);
		
		table.setRowSelectionAllowed(true);
		table.getTableHeader().addMouseListener(this);
	}

	/**
	 * Returns null when there are no structural features, so the table model then receives no row
	 * array. Each feature is cast to UAttribute, so the list must hold only attributes.
	 */
	protected Object[][] buildRows(int colmunCount) {

		List oes = classifier.getStructuralFeatures();

		if (oes == null || oes.size() == 0) {
			return null;
		}
		Object[][] rowData = new Object[oes.size()][colmunCount];
		int index = 0;
		for (UFeature elem : (List<UFeature>) oes) {
			if (!presentation.isFeatureVisible(elem)) {
				// Column 0 mirrors whether the presentation currently shows this feature.
				rowData[index][0] = false;
			} else {
				rowData[index][0] = true;
			}

			String[] nodeInfo = ClassifierPresentationUtil.getPropertyInfo(
				(UAttribute) elem);
			// Column 1 holds the feature object rather than its name, so the table model or
			// renderer decides how it is displayed.
			rowData[index][1] = elem;
			// Index 2 of getPropertyInfo's result supplies the type text shown in the TYPE column.
			rowData[index][2] = nodeInfo[2];
			rowData[index][3] = elem.getVisibility();

			index++;
		}
		return rowData;
	}

	protected void setupExtra() {
	}
}
