package JP.co.obnevio.caddies.jomt.jutil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import JP.co.obnevio.caddies.jomt.jmodel.ModelAccess;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationCheck;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UInterface;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UParameter;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;

/**
 * Stereotype helpers for the language profiles applied to the project. A stereotype that an
 * applied language profile defines for the kind of an element ("team defined", such as "enum" of
 * a Java class) cannot be typed, renamed or moved by the user and stays before the user's own
 * stereotypes; so does a hidden stereotype (one with a "jude.hide" tagged value).
 */
public class ProfileUtilities {

    /** Display names of the languages and their profile ids. */
    private static final String[][] LANGUAGES = {
        {"Java", "java"}, {"C#", "c_sharp"}, {"C++", "c_plus"}, {"IDL", "idl"}};

    private ProfileUtilities() {
    }

    /**
     * The kind of an element as the language profiles name it: "Class" (any other classifier), "Interface",
     * "Attribute", "Operation", "Parameter", or else the name of its model interface without "U".
     */
    public static String getType(UModelElement element) {
        if (element instanceof UInterface) {
            return "Interface";
        }
        if (element instanceof UClassifier) {
            return "Class";
        }
        if (element instanceof UAttribute) {
            return "Attribute";
        }
        if (element instanceof UOperation) {
            return "Operation";
        }
        if (element instanceof UParameter) {
            return "Parameter";
        }
        Class[] interfaces = element.getClass().getInterfaces();
        String name = interfaces.length > 0 ? interfaces[0].getSimpleName() : element.getClass().getSimpleName();
        return name.startsWith("U") ? name.substring(1) : name;
    }

    /**
     * Whether the stereotype is one the language profile defines for the kind of element, given
     * as "&lt;language&gt; &lt;kind&gt;" (e.g. "Java Class", "C# Attribute"), and that profile is
     * applied to the project.
     */
    public static boolean isInValidateStereotype(UStereotype stereotype, String languageAndType) {
        return stereotype != null && isInValidateStereotype(stereotype.getNameString(), languageAndType);
    }

    /**
     * Whether the stereotype name is one the language profile ("&lt;language&gt; &lt;kind&gt;")
     * defines for that kind, and the profile is applied to the project.
     */
    public static boolean isInValidateStereotype(String name, String languageAndType) {
        if (name == null || languageAndType == null) {
            return false;
        }
        int space = languageAndType.indexOf(' ');
        if (space < 0) {
            return false;
        }
        String language = toProfileId(languageAndType.substring(0, space));
        String type = languageAndType.substring(space + 1);
        return language != null && isDefined(name.trim(), language, type);
    }

    /** Whether the name is a stereotype that an applied language profile defines for the element's kind. */
    public static boolean isInValidateStereotype(String name, UModelElement element) {
        if (name == null || element == null) {
            return false;
        }
        String type = getType(element);
        for (int i = 0; i < LANGUAGES.length; i++) {
            if (isDefined(name.trim(), LANGUAGES[i][1], type)) {
                return true;
            }
        }
        return false;
    }

    /** Whether one of the names is a stereotype an applied language profile defines for the element's kind. */
    public static boolean isInValidateStereotype(List names, UModelElement element) {
        if (names == null) {
            return false;
        }
        for (Iterator it = names.iterator(); it.hasNext();) {
            Object name = it.next();
            String text = name instanceof UStereotype ? ((UStereotype) name).getNameString() : String.valueOf(name);
            if (isInValidateStereotype(text, element)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Whether the stereotype is fixed: hidden, or defined by an applied language profile for one of
     * the elements it extends.
     */
    public static boolean isInValidateStereotype(UStereotype stereotype) {
        if (stereotype == null) {
            return false;
        }
        if (!PresentationCheck.isVisible(stereotype)) {
            return true;
        }
        List elements = stereotype.getExtendedElements();
        for (int i = 0; i < elements.size(); i++) {
            Object e = elements.get(i);
            if (e instanceof UModelElement && isInValidateStereotype(stereotype.getNameString(), (UModelElement) e)) {
                return true;
            }
        }
        return false;
    }

    /** Whether the stereotype is fixed for the element (hidden, or defined by an applied profile for its kind). */
    private static boolean isFixed(UStereotype stereotype, UModelElement element) {
        return !PresentationCheck.isVisible(stereotype)
                || isInValidateStereotype(stereotype.getNameString(), element);
    }

    /**
     * Puts the fixed stereotypes of the element (see {@link #isInValidateStereotype(UStereotype)})
     * before the others, keeping the order within each group.
     */
    public static void changeStereotypesOrder(UModelElement element) {
        if (element == null) {
            return;
        }
        List current = new ArrayList(element.getStereotypes());
        List fixed = new ArrayList();
        List others = new ArrayList();
        for (int i = 0; i < current.size(); i++) {
            UStereotype s = (UStereotype) current.get(i);
            (isFixed(s, element) ? fixed : others).add(s);
        }
        List ordered = new ArrayList(fixed);
        ordered.addAll(others);
        if (ordered.equals(current)) {
            return;
        }
        for (int i = 0; i < current.size(); i++) {
            element.removeStereotype((UStereotype) current.get(i));
        }
        for (int i = 0; i < ordered.size(); i++) {
            element.addStereotype((UStereotype) ordered.get(i));
        }
    }

    /** Orders the stereotypes of every element the stereotype extends. */
    public static void changeStereotypesOrder(UStereotype stereotype) {
        if (stereotype == null) {
            return;
        }
        List elements = new ArrayList(stereotype.getExtendedElements());
        for (int i = 0; i < elements.size(); i++) {
            if (elements.get(i) instanceof UModelElement) {
                changeStereotypesOrder((UModelElement) elements.get(i));
            }
        }
    }

    /** The stereotypes of the list that are shown for the element: neither hidden nor fixed by a profile. */
    public static List getStereotypes(UModelElement element, List stereotypes) {
        List result = new ArrayList();
        if (stereotypes == null) {
            return result;
        }
        for (Iterator it = stereotypes.iterator(); it.hasNext();) {
            UStereotype s = (UStereotype) it.next();
            if (!isFixed(s, element)) {
                result.add(s);
            }
        }
        return result;
    }

    private static String toProfileId(String displayName) {
        for (int i = 0; i < LANGUAGES.length; i++) {
            if (LANGUAGES[i][0].equalsIgnoreCase(displayName) || LANGUAGES[i][1].equalsIgnoreCase(displayName)) {
                return LANGUAGES[i][1];
            }
        }
        return null;
    }

    /** Whether the applied profile of the language defines the stereotype for the kind. */
    private static boolean isDefined(String name, String language, String type) {
        if (!isProfileApplied(language)) {
            return false;
        }
        ProfileUtil profiles = ProfileUtil.getInstance();
        String[] names = profiles.getStereotypeNames(language).split(",");
        for (int i = 0; i < names.length; i++) {
            if (names[i].trim().equals(name)) {
                String definition = profiles.getStereotypeDefinition(name, language);
                int t = definition.indexOf("target=");
                String targets = t < 0 ? "" : definition.substring(t + 7, definition.indexOf('\r', t));
                if (targets.length() == 0) {
                    return true;
                }
                String[] kinds = targets.split(",");
                for (int k = 0; k < kinds.length; k++) {
                    if (kinds[k].trim().equalsIgnoreCase(type)) {
                        return true;
                    }
                }
                return false;
            }
        }
        return false;
    }

    /** Whether the language profile is applied to the current project ("jude.profile.&lt;language&gt;"). */
    private static boolean isProfileApplied(String language) {
        UModel model = ModelAccess.getProjectModel();
        return model != null && SimpleModelElement.getTaggedValue(model, "jude.profile." + language) != null;
    }
}
