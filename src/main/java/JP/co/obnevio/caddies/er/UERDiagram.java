/*
 * Declares the ER settings a diagram carries beyond a UML diagram: model type, notation, display
 * level and a start-position alignment flag.
 */
package JP.co.obnevio.caddies.er;

import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

/**
 * UERDiagram.
 */
public interface UERDiagram extends UDiagram {

    String getModelType();

    void setModelType(String type);

    String getNotation();

    void setNotation(String notation);

    String getDisplayLevel();

    void setDisplayLevel(String level);

    boolean isAlignStartPos();

    void setAlignStartPos(boolean align);
}
