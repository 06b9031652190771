/*
 * Encrypts and decrypts strings with a BlowfishEngine whose key is the SHA-1 hash of a passphrase,
 * and writes the result as lowercase hex text. encryptString draws a random 64-bit nonce from a
 * shared SecureRandom and packs each char as two big-endian bytes. It pads the bytes to a multiple
 * of 8 and returns hex(nonce) followed by hex(ciphertext). decryptString reverses this: it reads
 * the first 16 hex digits as the nonce, decodes and decrypts the rest, strips the padding named by
 * the last byte and turns byte pairs back into chars. Each setIv plus cipher call is synchronized
 * on the engine, so the two steps for one call stay together.
 */
package com.gardeto.hangyuntong.utils;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Random;

public class Blowfish implements Encryptor
{
    /**
     * Shared by all instances; encryptString locks it while drawing each nonce.
     */
    private static Random random = new SecureRandom();
    private BlowfishEngine engine;

    /**
     * Lowercase only, which is also the only letter case hexToBytes accepts.
     */
    final static char[] HEX_DIGITS = new char[] {
        '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' 
    };
    
    public Blowfish() {
        this.setKey( "Blowfish-CBC" );
    }

    public Blowfish( String key ) {
        this.setKey( key );
    }
    
    /**
     * Decodes up to nbytes hex pairs from data, starting at char pos, into buffer at off, and
     * returns how many bytes were stored. The count is capped by the pairs left in data and by the
     * room left in buffer. A pair holding any char outside '0'-'9' and 'a'-'f', uppercase
     * included, is consumed but not stored, so the return falls short and decryptString treats
     * that as failure.
     */
    private static int hexToBytes( String data, byte[] buffer, int pos, 
                                   int off, int nbytes ) {
        int nb = (data.length() - pos) >> 1;

        if (nb < nbytes) 
            nbytes = nb;
        
        nb = buffer.length - off;
        
        if (nb < nbytes) 
            nbytes = nb;
        
        int chv = 0;
        
        for (int bytes = 0; bytes < nbytes; ++bytes) {
            boolean chok = true;
            
            byte bt = 0;
            
            for (int i = 0; i < 2; ++i) {
                bt <<= 4;
                
                char ch = data.charAt( pos++ );
                
                if ((ch >= 'a') && (ch <= 'f')) {
                    bt |= (byte) (ch - 'a') + 10;
                }
                else if ((ch >= '0') && (ch <= '9')) {
                    bt |= (byte) (ch - '0');
                }
                else {
                    chok = false;
                }
            }
            
            // invalid hex pairs are skipped
            if (chok) {
                buffer[off++] = bt;
                ++chv;
            }
        }
        
        return chv;
    }
    
    /**
     * Encrypts data with the nonce value
     * 
     * @param data the data to encrypt
     * @param nonce the nonce value to use
     * @return a string containing the hex encoded nonce and encrypted data
     */
    private String encryptWithNonce( String data, long nonce ) {
        int length = data.length();
        
        // Rounds the byte length down to a multiple of 8 and adds one block, which always leaves 2
        // to 8 padding bytes. For example, 3 chars give 6 bytes, an 8-byte buffer and padding 2; 4
        // chars give 8 bytes, a 16-byte buffer and padding 8.
        byte[] strBuffer = new byte[((length << 1) & ~7) + 8];

        // pack string into byte array
        int pos = 0;
        
        for (int i = 0; i < length; ++i) {
            char ch = data.charAt( i );
            strBuffer[pos++] = (byte) ((ch >> 8) & 255);
            strBuffer[pos++] = (byte) (ch & 255);
        }

        // Every padding byte holds the pad length, which decryptString reads back from the final
        // byte.
        byte padding = (byte) (strBuffer.length - (length << 1));

        while (pos < strBuffer.length)
            strBuffer[pos++] = padding;

        // Locking the engine keeps another thread from changing the IV between setIv and encrypt.
        synchronized( engine ) {
            engine.setIv( nonce );
            engine.encrypt( strBuffer );
        }

        // The nonce goes out unencrypted and big-endian as the first 16 hex digits, so
        // decryptString can reuse it as the IV.
        byte[] header = new byte[8]; // 2 int
        writeLong( nonce, header, 0 );

        return bytesToHex( header, 0, header.length ) +
               bytesToHex( strBuffer, 0, strBuffer.length );
    }

    private static String bytesToHex( byte[] a, int off, int len ) {
        StringBuilder sb = new StringBuilder();
        
        sb.setLength( len << 1 );
        
        for (int i = 0, pos = 0; i < len; ++i) {
            sb.setCharAt( pos++, HEX_DIGITS[((a[i + off] >> 4) & 15)] );
            sb.setCharAt( pos++, HEX_DIGITS[(a[i + off] & 15)] );
        }

        return sb.toString();
    }
 
    /**
     * Puts high in the upper 32 bits; the low int is masked so its sign bits do not fill the upper
     * half.
     */
    private static long packLong( int low, int high ) {
        return ((long) high << 32) | (0xFFFFFFFFL & ((long) low));
    }
    
    /**
     * Big-endian inverse of writeLong; the first byte needs no mask because shifting by 56 pushes
     * its sign-extended bits out.
     */
    private static long readLong( byte[] data, int offset ) {
        return 
            (((long) data[offset]) << 56) |
            (((long) data[offset + 1] & 255) << 48) |
            (((long) data[offset + 2] & 255) << 40) |
            (((long) data[offset + 3] & 255) << 32) |
            (((long) data[offset + 4] & 255) << 24) |
            (((long) data[offset + 5] & 255) << 16) |
            (((long) data[offset + 6] & 255) << 8) |
            (((long) data[offset + 7] & 255) << 0);
    }
    
    /**
     * Packs pairs of bytes into the characters of a string
     * 
     * @param data the array of bytes
     * @param offset the offset within the array of bytes
     * @param nbytes the number of bytes to process
     * @return the string
     */
    private static String bytesToString( byte[] data, int offset, int nbytes ) {
        // Mirrors the packing in encryptWithNonce: the count is forced even and clamped to what
        // remains of the array, then each byte pair becomes one char, high byte first.
        StringBuilder sb = new StringBuilder();

        // round to 2 bytes
        nbytes &= ~1;
        
        int rsize = data.length - offset;
        
        if (rsize < nbytes)
            nbytes = rsize;
        
        sb.setLength( nbytes >> 1 );
        
        for (int pos = 0; nbytes > 0; offset += 2, nbytes -= 2, ++pos)
            sb.setCharAt( pos, (char) ((data[offset] << 8) | (data[offset + 1] & 255)) );

        return sb.toString();
    }
    
    private static void writeLong( long v, byte[] buffer, int offset )
    {
        buffer[offset + 0] = (byte) (v >>> 56);
        buffer[offset + 1] = (byte) ((v >>> 48) & 255);
        buffer[offset + 2] = (byte) ((v >>> 40) & 255);
        buffer[offset + 3] = (byte) ((v >>> 32) & 255);
        buffer[offset + 4] = (byte) ((v >>> 24) & 255);
        buffer[offset + 5] = (byte) ((v >>> 16) & 255);
        buffer[offset + 6] = (byte) ((v >>>  8) & 255);
        buffer[offset + 7] = (byte) v;
    }
    
    /**
     * Keeps the lower 32 bits; highInt below takes the upper 32 through an unsigned shift.
     */
    static int lowInt( long v )
    {
        return ((int) v);
    }
    
    static int highInt( long v )
    {
        return ((int) (v >>> 32));
    }
    
    @Override
    public String decrypt( String data ) {
        return this.decryptString( data );
    }
    
    public String decryptString( String data ) {
        String decrypt = null;
        
        // Counts only whole 8-byte blocks in the hex input. For example, 32 or 34 hex digits both
        // give 16 bytes, an 8-byte nonce plus one cipher block.
        int dataLen = (data.length() >> 1) & (~7);
        
        if (dataLen >= 8) {
            byte[] nonce = new byte[8]; // 2 int
            
            // Fewer than 8 stored bytes means a bad hex pair in the nonce, and the method then
            // returns null.
            int nbytes = hexToBytes( data, nonce, 0, 0, 8 );
        
            if (nbytes >= 8) {
                dataLen -= 8;
                
                // A nonce with no blocks after it decodes to the empty string.
                if (dataLen == 0)
                    decrypt = "";
                else {
                    byte[] buffer = new byte[dataLen];
                    
                    // The cipher hex starts after the 16 nonce digits.
                    nbytes = hexToBytes( data, buffer, 8 << 1, 0, dataLen );
                    
                    if (nbytes >= dataLen) { // Buffer is big enough
                        synchronized( engine ) {
                            engine.setIv( nonce );
                            engine.decrypt( buffer );
                        }
                        
                        // The last byte is the pad count written by encryptWithNonce, and values
                        // above 8 count as no padding, so the whole buffer is kept. For example, 8
                        // decrypted bytes ending in 2 leave 6 bytes, which is 3 chars.
                        int end = ((int) buffer[buffer.length - 1]) & 255;
                        
                        if (end > 8 || end < 0)
                            end = 0;
                        
                        end = nbytes - end;
                        
                        if (end < 0)
                            decrypt = "";
                        else
                            decrypt = bytesToString( buffer, 0, end );
                    }
                }
            }
        }
        
        return decrypt;
    }

    public void destroy() {
        engine.reset();
    }
    
    @Override
    public String encrypt( String data ) {
        return this.encryptString( data );
    }

    public String encryptString( String data ) {
        long nonce;

        String encrypt;
        
        // Null input yields null instead of a ciphertext.
        if (data == null)
            encrypt = null;
        else {
            synchronized( random ) {
                nonce = random.nextLong();
            }
        
            encrypt = this.encryptWithNonce( data, nonce );
        }

        return encrypt;
    }

    @Override
    public void setKey( String key ) {
        // A null key falls back to the same passphrase the no-argument constructor uses.
        if (key == null)
            key = "Blowfish-CBC";

        MessageDigest digest = null;

        try {
            digest = MessageDigest.getInstance( "SHA1" );
            // getBytes encodes the passphrase with the platform default charset.
            digest.update( key.getBytes() );
        } catch( Exception ex ) {}

        // The 20-byte SHA-1 hash becomes the key, and each setKey call replaces the engine with a
        // new one.
        engine = new BlowfishEngine( digest.digest(), 0L );
        
        digest.reset();
    }

}
