package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jmodel.IBinaryRelationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UFeature;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;
import java.awt.font.LineBreakMeasurer;
import java.awt.font.TextAttribute;
import java.awt.font.TextLayout;
import java.text.AttributedString;
import java.util.ArrayList;
import java.util.List;

import javax.swing.text.JTextComponent;

import unnamed.ColorValue;
import unnamed.DrawingContext;
import unnamed.ElementHandle;
import unnamed.ElementView;
import unnamed.InPlaceEditor;
import unnamed.UndoableTextArea;
import unnamed.UndoableTextField;

/**
 * A text label of a view element (a name, an attribute, an operation, a statement...). It shows
 * a display text in its box (x, y, width, height) and is edited in place with an edit text; its
 * holder (a PresentationHolder) tells which model element the text belongs to.
 * While editing, the in-place editor (getEditor / getTextEditor) holds the text being typed.
 */
public class PresentationElement extends ElementView implements DirectEditableNode, ElementHandle {

    /** Left edge of the label box, in model coordinates. */
    public double x;

    /** Top edge of the label box, in model coordinates. */
    public double y;

    /** Width of the label box. */
    public double width;

    /** Height of the label box. */
    public double height;

    /** Text drawn on the diagram. */
    protected String displayText = "";

    /** Text put into the editor when editing starts. */
    protected String editText = "";

    protected Font font;

    /** Horizontal alignment of the text in the box: 0 left, 1 centre, 2 right. */
    protected int alignment = 0;

    /** Colour mode of the text: 2 uses the colour set by setTextColor, others draw black. */
    protected int style = 0;

    protected ColorValue textColor;

    /** Frame of the box: 0 none, other values draw a thin frame. */
    protected int borderStyle = 0;

    /** Line style of the frame and underline: 2 draws the frame only while selected. */
    protected int lineStyle = 0;

    protected float lineWidth = 1.0f;

    /** Space between the box and the text. */
    protected float borderOffset = 2.0f;

    /** 0: the box is set by setBounds, other values: the box follows the text. */
    protected int boundsMode = 0;

    /** How the label follows a resize of its owner: 0 fixed, 1 follows the width. */
    protected int resizeMode = 0;

    protected int drawOrder = 0;

    protected boolean multiline = false;

    protected boolean wrapped = false;

    /** Whether the text is underlined (a static feature, an instance name). */
    protected boolean underlined = false;

    protected boolean editing = false;

    protected boolean highlighted = false;

    protected boolean focused = false;

    protected boolean active = false;

    protected boolean enabled = true;

    protected boolean typeEditable = false;

    protected boolean keyListenerMode = false;

    protected boolean selectAllOnEdit = true;

    protected boolean textChanged = false;

    private InPlaceEditor editor;

    public PresentationElement() {
        super();
    }

    // ---------------------------------------------------------------- text

    /**
     * Sets the text drawn on the diagram.
     */
    public void setText(String text) {
        displayText = text == null ? "" : text;
        if (boundsMode != 0) {
            fitToText();
        }
    }

    public String getText() {
        return displayText;
    }

    /**
     * Sets the full text of the label: the text the editor starts with (the display text may
     * be decorated, for example a stereotype shown in guillemets).
     */
    public void setFullText(String text) {
        editText = text == null ? "" : text;
    }

    public String getFullText() {
        return editText;
    }

    public void setFont(Font font) {
        this.font = font;
        if (boundsMode != 0) {
            fitToText();
        }
    }

    public Font getFont() {
        return font;
    }

    public void setAlignment(int alignment) {
        this.alignment = alignment;
    }

    public int getAlignment() {
        return alignment;
    }

    public void setMultiline(boolean multiline) {
        this.multiline = multiline;
        editor = null;
    }

    public boolean isMultiline() {
        return multiline;
    }

    public void setWrapped(boolean wrapped) {
        this.wrapped = wrapped;
    }

    public boolean isWrapped() {
        return wrapped;
    }

    public void setUnderlined(boolean underlined) {
        this.underlined = underlined;
    }

    public boolean isUnderlined() {
        return underlined;
    }

    // ---------------------------------------------------------------- box

    /**
     * Sets the box of the label in model coordinates.
     */
    public void setBounds(double x, double y, double width, double height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    /**
     * Moves the box of the label to the point (its top left, model coordinates), keeping its
     * size.
     */
    public void setLocation(Pnt2d point) {
        setBounds(point.x, point.y, width, height);
    }

    /**
     * Sets the box of the label to the rectangle (model coordinates).
     */
    public void setBounds(Rectangle2d rect) {
        setBounds(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    /**
     * @return true when the point (model coordinates) lies in the box
     */
    @Override
    public boolean contains(double px, double py) {
        return px >= x && px <= x + width && py >= y && py <= y + height;
    }

    /**
     * @return true when the rectangle (model coordinates) touches the box and is no bigger than it:
     *         a click on the label, not a band drawn around or across it
     */
    @Override
    public boolean intersects(Rectangle2d rect) {
        return width > 0 && height > 0 && rect.intersects(x, y, width, height)
                && rect.getWidth() <= width && rect.getHeight() <= height;
    }

    public void setBoundsMode(int boundsMode) {
        this.boundsMode = boundsMode;
    }

    public int getBoundsMode() {
        return boundsMode;
    }

    public void setResizeMode(int resizeMode) {
        this.resizeMode = resizeMode;
    }

    public int getResizeMode() {
        return resizeMode;
    }

    public void setBorderOffset(float borderOffset) {
        this.borderOffset = borderOffset;
    }

    public void setBorderStyle(int borderStyle) {
        this.borderStyle = borderStyle;
    }

    /**
     * Sizes the box to the display text (when the bounds mode says the box follows the text).
     */
    protected void fitToText() {
        Font f = font != null ? font : DEFAULT_FONT;
        FontRenderContext frc = new FontRenderContext(null, true, true);
        String[] lines = multiline ? splitLines(displayText) : new String[] {displayText.replace('\n', ' ')};
        double w = 0;
        double h = 0;
        for (int i = 0; i < lines.length; i++) {
            String line = lines[i].length() == 0 ? " " : lines[i];
            TextLayout layout = new TextLayout(line, f, frc);
            w = Math.max(w, layout.getAdvance());
            h += layout.getAscent() + layout.getDescent() + layout.getLeading();
        }
        width = w + 2 * borderOffset;
        height = h + 2 * borderOffset;
    }

    private static final Font DEFAULT_FONT = new Font("Dialog", Font.PLAIN, 11);

    // ---------------------------------------------------------------- look

    /**
     * Sets the colour mode of the text; 2 draws the text in the colour of setTextColor.
     */
    public void setStyle(int style) {
        this.style = style;
    }

    public int getStyle() {
        return style;
    }

    public void setTextColor(ColorValue color) {
        this.textColor = color;
    }

    public ColorValue getTextColor() {
        return textColor;
    }

    public void setLineStyle(int lineStyle) {
        this.lineStyle = lineStyle;
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    public void setDrawOrder(int drawOrder) {
        this.drawOrder = drawOrder;
    }

    public int getDrawOrder() {
        return drawOrder;
    }

    // ---------------------------------------------------------------- state

    /**
     * A label that is no longer editable ends its editing.
     */
    @Override
    public void setEditable(boolean editable) {
        super.setEditable(editable);
        if (!editable && editing) {
            setEditing(false);
        }
    }

    /**
     * A disabled label cannot be selected. A label of a node's own element (its name, stereotypes,
     * statement) is not selected on its own either: the selection modes select a selectable
     * label alone (a feature of a class, a label of a relation), while a click on a node's label
     * selects the node, so the property view shows it.
     */
    @Override
    public boolean isSelectable() {
        return super.isSelectable() && enabled && getNode() == null;
    }

    /**
     * Selecting a label of a node's own element selects the node's body instead (the figure a
     * click inside the node selects: knobs, resize); while the node view itself is selected (it
     * marks its labels) the label is marked as other labels are.
     */
    @Override
    public void setSelected(boolean selected) {
        ElementView node = selected ? getNode() : null;
        if (node != null && !node.isSelected()) {
            ElementView body = findBody(node);
            if (body != null) {
                body.setSelected(true);
                return;
            }
        }
        super.setSelected(selected);
        // a clicked attribute or operation is shown in the property view, as the structure tree shows it,
        // and so is the line of a clicked line's name (held with its place, a label of no element)
        // or of its keyword («include», held with the line itself)
        if (isSelected() && holder instanceof PresentationHolder && (((PresentationHolder) holder).getElement() instanceof UFeature
                || ((PresentationHolder) holder).getPresentation() instanceof ILabelPresentation
                && ((PresentationHolder) holder).getPresentation().getModel() == null
                || ((PresentationHolder) holder).getPresentation() instanceof IBinaryRelationPresentation)
                && JP.co.obnevio.caddies.jomt.jview.MainFrame.getInstance() != null) {
            JP.co.obnevio.caddies.jomt.jview.MainFrame.getInstance().showProperties(((PresentationHolder) holder).getElement());
        }
    }

    /**
     * The node view (a GenericViewElement among the owners) whose own element this label shows:
     * its holder holds the node's presentation and no other element; null for other labels.
     */
    private ElementView getNode() {
        if (!(holder instanceof PresentationHolder)) {
            return null;
        }
        ElementView node = owner;
        while (node != null && !(node instanceof GenericViewElement)) {
            node = node.getParentElement();
        }
        if (node == null) {
            return null;
        }
        IUPresentation presentation = ((GenericViewElement) node).getPresentation();
        PresentationHolder h = (PresentationHolder) holder;
        boolean own = presentation != null && h.getPresentation() == presentation
                && (h.getElement() == null || h.getElement() == presentation.getModel());
        return own ? node : null;
    }

    /** The topmost pickable body figure (flag 0x1, not a label) among the views of the node. */
    private static ElementView findBody(ElementView view) {
        List children = view.getChildren();
        for (int i = children.size() - 1; i >= 0; i--) {
            ElementView child = (ElementView) children.get(i);
            if (!child.visible || !child.hittable) {
                continue;
            }
            if (!(child instanceof PresentationElement) && child.hasFlag(0x1) && child.isSelectable()) {
                return child;
            }
            ElementView found = findBody(child);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    public boolean isHighlighted() {
        return highlighted;
    }

    public void setFocused(boolean focused) {
        this.focused = focused;
    }

    public boolean isFocused() {
        return focused;
    }

    /**
     * Arms the label for direct editing: typed keys go to the active label of a selection.
     */
    @Override
    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isActive() {
        return active;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Whether the text after the last colon (the type of an attribute or an instance) may be
     * typed in the editor.
     */
    public void setTypeEditable(boolean typeEditable) {
        this.typeEditable = typeEditable;
    }

    public boolean isTypeEditable() {
        return typeEditable;
    }

    /**
     * Whether the editor passes its keys to the diagram (Enter commits, Escape cancels).
     */
    public void setKeyListenerMode(boolean keyListenerMode) {
        this.keyListenerMode = keyListenerMode;
    }

    public boolean isKeyListenerMode() {
        return keyListenerMode;
    }

    @Override
    public int getOrder() {
        return drawOrder;
    }

    // ---------------------------------------------------------------- editing

    /**
     * Starts or ends the in-place editing. Starting puts the edit text into the editor (selected
     * as a whole when select-all-on-edit is set); ending keeps the typed text in the editor for
     * the command that commits it.
     */
    public void setEditing(boolean editing) {
        if (editing && !editable) {
            return;
        }
        if (editing && !this.editing) {
            JTextComponent text = getTextEditor();
            if (!textChanged) {
                text.setText(editText);
            }
            placeCaret(text);
            keyListenerMode = true;
        }
        if (!editing) {
            keyListenerMode = false;
            textChanged = false;
        }
        boolean ended = this.editing && !editing;
        this.editing = editing;
        if (ended && owner instanceof DefaultStyles) {
            // the element shows the text as its presentation now gives it: a committed text may
            // reach no observer of the presentation (a physical name is kept as a tagged value)
            ((DefaultStyles) owner).update(null, null);
        }
    }

    public boolean isEditing() {
        return editing;
    }

    /**
     * Ends the editing and drops the typed text.
     */
    public void cancelEditing() {
        if (editor != null) {
            getTextEditor().setText(editText);
        }
        setEditing(false);
    }

    /** Sets whether editing selects the whole text; while editing, the editor follows at once. */
    public void setSelectAllOnEdit(boolean selectAllOnEdit) {
        this.selectAllOnEdit = selectAllOnEdit;
        if (editing) {
            placeCaret(getTextEditor());
        }
    }

    private void placeCaret(JTextComponent text) {
        if (selectAllOnEdit) {
            text.selectAll();
        } else {
            text.setCaretPosition(text.getDocument().getLength());
        }
    }

    /**
     * Marks that the editor text was typed over (it is then not reset from the edit text when
     * the editing starts).
     */
    public void setTextChanged(boolean textChanged) {
        this.textChanged = textChanged;
    }

    public boolean isTextChanged() {
        return textChanged;
    }

    /**
     * @return the in-place editor of this label (created on first use)
     */
    @Override
    public Object getEditor() {
        if (editor == null) {
            JTextComponent text = multiline ? (JTextComponent) new UndoableTextArea()
                                            : (JTextComponent) new UndoableTextField();
            if (font != null) {
                text.setFont(font);
            }
            text.setText(editText);
            editor = new InPlaceEditor(text);
        }
        return editor;
    }

    /**
     * @return the text component of the in-place editor
     */
    public JTextComponent getTextEditor() {
        return ((InPlaceEditor) getEditor()).getTextComponent();
    }

    // ---------------------------------------------------------------- drawing

    private static String[] splitLines(String text) {
        return (text == null ? "" : text).split("\n", -1);
    }

    /**
     * Draws the display text in the box (wrapped to the box width when wrapped is set), the
     * frame when it has one, and the selection or highlight mark.
     */
    @Override
    public void draw(DrawingContext context) {
        if (!isVisible() || !drawable) {
            return;
        }
        Graphics2D g = context.getRenderer().getGraphics2D();
        Font f = font != null ? font : DEFAULT_FONT;
        Color color = Color.BLACK;
        if (style == 2 && textColor != null && textColor.getColor() != null) {
            color = textColor.getColor();
        }
        if (!enabled) {
            color = Color.GRAY;
        }
        Font oldFont = g.getFont();
        Color oldColor = g.getColor();
        g.setFont(f);
        g.setColor(color);
        FontRenderContext frc = g.getFontRenderContext();
        float top = (float) (y + borderOffset);
        float left = (float) (x + borderOffset);
        float boxWidth = (float) Math.max(1.0, width - 2 * borderOffset);
        List layouts = new ArrayList();
        String[] lines = multiline ? splitLines(displayText) : new String[] {displayText.replace('\n', ' ')};
        for (int i = 0; i < lines.length; i++) {
            if (lines[i].length() == 0) {
                layouts.add(new TextLayout(" ", f, frc));
                continue;
            }
            if (wrapped) {
                AttributedString as = new AttributedString(lines[i]);
                as.addAttribute(TextAttribute.FONT, f);
                LineBreakMeasurer measurer = new LineBreakMeasurer(as.getIterator(), frc);
                while (measurer.getPosition() < lines[i].length()) {
                    layouts.add(measurer.nextLayout(boxWidth));
                }
            } else {
                layouts.add(new TextLayout(lines[i], f, frc));
            }
        }
        float pen = top;
        for (int i = 0; i < layouts.size(); i++) {
            TextLayout layout = (TextLayout) layouts.get(i);
            pen += layout.getAscent();
            float dx = left;
            if (alignment == 1) {
                dx = (float) (x + (width - layout.getAdvance()) / 2);
            } else if (alignment == 2) {
                dx = (float) (x + width - borderOffset - layout.getAdvance());
            }
            layout.draw(g, dx, pen);
            if (underlined) {
                float under = pen + layout.getDescent() / 2;
                g.draw(new java.awt.geom.Line2D.Float(dx, under, dx + layout.getAdvance(), under));
            }
            pen += layout.getDescent() + layout.getLeading();
        }
        boolean framed = borderStyle != 0 && lineWidth > 0 && lineStyle != 2;
        if (framed || (lineStyle == 2 && isSelected())) {
            g.draw(new java.awt.geom.Rectangle2D.Double(x, y, width, height));
        }
        if (isSelected() || highlighted || editing) {
            g.setColor(editing ? Color.BLUE : (highlighted ? Color.ORANGE : Color.GRAY));
            g.draw(new java.awt.geom.Rectangle2D.Double(x - 1, y - 1, width + 2, height + 2));
        }
        g.setFont(oldFont);
        g.setColor(oldColor);
    }
}
