/*
 * Declares the contract of a presentation: an observable object tied to a model element and a
 * diagram, linked to other presentations as indexed servers and as clients. It also carries a
 * string style map, mini icons, stereotype visibility settings, hyperlinks and font colors. It
 * declares an update method with the same parameters as java.util.Observer.update, and remove,
 * isolate, isValid and validate against an EntityStore.
 */
package JP.co.obnevio.caddies.uml.Foundation.Core;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;
import JP.co.obnevio.caddies.uml.util.IExObservable;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import unnamed.ColorValue;

/**
 * IUPresentation.
 */
public interface IUPresentation extends IExObservable {

    String getId();

    void setId(String id);

    UModelElement getModel();

    void setModel(UModelElement model);

    UDiagram getDiagram();

    void setDiagram(UDiagram diagram);

    String getName();

    List getServers();

    IUPresentation getServer(int index);

    int getServerNum();

    /**
     * Servers are positional, readable by index and count and insertable at an index, whereas
     * clients only have add and remove.
     */
    void addServer(IUPresentation server, int index);

    void addServer(IUPresentation server);

    void removeServer(IUPresentation server);

    List getClients();

    void addClient(IUPresentation client);

    void removeClient(IUPresentation client);

    void resetPReference(IUPresentation oldPresentation, IUPresentation newPresentation);

    void remove();

    void isolate();

    boolean isValid();

    void update(Observable observable, Object arg);

    Map getStyleMap();

    void setStyles(Map styles);

    void addStyleMap(String key, String value);

    String getStyleMapFromKey(String key);

    void removeStyleMap(String key);

    void clearStyleMap();

    boolean isSupportedStyleKey(String key);

    Map getAllStylesWithAuto();

    void replaceSubItemFontColorId(UFeature oldFeature, UFeature newFeature);

    void removeSubItemFontColorId(UFeature feature);

    List getMiniIcons();

    void addMiniIcon(String iconId);

    String getMiniIconIDFromIndex(int index);

    void removeMiniIconFromIndex(int index);

    List getVisibleStereotypes();

    boolean isStereotypeVisible(UStereotype stereotype);

    /**
     * Overloaded with the one-argument form below: this form sets visibility per stereotype, the
     * other sets a single flag read back by getStereotypeVisibility.
     */
    void setStereotypeVisibility(UStereotype stereotype, boolean visible);

    boolean getStereotypeVisibility();

    void setStereotypeVisibility(boolean visible);

    boolean shouldBeTail();

    void resize();

    List getHyperlinks();

    List getObservers();

    /**
     * Redeclared public here so callers holding the interface type can call clone directly.
     */
    Object clone();

    void setNameFontColor(ColorValue color);

    void setSubItemFontColor(ColorValue color);

    void setSubItemFontColor(UElement element, ColorValue color);

    boolean validate(EntityStore store);

    void addHyperlink(Object hyperlink);

    void removeHyperlink(Object hyperlink);
}
