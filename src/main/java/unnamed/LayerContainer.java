package unnamed;

/**
 * Holds the layers of figures of a diagram panel.
 */
public interface LayerContainer {

    void addLayer(Layer layer);

    void removeLayer(Layer layer);

    /** The layers, bottom first. */
    Layer[] getLayers();
}
