/*
 * Carries one page request: which page, whether to reload it and whether to switch to it. It is
 * Serializable so it can travel in an Intent extra. Both flags default to false, so the shorter
 * constructors make requests that neither reload nor switch.
 */
package com.ralvinex.software.qx.ui;

import java.io.Serializable;

public class RefreshData  implements Serializable{
	private int viewIndex;
	private boolean isRefresh;
	private boolean isChange = false;
	
	
	public RefreshData(int viewIndex) {
		super();
		this.viewIndex = viewIndex;
	}
	public RefreshData(int viewIndex, boolean isRefresh) {
		super();
		this.viewIndex = viewIndex;
		this.isRefresh = isRefresh;
	}
	public RefreshData(int viewIndex, boolean isRefresh, boolean isChange) {
		super();
		this.viewIndex = viewIndex;
		this.isRefresh = isRefresh;
		this.isChange = isChange;
	}
	public boolean isChange() {
		return isChange;
	}
	public void setChange(boolean isChange) {
		this.isChange = isChange;
	}
	public int getViewIndex() {
		return viewIndex;
	}
	public void setViewIndex(int viewIndex) {
		this.viewIndex = viewIndex;
	}
	public boolean getIsRefresh() {
		return isRefresh;
	}
	public void setIsRefresh(boolean isRefresh) {
		this.isRefresh = isRefresh;
	}
	
}
