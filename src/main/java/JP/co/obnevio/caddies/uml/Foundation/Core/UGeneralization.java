/*
 * A relationship naming two generalizable elements, one as subtype and one as supertype, each set
 * separately.
 */
package JP.co.obnevio.caddies.uml.Foundation.Core;

/**
 * UGeneralization.
 */
public interface UGeneralization extends URelationship {

    UGeneralizableElement getSubtype();

    void setSubtype(UGeneralizableElement subtype);

    UGeneralizableElement getSupertype();

    void setSupertype(UGeneralizableElement supertype);
}
