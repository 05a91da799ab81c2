/*
 * Singleton over QueuedTaskRunner: getInstance creates and starts one instance with interval 10 on
 * first use, and stop clears it so the next getInstance builds and starts a fresh one.
 */
package com.pririria.config;

import com.pririria.concurrent.QueuedTaskRunner;

public final class ConfigStore extends QueuedTaskRunner
{
	private static ConfigStore	instance = null;
	private static int interval = 10;
	private ConfigStore()
	{
		setInterval(interval);
	}
	public final static synchronized ConfigStore	getInstance()
	{
		if (instance == null)
		{
			instance = new ConfigStore();
			instance.start();
		}
		return instance;
	}
	@Override
	public final synchronized void	stop()
	{
		super.stop();
		instance = null;
	}
	
}
