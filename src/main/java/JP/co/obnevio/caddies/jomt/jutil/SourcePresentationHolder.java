package JP.co.obnevio.caddies.jomt.jutil;

import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;

/**
 * Holds the presentation a relation being created starts from, when it was chosen before the
 * relation mode began (e.g. by dragging from the icon button of a shape).
 */
public class SourcePresentationHolder {

    private static IJomtPresentation source;

    private SourcePresentationHolder() {
    }

    public static synchronized IJomtPresentation get() {
        return source;
    }

    public static synchronized void set(IJomtPresentation presentation) {
        source = presentation;
    }
}
