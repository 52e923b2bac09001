/*
 * Declares a property that can also refer to one association end.
 */
package JP.co.obnevio.caddies.uml.Foundation.Core;

/**
 * UAttribute.
 */
public interface UAttribute extends UProperty {

    UAssociationEnd getAssociationEnd();

    void setAssociationEnd(UAssociationEnd end);
}
