// Stand-in for felhr UsbSerial: a USB serial port over UsbDeviceConnection bulk transfers (CDC ACM devices only).
package com.felhr.usbserial;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;

public abstract class UsbSerialDevice implements UsbSerialInterface {

    protected final UsbDevice device;
    protected final UsbDeviceConnection connection;

    protected UsbSerialDevice(UsbDevice device, UsbDeviceConnection connection) {
        this.device = device;
        this.connection = connection;
    }

    /** A driver for the device, or null when none fits it or there is no connection. */
    public static UsbSerialDevice createUsbSerialDevice(UsbDevice device, UsbDeviceConnection connection) {
        if (connection == null || !isSupported(device)) {
            return null;
        }
        // Only a device with a CDC data interface gets a driver here, and it is always a
        // CDCSerialDevice; the library also matches FTDI, CP210x, PL2303 and CH34x chips by vendor
        // and product ID.
        return new CDCSerialDevice(device, connection);
    }

    /** True for a device with a CDC data interface (class 0x0A). */
    public static boolean isSupported(UsbDevice device) {
        for (int i = 0; i < device.getInterfaceCount(); i++) {
            if (device.getInterface(i).getInterfaceClass() == UsbConstants.USB_CLASS_CDC_DATA) {
                return true;
            }
        }
        return false;
    }

    public abstract boolean open();

    public abstract void close();

    public abstract void write(byte[] buffer);

    public abstract void read(UsbReadCallback callback);

    public abstract void setBaudRate(int baudRate);

    public abstract void setDataBits(int dataBits);

    public abstract void setStopBits(int stopBits);

    public abstract void setParity(int parity);

    public abstract void setFlowControl(int flowControl);

    public abstract void getCTS(UsbCTSCallback callback);

    public abstract void getDSR(UsbDSRCallback callback);
}
