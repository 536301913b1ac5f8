/*
 * Runnable that asks the JVM for a garbage collection via System.gc() whenever run.
 */
package com.oblaren.gfc.GBMall;

final class GcRunnable2
	implements Runnable
{
	final PaymentTask outer;

	GcRunnable2(PaymentTask task)
	{
		this.outer = task;
	}

	@Override
	public final void run()
	{
		System.gc();
	}
}
