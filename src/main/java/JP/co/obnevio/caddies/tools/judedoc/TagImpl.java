package JP.co.obnevio.caddies.tools.judedoc;

import com.sun.javadoc.Tag;

/**
 * A tag (a tagged value of the model element: "@name" and its value).
 */
class TagImpl implements Tag {

    private final DocImpl holder;

    private final String name;

    private final String text;

    TagImpl(DocImpl holder, String name, String text) {
        this.holder = holder;
        this.name = name;
        this.text = text == null ? "" : text;
    }

    /**
     * @return a new tag of the doc (not yet added to it)
     */
    static TagImpl getTagImpl(DocImpl holder, String name, String text) {
        return new TagImpl(holder, name, text);
    }

    DocImpl holder() {
        return holder;
    }

    @Override
    public String name() {
        return name;
    }

    @Override
    public String text() {
        return text;
    }
}
