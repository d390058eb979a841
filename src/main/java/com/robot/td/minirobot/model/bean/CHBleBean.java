/*
 * Scan result with its signal strength in dBm and a connection state that starts at 0 and changes
 * only through setState or the public field.
 */
package com.robot.td.minirobot.model.bean;

import android.bluetooth.BluetoothDevice;

/**
 * A robot found by the Bluetooth LE scan. state: 0 found, 1 connecting, 2 connected.
 */
public class CHBleBean {
  public BluetoothDevice device;
  public int rssi;
  public int state;

  public CHBleBean(BluetoothDevice device, int rssi) {
    this.device = device;
    this.rssi = rssi;
  }

  public BluetoothDevice getDevice() {
    return device;
  }

  public int getRssi() {
    return rssi;
  }

  public int getState() {
    return state;
  }

  public void setState(int state) {
    this.state = state;
  }
}
