/*
 * STAND-IN: part of the small local collaboration server that replaces the product's server (which
 * cannot be had). Not product code; used only to run and test the collaboration client on this
 * machine.
 */
package stub.collaboration;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The model of a project as the server keeps it: the XMI document of the client (one element per
 * entity under XMI.content, each with its xmi.id). A check-in is merged into it entity by entity:
 * an entity of the checked-in document replaces the one with its id, or is added. Entities the
 * client deleted stay (the server does not read the model's ownership).
 */
final class ModelXmi {

    private static final String CONTENT = "XMI.content";

    private static final String ID = "xmi.id";

    private ModelXmi() {
    }

    /** The id of the root model (the entity named ProjectModel), or "" when there is none. */
    static String rootId(byte[] xmi) {
        if (xmi == null) {
            return "";
        }
        Element content = content(parse(xmi));
        for (Node n = content.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && "ProjectModel".equals(((Element) n).getAttribute("jude.name"))) {
                return ((Element) n).getAttribute(ID);
            }
        }
        return "";
    }

    /**
     * The packages of the model (root model first, then in document order): id -> full name, the
     * names of the packages from the root model down joined by "::", with the project's name for
     * the root model's ("shop", "shop::P"), as the client's check-out reads the server's names.
     */
    static Map packages(byte[] xmi, String projectName) {
        Map result = new LinkedHashMap();
        if (xmi == null) {
            return result;
        }
        Element content = content(parse(xmi));
        Map byId = new HashMap();
        for (Node n = content.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                byId.put(((Element) n).getAttribute(ID), n);
            }
        }
        // element id -> id of its namespace, from the ownerships (namespace, owned element)
        Map owners = new HashMap();
        for (Node n = content.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && "UML:UElementOwnership".equals(((Element) n).getTagName())) {
                owners.put(ref((Element) n, "UElementOwnershipImp#ownedElement"),
                        ref((Element) n, "UElementOwnershipImp#namespace"));
            }
        }
        String rootId = rootId(xmi);
        if (rootId.length() > 0) {
            result.put(rootId, projectName);
        }
        for (Node n = content.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && PACKAGE_TAGS.contains(((Element) n).getTagName())
                    && !rootId.equals(((Element) n).getAttribute(ID))) {
                String name = fullName((Element) n, byId, owners, rootId, projectName);
                if (name != null) {
                    result.put(((Element) n).getAttribute(ID), name);
                }
            }
        }
        return result;
    }

    private static final java.util.List PACKAGE_TAGS = java.util.Arrays.asList(
            new String[] {"UML:UPackage", "UML:UModel", "UML:USubsystem"});

    /** The full name of the element under the root model, or null when it is not under it. */
    private static String fullName(Element e, Map byId, Map owners, String rootId, String projectName) {
        StringBuilder sb = new StringBuilder();
        for (int depth = 0; depth < 100 && e != null; depth++) {
            if (rootId.equals(e.getAttribute(ID))) {
                return sb.insert(0, projectName).toString();
            }
            Object name = field(e, "UModelElementImp#name");
            sb.insert(0, "::" + (name == null ? "" : value(name, "body")));
            e = (Element) byId.get(owners.get(e.getAttribute(ID)));
        }
        return null;
    }

    /** The id the entity's field refers to (its ref attribute, or a serialized reference), or null. */
    private static String ref(Element e, String name) {
        Element f = fieldElement(e, name);
        if (f != null && f.hasAttribute("ref")) {
            return f.getAttribute("ref");
        }
        return value(field(e, name), "id");
    }

    private static Element fieldElement(Element e, String name) {
        for (Node f = e.getFirstChild(); f != null; f = f.getNextSibling()) {
            if (f instanceof Element && ((Element) f).getAttribute("name").endsWith(name)) {
                return (Element) f;
            }
        }
        return null;
    }

    /** The value of the entity's field (the client writes most of them serialized), or null. */
    private static Object field(Element e, String name) {
        for (Node f = e.getFirstChild(); f != null; f = f.getNextSibling()) {
            if (f instanceof Element && ((Element) f).getAttribute("name").endsWith(name)
                    && ((Element) f).hasAttribute("data")) {
                try {
                    return new java.io.ObjectInputStream(new ByteArrayInputStream(
                            java.util.Base64.getDecoder().decode(((Element) f).getAttribute("data")))).readObject();
                } catch (Exception ex) {
                    return null;
                }
            }
        }
        return null;
    }

    /** The named field of the object (a name's body, a reference's id), or null. */
    private static String value(Object o, String field) {
        for (Class c = o == null ? null : o.getClass(); c != null; c = c.getSuperclass()) {
            try {
                java.lang.reflect.Field f = c.getDeclaredField(field);
                f.setAccessible(true);
                return (String) f.get(o);
            } catch (NoSuchFieldException e) {
                // in a superclass
            } catch (IllegalAccessException e) {
                return null;
            }
        }
        return null;
    }

    /**
     * Merges the checked-in document into the model; the packages checked in get the new version
     * (the version field of their entity).
     */
    static byte[] merge(byte[] model, byte[] checkedIn, Collection packageIds, int version) {
        Document update = parse(checkedIn);
        if (model == null) {
            setVersions(content(update), packageIds, version);
            return write(update);
        }
        Document base = parse(model);
        Element baseContent = content(base);
        Map byId = new HashMap();
        for (Node n = baseContent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                byId.put(((Element) n).getAttribute(ID), n);
            }
        }
        for (Node n = content(update).getFirstChild(); n != null; n = n.getNextSibling()) {
            if (!(n instanceof Element)) {
                continue;
            }
            Node copy = base.importNode(n, true);
            Node old = (Node) byId.get(((Element) n).getAttribute(ID));
            if (old != null) {
                baseContent.replaceChild(copy, old);
            } else {
                baseContent.appendChild(copy);
            }
        }
        setVersions(baseContent, packageIds, version);
        return write(base);
    }

    private static void setVersions(Element content, Collection packageIds, int version) {
        for (Node n = content.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (!(n instanceof Element) || !packageIds.contains(((Element) n).getAttribute(ID))) {
                continue;
            }
            for (Node f = n.getFirstChild(); f != null; f = f.getNextSibling()) {
                if (f instanceof Element && ((Element) f).getAttribute("name").endsWith("#version")) {
                    ((Element) f).setAttribute("value", String.valueOf(version));
                }
            }
        }
    }

    private static Element content(Document document) {
        Node content = document.getElementsByTagName(CONTENT).item(0);
        if (content == null) {
            throw new IllegalArgumentException("no XMI.content");
        }
        return (Element) content;
    }

    private static Document parse(byte[] xmi) {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(false);
            return factory.newDocumentBuilder().parse(new ByteArrayInputStream(xmi));
        } catch (Exception e) {
            throw new IllegalArgumentException("not an XMI document", e);
        }
    }

    private static byte[] write(Document document) {
        try {
            Transformer t = TransformerFactory.newInstance().newTransformer();
            t.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            t.transform(new DOMSource(document), new StreamResult(out));
            return out.toByteArray();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
