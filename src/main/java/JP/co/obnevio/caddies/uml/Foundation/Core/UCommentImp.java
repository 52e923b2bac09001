/*
 * Stores a comment's body text, which starts as an empty string rather than null, and its
 * annotated elements in a list that holds each at most once. Every setter and list mutator calls
 * modify() first. getAnnotatedElement hands out the live list.
 */
package JP.co.obnevio.caddies.uml.Foundation.Core;

import java.util.List;

/**
 * Implementation of UComment.
 */
public class UCommentImp extends UModelElementImp implements UComment {

    private static final long serialVersionUID = 1L;

    private String body = "";
    private List annotatedElementList = newList();

    @Override
    public String getBody() {
        return body;
    }

    @Override
    public void setBody(String body) {
        modify();
        // Stores null as given, so the empty default only holds until a null body is set.
        this.body = body;
    }

    @Override
    public List getAnnotatedElement() {
        return annotatedElementList;
    }

    @Override
    public void addAnnotatedElement(UModelElement element) {
        modify();
        if (!annotatedElementList.contains(element)) {
            annotatedElementList.add(element);
        }
    }

    @Override
    public void removeAnnotatedElement(UModelElement element) {
        modify();
        annotatedElementList.remove(element);
    }

    @Override
    public void removeAllAnnotatedElements() {
        modify();
        annotatedElementList.clear();
    }
}
