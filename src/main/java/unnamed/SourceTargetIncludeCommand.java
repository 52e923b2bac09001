/*
 * Adapts the include-creation command so it takes its two use cases from API wrappers given at
 * construction. getTargetModel unwraps s1 and getSourceModel unwraps s2, each cast through UseCase
 * to its UUseCase element.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jcontrol.CreateIncludeCommand;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import com.fenralia.jude.api.inf.model.IUseCase;

class SourceTargetIncludeCommand extends CreateIncludeCommand {
	final DiagramEditorImpl2 editor;
	final IUseCase s1;
	final IUseCase s2;

	SourceTargetIncludeCommand(DiagramEditorImpl2 diagrameditorimpl2, IUseCase s1, IUseCase s2) {
		super();
		editor = diagrameditorimpl2;
		this.s1 = s1;
		this.s2 = s2;
	}

	@Override
	public UModelElement getTargetModel() {
		// The wrapper is unwrapped on each call, so s1 must be a UseCase or the cast fails when
		// the command asks for its model.
		return (UUseCase) ((UseCase) s1).getUmlElement();
	}

	@Override
	public UModelElement getSourceModel() {
		return (UUseCase) ((UseCase) s2).getUmlElement();
	}

}
