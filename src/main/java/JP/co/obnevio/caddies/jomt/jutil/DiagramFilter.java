package JP.co.obnevio.caddies.jomt.jutil;

import JP.co.obnevio.caddies.jomt.jcontrol.mode.KeyBindings;
import JP.co.obnevio.caddies.jomt.jmodel.ContainmentUtil;
import JP.co.obnevio.caddies.jomt.jmodel.IMMEdgePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;

import java.awt.event.KeyEvent;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * Tells which diagrams an operation applies to (mind maps are handled apart: their topics are
 * laid out automatically), and the mind map helpers that go with it: the keys of the mind map
 * editor, the topics and edges a style template item applies to, minimal topic sizes.
 * <p>
 * Style template items are named "root.KEY" (the central topics), "topic.KEY" (the other topics),
 * "root_edge.KEY" (edges from a central topic) and "edge.KEY" (the other edges); KEY is the
 * style key set on them (a line width for topics).
 */
public class DiagramFilter {

    public static final int UP_KEY = KeyEvent.VK_UP;

    public static final int DOWN_KEY = KeyEvent.VK_DOWN;

    public static final int LEFT_KEY = KeyEvent.VK_LEFT;

    public static final int RIGHT_KEY = KeyEvent.VK_RIGHT;

    private DiagramFilter() {
    }

    // ------------------------------------------------------------------ diagrams

    /** Whether the diagram is a mind map. */
    public static boolean isMindMap(UDiagram diagram) {
        return diagram instanceof UMindMapDiagram;
    }

    /** The diagrams sorted by name (then by kind), for opening them in that order. */
    public static List sortDiagrams(List diagrams) {
        List sorted = new ArrayList(diagrams == null ? Collections.EMPTY_LIST : diagrams);
        final Collator collator = Collator.getInstance();
        Collections.sort(sorted, new Comparator() {
            @Override
            public int compare(Object a, Object b) {
                String na = ((UDiagram) a).getNameString();
                String nb = ((UDiagram) b).getNameString();
                int c = collator.compare(na == null ? "" : na, nb == null ? "" : nb);
                return c != 0 ? c : a.getClass().getName().compareTo(b.getClass().getName());
            }
        });
        return sorted;
    }

    /** The presentations a mind map can hold: its topics and their edges. */
    public static IUPresentation[] filter(IUPresentation[] presentations) {
        List result = new ArrayList();
        for (int i = 0; presentations != null && i < presentations.length; i++) {
            if (presentations[i] instanceof IMMTopicPresentation || presentations[i] instanceof IMMEdgePresentation) {
                result.add(presentations[i]);
            }
        }
        return (IUPresentation[]) result.toArray(new IUPresentation[result.size()]);
    }

    /** The key of the icon shown for a model element on a traceability map topic. */
    public static String getIconKey(Object element) {
        if (!(element instanceof UModelElement)) {
            return null;
        }
        String name = element.getClass().getSimpleName();
        if (name.endsWith("Imp")) {
            name = name.substring(0, name.length() - 3);
        }
        if (name.length() > 1 && name.charAt(0) == 'U' && Character.isUpperCase(name.charAt(1))) {
            name = name.substring(1);
        }
        return "uml." + name.toLowerCase();
    }

    // ------------------------------------------------------------------ keys of the mind map editor

    /** Insert: a child topic. */
    public static boolean isCreateTopicKey(KeyEvent e) {
        return e.getKeyCode() == KeyEvent.VK_INSERT && !e.isShiftDown();
    }

    /** Shift+Insert: a parent topic. */
    public static boolean isCreateParentTopicKey(KeyEvent e) {
        return e.getKeyCode() == KeyEvent.VK_INSERT && e.isShiftDown();
    }

    /** Enter: a topic after the selected one. */
    public static boolean isCreateNextBrotherTopicKey(KeyEvent e) {
        return e.getKeyCode() == KeyEvent.VK_ENTER && !e.isShiftDown();
    }

    /** Shift+Enter: a topic before the selected one. */
    public static boolean isCreatePreviousBrotherTopicKey(KeyEvent e) {
        return e.getKeyCode() == KeyEvent.VK_ENTER && e.isShiftDown();
    }

    /** Alt with the key of the "open/close topic" menu item (resource key ...open_close_mm_topic.key). */
    public static boolean isOpenCloseTopicKey(KeyEvent e) {
        int key = KeyBindings.getKeyCode(ResourceManager.getInstance(),
                "diagramview.popupmenu.open_close_mm_topic.key");
        return key != KeyEvent.VK_UNDEFINED && e.getKeyCode() == key && e.isAltDown();
    }

    // ------------------------------------------------------------------ topic sizes

    /** The smallest width a topic may be resized to. */
    public static double getMinimalWidth(IMMTopicPresentation topic) {
        return topic.getMinWidth();
    }

    /** The smallest height a topic may be resized to. */
    public static double getMinimalHeight(IMMTopicPresentation topic) {
        return topic.getMinHeight();
    }

    // ------------------------------------------------------------------ style templates

    private static List roots(UMindMapDiagram diagram) {
        List roots = new ArrayList();
        if (diagram.getRoot() != null) {
            roots.add(diagram.getRoot());
        }
        if (diagram.getFloatingTopics() != null) {
            roots.addAll(diagram.getFloatingTopics());
        }
        return roots;
    }

    private static void collect(IMMTopicPresentation topic, List into) {
        into.add(topic);
        if (topic.getChildren() != null) {
            for (Iterator it = topic.getChildren().iterator(); it.hasNext();) {
                collect((IMMTopicPresentation) it.next(), into);
            }
        }
    }

    /** The topics a template item applies to ("root.*": central topics, "topic.*": the others). */
    public static List getTopics(UMindMapDiagram diagram, String item) {
        List result = new ArrayList();
        if (item == null) {
            return result;
        }
        List roots = roots(diagram);
        if (item.startsWith("root.")) {
            result.addAll(roots);
        } else if (item.startsWith("topic.")) {
            for (Iterator it = roots.iterator(); it.hasNext();) {
                collect((IMMTopicPresentation) it.next(), result);
            }
            result.removeAll(roots);
        }
        return result;
    }

    /** The edges a template item applies to ("root_edge.*": from central topics, "edge.*": the others). */
    public static List getEdges(UMindMapDiagram diagram, String item) {
        List result = new ArrayList();
        if (item == null || !(item.startsWith("root_edge.") || item.startsWith("edge."))) {
            return result;
        }
        boolean fromRoot = item.startsWith("root_edge.");
        List roots = roots(diagram);
        List topics = new ArrayList();
        for (Iterator it = roots.iterator(); it.hasNext();) {
            collect((IMMTopicPresentation) it.next(), topics);
        }
        for (Iterator it = topics.iterator(); it.hasNext();) {
            IMMTopicPresentation t = (IMMTopicPresentation) it.next();
            IMMEdgePresentation edge = t.getEdge();
            if (edge == null) {
                continue;
            }
            boolean parentIsRoot = roots.contains(edge.getParentTopic());
            if (parentIsRoot == fromRoot) {
                result.add(edge);
            }
        }
        return result;
    }

    /**
     * Sets the line width of the topics to the current template width, except for topics whose
     * width the user changed (it differs from the previous template width).
     */
    public static void applyLineWidth(List topics, double previousWidth, double currentWidth) {
        for (Iterator it = topics.iterator(); it.hasNext();) {
            IUPresentation topic = (IUPresentation) it.next();
            String value = ContainmentUtil.getLocalStyleValue(topic, ContainmentUtil.LINE_WIDTH);
            double width = previousWidth;
            if (value != null) {
                try {
                    width = Double.parseDouble(value.trim());
                } catch (NumberFormatException e) {
                    width = previousWidth;
                }
            }
            if (value == null || width == previousWidth) {
                ContainmentUtil.setStyle(topic, ContainmentUtil.LINE_WIDTH, String.valueOf(currentWidth));
            }
        }
    }

    /**
     * Sets the style of the item (its KEY part) on the edges to the current template value,
     * except on edges whose value the user changed (it differs from the previous template value).
     */
    public static void applyEdgeStyle(List edges, String item, String previous, String current) {
        String key = item.substring(item.indexOf('.') + 1);
        for (Iterator it = edges.iterator(); it.hasNext();) {
            IUPresentation edge = (IUPresentation) it.next();
            String value = ContainmentUtil.getLocalStyleValue(edge, key);
            if (value == null || value.equals(previous)) {
                if (current == null) {
                    ContainmentUtil.setStyle(edge, key, null);
                } else {
                    ContainmentUtil.setStyle(edge, key, current);
                }
            }
        }
    }
}
