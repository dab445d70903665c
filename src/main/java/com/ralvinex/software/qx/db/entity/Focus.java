/*
 * Pairs a String focusId with an int focusType; focusId is null and focusType 0 until set, and
 * neither setter checks its input.
 */
package com.ralvinex.software.qx.db.entity;

public class Focus {
    private String focusId;
    private int focusType;

    public String getFocusId() {
        return focusId;
    }

    public void setFocusId(String focusId) {
        this.focusId = focusId;
    }

    public int getFocusType() {
        return focusType;
    }

    public void setFocusType(int focusType) {
        this.focusType = focusType;
    }


}
