// BouncyCastle 1.60's StreamUtil (MIT licence), with the members the toolkit's streaming encoders use made public.
package org.bouncycastle.asn1;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.FileChannel;

public class StreamUtil
{
    /**
     * The JVM's maximum heap, read once when the class loads; findLimit uses it as the last bound.
     */
    private static final long  MAX_MEMORY = Runtime.getRuntime().maxMemory();

    /**
     * Find out possible longest length...
     *
     * @param in input stream of interest
     * @return length calculation or MAX_VALUE.
     */
    static int findLimit(InputStream in)
    {
        // Returns an upper bound on the bytes the stream can supply: the remaining count of a
        // LimitedInputStream, an ASN1InputStream's limit, available() for a byte array, or a
        // file's size.
        if (in instanceof LimitedInputStream)
        {
            return ((LimitedInputStream)in).getRemaining();
        }
        else if (in instanceof ASN1InputStream)
        {
            return ((ASN1InputStream)in).getLimit();
        }
        else if (in instanceof ByteArrayInputStream)
        {
            return ((ByteArrayInputStream)in).available();
        }
        else if (in instanceof FileInputStream)
        {
            try
            {
                FileChannel channel = ((FileInputStream)in).getChannel();
                // A null channel, or a file of Integer.MAX_VALUE bytes or more, skips the file
                // size. An IOException is ignored, and both cases fall through to the memory
                // bound.
                long  size = (channel != null) ? channel.size() : Integer.MAX_VALUE;

                if (size < Integer.MAX_VALUE)
                {
                    return (int)size;
                }
            }
            catch (IOException e)
            {
                // ignore - they'll find out soon enough!
            }
        }

        // If nothing else applies, the bound is the maximum heap, capped at Integer.MAX_VALUE so
        // that it fits in an int.
        if (MAX_MEMORY > Integer.MAX_VALUE)
        {
            return Integer.MAX_VALUE;
        }

        return (int)MAX_MEMORY;
    }

    /**
     * Returns how many bytes writeLength emits for this length: 1 for 0 to 127, otherwise 1 plus
     * the length bytes. For example, 300 gives 3.
     */
    public static int calculateBodyLength(
        int length)
    {
        int count = 1;

        if (length > 127)
        {
            int size = 1;
            int val = length;

            while ((val >>>= 8) != 0)
            {
                size++;
            }

            // The loop runs once for each length byte, size times in all.
            for (int i = (size - 1) * 8; i >= 0; i -= 8)
            {
                count++;
            }
        }

        return count;
    }

    /**
     * Returns how many bytes writeTag emits for this tag number, building the same base-128 digit
     * stack. For example, 30 gives 1, 100 gives 2 and 200 gives 3.
     */
    static int calculateTagLength(int tagNo)
        throws IOException
    {
        int length = 1;

        if (tagNo >= 31)
        {
            if (tagNo < 128)
            {
                length++;
            }
            else
            {
                byte[] stack = new byte[5];
                int pos = stack.length;

                stack[--pos] = (byte)(tagNo & 0x7F);

                do
                {
                    tagNo >>= 7;
                    stack[--pos] = (byte)(tagNo & 0x7F | 0x80);
                }
                while (tagNo > 127);

                length += stack.length - pos;
            }
        }

        return length;
    }
}
