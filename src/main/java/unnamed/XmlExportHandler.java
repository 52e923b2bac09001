package unnamed;

/**
 * Exports elements as XML.
 */
public interface XmlExportHandler {
}
