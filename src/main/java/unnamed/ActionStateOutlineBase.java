package unnamed;

import JP.co.obnevio.caddies.golf.util.CancelException;
import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActionState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateMachine;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralizableElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The outline of one model element in the RTF document: a heading with the element's name and,
 * one level deeper, its definition, properties, stereotypes and tagged values, followed by the
 * outlines of the elements it contains (features, owned elements, behaviours, sub-states).
 * Subclasses change what is written for a kind of element ({@link ActionStateOutline}).
 */
public class ActionStateOutlineBase {

    /** Tags of the application's own tagged values, which are not documented. */
    private static final String INTERNAL_TAG_PREFIX = "jude.";

    /** The element outlined. */
    protected final UModelElement element;

    /** The writer of the document, while the outline is written. */
    protected RtfWriter writer;

    public ActionStateOutlineBase(UModelElement element) {
        this.element = element;
    }

    /** The outline of the element: the action state outline for action states. */
    static ActionStateOutlineBase create(UModelElement element) {
        if (element instanceof UActionState) {
            return new ActionStateOutline((UActionState) element);
        }
        return new ActionStateOutlineBase(element);
    }

    /** Writes the outline with its heading at the level. */
    public void write(RtfWriter writer, int level) throws CancelException {
        this.writer = writer;
        writer.checkCanceled();
        if (!writer.markWritten(element)) {
            return;
        }
        expandLevel(level);
    }

    /** Writes the heading at the level and the sections and contained elements below it. */
    protected void expandLevel(int target) throws CancelException {
        writeHeading(target);
        writeDefinition(target + 1);
        writeProperties(target + 1);
        writeStereotypes(target + 1);
        writeTaggedValues(target + 1);
        writeChildren(target + 1);
    }

    /** The element's name as a heading, with the element's bookmark. */
    protected void writeHeading(int level) {
        writer.addParagraph(getDisplayText(element), level, ExportUtil.getBookmarkName(element));
    }

    /** The definition (the element's description), when it has one. */
    protected void writeDefinition(int level) {
        String definition = element.getDefinitionString();
        if (definition == null || definition.trim().length() == 0) {
            return;
        }
        writer.addParagraph(label("rtf.outline.definition", "Definition"), level, null);
        writer.addBodyText(definition);
    }

    /** The kind of the element, its full name and the flags of its kind. */
    protected void writeProperties(int level) {
        writer.addParagraph(label("rtf.outline.properties", "Properties"), level, null);
        writer.addBodyText(label("rtf.outline.kind", "Kind") + ": " + getKindName(element));
        String fullName = element.getFullName("::");
        if (fullName != null && fullName.length() > 0) {
            writer.addBodyText(label("rtf.outline.full_name", "Full name") + ": " + fullName);
        }
        if (element instanceof UFeature && ((UFeature) element).getVisibility() != null) {
            writer.addBodyText(label("rtf.outline.visibility", "Visibility") + ": "
                + ((UFeature) element).getVisibility());
        }
        if (element instanceof UGeneralizableElement && ((UGeneralizableElement) element).isAbstract()) {
            writer.addBodyText(label("rtf.outline.abstract", "Abstract") + ": true");
        }
    }

    /** The stereotypes of the element, one a line, when it has any. */
    protected void writeStereotypes(int level) {
        List stereotypes = element.getStereotypes();
        if (stereotypes == null || stereotypes.isEmpty()) {
            return;
        }
        writer.addParagraph(label("rtf.outline.stereotypes", "Stereotypes"), level, null);
        for (Iterator it = stereotypes.iterator(); it.hasNext();) {
            Object stereotype = it.next();
            String name = stereotype instanceof UStereotype ? ((UStereotype) stereotype).getNameString()
                : String.valueOf(stereotype);
            writer.addBodyText("\u00AB" + name + "\u00BB");
        }
    }

    /** The user's tagged values of the element ("tag = value"), when it has any. */
    protected void writeTaggedValues(int level) {
        List lines = new ArrayList();
        List taggedValues = element.getTaggedValue();
        if (taggedValues != null) {
            for (Iterator it = taggedValues.iterator(); it.hasNext();) {
                UTaggedValue taggedValue = (UTaggedValue) it.next();
                String tag = taggedValue.getTag() == null ? null : taggedValue.getTag().getName();
                if (tag == null || tag.startsWith(INTERNAL_TAG_PREFIX)) {
                    continue;
                }
                String value = taggedValue.getValue() == null ? "" : taggedValue.getValue().getBody();
                lines.add(tag + " = " + value);
            }
        }
        if (lines.isEmpty()) {
            return;
        }
        writer.addParagraph(label("rtf.outline.tagged_values", "Tagged Values"), level, null);
        for (int i = 0; i < lines.size(); i++) {
            writer.addBodyText((String) lines.get(i));
        }
    }

    /** The outlines of the contained elements, at the level. */
    protected void writeChildren(int level) throws CancelException {
        List children = getChildren();
        for (int i = 0; i < children.size(); i++) {
            create((UModelElement) children.get(i)).write(writer, level);
        }
    }

    /**
     * The documented elements the element contains: the features of a classifier, the owned
     * elements of a namespace, the behaviours (state machines, activities) of the element and the
     * states of a state machine or composite state. Unnamed elements other than containers
     * (relationships, pseudo states) are left out.
     */
    protected List getChildren() {
        List candidates = new ArrayList();
        if (element instanceof UClassifier) {
            addAll(candidates, ((UClassifier) element).getFeatures());
        }
        if (element instanceof UNamespace) {
            addAll(candidates, ((UNamespace) element).getAllOwnedElements());
        }
        addAll(candidates, element.getBehavior());
        if (element instanceof UStateMachine) {
            UState top = ((UStateMachine) element).getTop();
            if (top instanceof UCompositeState) {
                addAll(candidates, ((UCompositeState) top).getSubvertexes());
            }
        } else if (element instanceof UCompositeState) {
            addAll(candidates, ((UCompositeState) element).getSubvertexes());
        }
        List children = new ArrayList();
        for (int i = 0; i < candidates.size(); i++) {
            Object child = candidates.get(i);
            if (!(child instanceof UModelElement) || children.contains(child)) {
                continue;
            }
            UModelElement candidate = (UModelElement) child;
            String name = candidate.getNameString();
            if ((name != null && name.trim().length() > 0) || candidate instanceof UNamespace
                    || candidate instanceof UStateMachine || candidate instanceof UCompositeState) {
                children.add(candidate);
            }
        }
        return children;
    }

    private static void addAll(List target, List source) {
        if (source != null) {
            target.addAll(source);
        }
    }

    /** The text of the element's heading: its name, or its kind when it has none. */
    protected String getDisplayText(UModelElement elem) {
        String name = elem.getNameString();
        return name == null || name.trim().length() == 0 ? getKindName(elem) : name;
    }

    /**
     * The kind of the element in words, from its model class ("UActionStateImp" gives "Action
     * State").
     */
    protected static String getKindName(UModelElement elem) {
        String name = elem.getClass().getSimpleName();
        if (name.endsWith("Imp")) {
            name = name.substring(0, name.length() - 3);
        }
        if (name.length() > 1 && name.charAt(0) == 'U' && Character.isUpperCase(name.charAt(1))) {
            name = name.substring(1);
        }
        StringBuilder words = new StringBuilder();
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            if (i > 0 && Character.isUpperCase(c) && Character.isLowerCase(name.charAt(i - 1))) {
                words.append(' ');
            }
            words.append(c);
        }
        return words.toString();
    }

    /** A section label from the resources, or the given English text. */
    protected static String label(String key, String defaultText) {
        String text = ResourceManager.getInstance().getString(key);
        return text == null || text.equals(key) ? defaultText : text;
    }
}
