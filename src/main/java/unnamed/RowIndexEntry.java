package unnamed;

/**
 * Maps one view row of a sortable table model to the model row shown there.
 */
public class RowIndexEntry {

    final SortableTableModel model;

    /** The model row shown at this entry's view row. */
    public int modelRow;

    public RowIndexEntry(SortableTableModel model, int modelRow) {
        this.model = model;
        this.modelRow = modelRow;
    }
}
