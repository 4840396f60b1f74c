/*
 * Binder from BLEService.onBind that lets in-process clients call the service directly.
 */
package com.selmemex.max.service;

import android.os.Binder;

public class LocalBinder extends Binder {
  final BLEService service;

  public LocalBinder(BLEService bleService) {
    service = bleService;
  }

  public BLEService getService() {
    return service;
  }
}
