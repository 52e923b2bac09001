package JP.co.obnevio.caddies.jomt.jutil;

import java.awt.Desktop;
import java.awt.datatransfer.DataFlavor;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.net.URL;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;

import javax.swing.JTable;
import javax.swing.table.TableColumnModel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import unnamed.ColorValue;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jcontrol.DeleteFromModelCommand;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;
import JP.co.obnevio.caddies.jomt.jsystem.core.ConfigSettings;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.ULink;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.ULinkEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.util.IExObservable;
import JP.co.obnevio.caddies.uml.Foundation.Core.UFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UParameterableElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateParameterSubstition;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateSignature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateableElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateBinding;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifierTemplateParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralizableElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralization;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UUsage;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;

/**
 * General helpers of the editors: file and path names, text, the model (tagged values,
 * stereotypes, requirements, types), relation ends and settings of the property views.
 */
public class JomtUtilities {

    private static final Logger logger = LoggerFactory.getLogger(JomtUtilities.class);

    /** The clipboard format of copied model elements (their XMI text). */
    public static final DataFlavor ASTAH_FLAVOR = new DataFlavor("application/x-astah-model; class=java.lang.String",
            "astah model");

    /** Answer of the new-type question: the user picked an existing type. */
    public static final String NEW_TYPE_SELECTED = "new_type_selected";

    /** Answer of the new-type question: the user confirmed creating the type. */
    public static final String NEW_TYPE_CONFIRMED = "new_type_confirmed";

    /** Characters not allowed in file names on any supported platform. */
    private static final String ILLEGAL_FILE_CHARS = "\\/:*?\"<>|";

    /** Tagged value keys of requirements. */
    private static final String REQUIREMENT_ID = "jude.require.id";

    private static final String REQUIREMENT_TEXT = "jude.require.text";

    // ------------------------------------------------------------------ files and paths

    /** Whether a file name (no folder) has no character illegal on the supported platforms. */
    public static boolean isLegalFileName(String name) {
        if (name == null || name.trim().length() == 0) {
            return false;
        }
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            if (c < 0x20 || ILLEGAL_FILE_CHARS.indexOf(c) >= 0) {
                return false;
            }
        }
        return true;
    }

    /** The file name with every illegal character replaced by '_'. */
    public static String getLegalFileName(String name) {
        if (name == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            sb.append(c < 0x20 || ILLEGAL_FILE_CHARS.indexOf(c) >= 0 ? '_' : c);
        }
        return sb.toString();
    }

    /** A directory name made from a model name (illegal characters replaced, never empty). */
    public static String getLegalDirectoryName(String name) {
        String legal = getLegalFileName(name);
        return legal == null || legal.trim().length() == 0 ? "_" : legal;
    }

    /** Whether every part of a path is a legal file name. */
    public static boolean isLegalPathName(String path) {
        if (path == null || path.length() == 0) {
            return false;
        }
        File f = new File(path);
        while (f != null) {
            String n = f.getName();
            if (n.length() > 0 && !isLegalFileName(n)) {
                return false;
            }
            f = f.getParentFile();
        }
        return true;
    }

    /** The path with every illegal character of its parts replaced by '_'. */
    public static String getLegalPathName(String path) {
        if (path == null) {
            return null;
        }
        String[] parts = path.split("[/\\\\]", -1);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < parts.length; i++) {
            if (i > 0) {
                sb.append(File.separatorChar);
            }
            String p = parts[i];
            sb.append(i == 0 && p.matches("[A-Za-z]:") ? p : getLegalFileName(p));
        }
        return sb.toString();
    }

    /** A path in one form for all platforms: absolute, '/' separated. */
    public static String convertForAllOsString(String path) {
        if (path == null) {
            return null;
        }
        return new File(path).getAbsolutePath().replace('\\', '/');
    }

    /** A file path typed by the user with '+' standing for spaces (as in URLs) made a real path. */
    public static String checkPlusForFilePath(String path) {
        if (path == null || new File(path).exists()) {
            return path;
        }
        String spaced = path.replace('+', ' ');
        return new File(spaced).exists() ? spaced : path;
    }

    /** Whether a file is a project file of the program (by extension). */
    public static boolean isJudeProjectFile(File file) {
        if (file == null) {
            return false;
        }
        String n = file.getName().toLowerCase();
        return n.endsWith(".asta") || n.endsWith(".jude") || n.endsWith(".juth");
    }

    /** The text in Unicode normalization form C (file names of macOS come decomposed). */
    public static String normalizeToNFC(String text) {
        return text == null ? null : Normalizer.normalize(text, Normalizer.Form.NFC);
    }

    /** Whether the resource a URL names exists (files are checked on disk, others opened). */
    public static boolean isExist(URL url) {
        if (url == null) {
            return false;
        }
        try {
            if ("file".equals(url.getProtocol())) {
                return new File(url.toURI()).exists();
            }
            try (InputStream in = url.openStream()) {
                return true;
            }
        } catch (IOException | URISyntaxException | IllegalArgumentException e) {
            return false;
        }
    }

    /** Opens a document (file or web page) with the desktop's program for it. */
    public static void openDocument(URL url) throws IOException {
        if (!Desktop.isDesktopSupported()) {
            throw new IOException("no desktop to open " + url);
        }
        try {
            Desktop.getDesktop().browse(url.toURI());
        } catch (URISyntaxException e) {
            throw new IOException(e.getMessage(), e);
        }
    }

    // ------------------------------------------------------------------ text

    /** The text without the brackets around it: "[x > 0]" gives "x > 0". */
    public static String removeMiddleBracket(String text) {
        if (text == null) {
            return null;
        }
        String t = text.trim();
        if (t.startsWith("[")) {
            t = t.substring(1);
        }
        if (t.endsWith("]")) {
            t = t.substring(0, t.length() - 1);
        }
        return t.trim();
    }

    /** The text with "\n" written as two characters made a line break (and "\r\n" made "\n"). */
    public static String replaceNewLineCodes(String text) {
        if (text == null) {
            return null;
        }
        return text.replace("\\n", "\n").replace("\r\n", "\n");
    }

    /**
     * Splits a qualified class name at its last "::" (or "."): {class name, namespace path}; the
     * namespace path is "" for a simple name. A "." inside "&lt;...&gt;" or after the first
     * "[" does not split.
     */
    public static String[] splitClassAndNamespace(String name) {
        if (name == null) {
            return new String[] {"", ""};
        }
        String head = name;
        int cut = head.length();
        int lt = head.indexOf('<');
        int br = head.indexOf('[');
        if (lt >= 0) {
            cut = lt;
        }
        if (br >= 0 && br < cut) {
            cut = br;
        }
        int i = head.lastIndexOf("::", cut);
        int len = 2;
        if (i < 0) {
            i = head.lastIndexOf('.', cut - 1);
            len = 1;
        }
        if (i < 0) {
            return new String[] {name.trim(), ""};
        }
        return new String[] {name.substring(i + len).trim(), name.substring(0, i).trim()};
    }

    /** The type modifier of a type string: the trailing "[]", "*", "&amp;" marks ("" if none). */
    public static String getTypeModifierString(String type) {
        if (type == null) {
            return "";
        }
        String t = type.trim();
        int end = t.length();
        int i = end;
        while (i > 0 && "[]*&".indexOf(t.charAt(i - 1)) >= 0) {
            i--;
        }
        return t.substring(i);
    }

    /** Splits the actual arguments of a template binding "A, B<C, D>" at the top-level commas. */
    public static String[] parseActuals(String text) {
        List list = new ArrayList();
        if (text != null) {
            int depth = 0;
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < text.length(); i++) {
                char c = text.charAt(i);
                if (c == '<' || c == '(' || c == '[') {
                    depth++;
                } else if (c == '>' || c == ')' || c == ']') {
                    depth--;
                } else if (c == ',' && depth == 0) {
                    list.add(sb.toString().trim());
                    sb.setLength(0);
                    continue;
                }
                sb.append(c);
            }
            if (sb.toString().trim().length() > 0) {
                list.add(sb.toString().trim());
            }
        }
        return (String[]) list.toArray(new String[0]);
    }

    /** A list written as a comma separated settings value. */
    public static String getPropertyStringFromList(List list) {
        StringBuilder sb = new StringBuilder();
        if (list != null) {
            for (Iterator it = list.iterator(); it.hasNext();) {
                if (sb.length() > 0) {
                    sb.append(',');
                }
                sb.append(it.next());
            }
        }
        return sb.toString();
    }

    /** The list without repeated entries, in their first order. */
    public static List getUniqueContentList(List list) {
        return list == null ? new ArrayList() : new ArrayList(new LinkedHashSet(list));
    }

    /** The text shown for a value in tables: a model element's name, else the value's text. */
    public static String transferString(Object value) {
        if (value == null) {
            return "";
        }
        if (value instanceof UModelElement) {
            String n = ((UModelElement) value).getNameString();
            return n == null ? "" : n;
        }
        return value.toString();
    }

    /** The name of an element (with its namespaces when qualified), else the value's text. */
    public static String getNameString(Object element, boolean qualified) {
        if (element instanceof UModelElement) {
            UModelElement m = (UModelElement) element;
            return qualified ? m.getFullNameWithoutRoot("::") : m.getNameString();
        }
        return element == null ? "" : element.toString();
    }

    /** The resource string of a key, or null. */
    public static String getResourceString(String key) {
        return ResourceManager.getInstance().getString(key);
    }

    /** Creates the class the system resource key names (no-argument constructor); null on failure. */
    public static Object getSpecialClassFromProperties(String key) {
        String name = ResourceManager.getInstance().getString(key);
        if (name == null) {
            return null;
        }
        try {
            return Class.forName(name.trim()).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException | LinkageError e) {
            logger.error("cannot create " + name + " (" + key + ")", e);
            return null;
        }
    }

    /** The index of the column with the given header; -1 when there is none. */
    public static int getColumnIndex(JTable table, String header) {
        TableColumnModel m = table.getColumnModel();
        for (int i = 0; i < m.getColumnCount(); i++) {
            if (String.valueOf(m.getColumn(i).getHeaderValue()).equals(header)) {
                return i;
            }
        }
        return -1;
    }

    // ------------------------------------------------------------------ property view settings

    /** Whether the property views show the tagged value tab. */
    public static boolean isShowTaggedValue() {
        return !"false".equals(ConfigSettings.getString("projectview.tab.tagged_value.visibility"));
    }

    /** Whether the property views show the hyperlink tab. */
    public static boolean isShowHyperlink() {
        return !"false".equals(ConfigSettings.getString("projectview.tab.hyperlink.visibility"));
    }

    /** Whether the property views show the language tab. */
    public static boolean isShowLanguage() {
        return ConfigSettings.getBoolean("projectview.tab.language.visibility");
    }

    // ------------------------------------------------------------------ model

    /** A new delete command (the edition's, named in the system resource, else the plain one). */
    public static DeleteFromModelCommand getDeleteFromModelCommand() {
        Object c = getSpecialClassFromProperties("jude.delete_from_model_command");
        return c instanceof DeleteFromModelCommand ? (DeleteFromModelCommand) c : new DeleteFromModelCommand();
    }

    /** The classifier with a qualified name ("a::b::C") in the current project, or null. */
    public static UClassifier getClassifierByFullName(String fullName) {
        if (fullName == null || AppContext.ProjectHolder.getCurrentProject() == null) {
            return null;
        }
        EntityStore doc = AppContext.ProjectHolder.getCurrentProject().doc;
        for (Iterator it = doc.entityIterator(); it.hasNext();) {
            Object o = it.next();
            if (o instanceof UClassifier) {
                UClassifier c = (UClassifier) o;
                if (fullName.equals(c.getFullNameWithoutRoot("::")) || fullName.equals(c.getFullNameWithoutRoot("."))) {
                    return c;
                }
            }
        }
        return null;
    }

    /**
     * The generalization between the two, from sub to super; or else the one by which the chain of
     * supertypes of super reaches sub (the direct one first), or null.
     */
    public static UGeneralization getGeneralizableRelation(UGeneralizableElement superElement, UGeneralizableElement subElement) {
        if (superElement == null || subElement == null) {
            return null;
        }
        for (Iterator it = subElement.getGeneralizations().iterator(); it.hasNext();) {
            UGeneralization g = (UGeneralization) it.next();
            if (g.getSupertype() == superElement) {
                return g;
            }
        }
        List chain = new ArrayList();
        chain.add(superElement);
        for (int i = 0; i < chain.size(); i++) {
            for (Iterator it = ((UGeneralizableElement) chain.get(i)).getGeneralizations().iterator(); it.hasNext();) {
                UGeneralization g = (UGeneralization) it.next();
                if (g.getSupertype() == subElement) {
                    return g;
                }
                if (!chain.contains(g.getSupertype())) {
                    chain.add(g.getSupertype());
                }
            }
        }
        return null;
    }

    /**
     * Whether the client already depends on the supplier by a realization (realization true) or
     * by a usage (false).
     */
    public static boolean isUsageExisted(UModelElement client, UModelElement supplier, boolean realization) {
        if (client == null || supplier == null) {
            return false;
        }
        for (Iterator it = client.getClientDependencys().iterator(); it.hasNext();) {
            UDependency d = (UDependency) it.next();
            boolean kind = realization ? "realize".equals(stereotypeName(d)) || d.getClass().getSimpleName().startsWith("UAbstraction")
                    : d instanceof UUsage;
            if (kind && d.getSupplier().contains(supplier)) {
                return true;
            }
        }
        return false;
    }

    /** Whether every element of the list is an attribute. */
    public static boolean isAllAttributes(List list) {
        if (list == null || list.isEmpty()) {
            return false;
        }
        for (Iterator it = list.iterator(); it.hasNext();) {
            if (!(toElement(it.next()) instanceof UAttribute)) {
                return false;
            }
        }
        return true;
    }

    /** Whether every element of the list is an operation. */
    public static boolean isAllOperations(List list) {
        if (list == null || list.isEmpty()) {
            return false;
        }
        for (Iterator it = list.iterator(); it.hasNext();) {
            if (!(toElement(it.next()) instanceof UOperation)) {
                return false;
            }
        }
        return true;
    }

    private static Object toElement(Object o) {
        return o instanceof PresentationHolder ? ((PresentationHolder) o).getElement() : o;
    }

    /**
     * The end of an association nearer to a point on its line: the first end is at the first point
     * of the line, the second at the last.
     */
    public static UAssociationEnd getAssociationEnd(UAssociation association, Pnt2d point, Pnt2d[] line) {
        List ends = association.getConnections();
        if (ends.size() < 2 || line == null || line.length == 0) {
            return ends.isEmpty() ? null : (UAssociationEnd) ends.get(0);
        }
        return (UAssociationEnd) ends.get(nearerEnd(point, line));
    }

    /** The end of a link nearer to a point on its line (as {@link #getAssociationEnd}). */
    public static ULinkEnd getLinkEnd(ULink link, Pnt2d point, Pnt2d[] line) {
        List ends = link.getConnections();
        if (ends.size() < 2 || line == null || line.length == 0) {
            return ends.isEmpty() ? null : (ULinkEnd) ends.get(0);
        }
        return (ULinkEnd) ends.get(nearerEnd(point, line));
    }

    private static int nearerEnd(Pnt2d point, Pnt2d[] line) {
        return point.distance(line[0]) <= point.distance(line[line.length - 1]) ? 0 : 1;
    }

    /**
     * The segment of a polyline nearest to a point: returns the index of the segment's first
     * point and sets nearest to the nearest point on it.
     */
    public static int getNearestPointOnLine(Pnt2d[] points, Pnt2d point, Pnt2d nearest) {
        int best = -1;
        double bestDist = Double.MAX_VALUE;
        for (int i = 0; i + 1 < points.length; i++) {
            Pnt2d a = points[i];
            Pnt2d b = points[i + 1];
            double dx = b.x - a.x;
            double dy = b.y - a.y;
            double len2 = dx * dx + dy * dy;
            double t = len2 == 0 ? 0 : ((point.x - a.x) * dx + (point.y - a.y) * dy) / len2;
            t = Math.max(0, Math.min(1, t));
            double px = a.x + t * dx;
            double py = a.y + t * dy;
            double d = point.distance(px, py);
            if (d < bestDist) {
                bestDist = d;
                best = i;
                if (nearest != null) {
                    nearest.set(px, py);
                }
            }
        }
        return best;
    }

    /** The tagged values (UTaggedValue) of the diagram whose value is the given value. */
    public static List getTaggedValues(UDiagram diagram, String value) {
        List values = new ArrayList();
        if (diagram == null) {
            return values;
        }
        for (Iterator it = diagram.getTaggedValue().iterator(); it.hasNext();) {
            UTaggedValue tv = (UTaggedValue) it.next();
            String tag = tv.getTag() == null ? null : tv.getTag().getName();
            String v = tv.getValue() == null ? null : tv.getValue().getBody();
            if (tag != null && value.equals(v)) {
                values.add(tv);
            }
        }
        return values;
    }

    /** The id of a requirement (tagged value jude.require.id), or null. */
    public static String getModelId(UModelElement element) {
        return taggedValue(element, REQUIREMENT_ID);
    }

    /** The text of a requirement (tagged value jude.require.text), or null. */
    public static String getModelText(UModelElement element) {
        return taggedValue(element, REQUIREMENT_TEXT);
    }

    private static String taggedValue(UModelElement element, String tag) {
        UTaggedValue tv = element == null ? null : element.getTaggedValue(tag);
        return tv == null || tv.getValue() == null ? null : tv.getValue().getBody();
    }

    /** Whether an element is a requirement diagram. */
    public static boolean isRequirementDiagram(UModelElement element) {
        return element instanceof UDiagram && "Requirement Diagram".equals(((UDiagram) element).getDiagramType());
    }

    /** Whether an element is a requirement table. */
    public static boolean isRequirementTable(UModelElement element) {
        return element != null && element.getClass().getSimpleName().startsWith("UModelElementTable")
                && "requirement".equals(stereotypeName(element));
    }

    /** Whether a requirement has a requirement diagram among its owned elements. */
    public static boolean hasRequirementDiagram(UModelElement element) {
        return ownsElement(element, true);
    }

    /** Whether a requirement has a requirement table among its owned elements. */
    public static boolean hasRequirementTable(UModelElement element) {
        return ownsElement(element, false);
    }

    private static boolean ownsElement(UModelElement element, boolean diagram) {
        if (!(element instanceof UNamespace)) {
            return false;
        }
        for (Iterator it = ((UNamespace) element).getAllOwnedElements().iterator(); it.hasNext();) {
            UModelElement m = (UModelElement) it.next();
            if (diagram ? isRequirementDiagram(m) : isRequirementTable(m)) {
                return true;
            }
        }
        return false;
    }

    private static String stereotypeName(UModelElement element) {
        return element == null ? null : element.getStereotypeString();
    }

    /**
     * Gives an element the user-defined tagged values of the project that apply to it. The
     * definitions are tagged values of the project model: "jude.profile.user.tags" lists the keys,
     * "jude.profile.user.tag.&lt;key&gt;" holds "name=..", "target=.." (element kinds, separated by
     * ","), "stereotype=.." and "defaultvalue=.." lines. A definition applies to elements of its
     * kinds with one of its stereotypes (none given: any); a missing tagged value is added with
     * the default value.
     */
    public static void compareStereotypeAndsetTagValue(UModelElement element) {
        if (element == null) {
            return;
        }
        UModelElement model = JP.co.obnevio.caddies.jomt.jmodel.ModelAccess.getProjectModel();
        if (model == null) {
            return;
        }
        for (Iterator it = new ArrayList(model.getTaggedValue()).iterator(); it.hasNext();) {
            UTaggedValue definition = (UTaggedValue) it.next();
            String tag = definition.getTag() == null ? null : definition.getTag().getName();
            if (tag == null || !tag.startsWith("jude.profile.user.tag.") || definition.getValue() == null) {
                continue;
            }
            java.util.Map values = parseDefinition(definition.getValue().getBody());
            String name = (String) values.get("name");
            if (name == null || name.length() == 0) {
                continue;
            }
            String[] stereotypes = splitList((String) values.get("stereotype"));
            String[] targets = splitList((String) values.get("target"));
            for (int j = 0; j < targets.length; j++) {
                compareModelAndSetTaggedValue(element, targets[j], stereotypes, name,
                        (String) values.get("defaultvalue"), true);
            }
        }
    }

    /** The "key=value" lines of a tagged value definition. */
    private static java.util.Map parseDefinition(String body) {
        java.util.Map result = new java.util.HashMap();
        if (body == null) {
            return result;
        }
        String[] lines = body.split("\r\n|\n");
        for (int i = 0; i < lines.length; i++) {
            int eq = lines[i].indexOf('=');
            if (eq > 0) {
                result.put(lines[i].substring(0, eq).trim(), lines[i].substring(eq + 1).trim());
            }
        }
        return result;
    }

    private static String[] splitList(String list) {
        List result = new ArrayList();
        if (list != null) {
            String[] parts = list.split(",");
            for (int i = 0; i < parts.length; i++) {
                if (parts[i].trim().length() > 0) {
                    result.add(parts[i].trim());
                }
            }
        }
        return (String[]) result.toArray(new String[result.size()]);
    }

    /**
     * Applies a tagged value definition (name, default value) to an element of the target kind
     * (the model interface's name without its "U", e.g. "Class" or "Attribute") that has one of
     * the stereotypes (none given: any). With set, a missing tagged value is added with the
     * default value; without, the element's tagged value of that name is removed (the definition
     * was taken back).
     */
    public static void compareModelAndSetTaggedValue(UModelElement element, String target, String[] stereotypes,
            String name, String defaultValue, boolean set) {
        if (element == null || name == null || !isKind(element, target)) {
            return;
        }
        if (stereotypes != null && stereotypes.length > 0) {
            boolean found = false;
            for (int i = 0; i < stereotypes.length && !found; i++) {
                found = stereotypes[i] == null || stereotypes[i].trim().length() == 0
                        || hasStereotype(element, stereotypes[i].trim());
            }
            if (!found) {
                return;
            }
        }
        SimpleModelElement simple = new SimpleModelElement(EntityStore.getCurrentStore(), element);
        if (!set) {
            if (element.getTaggedValue(name) != null) {
                simple.removeTaggedValue(name);
            }
            return;
        }
        if (element.getTaggedValue(name) != null) {
            return;
        }
        simple.addTaggedValue(name, defaultValue == null ? "" : defaultValue);
    }

    private static boolean isKind(Object element, String target) {
        return ProfileUtil.isOfKind(element, target);
    }

    private static boolean hasStereotype(UModelElement element, String name) {
        for (Iterator it = element.getStereotypes().iterator(); it.hasNext();) {
            UStereotype s = (UStereotype) it.next();
            if (name.equals(s.getNameString())) {
                return true;
            }
        }
        return false;
    }

    /** Clears the id of an entity so that merging gives it a new one. */
    public static void clearUid(Object entity) {
        if (entity instanceof UElement) {
            UElement e = (UElement) entity;
            EntityStore.markModified(e);
            e.setId(JP.co.obnevio.caddies.golf.util.IdGenerator.generateId());
        }
    }

    // ------------------------------------------------------------------ edited texts

    /** Whether an edited name differs from the element's name. */
    private static boolean nameModified(String edited, UModelElement element) {
        String current = element == null ? null : element.getNameString();
        return !(edited == null ? current == null || current.length() == 0 : edited.equals(current));
    }

    public static boolean isObjectModified(String edited, UModelElement element) {
        return nameModified(edited, element);
    }

    public static boolean isLifeLineModified(String edited, UModelElement element) {
        return nameModified(edited, element);
    }

    public static boolean isObjectFlowStateModified(String edited, UModelElement element) {
        return nameModified(edited, element);
    }

    public static boolean isDFDObjectFlowStateModified(String edited, UModelElement element) {
        return nameModified(edited, element);
    }

    public static boolean isComponentInstanceModified(String edited, UModelElement element) {
        return nameModified(edited, element);
    }

    public static boolean isNodeInstanceModified(String edited, UModelElement element) {
        return nameModified(edited, element);
    }

    public static boolean isSubactivityStateModified(String edited, UModelElement element) {
        return nameModified(edited, element);
    }

    /** Whether an edited value differs from the tagged value's value. */
    public static boolean isTaggedValueValueModified(String edited, UTaggedValue taggedValue) {
        String current = taggedValue.getValue() == null ? "" : taggedValue.getValue().getBody();
        return !String.valueOf(edited).equals(String.valueOf(current));
    }

    /** Whether an edited text differs from the name of the association end a holder shows. */
    public static boolean isAssociationEndModified(String edited, PresentationHolder holder) {
        UElement e = holder == null ? null : holder.getElement();
        return e instanceof UModelElement ? nameModified(edited, (UModelElement) e) : edited != null;
    }

    // ------------------------------------------------------------------ holders of sub items

    /** Whether a holder shows a sub item of a presentation (a feature row, not the whole). */
    public static boolean isSubItem(PresentationHolder holder) {
        return holder != null && holder.getPartName() != null && holder.getPartName().length() > 0;
    }

    public static boolean isRequirementID(PresentationHolder holder) {
        return holder != null && REQUIREMENT_ID.equals(holder.getPartName());
    }

    public static boolean isRequirementText(PresentationHolder holder) {
        return holder != null && REQUIREMENT_TEXT.equals(holder.getPartName());
    }

    public static boolean isDFDID(PresentationHolder holder) {
        return holder != null && "dfd_id".equals(holder.getPartName());
    }

    public static boolean isDFDOperator(PresentationHolder holder) {
        return holder != null && "dfd_operator".equals(holder.getPartName());
    }

    public static boolean isTransitionWeight(PresentationHolder holder) {
        return holder != null && "weight".equals(holder.getPartName());
    }

    // ------------------------------------------------------------------ default types and new models

    /** The default type of new attributes (setting uml.attribute.default_type, else "int"). */
    public static UClassifier getAttrDefType() {
        return getAttrDefType(ConfigSettings.getString("uml.attribute.default_type"));
    }

    /** The primitive or classifier of a type name (qualified or simple); null when there is none. */
    public static UClassifier getAttrDefType(String typeName) {
        String name = typeName == null || typeName.trim().length() == 0 ? "int" : typeName.trim();
        UClassifier c = JP.co.obnevio.caddies.uml.java.JUPrimitive.getPrimitive(name);
        if (c == null) {
            c = getClassifierByFullName(name);
        }
        if (c == null) {
            c = findClassifierByName(name);
        }
        return c;
    }

    /** The default type of new operation parameters (setting uml.parameter.default_type, else "int"). */
    public static UClassifier getOperationParamDefType() {
        return getAttrDefType(ConfigSettings.getString("uml.parameter.default_type"));
    }

    private static UClassifier findClassifierByName(String name) {
        if (AppContext.ProjectHolder.getCurrentProject() == null) {
            return null;
        }
        for (Iterator it = AppContext.ProjectHolder.getCurrentProject().doc.entityIterator(); it.hasNext();) {
            Object o = it.next();
            if (o instanceof UClassifier && name.equals(((UClassifier) o).getNameString())) {
                return (UClassifier) o;
            }
        }
        return null;
    }

    /**
     * Asks whether a class of the typed name should be created (a yes/no question); true without
     * asking in batch or quiet mode.
     */
    public static boolean doCreateNewClass(String typeName) {
        return confirmNew("confirm_create_new_class.message", typeName);
    }

    /** Asks whether a model element of the typed name should be created (as doCreateNewClass). */
    public static boolean doCreateNewModel(String typeName) {
        return confirmNew("confirm_create_new_model.message", typeName);
    }

    private static boolean confirmNew(String key, String name) {
        if (AppContext.isBatchMode() || AppContext.quietMode) {
            return true;
        }
        return JP.co.obnevio.caddies.jomt.jview.MessageDialogs.showConfirmDialog("app", key, new Object[] {name}) == 0;
    }

    /** Creates a class of the given name in a namespace (none given: the project's model). */
    public static UClassifier createNewClassModel(UNamespace namespace, String name) {
        UNamespace owner = namespace != null ? namespace
                : (UNamespace) JP.co.obnevio.caddies.jomt.jmodel.ModelAccess.getProjectModel();
        return new JP.co.obnevio.caddies.uml.SimpleUML.SimpleClass(EntityStore.getCurrentStore()).createClass(owner, name);
    }

    /** Creates a class of the given name with a stereotype in a namespace. */
    public static UClassifier createNewClassModel(UNamespace namespace, String name, String stereotype) {
        UClassifier c = createNewClassModel(namespace, name);
        if (stereotype != null && stereotype.length() > 0) {
            new SimpleModelElement(EntityStore.getCurrentStore(), c).addStereotype(stereotype);
        }
        return c;
    }

    /** Creates a component of the given name in a namespace. */
    public static JP.co.obnevio.caddies.uml.Foundation.Core.UComponent createNewComponentModel(UNamespace namespace, String name) {
        return new JP.co.obnevio.caddies.uml.SimpleUML.SimpleComponent(EntityStore.getCurrentStore()).createComponent(namespace, name);
    }

    /** Creates a node of the given name in a namespace. */
    public static JP.co.obnevio.caddies.uml.Foundation.Core.UNode createNewNodeModel(UNamespace namespace, String name) {
        return new JP.co.obnevio.caddies.uml.SimpleUML.SimpleNode(EntityStore.getCurrentStore()).createNode(namespace, name);
    }

    /** Writes the program's mind map user icons into a project that has none yet. */
    public static void ensureDefaultMMUserIcon(EntityStore doc) {
        JP.co.obnevio.caddies.uml.mindmap.MMUserIconManager m = JP.co.obnevio.caddies.uml.mindmap.MMUserIconManager.instance();
        m.initializeProjectUserIconInfo(doc);
        m.writeProjectUserIconInfo(doc);
    }

    /** Stores the program's UML profile (jude.profiles) into a project. */
    public static void ensureDefaultUMLProfile(EntityStore doc) {
        JP.co.obnevio.caddies.uml.profile.UMLProfileManager.instance().store(doc);
    }

    // ------------------------------------------------------------------ types and templates

    /**
     * An existing type of the name as seen from the context element: a primitive ("int",
     * "boolean"...), the classifier with that qualified name ("a::b::C" or "a.b.C"), or the
     * classifier with that name nearest to the context (anonymous bound classes are named
     * "Template&lt;A,B&gt;"; the classifier of a template parameter counts only inside its
     * template). Null when there is none.
     */
    public static Object getExistedType(String name, UModelElement context) {
        return findType(name, context, null);
    }

    /**
     * An existing type of the name whose model interface is the given kind (the text of a Class,
     * as UComponent.class.toString(), or a simple interface name); null when there is none.
     */
    public static Object getExistedType(String name, String kind) {
        return findType(name, null, kind);
    }

    /** An existing type of the qualified name (as {@link #getExistedType(String, UModelElement)}). */
    public static Object getQualifiedExistedType(String qualifiedName, UClassifierTemplateParameter parameter) {
        if (qualifiedName == null) {
            return null;
        }
        JP.co.obnevio.caddies.uml.java.JUPrimitive primitive = JP.co.obnevio.caddies.uml.java.JUPrimitive
                .getPrimitive(qualifiedName.trim());
        if (primitive != null) {
            return primitive;
        }
        UClassifier c = getClassifierByFullName(qualifiedName.trim());
        return c != null ? c : findType(qualifiedName, parameter, null);
    }

    private static Object findType(String name, UModelElement context, String kind) {
        if (name == null || name.trim().length() == 0) {
            return null;
        }
        name = name.trim();
        if (kind == null) {
            JP.co.obnevio.caddies.uml.java.JUPrimitive primitive = JP.co.obnevio.caddies.uml.java.JUPrimitive
                    .getPrimitive(name);
            if (primitive != null) {
                return primitive;
            }
        }
        if (AppContext.ProjectHolder.getCurrentProject() == null) {
            return null;
        }
        boolean qualified = name.indexOf("::") >= 0 || (name.indexOf('.') > 0 && name.indexOf('<') < 0);
        UClassifier best = null;
        int bestScore = -1;
        for (Iterator it = AppContext.ProjectHolder.getCurrentProject().doc.entityIterator(); it.hasNext();) {
            Object o = it.next();
            if (!(o instanceof UClassifier)) {
                continue;
            }
            UClassifier c = (UClassifier) o;
            if (kind != null && !isOfKind(c, kind)) {
                continue;
            }
            String cName = JP.co.obnevio.caddies.jomt.jmodel.ClassifierTypes.isAnonymousBound(c)
                    ? getAnonymousBoundClassName(c) : c.getNameString();
            boolean match = name.equals(cName) || (qualified
                    && (name.equals(c.getFullNameWithoutRoot("::")) || name.equals(c.getFullNameWithoutRoot("."))));
            if (!match) {
                continue;
            }
            if (c.getOwningParameter() != null && !isInsideTemplate(context, c.getOwningParameter())) {
                continue;
            }
            int score = nearness(c, context);
            if (score > bestScore) {
                best = c;
                bestScore = score;
            }
        }
        return best;
    }

    private static boolean isOfKind(Object element, String kind) {
        String k = kind.trim();
        int space = k.lastIndexOf(' ');
        if (space >= 0) {
            k = k.substring(space + 1);
        }
        int dot = k.lastIndexOf('.');
        if (dot >= 0) {
            k = k.substring(dot + 1);
        }
        if (k.startsWith("U")) {
            k = k.substring(1);
        }
        return ProfileUtil.isOfKind(element, k);
    }

    /** Whether the context is the template owning the parameter, or lies inside it. */
    private static boolean isInsideTemplate(UModelElement context, UTemplateParameter parameter) {
        if (context == null || parameter.getSignatrue() == null) {
            return false;
        }
        Object template = parameter.getSignatrue().getTemplate();
        if (context instanceof UTemplateParameter) {
            UTemplateParameter p = (UTemplateParameter) context;
            return p.getSignatrue() != null && p.getSignatrue().getTemplate() == template;
        }
        for (UModelElement e = context; e != null; e = e.getNamespace()) {
            if (e == template) {
                return true;
            }
            if (e instanceof UFeature && ((UFeature) e).getOwner() == template) {
                return true;
            }
        }
        return false;
    }

    /** How near a classifier is to the context: the number of namespaces they share. */
    private static int nearness(UClassifier c, UModelElement context) {
        if (context == null) {
            return 0;
        }
        List contextChain = new ArrayList();
        UModelElement start = context instanceof UFeature ? ((UFeature) context).getOwner() : context;
        for (UModelElement e = start; e != null; e = e.getNamespace()) {
            contextChain.add(e);
        }
        int score = 0;
        for (UModelElement e = c.getNamespace(); e != null; e = e.getNamespace()) {
            if (contextChain.contains(e)) {
                score = contextChain.size() - contextChain.indexOf(e);
                break;
            }
        }
        return score;
    }

    /**
     * The name of an anonymous bound class: its template's name with the actual arguments,
     * "Template&lt;A,B[]&gt;"; the plain name of any other classifier.
     */
    public static String getAnonymousBoundClassName(UClassifier classifier) {
        if (classifier == null) {
            return "";
        }
        if (!JP.co.obnevio.caddies.jomt.jmodel.ClassifierTypes.isBoundElement(classifier)) {
            return classifier.getNameString() == null ? "" : classifier.getNameString();
        }
        StringBuilder sb = new StringBuilder();
        UTemplateBinding binding = (UTemplateBinding) classifier.getTemplateBinding().get(0);
        UTemplateableElement template = binding.getSignature() == null ? null : binding.getSignature().getTemplate();
        if (JP.co.obnevio.caddies.jomt.jmodel.ClassifierTypes.isAnonymousBound(classifier)) {
            sb.append(template == null ? "" : template.getNameString());
        } else {
            sb.append(classifier.getNameString());
            return sb.toString();
        }
        sb.append('<');
        List subs = binding.getParameterSubstition();
        for (int i = 0; i < subs.size(); i++) {
            if (i > 0) {
                sb.append(',');
            }
            UTemplateParameterSubstition sub = (UTemplateParameterSubstition) subs.get(i);
            Object actual = sub.getActual().isEmpty() ? null : sub.getActual().get(0);
            if (actual instanceof UClassifier) {
                UClassifier a = (UClassifier) actual;
                sb.append(a == classifier ? "" : getAnonymousBoundClassName(a));
                if (sub.getTypeModifier() != null) {
                    sb.append(sub.getTypeModifier());
                }
            } else if (actual instanceof JP.co.obnevio.caddies.uml.Foundation.DataTypes.UExpression) {
                JP.co.obnevio.caddies.uml.Foundation.DataTypes.UExpression e =
                        (JP.co.obnevio.caddies.uml.Foundation.DataTypes.UExpression) actual;
                sb.append(e.getBody() == null ? "" : e.getBody().getBody());
            } else if (actual instanceof UModelElement) {
                sb.append(((UModelElement) actual).getNameString());
            } else if (actual != null) {
                sb.append(actual.toString());
            }
        }
        sb.append('>');
        return sb.toString();
    }

    /**
     * Makes the anonymous class a type text "Template&lt;A,B&gt;" stands for: a class without a
     * name, bound to the existing template of that name with the existing types as actual
     * arguments (arrays: "B[]"). It goes into the namespace of the owner (null: the project
     * model). Null when the text is no such binding (no "&lt;", no template of the name, a wrong
     * number of arguments, or an argument that is no existing type).
     */
    public static UClassifier createAnonymousBoundClassAsType(String typeText, UClassifier owner) {
        if (typeText == null) {
            return null;
        }
        String text = typeText.trim();
        int lt = text.indexOf('<');
        if (lt <= 0 || !text.endsWith(">")) {
            return null;
        }
        Object templateObject = getExistedType(text.substring(0, lt).trim(), owner);
        if (!(templateObject instanceof UClassifier)) {
            return null;
        }
        UClassifier template = (UClassifier) templateObject;
        UTemplateSignature signature = template.getOwnedTemplateSignature();
        List arguments = splitArguments(text.substring(lt + 1, text.length() - 1));
        if (signature == null || signature.getOwnedParameters().size() != arguments.size()) {
            return null;
        }
        List actuals = new ArrayList();
        List modifiers = new ArrayList();
        for (int i = 0; i < arguments.size(); i++) {
            String argument = (String) arguments.get(i);
            String typeName = JP.co.obnevio.caddies.uml.util.TypeExpression.getTypeName(argument).trim();
            Object actual = getExistedType(typeName, owner);
            if (actual == null && typeName.indexOf('<') >= 0) {
                actuals.add(null);
            } else if (!(actual instanceof UParameterableElement)) {
                return null;
            } else {
                actuals.add(actual);
            }
            int dims = JP.co.obnevio.caddies.uml.util.TypeExpression.getArrayDimension(argument);
            StringBuilder modifier = new StringBuilder();
            for (int d = 0; d < dims; d++) {
                modifier.append("[]");
            }
            modifiers.add(modifier.toString());
        }
        List made = new ArrayList();
        for (int i = 0; i < actuals.size(); i++) {
            if (actuals.get(i) == null) {
                Object nested = createAnonymousBoundClassAsType(JP.co.obnevio.caddies.uml.util.TypeExpression
                        .getTypeName((String) arguments.get(i)).trim(), owner);
                if (!(nested instanceof UParameterableElement)) {
                    // the nested classes made for the arguments before go again
                    for (int m = 0; m < made.size(); m++) {
                        new SimpleModelElement(AppContext.ProjectHolder.getCurrentProject().doc,
                                (UModelElement) made.get(m)).remove();
                    }
                    return null;
                }
                made.add(nested);
                actuals.set(i, nested);
            }
        }
        EntityStore store = AppContext.ProjectHolder.getCurrentProject().doc;
        UNamespace namespace = owner != null && owner.getNamespace() != null ? owner.getNamespace()
                : (UNamespace) JP.co.obnevio.caddies.jomt.jmodel.ModelAccess.getProjectModel();
        UClassifier bound = new JP.co.obnevio.caddies.uml.SimpleUML.SimpleClass(store).createClass(namespace, "");
        UTemplateBinding binding = new JP.co.obnevio.caddies.uml.SimpleUML.SimpleTemplateBinding(store)
                .createTemplateBinding(bound, template);
        List subs = binding.getParameterSubstition();
        for (int i = 0; i < subs.size() && i < actuals.size(); i++) {
            UTemplateParameterSubstition sub = (UTemplateParameterSubstition) subs.get(i);
            new JP.co.obnevio.caddies.uml.SimpleUML.SimpleTemplateParameterSubstition(store, sub)
                    .setActual((UParameterableElement) actuals.get(i));
            String modifier = (String) modifiers.get(i);
            if (modifier.length() > 0) {
                sub.setTypeModifier(modifier);
            }
        }
        return bound;
    }

    /** The arguments of "A,B<C,D>,E" at the top level: "A", "B<C,D>", "E". */
    private static List splitArguments(String text) {
        List result = new ArrayList();
        int depth = 0;
        int start = 0;
        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            if (ch == '<') {
                depth++;
            } else if (ch == '>') {
                depth--;
            } else if (ch == ',' && depth == 0) {
                result.add(text.substring(start, i).trim());
                start = i + 1;
            }
        }
        String last = text.substring(start).trim();
        if (last.length() > 0 || !result.isEmpty()) {
            result.add(last);
        }
        return result;
    }

    /** The classifier standing for a template parameter (its parametered element), else its type. */
    public static UClassifier getTemplateParameterType(UClassifierTemplateParameter parameter) {
        if (parameter == null) {
            return null;
        }
        Object element = parameter.getOwnedParameteredElement();
        return element instanceof UClassifier ? (UClassifier) element : parameter.getParameterType();
    }

    /** The classifiers standing for the template parameters of the template. */
    public static List getOwnerTemplateParameters(UTemplateableElement template) {
        List result = new ArrayList();
        if (template == null || template.getOwnedTemplateSignature() == null) {
            return result;
        }
        for (Iterator it = template.getOwnedTemplateSignature().getOwnedParameters().iterator(); it.hasNext();) {
            Object p = it.next();
            if (p instanceof UClassifierTemplateParameter) {
                UClassifier c = getTemplateParameterType((UClassifierTemplateParameter) p);
                if (c != null && c.getOwningParameter() == p) {
                    result.add(c);
                }
            }
        }
        return result;
    }

    /**
     * Whether binding the classifier as an actual argument of the bound element would make a
     * loop: the classifier is the bound element, or an anonymous bound class whose actual
     * arguments (at any depth) include it.
     */
    public static boolean isSelfAnonymousClassBindingRelationship(UClassifier actual, UTemplateableElement bound) {
        return refersTo(actual, bound, new ArrayList());
    }

    private static boolean refersTo(UClassifier actual, UTemplateableElement bound, List seen) {
        if (actual == null) {
            return false;
        }
        if (actual == bound) {
            return true;
        }
        if (seen.contains(actual) || !JP.co.obnevio.caddies.jomt.jmodel.ClassifierTypes.isBoundElement(actual)) {
            return false;
        }
        seen.add(actual);
        for (Iterator b = actual.getTemplateBinding().iterator(); b.hasNext();) {
            UTemplateBinding binding = (UTemplateBinding) b.next();
            for (Iterator s = binding.getParameterSubstition().iterator(); s.hasNext();) {
                UTemplateParameterSubstition sub = (UTemplateParameterSubstition) s.next();
                for (Iterator a = sub.getActual().iterator(); a.hasNext();) {
                    Object o = a.next();
                    if (o instanceof UClassifier && refersTo((UClassifier) o, bound, seen)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Whether a type fits the template parameter: the parameter has no type, or the type is the
     * parameter's type or one of its subclasses, with the same array dimensions.
     */
    public static boolean validateTemplateParamType(JP.co.obnevio.caddies.uml.util.TypeExpression type,
            UClassifierTemplateParameter parameter) {
        if (type == null || parameter == null) {
            return false;
        }
        UClassifier required = parameter.getParameterType();
        if (required == null) {
            return true;
        }
        JP.co.obnevio.caddies.uml.util.TypeExpression requiredType =
                JP.co.obnevio.caddies.uml.SimpleUML.SimpleTemplateParameter.getTypeExpression(parameter);
        if (!JP.co.obnevio.caddies.uml.util.TypeExpression.getDimention(requiredType.getMultiplicity())
                .equals(JP.co.obnevio.caddies.uml.util.TypeExpression.getDimention(type.getMultiplicity()))) {
            return false;
        }
        UClassifier given = type.getClassifier();
        if (given == required) {
            return true;
        }
        if (given == null) {
            return false;
        }
        List subclasses = JP.co.obnevio.caddies.jomt.jmodel.ClassifierTypes.collectSubclasses(required,
                new ArrayList(), unnamed.ClassifierHierarchy.getSearchScope(required));
        subclasses.removeAll(getOwnerTemplateParameters(parameter.getSignatrue() == null ? null
                : parameter.getSignatrue().getTemplate()));
        return subclasses.contains(given);
    }

    // ------------------------------------------------------------------ conversions

    /**
     * The namespace of a namespace path ("a::b" or "a.b", the second entry of
     * {@link #splitClassAndNamespace(String)}); null when the path is empty or names no
     * namespace of the project.
     */
    public static UNamespace getNamespace(String[] names) {
        if (names == null || names.length < 2 || names[1] == null || names[1].trim().length() == 0
                || AppContext.ProjectHolder.getCurrentProject() == null) {
            return null;
        }
        String path = names[1].trim();
        for (Iterator it = AppContext.ProjectHolder.getCurrentProject().doc.entityIterator(); it.hasNext();) {
            Object o = it.next();
            if (o instanceof UNamespace && !(o instanceof UDiagram)) {
                UNamespace ns = (UNamespace) o;
                if (path.equals(ns.getFullNameWithoutRoot("::")) || path.equals(ns.getFullNameWithoutRoot("."))) {
                    return ns;
                }
            }
        }
        return null;
    }

    /**
     * The namespace the conversion of an element (model element or mind map topic) goes into:
     * the ER schema package for a conversion to ER entities; the project model for an element of
     * the ER model converted to UML; the package of the diagram for a topic; else the element's
     * own namespace (the project model when it has none).
     */
    public static UNamespace getNamespace(JP.co.obnevio.caddies.jomt.jview.ConversionDialog dialog,
            IExObservable element) {
        UNamespace projectModel = (UNamespace) JP.co.obnevio.caddies.jomt.jmodel.ModelAccess.getProjectModel();
        // the dialog shows the kind it converts to as its title
        String kind = dialog == null ? null : dialog.getTitle();
        if (kind != null && kind.startsWith("ER")) {
            UNamespace schema = JP.co.obnevio.caddies.jomt.jmodel.ModelAccess.getERSchemaPackage();
            return schema != null ? schema : projectModel;
        }
        if (element instanceof IUPresentation) {
            UDiagram diagram = ((IUPresentation) element).getDiagram();
            UNamespace ns = diagram == null ? null : diagram.getNamespace();
            return ns != null && !JP.co.obnevio.caddies.jomt.jmodel.ModelAccess.isInERModel(ns) ? ns : projectModel;
        }
        if (element instanceof UModelElement) {
            UNamespace ns = ((UModelElement) element).getNamespace();
            if (ns == null || JP.co.obnevio.caddies.jomt.jmodel.ModelAccess.isInERModel(ns)) {
                return projectModel;
            }
            return ns;
        }
        return projectModel;
    }

    /**
     * Links an element (model element or mind map topic) and what it was converted to with
     * "model" hyperlinks both ways.
     */
    public static void setHyperlinkRelation(JP.co.obnevio.caddies.jomt.jview.ConversionDialog dialog,
            IExObservable source, UModelElement converted) {
        if (source == null || converted == null) {
            return;
        }
        JP.co.obnevio.caddies.jomt.jmodel.Hyperlink toConverted = new JP.co.obnevio.caddies.jomt.jmodel.Hyperlink();
        toConverted.setOwner(source);
        toConverted.setType(JP.co.obnevio.caddies.jomt.jmodel.Hyperlink.TYPE_MODEL);
        toConverted.setName(converted.getId());
        HyperlinkUtil.addHyperlink(toConverted);
        String sourceId = source instanceof UElement ? ((UElement) source).getId()
                : source instanceof IUPresentation ? ((IUPresentation) source).getId() : null;
        if (sourceId != null) {
            JP.co.obnevio.caddies.jomt.jmodel.Hyperlink back = new JP.co.obnevio.caddies.jomt.jmodel.Hyperlink();
            back.setOwner(converted);
            back.setType(JP.co.obnevio.caddies.jomt.jmodel.Hyperlink.TYPE_MODEL);
            back.setName(sourceId);
            HyperlinkUtil.addHyperlink(back);
        }
    }

    // ------------------------------------------------------------------ presentations

    /** The anchor joining the association class box to its association path, or null. */
    public static JP.co.obnevio.caddies.jomt.jmodel.IAssociationClassAnchorPresentation getAnchorPs(
            JP.co.obnevio.caddies.jomt.jmodel.IAssociationClassPresentation presentation) {
        if (presentation == null) {
            return null;
        }
        List anchors = presentation.getAssociationClassAnchorPresentations();
        return anchors == null || anchors.isEmpty() ? null
                : (JP.co.obnevio.caddies.jomt.jmodel.IAssociationClassAnchorPresentation) anchors.get(0);
    }

    /**
     * The presentations with the other parts of the association classes among them: a class box
     * brings its anchors and association paths, a path or an anchor brings the class box and
     * the anchor, so that the parts of one association class are changed together.
     */
    public static IUPresentation[] setAssociationClassAnchor(IUPresentation[] presentations) {
        List result = new ArrayList(java.util.Arrays.asList(
                JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil.addAssociationClassParts(presentations)));
        for (int i = 0; i < presentations.length; i++) {
            IUPresentation p = presentations[i];
            if (p == null || p.getDiagram() == null) {
                continue;
            }
            for (Iterator it = p.getDiagram().getPresentations().iterator(); it.hasNext();) {
                Object o = it.next();
                if (!(o instanceof JP.co.obnevio.caddies.jomt.jmodel.IAssociationClassAnchorPresentation)) {
                    continue;
                }
                JP.co.obnevio.caddies.jomt.jmodel.IAssociationClassAnchorPresentation anchor =
                        (JP.co.obnevio.caddies.jomt.jmodel.IAssociationClassAnchorPresentation) o;
                if (anchor == p || anchor.getAssociationPathPresentation() == p) {
                    addOnce(result, anchor);
                    addOnce(result, anchor.getAssociationClassPresentation());
                    addOnce(result, anchor.getAssociationPathPresentation());
                }
            }
        }
        return (IUPresentation[]) result.toArray(new IUPresentation[result.size()]);
    }

    private static void addOnce(List list, Object o) {
        if (o != null && !list.contains(o)) {
            list.add(o);
        }
    }

    /**
     * The vertical move of messages, kept so that no moved state invariant comes above the head
     * of its lifeline (the classifier role box under it).
     */
    public static Vec2d adjustStateInvariant(List presentations, Vec2d vector) {
        Vec2d result = new Vec2d(vector);
        if (presentations == null) {
            return result;
        }
        for (Iterator it = presentations.iterator(); it.hasNext();) {
            Object o = it.next();
            if (!(o instanceof JP.co.obnevio.caddies.jomt.jmodel.IStateInvariantPresentation)) {
                continue;
            }
            JP.co.obnevio.caddies.jomt.jmodel.IStateInvariantPresentation invariant =
                    (JP.co.obnevio.caddies.jomt.jmodel.IStateInvariantPresentation) o;
            JP.co.obnevio.caddies.jomt.jmodel.IClassifierRolePresentation role = findLifeline(invariant);
            if (role != null && invariant.getMinY() + result.y < role.getMaxY()) {
                result.y = role.getMaxY() - invariant.getMinY();
            }
        }
        return result;
    }

    /** The lifeline (classifier role) whose box lies above the middle of the state invariant. */
    private static JP.co.obnevio.caddies.jomt.jmodel.IClassifierRolePresentation findLifeline(
            JP.co.obnevio.caddies.jomt.jmodel.IStateInvariantPresentation invariant) {
        UDiagram diagram = invariant.getDiagram();
        if (diagram == null) {
            return null;
        }
        double x = invariant.getCenterX();
        for (Iterator it = diagram.getPresentations().iterator(); it.hasNext();) {
            Object o = it.next();
            if (o instanceof JP.co.obnevio.caddies.jomt.jmodel.IClassifierRolePresentation) {
                JP.co.obnevio.caddies.jomt.jmodel.IClassifierRolePresentation role =
                        (JP.co.obnevio.caddies.jomt.jmodel.IClassifierRolePresentation) o;
                if (role.getMinX() <= x && x <= role.getMaxX()) {
                    return role;
                }
            }
        }
        return null;
    }

    /**
     * The body color for a new presentation of the classifier: with reuse, the color of a
     * presentation it already has elsewhere; null (the default color) otherwise.
     */
    public static ColorValue getPrefferedColor(boolean reuse, UClassifier classifier) {
        if (!reuse || classifier == null) {
            return null;
        }
        for (Iterator it = classifier.getPresentations().iterator(); it.hasNext();) {
            Object o = it.next();
            if (o instanceof JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation) {
                ColorValue c = ((JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation) o).getBodyColor();
                if (c != null) {
                    return c;
                }
            }
        }
        return null;
    }

    /** Gives a new presentation the color (null: the default body color of its kind). */
    public static void setPreferedColor(JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation presentation,
            ColorValue color) {
        if (presentation == null) {
            return;
        }
        if (color != null) {
            presentation.setBodyColor(color);
        } else {
            presentation.setBodyColorWithDefault();
        }
    }

    /**
     * Shows a highlight frame around the activation (a message may end there) on the drawing
     * layer, reusing the given frame; returns the frame.
     */
    public static unnamed.RectFigure hightLightNode(JP.co.obnevio.caddies.jomt.jmodel.IActivationPresentation activation,
            unnamed.RectFigure frame, JP.co.obnevio.caddies.jomt.jcontrol.mode.DrawingLayer layer) {
        unnamed.RectFigure figure = frame;
        if (figure == null) {
            figure = new unnamed.RectFigure(0d, 0d, 0d, 0d);
            figure.setLineStyle(3);
            figure.setLineColor(2);
            figure.setFillStyle(0);
        } else {
            layer.removeFigure(figure);
        }
        figure.setBounds(activation.getMinX(), activation.getMinY(), activation.getMaxX() - activation.getMinX(),
                activation.getMaxY() - activation.getMinY());
        layer.addFigure(figure);
        return figure;
    }

    /** Takes the highlight frame (if any) off the drawing layer; returns null (no frame). */
    public static unnamed.RectFigure removeNode(unnamed.RectFigure frame,
            JP.co.obnevio.caddies.jomt.jcontrol.mode.DrawingLayer layer) {
        if (frame != null && layer != null) {
            layer.removeFigure(frame);
        }
        return null;
    }

    /** Whether the figure is an item of a sorted text list (attributes, operations...) of a shape. */
    public static boolean isSortTextNode(unnamed.ElementView figure) {
        return figure instanceof JP.co.obnevio.caddies.jomt.jviewElement.PresentationElement
                && figure.getParentElement() instanceof JP.co.obnevio.caddies.jomt.jviewElement.SortTextNode;
    }

    /**
     * Whether the diagram is only looked at (selected and given a popup menu, no editing): a
     * read-only diagram (of a referenced project) or any diagram in the viewer mode.
     */
    public static boolean onlySelectionAndPopUpMode(UDiagram diagram) {
        return diagram != null && (diagram.isReadOnly() || AppContext.isRestrictedMode());
    }

    /** Gives a new class-like diagram the initial visibilities of the class settings. */
    public static void setInitialValueVisibility(UDiagram diagram) {
        copyVisibilitySettings(diagram, new String[] {"class.attribute_visibility", "class.operation_visibility",
            "class.attribute_type_visibility", "class.attribute_init_value_visibility",
            "class.visibility_kind_visibility", "class.parameter_visibility", "class.parameter_type_visibility",
            "class.return_type_visibility"});
    }

    /** Gives a new requirement diagram the initial visibilities of the requirement settings. */
    public static void setRequirementInitialValueVisibility(UDiagram diagram) {
        copyVisibilitySettings(diagram, new String[] {"requirement.id_visibility", "requirement.text_visibility",
            "requirement.text_id_block_visibility", "testcase.detail_block_visibility"});
    }

    /** Copies the settings that are set into the style map of the diagram. */
    private static void copyVisibilitySettings(UDiagram diagram, String[] keys) {
        if (diagram == null) {
            return;
        }
        for (int i = 0; i < keys.length; i++) {
            String value = ConfigSettings.getString(keys[i]);
            if (value != null && value.trim().length() > 0) {
                diagram.addStyleMap(keys[i], String.valueOf(Boolean.valueOf(value.trim()).booleanValue()));
            }
        }
    }

    /** Takes the text nodes (role names, multiplicities...) of the presentation out of the selection. */
    public static void unselectedRelatedTextNode(JP.co.obnevio.caddies.jomt.jview.DiagramView view,
            IUPresentation presentation) {
        if (view == null || presentation == null) {
            return;
        }
        List selected = view.getSelectedElements();
        List kept = new ArrayList();
        boolean changed = false;
        for (int i = 0; i < selected.size(); i++) {
            Object o = selected.get(i);
            if (o instanceof JP.co.obnevio.caddies.jomt.jviewElement.PresentationElement) {
                Object holder = ((JP.co.obnevio.caddies.jomt.jviewElement.PresentationElement) o).getHolder();
                if (holder instanceof PresentationHolder && ((PresentationHolder) holder).getPresentation() == presentation
                        && ((PresentationHolder) holder).getPartName() != null) {
                    changed = true;
                    continue;
                }
            }
            if (o instanceof unnamed.ElementView) {
                kept.add(o);
            }
        }
        if (changed) {
            view.setSelection((unnamed.ElementView[]) kept.toArray(new unnamed.ElementView[kept.size()]));
        }
    }

    /** The font of the label of a presentation, bold when asked. */
    public static java.awt.Font getFontForLabel(JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation presentation,
            boolean bold) {
        java.awt.Font font = presentation.getFont();
        if (font == null) {
            font = UnitUtil.getCurrentFont();
        }
        return bold && !font.isBold() ? font.deriveFont(font.getStyle() | java.awt.Font.BOLD) : font;
    }

    /**
     * Puts the text of the holder's element into the edited text element: the value of a tagged
     * value, the name of a model element (the type is edited apart).
     */
    public static void setSelectedString(JP.co.obnevio.caddies.jomt.jviewElement.PresentationElement selected,
            Object holder) {
        if (selected == null || !(holder instanceof PresentationHolder)) {
            return;
        }
        Object element = ((PresentationHolder) holder).getElement();
        String text = null;
        if (element instanceof UTaggedValue) {
            UTaggedValue tag = (UTaggedValue) element;
            text = tag.getValue() == null ? "" : tag.getValue().getBody();
        } else if (element instanceof UModelElement) {
            text = ((UModelElement) element).getNameString();
        }
        if (text != null) {
            selected.setFullText(text);
        }
    }

    // ------------------------------------------------------------------ edited labels

    /** Whether the label being edited in the current diagram is the weight of an activity edge. */
    public static boolean isActivityEdgeWeight(JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation label) {
        PresentationHolder holder = getEditedHolder(label);
        return holder != null && "weight".equals(holder.getPartName());
    }

    public static boolean isObjectNodeControl(IUPresentation presentation) {
        return isObjectNodeLabel(presentation, "jude.uml.objectnode.control");
    }

    public static boolean isObjectNodeEffect(IUPresentation presentation) {
        return isObjectNodeLabel(presentation, "jude.uml.objectnode.effect");
    }

    public static boolean isObjectNodeOrdering(IUPresentation presentation) {
        return isObjectNodeLabel(presentation, "jude.uml.objectnode.ordering");
    }

    public static boolean isObjectNodeStream(IUPresentation presentation) {
        return isObjectNodeLabel(presentation, "jude.uml.objectnode.stream");
    }

    public static boolean isObjectNodeUpperBound(IUPresentation presentation) {
        return isObjectNodeLabel(presentation, "jude.uml.objectnode.upperbound");
    }

    /**
     * Whether the label being edited in the current diagram is the object node property with the
     * tag (its part is named by the tag, or it shows the tagged value of that tag).
     */
    private static boolean isObjectNodeLabel(IUPresentation presentation, String tag) {
        PresentationHolder holder = getEditedHolder(presentation);
        if (holder == null) {
            return false;
        }
        if (tag.equals(holder.getPartName())) {
            return true;
        }
        Object element = holder.getElement();
        return element instanceof UTaggedValue && ((UTaggedValue) element).getTag() != null
                && tag.equals(((UTaggedValue) element).getTag().getName());
    }

    /** The holder of the text element being edited in the current diagram, when it shows the presentation. */
    private static PresentationHolder getEditedHolder(IUPresentation presentation) {
        if (presentation == null || AppContext.application == null) {
            return null;
        }
        JP.co.obnevio.caddies.jomt.jview.DiagramView view = AppContext.application.getCurrentDiagramView();
        JP.co.obnevio.caddies.jomt.jviewElement.PresentationElement editing = view == null ? null : view.getEditingElement();
        Object holder = editing == null ? null : editing.getHolder();
        if (holder instanceof PresentationHolder && ((PresentationHolder) holder).getPresentation() == presentation) {
            return (PresentationHolder) holder;
        }
        return null;
    }

    // ------------------------------------------------------------------ structure tree

    /** The structure tree of the project view of the main window, or null without one. */
    public static JP.co.obnevio.caddies.jomt.jview.StructureViewTree getStructureViewTree() {
        JP.co.obnevio.caddies.jomt.jview.DiagramView2 view = getProjectView();
        return view == null ? null : view.getTree();
    }

    /** The alias tree (structure tree showing aliases) of the project view, or null. */
    public static JP.co.obnevio.caddies.jomt.jview.AliasViewTree getAliasViewTree() {
        JP.co.obnevio.caddies.jomt.jview.DiagramView2 view = getProjectView();
        if (view == null || !(view.getAliasView() instanceof JP.co.obnevio.caddies.jomt.jview.swing.AliasViewController)) {
            return null;
        }
        Object tree = ((JP.co.obnevio.caddies.jomt.jview.swing.AliasViewController) view.getAliasView()).getTreeView();
        return tree instanceof JP.co.obnevio.caddies.jomt.jview.AliasViewTree
                ? (JP.co.obnevio.caddies.jomt.jview.AliasViewTree) tree : null;
    }

    private static JP.co.obnevio.caddies.jomt.jview.DiagramView2 getProjectView() {
        return AppContext.application == null ? null : AppContext.application.getProjectView();
    }

    /**
     * Selects the element (the model of a presentation) in the structure tree; with activate the
     * structure tab is brought to the front and the tree gets the focus.
     */
    public static void showTreeNodeInStructureView(Object target, boolean activate) {
        Object element = target;
        if (element instanceof IUPresentation && ((IUPresentation) element).getModel() != null) {
            element = ((IUPresentation) element).getModel();
        }
        JP.co.obnevio.caddies.jomt.jview.DiagramView2 view = getProjectView();
        if (!(element instanceof UModelElement) || view == null || view.getStructureView() == null) {
            return;
        }
        JP.co.obnevio.caddies.jomt.jview.StructureView structure = view.getStructureView();
        if (activate) {
            view.selectView(structure);
        }
        structure.select((UModelElement) element);
        if (activate && structure.getTree() != null) {
            structure.getTree().requestFocusInWindow();
        }
    }

    // ------------------------------------------------------------------ template palette

    /**
     * Shows the activity templates as they are now in the open template palettes (the dialogs
     * listing the templates and their items): each open palette is replaced by a new one at the
     * same place.
     */
    public static void updateCustomizeToolBar() {
        if (java.awt.GraphicsEnvironment.isHeadless() || AppContext.application == null) {
            return;
        }
        java.awt.Window[] windows = java.awt.Window.getWindows();
        for (int i = 0; i < windows.length; i++) {
            if (!(windows[i] instanceof JP.co.obnevio.caddies.jomt.jview.swing.ActivityTemplateDialog)
                    || !windows[i].isDisplayable()) {
                continue;
            }
            java.awt.Window old = windows[i];
            boolean visible = old.isVisible();
            java.awt.Rectangle bounds = old.getBounds();
            old.dispose();
            unnamed.AppWindow parent = (unnamed.AppWindow) AppContext.application.getMainWindow().getComponent();
            javax.swing.JDialog palette = JomtWidgetFactory.getInstance().createActivityTemplateDialog(parent);
            palette.setBounds(bounds);
            palette.setVisible(visible);
        }
    }
}
