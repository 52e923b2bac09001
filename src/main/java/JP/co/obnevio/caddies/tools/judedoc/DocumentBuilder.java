package JP.co.obnevio.caddies.tools.judedoc;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import com.sun.javadoc.RootDoc;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs a doclet on documentation read by a subclass (from the model of a project) instead of from
 * Java sources: reads the options like the javadoc tool, asks getRootDoc for the documentation and
 * calls the static start(RootDoc) of the doclet given with -doclet. The run ends with exit(), which
 * throws a SecurityException (the tool does not end the virtual machine it runs in; the caller
 * takes the exception as the end of the run).
 */
public abstract class DocumentBuilder {

    /** The doclet used when no -doclet is given: the HTML documentation with UML diagrams. */
    static final String DEFAULT_DOCLET = "JP.co.obnevio.caddies.doclets.UMLDoclet";

    /**
     * @param opts the options with their arguments
     * @param files the files given (not options)
     * @return the documentation to write, or null when it cannot be read
     */
    abstract RootDoc getRootDoc(String[][] opts, ArrayList files);

    /**
     * @return the number of words of an option (the option and its arguments), 0 for no option
     */
    static int optionLength(String option) {
        String[] two = { "-d", "-doclet", "-header", "-footer", "-bottom", "-encoding", "-docencoding",
                "-charset", "-windowtitle", "-doctitle", "-classpath", "-sourcepath" };
        for (int i = 0; i < two.length; i++) {
            if (two[i].equals(option)) {
                return 2;
            }
        }
        return option.startsWith("-") ? 1 : 0;
    }

    public void start(String[] args) {
        List opts = new ArrayList();
        ArrayList files = new ArrayList();
        String docletName = DEFAULT_DOCLET;
        for (int i = 0; i < args.length; i++) {
            int length = optionLength(args[i]);
            if (length == 0) {
                files.add(args[i]);
                continue;
            }
            String[] opt = new String[length];
            for (int k = 0; k < length; k++) {
                opt[k] = i + k < args.length ? args[i + k] : "";
            }
            if ("-doclet".equals(opt[0])) {
                docletName = opt[1];
            }
            opts.add(opt);
            i += length - 1;
        }
        RootDoc root = getRootDoc((String[][]) opts.toArray(new String[opts.size()][]), files);
        if (root == null) {
            exit();
        }
        try {
            Class doclet = Class.forName(docletName);
            Method start = doclet.getMethod("start", new Class[] { RootDoc.class });
            start.invoke(null, new Object[] { root });
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            Res.error("main.doclet_failed", docletName, cause);
        } catch (ReflectiveOperationException e) {
            Res.error("main.doclet_not_found", docletName);
        }
        exit();
    }

    /**
     * Ends the run. Inside the program (its main window is up: the HTML export command) it throws a
     * SecurityException that the caller takes as the end; run on its own (JudeDoc.main) it ends
     * the virtual machine, with status 1 when an error was reported.
     */
    void exit() {
        if (AppContext.application == null) {
            System.exit(Res.errors > 0 ? 1 : 0);
        }
        throw new SecurityException("judedoc: end of the run");
    }
}
