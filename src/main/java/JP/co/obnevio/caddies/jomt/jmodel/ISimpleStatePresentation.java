package JP.co.obnevio.caddies.jomt.jmodel;

import java.util.List;
import java.util.ArrayList;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
/**
 * The diagram-side view of a simple state: what commands and views read and change on it.
 */
public interface ISimpleStatePresentation extends IStatePresentation {

    boolean isShowTaggedValues();

    void setShowTaggedValues(boolean showTaggedValues);

    boolean isHidenTaggedValue(UTaggedValue value);

    void setTaggedValueVisibility(UTaggedValue value, boolean visible);
}
