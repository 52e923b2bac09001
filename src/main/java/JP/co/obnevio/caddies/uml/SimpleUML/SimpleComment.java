package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComment;
import JP.co.obnevio.caddies.uml.Foundation.Core.UCommentImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

/**
 * Editing helper of a comment (a note) and the elements it annotates.
 */
public class SimpleComment extends SimpleModelElement {

    public SimpleComment() {
    }

    public SimpleComment(EntityStore entityStore) {
        super(entityStore);
    }

    public SimpleComment(EntityStore entityStore, UModelElement element) {
        super(entityStore, element);
    }

    private UComment comment() {
        return (UComment) modelElement;
    }

    /** Creates a comment; it belongs to the namespace only when one is given. */
    public UComment createComment(UNamespace namespace) {
        return (UComment) createElement(new UCommentImp(), namespace);
    }

    /** The text of a comment is its name and its body. */
    @Override
    public void setName(String name) {
        super.setName(name);
        comment().setBody(name == null ? "" : name);
    }

    public void addAnnotatedElement(UModelElement element) {
        comment().addAnnotatedElement(element);
        element.addAnnotatedElementInv(comment());
    }

    public void removeAnnotatedElement(UModelElement element) {
        comment().removeAnnotatedElement(element);
        element.removeAnnotatedElementInv(comment());
    }

    public void removeAllAnnotatedElements() {
        Object[] all = comment().getAnnotatedElement().toArray();
        for (int i = 0; i < all.length; i++) {
            removeAnnotatedElement((UModelElement) all[i]);
        }
    }
}
