/*
 * Hands out one editor per diagram kind, gated by the running product edition. On every call, each
 * getter reads ResourceManager.getEdition() and throws InvalidUsingException for the edition codes
 * that may not use that editor. Only after that does it create the editor on first request and
 * cache it in a field, so later calls on the same factory return the same instance. The blocked
 * codes differ per editor: all eight getters refuse J, while U, Y and G are refused only where
 * tested. The EditorContext given to the constructor is kept in a final field.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;

import com.fenralia.jude.api.inf.editor.ClassDiagramEditor;
import com.fenralia.jude.api.inf.editor.CompositeStructureDiagramEditor;
import com.fenralia.jude.api.inf.editor.ERDiagramEditor;
import com.fenralia.jude.api.inf.editor.IDiagramEditorFactory;
import com.fenralia.jude.api.inf.editor.MindmapEditor;
import com.fenralia.jude.api.inf.editor.RequirementDiagramEditor;
import com.fenralia.jude.api.inf.editor.SequenceDiagramEditor;
import com.fenralia.jude.api.inf.editor.StateMachineDiagramEditor;
import com.fenralia.jude.api.inf.editor.UseCaseDiagramEditor;
import com.fenralia.jude.api.inf.exception.InvalidUsingException;

public class DiagramEditorFactoryImpl implements IDiagramEditorFactory {

	/**
	 * Set once in the constructor and never replaced.
	 */
	final EditorContext context;

	public DiagramEditorFactoryImpl(EditorContext context) {
		this.context = context;
	}

	/**
	 * Editor caches, each null until its getter first passes the edition checks; a refused call
	 * leaves the field null.
	 */
	private ClassDiagramEditor classDiagramEditor;
	private UseCaseDiagramEditor useCaseDiagramEditor;
	private CompositeStructureDiagramEditor compositeStructureDiagramEditor;
	private StateMachineDiagramEditor stateMachineDiagramEditor;
	private SequenceDiagramEditor sequenceDiagramEditor;
	private ERDiagramEditor erDiagramEditor;
	private RequirementDiagramEditor requirementDiagramEditor;
	private MindmapEditor mindmapEditor;

	/*
	 * (非 Javadoc)
	 * 
	 * @see
	 * com.fenralia.jude.api.inf.editor.IDiagramEditorFactory#getClassDiagramEditor()
	 */
	public ClassDiagramEditor getClassDiagramEditor() throws InvalidUsingException {
		// The edition is re-read for each test and on each call, and before the cache is
		// consulted, so a change in the reported edition takes effect at the next call even after
		// an editor was cached.
		if (ResourceManager.getEdition().equals("J")) {
			throw new InvalidUsingException("illegalUseError", "The API is not available in astah* community.");
		}
		if (ResourceManager.getEdition().equals("Y")) {
			throw new InvalidUsingException("illegalUseErrorSysML", "The API is not available in astah* SysML.");
		}
		if (ResourceManager.getEdition().equals("G")) {
			throw new InvalidUsingException("illegalUseErrorGSN", "The API is not available in astah* GSN.");
		}
		// The first call that passes the checks builds ClassDiagramEditorImpl; later calls on this
		// factory return that same instance.
		if (this.classDiagramEditor == null) {
			this.classDiagramEditor = new ClassDiagramEditorImpl();
		}
		return this.classDiagramEditor;
	}

	@Override
	public UseCaseDiagramEditor getUseCaseDiagramEditor() throws InvalidUsingException {
		// Only code J is refused here; U, Y and G may use this editor.
		if (ResourceManager.getEdition().equals("J")) {
			throw new InvalidUsingException("illegalUseError", "The API is not available in astah* community.");
		}
		if (this.useCaseDiagramEditor == null) {
			this.useCaseDiagramEditor = new UseCaseDiagramEditorImpl();
		}
		return this.useCaseDiagramEditor;
	}

	@Override
	public CompositeStructureDiagramEditor getCompositeStructureDiagramEditor() throws InvalidUsingException {
		// Refuses J, Y and G, the same codes as getClassDiagramEditor; U passes.
		if (ResourceManager.getEdition().equals("J")) {
			throw new InvalidUsingException("illegalUseError", "The API is not available in astah* community.");
		}
		if (ResourceManager.getEdition().equals("Y")) {
			throw new InvalidUsingException("illegalUseErrorSysML", "The API is not available in astah* SysML.");
		}
		if (ResourceManager.getEdition().equals("G")) {
			throw new InvalidUsingException("illegalUseErrorGSN", "The API is not available in astah* GSN.");
		}
		if (this.compositeStructureDiagramEditor == null) {
			// Built once and reused, like the other cached editors.
			this.compositeStructureDiagramEditor = new CompositeStructureEditor();
		}
		return this.compositeStructureDiagramEditor;
	}

	@Override
	public StateMachineDiagramEditor getStateMachineDiagramEditor() throws InvalidUsingException {
		// Only J is refused, as in the use case, sequence and mindmap getters.
		if (ResourceManager.getEdition().equals("J")) {
			throw new InvalidUsingException("illegalUseError", "The API is not available in astah* community.");
		}
		if (this.stateMachineDiagramEditor == null) {
			this.stateMachineDiagramEditor = new StateMachineDiagramEditorImpl();
		}
		return this.stateMachineDiagramEditor;
	}

	@Override
	public SequenceDiagramEditor getSequenceDiagramEditor() throws InvalidUsingException {
		if (ResourceManager.getEdition().equals("J")) {
			throw new InvalidUsingException("illegalUseError", "The API is not available in astah* community.");
		}
		if (this.sequenceDiagramEditor == null) {
			this.sequenceDiagramEditor = new SequenceDiagramEditorImpl();
		}
		return this.sequenceDiagramEditor;
	}

	@Override
	public ERDiagramEditor getERDiagramEditor() throws InvalidUsingException {
		// The most restricted getter: J, U, Y and G are all refused, and any other edition code
		// passes.
		if (ResourceManager.getEdition().equals("J")) {
			throw new InvalidUsingException("illegalUseError", "The API is not available in astah* community.");
		}
		if (ResourceManager.getEdition().equals("U")) {
			throw new InvalidUsingException("illegalUseErrorUML", "The API is not available in astah* UML.");
		}
		if (ResourceManager.getEdition().equals("Y")) {
			throw new InvalidUsingException("illegalUseErrorSysML", "The API is not available in astah* SysML.");
		}
		if (ResourceManager.getEdition().equals("G")) {
			throw new InvalidUsingException("illegalUseErrorGSN", "The API is not available in astah* GSN.");
		}
		if (this.erDiagramEditor == null) {
			this.erDiagramEditor = new ERDiagramEditorImpl();
		}
		return this.erDiagramEditor;
	}

	@Override
	public MindmapEditor getMindmapEditor() throws InvalidUsingException {
		// Only J is refused here.
		if (ResourceManager.getEdition().equals("J")) {
			throw new InvalidUsingException("illegalUseError", "The API is not available in astah* community.");
		}
		if (this.mindmapEditor == null) {
			this.mindmapEditor = new MindmapEditorImpl();
		}
		return this.mindmapEditor;
	}

	@Override
	public RequirementDiagramEditor getRequirementDiagramEditor() throws InvalidUsingException {
		// J and U are refused; Y and G pass here, unlike in the class and composite structure
		// getters.
		if (ResourceManager.getEdition().equals("J")) {
			throw new InvalidUsingException("illegalUseError", "The API is not available in astah* community.");
		}
		if (ResourceManager.getEdition().equals("U")) {
			throw new InvalidUsingException("illegalUseErrorUML", "The API is not available in astah* UML.");
		}
		if (this.requirementDiagramEditor == null) {
			this.requirementDiagramEditor = new RequirementDiagramEditorImpl();
		}
		return this.requirementDiagramEditor;
	}
}
