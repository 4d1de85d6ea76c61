/*
 * One row of the Blue Plus list. A title string makes a section header, a BlueDevice makes a
 * device row, and a string resource id makes an empty-section message.
 */
package com.cysavel.blue.userinfo.subscription.adapter;

import com.cysavel.blue.model.BlueDevice;

class BluePlusSelection {

	private boolean isHeader;
	private BlueDevice blueDevice;
	private String headerTitle;
	private int resourceId;

	public BluePlusSelection(BlueDevice blueDevice) {
		isHeader = false;
		this.blueDevice = blueDevice;
	}

	public BluePlusSelection(String headerTitle) {
		isHeader = true;
		this.headerTitle = headerTitle;
	}

	/**
	 * The message row is recognised by the adapter as neither a header nor holding a device.
	 */
	public BluePlusSelection(int resourceId) {
		isHeader = false;
		this.resourceId = resourceId;
	}

	public boolean isHeader() {
		return isHeader;
	}

	public BlueDevice getBlueDevice() {
		return blueDevice;
	}

	public String getHeaderTitle() {
		return headerTitle;
	}

	public int getResourceId() {
		return resourceId;
	}
}
