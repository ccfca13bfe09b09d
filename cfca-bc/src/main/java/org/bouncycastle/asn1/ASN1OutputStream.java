// BouncyCastle 1.60's ASN1OutputStream (MIT licence), with the members the toolkit's streaming encoders use made public.
package org.bouncycastle.asn1;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Stream that produces output based on the default encoding for the passed in objects.
 */
public class ASN1OutputStream
{
    /**
     * The underlying stream that receives every byte; close and flush are passed straight to it,
     * and the DER, DL and implicit sub-streams wrap this same stream.
     */
    private OutputStream os;

    public ASN1OutputStream(
        OutputStream    os)
    {
        this.os = os;
    }

    /**
     * Writes a definite length: one byte for 0 to 127, otherwise a byte 0x80 | n followed by the n
     * length bytes, most significant first. For example, 300 (0x012C) gives n = 2 and writes 0x82
     * 0x01 0x2C.
     */
    public void writeLength(
        int length)
        throws IOException
    {
        if (length > 127)
        {
            int size = 1;
            int val = length;

            // An unsigned shift counts how many bytes the value needs: for 300, one shift leaves 1
            // and the next leaves 0, so size ends at 2.
            while ((val >>>= 8) != 0)
            {
                size++;
            }

            write((byte)(size | 0x80));

            // Shifts run from the highest byte down, and the byte cast keeps only the low 8 bits
            // of each step.
            for (int i = (size - 1) * 8; i >= 0; i -= 8)
            {
                write((byte)(length >> i));
            }
        }
        else
        {
            write((byte)length);
        }
    }

    public void write(int b)
        throws IOException
    {
        os.write(b);
    }

    void write(byte[] bytes)
        throws IOException
    {
        os.write(bytes);
    }

    public void write(byte[] bytes, int off, int len)
        throws IOException
    {
        os.write(bytes, off, len);
    }

    void writeEncoded(
        int     tag,
        byte[]  bytes)
        throws IOException
    {
        write(tag);
        writeLength(bytes.length);
        write(bytes);
    }

    /**
     * Tag numbers below 31 fit in the identifier byte. Larger ones write flags | 0x1f, then the
     * number in base-128 digits with the top bit set on every digit but the last. For example, 200
     * gives 0x81 0x48.
     */
    void writeTag(int flags, int tagNo)
        throws IOException
    {
        if (tagNo < 31)
        {
            write(flags | tagNo);
        }
        else
        {
            write(flags | 0x1f);
            if (tagNo < 128)
            {
                write(tagNo);
            }
            else
            {
                // The array is filled from the end backwards, so the digits come out most
                // significant first; five 7-bit digits cover every non-negative int.
                byte[] stack = new byte[5];
                int pos = stack.length;

                stack[--pos] = (byte)(tagNo & 0x7F);

                do
                {
                    tagNo >>= 7;
                    stack[--pos] = (byte)(tagNo & 0x7F | 0x80);
                }
                while (tagNo > 127);

                write(stack, pos, stack.length - pos);
            }
        }
    }

    void writeEncoded(int flags, int tagNo, byte[] bytes)
        throws IOException
    {
        writeTag(flags, tagNo);
        writeLength(bytes.length);
        write(bytes);
    }

    /**
     * Writes the tag and a zero length straight to os rather than through write(int), so an
     * override of write(int) never sees these two bytes.
     */
    protected void writeNull()
        throws IOException
    {
        os.write(BERTags.NULL);
        os.write(0x00);
    }

    /**
     * Asks the object for its primitive form and lets that form encode itself through this stream.
     * A null object raises an IOException instead of writing anything.
     */
    public void writeObject(
        ASN1Encodable obj)
        throws IOException
    {
        if (obj != null)
        {
            obj.toASN1Primitive().encode(this);
        }
        else
        {
            throw new IOException("null object detected");
        }
    }

    /**
     * Encodes through an ImplicitOutputStream, which drops the first byte sent through write(int).
     * When encode writes its identifier byte that way, only the length and contents reach os,
     * ready for the caller's own tag.
     */
    void writeImplicitObject(ASN1Primitive obj)
        throws IOException
    {
        if (obj != null)
        {
            obj.encode(new ImplicitOutputStream(os));
        }
        else
        {
            throw new IOException("null object detected");
        }
    }

    public void close()
        throws IOException
    {
        os.close();
    }

    public void flush()
        throws IOException
    {
        os.flush();
    }

    /**
     * Both sub-streams write to the same os, so their output is interleaved in order with this
     * stream's output.
     */
    ASN1OutputStream getDERSubStream()
    {
        return new DEROutputStream(os);
    }

    ASN1OutputStream getDLSubStream()
    {
        return new DLOutputStream(os);
    }

    private class ImplicitOutputStream
        extends ASN1OutputStream
    {
        /**
         * Cleared after the first write(int), so only that first byte is ever dropped.
         */
        private boolean first = true;

        public ImplicitOutputStream(OutputStream os)
        {
            super(os);
        }

        public void write(int b)
            throws IOException
        {
            if (first)
            {
                first = false;
            }
            else
            {
                super.write(b);
            }
        }
    }
}
