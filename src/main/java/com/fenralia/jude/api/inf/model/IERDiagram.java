/*
 * Reads and writes the display settings of an ER diagram: initial display level, model type,
 * notation and attribute alignment, each as a getter and setter pair.
 */
package com.fenralia.jude.api.inf.model;

import com.fenralia.jude.api.inf.exception.InvalidEditingException;

/**
 * An ER diagram.
 */
public interface IERDiagram extends IDiagram {
    String getInitialDisplayLevel();

    String getModelType();

    String getNotation();

    boolean isAlignAttributeItems();

    void setAlignAttributeItems(boolean align) throws InvalidEditingException;

    void setInitialDisplayLevel(String level) throws InvalidEditingException;

    void setModelType(String modelType) throws InvalidEditingException;

    void setNotation(String notation) throws InvalidEditingException;
}
