/*
 * Writes a static HTML site from a javadoc RootDoc. start() copies the options into the fields,
 * then write() builds the index page while calling writePackage for each specified package and
 * writeClass for each class. writePackage also writes one page per diagram of a PackageDocImpl,
 * and writeClass writes the class page and then its "uml-" page. All links are relative:
 * packagePath gives a package's folder under the destination, and upPath and relative climb back
 * with one "../" per path segment. writePage wraps every body in the HTML head, the optional
 * version footer and the closing tags, using the encoding and charset options.
 */
package JP.co.obnevio.caddies.doclets;

import JP.co.obnevio.caddies.tools.judedoc.ClassDocImpl;
import JP.co.obnevio.caddies.tools.judedoc.DiagramDocImpl;
import JP.co.obnevio.caddies.tools.judedoc.PackageDocImpl;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import com.sun.javadoc.ClassDoc;
import com.sun.javadoc.ConstructorDoc;
import com.sun.javadoc.Doc;
import com.sun.javadoc.ExecutableMemberDoc;
import com.sun.javadoc.FieldDoc;
import com.sun.javadoc.MethodDoc;
import com.sun.javadoc.PackageDoc;
import com.sun.javadoc.Parameter;
import com.sun.javadoc.ProgramElementDoc;
import com.sun.javadoc.RootDoc;
import com.sun.javadoc.Tag;
import com.sun.javadoc.Type;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The doclet of the HTML documentation of a project (JudeToHtmlCommand): an index of the packages
 * and classes, a page for each package, class and diagram, and for each class a page
 * "uml-CLASS.html" with the diagrams it is shown on (the header given with -header links to it).
 * Options: -d folder, -header html, -windowtitle text, -docencoding and -charset name, -version.
 */
public class UMLDoclet {

    /**
     * Shared by all instances; start() reports a failed write through it.
     */
    private static final Logger logger = LoggerFactory.getLogger(UMLDoclet.class);

    /**
     * Root folder of the output, replaced by -d. write() creates it and folder() creates the
     * package folders below it.
     */
    private File destination = new File(".");

    /**
     * Raw HTML from -header, put without escaping at the top of each class page.
     */
    private String header = "";

    /**
     * From -windowtitle; escaped, and used as the index heading and the index page title.
     */
    private String title = "";

    /**
     * Encoding name handed to OutputStreamWriter in writePage. An unknown name raises
     * UnsupportedEncodingException, an IOException, so start() logs it and returns false.
     */
    private String encoding = "UTF-8";

    /**
     * Only written into the meta charset tag; it does not change how writePage encodes the bytes.
     */
    private String charset = "UTF-8";

    /**
     * Null means no footer. -version sets it to its argument, or to "" when none is given, and an
     * empty value still adds the rule line to every page.
     */
    private String version;

    /**
     * @return the number of words of the options of this doclet
     */
    public static int optionLength(String option) {
        // The javadoc tool asks for the word count of each option, and 0 marks the option as
        // unknown. -version is a lone flag and counts as 1 word; the other five take one argument,
        // so they count as 2.
        if ("-d".equals(option) || "-header".equals(option) || "-windowtitle".equals(option)
                || "-docencoding".equals(option) || "-charset".equals(option) || "-version".equals(option)) {
            return "-version".equals(option) ? 1 : 2;
        }
        return 0;
    }

    /**
     * Called by the javadoc tool. It returns false after logging the first IOException from any
     * page, and pages written before that failure stay on disk.
     */
    public static boolean start(RootDoc root) {
        UMLDoclet doclet = new UMLDoclet();
        doclet.setOptions(root.options());
        try {
            doclet.write(root);
            return true;
        } catch (IOException e) {
            logger.error("cannot write the documentation", e);
            return false;
        }
    }

    /**
     * Each row holds an option name followed by its arguments. Rows that lack the argument are
     * skipped, and a repeated option overwrites the earlier value.
     */
    void setOptions(String[][] options) {
        for (int i = 0; i < options.length; i++) {
            String[] o = options[i];
            if (o.length > 1 && "-d".equals(o[0])) {
                destination = new File(o[1]);
            } else if (o.length > 1 && "-header".equals(o[0])) {
                header = o[1];
            } else if (o.length > 1 && "-windowtitle".equals(o[0])) {
                title = o[1];
            } else if (o.length > 1 && "-docencoding".equals(o[0])) {
                encoding = o[1];
            } else if (o.length > 1 && "-charset".equals(o[0])) {
                charset = o[1];
            } else if ("-version".equals(o[0])) {
                version = o.length > 1 ? o[1] : "";
            }
        }
    }

    /**
     * The index is written last, after every package and class page, so a failure on any earlier
     * page leaves no index.html.
     */
    void write(RootDoc root) throws IOException {
        destination.mkdirs();
        PackageDoc[] packages = root.specifiedPackages();
        Arrays.sort(packages);
        ClassDoc[] classes = root.classes();
        Arrays.sort(classes);
        StringBuilder index = new StringBuilder();
        index.append("<h1>").append(escape(title)).append("</h1>\n<h2>Packages</h2>\n<ul>\n");
        for (int i = 0; i < packages.length; i++) {
            index.append("<li><a href=\"").append(packagePath(packages[i])).append("package-summary.html\">")
                    .append(escape(packageName(packages[i]))).append("</a></li>\n");
            // The package page and its diagram pages are written while the index entry is added.
            writePackage(packages[i]);
        }
        index.append("</ul>\n<h2>Classes</h2>\n<ul>\n");
        for (int i = 0; i < classes.length; i++) {
            index.append("<li>").append(link("", classes[i])).append("</li>\n");
            writeClass(classes[i]);
        }
        index.append("</ul>\n");
        writePage(new File(destination, "index.html"), title, index.toString(), "");
    }

    /**
     * The page lives in the package's own folder. up leads back to the root, e.g. package a.b
     * gives "../../".
     */
    private void writePackage(PackageDoc p) throws IOException {
        String up = upPath(p);
        StringBuilder s = new StringBuilder();
        s.append("<h1>Package ").append(escape(packageName(p))).append("</h1>\n");
        s.append(comment(p));
        ClassDoc[] classes = p.allClasses();
        Arrays.sort(classes);
        s.append("<h2>Classes</h2>\n<table border=\"1\">\n");
        for (int i = 0; i < classes.length; i++) {
            // The description column holds the first sentence of the class comment, with tags
            // removed and the text escaped.
            s.append("<tr><td>").append(link(packagePath(p), classes[i])).append("</td><td>")
                    .append(escape(firstSentence(classes[i].commentText()))).append("</td></tr>\n");
        }
        s.append("</table>\n");
        // Only a model-backed PackageDocImpl carries diagrams; a plain javadoc package gets no
        // Diagrams section.
        if (p instanceof PackageDocImpl) {
            List diagrams = ((PackageDocImpl) p).getDiagrams();
            if (!diagrams.isEmpty()) {
                s.append("<h2>Diagrams</h2>\n<ul>\n");
                for (int i = 0; i < diagrams.size(); i++) {
                    DiagramDocImpl d = (DiagramDocImpl) diagrams.get(i);
                    s.append("<li><a href=\"").append(diagramFile(d)).append("\">").append(escape(d.name()))
                            .append("</a></li>\n");
                    // The diagram page goes into the same package folder, so the bare href
                    // diagramFile(d) above resolves.
                    writeDiagram(d, p);
                }
                s.append("</ul>\n");
            }
        }
        s.append("<p><a href=\"").append(up).append("index.html\">Index</a></p>\n");
        writePage(new File(folder(p), "package-summary.html"), packageName(p), s.toString(), up);
    }

    private void writeDiagram(DiagramDocImpl d, PackageDoc p) throws IOException {
        StringBuilder s = new StringBuilder();
        UDiagram diagram = d.getDiagram();
        s.append("<h1>").append(escape(diagram.getDiagramType())).append(' ').append(escape(d.name()))
                .append("</h1>\n").append(comment(d));
        // A LinkedHashSet keeps the names in the order they are first seen and drops repeats, so
        // an element drawn twice is listed once. Presentations whose model has an empty name, or
        // whose model is not a UModelElement, are skipped.
        Set names = new LinkedHashSet();
        for (Iterator it = diagram.getPresentations().iterator(); it.hasNext();) {
            Object model = ((IUPresentation) it.next()).getModel();
            if (model instanceof UModelElement && ((UModelElement) model).getNameString().length() > 0) {
                names.add(((UModelElement) model).getNameString());
            }
        }
        if (!names.isEmpty()) {
            s.append("<h2>Elements</h2>\n<ul>\n");
            for (Iterator it = names.iterator(); it.hasNext();) {
                s.append("<li>").append(escape((String) it.next())).append("</li>\n");
            }
            s.append("</ul>\n");
        }
        // This link stays relative because the diagram page sits beside package-summary.html.
        s.append("<p><a href=\"package-summary.html\">Package ").append(escape(packageName(p))).append("</a></p>\n");
        writePage(new File(folder(p), diagramFile(d)), d.name(), s.toString(), upPath(p));
    }

    private void writeClass(ClassDoc c) throws IOException {
        PackageDoc p = c.containingPackage();
        String here = packagePath(p);
        StringBuilder s = new StringBuilder();
        // The header is inserted unescaped, so it can hold the link to the uml- page.
        s.append(header).append('\n');
        s.append("<p><a href=\"package-summary.html\">").append(escape(packageName(p))).append("</a></p>\n");
        s.append("<h1>").append(c.isInterface() ? "Interface " : "Class ").append(escape(c.name())).append("</h1>\n");
        s.append("<pre>").append(escape(modifiers(c))).append(c.isInterface() ? "interface " : "class ")
                .append(escape(c.name()));
        // superclass() is null for interfaces and for a class without a superclass, and then the
        // extends line is left out.
        if (c.superclass() != null) {
            s.append("\nextends ").append(typeLink(here, c.superclass()));
        }
        ClassDoc[] interfaces = c.interfaces();
        for (int i = 0; i < interfaces.length; i++) {
            // The first interface gets the keyword and the rest get commas. For example, a class
            // implementing A and B shows "implements A, B", and an interface extending them shows
            // "extends A, B".
            s.append(i == 0 ? (c.isInterface() ? "\nextends " : "\nimplements ") : ", ")
                    .append(typeLink(here, interfaces[i]));
        }
        s.append("</pre>\n").append(comment(c));
        ClassDoc[] inner = c.innerClasses();
        if (inner.length > 0) {
            s.append("<h2>Nested Classes</h2>\n<ul>\n");
            for (int i = 0; i < inner.length; i++) {
                s.append("<li>").append(link(here, inner[i])).append("</li>\n");
            }
            s.append("</ul>\n");
        }
        FieldDoc[] fields = c.fields();
        if (fields.length > 0) {
            s.append("<h2>Fields</h2>\n");
            for (int i = 0; i < fields.length; i++) {
                s.append("<h3>").append(escape(fields[i].name())).append("</h3>\n<pre>")
                        .append(escape(modifiers(fields[i]))).append(typeLink(here, fields[i].type())).append(' ')
                        .append(escape(fields[i].name())).append("</pre>\n").append(comment(fields[i]));
            }
        }
        ConstructorDoc[] constructors = c.constructors();
        if (constructors.length > 0) {
            s.append("<h2>Constructors</h2>\n");
            for (int i = 0; i < constructors.length; i++) {
                // Constructors pass a null return type so member() leaves that slot out.
                s.append(member(here, constructors[i], null));
            }
        }
        MethodDoc[] methods = c.methods();
        if (methods.length > 0) {
            s.append("<h2>Methods</h2>\n");
            for (int i = 0; i < methods.length; i++) {
                s.append(member(here, methods[i], methods[i].returnType()));
            }
        }
        String up = upPath(p);
        s.append("<p><a href=\"").append(up).append("index.html\">Index</a></p>\n");
        writePage(new File(folder(p), classFile(c)), c.name(), s.toString(), up);
        // Written after the class page. The two pages sit side by side, so the back link on the
        // uml page is just classFile(c).
        writeUmlPage(c, up);
    }

    /**
     * The page of the diagrams the class is shown on.
     */
    private void writeUmlPage(ClassDoc c, String up) throws IOException {
        // Diagrams come from ClassDocImpl.getDiagrams(), and any diagram that
        // DiagramDocImpl.forDiagram maps to null is dropped. Each link climbs to the root and then
        // goes down into the diagram's own package. For example, from class folder "a/b/" (up
        // "../../") to diagram Main in package c, the link is "../../c/Main-diagram.html".
        StringBuilder s = new StringBuilder();
        s.append("<h1>UML: ").append(escape(c.name())).append("</h1>\n");
        List diagrams = new ArrayList();
        if (c instanceof ClassDocImpl) {
            for (Iterator it = ((ClassDocImpl) c).getDiagrams().iterator(); it.hasNext();) {
                DiagramDocImpl d = DiagramDocImpl.forDiagram((UDiagram) it.next());
                if (d != null) {
                    diagrams.add(d);
                }
            }
        }
        if (diagrams.isEmpty()) {
            s.append("<p>The class is shown on no diagram.</p>\n");
        } else {
            s.append("<ul>\n");
            for (int i = 0; i < diagrams.size(); i++) {
                DiagramDocImpl d = (DiagramDocImpl) diagrams.get(i);
                PackageDoc dp = d.containingPackage();
                s.append("<li><a href=\"").append(up).append(packagePath(dp)).append(diagramFile(d)).append("\">")
                        .append(escape(d.name())).append("</a></li>\n");
            }
            s.append("</ul>\n");
        }
        s.append("<p><a href=\"").append(classFile(c)).append("\">").append(escape(c.name())).append("</a></p>\n");
        writePage(new File(folder(c.containingPackage()), "uml-" + classFile(c)), c.name(), s.toString(), up);
    }

    /**
     * Builds a heading and a pre block holding the modifiers, the return type when one is given
     * and the comma-separated "Type name" parameters. The member's comment follows.
     */
    private String member(String here, ExecutableMemberDoc m, Type returnType) {
        StringBuilder s = new StringBuilder();
        s.append("<h3>").append(escape(m.name())).append("</h3>\n<pre>").append(escape(modifiers(m)));
        if (returnType != null) {
            s.append(typeLink(here, returnType)).append(' ');
        }
        s.append(escape(m.name())).append('(');
        Parameter[] ps = m.parameters();
        for (int i = 0; i < ps.length; i++) {
            if (i > 0) {
                s.append(", ");
            }
            s.append(typeLink(here, ps[i].type())).append(' ').append(escape(ps[i].name()));
        }
        s.append(")</pre>\n").append(comment(m));
        return s.toString();
    }

    private String comment(Doc d) {
        StringBuilder s = new StringBuilder();
        // the comment is written as it is: it may hold HTML (the hyperlinks of the model)
        if (d.commentText().length() > 0) {
            s.append("<div>").append(d.commentText()).append("</div>\n");
        }
        Tag[] tags = d.tags();
        if (tags.length > 0) {
            s.append("<dl>\n");
            for (int i = 0; i < tags.length; i++) {
                s.append("<dt>").append(escape(tags[i].name().substring(1))).append("</dt><dd>")
                        .append(escape(tags[i].text())).append("</dd>\n");
            }
            s.append("</dl>\n");
        }
        return s.toString();
    }

    private String modifiers(ProgramElementDoc d) {
        // Modifier.toString spells out the bit mask as space-separated keywords. The trailing
        // space is added only when there is at least one keyword, so the next token never starts
        // with a stray space.
        String m = java.lang.reflect.Modifier.toString(d.modifierSpecifier());
        return m.length() == 0 ? "" : m + " ";
    }

    /**
     * A null type yields "". A link is made only when the type resolves to a ClassDocImpl;
     * primitives, where asClassDoc() is null, and other classes become plain text. The array
     * dimension goes after the name, e.g. typeName "String" plus dimension "[]".
     */
    private String typeLink(String here, Type t) {
        if (t == null) {
            return "";
        }
        ClassDoc c = t.asClassDoc();
        String text = escape(t.toString().length() > 0 ? t.typeName() : "") + t.dimension();
        if (c == null || !(c instanceof ClassDocImpl)) {
            return text;
        }
        return "<a href=\"" + relative(here, c) + "\">" + escape(t.typeName()) + "</a>" + t.dimension();
    }

    private String link(String here, ClassDoc c) {
        return "<a href=\"" + relative(here, c) + "\">" + escape(c.name()) + "</a>";
    }

    /**
     * @return the path of the page of the class from the folder "here" (a package path)
     */
    private String relative(String here, ClassDoc c) {
        // Inside the same package this is the bare file name. Otherwise it climbs one level per
        // "/" in here and then descends. For example, here "a/b/" and class Foo in package c give
        // "../../c/Foo.html", while here "" (the index) gives "c/Foo.html".
        String target = packagePath(c.containingPackage());
        if (target.equals(here)) {
            return classFile(c);
        }
        StringBuilder up = new StringBuilder();
        for (int i = 0; i < here.length(); i++) {
            if (here.charAt(i) == '/') {
                up.append("../");
            }
        }
        return up + target + classFile(c);
    }

    private static String classFile(ClassDoc c) {
        return c.name() + ".html";
    }

    private static String diagramFile(DiagramDocImpl d) {
        // The "-diagram" suffix keeps a diagram page from clashing with a class page of the same
        // name: class Main gets Main.html and diagram Main gets Main-diagram.html.
        return d.name() + "-diagram.html";
    }

    private static String packageName(PackageDoc p) {
        // Both a null package and an unnamed package are shown as "(default package)".
        return p == null || p.name().length() == 0 ? "(default package)" : p.name();
    }

    /**
     * @return "a/b/" for package a.b, "" for the unnamed package
     */
    private static String packagePath(PackageDoc p) {
        if (p == null || p.name().length() == 0) {
            return "";
        }
        return p.name().replace('.', '/') + "/";
    }

    private static String upPath(PackageDoc p) {
        // One "../" per "/" in the package path: "a/b/" gives "../../" and the unnamed package
        // gives "".
        String path = packagePath(p);
        StringBuilder up = new StringBuilder();
        for (int i = 0; i < path.length(); i++) {
            if (path.charAt(i) == '/') {
                up.append("../");
            }
        }
        return up.toString();
    }

    private File folder(PackageDoc p) {
        // Called for every page. mkdirs does nothing when the folder already exists, and its
        // result is ignored.
        File f = new File(destination, packagePath(p));
        f.mkdirs();
        return f;
    }

    private static String firstSentence(String text) {
        // Cuts after the first ". " and keeps the period, so "Reads data. Then writes." gives
        // "Reads data.". Text without ". " is kept whole. Anything between angle brackets is then
        // removed.
        int i = text.indexOf(". ");
        String s = i < 0 ? text : text.substring(0, i + 1);
        return s.replaceAll("<[^>]*>", "");
    }

    private void writePage(File file, String pageTitle, String body, String up) throws IOException {
        // try-with-resources closes the stream even when a write throws. The bytes use the
        // encoding option, while the meta tag states the charset option.
        try (Writer w = new OutputStreamWriter(new FileOutputStream(file), encoding)) {
            w.write("<!DOCTYPE html>\n<html>\n<head>\n<meta charset=\"" + escape(charset) + "\">\n<title>"
                    + escape(pageTitle) + "</title>\n</head>\n<body>\n");
            w.write(body);
            if (version != null) {
                w.write("<hr><p>" + escape(version) + "</p>\n");
            }
            w.write("</body>\n</html>\n");
        }
    }

    static String escape(String text) {
        // Null becomes "". Only &, <, > and the double quote are replaced, which is enough for
        // element text and for double-quoted attribute values such as the charset.
        if (text == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            switch (ch) {
            case '&':
                sb.append("&amp;");
                break;
            case '<':
                sb.append("&lt;");
                break;
            case '>':
                sb.append("&gt;");
                break;
            case '"':
                sb.append("&quot;");
                break;
            default:
                sb.append(ch);
            }
        }
        return sb.toString();
    }
}
