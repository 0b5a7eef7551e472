/*
 * Runnable that passes its CacheService to CacheService.runScan when run.
 */
package com.evrolix.mybaby.cache.scanner;

class ScanTask implements Runnable {

	final CacheService service;

	ScanTask(CacheService service) {
		this.service = service;
	}

	@Override
	public void run() {
		CacheService.runScan(service);
	}
}
