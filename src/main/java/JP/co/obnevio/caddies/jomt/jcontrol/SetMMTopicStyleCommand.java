/*
 * Narrows the inherited mind-map style command to topic line styles. It accepts only "line" and
 * "rounded_rectangle" and defaults to the latter. It applies only to non-root topics outside
 * traceability maps, and refreshes each affected topic in the view after the style is applied.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.ClassifierTypes;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;

import java.util.List;

/**
 * マインドマップトピックの線種を変更する。
 */
public class SetMMTopicStyleCommand extends SetMMStyleCommand {

    @Override
    protected String getDefaultValue() {
        return "rounded_rectangle";
    }

    @Override
    public boolean isValidValue(String style) {
        // The comparison is case-sensitive, and a null style gives false.
        return "line".equals(style) || "rounded_rectangle".equals(style) ? true : false;

    }

    @Override
    public boolean isSupportedStyleKey2(UPresentation p, final String style) {
        // Root topics and topics on traceability-map diagrams are excluded even when the base
        // class accepts the style key.
        return p instanceof IMMTopicPresentation && super.isSupportedStyleKey2(p, style)
                && ((IMMTopicPresentation) p).isRoot() == false
                && ClassifierTypes.isTraceabilityMap(((IMMTopicPresentation) p).getDiagram()) == false;

    }

    @Override
    protected void afterApply(DiagramView v, List topics) {
        // A null view skips all refreshing; entries in the list that are not topics are skipped
        // one by one.
        if (v == null) {
            return;
        }
        for (UPresentation p : (List<UPresentation>) topics) {
            if (p instanceof IMMTopicPresentation) {
                v.updateTopic((IMMTopicPresentation) p);
            }
        }
    }
}
