package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * Presentation of the header of a total row or column of a matrix (the count or the sum of the
 * values of its column or row, kept in its style "matrix.total_type"); it shows no model element.
 */
public class TotalHeaderCellPresentation extends HeaderCellPresentation implements ITotalHeaderCellPresentation {

    private static final long serialVersionUID = 1L;
}
