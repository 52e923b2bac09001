package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jsystem.core.ConfigSettings;
import JP.co.obnevio.caddies.jomt.jsystem.core.ProjectHolder;
import JP.co.obnevio.caddies.jomt.jutil.FontConverter;
import JP.co.obnevio.caddies.jomt.jutil.JFont;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UPartition;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateVertex;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.ModelManagement.UModelImp;
import JP.co.obnevio.caddies.uml.util.IExObservable;

import java.awt.Color;
import java.awt.Font;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import unnamed.AwtColorValue;
import unnamed.ColorValue;
import unnamed.ElementView;

/**
 * Static helpers for the styles of presentations and diagrams (colours, fonts, lines, visibility
 * options, all kept in their style maps under the keys named here), and for keeping containment
 * and the references of presentations right when model elements move or go away.
 */
public class ContainmentUtil {

    public static final String FILL_COLOR = "fill.color";
    public static final String LINE_COLOR = "line.color";
    public static final String FONT_COLOR = "font.color";
    public static final String FONT_COLOR_SUBITEM = "font.color.subitem";
    public static final String FONT_NAME = "font.name";
    public static final String FONT_STYLE = "font.style";
    public static final String FONT_SIZE = "font.size";
    public static final String FONT_UNDERLINED = "font.underlined";
    public static final String FONT_STRUCKTHROUGH = "font.struckthrough";
    public static final String LINE_TYPE = "line.type";
    public static final String LINE_SHAPE = "line.shape";
    public static final String LINE_WIDTH = "line.width";
    public static final String LINE_ARROW_TYPE = "line.arrow.type";
    public static final String RECT_TYPE = "rect.type";
    public static final String POLYLINE_TYPE = "polyline.type";
    public static final String SHAPE = "shape";
    public static final String TEXT_BORDER = "text.border";
    public static final String ALPHA = "alpha";
    public static final String FILLED = "isfilled.color";
    public static final String CUSTOM_FILL_COLOR = "fill.color.custom";

    /** Default font of the diagrams. */
    private static final Font DEFAULT_FONT = new Font("Dialog", Font.PLAIN, 11);

    private ContainmentUtil() {
    }

    // ---- generic style access ----

    /** The value set on the presentation for the key, else its default, else null. */
    public static String getStyle(IUPresentation p, String key) {
        String value = p.getStyleMapFromKey(key);
        if (value == null && p instanceof UPresentation) {
            value = ((UPresentation) p).getDefaultStyleFromSystem(key);
        }
        return value;
    }

    /** The value set on the presentation itself for the key, or null. */
    public static String getLocalStyleValue(IUPresentation p, String key) {
        return p.getStyleMapFromKey(key);
    }

    public static void setStyle(IUPresentation p, String key, String value) {
        if (value == null) {
            p.removeStyleMap(key);
        } else {
            p.addStyleMap(key, value);
        }
    }

    public static String getStyle(UDiagram diagram, String key) {
        return diagram.getStyleMapFromKey(key);
    }

    public static void setStyle(UDiagram diagram, String key, String value) {
        diagram.addStyleMap(key, value);
    }

    public static boolean getBooleanStyle(IUPresentation p, String key) {
        String value = getStyle(p, key);
        return value == null || Boolean.valueOf(value).booleanValue();
    }

    public static boolean getBooleanStyle(UDiagram diagram, String key) {
        String value = getStyle(diagram, key);
        if (value == null) {
            value = ConfigSettings.getString(key);
        }
        return Boolean.valueOf(value).booleanValue();
    }

    public static int getIntProperty(UDiagram diagram, String key) {
        String value = getStyle(diagram, key);
        if (value == null) {
            value = ConfigSettings.getString(key);
        }
        try {
            return value == null ? 0 : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static void setBooleanStyle(IUPresentation p, String key, boolean value) {
        setStyle(p, key, String.valueOf(value));
    }

    // ---- colours ----

    /** Parses "#rrggbb" (or a decimal rgb) into a colour value; null for null or unreadable text. */
    public static ColorValue toColor(String text) {
        if (text == null || text.length() == 0) {
            return null;
        }
        try {
            return new AwtColorValue(Color.decode(text.trim()));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static String toText(ColorValue color) {
        return color == null ? null : color.toString();
    }

    public static ColorValue getFillColor(IUPresentation p) {
        ColorValue c = toColor(getStyle(p, FILL_COLOR));
        return c != null ? c : getDefaultFillColor(p);
    }

    public static void setFillColor(IUPresentation p, ColorValue color) {
        setStyle(p, FILL_COLOR, toText(color));
    }

    /** The fill colour a presentation of this kind gets by default. */
    public static ColorValue getDefaultFillColor(IUPresentation p) {
        if (p instanceof RectPresentation) {
            return StereotypeColors.getDefaultColor((RectPresentation) p);
        }
        return new AwtColorValue(Color.WHITE);
    }

    /** Marks whether the fill colour was chosen by the user (and so survives stereotype colours). */
    public static void setCustomBodyColor(RectPresentation p, boolean custom) {
        setBooleanStyle(p, CUSTOM_FILL_COLOR, custom);
    }

    public static void setFilled(IRectPresentation p, boolean filled) {
        setBooleanStyle(p, FILLED, filled);
    }

    /**
     * Makes a body colour just set on the presentation show: a shape drawn without fill (style
     * "isfilled.color" false, as ovals and rectangles of the drawing tools may be) is filled.
     */
    public static void applyBodyColor(UPresentation p, ColorValue color) {
        if (color != null && p instanceof IRectPresentation && "false".equals(p.getStyleMapFromKey(FILLED))) {
            setFilled((IRectPresentation) p, true);
        }
    }

    public static ColorValue getLineColor(IUPresentation p) {
        ColorValue c = toColor(getStyle(p, LINE_COLOR));
        return c != null ? c : new AwtColorValue(Color.BLACK);
    }

    public static void setLineColor(IUPresentation p, ColorValue color) {
        setStyle(p, LINE_COLOR, toText(color));
    }

    public static ColorValue getFontColor(IUPresentation p) {
        ColorValue c = toColor(getStyle(p, FONT_COLOR));
        return c != null ? c : new AwtColorValue(Color.BLACK);
    }

    public static void setFontColor(IUPresentation p, ColorValue color) {
        setStyle(p, FONT_COLOR, toText(color));
    }

    /** The key of the font colour of a sub item (an attribute, an operation...) of a presentation. */
    public static String getFontColorKey(UElement element) {
        return FONT_COLOR_SUBITEM + "." + element.getId();
    }

    /** The font colour of the sub item: its own, else the presentation's. */
    public static ColorValue getFontColor(IUPresentation p, UElement element) {
        ColorValue c = toColor(p.getStyleMapFromKey(getFontColorKey(element)));
        return c != null ? c : getFontColor(p);
    }

    /** The colour set on the presentation itself for the key, or null when it has none. */
    public static ColorValue getLocalColor(IUPresentation p, String key) {
        return toColor(p.getStyleMapFromKey(key));
    }

    public static ColorValue getDiagramColor(UDiagram diagram, String key) {
        String value = getStyle(diagram, key);
        return toColor(value != null ? value : ConfigSettings.getString(key));
    }

    /** Sets the colour style of the diagram from a Swing colour (the header colours of matrices). */
    public static void setColorStyle(UDiagram diagram, Color color, String key) {
        setColorStyle(diagram, color == null ? null : (ColorValue) new AwtColorValue(color), key);
    }

    public static void setColorStyle(UDiagram diagram, ColorValue color, String key) {
        setStyle(diagram, key, toText(color));
    }

    // ---- fonts ----

    /*
     * Style holders: the font dialog of the font command reads the document font from the project
     * model (its project styles) the same way it reads a presentation's font. These overloads take
     * either: a presentation is read as above, the project model from its project styles.
     */

    /** The style of a presentation, or the project style of the project model (font keys default to the project font). */
    public static String getStyle(IExObservable holder, String key) {
        if (holder instanceof IUPresentation) {
            String value = getStyle((IUPresentation) holder, key);
            if (value == null && (FONT_NAME.equals(key) || FONT_STYLE.equals(key) || FONT_SIZE.equals(key))) {
                // no font of its own: the font it is drawn with (the project font)
                JFont font = getFont((IUPresentation) holder);
                value = FONT_NAME.equals(key) ? font.getFontName()
                    : FONT_STYLE.equals(key) ? font.getFontStyle() : String.valueOf(font.getFontSize());
            }
            return value;
        }
        if (holder instanceof UModel) {
            String value = ((UModel) holder).getStyleKeyForProject(key);
            if (value == null) {
                Font base = getProjectFont();
                if (FONT_NAME.equals(key)) {
                    value = base.getName();
                } else if (FONT_STYLE.equals(key)) {
                    value = FontConverter.toJFont(base).getFontStyle();
                } else if (FONT_SIZE.equals(key)) {
                    value = String.valueOf(base.getSize());
                }
            }
            return value;
        }
        return null;
    }

    /** The value set on the holder itself for the key (no default), or null. */
    public static String getLocalStyleValue(IExObservable holder, String key) {
        if (holder instanceof IUPresentation) {
            return getLocalStyleValue((IUPresentation) holder, key);
        }
        return holder instanceof UModel ? ((UModel) holder).getStyleKeyForProject(key) : null;
    }

    /** The size set on the holder itself for the key, or -1 when none is set. */
    public static int getFontSizeValue(IExObservable holder, String key) {
        if (holder instanceof IUPresentation) {
            return getFontSizeValue((IUPresentation) holder, key);
        }
        String value = getLocalStyleValue(holder, key);
        try {
            return value == null ? -1 : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** The font of a presentation, or the document font kept on the project model. */
    public static JFont getFont(IExObservable holder) {
        if (holder instanceof IUPresentation) {
            return getFont((IUPresentation) holder);
        }
        if (holder == null) {
            return null;
        }
        String name = getStyle(holder, FONT_NAME);
        String style = getStyle(holder, FONT_STYLE);
        int size;
        try {
            size = Integer.parseInt(getStyle(holder, FONT_SIZE).trim());
        } catch (RuntimeException e) {
            size = getProjectFont().getSize();
        }
        return new JFont(name, style == null ? "plain" : style, size);
    }

    private static Font getProjectFont() {
        Project project = ProjectHolder.getCurrentProject();
        return project != null && project.projectFont != null ? project.projectFont : DEFAULT_FONT;
    }

    /** The font of the presentation: its own font styles over the project font. */
    public static JFont getFont(IUPresentation p) {
        Font base = DEFAULT_FONT;
        Project project = ProjectHolder.getCurrentProject();
        if (project != null && project.projectFont != null) {
            base = project.projectFont;
        }
        String name = getStyle(p, FONT_NAME);
        String style = getStyle(p, FONT_STYLE);
        int size = getFontSizeValue(p, FONT_SIZE);
        int awtStyle = base.getStyle();
        if (style != null) {
            String s = style.toLowerCase();
            awtStyle = (s.indexOf("bold") >= 0 ? Font.BOLD : 0) | (s.indexOf("italic") >= 0 ? Font.ITALIC : 0);
        }
        Font font = new Font(name != null ? name : base.getName(), awtStyle, size > 0 ? size : base.getSize());
        return FontConverter.toJFont(font);
    }

    /** The size set on the presentation for the key, or -1 when none is set. */
    public static int getFontSizeValue(IUPresentation p, String key) {
        String value = p.getStyleMapFromKey(key);
        try {
            return value == null ? -1 : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    public static void setFont(IUPresentation p, JFont font) {
        setStyle(p, FONT_NAME, font.getFontName());
        setStyle(p, FONT_STYLE, font.getFontStyle());
        setStyle(p, FONT_SIZE, String.valueOf(font.getFontSize()));
        setStyle(p, FONT_UNDERLINED, String.valueOf(font.isUnderlined()));
        setStyle(p, FONT_STRUCKTHROUGH, String.valueOf(font.isStruckthrough()));
    }

    /** Sets the font of the project kept in the root model. */
    public static void setModelFont(UModel model, JFont font) {
        UModelImp styles = (UModelImp) model;
        styles.addStyleMap(FONT_NAME, font.getFontName());
        styles.addStyleMap(FONT_STYLE, font.getFontStyle());
        styles.addStyleMap(FONT_SIZE, String.valueOf(font.getFontSize()));
    }

    // ---- lines and shapes ----

    public static String getLineType(IUPresentation p) {
        return getStyle(p, LINE_TYPE);
    }

    public static void setLineType(IUPresentation p, String type) {
        setStyle(p, LINE_TYPE, type);
    }

    public static String getLineShape(IUPresentation p) {
        return getStyle(p, LINE_SHAPE);
    }

    public static int getLineWidth(IUPresentation p) {
        String value = getStyle(p, LINE_WIDTH);
        try {
            return value == null ? 1 : (int) Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return 1;
        }
    }

    public static String getLineArrowType(IUPresentation p) {
        return getStyle(p, LINE_ARROW_TYPE);
    }

    public static void setLineArrowType(IUPresentation p, String type) {
        setStyle(p, LINE_ARROW_TYPE, type);
    }

    /** The kind of a poly line ("normal", "highlighter"). */
    public static String getPolyLineType(IUPresentation p) {
        return getStyle(p, POLYLINE_TYPE);
    }

    /** The shape of a rectangle ("rect", "oval"...). */
    public static String getRectType(IUPresentation p) {
        return getStyle(p, RECT_TYPE);
    }

    /** The shape of a mind map topic or text ("line", "box", "round"...). */
    public static String getShapeStyle(IUPresentation p) {
        return getStyle(p, SHAPE);
    }

    public static String getTextBorder(IUPresentation p) {
        return getStyle(p, TEXT_BORDER);
    }

    /** The transparency of a highlighter (0..1). */
    public static float getAlpha(IUPresentation p) {
        String value = getStyle(p, ALPHA);
        try {
            return value == null ? 1.0f : Float.parseFloat(value.trim());
        } catch (NumberFormatException e) {
            return 1.0f;
        }
    }

    // ---- visibility options kept as styles ----

    public static boolean isNameVisible(IUPresentation p) {
        return getBooleanStyle(p, "name_visibility");
    }

    public static void setNameVisible(IUPresentation p, boolean v) {
        setBooleanStyle(p, "name_visibility", v);
    }

    public static boolean isTypeVisible(IUPresentation p) {
        return getBooleanStyle(p, "type_visibility");
    }

    public static void setTypeVisible(IUPresentation p, boolean v) {
        setBooleanStyle(p, "type_visibility", v);
    }

    public static boolean isMultiplicityVisible(IUPresentation p) {
        return getBooleanStyle(p, "multiplicity_visibility");
    }

    public static void setMultiplicityVisible(IUPresentation p, boolean v) {
        setBooleanStyle(p, "multiplicity_visibility", v);
    }

    public static boolean getInitialValueVisibility(IUPresentation p) {
        return getBooleanStyle(p, "initial_value_visibility");
    }

    public static void setInitialValueVisibility(IUPresentation p, boolean v) {
        setBooleanStyle(p, "initial_value_visibility", v);
    }

    public static boolean isConstraintsVisible(IUPresentation p) {
        return getBooleanStyle(p, "block.constraints.visibility");
    }

    public static void setConstraintsVisibility(IUPresentation p, boolean v) {
        setBooleanStyle(p, "block.constraints.visibility", v);
    }

    public static boolean isOperationsVisible(IUPresentation p) {
        return getBooleanStyle(p, "block.operations.visibility");
    }

    public static void setOperationsVisibility(IUPresentation p, boolean v) {
        setBooleanStyle(p, "block.operations.visibility", v);
    }

    public static boolean isReferencesVisible(IUPresentation p) {
        return getBooleanStyle(p, "block.references.visibility");
    }

    public static void setReferencesVisibility(IUPresentation p, boolean v) {
        setBooleanStyle(p, "block.references.visibility", v);
    }

    public static boolean isValuesVisible(IUPresentation p) {
        return getBooleanStyle(p, "block.values.visibility");
    }

    public static void setValuesVisibility(IUPresentation p, boolean v) {
        setBooleanStyle(p, "block.values.visibility", v);
    }

    public static boolean isPartsVisible(IUPresentation p) {
        return getBooleanStyle(p, "block.parts.visibility");
    }

    public static void setPartsVisibility(IUPresentation p, boolean v) {
        setBooleanStyle(p, "block.parts.visibility", v);
    }

    public static boolean isPropertiesVisible(IUPresentation p) {
        return getBooleanStyle(p, "block.properties.visibility");
    }

    public static void setPropertiesVisibility(IUPresentation p, boolean v) {
        setBooleanStyle(p, "block.properties.visibility", v);
    }

    public static boolean isFlowsVisible(IUPresentation p) {
        return getBooleanStyle(p, "block.flows.visibility");
    }

    public static void setFlowsVisibility(IUPresentation p, boolean v) {
        setBooleanStyle(p, "block.flows.visibility", v);
    }

    public static boolean isValueTypeVisible(IUPresentation p) {
        return getBooleanStyle(p, "block.valuetype.visibility");
    }

    public static void setValueTypeVisibility(IUPresentation p, boolean v) {
        setBooleanStyle(p, "block.valuetype.visibility", v);
    }

    public static void setOperationStereotypeVisibility(IUPresentation p, boolean v) {
        setBooleanStyle(p, "block.operations.stereotype.visibility", v);
    }

    public static void setOperationReturnTypeVisibility(IUPresentation p, boolean v) {
        setBooleanStyle(p, "block.operations.return.type.visibility", v);
    }

    public static void setOperationParameterVisibility(IUPresentation p, boolean v) {
        setBooleanStyle(p, "block.operations.param.visibility", v);
    }

    public static void setOperationParameterTypeVisibility(IUPresentation p, boolean v) {
        setBooleanStyle(p, "block.operations.param.type.visibility", v);
    }

    public static void setOperationParameterDirectionVisibility(IUPresentation p, boolean v) {
        setBooleanStyle(p, "block.operations.param.direction.visibility", v);
    }

    public static boolean isPublicAttributeVisible(IClassifierPresentation p) {
        return p.isPublicAttributeVisibility();
    }

    public static boolean isProtectedAttributeVisible(IClassifierPresentation p) {
        return p.isProtectedAttributeVisibility();
    }

    public static boolean isPackageAttributeVisible(IClassifierPresentation p) {
        return p.isPackageAttributeVisibility();
    }

    public static boolean isPrivateAttributeVisible(IClassifierPresentation p) {
        return p.isPrivateAttributeVisibility();
    }

    public static boolean isPublicOperationVisible(IClassifierPresentation p) {
        return p.isPublicOperationVisibility();
    }

    public static boolean isProtectedOperationVisible(IClassifierPresentation p) {
        return p.isProtectedOperationVisibility();
    }

    public static boolean isPackageOperationVisible(IClassifierPresentation p) {
        return p.isPackageOperationVisibility();
    }

    public static boolean isPrivateOperationVisible(IClassifierPresentation p) {
        return p.isPrivateOperationVisibility();
    }

    // ---- copying styles ----

    /**
     * The styles to paste on the presentation: the copied styles, with the sub item font colours
     * of the presentation's own sub items kept.
     */
    public static Map completeStyles(IUPresentation p, Map copied) {
        Map result = new HashMap(copied);
        Map own = p.getStyleMap();
        if (own != null) {
            for (Iterator it = own.keySet().iterator(); it.hasNext();) {
                Object key = it.next();
                if (String.valueOf(key).startsWith(FONT_COLOR_SUBITEM) && !result.containsKey(key)) {
                    result.put(key, own.get(key));
                }
            }
        }
        return result;
    }

    // ---- selections ----

    /**
     * The selected view elements of an editor that show a presentation (their holder is a
     * PresentationHolder): whole shapes and their sub items (labels, compartment items), in
     * selection order, each once. Style copy/paste reads the holder of each.
     */
    public static List getSelectedItems(List selected) {
        List result = new ArrayList();
        if (selected == null) {
            return result;
        }
        // A selected shape shows as several selected figures (body, name...) of one holder: one
        // item per holder.
        List holders = new ArrayList();
        for (Iterator it = selected.iterator(); it.hasNext();) {
            Object o = it.next();
            if (o instanceof ElementView && ((ElementView) o).getHolder() instanceof PresentationHolder
                    && !result.contains(o) && !containsSame(holders, ((ElementView) o).getHolder())) {
                result.add(o);
                holders.add(((ElementView) o).getHolder());
            }
        }
        return result;
    }

    private static boolean containsSame(List list, Object o) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) == o) {
                return true;
            }
        }
        return false;
    }

    /** The presentations of the selected items (view elements, holders or presentations). */
    private static List getSelectedPresentations(List selected) {
        List result = new ArrayList();
        if (selected == null) {
            return result;
        }
        for (Iterator it = selected.iterator(); it.hasNext();) {
            Object o = it.next();
            if (o instanceof ElementView) {
                o = ((ElementView) o).getHolder();
            }
            if (o instanceof PresentationHolder) {
                o = ((PresentationHolder) o).getPresentation();
            }
            if (o instanceof IUPresentation && !result.contains(o)) {
                result.add(o);
            }
        }
        return result;
    }

    /** The selected view items (one per holder) whose presentation is not inside another selected shape. */
    public static List filterTopLevel(List selected) {
        List presentations = getSelectedPresentations(selected);
        List result = new ArrayList();
        for (Iterator it = getSelectedItems(selected).iterator(); it.hasNext();) {
            Object item = it.next();
            Object o = ((PresentationHolder) ((ElementView) item).getHolder()).getPresentation();
            boolean inner = false;
            if (o instanceof IJomtPresentation) {
                for (IRectPresentation c = ((IJomtPresentation) o).getContainer(); c != null; c = c.getContainer()) {
                    if (presentations.contains(c)) {
                        inner = true;
                        break;
                    }
                }
            }
            if (!inner) {
                result.add(item);
            }
        }
        return result;
    }

    // ---- containment ----

    /**
     * Puts the rectangle into the smallest shape of its diagram that encloses it, and takes the
     * sub elements it encloses (for the given levels of nesting).
     */
    public static void updateContainment(IRectPresentation rect, int levels) {
        UDiagram diagram = rect.getDiagram();
        if (diagram == null) {
            return;
        }
        Rectangle2d r = rect.getRect();
        IRectPresentation best = null;
        for (Iterator it = diagram.getPresentations().iterator(); it.hasNext();) {
            Object o = it.next();
            if (o == rect || !(o instanceof ContainerPresentation)) {
                continue;
            }
            IRectPresentation c = (IRectPresentation) o;
            if (c.getRect().contains(r) && (best == null
                    || c.getWidth() * c.getHeight() < best.getWidth() * best.getHeight())) {
                best = c;
            }
        }
        if (best != rect.getContainer()) {
            if (rect.getContainer() instanceof ContainerPresentation) {
                ((ContainerPresentation) rect.getContainer()).removeSubElement(rect);
            }
            rect.setContainer(best);
            if (best != null) {
                ((ContainerPresentation) best).addSubElement(rect);
            }
        }
        if (levels > 1 && rect instanceof ContainerPresentation) {
            for (Iterator it = diagram.getPresentations().iterator(); it.hasNext();) {
                Object o = it.next();
                if (o != rect && o instanceof IRectPresentation
                        && r.contains(((IRectPresentation) o).getRect())
                        && ((IRectPresentation) o).getContainer() == rect.getContainer()) {
                    updateContainment((IRectPresentation) o, levels - 1);
                }
            }
        }
    }

    /**
     * Removes what the presentations keep about a removed model element: its sub item font colours
     * and its entry in the lists of hidden features.
     */
    public static void afterRemove(UModelElement element) {
        Project project = ProjectHolder.getCurrentProject();
        if (project == null) {
            return;
        }
        String key = getFontColorKey(element);
        for (Iterator it = project.doc.getPresentations().iterator(); it.hasNext();) {
            IUPresentation p = (IUPresentation) it.next();
            if (p.getStyleMapFromKey(key) != null) {
                p.removeStyleMap(key);
            }
            if (p instanceof IClassifierPresentation) {
                IClassifierPresentation cp = (IClassifierPresentation) p;
                if (cp.getInvisibleFeatures().contains(element.getId())) {
                    List list = new ArrayList(cp.getInvisibleFeatures());
                    list.remove(element.getId());
                    cp.setInvisibleFeatures(list);
                }
            }
        }
    }

    /**
     * Moves the vertices into the composite state: each becomes a subvertex of it, and their
     * presentations are drawn in front of its presentation.
     */
    public static void moveToComposite(EntityStore store, UCompositeState state, UStateVertex vertex) {
        EntityStore.markModified(vertex);
        if (vertex.getContainer() != null && vertex.getContainer() != state) {
            vertex.getContainer().removeSubvertex(vertex);
        }
        if (vertex.getContainer() != state) {
            state.addSubvertex(vertex);
        }
        ICompositeStatePresentation cp = StateVertexUtil.getCompositeStatePresentation(state);
        if (cp == null) {
            return;
        }
        for (Iterator it = vertex.getPresentations().iterator(); it.hasNext();) {
            Object o = it.next();
            if (o instanceof IJomtPresentation && ((IJomtPresentation) o).getDiagram() == cp.getDiagram()) {
                IJomtPresentation vp = (IJomtPresentation) o;
                if (vp.getContainer() != cp && vp.getContainer() instanceof ContainerPresentation) {
                    ((ContainerPresentation) vp.getContainer()).removeSubElement(vp);
                }
                vp.setContainer(cp);
                cp.addSubElement(vp);
                if (vp.getDepth() >= cp.getDepth()) {
                    vp.setDepth(cp.getDepth() - 1);
                }
            }
        }
    }

    /**
     * Moves the vertices of the list from one partition to another: the vertex given (or every
     * vertex of the list) leaves the old partitions and joins the new ones.
     */
    public static void changePartition(EntityStore store, List vertices, UPartition fromDimension1,
            UPartition fromDimension2, UPartition toDimension1, UPartition toDimension2,
            UStateVertex vertex, Object unused) {
        List targets = new ArrayList();
        if (vertex != null) {
            targets.add(vertex);
        } else if (vertices != null) {
            for (Iterator it = vertices.iterator(); it.hasNext();) {
                Object o = it.next();
                Object m = o instanceof IUPresentation ? ((IUPresentation) o).getModel() : o;
                if (m instanceof UStateVertex) {
                    targets.add(m);
                }
            }
        }
        for (Iterator it = targets.iterator(); it.hasNext();) {
            UStateVertex v = (UStateVertex) it.next();
            movePartition(v, fromDimension1, toDimension1);
            movePartition(v, fromDimension2, toDimension2);
        }
    }

    private static void movePartition(UStateVertex vertex, UPartition from, UPartition to) {
        if (from == to) {
            return;
        }
        if (from != null && from.getContents().contains(vertex)) {
            EntityStore.markModified(from);
            from.removeContent(vertex);
        }
        if (to != null && !to.getContents().contains(vertex)) {
            EntityStore.markModified(to);
            to.addContent(vertex);
        }
    }
}
