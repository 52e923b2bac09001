package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.IValueCellPresentation;

/**
 * The API view of a value cell of a matrix (the value of a row and a column).
 */
public class ValueCellAdapter extends LinkPresentationWrapper2 {

    public ValueCellAdapter(IValueCellPresentation presentation) {
        super(presentation);
    }
}
