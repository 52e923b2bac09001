/*
 * Declares the display settings and relation helpers of a classifier box on a diagram. It inherits
 * label, container, namespace and several feature-display interfaces. To these it adds boolean
 * switches for which parts of attributes, operations, parameters and templates are drawn,
 * String-keyed visibility filters with per-kind queries, a list of hidden features, and lookups
 * over dependency presentations and partners. Boolean getters mix get and is prefixes, so each
 * name must be used exactly as declared.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import java.util.Iterator;
import java.util.ArrayList;
import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifierTemplateParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UUsage;
import JP.co.obnevio.caddies.uml.Foundation.Core.UInterface;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UVisibilityKind;
import java.util.List;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UFeature;
/**
 * The diagram-side view of a classifier: what commands and views read and change on it.
 */
public interface IClassifierPresentation extends ILabelPresentation, ContainerPresentation, NamespacePresentation, AttributeConstraintPresentation, AttributeStereotypePresentation, OperationConstraintPresentation, OperationStereotypePresentation, ParameterPresentation, ReturnTypePresentation {

    boolean getAllAttributeVisibility();

    void setAllAttributeVisibility(boolean allAttributeVisibility);

    boolean getAllOperationVisibility();

    void setAllOperationVisibility(boolean allOperationVisibility);

    boolean getAttributeTypeVisibility();

    void setAttributeTypeVisibility(boolean attributeTypeVisibility);

    boolean getAttributeInitValueVisibility();

    void setAttributeInitValueVisibility(boolean attributeInitValueVisibility);

    boolean getVisibilityKindVisibility();

    void setVisibilityKindVisibility(boolean visibilityKindVisibility);

    boolean isTemplateParameterVisibility();

    void setTemplateParameterVisibility(boolean templateParameterVisibility);

    boolean isTemplateParameterMultiline();

    void setTemplateParameterMultiline(boolean templateParameterMultiline);

    boolean isBoundClassTemplateParameterVisibility();

    void setBoundClassTemplateParameterVisibility(boolean boundClassTemplateParameterVisibility);

    boolean isBoundClassTemplateParameterNameVisibility();

    void setBoundClassTemplateParameterNameVisibility(boolean boundClassTemplateParameterNameVisibility);

    boolean getInterfaceNameVisibility();

    void setInterfaceNameVisibility(boolean interfaceNameVisibility);

    int getPathVisibility();

    void setPathVisibility(int pathVisibility);

    int getClassType();

    void setClassType(int classType);

    boolean getAttributeStereotypeVisibility();

    void setAttributeStereotypeVisibility(boolean visible);

    boolean getAttributeConstraintVisibility();

    void setAttributeConstraintVisibility(boolean visible);

    boolean getOperationStereotypeVisibility();

    void setOperationStereotypeVisibility(boolean visible);

    boolean getOperationConstraintVisibility();

    void setOperationConstraintVisibility(boolean visible);

    boolean getParameterVisibility();

    void setParameterVisibility(boolean visible);

    boolean getParameterTypeVisibility();

    void setParameterTypeVisibility(boolean visible);

    boolean getParameterDirectionKindVisibility();

    void setParameterDirectionKindVisibility(boolean visible);

    boolean getReturnTypeVisibility();

    void setReturnTypeVisibility(boolean visible);

    /**
     * Filters are passed as Strings in set/remove pairs for attributes and for operations; the
     * interface does not define which strings are accepted, and the eight is...Visibility queries
     * that follow report one visibility kind each.
     */
    void setAttributeVisibilityFilter(String filter);

    void removeAttributeVisibilityFilter(String filter);

    void setOperationVisibilityFilter(String filter);

    void removeOperationVisibilityFilter(String filter);

    boolean isPublicAttributeVisibility();

    boolean isProtectedAttributeVisibility();

    boolean isPackageAttributeVisibility();

    boolean isPrivateAttributeVisibility();

    boolean isPublicOperationVisibility();

    boolean isProtectedOperationVisibility();

    boolean isPackageOperationVisibility();

    boolean isPrivateOperationVisibility();

    /**
     * getInvisibleFeatures returns a raw List; the interface does not say whether
     * setInvisibleFeatures copies or keeps the List it is given, so callers should not change that
     * list afterwards.
     */
    List getInvisibleFeatures();

    void setInvisibleFeatures(List features);

    void removeAllInvlisibleFeatures();

    /**
     * Per-feature counterpart to the list methods above, keyed by UFeature.
     */
    void setFeatureVisibility(UFeature feature, boolean visible);

    boolean isFeatureVisible(UFeature feature);

    List getAttributeInfos();

    double getStereotypesHeight();

    boolean isInterfaceAndInIconStatus();

    int getInterfaceType();

    /**
     * getFirstDependency and getFirstUsage both return IDependencyPresentation, so a usage is
     * reached through the same presentation type as any dependency.
     */
    List getDependencyPresentations();

    IDependencyPresentation getFirstDependency();

    IDependencyPresentation getFirstUsage();

    boolean containsUsage();

    boolean containsRealization();

    /**
     * getPartner returns a raw List, getCenterPartner a single IClassifierPresentation and
     * getCenterPartnerCount an int; needCreatePartner and updatePartner take no arguments, so
     * anything they act on is held by the presentation or reached from it.
     */
    List getPartner();

    IClassifierPresentation getCenterPartner();

    int getCenterPartnerCount();

    boolean isPartnerWithRelationOnly(IDependencyPresentation relation);

    boolean needCreatePartner();

    void updatePartner();

    void changeEndPointForIF();

    void dispatchRelationsForInterface();

    List getSameTypeCompositeProp(UModelElement type);

    void resetToDefaultSize();

    /**
     * Returns java.awt.Font, named in full because the file does not import it.
     */
    java.awt.Font getNameFont();

    Pnt2d getPartnerLoc(Pnt2d[] relationPoints);

    JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype getStereotypeModel();
}
