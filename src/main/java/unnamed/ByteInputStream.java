/*
 * Reads big-endian primitives and length-prefixed modified UTF-8 strings from a byte array, on the
 * model of DataInputStream. pos moves forward from 0 and count is fixed at the array length; every
 * typed reader is built on the single-byte read, which returns -1 once pos reaches count.
 */
package unnamed;

import java.io.EOFException;
import java.io.IOException;
import java.io.UTFDataFormatException;

    public class ByteInputStream{

    /** 
     * The byte array containing the bytes to read.
     */
    public byte[] buf;

    /** 
     * The current position within the byte array.
     */
    private int pos = 0;

    /** 
     * The index one greater than the last valid character in the input stream buffer. 
     */
    private int count = 0;


    /**
     * Creates a <code>ByteInputStream</code>
     * so that it  uses <code>buf</code> as its 
     * buffer array. 
     * The buffer array is not copied.
     * The initial value of <code>pos</code>
     * is <code>0</code> and the initial value 
     * of  <code>count</code> is the length of 
     * <code>buf</code>. 
     *
     * @param   buf   the input buffer.
     */
    public ByteInputStream(byte[] buf) {
        this.buf = buf;
        this.pos = 0;
        this.count = buf.length;
    }


    /**
     * Copies at most the bytes remaining: with 3 bytes left and len 10 it copies 3 and returns 3.
     * It returns -1 only when no bytes remain at all.
     */
    public int read(byte b[], int off, int len) {
	if (b == null) {
	    throw new NullPointerException();
        } else if (off < 0 || off > b.length || len < 0 ||
                   off + len > b.length || off + len < 0) {
	    throw new IndexOutOfBoundsException();
        }
        if (pos >= count) {
            return -1;
        }
        if (pos + len > count) {
            len = count - pos;
        }
        if (len <= 0) {
            return 0;
        }
        Tool.arraycopy(buf, pos, b, off, len);
        pos += len;
        return len;
    }
    
    
    //=======================================
    
    
    public final void readFully(byte b[], int off, int len) throws IOException {
		if (len < 0) throw new IndexOutOfBoundsException();
		int n = 0;
		// read returns at least 1 here while data remains, so the loop ends either when len bytes
		// are filled or with EOFException.
		while (n < len) {
		    int count = read(b, off + n, len - n);
		    if (count < 0) throw new EOFException();
		    n += count;
		}
    }

    public int read() {
	// Masking with 0xff turns a stored -1 byte into 255, so -1 can only mean end of data.
	return (pos < count) ? (buf[pos++] & 0xff) : -1;
    }

    /**
     * Clamps n to the bytes left; a negative request returns 0 without moving.
     */
    public long skip(long n) {
	if (pos + n > count)
	    n = count - pos;
	if (n < 0)
	    return 0;
	pos += n;
	return n;
    }
    
    public int skipBytes(int n) throws IOException {
		int total = 0;
		int cur = 0;
	
		// Stops as soon as skip returns 0 at the end, so the result can be less than n.
		while ((total<n) && ((cur = (int) skip(n-total)) > 0)) {
		    total += cur;
		}
	
		return total;
	    }
    
    public boolean readBoolean() throws IOException {
    	int ch = this.read();
		return (ch != 0);
    }

    
    public byte readByte() throws IOException {
		int ch = this.read();
		if (ch < 0) throw new IOException();
		return (byte)(ch);
    }

    
    public int readUnsignedByte() throws IOException {
		int ch = this.read();
		if (ch < 0) throw new IOException();
		return ch;
    }

    
    public short readShort() throws IOException {
		int ch1 = this.read();
		int ch2 = this.read();
		// Valid bytes are 0 to 255, so the OR is negative only if either read hit the end.
		if ((ch1 | ch2) < 0)throw new IOException();
		// Big-endian: bytes 0x01, 0x02 give 258, and 0xFF, 0xFE give -2 after the cast to short.
		return (short)((ch1 << 8) + (ch2 << 0));
    }

    
    public int readUnsignedShort() throws IOException {
		int ch1 = this.read();
		int ch2 = this.read();
		if ((ch1 | ch2) < 0)throw new IOException();
		return (ch1 << 8) + (ch2 << 0);
    }

    
    public char readChar() throws IOException {
		int ch1 = this.read();
		int ch2 = this.read();
		// Unlike readShort, end of data here raises EOFException.
		if ((ch1 | ch2) < 0) throw new EOFException();
		return (char)((ch1 << 8) + (ch2 << 0));
    }

    
    public int readInt() throws IOException {
		int ch1 = this.read();
		int ch2 = this.read();
		int ch3 = this.read();
		int ch4 = this.read();
		if ((ch1 | ch2 | ch3 | ch4) < 0) throw new EOFException();
		return ((ch1 << 24) + (ch2 << 16) + (ch3 << 8) + (ch4 << 0));
    }

    
    public long readLong() throws IOException {
		int ch1 = this.read();
		int ch2 = this.read();
		int ch3 = this.read();
		int ch4 = this.read();
		int ch5 = this.read();
		int ch6 = this.read();
		int ch7 = this.read();
		int ch8 = this.read();
		if ((ch1 | ch2 | ch3 | ch4 | ch5 | ch6 | ch7 | ch8) < 0) throw new EOFException();
		// Only ch1 needs no mask; shifting a long by 56 keeps all of its 8 bits.
		return (((long)ch1 << 56) + ((long)(ch2 & 255) << 48) +
			((long)(ch3 & 255) << 40) + ((long)(ch4 & 255) << 32) +
			((long)(ch5 & 255) << 24) + ((ch6 & 255) << 16) +
			((ch7 & 255) << 8) + ((ch8 & 255) << 0));
    }

    
    public String readUTF() throws IOException {
    	return readUTF(this);
    }

    public final static String readUTF(ByteInputStream in) throws IOException {
    	// The 2-byte prefix counts encoded bytes, not characters, so the result can be shorter
    	// than utflen.
    	int utflen = in.readUnsignedShort();
    	StringBuffer str = new StringBuffer(utflen);
    	byte bytearr[] = new byte[utflen];
    	int c, char2, char3;
    	int count = 0;

    	in.readFully(bytearr, 0, utflen);

    	while (count < utflen) {
    	    c = (int) bytearr[count] & 0xff;
    	    // The high nibble of the first byte chooses a one-, two- or three-byte group.
    	    switch (c >> 4) {
    		case 0:
    		case 1:
    		case 2:
    		case 3:
    		case 4:
    		case 5:
    		case 6:
    		case 7:
    		    /* 0xxxxxxx*/
                    count++;
                    str.append((char) c);
                    break;

    		case 12:
    		case 13:
    		    /* 110x xxxx   10xx xxxx*/
                    count += 2;
                    if (count > utflen)
                        throw new UTFDataFormatException();
                    char2 = (int) bytearr[count - 1];
                    if ((char2 & 0xC0) != 0x80)
                        throw new UTFDataFormatException();
                    // Example: bytes 0xC3, 0xA9 give (3 << 6) | 0x29 = 233.
                    str.append((char) (((c & 0x1F) << 6) | (char2 & 0x3F)));
                    break;

    		case 14:
    		    /* 1110 xxxx  10xx xxxx  10xx xxxx */
                    count += 3;
                    if (count > utflen)
                        throw new UTFDataFormatException();
                    char2 = (int) bytearr[count - 2];
                    char3 = (int) bytearr[count - 1];
                    if (((char2 & 0xC0) != 0x80) || ((char3 & 0xC0) != 0x80))
                        throw new UTFDataFormatException();
                    // Example: bytes 0xE4, 0xB8, 0xAD give (4 << 12) | (0x38 << 6) | 0x2D = 20013.
                    str.append((char) (((c & 0x0F) << 12) | ((char2 & 0x3F) << 6) | ((char3 & 0x3F) << 0)));
                    break;

    		// A lone continuation byte (10xx) or a lead byte of 1111 is rejected.
    		default:
    		    /* 10xx xxxx,  1111 xxxx */
                    throw new UTFDataFormatException();
    	    }
    	}
    	// The number of chars produced may be less than utflen
    	return new String(str);
    }
    /**
     * Nothing to release, since the data is an in-memory array.
     */
    public void close() throws IOException{
    	
    }

}
