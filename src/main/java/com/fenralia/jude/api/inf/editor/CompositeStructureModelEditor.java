/*
 * Declares model-level composite-structure operations on parts, typed as IAttribute, on ports such
 * as those from BasicModelEditor.createPort, and on interfaces typed as IClass.
 */
package com.fenralia.jude.api.inf.editor;

import com.fenralia.jude.api.inf.exception.InvalidEditingException;
import com.fenralia.jude.api.inf.model.IAttribute;
import com.fenralia.jude.api.inf.model.IClass;
import com.fenralia.jude.api.inf.model.IConnector;
import com.fenralia.jude.api.inf.model.IPort;
import com.fenralia.jude.api.inf.model.IRealization;
import com.fenralia.jude.api.inf.model.IUsage;

/**
 * Creates connectors between parts and ports, and the required and provided interfaces of ports.
 */
public interface CompositeStructureModelEditor {
    /**
     * Each end of the connector is a part paired with a port, so part1 goes with port1 and part2
     * with port2.
     */
    IConnector createConnector(IAttribute part1, IPort port1, IAttribute part2, IPort port2)
            throws InvalidEditingException;

    /**
     * Usage and realization here start at a port rather than at a class, unlike the
     * BasicModelEditor methods of the same names.
     */
    IUsage createUsage(IPort port, IClass iclass, String name) throws InvalidEditingException;

    IRealization createRealization(IPort port, IClass iclass, String name) throws InvalidEditingException;
}
