/*
 * A document found on the device, as built by DocumentRepository.documents. The name has no
 * extension. mode_type is the document type code 1 to 6 taken from FileTimeUtils.DOCUMENT_TYPES.
 * isSelect starts false and changes only through setSelect.
 */
package com.melnolix.mediatype;

public class DocumentBean {
    private String name;
    private String path;
    private long size;
    private int mode_type;
    private boolean isSelect;

    /**
     * The selection flag is not a constructor argument, so a new bean is always unselected.
     */
    public DocumentBean(String name, String path, long size, int mode_type) {
        this.name = name;
        this.path = path;
        this.size = size;
        this.mode_type = mode_type;
    }

    public String getName() { return name; }

    public void setName(String name) { this.name = name; }

    public String getPath() { return path; }

    public void setPath(String path) { this.path = path; }

    public long getSize() { return size; }

    public int getMode_type() { return mode_type; }

    public boolean isSelect() { return isSelect; }

    public void setSelect(boolean select) { isSelect = select; }
}
