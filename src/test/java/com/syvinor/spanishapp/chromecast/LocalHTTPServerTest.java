/*
 * Checks that the cast HTTP server serves part of an encrypted video file as plain bytes. The test
 * writes random data, encrypts it with FileManager and starts a LocalHTTPServer on the loopback
 * address. It asks for a byte range over HTTP and compares the body with the same range of the
 * plain data. The server is stopped in finally even when an assertion fails.
 */
package com.syvinor.spanishapp.chromecast;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.syvinor.spanishapp.manager.FileManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class LocalHTTPServerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** A cast device asks a byte range of a downloaded video and gets those bytes decrypted. */
    @Test
    public void servesRangeOfDownloadedVideoDecrypted() throws Exception {
        byte[] plain = new byte[50_000];
        // A fixed seed gives the same 50,000 bytes on every run.
        new Random(3).nextBytes(plain);
        File original = folder.newFile("video.tmp");
        try (FileOutputStream out = new FileOutputStream(original)) {
            out.write(plain);
        }
        File encrypted = new File(folder.getRoot(), "video.mp4");
        FileManager.getInstance().fileEncrypt(original, encrypted, true);

        LocalHTTPServer server = new LocalHTTPServer("127.0.0.1");
        server.start();
        try {
            // The same key string is passed for both key arguments; the URL returned is the one a
            // cast device would fetch.
            String url = server.getUrl(encrypted.toString(), "PLACEHOLDER_KEY0", "PLACEHOLDER_KEY0");
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // Range ends are inclusive: 1000 to 20999 is 20,000 bytes, which copyOfRange expresses
            // with the exclusive end 21000.
            connection.setRequestProperty("Range", "bytes=1000-20999");
            assertEquals(206, connection.getResponseCode());
            assertEquals("bytes 1000-20999/50000", connection.getHeaderField("Content-Range"));
            byte[] body;
            try (InputStream in = connection.getInputStream()) {
                body = in.readAllBytes();
            }
            assertArrayEquals(Arrays.copyOfRange(plain, 1000, 21000), body);
        } finally {
            server.stop();
        }
    }
}
