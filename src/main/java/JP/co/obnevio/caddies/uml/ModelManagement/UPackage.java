/*
 * Package contract that adds qualified names: one for check-in history (single and as a list), one
 * for lock tokens.
 */
package JP.co.obnevio.caddies.uml.ModelManagement;

import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralizableElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import java.util.List;

/**
 * UPackage.
 */
public interface UPackage extends UNamespace, UGeneralizableElement {

    String getFullName();

    String getFullNameForHistory();

    List getFullNameForHistorys();

    String getFullNameForToken();
}
