package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.er.ERAttribute;
import JP.co.obnevio.caddies.er.simpleER.SimpleERAttribute;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ModelParameters;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UName;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UUninterpreted;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValueImp;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Editing helper of a tagged value (a tag and a value attached to an element).
 */
public class SimpleTaggedValue extends SimpleModelElement {

    public SimpleTaggedValue() {
    }

    public SimpleTaggedValue(EntityStore entityStore) {
        super(entityStore);
    }

    public SimpleTaggedValue(EntityStore entityStore, UModelElement element) {
        super(entityStore, element);
    }

    protected UTaggedValue taggedValue() {
        return (UTaggedValue) modelElement;
    }

    /** Creates an empty tagged value as the last one of the element. */
    public UTaggedValue createTaggedValue(UModelElement owner) {
        UTaggedValueImp tv = new UTaggedValueImp();
        addEntity(tv);
        setElement(tv);
        tv.setTag(new UName(""));
        tv.setValue(new UUninterpreted(""));
        tv.setInvTaggedValue(owner);
        owner.addTaggedValue(tv);
        return tv;
    }

    /** Creates an empty tagged value right after the brother tagged value of the element. */
    public UTaggedValue createBrotherTaggedValue(UModelElement owner, UTaggedValue brother) {
        UTaggedValue tv = createTaggedValue(owner);
        List tvs = owner.getTaggedValue();
        int i = tvs.indexOf(brother);
        if (i >= 0) {
            Object[] all = tvs.toArray();
            for (int k = 0; k < all.length; k++) {
                owner.removeTaggedValue((UTaggedValue) all[k]);
            }
            for (int k = 0; k < all.length; k++) {
                if (all[k] != tv) {
                    owner.addTaggedValue((UTaggedValue) all[k]);
                }
                if (all[k] == brother) {
                    owner.addTaggedValue(tv);
                }
            }
        }
        return tv;
    }

    /**
     * Creates a tagged value from the parameters of a property view: the owner is the model of
     * the parameters (none: the element under "i2"), "t3" the tag and "v0" the value.
     *
     * @throws IllegalParameterException when the parameters name no element
     */
    public UTaggedValue createModel(ModelParameters params) throws IllegalParameterException {
        Object owner = params.getModel() != null ? params.getModel() : params.get("i2");
        if (!(owner instanceof UModelElement)) {
            throw new IllegalParameterException("no element for the new tagged value");
        }
        UTaggedValue tv = createTaggedValue((UModelElement) owner);
        Map p = (Map) params;
        if (p.get("t3") != null) {
            setTag(p.get("t3").toString());
        }
        if (p.get("v0") != null) {
            setValue(p.get("v0").toString());
        }
        return tv;
    }

    public String getTag() {
        UName n = taggedValue().getTag();
        return n == null || n.getName() == null ? "" : n.getName();
    }

    public void setTag(String tag) {
        taggedValue().setTag(new UName(tag == null ? "" : tag));
    }

    public String getValue() {
        UUninterpreted v = taggedValue().getValue();
        return v == null || v.getBody() == null ? "" : v.getBody();
    }

    public void setValue(String value) {
        taggedValue().setValue(new UUninterpreted(value == null ? "" : value));
    }

    /**
     * The values the property views edit: "t3" the tag and "v0" the value (ModelUpdateCommand
     * compares them with the tab's parameters of the tagged value).
     */
    @Override
    public Map getParameters() {
        Map m = new HashMap();
        m.put("t3", getTag());
        m.put("v0", getValue());
        return m;
    }

    /** Applies "t3" (the tag) and "v0" (the value) to this tagged value. */
    @Override
    public void setParameters(Map p) {
        if (p == null) {
            return;
        }
        if (p.get("t3") instanceof String) {
            setTag((String) p.get("t3"));
        }
        if (p.get("v0") != null) {
            // the physical name of an ER key is passed on to its copies (as F2 does)
            if (ALIAS3.equals(getTag()) && taggedValue().getInvTaggedValue() instanceof ERAttribute) {
                new SimpleERAttribute(entityStore, taggedValue().getInvTaggedValue()).setAlias3(p.get("v0").toString());
            }
            setValue(p.get("v0").toString());
        }
    }

    /** The name of a tagged value is its tag. */
    @Override
    public void setName(String name) {
        setTag(name);
    }

    /**
     * Whether the tagged value is kept by the tool (the "jude." tags other than the language
     * properties, the aliases and the use case description) and so not listed on the tagged
     * value tab.
     */
    public static boolean isNotAllowShowOnTaggedValueTab(UTaggedValue tv) {
        String tag = tv.getTag() == null || tv.getTag().getName() == null ? "" : tv.getTag().getName();
        if (tag.startsWith("jude.java.") || tag.startsWith("jude.c_sharp.") || tag.startsWith("jude.c_plus.")) {
            return false;
        }
        return tag.startsWith("jude.") || tag.startsWith("uc.description.") || tag.equals("create_description")
                || tag.equals(ALIAS1) || tag.equals(ALIAS2) || tag.equals(ALIAS3) || tag.equals(ALIAS);
    }

    /** Removes the tagged value from its element and from the store. */
    @Override
    public void remove() {
        removeElementFromEntityStore();
    }

    /** Detaches the tagged value from its element (if any) and takes it out of the store. */
    public void removeElementFromEntityStore() {
        UModelElement owner = taggedValue().getInvTaggedValue();
        if (owner != null) {
            owner.removeTaggedValue(taggedValue());
        }
        taggedValue().setInvTaggedValue(null);
        removeEntity(taggedValue());
    }
}
