package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Collects what a cut or copy takes along from the copied presentations: the mind map topics and
 * the plain text and resource text put on the clipboard.
 */
public class PresentationCollector {

    /** The mind map topics among the presentations. */
    public Collection collectTopics(IUPresentation[] presentations) {
        List topics = new ArrayList();
        for (int i = 0; presentations != null && i < presentations.length; i++) {
            if (presentations[i] instanceof IMMTopicPresentation && !topics.contains(presentations[i])) {
                topics.add(presentations[i]);
            }
        }
        return topics;
    }

    /**
     * The plain text of the presentations, one a line, without duplicates: the copied mind map
     * topics as an outline (each topic under the copied topic it belongs to, indented by one tab a
     * level, in the order of the map, the floating topics copied with the root as its main
     * topics; the mind map PPT export makes slides of it), then the names
     * of the other models.
     */
    public String createText(IUPresentation[] presentations) {
        StringBuffer sb = new StringBuffer();
        List seen = new ArrayList();
        List topics = (List) collectTopics(presentations);
        boolean withRoot = false;
        for (int i = 0; i < topics.size(); i++) {
            withRoot |= ((IMMTopicPresentation) topics.get(i)).isRoot();
        }
        // the root first, then the other topics
        for (int pass = 0; pass < 2; pass++) {
            for (int i = 0; i < topics.size(); i++) {
                IMMTopicPresentation topic = (IMMTopicPresentation) topics.get(i);
                if (topic.isRoot() == (pass == 0) && !hasCopiedAncestor(topic, topics)) {
                    // floating topics copied with the map's root go as its main topics
                    appendOutline(sb, topic, topics, withRoot && topic.isFloatingTopic() ? 1 : 0, seen);
                }
            }
        }
        for (int i = 0; presentations != null && i < presentations.length; i++) {
            if (presentations[i] instanceof IMMTopicPresentation) {
                continue;
            }
            String text = textOf(presentations[i]);
            if (text == null || text.length() == 0 || seen.contains(text)) {
                continue;
            }
            seen.add(text);
            if (sb.length() > 0) {
                sb.append('\n');
            }
            sb.append(text);
        }
        return sb.toString();
    }

    private static boolean hasCopiedAncestor(IMMTopicPresentation topic, List topics) {
        for (IMMTopicPresentation p = topic.getParent(); p != null && p != topic; p = p.getParent()) {
            if (topics.contains(p)) {
                return true;
            }
        }
        return false;
    }

    /** The topic at the depth, then its copied descendants one tab deeper. */
    private static void appendOutline(StringBuffer sb, IMMTopicPresentation topic, List topics,
            int depth, List seen) {
        if (seen.contains(topic)) {
            return;
        }
        seen.add(topic);
        if (sb.length() > 0) {
            sb.append('\n');
        }
        for (int i = 0; i < depth; i++) {
            sb.append('\t');
        }
        String text = topic.getText();
        sb.append(text == null ? "" : text);
        appendChildren(sb, topic, topics, depth + 1, seen);
    }

    /** The copied descendants of the topic (through topics not copied) at the depth. */
    private static void appendChildren(StringBuffer sb, IMMTopicPresentation topic, List topics,
            int depth, List seen) {
        List children = topic.getChildren();
        for (int i = 0; children != null && i < children.size(); i++) {
            IMMTopicPresentation child = (IMMTopicPresentation) children.get(i);
            if (topics.contains(child)) {
                appendOutline(sb, child, topics, depth, seen);
            } else if (child != topic) {
                appendChildren(sb, child, topics, depth, seen);
            }
        }
    }

    /**
     * The resource text of the presentations: for each presentation with a model, the model's ID
     * and its name separated by a tab, one a line.
     */
    public String createResourceText(IUPresentation[] presentations) {
        StringBuffer sb = new StringBuffer();
        List seen = new ArrayList();
        for (int i = 0; presentations != null && i < presentations.length; i++) {
            UModelElement model = presentations[i] == null ? null : presentations[i].getModel();
            if (model == null || seen.contains(model)) {
                continue;
            }
            seen.add(model);
            if (sb.length() > 0) {
                sb.append('\n');
            }
            sb.append(model.getId()).append('\t').append(
                    model.getNameString() == null ? "" : model.getNameString());
        }
        return sb.toString();
    }

    private static String textOf(IUPresentation p) {
        if (p instanceof IMMTopicPresentation) {
            return ((IMMTopicPresentation) p).getText();
        }
        UModelElement model = p == null ? null : p.getModel();
        return model == null ? null : model.getNameString();
    }
}
