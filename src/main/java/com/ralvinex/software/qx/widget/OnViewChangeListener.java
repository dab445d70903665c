/*
 * Declares a single callback that receives an int index when a view change is reported.
 */
package com.ralvinex.software.qx.widget;

public interface OnViewChangeListener {
     public void OnViewChange(int index);

}
