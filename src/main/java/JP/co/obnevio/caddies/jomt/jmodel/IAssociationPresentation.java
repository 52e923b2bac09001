/*
 * Declares what an association path exposes on top of a binary relation with a name direction. It
 * has visibility switches for multiplicities, role names and end visibility kinds, the two
 * UAssociationEnds A and B, and per-end label and qualifier-box presentations. Most per-end
 * accessors come in A/B pairs, while role constraints and qualifier settings take an end argument
 * instead.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import java.util.List;
import java.util.Iterator;
import java.util.ArrayList;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
/**
 * The diagram-side view of a association: what commands and views read and change on it.
 */
public interface IAssociationPresentation extends IBinaryRelationPresentation, IBinaryRelationNameDirectionPresentation {

    boolean getMultiplicityVisibility();

    void setMultiplicityVisibility(boolean multiplicityVisibility);

    boolean getRoleNameVisibility();

    void setRoleNameVisibility(boolean roleNameVisibility);

    boolean getAssociationEndVisibilityKindVisibility();

    void setAssociationEndVisibilitykindVisibility(boolean visible);

    UAssociationEnd getAssociationEndA();

    UAssociationEnd getAssociationEndB();

    ILabelPresentation getRoleAPresentation();

    ILabelPresentation getRoleBPresentation();

    ILabelPresentation getMultiplicityAPresentation();

    ILabelPresentation getMultiplicityBPresentation();

    IQualifierBoxPresentation getQualifierBoxAPresentation();

    IQualifierBoxPresentation getQualifierBoxBPresentation();

    /**
     * Selects the end by an int, unlike the qualifier methods below, which take a UAssociationEnd;
     * the interface does not fix which int names which end.
     */
    List getRoleConstraintPresentations(int end);

    ILabelPresentation getRoleConstraintPresentation(int end, int index);

    boolean getQualifierTypeVisibility(UAssociationEnd end);

    void setQualifierTypeVisibility(boolean visible, UAssociationEnd end);

    String getFullQualifierName(UAttribute qualifier, UAssociationEnd end);
}
