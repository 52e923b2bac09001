/*
 * Presents a UML attribute that stands, on a parametric diagram, for a value property reached
 * through a chain of association ends. Name, type and initial-value visibility are stored through
 * ContainmentUtil, not in fields of this class. The label appends the initial value of the
 * supplier value property that SysMLUtil finds. When that supplier exists, the stereotype text and
 * the visible-stereotype list also come from it; otherwise they come from the attribute's own
 * data. validate checks the attribute and its hierarchy list before the inherited checks run.
 */
package com.fenralia.astah.extension.sysml.model;

import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.PartPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ContainmentUtil;
import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;
import JP.co.obnevio.caddies.jomt.jutil.ProfileUtilities;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UProperty;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UExpression;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAssociationEnd;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleProperty;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import com.fenralia.astah.extension.sysml.util.SysMLUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * ParametricDgmValueProperty's presentation
 *
 */
public class ParametricDgmValuePropertyPresentation extends PartPresentation implements
        IParametricDgmValuePropertyPresentation {

    private static final long serialVersionUID = -4867891583864897792L;

    private boolean initialValueVisibility = true;

    private final static Logger logger = LoggerFactory.getLogger(ParametricDgmValuePropertyPresentation.class);

    @Override
    protected String getIndicatoryName() {
        // The short name is the body of the label tagged value on the model, stored under
        // TAG_SYSML_PARAMETRIC_DGM_VALUE_PROPERTY_LABEL.
        return model.getTaggedValue(SysmlTaggedValueUtilities.TAG_SYSML_PARAMETRIC_DGM_VALUE_PROPERTY_LABEL)
                .getValue().getBody();
    }

    @Override
    public String getSelectedString() {
        return BlockPresentationUtil.getParametricDgmValuePropertyDisplayString((UAttribute) getModel());
    }

    @Override
    public void setNameVisibility(boolean flag) {
        ContainmentUtil.setNameVisible(this, flag);
    }

    @Override
    public boolean getNameVisibility() {
        return ContainmentUtil.isNameVisible(this);
    }

    @Override
    public void setTypeVisibility(boolean flag) {
        ContainmentUtil.setTypeVisible(this, flag);
    }

    @Override
    public boolean getTypeVisibility() {
        return ContainmentUtil.isTypeVisible(this);
    }

    @Override
    public void setInitialValueVisibility(boolean flag) {
        // Of the three visibility setters, only this one calls setChanged before writing its flag.
        setChanged();
        ContainmentUtil.setInitialValueVisibility(this, flag);
    }

    @Override
    public boolean getInitialValueVisibility() {
        return ContainmentUtil.getInitialValueVisibility(this);
    }

    @Override
    public void validate(JomtEntityStore des) {
        // Model checks run first, so their messages come before those of the inherited validation.
        validateModel();
        super.validate(des);
    }

    /**
     * Reports through errorMsg each rule the model breaks. The model must be a
     * ParametricDgmValueProperty. The last hierarchy entry must be a value property whose type is
     * the very same object as this attribute's type. Every earlier entry must be an association
     * end, and the opposite end of the first one must be typed by this attribute's owner. For a
     * list [end1, end2, vp] all checks apply; an empty list skips them.
     */
    private void validateModel() {
        if (!SysMLUtil.isParametricDgmValueProperty(model)) {
            errorMsg(this, "model is not ParameticDgmValueProperty");
        } else {
            UAttribute parametricDgmValueProperty = (UAttribute) model;
            List targetList = SysMLUtil.getParametricDgmValuePropertyHierarchyList(parametricDgmValueProperty);
            if (!targetList.isEmpty()) {
                if (!SysMLUtil.isValueProperty(targetList.get(targetList.size() - 1))) {
                    errorMsg(this, "last of hierarchy list should be ValueProperty");
                } else if (parametricDgmValueProperty.getType() != ((UProperty) targetList.get(targetList.size() - 1))
                        .getType()) {
                    errorMsg(this, "type should be as same as ValueProperty supplier's type");
                }

                for (int i = 0; i < targetList.size() - 1; i++) {
                    if (!(targetList.get(i) instanceof UAssociationEnd)) {
                        errorMsg(this, "front of hierarchy list should be AssociationEnd");
                    } else if (i == 0
                            && SimpleAssociationEnd.getOppositeAssociationEnd((UAssociationEnd) targetList.get(i))
                                    .getType() != parametricDgmValueProperty.getOwner()) {
                        errorMsg(this,
                                "first of AssociationEnd's type should be as same as ParameticDgmValueProperty's owner");
                    }
                }

            }
        }
    }

    @Override
    public String getLabel() {
        // The suffix stays empty unless four things hold: the model is an attribute, it has a
        // supplier value property, initial-value visibility is on, and the supplier's initial
        // value has a non-blank body. A body of "10" appends " = 10". A body of only spaces adds
        // nothing, and a non-blank body is appended untrimmed.
        String expression = "";

        if (getProperty() != null && getProperty() instanceof UAttribute
                && SysMLUtil.getSupplierValueProperty((UAttribute) getProperty()) != null && getInitialValueVisibility()) {

            UExpression initialValue = SysMLUtil.getSupplierValueProperty((UAttribute) getProperty())
                    .getInitialValue();

            if (initialValue != null && initialValue.getBody().getBody().trim().length() != 0) {
                expression = " = " + initialValue.getBody().getBody();
            }
        }
        return getLabelWithoutStereoType() + expression;

    }

    @Override
    protected String getSteroTypes() {
        // When a supplier exists and stereotypes are visible, the text is built from the
        // supplier's stereotypes as filtered by ProfileUtilities for this property. Each name is
        // wrapped in << and >> with no separator, for example "<<a>><<b>>". An empty filtered list
        // gives "" rather than the inherited text.
        String result = "";
        if (getProperty() != null && getProperty() instanceof UAttribute
                && SysMLUtil.getSupplierValueProperty((UAttribute) getProperty()) != null && getStereotypeVisibility()) {

            List modelTargetStereotypes = SysMLUtil.getSupplierValueProperty((UAttribute) getProperty())
                    .getStereotypes();

            for (Iterator iter = ProfileUtilities.getStereotypes(getProperty(), modelTargetStereotypes)
                    .iterator(); iter.hasNext();) {
                UStereotype element = (UStereotype) iter.next();
                result += "<<" + element.getNameString() + ">>";
            }
            return result;
        }
        // With no supplier value property, or with stereotypes hidden, the inherited stereotype
        // text is used.
        return super.getSteroTypes();
    }

    @Override
    public List getBaseClassVisibleStereotypes() {
        if (getProperty() != null && getProperty() instanceof UAttribute
                && SysMLUtil.getSupplierValueProperty((UAttribute) getProperty()) != null && getStereotypeVisibility()) {
            UAttribute valueProperty = SysMLUtil.getSupplierValueProperty((UAttribute) getProperty());
            SimpleProperty sProperty = (SimpleProperty) SimpleUmlUtil.getSimpleUml(getProperty());
            // An undefined type on this property gives an empty list even when a supplier exists.
            if (valueProperty == null || sProperty.isTypeUndefined()) {
                return new ArrayList(0);
            }

            try {
                // The helper class is named by the resource key jude.part_presentation_util and is
                // built with its no-argument constructor. Its getVisibleStereotypes(UModelElement,
                // List) is then called reflectively; SysmlPartPresentationUtil has a method of
                // that shape.
                Class<?> partPresentationUtil = Class.forName(
                        ResourceManager.getInstance().getString("jude.part_presentation_util"));

                return (List) partPresentationUtil.getMethod("getVisibleStereotypes",
                        new Class[] { UModelElement.class, List.class })
                        .invoke(partPresentationUtil.newInstance(),
                                new Object[] { valueProperty, valueProperty.getStereotypes() });
            } catch (Exception e) {
                // Any failure to find, build or call the helper is logged and treated as no
                // visible stereotypes.
                logger.error("error has occurred.", e);
                return new ArrayList(0);
            }
        }

        // Fallback path: the property's own stereotypes go through the same helper. This happens
        // only when the property has a type and SimpleProperty does not report it undefined;
        // otherwise the list is empty.
        SimpleProperty sProperty = (SimpleProperty) SimpleUmlUtil.getSimpleUml(getProperty());
        if (getProperty().getType() != null && !sProperty.isTypeUndefined()) {
            try {
                Class<?> partPresentationUtil = Class.forName(
                        ResourceManager.getInstance().getString("jude.part_presentation_util"));

                return (List) partPresentationUtil
                        .getMethod("getVisibleStereotypes",
                                new Class[] { UModelElement.class, List.class })
                        .invoke(partPresentationUtil.newInstance(),
                                new Object[] { getProperty(), getProperty().getStereotypes() });
            } catch (Exception e) {
                logger.error("error has occurred.", e);
                return new ArrayList(0);
            }
        }
        return new ArrayList(0);
    }

}
