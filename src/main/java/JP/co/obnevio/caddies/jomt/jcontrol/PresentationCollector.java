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
     * The plain text of the presentations: the topic texts, else the names of the models, one a
     * line, without duplicates.
     */
    public String createText(IUPresentation[] presentations) {
        StringBuffer sb = new StringBuffer();
        List seen = new ArrayList();
        for (int i = 0; presentations != null && i < presentations.length; i++) {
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
