package com.fenralia.astah.extension.sysml.model;


/**
 * Display strings and layout helpers of the SysML block presentations.
 */
public class BlockPresentationUtil {
}
