package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UComment;

/**
 * The API view of a comment (note).
 */
public class CommentAdapter extends ModelElementWrapper {

    public CommentAdapter(UComment element) {
        super(element);
    }
}
