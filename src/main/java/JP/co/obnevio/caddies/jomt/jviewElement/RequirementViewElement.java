package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierTypes;
import JP.co.obnevio.caddies.jomt.jmodel.IRequirementPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;

/**
 * View element of a requirement: a box with its stereotype, name and rows.
 * The rows under the name show the id and the text of the requirement (its tagged values
 * jude.require.id and jude.require.text) while the presentation shows them; each row is edited in
 * place (the tagged value is created by the edit when it does not exist yet).
 */
public class RequirementViewElement extends ClassifierViewElement {

    /** The row of the id. */
    private PresentationElement idLabel;

    /** The row of the text (wrapped in the box). */
    private PresentationElement textLabel;

    public RequirementViewElement(IRequirementPresentation presentation) {
        super(presentation);
    }

    @Override
    protected void createFigures() {
        super.createFigures();
        if (idLabel == null) {
            idLabel = createTagLabel(this, false);
        }
        if (textLabel == null) {
            textLabel = createTagLabel(this, true);
        }
    }

    /**
     * Lays out the box, then the id and text rows under the name.
     */
    @Override
    protected void layoutFigures() {
        super.layoutFigures();
        IRequirementPresentation p = (IRequirementPresentation) presentation;
        boolean block = p.isRequirementTextIDBlockVisible();
        Rectangle2d r = getBounds();
        double rowHeight = getRowHeight(p.getFont());
        double y = Math.max(nameBottom, attributesBottom) + 2;
        y = layoutTagLabel(this, idLabel, ClassifierTypes.TAG_REQUIREMENT_ID, "id = ",
                block && p.isRequirementIdVisible(), r, y, rowHeight);
        layoutTagLabel(this, textLabel, ClassifierTypes.TAG_REQUIREMENT_TEXT, "text = ",
                block && p.isRequirementTextVisible(), r, y,
                Math.max(rowHeight, r.getY() + r.getHeight() - y - 2));
    }

    /**
     * A row of the box that shows a tagged value of the model element (added to the owner's
     * figures).
     */
    static PresentationElement createTagLabel(ClassifierViewElement owner, boolean multiline) {
        PresentationElement label = multiline ? (PresentationElement) new TextElementView()
            : (PresentationElement) new LabeledElementView();
        label.setFlags(0x40);
        label.setAlignment(0);
        owner.addFigure(label);
        return label;
    }

    /**
     * Shows the value of the tag in the row at y (prefix, then the value in quotes), or hides the
     * row. The row is held by the tagged value (or by nothing until it exists) with the tag as
     * the part name, so that editing it changes or creates the tagged value.
     *
     * @return the bottom of the row (y when it is hidden)
     */
    static double layoutTagLabel(ClassifierViewElement owner, PresentationElement label, String tag,
            String prefix, boolean visible, Rectangle2d r, double y, double height) {
        if (label == null) {
            return y;
        }
        label.setVisible(visible);
        label.setDrawable(visible);
        if (!visible) {
            label.setSelected(false);
            return y;
        }
        UModelElement model = owner.getModelElement();
        UTaggedValue tv = model == null ? null : model.getTaggedValue(tag);
        String value = tv == null || tv.getValue() == null || tv.getValue().getBody() == null ? ""
            : tv.getValue().getBody();
        Object holder = label.getHolder();
        if (!(holder instanceof PresentationHolder)
                || ((PresentationHolder) holder).getElement() != tv
                || ((PresentationHolder) holder).getPresentation() != owner.presentation) {
            label.setHolder(new PresentationHolder(tv, owner.presentation, tag));
        }
        label.setFont(owner.presentation.getFont());
        label.setText(prefix + "\"" + value + "\"");
        label.setFullText(value);
        label.setBounds(r.getX() + 2, y, r.getWidth() - 4, height);
        label.setDepth(owner.getDepth() - 2);
        return y + height;
    }
}
