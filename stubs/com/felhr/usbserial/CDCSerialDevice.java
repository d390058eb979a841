// Stand-in for felhr UsbSerial: a CDC ACM serial driver using control transfers for the line settings, bulk transfers for writes and UsbRequests for reads.
package com.felhr.usbserial;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbRequest;

import java.nio.ByteBuffer;

import java.util.Arrays;

public class CDCSerialDevice extends UsbSerialDevice {

    private static final int SET_LINE_CODING = 0x20;
    private static final int SET_CONTROL_LINE_STATE = 0x22;
    private static final int REQUEST_TYPE_OUT = 0x21;
    private static final int TIMEOUT = 500;

    private UsbInterface controlInterface, dataInterface;
    private UsbEndpoint inEndpoint, outEndpoint;
    // dwDTERate (little endian), bCharFormat, bParityType, bDataBits: 115200 8N1 by default
    private final byte[] lineCoding = {0x00, (byte) 0xC2, 0x01, 0x00, 0, 0, 8};
    private volatile Thread readThread;

    public CDCSerialDevice(UsbDevice device, UsbDeviceConnection connection) {
        super(device, connection);
    }

    @Override
    public boolean open() {
        for (int i = 0; i < device.getInterfaceCount(); i++) {
            UsbInterface intf = device.getInterface(i);
            if (intf.getInterfaceClass() == UsbConstants.USB_CLASS_COMM && controlInterface == null) {
                controlInterface = intf;
            } else if (intf.getInterfaceClass() == UsbConstants.USB_CLASS_CDC_DATA && dataInterface == null) {
                dataInterface = intf;
            }
        }
        if (dataInterface == null || !connection.claimInterface(dataInterface, true)) {
            return false;
        }
        if (controlInterface != null) {
            connection.claimInterface(controlInterface, true);
        }
        for (int i = 0; i < dataInterface.getEndpointCount(); i++) {
            UsbEndpoint endpoint = dataInterface.getEndpoint(i);
            if (endpoint.getType() != UsbConstants.USB_ENDPOINT_XFER_BULK) {
                continue;
            }
            if (endpoint.getDirection() == UsbConstants.USB_DIR_IN) {
                inEndpoint = endpoint;
            } else {
                outEndpoint = endpoint;
            }
        }
        if (inEndpoint == null || outEndpoint == null) {
            return false;
        }
        sendLineCoding();
        // DTR and RTS on
        controlTransfer(SET_CONTROL_LINE_STATE, 0x03, null);
        return true;
    }

    @Override
    public void close() {
        Thread thread = readThread;
        readThread = null;
        if (thread != null) {
            thread.interrupt();
        }
        if (dataInterface != null) {
            connection.releaseInterface(dataInterface);
        }
        if (controlInterface != null) {
            connection.releaseInterface(controlInterface);
        }
        connection.close();
    }

    @Override
    public void write(byte[] buffer) {
        if (outEndpoint != null) {
            // The write is synchronous on the caller's thread, whereas felhr UsbSerial queues the
            // bytes in a buffer that its own write thread sends.
            connection.bulkTransfer(outEndpoint, buffer, buffer.length, TIMEOUT);
        }
    }

    /**
     * Starts a thread that queues bulk IN requests (UsbRequest, one byte each, so a short packet is
     * never waited on) and delivers what each returns to the callback until close().
     */
    @Override
    public void read(final UsbReadCallback callback) {
        if (inEndpoint == null || readThread != null) {
            return;
        }
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                UsbRequest request = new UsbRequest();
                request.initialize(connection, inEndpoint);
                // The one-byte buffer means each callback carries at most one byte, whereas felhr
                // UsbSerial delivers all bytes of one larger transfer in a single callback.
                ByteBuffer buffer = ByteBuffer.allocate(1);
                while (readThread == Thread.currentThread()) {
                    buffer.clear();
                    if (!request.queue(buffer) || connection.requestWait() != request) {
                        try {
                            Thread.sleep(10);
                        } catch (InterruptedException e) {
                            break;
                        }
                    } else if (buffer.position() > 0) {
                        callback.onReceivedData(Arrays.copyOf(buffer.array(), buffer.position()));
                    }
                }
                request.close();
            }
        }, "UsbSerialRead");
        readThread = thread;
        thread.start();
    }

    @Override
    public void setBaudRate(int baudRate) {
        lineCoding[0] = (byte) baudRate;
        lineCoding[1] = (byte) (baudRate >> 8);
        lineCoding[2] = (byte) (baudRate >> 16);
        lineCoding[3] = (byte) (baudRate >> 24);
        sendLineCoding();
    }

    @Override
    public void setDataBits(int dataBits) {
        lineCoding[6] = (byte) dataBits;
        sendLineCoding();
    }

    /** 1 = one stop bit, 2 = two, 3 = one and a half. */
    @Override
    public void setStopBits(int stopBits) {
        lineCoding[4] = (byte) (stopBits == 2 ? 2 : stopBits == 3 ? 1 : 0);
        sendLineCoding();
    }

    /** 0 none, 1 odd, 2 even, 3 mark, 4 space: the CDC values themselves. */
    @Override
    public void setParity(int parity) {
        lineCoding[5] = (byte) parity;
        sendLineCoding();
    }

    /** CDC ACM has no flow-control request; the setting is accepted and ignored. */
    @Override
    public void setFlowControl(int flowControl) {
    }

    /** This driver does not read the CDC line-state notifications, so the callback is never called. */
    @Override
    public void getCTS(UsbCTSCallback callback) {
    }

    @Override
    public void getDSR(UsbDSRCallback callback) {
    }

    private void sendLineCoding() {
        if (dataInterface != null) {
            controlTransfer(SET_LINE_CODING, 0, lineCoding);
        }
    }

    private int controlTransfer(int request, int value, byte[] data) {
        int index = controlInterface != null ? controlInterface.getId() : 0;
        return connection.controlTransfer(REQUEST_TYPE_OUT, request, value, index, data, data == null ? 0 : data.length, TIMEOUT);
    }
}
