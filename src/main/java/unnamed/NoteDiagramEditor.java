/*
 * Adds notes and note anchors to the diagram held in the inherited diagram field. Each method
 * checks its arguments and the read-only state, then builds a presentation one depth below the
 * diagram's current minimum. It runs the matching create command without a transaction of its own,
 * turns the command's bad-transaction and failure flags into InvalidEditingException, and returns
 * the API wrapper that ModelElementFactory makes for the new presentation. The two-argument
 * createNoteAnchor anchors to the target's own model element and hands off to the three-argument
 * form.
 */
package unnamed;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateNoteAnchorCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateNoteCommand;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.NoteAnchorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.NotePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jmodel.QualifierBoxPresentation;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import com.fenralia.jude.api.inf.editor.BasicDiagramEditor;
import com.fenralia.jude.api.inf.exception.InvalidEditingException;
import com.fenralia.jude.api.inf.model.IAttribute;
import com.fenralia.jude.api.inf.model.IERAttribute;
import com.fenralia.jude.api.inf.model.IElement;
import com.fenralia.jude.api.inf.model.IOperation;
import com.fenralia.jude.api.inf.presentation.ILinkPresentation;
import com.fenralia.jude.api.inf.presentation.INodePresentation;
import com.fenralia.jude.api.inf.presentation.IPresentation;

import java.awt.geom.Point2D;

public class NoteDiagramEditor extends DiagramEditorImpl implements
        BasicDiagramEditor {

    @Override
    public INodePresentation createNote(String text, Point2D point)
            throws InvalidEditingException {
        // Both arguments are required; a null in either raises parameterError before the target
        // and read-only checks.
        if (text == null || point == null) {
            throw new InvalidEditingException("parameterError",
                    "Parameter should be set correctly.");
        }

        checkTargetSet();

        if (isDiagramReadOnly()) {
            throw new InvalidEditingException("readOnly",
                    "Target is read-only.");
        }

        NotePresentation pres = new NotePresentation();
        pres.setLocation(new Pnt2d(point.getX(), point.getY()));
        // New notes get a fixed 150 by 60 size at the given point.
        pres.setSize(150.0, 60.0);

        UDiagram d = (UDiagram) ((DiagramWrapper) diagram).getUmlElement();
        // One less than the smallest depth on the diagram, so the note's depth is below every
        // existing one.
        pres.setDepth(PresentationUtil.getMinDepth(d) - 1);

        CreateNoteCommand cmd = new CreateNoteCommand();

        // The command is run without a transaction of its own; its bad-transaction flag is checked
        // after execute and raised as badTransaction.
        cmd.setUseTransaction(false);
        cmd.setNotePresentation(pres);
        cmd.setDiagram(d);
        // Newline codes in the text pass through replaceNewLineCodes before becoming the note's
        // name.
        cmd.setName(JomtUtilities.replaceNewLineCodes(text));
        cmd.execute();

        if (cmd.isBadTransaction()) {
            throw new InvalidEditingException("badTransaction",
                    "Transaction should be set.");
        }

        if (cmd.isFailed()) {
            throw new InvalidEditingException("hasException",
                    "An exception has occurred.");
        }

        return ((INodePresentation) ModelElementFactory.getInstance()
                .toPresentation(pres));
    }

    @Override
    public ILinkPresentation createNoteAnchor(INodePresentation note,
            IPresentation target) throws InvalidEditingException {
        // Only target is checked here because its getModel is called next; a null note is rejected
        // by the three-argument overload.
        if (target == null) {
            throw new InvalidEditingException("parameterError",
                    "Parameter should be set correctly.");
        }

        // Passing the target's own model always satisfies the feature check in the overload,
        // unless that model is itself an IAttribute or IOperation.
        return createNoteAnchor(note, target, target.getModel());
    }

    @Override
    public ILinkPresentation createNoteAnchor(INodePresentation note,
            IPresentation targetPresentation, IElement targetFeature)
            throws InvalidEditingException {
        if (note == null || targetPresentation == null) {
            throw new InvalidEditingException("parameterError",
                    "Parameter should be set correctly.");
        }

        // An attribute or operation must belong to the model shown by targetPresentation and must
        // not be an ER attribute; any other feature must be that model itself. For example, an
        // operation of class C passes with a presentation of C but fails with a presentation of
        // another class.
        if (targetFeature instanceof IAttribute
                || targetFeature instanceof IOperation) {
            if (targetFeature instanceof IERAttribute
                    || targetFeature.getOwner() != targetPresentation
                            .getModel()) {
                throw new InvalidEditingException("parameterError",
                        "Parameter should be set correctly.");
            }
        } else if (targetFeature != targetPresentation.getModel()) {
            throw new InvalidEditingException("parameterError",
                    "Parameter should be set correctly.");
        }

        if (isDiagramReadOnly()) {
            throw new InvalidEditingException("readOnly",
                    "Target is read-only.");
        }

        // Both the target and the note must be LinkPresentationWrapper2 instances, since each is
        // cast to reach its underlying UML presentation.
        IUPresentation targetPresentationSource = ((LinkPresentationWrapper2) targetPresentation)
                .getUmlPresentation();
        IUPresentation sourceSource = ((LinkPresentationWrapper2) note)
                .getUmlPresentation();

        // A qualifier box stands for its composite parent, so the anchor is attached to that
        // parent presentation instead.
        if (targetPresentationSource instanceof QualifierBoxPresentation) {
            targetPresentationSource = ((QualifierBoxPresentation) targetPresentationSource)
                    .getCompositeParent();
        }

        // Rejects a target that presents no model and an anchor whose target is the note itself.
        if (targetPresentationSource.getModel() == null
                || targetPresentationSource.equals(sourceSource)) {
            throw new InvalidEditingException("invalidNoteAnchor",
                    "Invalid NoteAnchor. Please add a NoteAnchor to a Note.");
        }

        NoteAnchorPresentation pres = new NoteAnchorPresentation();

        UDiagram d = (UDiagram) ((DiagramWrapper) diagram).getUmlElement();
        pres.setDepth(PresentationUtil.getMinDepth(d) - 1);

        CreateNoteAnchorCommand cmd = new CreateNoteAnchorCommand();

        cmd.setTransactional(false);
        cmd.setSourcePresentation((IJomtPresentation) sourceSource);
        cmd.setTargetPresentation((IJomtPresentation) targetPresentationSource);
        // targetFeature must be a ModelElementWrapper. A null targetFeature only reaches this
        // line if the presented model is also null, and the check above rejects that case.
        cmd.setAnnotatedElement((UModelElement)((ModelElementWrapper)targetFeature).getUmlElement());
        cmd.setRelationPresentation(pres);
        cmd.setDiagram(d);
        cmd.execute();

        if (cmd.isBadTransaction()) {
            throw new InvalidEditingException("badTransaction",
                    "Transaction should be set.");
        }

        if (cmd.isFailed()) {
            throw new InvalidEditingException("hasException",
                    "An exception has occurred.");
        }

        return ((ILinkPresentation) ModelElementFactory.getInstance()
                .toPresentation(pres));
    }
}
