package unnamed;

/**
 * The sort order of one column of a sortable table model: 1 ascending, -1 descending.
 */
public class SortState {

    public final int column;

    public int direction;

    public SortState(int column, int direction) {
        this.column = column;
        this.direction = direction;
    }
}
