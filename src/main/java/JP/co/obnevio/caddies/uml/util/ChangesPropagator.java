package JP.co.obnevio.caddies.uml.util;

/**
 * Told of every change of an entity, so that entities depending on it (for example the subclasses
 * of a changed class) can be marked changed too.
 */
public interface ChangesPropagator {

    void setChanged(ExObservable o);
}
