/*
 * Maps each registered file to a URL path, accepts connections on a daemon thread and answers each
 * one on a new thread with a single response before closing it. The request path is looked up in
 * mFiles and an optional byte range is parsed. The head is written and, except for HEAD, the file
 * is read from the range start through an AES/CTR cipher set to that offset. start() must run
 * before getUrl(), and stop() closes the socket and forgets every registered file.
 */
package com.syvinor.spanishapp.chromecast;

import app.log.AppLogger;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import lib.core.app.crypto.EncryptedDataSourceFactory;

/**
 * Serves downloaded (AES/CTR encrypted) videos over HTTP on the Wi-Fi address, decrypted on the
 * fly, so a cast device can play them. Byte ranges are answered, as media receivers seek with them.
 */
public class LocalHTTPServer implements Runnable {

    private static final String TAG = "LocalHTTPServer";
    private static final String TRANSFORMATION = "AES/CTR/NoPadding";

    private final String mIpAddress;
    /**
     * URL path to {file path, key, iv}. It is a concurrent map because connection threads read it
     * while getUrl adds to it.
     */
    private final Map<String, String[]> mFiles = new ConcurrentHashMap<>();
    private ServerSocket mServerSocket;
    /**
     * Volatile so the accept thread sees stop() clear it.
     */
    private volatile boolean mRunning;

    public LocalHTTPServer(String ipAddress) {
        mIpAddress = ipAddress;
    }

    /**
     * Opens the server on a free port; a failure is logged, and getUrl then throws.
     */
    public void start() {
        try {
            // Port 0 lets the system pick a free port. The backlog is 50, and the socket listens
            // only on the given address.
            mServerSocket = new ServerSocket(0, 50, InetAddress.getByName(mIpAddress));
            mRunning = true;
            Thread thread = new Thread(this, TAG);
            thread.setDaemon(true);
            thread.start();
        } catch (IOException e) {
            AppLogger.logError(TAG, "start", e);
        }
    }

    public void stop() {
        mRunning = false;
        try {
            if (mServerSocket != null) {
                mServerSocket.close();
            }
        } catch (IOException e) {
            AppLogger.logError(TAG, "stop", e);
        }
        // After this, getUrl throws until start() runs again, and earlier URLs answer 404.
        mServerSocket = null;
        mFiles.clear();
    }

    /**
     * The address under which the file at filePath is served, decrypted with key and iv.
     */
    public String getUrl(String filePath, String key, String iv) {
        if (mServerSocket == null) {
            throw new IllegalStateException("server not started");
        }
        // The path is the count of files already registered plus the file name. For example,
        // "/0/clip.mp4", then "/1/clip.mp4" if the same file is registered again.
        String path = "/" + mFiles.size() + "/" + new File(filePath).getName();
        mFiles.put(path, new String[]{filePath, key, iv});
        return "http://" + mIpAddress + ":" + mServerSocket.getLocalPort() + path;
    }

    @Override
    public void run() {
        // A local copy, as stop() sets the field to null while accept() may be blocked.
        ServerSocket serverSocket = mServerSocket;
        while (mRunning && serverSocket != null) {
            try {
                final Socket socket = serverSocket.accept();
                new Thread(() -> serve(socket), TAG).start();
            } catch (IOException e) {
                // Closing the socket in stop() makes accept() throw. That is logged only while
                // still running, and the loop ends either way.
                if (mRunning) {
                    AppLogger.logError(TAG, "accept", e);
                }
                return;
            }
        }
    }

    private void serve(Socket socket) {
        try (Socket s = socket; OutputStream out = s.getOutputStream()) {
            BufferedReader reader = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.ISO_8859_1));
            String requestLine = reader.readLine();
            if (requestLine == null) {
                return;
            }
            String range = null;
            String line;
            // Headers run to the first empty line. Only Range is kept, matched without regard to
            // case.
            while ((line = reader.readLine()) != null && !line.isEmpty()) {
                if (line.toLowerCase().startsWith("range:")) {
                    range = line.substring(6).trim();
                }
            }
            String[] parts = requestLine.split(" ");
            // The request target must equal a registered path exactly; anything else gets 404.
            String[] entry = parts.length > 1 ? mFiles.get(parts[1]) : null;
            File file = entry != null ? new File(entry[0]) : null;
            if (file == null || !file.isFile()) {
                writeHead(out, "404 Not Found", "Content-Length: 0\r\n");
                return;
            }
            long length = file.length();
            long start = 0;
            long end = length - 1;
            boolean partial = range != null && range.startsWith("bytes=");
            if (partial) {
                // Only the first range of a list is used. With length 1000, "bytes=0-99" gives
                // 0..99, "bytes=500-" gives 500..999 and "bytes=-200" gives 800..999. An end past
                // the file is cut to 999.
                String[] bounds = range.substring(6).split(",")[0].trim().split("-", -1);
                if (bounds[0].isEmpty()) {
                    start = Math.max(0, length - Long.parseLong(bounds[1]));
                } else {
                    start = Long.parseLong(bounds[0]);
                    if (!bounds[1].isEmpty()) {
                        end = Math.min(end, Long.parseLong(bounds[1]));
                    }
                }
                // For example, "bytes=1200-" on a 1000-byte file.
                if (start > end) {
                    writeHead(out, "416 Range Not Satisfiable", "Content-Range: bytes */" + length + "\r\nContent-Length: 0\r\n");
                    return;
                }
            }
            long count = end - start + 1;
            writeHead(out, partial ? "206 Partial Content" : "200 OK",
                    "Content-Type: video/mp4\r\nAccept-Ranges: bytes\r\nContent-Length: " + count + "\r\n"
                            + (partial ? "Content-Range: bytes " + start + "-" + end + "/" + length + "\r\n" : ""));
            if (!"HEAD".equals(parts[0])) {
                writeDecrypted(out, file, entry[1], entry[2], start, count);
            }
        } catch (Exception e) {
            // A client closing mid-stream or an unparsable range ends here, and the try closes the
            // socket.
            AppLogger.logDebug(TAG, "serve " + e);
        }
    }

    private static void writeHead(OutputStream out, String status, String headers) throws IOException {
        // Every response closes the connection, so each socket serves one request.
        out.write(("HTTP/1.1 " + status + "\r\n" + headers + "Connection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
        out.flush();
    }

    private static void writeDecrypted(OutputStream out, File file, String key, String iv, long start, long count)
            throws Exception {
        SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(), "AES");
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        EncryptedDataSourceFactory.initCipherAt(cipher, keySpec, iv.getBytes(), start);
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            // The bytes from the 16-byte block boundary up to start go through the cipher and
            // their output is dropped, so its next output lines up with start. For example, start
            // 100 gives blockStart 96 and a 4-byte head.
            long blockStart = start - start % 16;
            in.seek(blockStart);
            byte[] head = new byte[(int) (start - blockStart)];
            in.readFully(head);
            cipher.update(head);
            byte[] buffer = new byte[64 * 1024];
            long remaining = count;
            while (remaining > 0) {
                // Reads at most 64 KiB and never past count. CTR output is as long as its input,
                // so count bytes are sent unless the file ends first.
                int read = in.read(buffer, 0, (int) Math.min(buffer.length, remaining));
                if (read == -1) {
                    break;
                }
                out.write(cipher.update(buffer, 0, read));
                remaining -= read;
            }
            out.flush();
        }
    }
}
