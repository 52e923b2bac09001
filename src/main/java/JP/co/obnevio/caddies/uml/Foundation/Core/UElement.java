/*
 * Declares the base element contract: an identifier, a version number, read-only and unsolved
 * flags, an equivalence test, a well-formedness check that may throw UMLSemanticsException, and
 * cloning.
 */
package JP.co.obnevio.caddies.uml.Foundation.Core;

import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;
import JP.co.obnevio.caddies.uml.util.IExObservable;

/**
 * UElement.
 */
public interface UElement extends IExObservable {

    String getId();

    void setId(String id);

    boolean isReadOnly();

    void setReadOnly(boolean readOnly);

    int getVersion();

    void setVersion(int version);

    boolean isUnsolvedFlag();

    boolean equivalent(UElement other);

    void ensureWellFormed() throws UMLSemanticsException;

    Object clone();
}
