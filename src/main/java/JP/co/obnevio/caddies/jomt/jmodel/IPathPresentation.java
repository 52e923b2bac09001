package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;

import java.util.List;

/**
 * A presentation drawn as a path of points, with a name label and stereotype and constraint
 * labels that follow it.
 */
public interface IPathPresentation extends IJomtPresentation {

    /** The points of the path, from the source end to the target end. */
    Pnt2d[] getPoints();

    void setPoints(Pnt2d[] points);

    /** The points of the path (a copy). */
    Pnt2d[] getAllPoints();

    /** The point halfway along the path. */
    Pnt2d getMiddlePnt();

    /** The label that shows the name; created on first use. */
    ILabelPresentation getNamePresentation();

    void setNamePresentation(ILabelPresentation name);

    /** Sets the name label's text from the model and places it at the middle of the path. */
    void updateNamePresentation();

    /** The labels of the stereotypes. */
    List getStereotypePresentations();

    ILabelPresentation getStereotypePresentation(int index);

    /** The labels of the constraints. */
    List getConstraintPresentations();

    ILabelPresentation getConstraintPresentation(int index);

    /** Whether the path is shown. */
    boolean isVisibility();

    void setVisibility(boolean visible);

    boolean isShowStereotype();

    /** Whether the path is drawn as a curve ("line.shape" style). */
    boolean isCurve();
}
