/*
 * STAND-IN: the doclet API (com.sun.javadoc) over the elements and types of the compiler API of the
 * JDK (javax.lang.model), for com.sun.tools.javadoc.Main. Not JDK code.
 */
package com.sun.tools.javadoc;

import com.sun.javadoc.AnnotationDesc;
import com.sun.javadoc.ClassDoc;
import com.sun.javadoc.ConstructorDoc;
import com.sun.javadoc.Doc;
import com.sun.javadoc.ExecutableMemberDoc;
import com.sun.javadoc.FieldDoc;
import com.sun.javadoc.MethodDoc;
import com.sun.javadoc.PackageDoc;
import com.sun.javadoc.ParamTag;
import com.sun.javadoc.Parameter;
import com.sun.javadoc.ProgramElementDoc;
import com.sun.javadoc.RootDoc;
import com.sun.javadoc.Tag;
import com.sun.javadoc.Type;
import com.sun.source.util.JavacTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.lang.model.element.Element;
import javax.lang.model.element.ElementKind;
import javax.lang.model.element.ExecutableElement;
import javax.lang.model.element.Modifier;
import javax.lang.model.element.PackageElement;
import javax.lang.model.element.TypeElement;
import javax.lang.model.element.VariableElement;
import javax.lang.model.type.ArrayType;
import javax.lang.model.type.DeclaredType;
import javax.lang.model.type.TypeKind;
import javax.lang.model.type.TypeMirror;
import javax.lang.model.util.Elements;

/**
 * Makes the docs of the elements, once each.
 */
final class Docs {

    final Elements elements;

    private final Map cache = new HashMap();

    Docs(JavacTask task) {
        this.elements = task.getElements();
    }

    RootDoc root(String[][] options, List specified) {
        List specifiedClasses = new ArrayList();
        List all = new ArrayList();
        for (int i = 0; i < specified.size(); i++) {
            ClassDoc c = classDoc((TypeElement) specified.get(i));
            specifiedClasses.add(c);
            addWithNested(c, all);
        }
        return new RootImpl(this, options, (ClassDoc[]) specifiedClasses.toArray(new ClassDoc[0]),
                (ClassDoc[]) all.toArray(new ClassDoc[0]));
    }

    private void addWithNested(ClassDoc c, List all) {
        all.add(c);
        ClassDoc[] inner = c.innerClasses();
        for (int i = 0; i < inner.length; i++) {
            addWithNested(inner[i], all);
        }
    }

    ClassDoc classDoc(TypeElement e) {
        ClassDoc c = (ClassDoc) cache.get(e);
        if (c == null) {
            c = new ClassImpl(this, e);
            cache.put(e, c);
        }
        return c;
    }

    PackageDoc packageDoc(PackageElement e) {
        PackageDoc p = (PackageDoc) cache.get(e);
        if (p == null) {
            p = new PackageImpl(this, e);
            cache.put(e, p);
        }
        return p;
    }

    Type type(TypeMirror t) {
        // A parameterized type such as List<String> maps here to the plain ClassDoc of its class,
        // so its type arguments are lost; the JDK doclet returns a ParameterizedType for it, whose
        // typeArguments gives String.
        if (t.getKind() == TypeKind.DECLARED || t.getKind() == TypeKind.ERROR) {
            Element e = ((DeclaredType) t).asElement();
            if (e instanceof TypeElement) {
                return classDoc((TypeElement) e);
            }
        }
        if (t.getKind() == TypeKind.ARRAY) {
            TypeMirror component = t;
            String dimension = "";
            while (component.getKind() == TypeKind.ARRAY) {
                component = ((ArrayType) component).getComponentType();
                dimension += "[]";
            }
            return new TypeImpl(type(component), dimension);
        }
        if (t.getKind() == TypeKind.TYPEVAR) {
            // a type variable stands for the class of its erasure
            TypeElement object = elements.getTypeElement("java.lang.Object");
            // Unlike the JDK doclet, this stub gives a plain Type rather than a TypeVariable, so
            // bounds cannot be read, and its asClassDoc is always java.lang.Object whatever the
            // bound; for T extends Number the JDK doclet gives the class of Number.
            return new TypeImpl(t.toString(), object == null ? null : classDoc(object));
        }
        return new TypeImpl(t.toString(), null);
    }

    String comment(Element e) {
        String c = elements.getDocComment(e);
        return c == null ? "" : c;
    }
}

/**
 * A comment split into its main text and its tags.
 */
final class Comment {
    final String text;
    final Tag[] tags;

    Comment(String raw) {
        List list = new ArrayList();
        StringBuilder main = new StringBuilder();
        String tagName = null;
        StringBuilder tagText = null;
        String[] lines = raw.split("\n", -1);
        for (int i = 0; i < lines.length; i++) {
            String line = lines[i];
            String t = line.trim();
            if (t.startsWith("@") && t.length() > 1 && Character.isLetter(t.charAt(1))) {
                if (tagName != null) {
                    list.add(TagImpl.of(tagName, tagText.toString().trim()));
                }
                int sp = indexOfSpace(t);
                tagName = sp < 0 ? t : t.substring(0, sp);
                tagText = new StringBuilder(sp < 0 ? "" : t.substring(sp + 1));
            } else if (tagName != null) {
                tagText.append('\n').append(line);
            } else {
                main.append(line).append('\n');
            }
        }
        if (tagName != null) {
            list.add(TagImpl.of(tagName, tagText.toString().trim()));
        }
        text = main.toString().trim();
        tags = (Tag[]) list.toArray(new Tag[list.size()]);
    }

    static int indexOfSpace(String s) {
        for (int i = 0; i < s.length(); i++) {
            if (Character.isWhitespace(s.charAt(i))) {
                return i;
            }
        }
        return -1;
    }
}

class TagImpl implements Tag {
    final String name;
    final String text;

    TagImpl(String name, String text) {
        this.name = name;
        this.text = text;
    }

    static Tag of(String name, String text) {
        if ("@param".equals(name)) {
            return new ParamTagImpl(name, text);
        }
        return new TagImpl(name, text);
    }

    @Override
    public String name() {
        return name;
    }

    @Override
    public String text() {
        return text;
    }

    @Override
    public String toString() {
        return name + " " + text;
    }
}

final class ParamTagImpl extends TagImpl implements ParamTag {
    ParamTagImpl(String name, String text) {
        super(name, text);
    }

    @Override
    public String parameterName() {
        int sp = Comment.indexOfSpace(text);
        return sp < 0 ? text : text.substring(0, sp);
    }

    @Override
    public String parameterComment() {
        int sp = Comment.indexOfSpace(text);
        return sp < 0 ? "" : text.substring(sp + 1).trim();
    }
}

abstract class DocImpl implements Doc {
    final Docs docs;
    final Element element;
    private Comment comment;

    DocImpl(Docs docs, Element element) {
        this.docs = docs;
        this.element = element;
    }

    Comment comment() {
        if (comment == null) {
            comment = new Comment(element == null ? "" : docs.comment(element));
        }
        return comment;
    }

    @Override
    public String name() {
        return element.getSimpleName().toString();
    }

    @Override
    public String commentText() {
        return comment().text;
    }

    @Override
    public Tag[] tags() {
        return comment().tags;
    }

    @Override
    public Tag[] tags(String tagname) {
        String n = tagname.startsWith("@") ? tagname : "@" + tagname;
        List list = new ArrayList();
        Tag[] all = tags();
        for (int i = 0; i < all.length; i++) {
            if (all[i].name().equals(n)) {
                list.add(all[i]);
            }
        }
        return (Tag[]) list.toArray(new Tag[list.size()]);
    }

    @Override
    public int compareTo(Object o) {
        return name().compareTo(((Doc) o).name());
    }

    @Override
    public String toString() {
        return name();
    }
}

abstract class ProgramElementImpl extends DocImpl implements ProgramElementDoc {
    ProgramElementImpl(Docs docs, Element element) {
        super(docs, element);
    }

    Set modifiers() {
        return element.getModifiers();
    }

    @Override
    public ClassDoc containingClass() {
        Element e = element.getEnclosingElement();
        return e instanceof TypeElement ? docs.classDoc((TypeElement) e) : null;
    }

    @Override
    public PackageDoc containingPackage() {
        return docs.packageDoc(docs.elements.getPackageOf(element));
    }

    @Override
    public String qualifiedName() {
        ClassDoc c = containingClass();
        return c == null ? name() : c.qualifiedName() + "." + name();
    }

    /**
     * Only these seven modifiers set bits here, so volatile, transient and native never appear in
     * the result; the JDK doclet's specifier does carry them.
     */
    @Override
    public int modifierSpecifier() {
        int m = 0;
        Set s = modifiers();
        if (s.contains(Modifier.PUBLIC)) {
            m |= java.lang.reflect.Modifier.PUBLIC;
        }
        if (s.contains(Modifier.PROTECTED)) {
            m |= java.lang.reflect.Modifier.PROTECTED;
        }
        if (s.contains(Modifier.PRIVATE)) {
            m |= java.lang.reflect.Modifier.PRIVATE;
        }
        if (s.contains(Modifier.STATIC)) {
            m |= java.lang.reflect.Modifier.STATIC;
        }
        if (s.contains(Modifier.FINAL)) {
            m |= java.lang.reflect.Modifier.FINAL;
        }
        if (s.contains(Modifier.ABSTRACT)) {
            m |= java.lang.reflect.Modifier.ABSTRACT;
        }
        if (s.contains(Modifier.SYNCHRONIZED)) {
            m |= java.lang.reflect.Modifier.SYNCHRONIZED;
        }
        return m;
    }

    @Override
    public boolean isPublic() {
        return modifiers().contains(Modifier.PUBLIC);
    }

    @Override
    public boolean isProtected() {
        return modifiers().contains(Modifier.PROTECTED);
    }

    @Override
    public boolean isPrivate() {
        return modifiers().contains(Modifier.PRIVATE);
    }

    @Override
    public boolean isPackagePrivate() {
        return !isPublic() && !isProtected() && !isPrivate();
    }

    @Override
    public boolean isStatic() {
        return modifiers().contains(Modifier.STATIC);
    }

    @Override
    public boolean isFinal() {
        return modifiers().contains(Modifier.FINAL);
    }

    @Override
    public AnnotationDesc[] annotations() {
        // Always empty in this stub, unlike the JDK doclet, which returns the annotations written
        // on the element.
        return new AnnotationDesc[0];
    }
}

final class ClassImpl extends ProgramElementImpl implements ClassDoc {
    final TypeElement type;

    ClassImpl(Docs docs, TypeElement type) {
        super(docs, type);
        this.type = type;
    }

    /**
     * @return the name within the package: Outer.Inner for a nested class
     */
    @Override
    public String name() {
        ClassDoc outer = containingClass();
        return outer == null ? type.getSimpleName().toString() : outer.name() + "." + type.getSimpleName();
    }

    @Override
    public String qualifiedName() {
        return type.getQualifiedName().toString();
    }

    @Override
    public PackageDoc containingPackage() {
        try {
            return super.containingPackage();
        } catch (RuntimeException e) {
            // an unresolved class: no package known
            return docs.packageDoc(docs.elements.getPackageElement(""));
        }
    }

    @Override
    public ClassDoc superclass() {
        if (isInterface()) {
            return null;
        }
        TypeMirror s = type.getSuperclass();
        if (s.getKind() != TypeKind.DECLARED && s.getKind() != TypeKind.ERROR) {
            return null;
        }
        return (ClassDoc) docs.type(s);
    }

    @Override
    public ClassDoc[] interfaces() {
        List list = new ArrayList();
        for (Object o : type.getInterfaces()) {
            Type t = docs.type((TypeMirror) o);
            if (t instanceof ClassDoc) {
                list.add(t);
            }
        }
        return (ClassDoc[]) list.toArray(new ClassDoc[list.size()]);
    }

    private List members(ElementKind kind) {
        List list = new ArrayList();
        for (Object o : type.getEnclosedElements()) {
            Element e = (Element) o;
            if (e.getKind() == kind) {
                list.add(e);
            }
        }
        return list;
    }

    /**
     * Every declared method is returned, private ones included, as a fresh MethodImpl on each
     * call; the JDK doclet's methods() filters by the access option of the run. The same holds for
     * fields, constructors and innerClasses below.
     */
    @Override
    public MethodDoc[] methods() {
        List es = members(ElementKind.METHOD);
        MethodDoc[] r = new MethodDoc[es.size()];
        for (int i = 0; i < r.length; i++) {
            r[i] = new MethodImpl(docs, (ExecutableElement) es.get(i));
        }
        return r;
    }

    @Override
    public FieldDoc[] fields() {
        List es = members(ElementKind.FIELD);
        FieldDoc[] r = new FieldDoc[es.size()];
        for (int i = 0; i < r.length; i++) {
            r[i] = new FieldImpl(docs, (VariableElement) es.get(i));
        }
        return r;
    }

    @Override
    public ConstructorDoc[] constructors() {
        List es = members(ElementKind.CONSTRUCTOR);
        ConstructorDoc[] r = new ConstructorDoc[es.size()];
        for (int i = 0; i < r.length; i++) {
            r[i] = new ConstructorImpl(docs, (ExecutableElement) es.get(i));
        }
        return r;
    }

    @Override
    public ClassDoc[] innerClasses() {
        List list = new ArrayList();
        for (Object o : type.getEnclosedElements()) {
            if (o instanceof TypeElement) {
                list.add(docs.classDoc((TypeElement) o));
            }
        }
        return (ClassDoc[]) list.toArray(new ClassDoc[list.size()]);
    }

    @Override
    public boolean isInterface() {
        return type.getKind() == ElementKind.INTERFACE || type.getKind() == ElementKind.ANNOTATION_TYPE;
    }

    @Override
    public boolean isAbstract() {
        return isInterface() || modifiers().contains(Modifier.ABSTRACT);
    }

    @Override
    public String typeName() {
        return name();
    }

    @Override
    public String qualifiedTypeName() {
        return qualifiedName();
    }

    @Override
    public String simpleTypeName() {
        return type.getSimpleName().toString();
    }

    @Override
    public String dimension() {
        return "";
    }

    @Override
    public ClassDoc asClassDoc() {
        return this;
    }
}

final class PackageImpl extends DocImpl implements PackageDoc {
    PackageImpl(Docs docs, PackageElement e) {
        super(docs, e);
    }

    @Override
    public String name() {
        return element == null ? "" : ((PackageElement) element).getQualifiedName().toString();
    }

    @Override
    public ClassDoc[] allClasses() {
        List list = new ArrayList();
        if (element != null) {
            for (Object o : element.getEnclosedElements()) {
                if (o instanceof TypeElement) {
                    list.add(docs.classDoc((TypeElement) o));
                }
            }
        }
        return (ClassDoc[]) list.toArray(new ClassDoc[list.size()]);
    }

    @Override
    public ClassDoc[] interfaces() {
        List list = new ArrayList();
        ClassDoc[] all = allClasses();
        for (int i = 0; i < all.length; i++) {
            if (all[i].isInterface()) {
                list.add(all[i]);
            }
        }
        return (ClassDoc[]) list.toArray(new ClassDoc[list.size()]);
    }
}

final class FieldImpl extends ProgramElementImpl implements FieldDoc {
    FieldImpl(Docs docs, VariableElement e) {
        super(docs, e);
    }

    @Override
    public Type type() {
        return docs.type(element.asType());
    }
}

abstract class ExecutableImpl extends ProgramElementImpl implements ExecutableMemberDoc {
    final ExecutableElement executable;

    ExecutableImpl(Docs docs, ExecutableElement e) {
        super(docs, e);
        this.executable = e;
    }

    @Override
    public Parameter[] parameters() {
        List ps = executable.getParameters();
        Parameter[] r = new Parameter[ps.size()];
        for (int i = 0; i < r.length; i++) {
            VariableElement v = (VariableElement) ps.get(i);
            r[i] = new ParameterImpl(v.getSimpleName().toString(), docs.type(v.asType()));
        }
        return r;
    }

    @Override
    public ParamTag[] paramTags() {
        Tag[] ts = tags("@param");
        ParamTag[] r = new ParamTag[ts.length];
        for (int i = 0; i < ts.length; i++) {
            r[i] = (ParamTag) ts[i];
        }
        return r;
    }

    @Override
    public ClassDoc[] thrownExceptions() {
        List list = new ArrayList();
        for (Object o : executable.getThrownTypes()) {
            Type t = docs.type((TypeMirror) o);
            if (t instanceof ClassDoc) {
                list.add(t);
            }
        }
        return (ClassDoc[]) list.toArray(new ClassDoc[list.size()]);
    }

    @Override
    public boolean isSynchronized() {
        return modifiers().contains(Modifier.SYNCHRONIZED);
    }
}

final class MethodImpl extends ExecutableImpl implements MethodDoc {
    MethodImpl(Docs docs, ExecutableElement e) {
        super(docs, e);
    }

    @Override
    public Type returnType() {
        return docs.type(executable.getReturnType());
    }

    @Override
    public boolean isAbstract() {
        return modifiers().contains(Modifier.ABSTRACT);
    }
}

final class ConstructorImpl extends ExecutableImpl implements ConstructorDoc {
    ConstructorImpl(Docs docs, ExecutableElement e) {
        super(docs, e);
    }

    /**
     * @return the name of the class
     */
    @Override
    public String name() {
        return executable.getEnclosingElement().getSimpleName().toString();
    }
}

final class ParameterImpl implements Parameter {
    private final String name;
    private final Type type;

    ParameterImpl(String name, Type type) {
        this.name = name;
        this.type = type;
    }

    @Override
    public String name() {
        return name;
    }

    @Override
    public Type type() {
        return type;
    }

    @Override
    public String typeName() {
        return type.typeName() + type.dimension();
    }
}

/**
 * A primitive type, a type variable or an array of any type.
 */
final class TypeImpl implements Type {
    private final String name;
    private final ClassDoc classDoc;
    private final String dimension;
    private final Type component;

    TypeImpl(String name, ClassDoc classDoc) {
        this.name = name;
        this.classDoc = classDoc;
        this.dimension = "";
        this.component = null;
    }

    TypeImpl(Type component, String dimension) {
        this.name = component.typeName();
        this.classDoc = component.asClassDoc();
        this.dimension = dimension;
        this.component = component;
    }

    @Override
    public String typeName() {
        return name;
    }

    @Override
    public String qualifiedTypeName() {
        return component == null ? name : component.qualifiedTypeName();
    }

    @Override
    public String simpleTypeName() {
        return component == null ? name : component.simpleTypeName();
    }

    @Override
    public String dimension() {
        return dimension;
    }

    @Override
    public ClassDoc asClassDoc() {
        return classDoc;
    }

    @Override
    public String toString() {
        return qualifiedTypeName() + dimension;
    }
}

final class RootImpl extends DocImpl implements RootDoc {
    private final String[][] options;
    private final ClassDoc[] specified;
    private final ClassDoc[] all;

    RootImpl(Docs docs, String[][] options, ClassDoc[] specified, ClassDoc[] all) {
        super(docs, null);
        this.options = options;
        this.specified = specified;
        this.all = all;
    }

    @Override
    public String name() {
        return "";
    }

    @Override
    public String[][] options() {
        return options;
    }

    @Override
    public PackageDoc[] specifiedPackages() {
        // Always empty in this stub, whereas the JDK doclet lists the packages named for the run.
        return new PackageDoc[0];
    }

    @Override
    public ClassDoc[] specifiedClasses() {
        return specified;
    }

    @Override
    public ClassDoc[] classes() {
        return all;
    }
}
