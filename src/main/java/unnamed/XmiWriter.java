package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.io.Writer;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Base64;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.SAXException;

/**
 * Writes the entities of a project (model elements, diagrams, presentations and the other
 * entities of its store) as an XMI document that {@link XmiStreamInfo} reads back.
 * <p>
 * Each entity is one element in XMI.content with its id ("xmi.id") and class ("class"); a named
 * entity of the store (the project model...) also has "jude.name". Its fields are "JUDE:field"
 * children: a primitive or a string as "value", a reference to another entity as "ref" (its id),
 * any other value (collections, maps, value objects) as "data", the Base64 of its Java
 * serialization in which entities are replaced by references. Presentations and diagrams are
 * written by their peer ({@link PeerFactory}), which names their element and may write nested
 * elements.
 */
public class XmiWriter {

    private static final Logger LOG = LoggerFactory.getLogger(XmiWriter.class);

    /** Namespace of the elements of this format. */
    public static final String JUDE_NAMESPACE = "http://modeler.example/namespace/";

    /** Namespace of the UML elements. */
    public static final String UML_NAMESPACE = "org.omg.xmi.namespace.UML";

    /** Version written in the header; see {@link XmiPreReader#VERSION}. */
    public static final String FORMAT_VERSION = "jude-xmi-2";

    private final Writer out;

    private boolean obfuscated = false;

    private boolean compact = false;

    private int depth = 0;

    /** Ids of the entities of the store being written. */
    private final Map ids = new IdentityHashMap();

    /** Names under which entities are registered in the store. */
    private final Map entityNames = new IdentityHashMap();

    /** Entities already written. */
    private final Map written = new IdentityHashMap();

    private final PeerFactory peerFactory = new PeerFactory();

    public XmiWriter(Writer out) {
        this.out = out;
    }

    /** Replaces names and texts by neutral ones (for sending a model without its contents). */
    public void setObfuscated(boolean obfuscated) {
        this.obfuscated = obfuscated;
    }

    public boolean isObfuscated() {
        return obfuscated;
    }

    /** Writes without line breaks and indentation. */
    public void enableCompactOutput() {
        compact = true;
    }

    /** Writes the document of the store: all its entities, or the ones this writer selects. */
    public void writeStore(JomtEntityStore store) throws IOException {
        try {
            collectIds(store);
            startDocument();
            for (Iterator it = entitiesToWrite(store).iterator(); it.hasNext();) {
                writeEntity(it.next());
            }
            endDocument();
            out.flush();
        } catch (SAXException e) {
            IOException io = new IOException(e.getMessage());
            io.initCause(e);
            throw io;
        }
    }

    /** The entities to write, in order; all entities of the store. */
    protected List entitiesToWrite(JomtEntityStore store) {
        List result = new ArrayList();
        for (Iterator it = store.entityIterator(); it.hasNext();) {
            result.add(it.next());
        }
        return result;
    }

    /** Whether the entity is written as a reference (kept as it is by an import that has it). */
    protected boolean isReference(Object entity) {
        return false;
    }

    /** Flushes and closes the output. */
    public void close() throws IOException {
        out.flush();
        out.close();
    }

    // ---------------------------------------------------------------- ids

    private void collectIds(JomtEntityStore store) {
        ids.clear();
        written.clear();
        entityNames.clear();
        int n = 0;
        for (Iterator it = store.entityIterator(); it.hasNext();) {
            Object entity = it.next();
            String id = entity instanceof UElement ? ((UElement) entity).getId() : null;
            ids.put(entity, id != null ? id : "jude.entity." + (n++));
        }
        Map named = store.getRoot().getNamedEntities();
        if (named != null) {
            for (Iterator it = named.entrySet().iterator(); it.hasNext();) {
                Map.Entry e = (Map.Entry) it.next();
                if (e.getValue() != null) {
                    entityNames.put(e.getValue(), e.getKey());
                }
            }
        }
    }

    /** The id of an entity of the store, or null when the object is no entity. */
    protected String idOf(Object entity) {
        return entity == null ? null : (String) ids.get(entity);
    }

    // ---------------------------------------------------------------- document

    private void startDocument() throws IOException {
        out.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        newLine();
        out.write("<XMI xmi.version=\"1.1\" xmlns:UML=\"" + UML_NAMESPACE + "\" xmlns:JUDE=\"" + JUDE_NAMESPACE + "\">");
        depth++;
        newLine();
        out.write("<XMI.header><XMI.documentation><XMI.exporter>");
        out.write(escape(String.valueOf(ResourceManager.getProductName())));
        out.write("</XMI.exporter><XMI.exporterVersion>");
        out.write(FORMAT_VERSION);
        out.write("</XMI.exporterVersion>");
        out.write("<XMI.currentModelProducer>");
        out.write(escape(JomtEntityStore.edition));
        out.write("</XMI.currentModelProducer><XMI.currentModelVersion>");
        out.write(String.valueOf(JomtEntityStore.modelVersion));
        out.write("</XMI.currentModelVersion></XMI.documentation></XMI.header>");
        newLine();
        out.write("<XMI.content>");
        depth++;
    }

    private void endDocument() throws IOException {
        depth--;
        newLine();
        out.write("</XMI.content>");
        depth--;
        newLine();
        out.write("</XMI>");
        newLine();
    }

    private void newLine() throws IOException {
        if (compact) {
            return;
        }
        out.write('\n');
        for (int i = 0; i < depth; i++) {
            out.write("  ");
        }
    }

    // ---------------------------------------------------------------- elements

    /**
     * Writes one entity (once): presentations and diagrams through their peer, other entities as
     * a UML element named after their class.
     */
    protected void writeEntity(Object entity) throws IOException, SAXException {
        if (entity == null || written.containsKey(entity)) {
            return;
        }
        if (entity instanceof IUPresentation) {
            writePresentation((IUPresentation) entity);
        } else if (entity instanceof UDiagram) {
            peerFactory.createDiagramPeer((UDiagram) entity).write(this);
        } else {
            String name = entity.getClass().getSimpleName();
            if (name.endsWith("Imp")) {
                name = name.substring(0, name.length() - 3);
            }
            startEntity("UML:" + name, entity);
            endElement("UML:" + name);
        }
    }

    /** Writes a presentation (once), through its peer. */
    public void writePresentation(IUPresentation presentation) throws SAXException {
        if (presentation == null || written.containsKey(presentation)) {
            return;
        }
        PresentationPeer peer = (PresentationPeer) ExportContext.exportCache.get(presentation);
        if (peer == null) {
            peer = peerFactory.createPeer(presentation);
            ExportContext.exportCache.put(presentation, peer);
        }
        peer.write(this);
    }

    /**
     * Starts the element of an entity: its id, class, store name and fields. The element is
     * ended with {@link #endEntity(String)}.
     */
    public void startEntity(String qualifiedName, Object entity) throws SAXException {
        try {
            written.put(entity, Boolean.TRUE);
            newLine();
            out.write('<');
            out.write(qualifiedName);
            attribute("xmi.id", idOf(entity) != null ? idOf(entity) : "jude.value." + System.identityHashCode(entity));
            attribute("class", entity.getClass().getName());
            if (entityNames.containsKey(entity)) {
                attribute("jude.name", String.valueOf(entityNames.get(entity)));
            }
            if (isReference(entity)) {
                attribute("jude.reference", "true");
            }
            out.write('>');
            depth++;
            writeFields(entity);
        } catch (IOException e) {
            throw new SAXException(e);
        }
    }

    /** Ends the element of an entity. */
    public void endEntity(String qualifiedName) throws SAXException {
        try {
            endElement(qualifiedName);
        } catch (IOException e) {
            throw new SAXException(e);
        }
    }

    /** Starts an element in a namespace (the JUDE or the UML one). */
    public void startNamespacedElement(String namespace, String name) throws SAXException {
        try {
            newLine();
            out.write('<');
            out.write(prefix(namespace) + name);
            out.write('>');
            depth++;
        } catch (IOException e) {
            throw new SAXException(e);
        }
    }

    /** Ends an element started with {@link #startNamespacedElement(String, String)}. */
    public void endNamespacedElement(String namespace, String name) throws SAXException {
        try {
            endElement(prefix(namespace) + name);
        } catch (IOException e) {
            throw new SAXException(e);
        }
    }

    private static String prefix(String namespace) {
        if (UML_NAMESPACE.equals(namespace)) {
            return "UML:";
        }
        return JUDE_NAMESPACE.equals(namespace) ? "JUDE:" : "";
    }

    private void endElement(String qualifiedName) throws IOException {
        depth--;
        newLine();
        out.write("</");
        out.write(qualifiedName);
        out.write('>');
    }

    private void attribute(String name, String value) throws IOException {
        out.write(' ');
        out.write(name);
        out.write("=\"");
        out.write(escape(value));
        out.write('"');
    }

    // ---------------------------------------------------------------- fields

    /** The fields of an object that are written: declared by program classes, not static or transient. */
    static List persistentFields(Class type) {
        List result = new ArrayList();
        for (Class c = type; c != null && !c.getName().startsWith("java."); c = c.getSuperclass()) {
            Field[] fields = c.getDeclaredFields();
            for (int i = 0; i < fields.length; i++) {
                int m = fields[i].getModifiers();
                if (Modifier.isStatic(m) || Modifier.isTransient(m) || fields[i].isSynthetic()) {
                    continue;
                }
                fields[i].setAccessible(true);
                result.add(fields[i]);
            }
        }
        return result;
    }

    private void writeFields(Object entity) throws IOException {
        for (Iterator it = persistentFields(entity.getClass()).iterator(); it.hasNext();) {
            Field field = (Field) it.next();
            Object value;
            try {
                value = field.get(entity);
            } catch (IllegalAccessException e) {
                continue;
            }
            if (value == null) {
                continue;
            }
            String name = field.getDeclaringClass().getName() + "#" + field.getName();
            newLine();
            out.write("<JUDE:field");
            attribute("name", name);
            String ref = idOf(value);
            if (ref != null) {
                attribute("ref", ref);
            } else if (isPlain(value)) {
                attribute("value", obfuscated && value instanceof String ? obfuscate((String) value) : value.toString());
            } else {
                String data = serialize(value);
                if (data == null) {
                    LOG.debug("field {} of {} is not written", name, entity.getClass().getName());
                    out.write("/>");
                    continue;
                }
                attribute("data", data);
            }
            out.write("/>");
        }
    }

    static boolean isPlain(Object value) {
        return value instanceof String || value instanceof Number || value instanceof Boolean
            || value instanceof Character;
    }

    /** A reference to an entity inside a serialized value. */
    static final class EntityRef implements Serializable {
        private static final long serialVersionUID = 1L;

        final String id;

        EntityRef(String id) {
            this.id = id;
        }
    }

    private String serialize(Object value) {
        if (!(value instanceof Serializable)) {
            return null;
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(bytes) {
                {
                    enableReplaceObject(true);
                }

                @Override
                protected Object replaceObject(Object obj) {
                    String id = idOf(obj);
                    if (id != null) {
                        return new EntityRef(id);
                    }
                    if (obfuscated) {
                        obfuscateBody(obj);
                    }
                    return obj;
                }
            };
            oos.writeObject(value);
            oos.close();
            return Base64.getEncoder().encodeToString(bytes.toByteArray());
        } catch (IOException e) {
            LOG.debug("value of class {} cannot be serialized", value.getClass().getName(), e);
            return null;
        }
    }

    /** Replaces the text ("body") of a name or text value by a neutral one, in the copy written. */
    private void obfuscateBody(Object value) {
        for (Class c = value.getClass(); c != null && !c.getName().startsWith("java."); c = c.getSuperclass()) {
            try {
                Field body = c.getDeclaredField("body");
                if (body.getType() == String.class && !Modifier.isStatic(body.getModifiers())) {
                    body.setAccessible(true);
                    Object text = body.get(value);
                    if (text instanceof String) {
                        body.set(value, obfuscate((String) text));
                    }
                }
                return;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                return;
            }
        }
    }

    private static String obfuscate(String text) {
        if (text.length() == 0) {
            return text;
        }
        return "x" + Integer.toHexString(text.hashCode());
    }

    static String escape(String s) {
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
            case '<':
                sb.append("&lt;");
                break;
            case '>':
                sb.append("&gt;");
                break;
            case '&':
                sb.append("&amp;");
                break;
            case '"':
                sb.append("&quot;");
                break;
            case '\n':
                sb.append("&#10;");
                break;
            case '\r':
                sb.append("&#13;");
                break;
            case '\t':
                sb.append("&#9;");
                break;
            default:
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
