/*
 * STAND-IN for the javadoc tool of the JDK (com.sun.tools.javadoc.Main), which Java 17 no longer
 * has and no registry serves. It reads the given Java source files with the compiler API of the
 * JDK (javax.tools, com.sun.source: parse and analyze, no class files written), presents them
 * through the doclet API stand-in (com.sun.javadoc) and runs the doclet given with -doclet:
 * its static optionLength(String) tells the arity of its own options, its static start(RootDoc)
 * is called with the result.
 */
package com.sun.tools.javadoc;

import com.sun.javadoc.RootDoc;
import com.sun.source.tree.CompilationUnitTree;
import com.sun.source.tree.Tree;
import com.sun.source.util.JavacTask;
import com.sun.source.util.TreePath;
import com.sun.source.util.Trees;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.lang.model.element.Element;
import javax.lang.model.element.TypeElement;
import javax.tools.DiagnosticCollector;
import javax.tools.JavaCompiler;
import javax.tools.JavaFileObject;
import javax.tools.StandardJavaFileManager;
import javax.tools.ToolProvider;

/**
 * The javadoc tool: <code>[-private|-protected|-public|-package] [-classpath path] [-sourcepath
 * path] [-encoding name] -doclet class [doclet options] files.java</code>.
 */
public class Main {

    private Main() {
    }

    /**
     * Runs the tool. Unlike the tool of older JDKs, it does not exit the virtual machine (the
     * program calls it from its own window).
     */
    public static void main(String[] args) {
        execute(args);
    }

    /**
     * @return 0 when the doclet ran and returned true, 1 otherwise
     */
    public static int execute(String... args) {
        String docletName = null;
        String classpath = null;
        String sourcepath = null;
        String encoding = null;
        List options = new ArrayList();
        List files = new ArrayList();
        for (int i = 0; i < args.length; i++) {
            String a = args[i];
            if ("-doclet".equals(a) && i + 1 < args.length) {
                docletName = args[++i];
            } else if (("-classpath".equals(a) || "-cp".equals(a)) && i + 1 < args.length) {
                classpath = args[++i];
                options.add(new String[] { a, classpath });
            } else if ("-sourcepath".equals(a) && i + 1 < args.length) {
                sourcepath = args[++i];
                options.add(new String[] { a, sourcepath });
            } else if ("-encoding".equals(a) && i + 1 < args.length) {
                encoding = args[++i];
                options.add(new String[] { a, encoding });
            } else if (a.startsWith("-")) {
                // the options of the doclet are added below with their arguments
                if (optionLength(doclet(args), a) == 0) {
                    options.add(new String[] { a });
                }
            } else {
                files.add(a);
            }
        }
        if (docletName == null) {
            System.err.println("javadoc: error - no doclet given (-doclet)");
            return 1;
        }
        Class doclet;
        try {
            doclet = Class.forName(docletName, true, Thread.currentThread().getContextClassLoader() != null
                    ? Thread.currentThread().getContextClassLoader() : Main.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            System.err.println("javadoc: error - cannot find doclet class " + docletName);
            return 1;
        }
        // the options of the doclet take as many arguments as it says
        List docletOptions = new ArrayList();
        for (int i = 0; i < args.length; i++) {
            int length = optionLength(doclet, args[i]);
            if (length > 0) {
                String[] opt = new String[length];
                for (int k = 0; k < length && i + k < args.length; k++) {
                    opt[k] = args[i + k];
                }
                docletOptions.add(opt);
                for (int k = 1; k < length; k++) {
                    files.remove(args[i + k]);
                }
                i += length - 1;
            }
        }
        options.addAll(docletOptions);

        JavaCompiler compiler = ToolProvider.getSystemJavaCompiler();
        DiagnosticCollector diagnostics = new DiagnosticCollector();
        StandardJavaFileManager fm = compiler.getStandardFileManager(diagnostics, Locale.getDefault(),
                encoding == null ? null : java.nio.charset.Charset.forName(encoding));
        List sources = new ArrayList();
        for (int i = 0; i < files.size(); i++) {
            String f = (String) files.get(i);
            if (f.endsWith(".java") && new File(f).isFile()) {
                sources.add(new File(f));
            }
        }
        List javacOptions = new ArrayList();
        javacOptions.add("-proc:none");
        javacOptions.add("-XDshould-stop.ifError=FLOW");
        if (classpath != null) {
            javacOptions.add("-classpath");
            javacOptions.add(classpath);
        }
        if (sourcepath != null) {
            javacOptions.add("-sourcepath");
            javacOptions.add(sourcepath);
        }
        Iterable units = fm.getJavaFileObjectsFromFiles(sources);
        JavacTask task = (JavacTask) compiler.getTask(null, fm, diagnostics, javacOptions, null, units);
        List specified = new ArrayList();
        try {
            Iterable parsed = task.parse();
            // types that cannot be resolved (libraries not on the class path) are reported, and
            // the classes are documented all the same
            task.analyze();
            for (Object d : diagnostics.getDiagnostics()) {
                System.err.println(d);
            }
            Trees trees = Trees.instance(task);
            for (Object o : parsed) {
                CompilationUnitTree unit = (CompilationUnitTree) o;
                for (Object t : unit.getTypeDecls()) {
                    Element e = trees.getElement(TreePath.getPath(unit, (Tree) t));
                    if (e instanceof TypeElement) {
                        specified.add(e);
                    }
                }
            }
        } catch (java.io.IOException e) {
            System.err.println("javadoc: error - " + e.getMessage());
            return 1;
        }
        Docs docs = new Docs(task);
        RootDoc root = docs.root((String[][]) options.toArray(new String[options.size()][]), specified);
        try {
            Method start = doclet.getMethod("start", new Class[] { RootDoc.class });
            Object ok = start.invoke(null, new Object[] { root });
            return Boolean.FALSE.equals(ok) ? 1 : 0;
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            System.err.println("javadoc: error - " + cause);
            return 1;
        } catch (ReflectiveOperationException e) {
            System.err.println("javadoc: error - " + docletName + " has no start(RootDoc)");
            return 1;
        }
    }

    /**
     * @return the doclet class named after -doclet, or null
     */
    private static Class doclet(String[] args) {
        for (int i = 0; i + 1 < args.length; i++) {
            if ("-doclet".equals(args[i])) {
                try {
                    return Class.forName(args[i + 1]);
                } catch (ClassNotFoundException e) {
                    return null;
                }
            }
        }
        return null;
    }

    private static int optionLength(Class doclet, String option) {
        if (doclet == null) {
            return 0;
        }
        try {
            Method m = doclet.getMethod("optionLength", new Class[] { String.class });
            return ((Integer) m.invoke(null, new Object[] { option })).intValue();
        } catch (ReflectiveOperationException e) {
            return 0;
        }
    }
}
