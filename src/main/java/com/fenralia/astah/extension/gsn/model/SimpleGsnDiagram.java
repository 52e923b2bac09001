/*
 * Turns the diagram frame off only for diagrams whose type string equals "Gsn Diagram"; every
 * other type keeps the frame.
 */
package com.fenralia.astah.extension.gsn.model;

import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;

public class SimpleGsnDiagram extends SimpleDiagram {

    @Override
    protected boolean isNeedFrame() {
        if (diagram.getDiagramType().equals("Gsn Diagram")) {
            return false;
        } else {
            return true;
        }

    }

}
