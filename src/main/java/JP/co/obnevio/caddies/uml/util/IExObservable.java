package JP.co.obnevio.caddies.uml.util;

import java.util.Observer;

import javax.swing.undo.StateEditable;

/**
 * Interface of every entity of the entity store (model elements, presentations, diagrams): an
 * observable whose state can be stored and restored for undo and redo.
 */
public interface IExObservable extends StateEditable {

    /** Marks this entity as changed, so the next notifyObservers reaches its observers. */
    void setChanged();

    boolean hasChanged();

    void addObserver(Observer o);

    void deleteObserver(Observer o);

    void deleteObservers();

    int countObservers();

    void notifyObservers();

    void notifyObservers(Object arg);
}
