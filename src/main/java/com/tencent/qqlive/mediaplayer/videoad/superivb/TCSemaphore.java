/*
 * Wraps a java.util.concurrent.Semaphore built with the given permit count, exposing release, a
 * blocking acquire that ignores interrupts, and a read of the permits currently free.
 */
package com.tencent.qqlive.mediaplayer.videoad.superivb;

import com.tencent.qqlive.mediaplayer.utils.QLogUtil;

import java.util.concurrent.Semaphore;

public class TCSemaphore {

	Semaphore semp = null;
	public TCSemaphore(int num)
	{
		semp = new Semaphore(num);
	}
	public void sem_realse()
	{
		semp.release();
	}
	
	public void sem_acquire()
	{
		try
		{
			semp.acquireUninterruptibly();
		}
		catch(Throwable e)
		{
			QLogUtil.e("MediaPlayerMgr", e);
		}
	}
	
	public int sem_getValue()
	{
		return semp.availablePermits();
		
	}
}
