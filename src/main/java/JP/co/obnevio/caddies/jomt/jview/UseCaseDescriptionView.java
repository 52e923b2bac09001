package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;

/**
 * An editor of the description of a use case.
 */
public interface UseCaseDescriptionView extends ActiveView {

    /** The use case described. */
    UUseCase getUseCase();
}
