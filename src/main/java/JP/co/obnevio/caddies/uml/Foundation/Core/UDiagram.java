/*
 * Declares a diagram: a namespace with a type string and a list of presentations. It also has a
 * string-keyed style map that can be read and written key by key or replaced at once, plus derived
 * names and a paste check.
 */
package JP.co.obnevio.caddies.uml.Foundation.Core;

import java.util.List;
import java.util.Map;

/**
 * UDiagram.
 */
public interface UDiagram extends UNamespace {

    String getDiagramType();

    void setDiagramType(String diagramType);

    String getAbbreviateType();

    List getPresentations();

    void addPresentation(IUPresentation presentation);

    void removePresentation(IUPresentation presentation);

    Map getStyleMap();

    void setStyles(Map styles);

    void addStyleMap(String key, String value);

    String getStyleMapFromKey(String key);

    void removeStyleMap(String key);

    String getFileNameString();

    String getFullName();

    boolean isContentsPastable();
}
