package JP.co.obnevio.caddies.jomt.jview;

/**
 * An editor that shows a table of cells (paste goes into its selected cell).
 */
public interface TableView extends ActiveView {

    /** The access to the cells of the table (its selection and cell values). */
    Object getTableAccess();
}
