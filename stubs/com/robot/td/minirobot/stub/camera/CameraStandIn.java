// Stand-in for the robot's Wi-Fi camera, a device these machines lack: a TCP listener on this machine's loopback that
// takes the player's connections at the address of the setting "minirobot.camera", which points the app at it.
package com.robot.td.minirobot.stub.camera;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;

public final class CameraStandIn {

    private final ServerSocket listener;

    private CameraStandIn(ServerSocket listener) {
        this.listener = listener;
    }

    /** Listens on the port of the setting; when it is unset, on a free port that the setting is then pointed at. */
    public static CameraStandIn start() throws IOException {
        String setting = System.getProperty("minirobot.camera");
        ServerSocket listener = new ServerSocket();
        listener.setReuseAddress(true);
        listener.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), setting == null ? 0 : URI.create(setting).getPort()));
        if (setting == null) {
            System.setProperty("minirobot.camera", "rtsp://127.0.0.1:" + listener.getLocalPort() + "/webcam");
        }
        final CameraStandIn camera = new CameraStandIn(listener);
        Thread accept = new Thread(new Runnable() {
            @Override
            public void run() {
                camera.serve();
            }
        }, "CameraStandIn");
        accept.setDaemon(true);
        accept.start();
        return camera;
    }

    private void serve() {
        while (!listener.isClosed()) {
            // No RTSP reply is ever sent, unlike a real RTSP camera, which answers the player's
            // requests on the connection.
            try (Socket client = listener.accept()) {
                // The player stand-in only checks that the camera answers, then hangs up.
            } catch (IOException stopped) {
                return;
            }
        }
    }

    public void stop() throws IOException {
        listener.close();
    }
}
