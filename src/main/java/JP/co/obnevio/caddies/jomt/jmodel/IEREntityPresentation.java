/*
 * Declares an ER entity box on top of the classifier contract. It has boolean switches for
 * alternate keys, foreign key signs, inversion entries, null options and type/length. It also
 * exposes a display level set from a String and read back through three is...Level queries, the
 * list of visible ER attributes, and the name and body heights and body y position.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import java.util.List;
import java.util.Iterator;
import java.util.ArrayList;
import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.er.ERAttribute;
/**
 * The diagram-side view of a ER entity: what commands and views read and change on it.
 */
public interface IEREntityPresentation extends IClassifierPresentation {

    boolean getAlternateKeyVisibility();

    void setAlternateKeyVisibility(boolean alternateKeyVisibility);

    boolean getForeignKeySignVisibility();

    void setForeignKeySignVisibility(boolean foreignKeySignVisibility);

    boolean getInversionEntryVisibility();

    void setInversionEntryVisibility(boolean inversionEntryVisibility);

    boolean getNullOptionVisibility();

    void setNullOptionVisibility(boolean nullOptionVisibility);

    boolean getTypeAndLengthVisibility();

    void setTypeAndLengthVisibility(boolean typeAndLengthVisibility);

    /**
     * The level is set by String but read here only as three booleans; the accepted strings are
     * not defined by this interface.
     */
    void setDisplayLevel(String level);

    boolean isEntityLevel();

    boolean isPrimaryKeyLevel();

    boolean isAttributeLevel();

    List getVisibleERAttributes();

    String getDummyDrawingAttrStr(String[] info);

    double getNameHeight();

    double getActualNameHeight();

    double getBodyLocationY();

    double getBodyHeight();
}
