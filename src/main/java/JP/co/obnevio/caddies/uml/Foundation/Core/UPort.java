/*
 * Declares a port: a property with conjugated, service and behaviour flags that reports the
 * interfaces it provides and requires.
 */
package JP.co.obnevio.caddies.uml.Foundation.Core;

import java.util.List;

/**
 * UPort.
 */
public interface UPort extends UProperty {

    boolean isConjugated();

    void setConjugated(boolean isConjugated);

    boolean isService();

    void setService(boolean isService);

    boolean isBehavior();

    void setBehavior(boolean isBehavior);

    List getProvidedInterfaces();

    List getRequiredInterfaces();
}
