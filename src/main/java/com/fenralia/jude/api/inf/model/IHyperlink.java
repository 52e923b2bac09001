package com.fenralia.jude.api.inf.model;

/**
 * A hyperlink set on a model element: a file, a URL or a model.
 */
public interface IHyperlink {
    boolean isFile();

    boolean isURL();

    boolean isModel();

    String getName();

    String getPath();

    String getComment();
}
