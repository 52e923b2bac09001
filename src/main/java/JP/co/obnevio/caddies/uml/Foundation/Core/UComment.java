/*
 * Declares a comment with a text body and a list of the model elements it annotates, which can
 * also be cleared in one call.
 */
package JP.co.obnevio.caddies.uml.Foundation.Core;

import java.util.List;

/**
 * UComment.
 */
public interface UComment extends UModelElement {

    String getBody();

    void setBody(String body);

    List getAnnotatedElement();

    void addAnnotatedElement(UModelElement element);

    void removeAnnotatedElement(UModelElement element);

    void removeAllAnnotatedElements();
}
