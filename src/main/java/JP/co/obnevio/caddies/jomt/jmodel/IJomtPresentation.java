package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

/**
 * The presentations of this tool: a model element placed on a diagram, with its location, depth,
 * container, notation and the visibility options shared by all kinds.
 */
public interface IJomtPresentation extends IUPresentation {

    /** Notation as a plain shape. */
    int NOTATION_NORMAL = 0;

    /** Notation as the stereotype's icon. */
    int NOTATION_ICON = 1;

    /** Notation as a custom icon (see {@link #getIconID()}). */
    int NOTATION_CUSTOM_ICON = 2;

    /** The rectangle that encloses the presentation and everything drawn with it. */
    Rectangle2d getBoundsRect();

    /** The location: the top left corner of a shape, the first point of a line. */
    Pnt2d getLocation();

    void setLocation(Pnt2d location);

    /** Moves the presentation by the given vector. */
    void move(Vec2d vec);

    /** The depth on the diagram: smaller values are drawn in front. */
    int getDepth();

    void setDepth(int depth);

    /** The shape that contains this presentation, or null. */
    IRectPresentation getContainer();

    void setContainer(IRectPresentation container);

    /** The outermost container of this presentation (itself if it has no container). */
    IJomtPresentation getTopContainer();

    /** The presentation this one is a part of (a label of a relation, an image of a topic), or null. */
    IUPresentation getCompositeParent();

    void setCompositeParent(IUPresentation parent);

    /** The offset of this presentation from the place its composite parent gives it. */
    Vec2d getLocalMovement();

    void setLocalMovement(Vec2d movement);

    /** Adds the vector to the local movement. */
    void shiftLocalMovement(Vec2d vec);

    /** 0 normal, 1 stereotype icon, 2 custom icon. */
    int getNotationType();

    void setNotationType(int type);

    /** The id of the custom icon, or null. */
    String getIconID();

    void setIconID(String id);

    /** The name of the stereotype the notation uses: the first stereotype of the model, or null. */
    String getStereotype();

    boolean getConstraintVisibility();

    void setConstraintVisibility(boolean visible);

    /** Whether the given presentation may contain this one. */
    boolean isLegalParent(IJomtPresentation parent);

    /** Checks the presentation against the store and logs what is wrong with it. */
    void validate(JomtEntityStore store);
}
