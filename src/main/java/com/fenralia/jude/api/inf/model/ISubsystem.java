package com.fenralia.jude.api.inf.model;

/**
 * A subsystem.
 */
public interface ISubsystem extends IPackage {
}
