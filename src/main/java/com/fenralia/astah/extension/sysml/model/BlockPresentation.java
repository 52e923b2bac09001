package com.fenralia.astah.extension.sysml.model;

import JP.co.obnevio.caddies.jomt.jmodel.ClassifierPresentation;
/**
 * Presentation of a SysML block: compartments of parts, references, values, properties, constraints, operations, ports.
 */
public class BlockPresentation extends ClassifierPresentation implements IBlockPresentation {
}
