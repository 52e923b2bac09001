/*
 * Lays out and labels a constraint property shape from its model. The model's type, when the model
 * is a structural feature, is taken as the constraint block: its constraints fill the rows below
 * the label, and its constraint parameters widen the shape. getLabel and getSelectedString build
 * the "name : Block" text. getDefaultWidth and getDefaultHeight combine the stereotype, label and
 * constraint sizes, then raise them to the 60 by 40 minimums. Constraint visibility is read and
 * written as a ContainmentUtil style, so the constraint rows count toward the size only while that
 * style is on.
 */
package com.fenralia.astah.extension.sysml.model;

import JP.co.obnevio.caddies.jomt.jmodel.ContainmentUtil;
import JP.co.obnevio.caddies.jomt.jmodel.PartPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConstraint;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UStructuralFeature;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;

import com.fenralia.astah.extension.sysml.util.SysMLUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Presentation of a constraint property on a parametric diagram: stereotypes, "name : Block",
 * and below them the constraints of its constraint block; its constraint parameters sit on the
 * border (a 14 wide band is kept free on each side when there are any).
 */
public class ConstraintPropertyPresentation extends PartPresentation implements IConstraintPropertyPresentation {

    private static final long serialVersionUID = 1L;

    /** Room kept on each side for the constraint parameters. */
    protected static final double PARAMETER_BAND = 14.0;

    /** The constraint block typing the property, or null. */
    public UClassifier getConstraintBlock() {
        UModelElement m = getModel();
        // Only a structural feature has a type; any other model, or none, gives null, which each
        // caller here checks.
        return m instanceof UStructuralFeature ? ((UStructuralFeature) m).getType() : null;
    }

    @Override
    public String getLabel() {
        UModelElement m = getModel();
        StringBuilder sb = new StringBuilder();
        // With the name hidden or null but the type shown, the label starts with " : Block".
        if (getNameVisibility() && m != null && m.getNameString() != null) {
            sb.append(m.getNameString());
        }
        UClassifier type = getConstraintBlock();
        if (getTypeVisibility() && type != null) {
            sb.append(" : ").append(type.getNameString());
        }
        return sb.toString();
    }

    @Override
    public String getSelectedString() {
        UModelElement m = getModel();
        String name = m == null || m.getNameString() == null ? "" : m.getNameString();
        UClassifier type = getConstraintBlock();
        // Unlike getLabel, this ignores the name and type visibility options.
        return type == null ? name : name + " : " + type.getNameString();
    }

    public boolean hasConstraintParameters() {
        UClassifier type = getConstraintBlock();
        // getDefaultWidth adds the parameter band on both sides only when this finds at least one
        // parameter.
        return type != null && !SysMLUtil.getConstraintParameters(type, true).isEmpty();
    }

    public List getConstraintsInfo() {
        UClassifier type = getConstraintBlock();
        // A new list on each call; an untyped property gives an empty one.
        return type == null ? new ArrayList() : new ArrayList(type.getConstraints());
    }

    public boolean getConstraintsVisibility() {
        return ContainmentUtil.isConstraintsVisible(this);
    }

    public void setConstraintsVisibility(boolean visible) {
        ContainmentUtil.setConstraintsVisibility(this, visible);
    }

    public double getConstraintsHeight() {
        if (!getConstraintsVisibility()) {
            return 0.0;
        }
        List constraints = getConstraintsInfo();
        // The 2.0 padding is added only when there are constraints; e.g. two constraints of height
        // 12 each give 2 + 12 + 12 = 26.
        double h = constraints.isEmpty() ? 0.0 : 2.0;
        for (Iterator it = constraints.iterator(); it.hasNext();) {
            h += getMultiLineStringHeight(BlockPresentationUtil.getConstraintDisplayString((UConstraint) it.next()));
        }
        return h;
    }

    public int getLineCount(String text) {
        // The limit -1 keeps trailing empty strings, so "a\n" counts as 2 lines; null counts as 1.
        return text == null ? 1 : text.split("\n", -1).length;
    }

    public double getMultiLineStringHeight(String text) {
        return getStringHeight(getFont(), text);
    }

    public double getStereotypesHeight() {
        if (!getStereotypeVisibility() || getModel() == null) {
            return 0.0;
        }
        // One label height per stereotype, so 2 stereotypes take 2 × getLabelHeight().
        return getModel().getStereotypes().size() * getLabelHeight();
    }

    /** Width of the widest stereotype line. */
    public double getStereotypesWidth() {
        double w = 0.0;
        if (getStereotypeVisibility() && getModel() != null) {
            for (Iterator it = getModel().getStereotypes().iterator(); it.hasNext();) {
                w = Math.max(w, getStringWidth(getFont(), "<<" + ((UStereotype) it.next()).getNameString() + ">>"));
            }
        }
        return w;
    }

    @Override
    public double getDefaultWidth() {
        double w = Math.max(getStringWidth(getFont(), getLabel()), getStereotypesWidth());
        if (getConstraintsVisibility()) {
            for (Iterator it = getConstraintsInfo().iterator(); it.hasNext();) {
                w = Math.max(w, getStringWidth(getFont(), BlockPresentationUtil.getConstraintDisplayString((UConstraint) it.next())));
            }
        }
        // 20 is horizontal padding; e.g. a widest text of 100 with parameters gives 100 + 20 + 28
        // = 148, above the 60 minimum.
        w += 20.0;
        if (hasConstraintParameters()) {
            w += PARAMETER_BAND * 2;
        }
        return Math.max(w, getMinWidth());
    }

    @Override
    public double getDefaultHeight() {
        // 10 above and 10 below the stacked stereotypes, label and constraints, then raised to at
        // least 40.
        double h = 10.0 + getStereotypesHeight() + getMultiLineStringHeight(getLabel()) + getConstraintsHeight() + 10.0;
        return Math.max(h, getMinHeight());
    }

    @Override
    public double getMinWidth() {
        return 60.0;
    }

    @Override
    public double getMinHeight() {
        return 40.0;
    }

    @Override
    public void validate(JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore store) {
        // The inherited checks run before the model-kind check, so both can report errors.
        super.validate(store);
        if (!SysMLUtil.isConstraintProperty(getModel())) {
            errorMsg(this, "model is not ConstraintProperty");
        }
    }
}
