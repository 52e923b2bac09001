/*
 * A diagram that also holds three visibility flags, for id, name and text, each read and set on
 * its own.
 */
package JP.co.obnevio.caddies.table;

import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

/**
 * UModelElementTable.
 */
public interface UModelElementTable extends UDiagram {

    boolean isIdVisible();

    void setIdVisible(boolean visible);

    boolean isNameVisible();

    void setNameVisible(boolean visible);

    boolean isTextVisible();

    void setTextVisible(boolean visible);
}
