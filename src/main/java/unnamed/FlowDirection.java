package unnamed;

/**
 * FlowDirection Enumクラスです。
 */
enum FlowDirection {
    /**
     * The names are stored as tagged value text, so renaming a constant breaks reading of existing
     * models.
     */
    in,
    out,
    inout
}
