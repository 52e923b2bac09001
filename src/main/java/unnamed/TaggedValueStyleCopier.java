/*
 * Moves a presentation's style entries from one element's tagged values to another's. Source and
 * target tagged values are paired by tag name. Each style key that contains a source tagged
 * value's id is then renamed by putting the paired target id in its place, and its value is kept.
 * The steps run in a fixed order: pair the tags, plan the key renames, then apply them.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UName;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public class TaggedValueStyleCopier {

    public TaggedValueStyleCopier() {
    }

    public void copyStyles(UModelElement source, UModelElement target, IUPresentation presentation) {
        if (source == null || target == null) {
            return;
        }
        // Unequal tagged-value counts throw IllegalStateException; equal counts don't ensure the
        // names line up, because unmatched tags are simply skipped when pairing.
        if (source.getTaggedValue().size() != target.getTaggedValue().size()) {
            throw new IllegalStateException("Not same taggedValue count");
        }
        copyStylesByTag(source, target, presentation);
    }

    private void copyStylesByTag(UModelElement source, UModelElement target, IUPresentation presentation) {
        Map tagMap = mapTaggedValues(source, target);
        Map styleMap = mapStyleKeys(presentation, tagMap);
        applyStyleMap(presentation, styleMap);
    }

    private Map mapTaggedValues(UModelElement source, UModelElement target) {
        Map result = new HashMap();
        List sourceTags = source.getTaggedValue();
        Iterator itr = sourceTags.iterator();
        while (itr.hasNext()) {
            UTaggedValue value = (UTaggedValue) itr.next();
            UName tag = value.getTag();
            // A tagged value with no tag, or whose tag name has no counterpart on the target, gets
            // no pair and its styles are left as they are.
            if (tag == null) {
                continue;
            }
            UTaggedValue same = target.getTaggedValue(tag.getName());
            if (same != null) {
                result.put(value, same);
            }
        }
        return result;
    }

    private Map mapStyleKeys(IUPresentation presentation, Map tagMap) {
        Map result = new HashMap();
        Map styleMap = presentation.getStyleMap();
        if (styleMap == null) {
            return result;
        }

        Iterator styleItr = styleMap.keySet().iterator();
        while (styleItr.hasNext()) {
            String key = (String) styleItr.next();
            Iterator tagItr = tagMap.entrySet().iterator();
            while (tagItr.hasNext()) {
                Entry tagEntry = (Entry) tagItr.next();
                UTaggedValue sourceTagValue = (UTaggedValue) tagEntry.getKey();
                UTaggedValue targetTagValue = (UTaggedValue) tagEntry.getValue();

                String sourceId = sourceTagValue.getId();
                String targetId = targetTagValue.getId();
                // Keys are matched by substring, and only the first pair found in HashMap order is
                // used. replace swaps every occurrence of the id, so key 'fill.s1' with source id
                // 's1' and target id 't9' is planned as 'fill.t9'.
                int pos = key.indexOf(sourceId);
                if (pos >= 0) {
                    String newKey = key.replace(sourceId, targetId);
                    result.put(key, newKey);
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Renames are collected first and applied here, so the presentation's style map is not changed
     * while its keys are being walked.
     */
    private void applyStyleMap(IUPresentation presentation, Map styleMap) {
        Iterator itr = styleMap.entrySet().iterator();
        while (itr.hasNext()) {
            Map.Entry entry = (Entry) itr.next();
            String srcKey = (String) entry.getKey();
            String targetKey = (String) entry.getValue();
            replaceStyleKey(presentation, srcKey, targetKey);
        }
    }

    private void replaceStyleKey(IUPresentation presentation, String srcKey, String targetKey) {
        // The value is read before the old key is removed, then stored under the new key.
        String value = presentation.getStyleMapFromKey(srcKey);
        presentation.removeStyleMap(srcKey);
        presentation.addStyleMap(targetKey, value);
    }

}
