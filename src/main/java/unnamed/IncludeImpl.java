/*
 * Adapts a UML include relationship to the API, converting each of its use-case ends through the
 * shared element factory.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UInclude;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;

import com.fenralia.jude.api.inf.model.IInclude;
import com.fenralia.jude.api.inf.model.IUseCase;

/**
 * IncludeImplクラスです。
 */
public class IncludeImpl extends ModelElementWrapper implements IInclude {
    UInclude include = null;

    /**
     * IncludeImplクラスのインスタンスを作成します。
     *
     * @param newInclude 包含関係
     */
    public IncludeImpl(UInclude newInclude) {
        super(newInclude);
        include = newInclude;
    }

    @Override
    public IUseCase getAddition() {
        // Converts the relationship's base end and casts the result to IUseCase.
        return (IUseCase) ModelElementFactory.getInstance().toElement((UElement) include.getBase());
    }

    @Override
    public IUseCase getIncludingCase() {
        // Converts the relationship's addition end and casts the result to IUseCase.
        return (IUseCase) ModelElementFactory.getInstance().toElement((UElement) include.getAddition());
    }
}
