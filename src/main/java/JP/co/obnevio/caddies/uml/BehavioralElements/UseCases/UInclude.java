/*
 * A relationship declaring a base use case and an addition use case, each with a getter and
 * setter.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.UseCases;

import JP.co.obnevio.caddies.uml.Foundation.Core.URelationship;

/**
 * UInclude.
 */
public interface UInclude extends URelationship {

    UUseCase getBase();

    void setBase(UUseCase base);

    UUseCase getAddition();

    void setAddition(UUseCase addition);
}
