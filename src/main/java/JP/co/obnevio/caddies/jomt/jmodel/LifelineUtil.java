package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.USequenceDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessageImp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.Iterator;
import java.util.List;

/**
 * Static helpers for the lifelines of sequence diagrams: their common length (the "lifeline_length"
 * style of the diagram) and keeping them long enough for their activations.
 */
public class LifelineUtil {

    /** Style of the diagram holding the length of its lifelines. */
    public static final String LIFELINE_LENGTH = "lifeline_length";

    private LifelineUtil() {
    }

    /** The default length of the lifelines of the diagram. */
    public static int getDefaultLifelineLength(UDiagram diagram) {
        return (int) ClassifierRolePresentation.DEFAULT_LIFELINE_LENGTH;
    }

    /** The length of the lifelines of the diagram: its style, else the default. */
    public static int getLifelineLength(UDiagram diagram) {
        String value = diagram == null ? null : diagram.getStyleMapFromKey(LIFELINE_LENGTH);
        try {
            return value == null ? getDefaultLifelineLength(diagram) : (int) Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return getDefaultLifelineLength(diagram);
        }
    }

    private static List roles(USequenceDiagram diagram) {
        List result = new ArrayList();
        for (Iterator it = diagram.getPresentations().iterator(); it.hasNext();) {
            Object o = it.next();
            if (o instanceof IClassifierRolePresentation) {
                result.add(o);
            }
        }
        return result;
    }

    /** Makes every lifeline long enough for its activations and places their terminations. */
    public static void updateLifelines(USequenceDiagram diagram) {
        for (Iterator it = roles(diagram).iterator(); it.hasNext();) {
            ((IClassifierRolePresentation) it.next()).updateLifeline();
        }
    }

    /** Gives all lifelines the length of the longest one (at least the diagram's length). */
    public static void adjustLifelines(USequenceDiagram diagram) {
        double bottom = 0.0;
        List roles = roles(diagram);
        for (Iterator it = roles.iterator(); it.hasNext();) {
            IClassifierRolePresentation r = (IClassifierRolePresentation) it.next();
            bottom = Math.max(bottom, Math.max(r.getLifelineMaxY(), r.getMinLifelineMaxY()));
        }
        for (Iterator it = roles.iterator(); it.hasNext();) {
            IClassifierRolePresentation r = (IClassifierRolePresentation) it.next();
            if (!r.hasTermination()) {
                double length = bottom - r.getLifelineLocY();
                if (length != r.getLifelineLength()) {
                    r.setLifelineLength(length);
                }
            }
            r.updateTermination();
        }
    }

    /** Moves the activations of each lifeline onto it and fits the lifelines. */
    public static void relayout(USequenceDiagram diagram) {
        for (Iterator it = roles(diagram).iterator(); it.hasNext();) {
            ((IClassifierRolePresentation) it.next()).movePresentationsOnClassifierRole();
        }
        adjustLifelines(diagram);
    }

    /** The classifier role whose head or lifeline holds the point, or null. */
    public static IClassifierRolePresentation findClassifierRole(USequenceDiagram diagram, Pnt2d p) {
        return PresentationUtil.getFronterEnteredClassifierRole(roles(diagram), p);
    }

    /** Numbers the messages of the diagram again in the order they are drawn. */
    public static void setAllMessageIndex(USequenceDiagram diagram) {
        final Map tops = new HashMap();
        for (Iterator it = diagram.getPresentations().iterator(); it.hasNext();) {
            Object o = it.next();
            if (o instanceof IMessagePresentation && ((IMessagePresentation) o).getMessage() != null) {
                Pnt2d[] points = ((IMessagePresentation) o).getAllPoints();
                double y = points == null || points.length == 0 ? 0.0 : points[0].y;
                tops.put(((IMessagePresentation) o).getMessage(), new Double(y));
            }
        }
        List messages = new ArrayList(tops.keySet());
        Collections.sort(messages, new Comparator() {
            public int compare(Object a, Object b) {
                return ((Double) tops.get(a)).compareTo((Double) tops.get(b));
            }
        });
        numberMessages(messages, null, "");
    }

    private static void numberMessages(List ordered, UMessage activator, String prefix) {
        int i = 0;
        for (Iterator it = ordered.iterator(); it.hasNext();) {
            UMessage m = (UMessage) it.next();
            if (m.getActivator() != activator || m.isReturnMsg()) {
                continue;
            }
            String index = prefix + (++i);
            if (m instanceof UMessageImp && !index.equals(((UMessageImp) m).getIndex())) {
                ((UMessageImp) m).setIndex(index);
            }
            numberMessages(ordered, m, index + ".");
        }
    }
}
