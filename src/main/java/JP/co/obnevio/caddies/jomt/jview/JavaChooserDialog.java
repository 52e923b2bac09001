package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UPrimitive;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JCheckBox;
import javax.swing.JFrame;

import unnamed.JavaModelBuilder;

/**
 * Chooses, after Java sources were parsed, the attributes that become associations: the
 * attributes created by the import whose type is a class or interface (not a primitive). The
 * checked ones are converted (getSelectedProjects); the unchecked ones stay attributes and lose
 * an association kept from an earlier import (getJreList). Attributes typed by a class declared
 * in the sources, or by a bound collection type, are checked at first.
 */
public class JavaChooserDialog extends AbstractProjectDialog {

    private static final Set PRIMITIVES = new HashSet(Arrays.asList(new String[] {"boolean",
        "byte", "char", "short", "int", "long", "float", "double", "void"}));

    public JavaChooserDialog(JFrame owner) {
        super(owner);
        for (int i = 0; i < JavaModelBuilder.getModelCount(); i++) {
            UModelElement element = JavaModelBuilder.getModel(i);
            if (isConvertible(element) && !candidates.contains(element)) {
                candidates.add(element);
            }
        }
        buildContent();
        Collection createdTypes = JavaModelBuilder.getCreatedTypes();
        for (int i = 0; i < candidates.size() && i < boxes.size(); i++) {
            UClassifier type = ((UAttribute) candidates.get(i)).getType();
            ((JCheckBox) boxes.get(i)).setSelected(!createdTypes.contains(type)
                    || !type.getTemplateBinding().isEmpty());
        }
    }

    /** Whether the element is an attribute typed by a class or interface (or a bound collection). */
    private static boolean isConvertible(UModelElement element) {
        if (!(element instanceof UAttribute)) {
            return false;
        }
        UClassifier type = ((UAttribute) element).getType();
        if (type == null || type instanceof UPrimitive) {
            return false;
        }
        if (!type.getTemplateBinding().isEmpty()) {
            return true;
        }
        String name = type.getNameString();
        return name != null && name.length() > 0 && !PRIMITIVES.contains(name);
    }

    /** Whether any attribute may become an association (the dialog is shown only then). */
    public boolean hasCandidates() {
        return !candidates.isEmpty();
    }

    /** The checked attributes: they become associations. */
    @Override
    public List getSelectedProjects() {
        return getSelectedElements();
    }

    /** The unchecked attributes: they stay attributes (an association kept for them is dropped). */
    @Override
    public List getJreList() {
        List unchecked = new ArrayList();
        for (int i = 0; i < candidates.size() && i < boxes.size(); i++) {
            if (!((JCheckBox) boxes.get(i)).isSelected()) {
                unchecked.add(candidates.get(i));
            }
        }
        return unchecked;
    }
}
