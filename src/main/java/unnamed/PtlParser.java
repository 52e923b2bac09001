/*
 * Turns petal text into UML elements in the current project's model in two phases. First a reader
 * builds a tree from the whole text: PetalObject, PetalList, PetalValue, Identifier, tuple lists,
 * strings and numbers. Then build walks the top-level Design objects and creates packages,
 * classes, interfaces and their features. Attribute and parameter types and all relationships are
 * only queued while classes are read, and are resolved afterwards through byQuid, byPath and
 * byName, so a reference may name a class that appears later in the text. The reader methods share
 * the cursor pos and the line counter; the model methods share store and root, which build sets.
 */
package unnamed;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ModelAccess;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UParameter;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UAggregationKind;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UExpression;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UParameterDirectionKind;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UScopeKind;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UVisibilityKind;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.SimpleUML.JSimpleParameter;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAssociation;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAssociationEnd;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAttribute;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClass;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClassifier;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDependency;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleGeneralization;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleInterface;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleOperation;
import JP.co.obnevio.caddies.uml.SimpleUML.SimplePackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUsage;

import java.io.IOException;
import java.io.Reader;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads a Rational Rose model file (the "petal" format) into the model of the current project,
 * inside the caller's transaction. The logical view is read: its packages (Class_Category),
 * classes and interfaces with their documentation, stereotype, attributes, operations and
 * parameters, and the generalizations, realizations, dependencies and associations between them.
 * Types named by attributes and parameters are looked up among the read classes and the
 * project's classifiers, and created in the project model when missing. Diagrams are not read.
 * <p>
 * The petal format is a tree of parenthesized forms: {@code (object Type "name" @ref key value
 * ...)}, {@code (list type item ...)}, {@code (value type v)} and {@code (x, y)}; values are
 * strings (also multi-line: lines starting with '|'), numbers, identifiers (TRUE/FALSE) and
 * references (@n).
 *
 * @throws PtlTokenError (from {@link #parse()}) when the text has a character sequence the lexer
 *         cannot read
 */
public class PtlParser {

    /**
     * Source of the petal text; parse drains it completely before any token is read.
     */
    private final Reader reader;

    /**
     * The whole text in memory; every reader method indexes into it through pos.
     */
    private String text;

    /**
     * Cursor shared by all reader methods: each one consumes characters starting here and leaves
     * pos just past what it read.
     */
    private int pos;

    /**
     * One-based line number used in error messages, advanced by skipBlanks and by
     * readMultilineString when it steps over a newline itself.
     */
    private int line = 1;

    /**
     * Set in build before any model method runs; every element is created in this store.
     */
    private EntityStore store;

    /**
     * The project model: it owns packages created outside a package and the classes created for
     * type names that match nothing.
     */
    private UModel root;

    /** The classes read, by their quid. */
    private final Map byQuid = new HashMap();

    /** The classes read, by their Rose path ("Logical View::pkg::Class"). */
    private final Map byPath = new HashMap();

    /** The classes read, by their simple name (the first of a name). */
    private final Map byName = new HashMap();

    /** Relationships to make once every class is read: {client classifier, relationship node}. */
    private final List pendingRelations = new ArrayList();

    /** Features whose type is to be resolved: {feature, type name, quidu}. */
    private final List pendingTypes = new ArrayList();

    public PtlParser(Reader reader) {
        this.reader = reader;
    }

    /**
     * Reads the whole text and builds its model into the current project.
     *
     * @throws IOException when the reader fails
     * @throws ParseException when the text is no petal text
     */
    public void parse() throws IOException, ParseException {
        StringBuilder sb = new StringBuilder();
        char[] buffer = new char[8192];
        int n;
        // Reads in chunks of 8192 characters until read returns -1 at end of input.
        while ((n = reader.read(buffer)) > 0) {
            sb.append(buffer, 0, n);
        }
        text = sb.toString();
        pos = 0;
        List forms = new ArrayList();
        skipBlanks();
        // Every top-level form is parsed before build runs, so a syntax error anywhere in the text
        // leaves the model untouched.
        while (pos < text.length()) {
            forms.add(readValue());
            skipBlanks();
        }
        build(forms);
    }

    // ================================================================== the tree

    /** An (object ...) form. */
    static final class PetalObject {
        final String type;
        /**
         * Every quoted string between the type and the first key; only the first one serves as the
         * name.
         */
        final List names = new ArrayList();
        /**
         * Keeps attributes in file order; a repeated key keeps only its last value.
         */
        final Map attributes = new LinkedHashMap();

        PetalObject(String type) {
            this.type = type;
        }

        String name() {
            return names.isEmpty() ? "" : (String) names.get(0);
        }

        Object get(String key) {
            return attributes.get(key);
        }

        String getString(String key) {
            Object v = attributes.get(key);
            // Unwraps (value Text "x") to its inner value, so callers see strings, Identifier
            // names and numbers alike through toString.
            if (v instanceof PetalValue) {
                v = ((PetalValue) v).value;
            }
            return v == null ? null : v.toString();
        }

        boolean isTrue(String key) {
            // TRUE in any letter case counts; FALSE, an absent key and any other value give false.
            return "TRUE".equalsIgnoreCase(getString(key));
        }

        /** The items of a list attribute (empty when absent). */
        List getList(String key) {
            Object v = attributes.get(key);
            // An absent or non-list attribute gives a fresh empty list, so callers can loop
            // without null checks.
            return v instanceof PetalList ? ((PetalList) v).items : new ArrayList();
        }
    }

    /** A (list type ...) form. */
    static final class PetalList {
        final String type;
        final List items = new ArrayList();

        PetalList(String type) {
            this.type = type;
        }
    }

    /** A (value type v) form. */
    static final class PetalValue {
        final String type;
        final Object value;

        PetalValue(String type, Object value) {
            this.type = type;
            this.value = value;
        }
    }

    /** An identifier (TRUE, FALSE, key words used as values). */
    static final class Identifier {
        final String name;

        Identifier(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    // ================================================================== the reader

    private Object readValue() throws ParseException {
        skipBlanks();
        // Reached when a form is still open at the end of the text, for example a list that is
        // missing its ')'.
        if (pos >= text.length()) {
            throw error("unexpected end of text");
        }
        char c = text.charAt(pos);
        if (c == '(') {
            return readForm();
        }
        if (c == '"') {
            return readString();
        }
        if (c == '|') {
            return readMultilineString();
        }
        // A reference such as @42 becomes the string "@42"; it is not linked to the object that
        // carries that label.
        if (c == '@') {
            pos++;
            return "@" + readWord();
        }
        // Signs, dots and digits start a number; isWordStart excludes them, so an identifier
        // cannot begin with one.
        if (c == '-' || c == '+' || c == '.' || Character.isDigit(c)) {
            return readNumber();
        }
        if (isWordStart(c)) {
            return new Identifier(readWord());
        }
        // PtlTokenError is also thrown from methods without a throws clause, so it is an unchecked
        // exception, separate from ParseException.
        throw new PtlTokenError("line " + line + ": unexpected character '" + c + "'");
    }

    private Object readForm() throws ParseException {
        pos++; // (
        skipBlanks();
        char c = peek();
        // A sign or digit right after '(' marks a coordinate tuple such as (120, 340), returned as
        // a List of two Long values; a leading '.' does not start a tuple here.
        if (c == '-' || c == '+' || Character.isDigit(c)) {
            // A tuple: (x, y).
            List tuple = new ArrayList();
            while (true) {
                tuple.add(readNumber());
                skipBlanks();
                if (peek() == ',') {
                    pos++;
                    skipBlanks();
                    continue;
                }
                expect(')');
                return tuple;
            }
        }
        // () is read as an empty list with type "".
        if (c == ')') {
            pos++;
            return new PetalList("");
        }
        String keyword = readWord();
        if ("object".equals(keyword)) {
            skipBlanks();
            PetalObject object = new PetalObject(readWord());
            skipBlanks();
            // Names and @ labels sit between the type and the first key; a label is consumed and
            // discarded.
            while (peek() == '"' || peek() == '@') {
                if (peek() == '"') {
                    object.names.add(readString());
                } else {
                    pos++;
                    readWord();
                }
                skipBlanks();
            }
            // Reads key and value pairs until ')'; at end of text peek gives '\0', so readWord
            // throws instead of looping forever.
            while (peek() != ')') {
                String key = readWord();
                object.attributes.put(key, readValue());
                skipBlanks();
            }
            pos++;
            return object;
        }
        if ("list".equals(keyword)) {
            skipBlanks();
            // The list type is optional: it is read only when a word follows, so (list "a" "b")
            // gets type "".
            PetalList list = new PetalList(isWordStart(peek()) ? readWord() : "");
            skipBlanks();
            while (peek() != ')') {
                list.items.add(readValue());
                skipBlanks();
            }
            pos++;
            return list;
        }
        if ("value".equals(keyword)) {
            skipBlanks();
            String type = readWord();
            Object value = readValue();
            skipBlanks();
            // A value form holds exactly one value; anything else before ')' is an error.
            expect(')');
            return new PetalValue(type, value);
        }
        throw error("unknown form '" + keyword + "'");
    }

    private String readString() {
        // start is the index just after the opening quote and is used only in the error message.
        int start = ++pos;
        StringBuilder sb = new StringBuilder();
        while (pos < text.length()) {
            char c = text.charAt(pos);
            // A backslash makes the next character literal, so \" adds a quote and \\ adds one
            // backslash.
            if (c == '\\' && pos + 1 < text.length()) {
                sb.append(text.charAt(pos + 1));
                pos += 2;
                continue;
            }
            if (c == '"') {
                pos++;
                return sb.toString();
            }
            // A quoted string may not span lines; a newline or the end of text before the closing
            // quote is a token error.
            if (c == '\n') {
                break;
            }
            sb.append(c);
            pos++;
        }
        throw new PtlTokenError("line " + line + ": string not closed at " + start);
    }

    /** Lines starting with '|' (after blanks), joined with line breaks. */
    private String readMultilineString() {
        StringBuilder sb = new StringBuilder();
        boolean first = true;
        // Each pass takes one line, from after its '|' up to the newline, without the newline or a
        // trailing \r.
        while (pos < text.length() && text.charAt(pos) == '|') {
            int end = text.indexOf('\n', pos);
            if (end < 0) {
                end = text.length();
            }
            if (!first) {
                sb.append('\n');
            }
            first = false;
            String content = text.substring(pos + 1, end);
            if (content.endsWith("\r")) {
                content = content.substring(0, content.length() - 1);
            }
            sb.append(content);
            // pos stops on the newline; if no further line follows, the loop ends because that
            // character is not '|', and skipBlanks counts the newline later.
            pos = end;
            // Continue only when the next non-blank character starts another line of the string.
            int next = pos;
            int lines = 0;
            while (next < text.length() && Character.isWhitespace(text.charAt(next))) {
                if (text.charAt(next) == '\n') {
                    lines++;
                }
                next++;
            }
            // Continues only across exactly one line break: "|a\n  |b" reads as "a\nb", but a
            // blank line in between ends the string, and the next '|' starts a new value.
            if (next < text.length() && text.charAt(next) == '|' && lines == 1) {
                // Counts the newline skipped here, since skipBlanks will not see it.
                line += lines;
                pos = next;
            }
        }
        return sb.toString();
    }

    private Object readNumber() throws ParseException {
        int start = pos;
        while (pos < text.length()) {
            char c = text.charAt(pos);
            // Takes every sign, digit, dot and exponent letter, so "1.5e3" is one token; whether
            // the token is well formed is checked only by the conversion below.
            if (Character.isDigit(c) || c == '-' || c == '+' || c == '.' || c == 'e' || c == 'E') {
                pos++;
            } else {
                break;
            }
        }
        String number = text.substring(start, pos);
        try {
            // A dot or exponent gives a Double (1.5e3 gives 1500.0) and anything else a Long (42);
            // a token such as "-" or "1-2" fails and becomes a ParseException.
            if (number.indexOf('.') >= 0 || number.indexOf('e') >= 0 || number.indexOf('E') >= 0) {
                return Double.valueOf(number);
            }
            return Long.valueOf(number);
        } catch (NumberFormatException e) {
            throw error("bad number '" + number + "'");
        }
    }

    private String readWord() {
        int start = pos;
        while (pos < text.length()) {
            char c = text.charAt(pos);
            // Dots and hyphens count as word characters, so a key like a.b-c reads as one word;
            // the first character is not checked here.
            if (Character.isLetterOrDigit(c) || c == '_' || c == '$' || c == '.' || c == '-') {
                pos++;
            } else {
                break;
            }
        }
        // An empty word, for example a quote where a key is expected, is a token error; at end of
        // text the message shows '\0'.
        if (pos == start) {
            throw new PtlTokenError("line " + line + ": a word expected at '" + peek() + "'");
        }
        return text.substring(start, pos);
    }

    private static boolean isWordStart(char c) {
        return Character.isLetter(c) || c == '_' || c == '$';
    }

    private void skipBlanks() {
        while (pos < text.length()) {
            char c = text.charAt(pos);
            // Only '\n' advances line; a ';' comment runs up to its newline, which the next pass
            // then counts.
            if (c == '\n') {
                line++;
                pos++;
            } else if (Character.isWhitespace(c)) {
                pos++;
            } else if (c == ';') {
                // A comment to the end of the line.
                while (pos < text.length() && text.charAt(pos) != '\n') {
                    pos++;
                }
            } else {
                break;
            }
        }
    }

    private char peek() {
        // '\0' marks the end of text, so callers can compare characters without bounds checks.
        return pos < text.length() ? text.charAt(pos) : '\0';
    }

    private void expect(char c) throws ParseException {
        // Blanks before the expected character are skipped, so ( 1 , 2 ) parses.
        skipBlanks();
        if (peek() != c) {
            throw error("'" + c + "' expected");
        }
        pos++;
    }

    private ParseException error(String message) {
        // The error offset is pos, the index in the text where reading stopped.
        return new ParseException("line " + line + ": " + message, pos);
    }

    // ================================================================== the model

    private void build(List forms) {
        store = AppContext.ProjectHolder.getCurrentProject().doc;
        root = ModelAccess.getProjectModel(store);
        for (int i = 0; i < forms.size(); i++) {
            Object form = forms.get(i);
            // Only top-level Design objects are used; other top-level forms are parsed but
            // ignored.
            if (form instanceof PetalObject && "Design".equals(((PetalObject) form).type)) {
                PetalObject design = (PetalObject) form;
                Object logical = design.get("root_category");
                if (logical instanceof PetalObject) {
                    PetalObject category = (PetalObject) logical;
                    // The logical view and the use-case view are both read into the project model,
                    // and each path starts with the category's own name.
                    readContents(category, root, category.name());
                }
                Object useCaseView = design.get("root_usecase_package");
                if (useCaseView instanceof PetalObject) {
                    PetalObject category = (PetalObject) useCaseView;
                    readContents(category, root, category.name());
                }
            }
        }
        // Types are resolved only after every category is read, so an attribute may name a class
        // that appears later; this step may create missing classes.
        for (int i = 0; i < pendingTypes.size(); i++) {
            Object[] pending = (Object[]) pendingTypes.get(i);
            setType((UModelElement) pending[0], (String) pending[1], (String) pending[2]);
        }
        // Relations come last: they resolve without creating, so they match read classes and also
        // the classes just created while resolving types.
        for (int i = 0; i < pendingRelations.size(); i++) {
            Object[] pending = (Object[]) pendingRelations.get(i);
            buildRelation((UNamespace) pending[0], (PetalObject) pending[1]);
        }
    }

    /** The classes, packages and associations of a category, into the namespace. */
    private void readContents(PetalObject category, UNamespace namespace, String path) {
        List models = category.getList("logical_models");
        for (int i = 0; i < models.size(); i++) {
            Object item = models.get(i);
            if (!(item instanceof PetalObject)) {
                continue;
            }
            PetalObject object = (PetalObject) item;
            // A nested category becomes a package and is read recursively with the path extended
            // by "::name"; other kinds of logical model items are skipped.
            if ("Class_Category".equals(object.type)) {
                UPackage pkg = (UPackage) findOrCreatePackage(namespace, object.name());
                setDocumentation(pkg, object);
                readContents(object, pkg, path + "::" + object.name());
            } else if ("Class".equals(object.type)) {
                readClass(object, namespace, path);
            } else if ("Association".equals(object.type)) {
                // An association is queued with the namespace that declares it, which later
                // becomes the association's namespace.
                pendingRelations.add(new Object[] {namespace, object});
            }
        }
    }

    private UModelElement findOrCreatePackage(UNamespace namespace, String name) {
        // A package of the same name is reused, so a file whose package already exists adds to
        // that package; an element of that name that is not a package does not prevent creation.
        UModelElement existing = ModelAccess.findByName(namespace, name);
        if (existing instanceof UPackage) {
            return existing;
        }
        // A package inside a namespace that is not a package is created under the project model
        // instead.
        UPackage owner = namespace instanceof UPackage ? (UPackage) namespace : root;
        return new SimplePackage(store).createPackage(owner, name);
    }

    private void readClass(PetalObject object, UNamespace namespace, String path) {
        String stereotype = object.getString("stereotype");
        // The stereotype interface, in any letter case, makes an interface; any other non-empty
        // stereotype is added to a newly created class.
        boolean isInterface = stereotype != null && stereotype.equalsIgnoreCase("interface");
        String name = object.name();
        // An existing classifier of that name in the namespace is reused: its stereotype is left
        // as it is, but documentation, abstractness, visibility and features are still applied to
        // it.
        UClassifier classifier = ModelAccess.findClassifier(namespace, name);
        if (classifier == null) {
            classifier = isInterface ? new SimpleInterface(store).createInterface(namespace, name)
                : new SimpleClass(store).createClass(namespace, name);
            if (stereotype != null && !isInterface && stereotype.length() > 0) {
                new SimpleModelElement(store, classifier).addStereotype(stereotype);
            }
        }
        String classPath = path + "::" + name;
        // Registered before its features and nested classes, so later lookups by quid, path or
        // name find it.
        register(classifier, object.getString("quid"), classPath, name);
        setDocumentation(classifier, object);
        SimpleClassifier simple = new SimpleClassifier(store, classifier);
        // Abstract is only ever set, never cleared, and every interface becomes abstract.
        if (object.isTrue("abstract") || isInterface) {
            simple.setAbstract(true);
        }
        // Visibility changes only when exportControl is present.
        if (object.getString("exportControl") != null) {
            simple.setVisibility(visibility(object.getString("exportControl")));
        }

        List attributes = object.getList("class_attributes");
        for (int i = 0; i < attributes.size(); i++) {
            if (attributes.get(i) instanceof PetalObject) {
                readAttribute((PetalObject) attributes.get(i), classifier);
            }
        }
        List operations = object.getList("operations");
        for (int i = 0; i < operations.size(); i++) {
            if (operations.get(i) instanceof PetalObject) {
                readOperation((PetalObject) operations.get(i), classifier);
            }
        }
        List nested = object.getList("nestedClasses");
        for (int i = 0; i < nested.size(); i++) {
            if (nested.get(i) instanceof PetalObject) {
                // A nested class is owned by this classifier, and its path extends this class's
                // path.
                readClass((PetalObject) nested.get(i), classifier, classPath);
            }
        }
        // Each item in these lists is queued with this classifier as client; buildRelation picks
        // the kind of relation from the item's type.
        String[] relationLists = {"superclasses", "realized_interfaces", "used_nodes"};
        for (int r = 0; r < relationLists.length; r++) {
            List relations = object.getList(relationLists[r]);
            for (int i = 0; i < relations.size(); i++) {
                if (relations.get(i) instanceof PetalObject) {
                    pendingRelations.add(new Object[] {classifier, relations.get(i)});
                }
            }
        }
    }

    private void register(UClassifier classifier, String quid, String path, String name) {
        if (quid != null) {
            byQuid.put(quid, classifier);
        }
        byPath.put(path, classifier);
        // byName keeps the first class with a given simple name, so a later class of the same name
        // is found only by quid or path; byQuid and byPath keep the last.
        if (!byName.containsKey(name)) {
            byName.put(name, classifier);
        }
    }

    private void readAttribute(PetalObject object, UClassifier owner) {
        SimpleAttribute simple = new SimpleAttribute(store);
        // Each attribute that is read creates a new attribute, even on a reused classifier.
        UAttribute attribute = simple.createAttribute(owner, object.name());
        setDocumentation(attribute, object);
        // A missing exportControl makes the attribute public.
        simple.setVisibility(visibility(object.getString("exportControl")));
        if (object.isTrue("static")) {
            simple.setOwnerScope(UScopeKind.CLASSIFIER);
        }
        String initial = object.getString("initv");
        if (initial != null && initial.length() > 0) {
            attribute.setInitialValue(new UExpression(initial));
        }
        String stereotype = object.getString("stereotype");
        if (stereotype != null && stereotype.length() > 0) {
            simple.addStereotype(stereotype);
        }
        // The type is resolved in build once all classes are known; quidu, when present, is
        // matched against the quids of the read classes.
        pendingTypes.add(new Object[] {attribute, object.getString("type"), object.getString("quidu")});
    }

    private void readOperation(PetalObject object, UClassifier owner) {
        SimpleOperation simple = new SimpleOperation(store);
        UOperation operation = simple.createOperation(owner, object.name());
        setDocumentation(operation, object);
        // Operations read opExportControl rather than exportControl; a missing value means public.
        simple.setVisibility(visibility(object.getString("opExportControl")));
        if (object.isTrue("abstract")) {
            simple.setAbstract(true);
        }
        String stereotype = object.getString("stereotype");
        if (stereotype != null && stereotype.length() > 0) {
            simple.addStereotype(stereotype);
        }
        List parameters = object.getList("parameters");
        for (int i = 0; i < parameters.size(); i++) {
            if (!(parameters.get(i) instanceof PetalObject)) {
                continue;
            }
            PetalObject p = (PetalObject) parameters.get(i);
            // Every parameter is created with direction IN; its type is resolved later like an
            // attribute's.
            UParameter parameter = new JSimpleParameter(store).createParameter(operation, null, p.name(),
                UParameterDirectionKind.IN);
            pendingTypes.add(new Object[] {parameter, p.getString("type"), p.getString("quidu")});
        }
        String result = object.getString("result");
        // A non-empty result adds an unnamed RETURN parameter, whose type lookup uses the
        // operation's own quidu.
        if (result != null && result.length() > 0) {
            UParameter parameter = new JSimpleParameter(store).createParameter(operation, null, "",
                UParameterDirectionKind.RETURN);
            pendingTypes.add(new Object[] {parameter, result, object.getString("quidu")});
        }
    }

    private void setDocumentation(UModelElement element, PetalObject object) {
        String documentation = object.getString("documentation");
        if (documentation != null && documentation.length() > 0) {
            new SimpleModelElement(store, element).setDefinition(documentation);
        }
    }

    /** Public, Protected, Private; anything else (Implementation) is package visibility. */
    private static UVisibilityKind visibility(String exportControl) {
        // A missing value means public, the same as an explicit Public.
        if (exportControl == null || "Public".equalsIgnoreCase(exportControl)) {
            return UVisibilityKind.PUBLIC;
        }
        if ("Protected".equalsIgnoreCase(exportControl)) {
            return UVisibilityKind.PROTECTED;
        }
        if ("Private".equalsIgnoreCase(exportControl)) {
            return UVisibilityKind.PRIVATE;
        }
        return UVisibilityKind.PACKAGE;
    }

    // ------------------------------------------------------------------ types and relations

    private void setType(UModelElement feature, String typeName, String quidu) {
        // A feature without a type name keeps no type.
        if (typeName == null || typeName.trim().length() == 0) {
            return;
        }
        // With create true the result is never null: an unknown name becomes a new class in the
        // project model.
        UClassifier type = resolve(typeName.trim(), quidu, true);
        if (feature instanceof UAttribute) {
            new SimpleAttribute(store, feature).setType(type);
        } else if (feature instanceof UParameter) {
            new JSimpleParameter(store, feature).setType(type);
        }
    }

    /**
     * The classifier a reference names: by quid, by Rose path, by name among the read classes and
     * the project's classifiers; created in the project model (when create) if none.
     */
    private UClassifier resolve(String name, String quidu, boolean create) {
        if (quidu != null && byQuid.containsKey(quidu)) {
            return (UClassifier) byQuid.get(quidu);
        }
        if (byPath.containsKey(name)) {
            return (UClassifier) byPath.get(name);
        }
        String simpleName = name;
        // For example, "Logical View::util::Date", unknown by quid and path, falls back to the
        // simple name "Date", then to a project classifier named Date, and only then is a new
        // class created.
        int sep = name.lastIndexOf("::");
        if (sep >= 0) {
            simpleName = name.substring(sep + 2);
        }
        if (byName.containsKey(simpleName)) {
            return (UClassifier) byName.get(simpleName);
        }
        UClassifier existing = ModelAccess.findClassifier(root, simpleName);
        if (existing != null || !create) {
            return existing;
        }
        UClassifier created = new SimpleClass(store).createClass(root, simpleName);
        // Registered by its simple name, so later references to the same unknown name reuse this
        // class instead of creating another.
        byName.put(simpleName, created);
        return created;
    }

    private void buildRelation(UNamespace owner, PetalObject relation) {
        if ("Association".equals(relation.type)) {
            buildAssociation(owner, relation);
            return;
        }
        // Every other relation is queued by readClass with its class as owner, so the cast holds
        // for them.
        UClassifier client = (UClassifier) owner;
        UClassifier supplier = resolve(relation.getString("supplier"), relation.getString("quidu"), false);
        // An unresolved supplier or a relation from a class to itself creates nothing.
        if (supplier == null || supplier == client) {
            return;
        }
        UModelElement created;
        if ("Inheritance_Relationship".equals(relation.type)) {
            // createGeneralization is given the supplier first, while the realization and
            // dependency calls below are given the client first.
            created = new SimpleGeneralization(store).createGeneralization(supplier, client);
        } else if ("Realize_Relationship".equals(relation.type)) {
            created = new SimpleUsage(store).createRealization(client, supplier);
        } else if ("Uses_Relationship".equals(relation.type)) {
            created = new SimpleDependency(store).createDependency(client, supplier);
        } else {
            // Relation types other than these three are ignored.
            return;
        }
        setDocumentation(created, relation);
        String name = relation.name();
        // Names starting with $UNNAMED$ are not set.
        if (name.length() > 0 && !name.startsWith("$UNNAMED$")) {
            created.setNameString(name);
        }
    }

    private void buildAssociation(UNamespace namespace, PetalObject association) {
        List roles = new ArrayList();
        List items = association.getList("roles");
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) instanceof PetalObject) {
                roles.add(items.get(i));
            }
        }
        // Only associations with exactly two role objects are built; any other count skips the
        // association.
        if (roles.size() != 2) {
            return;
        }
        UClassifier[] participants = new UClassifier[2];
        for (int i = 0; i < 2; i++) {
            PetalObject role = (PetalObject) roles.get(i);
            participants[i] = resolve(role.getString("supplier"), role.getString("quidu"), false);
            // If either end cannot be resolved, no association is created.
            if (participants[i] == null) {
                return;
            }
        }
        UAssociation created = new SimpleAssociation(store).createAssociation(namespace, participants);
        String name = association.name();
        if (name.length() > 0 && !name.startsWith("$UNNAMED$")) {
            created.setNameString(name);
        }
        setDocumentation(created, association);
        // Computed once so each end below can tell whether its opposite end is navigable.
        boolean anyNavigable = ((PetalObject) roles.get(0)).isTrue("is_navigable")
            || ((PetalObject) roles.get(1)).isTrue("is_navigable");
        for (int i = 0; i < 2; i++) {
            PetalObject role = (PetalObject) roles.get(i);
            PetalObject other = (PetalObject) roles.get(1 - i);
            // End i of the created association is matched with role i, the order in which the
            // participants were passed.
            UAssociationEnd end = created.getConnection(i);
            SimpleAssociationEnd simpleEnd = new SimpleAssociationEnd(store, end);
            String roleName = role.name();
            if (roleName.length() > 0 && !roleName.startsWith("$UNNAMED$")) {
                simpleEnd.setName(roleName);
            }
            String cardinality = role.getString("client_cardinality");
            if (cardinality != null && cardinality.length() > 0) {
                simpleEnd.setMultiplicity(cardinality);
            }
            // With role 0 navigable and role 1 not, end 0 is navigable and end 1 non navigable;
            // when neither is navigable, both ends stay unspecified.
            if (role.isTrue("is_navigable")) {
                simpleEnd.setNavigableType("navigable");
            } else {
                simpleEnd.setNavigableType(anyNavigable ? "non navigable" : "unspecified navigable");
            }
            // An aggregate end becomes composite when the opposite role's Containment is By Value,
            // and plain aggregate otherwise.
            if (role.isTrue("is_aggregate")) {
                end.setAggregation("By Value".equalsIgnoreCase(other.getString("Containment"))
                    ? UAggregationKind.COMPOSITE : UAggregationKind.AGGREGATE);
            }
            // End visibility changes only when the role has exportControl.
            if (role.getString("exportControl") != null) {
                simpleEnd.setVisibility(visibility(role.getString("exportControl")));
            }
        }
    }
}
