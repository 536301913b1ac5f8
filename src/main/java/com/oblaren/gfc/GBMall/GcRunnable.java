/*
 * Runnable that requests a garbage collection through System.gc() each time it runs.
 */
package com.oblaren.gfc.GBMall;

final class GcRunnable
	implements Runnable
{
	final PaymentTask outer;

	GcRunnable(PaymentTask task)
	{
		this.outer = task;
	}

	@Override
	public final void run()
	{
		System.gc();
	}
}
