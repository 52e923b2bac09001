/*
 * Declares a subsystem as a package that also shows operations with their constraints,
 * stereotypes, parameters and return types. It has a detail flag and a stored intersection point.
 * It also gives block sizes and dividing lines for the specification and realization parts, and
 * addElementsDueToLocation accepts any presentation.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import java.util.Iterator;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.golf.geom2D.Line2d;
import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
/**
 * The diagram-side view of a subsystem: what commands and views read and change on it.
 */
public interface ISubsystemPresentation extends IPackagePresentation, OperationConstraintPresentation, OperationStereotypePresentation, ParameterPresentation, ReturnTypePresentation {

    boolean getDetailVisibility();

    void setDetailVisibility(boolean detailVisibility);

    Pnt2d getIntersection();

    void setIntersection(Pnt2d p);

    double getHeadNameBlockHeight();

    double getStereotypesHeight();

    double getRealBlockNameWidth();

    double getOperationBlockWidth();

    Line2d getSpecificationBlockLine();

    Line2d getRealizationBlockLine();

    void addElementsDueToLocation(IJomtPresentation element);
}
