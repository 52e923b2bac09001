/*
 * Displays a classifier box and keeps its display switches, each setter calling modify() before it
 * changes a value. A list of filter strings, a list of hidden feature ids and the two compartment
 * switches decide, in isFeatureVisible, which attributes and operations are shown.
 * getAttributeInfos, getFontColorSubItems, getDefaultWidth and getDefaultHeight all go through
 * that test, so the default size follows what is shown. For an interface in icon notation, the
 * dependency presentations among its clients give its partners and have their ends set at 0.5,
 * 0.5. When classType is 1, added parts are placed below the header and the box grows to hold
 * them.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.jomt.jsystem.core.ConfigSettings;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import java.awt.Font;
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
import JP.co.obnevio.caddies.uml.Foundation.Core.UStructuralFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UVisibilityKind;
import java.util.List;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UFeature;
/**
 * Presentation of a classifier on a diagram.
 */
public class ClassifierPresentation extends LabelPresentation implements IClassifierPresentation, ContainerPresentation, AttributeConstraintPresentation, AttributeStereotypePresentation, OperationConstraintPresentation, OperationStereotypePresentation, ParameterPresentation, ReturnTypePresentation {

    private static final long serialVersionUID = 1L;

    /**
     * Compartment switch: when false, isFeatureVisible hides every feature that is not a
     * UOperation, and getDefaultHeight leaves out the attribute compartment.
     */
    protected boolean allAttributeVisibility = true;

    public boolean getAllAttributeVisibility() {
        return allAttributeVisibility;
    }

    public void setAllAttributeVisibility(boolean allAttributeVisibility) {
        // Read before the flag changes, because the default size depends on the flag; read
        // afterwards, a box that fits its contents would be compared with the new default and
        // never be refit.
        boolean fitted = isFittedToContents();
        modify();
        this.allAttributeVisibility = allAttributeVisibility;
        if (fitted) {
            resize();
        }
    }

    /** Whether the box follows its contents and has their size now (showing or hiding a compartment refits it). */
    private boolean isFittedToContents() {
        // All three must hold; the sizes are doubles compared exactly, so a box resized by hand
        // even slightly is left as it is when a compartment is shown or hidden.
        return doAutoResize && getWidth() == getDefaultWidth() && getHeight() == getDefaultHeight();
    }

    protected boolean allOperationVisibility = true;

    public boolean getAllOperationVisibility() {
        return allOperationVisibility;
    }

    public void setAllOperationVisibility(boolean allOperationVisibility) {
        // Same order as for attributes: the fit is judged against the default size taken with the
        // old flag.
        boolean fitted = isFittedToContents();
        modify();
        this.allOperationVisibility = allOperationVisibility;
        if (fitted) {
            resize();
        }
    }

    protected boolean attributeTypeVisibility = true;

    public boolean getAttributeTypeVisibility() {
        return attributeTypeVisibility;
    }

    /**
     * Unlike the two compartment switches, this setter and the ones below only store the flag and
     * never call resize().
     */
    public void setAttributeTypeVisibility(boolean attributeTypeVisibility) {
        modify();
        this.attributeTypeVisibility = attributeTypeVisibility;
    }

    protected boolean attributeInitValueVisibility = true;

    public boolean getAttributeInitValueVisibility() {
        return attributeInitValueVisibility;
    }

    public void setAttributeInitValueVisibility(boolean attributeInitValueVisibility) {
        modify();
        this.attributeInitValueVisibility = attributeInitValueVisibility;
    }

    protected boolean visibilityKindVisibility = true;

    public boolean getVisibilityKindVisibility() {
        return visibilityKindVisibility;
    }

    public void setVisibilityKindVisibility(boolean visibilityKindVisibility) {
        modify();
        this.visibilityKindVisibility = visibilityKindVisibility;
    }

    protected boolean templateParameterVisibility = true;

    public boolean isTemplateParameterVisibility() {
        return templateParameterVisibility;
    }

    public void setTemplateParameterVisibility(boolean templateParameterVisibility) {
        modify();
        this.templateParameterVisibility = templateParameterVisibility;
    }

    protected boolean templateParameterMultiline = false;

    public boolean isTemplateParameterMultiline() {
        return templateParameterMultiline;
    }

    public void setTemplateParameterMultiline(boolean templateParameterMultiline) {
        modify();
        this.templateParameterMultiline = templateParameterMultiline;
    }

    protected boolean boundClassTemplateParameterVisibility = true;

    public boolean isBoundClassTemplateParameterVisibility() {
        return boundClassTemplateParameterVisibility;
    }

    public void setBoundClassTemplateParameterVisibility(boolean boundClassTemplateParameterVisibility) {
        modify();
        this.boundClassTemplateParameterVisibility = boundClassTemplateParameterVisibility;
    }

    protected boolean boundClassTemplateParameterNameVisibility = true;

    public boolean isBoundClassTemplateParameterNameVisibility() {
        return boundClassTemplateParameterNameVisibility;
    }

    public void setBoundClassTemplateParameterNameVisibility(boolean boundClassTemplateParameterNameVisibility) {
        modify();
        this.boundClassTemplateParameterNameVisibility = boundClassTemplateParameterNameVisibility;
    }

    protected boolean interfaceNameVisibility = true;

    public boolean getInterfaceNameVisibility() {
        return interfaceNameVisibility;
    }

    public void setInterfaceNameVisibility(boolean interfaceNameVisibility) {
        modify();
        this.interfaceNameVisibility = interfaceNameVisibility;
    }

    protected int pathVisibility = 0;

    public int getPathVisibility() {
        return pathVisibility;
    }

    public void setPathVisibility(int pathVisibility) {
        modify();
        this.pathVisibility = pathVisibility;
    }

    /**
     * The value 1 turns on the structured class handling in addSubElement and getResizeRect; any
     * other value leaves both to the superclass.
     */
    protected int classType = 0;

    public int getClassType() {
        return classType;
    }

    public void setClassType(int classType) {
        modify();
        this.classType = classType;
    }

    protected boolean attributeStereotypeVisibility = true;
    public boolean getAttributeStereotypeVisibility() {
        return attributeStereotypeVisibility;
    }
    public void setAttributeStereotypeVisibility(boolean visible) {
        modify();
        this.attributeStereotypeVisibility = visible;
    }

    protected boolean attributeConstraintVisibility = true;
    public boolean getAttributeConstraintVisibility() {
        return attributeConstraintVisibility;
    }
    public void setAttributeConstraintVisibility(boolean visible) {
        modify();
        this.attributeConstraintVisibility = visible;
    }

    protected boolean operationStereotypeVisibility = true;
    public boolean getOperationStereotypeVisibility() {
        return operationStereotypeVisibility;
    }
    public void setOperationStereotypeVisibility(boolean visible) {
        modify();
        this.operationStereotypeVisibility = visible;
    }

    protected boolean operationConstraintVisibility = true;
    public boolean getOperationConstraintVisibility() {
        return operationConstraintVisibility;
    }
    public void setOperationConstraintVisibility(boolean visible) {
        modify();
        this.operationConstraintVisibility = visible;
    }

    protected boolean parameterVisibility = true;
    public boolean getParameterVisibility() {
        return parameterVisibility;
    }
    public void setParameterVisibility(boolean visible) {
        modify();
        this.parameterVisibility = visible;
    }

    protected boolean parameterTypeVisibility = true;
    public boolean getParameterTypeVisibility() {
        return parameterTypeVisibility;
    }
    public void setParameterTypeVisibility(boolean visible) {
        modify();
        this.parameterTypeVisibility = visible;
    }

    protected boolean parameterDirectionKindVisibility = false;
    public boolean getParameterDirectionKindVisibility() {
        return parameterDirectionKindVisibility;
    }
    public void setParameterDirectionKindVisibility(boolean visible) {
        modify();
        this.parameterDirectionKindVisibility = visible;
    }

    protected boolean returnTypeVisibility = true;
    public boolean getReturnTypeVisibility() {
        return returnTypeVisibility;
    }
    public void setReturnTypeVisibility(boolean visible) {
        modify();
        this.returnTypeVisibility = visible;
    }

    /**
     * Filter strings are a kind prefix plus "attribute" or "operation", such as
     * "privateoperation"; a string in the list hides that kind of feature.
     */
    protected List visibilityFilters = new ArrayList();

    /**
     * Ids (UFeature.getId()) of the features hidden one by one, whatever the filters and switches
     * say.
     */
    protected List invisibleFeatures = new ArrayList();

    public void setAttributeVisibilityFilter(String filter) {
        // The contains check keeps the list free of duplicates and calls modify() only when the
        // list really changes.
        if (!visibilityFilters.contains(filter)) {
            modify();
            visibilityFilters.add(filter);
        }
    }

    public void removeAttributeVisibilityFilter(String filter) {
        if (visibilityFilters.contains(filter)) {
            modify();
            visibilityFilters.remove(filter);
        }
    }

    public void setOperationVisibilityFilter(String filter) {
        // Operation filters share one list with attribute filters; the suffix in each string keeps
        // them apart.
        setAttributeVisibilityFilter(filter);
    }

    public void removeOperationVisibilityFilter(String filter) {
        removeAttributeVisibilityFilter(filter);
    }

    public boolean isPublicAttributeVisibility() {
        // Each of these reports true while its filter string is absent, so with an empty list
        // every kind is shown.
        return !visibilityFilters.contains("publicattribute");
    }

    public boolean isProtectedAttributeVisibility() {
        return !visibilityFilters.contains("protectedattribute");
    }

    public boolean isPackageAttributeVisibility() {
        return !visibilityFilters.contains("packageattribute");
    }

    public boolean isPrivateAttributeVisibility() {
        return !visibilityFilters.contains("privateattribute");
    }

    public boolean isPublicOperationVisibility() {
        return !visibilityFilters.contains("publicoperation");
    }

    public boolean isProtectedOperationVisibility() {
        return !visibilityFilters.contains("protectedoperation");
    }

    public boolean isPackageOperationVisibility() {
        return !visibilityFilters.contains("packageoperation");
    }

    public boolean isPrivateOperationVisibility() {
        return !visibilityFilters.contains("privateoperation");
    }

    public List getInvisibleFeatures() {
        // Returns the field itself; the setters below replace the list rather than edit it, so a
        // list handed out earlier keeps its old contents.
        return invisibleFeatures;
    }

    public void setInvisibleFeatures(List features) {
        modify();
        // Stores a copy of the given list; null gives an empty list.
        this.invisibleFeatures = new ArrayList(features == null ? new ArrayList() : features);
    }

    public void removeAllInvlisibleFeatures() {
        // Replaces the list only when it holds something, so modify() is called only on a real
        // change.
        if (!invisibleFeatures.isEmpty()) {
            modify();
            invisibleFeatures = new ArrayList();
        }
    }

    public void setFeatureVisibility(UFeature feature, boolean visible) {
        String id = feature.getId();
        // Returns early when the state already matches: visible with the id absent, or hidden with
        // the id present. Hiding feature "f1" twice adds it once.
        if (visible == !invisibleFeatures.contains(id)) {
            return;
        }
        modify();
        // Works on a copy and then swaps it in, so a list taken from getInvisibleFeatures is not
        // changed under its holder.
        List list = new ArrayList(invisibleFeatures);
        if (visible) {
            list.remove(id);
        } else {
            list.add(id);
        }
        invisibleFeatures = list;
    }

    public boolean isFeatureVisible(UFeature feature) {
        // Three checks, in order: the feature hidden by itself, its compartment switched off, then
        // its kind filtered out.
        if (invisibleFeatures.contains(feature.getId())) {
            return false;
        }
        // Any feature that is not a UOperation is judged as an attribute.
        boolean attribute = !(feature instanceof UOperation);
        if (attribute ? !getAllAttributeVisibility() : !getAllOperationVisibility()) {
            return false;
        }
        String kind = kindName(feature.getVisibility());
        // A private attribute gives "private" + "attribute", so "privateattribute" in the list
        // hides it; a null or unknown kind gives null, and such a feature is always shown here.
        return kind == null || !visibilityFilters.contains(kind + (attribute ? "attribute" : "operation"));
    }

    /** The filter prefix of a visibility kind. */
    protected static String kindName(UVisibilityKind kind) {
        // equals is called on the constant, so a null kind falls through every branch and returns
        // null.
        if (UVisibilityKind.PUBLIC.equals(kind)) {
            return "public";
        } else if (UVisibilityKind.PROTECTED.equals(kind)) {
            return "protected";
        } else if (UVisibilityKind.PACKAGE.equals(kind)) {
            return "package";
        } else if (UVisibilityKind.PRIVATE.equals(kind)) {
            return "private";
        }
        return null;
    }

    public List getAttributeInfos() {
        // Each row is String[4] {visibility mark, name, type, initial value}, with "" for each
        // part switched off; a model that is not a UClassifier gives an empty list.
        List result = new ArrayList();
        if (!(getModel() instanceof UClassifier)) {
            return result;
        }
        for (Iterator it = ((UClassifier) getModel()).getStructuralFeatures().iterator(); it.hasNext();) {
            Object feature = it.next();
            // ports are structural features too; they sit on the border, not in the compartment
            if (!(feature instanceof UAttribute)) {
                continue;
            }
            UAttribute a = (UAttribute) feature;
            if (!isFeatureVisible(a)) {
                continue;
            }
            // With visibility marks off the first field is "", so the row starts with the name.
            String vis = getVisibilityKindVisibility() ? visibilityMark(a.getVisibility()) : "";
            String type = getAttributeTypeVisibility() && a.getType() != null ? a.getType().getNameString() : "";
            String init = getAttributeInitValueVisibility() && a.getInitialValue() != null ? String.valueOf(a.getInitialValue().getBody()) : "";
            result.add(new String[] {vis, a.getNameString(), type, init == null ? "" : init});
        }
        return result;
    }

    /** The mark of a visibility kind (+ # ~ -). */
    public static String visibilityMark(UVisibilityKind kind) {
        // Goes through kindName, so the mark and the filter prefix always agree; a null or unknown
        // kind gives "".
        String name = kindName(kind);
        if ("public".equals(name)) {
            return "+";
        } else if ("protected".equals(name)) {
            return "#";
        } else if ("package".equals(name)) {
            return "~";
        } else if ("private".equals(name)) {
            return "-";
        }
        return "";
    }

    public double getStereotypesHeight() {
        if (!getStereotypeVisibility() || getModel() == null) {
            return 0.0;
        }
        // One label line per stereotype: two stereotypes with a label height of 15 give 30; 0 when
        // stereotypes are hidden or there is no model.
        return getModel().getStereotypes().size() * getLabelHeight();
    }

    public boolean isInterfaceAndInIconStatus() {
        return getModel() instanceof UInterface && getNotationType() == NOTATION_ICON;
    }

    public int getInterfaceType() {
        // 1 for an interface in icon notation, 0 for any other presentation.
        return isInterfaceAndInIconStatus() ? 1 : 0;
    }

    public List getDependencyPresentations() {
        // Keeps only the clients that are dependency presentations, in the order getClients gives
        // them.
        List result = new ArrayList();
        for (Iterator it = getClients().iterator(); it.hasNext();) {
            Object c = it.next();
            if (c instanceof IDependencyPresentation) {
                result.add(c);
            }
        }
        return result;
    }

    public IDependencyPresentation getFirstDependency() {
        List deps = getDependencyPresentations();
        return deps.isEmpty() ? null : (IDependencyPresentation) deps.get(0);
    }

    public IDependencyPresentation getFirstUsage() {
        for (Iterator it = getDependencyPresentations().iterator(); it.hasNext();) {
            IDependencyPresentation d = (IDependencyPresentation) it.next();
            // The first dependency whose model is a UUsage, in client order; null when there is
            // none.
            if (d.getModel() instanceof UUsage) {
                return d;
            }
        }
        return null;
    }

    public boolean containsUsage() {
        return getFirstUsage() != null;
    }

    public boolean containsRealization() {
        for (Iterator it = getDependencyPresentations().iterator(); it.hasNext();) {
            IDependencyPresentation d = (IDependencyPresentation) it.next();
            // Counts as a realization: any dependency that is not a usage and whose supplier end
            // is this presentation.
            if (!(d.getModel() instanceof UUsage) && d.getSupplierPresentation() == this) {
                return true;
            }
        }
        return false;
    }

    public List getPartner() {
        List result = new ArrayList();
        // Partners exist only for an interface in icon notation; for anything else the list is
        // empty.
        if (!isInterfaceAndInIconStatus()) {
            return result;
        }
        for (Iterator it = getDependencyPresentations().iterator(); it.hasNext();) {
            IDependencyPresentation d = (IDependencyPresentation) it.next();
            // The presentation at the other end of each dependency; only classifier presentations
            // are kept, each once.
            IUPresentation other = d.getClientPresentation() == this ? d.getSupplierPresentation() : d.getClientPresentation();
            if (other instanceof IClassifierPresentation && !result.contains(other)) {
                result.add(other);
            }
        }
        return result;
    }

    public IClassifierPresentation getCenterPartner() {
        List partners = getPartner();
        // One partner gives that partner; none or several give this presentation.
        if (partners.size() == 1) {
            return (IClassifierPresentation) partners.get(0);
        }
        return this;
    }

    public int getCenterPartnerCount() {
        return getPartner().size();
    }

    public boolean isPartnerWithRelationOnly(IDependencyPresentation relation) {
        List deps = getDependencyPresentations();
        // True only when the given relation is the one and only dependency.
        return deps.size() == 1 && deps.get(0) == relation;
    }

    public boolean needCreatePartner() {
        // True when the icon interface is both used and realized, so both kinds of dependency meet
        // it.
        return isInterfaceAndInIconStatus() && containsUsage() && containsRealization();
    }

    public void updatePartner() {
        changeEndPointForIF();
    }

    public void changeEndPointForIF() {
        if (!isInterfaceAndInIconStatus()) {
            return;
        }
        // For each dependency, the end that meets this interface is set to 0.5, 0.5: the target
        // end when this is its supplier, otherwise the source end.
        for (Iterator it = getDependencyPresentations().iterator(); it.hasNext();) {
            IDependencyPresentation d = (IDependencyPresentation) it.next();
            if (d.getSupplierPresentation() == this) {
                d.setTargetEnd(0.5, 0.5);
            } else {
                d.setSourceEnd(0.5, 0.5);
            }
        }
    }

    public void dispatchRelationsForInterface() {
        // Sets the ends first, then gives each dependency a depth one below this presentation's.
        changeEndPointForIF();
        for (Iterator it = getDependencyPresentations().iterator(); it.hasNext();) {
            ((IJomtPresentation) it.next()).setDepth(getDepth() - 1);
        }
    }

    /**
     * The composite parts of this presentation's classifier (part ends and composite attributes)
     * typed by the given classifier.
     */
    public List getSameTypeCompositeProp(UModelElement type) {
        List result = new ArrayList();
        if (!(getModel() instanceof UClassifier)) {
            return result;
        }
        for (Iterator it = ((UClassifier) getModel()).getParts().iterator(); it.hasNext();) {
            Object part = it.next();
            // Compares the feature's type with the given element by identity, not by equals.
            if (part instanceof UStructuralFeature && ((UStructuralFeature) part).getType() == type) {
                result.add(part);
            }
        }
        return result;
    }

    /**
     * A part added on a structured class lies below the class's stereotypes and name (where
     * ShowPartPresentationsCommand puts the parts it shows), and the class grows to hold it; a
     * part dragged in from elsewhere is added before its move (MoveCompositePatternCommand), which
     * puts it where it is dropped.
     */
    @Override
    public void addSubElement(IJomtPresentation element) {
        // The element becomes a sub element before any placing, so it is held even when the checks
        // below return early.
        super.addSubElement(element);
        // Only a structured class (classType 1) places and holds parts; other presentations stop
        // after the superclass call.
        if (classType != 1 || !(element instanceof IPartPresentation)) {
            return;
        }
        Pnt2d p = element.getLocation();
        // The header bottom: location y plus the fixed allowances and the stereotype lines; at y
        // 100 with two stereotypes 15 high, top is 100 + 4 + 30 + 15 + 4 = 153.
        double top = getLocation().y + 4 + getStereotypesHeight() + 15 + 4;
        // Only a part whose point lies inside this box and above the header is pushed down to the
        // header bottom, keeping its x; one outside the box keeps its place.
        if (p.y < top && getRect().contains(p.x, p.y)) {
            ((IPartPresentation) element).setLocation(new Pnt2d(p.x, top));
        }
        Rectangle2d r = getResizeRect();
        // Joining the current rectangle means the box only grows here; setSize is called only when
        // the width or height differs.
        r.add(getRect());
        if (r.width != getWidth() || r.height != getHeight()) {
            setSize(r.width, r.height);
        }
    }

    /** A structured class holds its parts, as a composite state its substates. */
    @Override
    public Rectangle2d getResizeRect() {
        Rectangle2d r = super.getResizeRect();
        Rectangle2d inner = getInternalBodyBlockRect();
        // Applied only to a structured class whose internal body block is not empty; otherwise the
        // superclass rectangle is returned as it is.
        if (classType == 1 && (inner.width > 0.0 || inner.height > 0.0)) {
            // The right and bottom edges reach past the inner block by two margins: an inner block
            // ending at x 300 gives at least 300 + 2 * H_MARGIN.
            double maxX = Math.max(r.getMaxX(), inner.getMaxX() + H_MARGIN * 2);
            double maxY = Math.max(r.getMaxY(), inner.getMaxY() + V_MARGIN * 2);
            r.setRect(r.x, r.y, maxX - r.x, maxY - r.y);
        }
        return r;
    }

    public void resetToDefaultSize() {
        setSize(getDefaultWidth(), getDefaultHeight());
    }

    /** Whether the presentation may be moved together with this one (it is one of its sub elements or partners). */
    public boolean canMoveTogether(JomtPresentation presentation) {
        // Sub elements at any depth or partners of an icon interface may move with this
        // presentation.
        return getAllSubSubElements().contains(presentation) || getPartner().contains(presentation);
    }

    /** The font of the name: the label font, in bold when "basic.class.set_font_bold" is set. */
    public Font getNameFont() {
        Font font = getFont();
        if (ConfigSettings.getBoolean("basic.class.set_font_bold")) {
            // The bold bit is ORed into the current style, so an italic font stays italic.
            return font.deriveFont(font.getStyle() | Font.BOLD);
        }
        return font;
    }

    /** The height of the name text in the name font. */
    public double getNameHeight() {
        return getStringHeight(getNameFont(), getLabel());
    }

    /** The "name : Type" texts of the template parameters of the classifier (shown in the parameter box). */
    public List getTemplateParameterStrings() {
        List result = new ArrayList();
        // Empty when the model is not a UClassifier, the parameter box is hidden or there is no
        // signature; only classifier template parameters are listed.
        if (!(getModel() instanceof UClassifier) || !isTemplateParameterVisibility()) {
            return result;
        }
        JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateSignature signature =
                ((UClassifier) getModel()).getOwnedTemplateSignature();
        if (signature == null) {
            return result;
        }
        for (Iterator it = signature.getOwnedParameters().iterator(); it.hasNext();) {
            Object p = it.next();
            if (p instanceof UClassifierTemplateParameter) {
                result.add(getTemplateParameterFullName((UClassifierTemplateParameter) p));
            }
        }
        return result;
    }

    /**
     * The bounds of the presentation with its template parameter box: the box overlaps the top
     * right corner (it stands out by half its height above and by a margin to the right).
     */
    public Rectangle2d getBoundsRectWithParameter() {
        Rectangle2d r = getBoundsRect();
        List params = getTemplateParameterStrings();
        if (params.isEmpty()) {
            return r;
        }
        // Box width is the widest parameter text plus a margin on each side.
        double w = 0.0;
        for (Iterator it = params.iterator(); it.hasNext();) {
            w = Math.max(w, getStringWidth(getFont(), (String) it.next()));
        }
        w += H_MARGIN * 2;
        // One line unless multiline is set, plus a vertical margin on each side.
        double h = (isTemplateParameterMultiline() ? params.size() : 1) * getLabelHeight() + V_MARGIN * 2;
        // The box's right edge is H_MARGIN past this box and its top is half its height above it;
        // with maxX 100 and w 50, the box runs from 50 + H_MARGIN to 100 + H_MARGIN.
        Rectangle2d box = new Rectangle2d(r.getMaxX() - w + H_MARGIN, r.y - h / 2.0, w, h);
        return r.createUnion(box);
    }

    /**
     * The stereotype of the model that the program gives it (not editable by the user, such as
     * the keyword of a kind of classifier); null when it has none.
     */
    public JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype getStereotypeModel() {
        if (getModel() == null) {
            return null;
        }
        // The first stereotype of the model that is not editable; editable ones are skipped.
        for (Iterator it = getModel().getStereotypes().iterator(); it.hasNext();) {
            Object s = it.next();
            if (s instanceof JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype
                    && !((JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype) s).isEditable()) {
                return (JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype) s;
            }
        }
        return null;
    }

    /** The attributes and operations the classifier shows, whose font colours may be set one by one. */
    @Override
    public List getFontColorSubItems() {
        List result = new ArrayList();
        if (!(getModel() instanceof UClassifier)) {
            return result;
        }
        // Visible features in the order the classifier gives them, judged by isFeatureVisible.
        for (Iterator it = ((UClassifier) getModel()).getFeatures().iterator(); it.hasNext();) {
            UFeature feature = (UFeature) it.next();
            if (isFeatureVisible(feature)) {
                result.add(feature);
            }
        }
        return result;
    }

    /** Gap between a classifier and the partner presentation put beside it. */
    public static final double PARTNER_GAP = 40.0;

    /**
     * Where a partner presentation (the other notation of the same classifier) is put: beside
     * this one, on the side away from the relation given by its points (the far end of the
     * relation is taken as the other side).
     */
    public Pnt2d getPartnerLoc(Pnt2d[] relationPoints) {
        Rectangle2d r = getRect();
        double cx = r.getCenterX();
        double cy = r.getCenterY();
        if (relationPoints == null || relationPoints.length == 0) {
            // With no relation points the partner goes right of this box, PARTNER_GAP away, top
            // edges aligned.
            return new Pnt2d(r.getMaxX() + PARTNER_GAP, r.y);
        }
        Pnt2d first = relationPoints[0];
        Pnt2d last = relationPoints[relationPoints.length - 1];
        // The end farther from the centre is taken; the partner goes on the line from that end
        // through the centre, on the far side.
        Pnt2d far = first.distance(cx, cy) >= last.distance(cx, cy) ? first : last;
        double dx = cx - far.x;
        double dy = cy - far.y;
        double length = Math.sqrt(dx * dx + dy * dy);
        // When the far end sits on the centre there is no direction, so the partner is put to the
        // right.
        if (length == 0.0) {
            dx = 1.0;
            dy = 0.0;
            length = 1.0;
        }
        // Box (100, 100, 80, 40) has centre (140, 120); a far end at (40, 120) gives direction (1,
        // 0) and distance 80 + 40 = 120, so the location is (140 + 120 - 40, 120 - 20) = (220,
        // 100).
        double distance = Math.max(r.width, r.height) + PARTNER_GAP;
        double x = cx + dx / length * distance - r.width / 2.0;
        double y = cy + dy / length * distance - r.height / 2.0;
        // Clamped so neither coordinate is negative.
        return new Pnt2d(Math.max(0.0, x), Math.max(0.0, y));
    }

    /** The name of a template parameter with its type, as "name : Type". */
    public static String getTemplateParameterFullName(UClassifierTemplateParameter parameter) {
        String name = parameter.getNameString();
        UClassifier type = parameter.getParameterType();
        // No parameter type gives the name alone, with no " : ".
        if (type == null) {
            return name;
        }
        return name + " : " + type.getNameString();
    }

    @Override
    public double getDefaultWidth() {
        // The widest of the label, the stereotype lines, the operation rows and the attribute
        // rows, each with a margin on both sides, and never below getMinWidth.
        double w = getDefaultLabelWidth();
        if (getStereotypeVisibility() && getModel() != null) {
            // the stereotype lines ("<<name>>") over the name fit in the box too
            for (Iterator it = getModel().getStereotypes().iterator(); it.hasNext();) {
                Object st = it.next();
                // A stereotype that is not a model element is written with String.valueOf.
                String name = st instanceof UModelElement ? ((UModelElement) st).getNameString() : String.valueOf(st);
                w = Math.max(w, getStringWidth(getFont(), "<<" + name + ">>") + H_MARGIN * 2);
            }
        }
        if (getAllOperationVisibility() && getModel() instanceof UClassifier) {
            // the operation rows as the view writes them
            for (Iterator it = ((UClassifier) getModel()).getBehavioralFeatures().iterator(); it.hasNext();) {
                Object f = it.next();
                if (f instanceof UOperation && isFeatureVisible((UFeature) f)) {
                    String text = ClassifierPresentationUtil.getFullSignatureMethodStr(
                        ClassifierPresentationUtil.getOperationInfo((UOperation) f), true);
                    w = Math.max(w, getStringWidth(getFont(), text) + H_MARGIN * 2);
                }
            }
        }
        for (Iterator it = getAttributeInfos().iterator(); it.hasNext();) {
            String[] row = (String[]) it.next();
            // Written as mark, name, " : type" and " = value", each only when not empty.
            String text = row[0] + row[1] + (row[2].length() > 0 ? " : " + row[2] : "") + (row[3].length() > 0 ? " = " + row[3] : "");
            w = Math.max(w, getStringWidth(getFont(), text) + H_MARGIN * 2);
        }
        return Math.max(w, getMinWidth());
    }

    @Override
    public double getDefaultHeight() {
        double line = getLabelHeight();
        // Header: margins, stereotype lines and one name line.
        double h = V_MARGIN * 2 + getStereotypesHeight() + line;
        if (getAllAttributeVisibility()) {
            // An empty compartment still keeps one line: no attributes adds 2 * V_MARGIN plus one
            // line height, as one attribute does.
            h += V_MARGIN * 2 + Math.max(1, getAttributeInfos().size()) * line;
        }
        if (getAllOperationVisibility() && getModel() instanceof UClassifier) {
            int n = 0;
            // Counts every behavioural feature that isFeatureVisible accepts; the width loop above
            // only measures UOperation ones.
            for (Iterator it = ((UClassifier) getModel()).getBehavioralFeatures().iterator(); it.hasNext();) {
                if (isFeatureVisible((UFeature) it.next())) {
                    n++;
                }
            }
            // With a line of 15, three visible operations add 2 * V_MARGIN + 45.
            h += V_MARGIN * 2 + Math.max(1, n) * line;
        }
        return Math.max(h, getMinHeight());
    }

    @Override
    public double getMinWidth() {
        // The default width is never below this floor.
        return 20.0;
    }

    @Override
    public double getMinHeight() {
        // The default height is never below this floor.
        return 20.0;
    }

    /**
     * A change of its model element (a feature added or renamed) widens or heightens a box whose
     * size follows its contents until the contents fit (it never shrinks here: a box may hold
     * other shapes).
     */
    @Override
    public void update(java.util.Observable observable, Object arg) {
        // Grows to the changed contents first, then lets the superclass handle the change.
        growToContents(observable);
        super.update(observable, arg);
    }

    /** Style keys: the attributes and operations shown take their own font colours. */
    @Override
    public boolean isSupportedStyleKey(String key) {
        // Keys starting with the font colour prefix are accepted here; a null key or any other key
        // is left to the superclass.
        return (key != null && key.startsWith(ContainmentUtil.FONT_COLOR_SUBITEM)) || super.isSupportedStyleKey(key);
    }
}
