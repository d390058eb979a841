// Stand-in for the maker's server: the default block programs of catalogue models (their ScratchUrl), served as plain
// text from the files in stubs/data/scratch.
package com.robot.td.minirobot.stub.server;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;

final class ScratchEndpoints {

    private ScratchEndpoints() {
    }

    /** GET /scratch/NAME answers the file stubs/data/scratch/NAME, or 404. */
    static void routes(HttpServer server) {
        server.createContext("/scratch/", exchange -> {
            File file = new File(System.getProperty("minirobot.stub.data", "stubs/data"),
                    "scratch/" + new File(exchange.getRequestURI().getPath()).getName());
            byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0];
            exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
            exchange.sendResponseHeaders(file.isFile() ? 200 : 404, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
    }
}
