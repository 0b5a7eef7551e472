/*
 * Runnable that passes its CacheService to CacheService.runUpdate when run.
 */
package com.evrolix.mybaby.cache.scanner;

class ServiceTask implements Runnable {

	final CacheService service;

	ServiceTask(CacheService service) {
		this.service = service;
	}

	public void run() {
		CacheService.runUpdate(service);
	}
}
