/*
 * Builds the label of an instance from its name and the names of its classifiers. Two flags, each
 * on by default, choose which parts appear. An instance named "a" with classifiers A and B shows
 * "a : A, B".
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import java.util.Iterator;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UInstance;
/**
 * Presentation of a instance on a diagram.
 */
public class InstancePresentation extends LabelPresentation implements IInstancePresentation {

    private static final long serialVersionUID = 1L;

    protected boolean instanceNameVisibility = true;

    public boolean getInstanceNameVisibility() {
        return instanceNameVisibility;
    }

    public void setInstanceNameVisibility(boolean instanceNameVisibility) {
        modify();
        this.instanceNameVisibility = instanceNameVisibility;
    }

    protected boolean instanceTypeVisibility = true;

    public boolean getInstanceTypeVisibility() {
        return instanceTypeVisibility;
    }

    public void setInstanceTypeVisibility(boolean instanceTypeVisibility) {
        modify();
        this.instanceTypeVisibility = instanceTypeVisibility;
    }

    @Override
    public String getLabel() {
        UModelElement m = getModel();
        if (m == null) {
            // A presentation without a model shows an empty label.
            return "";
        }
        // A hidden or null name counts as an empty string, so a hidden name with type A gives " :
        // A".
        String name = getInstanceNameVisibility() && m.getNameString() != null ? m.getNameString() : "";
        if (getInstanceTypeVisibility() && m instanceof UInstance) {
            StringBuilder types = new StringBuilder();
            for (Iterator it = ((UInstance) m).getAllClassifiers().iterator(); it.hasNext();) {
                if (types.length() > 0) {
                    types.append(", ");
                }
                types.append(((UClassifier) it.next()).getNameString());
            }
            // When there are no classifiers, or their names are all empty, the colon is left out
            // and only the name is returned.
            if (types.length() > 0) {
                return name + " : " + types;
            }
        }
        return name;
    }
}
