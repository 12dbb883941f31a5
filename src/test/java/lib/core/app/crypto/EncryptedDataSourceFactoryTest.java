/*
 * Checks that the data sources from EncryptedDataSourceFactory decrypt a file written by
 * FileManager.fileEncrypt. Random plain bytes are encrypted to a file, and an AES/CTR cipher is
 * set up with the key and IV. Two sources then read the file through readAll, which drains a
 * source in 4096-byte reads and closes it. One reads from the start and the other after a seek.
 */
package lib.core.app.crypto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.net.Uri;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.syvinor.spanishapp.manager.FileManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

@RunWith(RobolectricTestRunner.class)
public class EncryptedDataSourceFactoryTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static byte[] readAll(DataSource source) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int read;
        while ((read = source.read(buffer, 0, buffer.length)) != C.RESULT_END_OF_INPUT) {
            out.write(buffer, 0, read);
        }
        source.close();
        return out.toByteArray();
    }

    /** A downloaded (encrypted) video reads back plain, from its start and from inside a block. */
    @Test
    public void downloadEncryptedFileReadsBackPlain() throws Exception {
        // Seed 7 makes the bytes the same on every run, and 70,000 bytes take many 4096-byte
        // reads.
        byte[] plain = new byte[70_000];
        new Random(7).nextBytes(plain);
        File original = folder.newFile("video.tmp");
        try (FileOutputStream out = new FileOutputStream(original)) {
            out.write(plain);
        }
        File encrypted = new File(folder.getRoot(), "video.mp4");
        FileManager.getInstance().fileEncrypt(original, encrypted, true);

        // The key and IV the download encryption and the player use.
        SecretKeySpec key = new SecretKeySpec("PLACEHOLDER_KEY0".getBytes(), "AES");
        IvParameterSpec iv = new IvParameterSpec("PLACEHOLDER_KEY0".getBytes());
        // CTR is a stream mode with no padding, so the decrypted length equals the file's length,
        // and open is expected to report 70,000.
        Cipher cipher = Cipher.getInstance("AES/CTR/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, key, iv);
        EncryptedDataSourceFactory factory = new EncryptedDataSourceFactory(cipher, key, iv, null);

        DataSource whole = factory.createDataSource();
        assertEquals(plain.length, whole.open(new DataSpec(Uri.fromFile(encrypted))));
        assertArrayEquals(plain, readAll(whole));

        DataSource seeked = factory.createDataSource();
        // 40,007 = 2,500 × 16 + 7, so the read starts 7 bytes into a 16-byte AES block. CTR lets
        // decryption begin at any block by setting the counter, and the first 7 decrypted bytes of
        // that block must then be skipped.
        seeked.open(new DataSpec.Builder().setUri(Uri.fromFile(encrypted)).setPosition(40_007).build());
        assertArrayEquals(Arrays.copyOfRange(plain, 40_007, plain.length), readAll(seeked));
    }
}
