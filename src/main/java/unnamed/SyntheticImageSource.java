package unnamed;

/**
 * An image producer.
 */
public abstract class SyntheticImageSource implements java.awt.image.ImageProducer {
}
