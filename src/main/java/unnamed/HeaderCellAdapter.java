package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.IHeaderCellPresentation;

/**
 * The API view of a header cell of a matrix (a row or column element).
 */
public class HeaderCellAdapter extends LinkPresentationWrapper2 {

    public HeaderCellAdapter(IHeaderCellPresentation presentation) {
        super(presentation);
    }
}
