/*
 * Builds ExoPlayer data sources that decrypt a local AES/CTR file while it plays. The factory
 * holds a cipher whose algorithm name is reused, plus the key, the base IV and an optional
 * bandwidth meter, and each createDataSource call returns a fresh inner source wired to that
 * meter. open moves the file to the 16-byte block holding the requested position, sets a cipher of
 * its own to that block's counter through initCipherAt, and runs the block's leading bytes through
 * it so the keystream lines up. read then decrypts file bytes up to the remaining length, and
 * close releases the file and ends the transfer.
 */
package lib.core.app.crypto;

import android.net.Uri;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.upstream.BaseDataSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.math.BigInteger;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Data sources that read a downloaded video file encrypted with AES/CTR/NoPadding and hand the
 * plain bytes to ExoPlayer. CTR lets any position be read: the counter is moved to the block of
 * the position.
 */
public class EncryptedDataSourceFactory implements DataSource.Factory {

    /**
     * Byte size of one AES block; the CTR counter advances once per block, so a position divided
     * by this gives the block index.
     */
    private static final int AES_BLOCK = 16;

    /**
     * Only its algorithm name is read, so sources never share cipher state.
     */
    private final Cipher mCipher;
    private final SecretKeySpec mSecretKeySpec;
    private final IvParameterSpec mIvParameterSpec;
    /**
     * May be null, in which case sources get no transfer listener.
     */
    private final DefaultBandwidthMeter mBandwidthMeter;

    public EncryptedDataSourceFactory(Cipher cipher, SecretKeySpec secretKeySpec, IvParameterSpec ivParameterSpec,
                                      DefaultBandwidthMeter bandwidthMeter) {
        mCipher = cipher;
        mSecretKeySpec = secretKeySpec;
        mIvParameterSpec = ivParameterSpec;
        mBandwidthMeter = bandwidthMeter;
    }

    @Override
    public DataSource createDataSource() {
        EncryptedDataSource dataSource = new EncryptedDataSource();
        if (mBandwidthMeter != null) {
            dataSource.addTransferListener(mBandwidthMeter);
        }
        return dataSource;
    }

    /**
     * Sets cipher to decrypt from byte position on: the IV counter is advanced by the block count
     * and the bytes before position in that block are decrypted and dropped by the caller.
     */
    public static void initCipherAt(Cipher cipher, SecretKeySpec key, byte[] iv, long position)
            throws GeneralSecurityException {
        // The signum of 1 makes the IV count as unsigned. For position 100 the block index is 100
        // / 16 = 6, so the counter is IV + 6, and the 4 bytes of that block before position 100
        // are the ones the caller drops.
        BigInteger counter = new BigInteger(1, iv).add(BigInteger.valueOf(position / AES_BLOCK));
        byte[] counterBytes = counter.toByteArray();
        byte[] blockIv = new byte[AES_BLOCK];
        // Keeps the low 16 bytes: the counter wraps like the cipher's own.
        int copy = Math.min(counterBytes.length, AES_BLOCK);
        // A shorter array is right-aligned with zero bytes in front. A 17-byte array, which has a
        // leading sign byte or a carry past 128 bits, loses its first byte.
        System.arraycopy(counterBytes, counterBytes.length - copy, blockIv, AES_BLOCK - copy, copy);
        // Re-initialising resets the cipher, so its next update starts at the block boundary.
        cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(blockIv));
    }

    private class EncryptedDataSource extends BaseDataSource {

        private RandomAccessFile mFile;
        private Cipher mStreamCipher;
        private Uri mUri;
        /**
         * Plain bytes still to deliver; read caps each call by it and returns end of input at
         * zero.
         */
        private long mBytesRemaining;
        /**
         * Set only after a successful open, so close calls transferEnded only for sources that
         * reached transferStarted.
         */
        private boolean mOpened;

        EncryptedDataSource() {
            // false marks the source as not a network source for BaseDataSource.
            super(false);
        }

        @Override
        public long open(DataSpec dataSpec) throws IOException {
            mUri = dataSpec.uri;
            // BaseDataSource needs this order: transferInitializing before the open work and
            // transferStarted only after it succeeds.
            transferInitializing(dataSpec);
            try {
                mFile = new RandomAccessFile(dataSpec.uri.getPath(), "r");
                // Loaders may read several sources at once: each gets its own cipher.
                mStreamCipher = Cipher.getInstance(mCipher.getAlgorithm());
                long position = dataSpec.position;
                // Rounds down to the block boundary, so position 100 gives 96.
                long blockStart = position - position % AES_BLOCK;
                initCipherAt(mStreamCipher, mSecretKeySpec, mIvParameterSpec.getIV(), position);
                mFile.seek(blockStart);
                int skip = (int) (position - blockStart);
                if (skip > 0) {
                    byte[] head = new byte[skip];
                    mFile.readFully(head);
                    // The output is thrown away; feeding these bytes only moves the keystream to
                    // the requested byte inside the block.
                    mStreamCipher.update(head);
                }
                // Without a set length the source runs to the end of the file, so a 1000-byte file
                // opened at 100 gives 900.
                mBytesRemaining = dataSpec.length != C.LENGTH_UNSET ? dataSpec.length : mFile.length() - position;
            } catch (GeneralSecurityException e) {
                // Cipher lookup and init failures surface as IOException, the only checked
                // exception open declares.
                throw new IOException(e);
            }
            mOpened = true;
            transferStarted(dataSpec);
            return mBytesRemaining;
        }

        @Override
        public int read(byte[] buffer, int offset, int length) throws IOException {
            if (length == 0) {
                return 0;
            }
            if (mBytesRemaining == 0) {
                return C.RESULT_END_OF_INPUT;
            }
            // The cast is within range because the minimum is at most the int length.
            int toRead = (int) Math.min(length, mBytesRemaining);
            byte[] encrypted = new byte[toRead];
            // RandomAccessFile may return fewer bytes than asked, so only the bytes actually read
            // are decrypted and counted.
            int read = mFile.read(encrypted, 0, toRead);
            if (read == -1) {
                return C.RESULT_END_OF_INPUT;
            }
            try {
                // CTR with no padding gives one output byte per input byte, so the plain bytes
                // land in the caller's buffer at offset and read is the count.
                mStreamCipher.update(encrypted, 0, read, buffer, offset);
            } catch (GeneralSecurityException e) {
                throw new IOException(e);
            }
            mBytesRemaining -= read;
            bytesTransferred(read);
            return read;
        }

        @Nullable
        @Override
        public Uri getUri() {
            return mUri;
        }

        @Override
        public void close() throws IOException {
            mUri = null;
            try {
                if (mFile != null) {
                    mFile.close();
                }
            } finally {
                // In finally, so the file is dropped and transferEnded still runs even when
                // closing the file throws.
                mFile = null;
                if (mOpened) {
                    mOpened = false;
                    transferEnded();
                }
            }
        }
    }
}
