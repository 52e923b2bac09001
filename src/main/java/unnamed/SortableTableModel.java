/*
 * Keeps rows in DefaultTableModel's dataVector in their insertion order and shows them through
 * rowIndex, which maps each view row to a model row. getValueAt and setValueAt translate view rows
 * to model rows, while sorting and row moves only reorder rowIndex and never move the data.
 * columnStates holds one direction per column, 1 or -1, which toggleSortOrder flips. sortColumn
 * records the column most recently passed to resort.
 */
package unnamed;

import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;

public class SortableTableModel extends DefaultTableModel {
	/**
	 * Sort state of each column.
	 */
	SortState[] columnStates;
	/**
	 * column the table is sorted on.
	 */
	protected int sortColumn = 0;

	/**
	 * Class-specific comparators for sorting.
	 */
	protected Map comparators = new HashMap();

	/**
	 * Comparator which calls compareTo on the objects.
	 */
	public static final Comparator NATURAL_ORDER = new NaturalOrderComparator();

	/**
	 * Fallback comparator for column classes that are not Comparable.
	 */
	public static final Comparator DEFAULT_ORDER = new DefaultOrderComparator();


	/**
	 * Tracks the relationship between model and view rows.
	 */
	protected RowIndexEntry[] rowIndex;

	/**
	 * This constructor always creates the column sort states.
	 */
	public SortableTableModel(int columns) {
		this(columns, true); } public SortableTableModel(int columns, boolean doColumns) {
		super();
		if (doColumns) {
			// When doColumns is false, columnStates and rowIndex stay null until initColumns or
			// refreshRowIndex is called.
			initColumns(columns);
		} }  public SortableTableModel(Object[][] cells, Object columns[]) {
		super(cells, columns);
		// Sort states are sized from the column count that the superclass got from the given
		// header array.
		initColumns(getColumnCount()); }

	protected void initColumns(int columns) {
		columnStates = new SortState[columns];
		for (int i = 0; i < columnStates.length; i++) {
			// Every column starts with direction 1, so the first sortByColumn call flips it to -1
			// and isDescending then returns true.
			columnStates[i] = new SortState(i, 1);} refreshRowIndex();
	}  public void refreshRowIndex() {
		// The index is rebuilt only when the row count changes, and the rebuild returns to model
		// order. For example, if 3 rows are sorted and a fourth is added, all 4 entries map to
		// themselves again and the sort is lost.
		if (rowIndex == null || rowIndex.length != getRowCount()) {
			int rows = getRowCount();
			rowIndex = new RowIndexEntry[rows];
			for (int row = 0; row < rows; row++) {
				rowIndex[row] = new RowIndexEntry(this, row);
			}}}
	public void toggleSortOrder(int columnIndex) {
		// Any direction other than 1 becomes 1, and 1 becomes -1.
		if (columnStates[columnIndex].direction != 1) {
			columnStates[columnIndex].direction = 1;
		} else {
			columnStates[columnIndex].direction = -1;
		} }
	public boolean isDescending(int columnIndex) {
		if (columnStates[columnIndex].direction == -1) {
			return true;
		}
		return false;
	}

		public void sortByColumn(int columnIndex) {
		toggleSortOrder(columnIndex); resort(columnIndex); }

			//--- TableModel methods -------------------------------------------------------------------------------------

		/**		 * Get the column data type.
		 */
	public Class getColumnClass(int columnIndex) {
		// The column type is taken from the value in model row 0 of that column.
		return dataVector.elementAt(0).elementAt(columnIndex).getClass();
	}
public boolean isCellEditable(int rowIndex, int columnIndex) {
		// Only columns whose row-0 value is a Boolean can be edited.
		return (getColumnClass(columnIndex) == Boolean.class) ? true : false;
	}

	public void resort(int columnIndex) {
		sortColumn = columnIndex;
		// sortColumn is set first, then rowIndex is ordered by the entries' own natural ordering.
		Arrays.sort(rowIndex);
	}
	protected Comparator comparatorFor(int column) { Class columnClass = getColumnClass(column);
	// A comparator registered for the column's class wins. Otherwise Comparable types use
	// compareTo, and all other types use the default comparator.
	Comparator c = (Comparator) comparators.get(columnClass);
	if (c != null) {
		return c;
	}  if (Comparable.class.isAssignableFrom(columnClass)) {
		return NATURAL_ORDER;
	}  return DEFAULT_ORDER;
	}
protected int modelRow(int viewRow) {
		return rowIndex[viewRow].modelRow;
	} public Object getValueAt(int row, int column) {
		// Calling refreshRowIndex first keeps the mapping sized to the current row count before
		// the view row is translated.
		refreshRowIndex();
		return super.getValueAt(modelRow(row), column);
	}
public Object getRawValueAt(int row, int column) {
		return super.getValueAt(row, column);
	}
	public void setValueAt(Object aValue, int row, int column) {
		refreshRowIndex();
		int modelRow = modelRow(row);

		// The value is written to the model row, but the change event is fired with the view row.
		dataVector.elementAt(modelRow).setElementAt(aValue, column);
		fireTableCellUpdated(row, column); } public void moveRowUp(int row, Object[] rowsData) {
		// Row 0 cannot move up. A move swaps the model rows of two adjacent view entries and
		// leaves the data vector untouched.
		if (row < 1) {
			return;
		}
		int crtModelRow = rowIndex[row].modelRow;
		int prevModelRow = rowIndex[row - 1].modelRow;
		rowIndex[row].modelRow = prevModelRow;
		rowIndex[row - 1].modelRow = crtModelRow;
	}									public void moveRowDown(int row, Object[] rowsData) {
		// The bound for the last row comes from the length of rowsData, not from rowIndex.
		if (row < 0 || row == rowsData.length - 1) {
			return;
		}
		int crtModelRow = rowIndex[row].modelRow;
		int nextModelRow = rowIndex[row + 1].modelRow;
		rowIndex[row].modelRow = nextModelRow;
		rowIndex[row + 1].modelRow = crtModelRow;
	}

	            public int viewRowOf(int modelRow) {
		// The search covers every entry except the last one, and returns the last index when no
		// earlier entry matches.
		for (int i = 0; i < rowIndex.length - 1; ++i) {
			if (rowIndex[i].modelRow == modelRow) {
				return i;
			}
		}
		return rowIndex.length - 1;
	}




}
