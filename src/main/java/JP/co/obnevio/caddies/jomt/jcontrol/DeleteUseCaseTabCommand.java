package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;

/**
 * Deletes the description of the use case shown in the selected editor tab (and closes its
 * description editors), as deleting the description from the structure tree does.
 */
class DeleteUseCaseTabCommand extends DeleteUCDescriptionCommand {

    final DeleteDiagramFromEditorTabCommand owner;

    private final UUseCase useCase;

    DeleteUseCaseTabCommand(DeleteDiagramFromEditorTabCommand owner, Object useCase) {
        this.owner = owner;
        this.useCase = (UUseCase) useCase;
    }

    /** The use case of the tab. */
    @Override
    public UUseCase getSelectedUseCase() {
        return useCase;
    }
}
