package com.syvinor.spanishapp;

import app.network.WatchCountSender;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Test helper: the replacement server of stubs/server, started by its own command on a free
 * loopback port, with the app's requests pointed at it.
 */
public final class ReplacementServer {
    private static Process server;
    private static String base;

    private ReplacementServer() {}

    /** Starts it (once) and returns its base URL; its first line names that URL. */
    public static synchronized String start() throws IOException {
        return start("stubs/server/data");
    }

    /** The same, with this content in place of the named data file (config, schedules, ...). */
    public static synchronized String startWith(String fileName, String content) throws IOException {
        Path data = Paths.get("stubs/server/data").toAbsolutePath(), dir = Files.createTempDirectory(Paths.get("target"), "data");
        try (DirectoryStream<Path> files = Files.newDirectoryStream(data)) {
            for (Path file : files)
                if (!file.endsWith(fileName)) Files.createSymbolicLink(dir.resolve(file.getFileName()), file);
        }
        Files.write(dir.resolve(fileName), content.getBytes(StandardCharsets.UTF_8));
        return start(dir.toString());
    }

    private static synchronized String start(String dataDir) throws IOException {
        if (server == null || !server.isAlive()) {
            server = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
                    "stubs/server/java/localserver/LocalServer.java", "0", dataDir)
                    .redirectError(ProcessBuilder.Redirect.DISCARD).start();
            base = new BufferedReader(new InputStreamReader(server.getInputStream(), StandardCharsets.UTF_8)).readLine().split(" ")[2];
        }
        WatchCountSender.serverBaseUrl = base;
        return base;
    }

    /** The server is off: requests go to a loopback port where nothing listens, not to the code's hosts. */
    public static synchronized void off() {
        stop();
        WatchCountSender.serverBaseUrl = "http://127.0.0.1:9";
    }

    public static synchronized void stop() {
        WatchCountSender.serverBaseUrl = null;
        if (server != null) server.destroy();
        server = null;
    }
}
