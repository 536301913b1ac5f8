/*
 * Declares four parameterless void callbacks that any implementing class must provide.
 */
package com.oblaren.winguo.hybrid3.lock;

public interface LockActionCallback {	
	
	public void unlock();
	
	public void toPhote();
	
	public void toMsg();
	
	public void toCall();
	
}
