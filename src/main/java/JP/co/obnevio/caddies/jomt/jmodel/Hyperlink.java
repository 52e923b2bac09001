package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.util.IExObservable;

import java.io.File;
import java.io.Serializable;
import java.net.URL;
import java.util.Arrays;

import javax.swing.ImageIcon;

/**
 * A hyperlink attached to a model element or a presentation: to a file ("file": name and
 * folder), to a URL ("url": the URL is the name) or to another model element ("model": the name is
 * the id of the element). Kept in the "jude.hyperlink" tagged values of its owner in the form of
 * {@link #getTaggedValueString()}.
 */
public class Hyperlink implements Serializable {

    private static final long serialVersionUID = 1L;

    public static final String TYPE_FILE = "file";

    public static final String TYPE_URL = "url";

    public static final String TYPE_MODEL = "model";

    private static final String SEPARATOR = "%";

    /** The keys of the tagged value form, in the order they are written. */
    private static final String[] KEYS = {"type", "name", "path", "comment"};

    private String type = TYPE_FILE;

    private String name = "";

    private String path = "";

    private String comment = "";

    private transient IExObservable owner;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name == null ? "" : name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path == null ? "" : path;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment == null ? "" : comment;
    }

    public IExObservable getOwner() {
        return owner;
    }

    public void setOwner(IExObservable owner) {
        this.owner = owner;
    }

    public boolean isFile() {
        return TYPE_FILE.equals(type);
    }

    /** Copies the values of the other hyperlink. */
    public void setValue(Hyperlink other) {
        this.type = other.type;
        this.name = other.name;
        this.path = other.path;
        this.comment = other.comment;
        this.owner = other.owner;
    }

    /** The element or presentation (a mind map topic) a "model" hyperlink points to, or null. */
    private IExObservable getTarget() {
        return TYPE_MODEL.equals(type) ? ModelAccess.findObservable(name) : null;
    }

    /**
     * The name of the element (the label of the topic) a "model" hyperlink points to; the name of
     * the link otherwise.
     */
    public String getHyperlinkName() {
        IExObservable target = getTarget();
        if (target instanceof ILabelPresentation) {
            return ((ILabelPresentation) target).getLabel();
        }
        if (!(target instanceof UModelElement)) {
            return name;
        }
        String targetName = ((UModelElement) target).getNameString();
        return targetName == null ? "" : targetName;
    }

    /** The full path of the element a "model" hyperlink points to; the path of the link otherwise. */
    public String getHyperlinkPath() {
        IExObservable target = getTarget();
        if (!(target instanceof UModelElement)) {
            return path;
        }
        return ModelAccess.getFullName((UModelElement) target);
    }

    /** The text shown for the hyperlink: the file with its folder, the URL or the element's name. */
    public String getDisplayName() {
        if (TYPE_FILE.equals(type)) {
            return path == null || path.length() == 0 ? name : path + File.separator + name;
        }
        if (TYPE_MODEL.equals(type)) {
            return getHyperlinkName();
        }
        return name;
    }

    /** The icon shown for the kind of hyperlink. */
    public ImageIcon getDisplayIcon() {
        URL url = Hyperlink.class.getResource("resources/hyperlink_" + type + ".png");
        if (url == null) {
            url = Hyperlink.class.getResource("resources/hyperlink_file.png");
        }
        return new ImageIcon(url);
    }

    /** The form kept in the tagged value: "type=..%name=..%path=..%comment=..". */
    public String getTaggedValueString() {
        return "type=" + type + SEPARATOR + "name=" + name + SEPARATOR + "path=" + path + SEPARATOR
                + "comment=" + comment;
    }

    /** Reads the form written by {@link #getTaggedValueString()}. */
    public static Hyperlink fromTaggedValueString(String value) {
        Hyperlink link = new Hyperlink();
        String[] parts = value.split(SEPARATOR, -1);
        String[] values = new String[KEYS.length];
        int current = -1;
        for (int i = 0; i < parts.length; i++) {
            int eq = parts[i].indexOf('=');
            int k = eq < 0 ? -1 : Arrays.asList(KEYS).indexOf(parts[i].substring(0, eq));
            if (k > current) {
                current = k;
                values[k] = parts[i].substring(eq + 1);
            } else if (current >= 0) {
                // a separator inside a value: it belongs to the value being read
                values[current] = values[current] + SEPARATOR + parts[i];
            }
        }
        if (values[0] != null) {
            link.type = values[0];
        }
        if (values[1] != null) {
            link.name = values[1];
        }
        if (values[2] != null) {
            link.path = values[2];
        }
        if (values[3] != null) {
            link.comment = values[3];
        }
        return link;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Hyperlink)) {
            return false;
        }
        Hyperlink o = (Hyperlink) obj;
        return type.equals(o.type) && name.equals(o.name) && path.equals(o.path)
                && comment.equals(o.comment);
    }

    @Override
    public int hashCode() {
        return getTaggedValueString().hashCode();
    }

    @Override
    public String toString() {
        return getDisplayName();
    }
}
