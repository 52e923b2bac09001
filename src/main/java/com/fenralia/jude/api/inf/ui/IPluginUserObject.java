package com.fenralia.jude.api.inf.ui;

/**
 * An object of a plug-in that is shown in the project view or dragged onto a diagram like a model
 * element.
 */
public interface IPluginUserObject {
}
