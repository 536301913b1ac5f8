/*
 * Callbacks fired when a GBHttpTask is attached to or detached from a task manager.
 */
package com.oblaren.gfc.GBNetwork;

/// GBHttpTaskManagerEventListener
///		task manager event listener
public interface GBHttpTaskManagerEventListener {
	public void onTaskAttached(GBHttpTask taskAttached, Object attachment);
	public void onTaskDetached(GBHttpTask taskDetached, Object attachment);
}
