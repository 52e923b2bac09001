/*
 * Declares a diagram with one root topic and a list of floating topics, with operations to lay
 * them out, move topics, and fold a subtree to a level.
 */
package JP.co.obnevio.caddies.uml.mindmap;

import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import java.util.List;

/**
 * UMindMapDiagram.
 */
public interface UMindMapDiagram extends UDiagram {

    IMMTopicPresentation getRoot();

    void setRoot(IMMTopicPresentation root);

    List getFloatingTopics();

    void addFloatingTopic(IMMTopicPresentation topic);

    void removeFloatingTopic(IMMTopicPresentation topic);

    void startLayout();

    void startLayout(String kind);

    void move(IMMTopicPresentation topic, Vec2d offset);

    void move(IMMTopicPresentation topic, IMMTopicPresentation parent, int index, boolean keepOrder, boolean layoutSubTree);

    void changeLevel(IMMTopicPresentation topic, int level);

    Relocater getRelocater();

    /** Relocater. */
    interface Relocater {
        /**
         * Takes no arguments, so the implementation decides what to relocate; UMindMapDiagramImp
         * lays out the whole map.
         */
        void relocate();
    }
}
