package unnamed;

/**
 * The model of a requirement table: one row per requirement, each cell a table row presentation.
 */
public class RequirementTableModel extends MatrixTableModel {

    private static final long serialVersionUID = 1L;

    public RequirementTableModel() {
        super();
    }

    public RequirementTableModel(Object[] columnNames, int rowCount) {
        super(columnNames, rowCount);
    }
}
