package JP.co.obnevio.caddies.jomt.jviewElement;

/**
 * A part of a view element whose text can be edited in place on the diagram (a label). Of
 * several selected ones the one with the lowest order is edited; typing goes to the active one.
 */
public interface DirectEditableNode {

    /**
     * @return the order among the editable parts of a view element, lowest first
     */
    int getOrder();

    /**
     * Arms (true) or disarms (false) this part for direct editing: typed keys go to it.
     */
    void setActive(boolean active);

    /**
     * @return the in-place editor (an unnamed.InPlaceEditor)
     */
    Object getEditor();

    boolean isEditing();

    /**
     * Starts or ends the in-place editing.
     */
    void setEditing(boolean editing);

    /**
     * Ends the editing and drops the typed text.
     */
    void cancelEditing();

    /**
     * Whether the whole text is selected when the editing starts (typing then replaces it).
     */
    void setSelectAllOnEdit(boolean selectAll);

    /**
     * Marks the editor text as typed over before the editing started.
     */
    void setTextChanged(boolean changed);
}
