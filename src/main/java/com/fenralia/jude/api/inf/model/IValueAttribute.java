package com.fenralia.jude.api.inf.model;

/**
 * A value typed attribute of a SysML block.
 */
public interface IValueAttribute extends IAttribute {
}
