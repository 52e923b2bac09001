/*
 * Holds the name, comment text and tags shared by every documented item and answers the Doc
 * queries from them. A null name or comment text is stored as "", so name() and commentText()
 * never return null. Tags are kept in the order addTag receives them.
 */
package JP.co.obnevio.caddies.tools.judedoc;

import com.sun.javadoc.Doc;
import com.sun.javadoc.Tag;

import java.util.ArrayList;
import java.util.List;

/**
 * A documented item read from the model: its name, its comment (the definition of the model
 * element) and its tags.
 */
public abstract class DocImpl implements Doc {

    private final String name;

    private String rawCommentText = "";

    /**
     * Raw list of Tag objects; each tags call copies it into a new, exactly sized array.
     */
    private final List tags = new ArrayList();

    DocImpl(String name) {
        this.name = name == null ? "" : name;
    }

    @Override
    public String name() {
        return name;
    }

    @Override
    public String commentText() {
        return rawCommentText;
    }

    public String getRawCommentText() {
        return rawCommentText;
    }

    public void setRawCommentText(String text) {
        rawCommentText = text == null ? "" : text;
    }

    void addTag(Tag tag) {
        tags.add(tag);
    }

    @Override
    public Tag[] tags() {
        return (Tag[]) tags.toArray(new Tag[tags.size()]);
    }

    @Override
    public Tag[] tags(String tagname) {
        // Accepts "param" or "@param" alike, so stored tag names must start with "@"; a null
        // tagname throws NullPointerException.
        String n = tagname.startsWith("@") ? tagname : "@" + tagname;
        List list = new ArrayList();
        for (int i = 0; i < tags.size(); i++) {
            Tag t = (Tag) tags.get(i);
            if (t.name().equals(n)) {
                list.add(t);
            }
        }
        return (Tag[]) list.toArray(new Tag[list.size()]);
    }

    @Override
    public int compareTo(Object o) {
        // Uses case-sensitive String order of the names, so "Zeta" sorts before "alpha"; o must be
        // a Doc.
        return name().compareTo(((Doc) o).name());
    }

    @Override
    public String toString() {
        return name();
    }
}
