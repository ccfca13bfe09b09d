/*
 * Decodes a video track into YUV byte frames and passes each to frameListener with stride, slice
 * height and a millisecond timestamp. prepare chooses a decoder that offers one of the supported
 * YUV420 color formats, forces that format and configures the codec without a surface. start runs
 * decodeLoop on a dedicated thread. The loop feeds samples until the extractor runs out, then
 * drains output until end of stream and releases the codec and extractor. stride and sliceHeight
 * start as width and height and are updated when the codec reports its output layout.
 */
package cn.rongcloud.rtc.decoder;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.util.Log;

import java.io.FileDescriptor;
import java.io.IOException;
import java.nio.ByteBuffer;

public class VideoDecoder extends FrameDecoder {
    private static final String TAG = "d";
    private MediaExtractor extractor;
    private MediaCodec codec;
    private MediaFormat format = null;
    private int width = 0;
    private int height = 0;
    /**
     * Row pitch and rows per plane of decoded buffers, as reported by the codec.
     */
    private int stride = 0;
    private int sliceHeight = 0;
    private int colorFormat = 0;
    /**
     * Created once per instance; a Java thread can only be started once, so start works a single
     * time.
     */
    private Thread decodeThread = new Thread("DecodeTask") {
        @Override
        public void run() {
            decodeLoop();
        }
    };

    // the last four are vendor-specific YUV420 formats
    private static final int[] SUPPORTED_COLOR_FORMATS = {
            MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar,
            MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar,
            MediaCodecInfo.CodecCapabilities.COLOR_QCOM_FormatYUV420SemiPlanar,
            MediaCodecInfo.CodecCapabilities.COLOR_TI_FormatYUV420PackedSemiPlanar,
            0x7fa30c04,
            0x7fa30c03,
            0x7fa30c02,
            0x7fa30c01
    };

    @Override
    public boolean prepare(FileDescriptor fd, long offset, long length) {
        try {
            extractor = new MediaExtractor();
            extractor.setDataSource(fd, offset, length);
            int index = selectVideoTrack(extractor);
            format = extractor.getTrackFormat(index);
            CodecInfo codecInfo = findDecoderFor(format.getString(MediaFormat.KEY_MIME));
            if (codecInfo == null) {
                extractor.release();
                return false;
            }
            // Writing the chosen color format into the track format before configure asks the
            // decoder for that layout.
            format.setInteger(MediaFormat.KEY_COLOR_FORMAT, codecInfo.colorFormat);
            colorFormat = codecInfo.colorFormat;
            // Until the output format says otherwise, the buffer layout is assumed to be unpadded.
            stride = width = format.getInteger(MediaFormat.KEY_WIDTH);
            sliceHeight = height = format.getInteger(MediaFormat.KEY_HEIGHT);
            codec = MediaCodec.createByCodecName(codecInfo.codecName);
            codec.configure(format, null, null, 0);
        } catch (IOException e) {
            e.printStackTrace();
            if (codec != null) {
                codec.release();
            }
            if (extractor != null) {
                extractor.release();
            }
            return false;
        }
        return true;
    }

    private void decodeLoop() {
        codec.start();
        boolean inputDone = false;
        while (true) {
            // Once end of stream has been queued, no more input is requested. A timeout of 0 makes
            // the input check non-blocking.
            int inputBufferIndex = inputDone ? -1 : codec.dequeueInputBuffer(0);
            if (inputBufferIndex >= 0) {
                ByteBuffer inputBuffer = codec.getInputBuffers()[inputBufferIndex];
                if (inputBuffer != null) {
                    inputBuffer.clear();
                    int sampleSize = extractor.readSampleData(inputBuffer, 0);
                    if (sampleSize >= 0) {
                        codec.queueInputBuffer(inputBufferIndex, 0, inputBuffer.limit(),
                                extractor.getSampleTime(), extractor.getSampleFlags());
                        extractor.advance();
                    } else {
                        codec.queueInputBuffer(inputBufferIndex, 0, 0, 0,
                                MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                        inputDone = true;
                    }
                }
            }
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            int outputBufferIndex = codec.dequeueOutputBuffer(info, 10000);
            if (outputBufferIndex >= 0) {
                // The end-of-stream buffer is the loop's only exit, and it also frees the codec
                // and extractor.
                if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    codec.stop();
                    codec.release();
                    extractor.release();
                    return;
                }
                ByteBuffer outputBuffer = codec.getOutputBuffers()[outputBufferIndex];
                if (outputBuffer != null) {
                    final byte[] data = new byte[outputBuffer.limit()];
                    outputBuffer.get(data);
                    if (frameListener != null) {
                        // Presentation time is converted from microseconds to milliseconds, so
                        // 33366 becomes 33.
                        frameListener.onFrame(convertFrame(data), stride, sliceHeight, 0, info.presentationTimeUs / 1000L);
                    }
                    codec.releaseOutputBuffer(outputBufferIndex, true);
                }
            } else if (outputBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                MediaFormat outputFormat = codec.getOutputFormat();
                // A missing or zero key keeps the previous stride or slice height.
                int vh = outputFormat.containsKey("slice-height") ? outputFormat.getInteger("slice-height") : 0;
                int vw = outputFormat.containsKey("stride") ? outputFormat.getInteger("stride") : 0;
                if (vh != 0) {
                    sliceHeight = vh;
                }
                if (vw != 0) {
                    stride = vw;
                }
            }
        }
    }

    /**
     * Skips encoders and decoders without an exact MIME match. For each remaining decoder it walks
     * the codec's color formats in their listed order and returns the first one found in
     * SUPPORTED_COLOR_FORMATS. It returns null if no decoder qualifies.
     */
    private CodecInfo findDecoderFor(String mime) {
        CodecInfo codecInfo = null;
        for (int i = 0, n = MediaCodecList.getCodecCount(); i < n; ++i) {
            MediaCodecInfo info = MediaCodecList.getCodecInfoAt(i);
            if (info == null || info.isEncoder()) {
                continue;
            }
            String name = null;
            for (String mimeType : info.getSupportedTypes()) {
                if (mimeType.equals(mime)) {
                    name = info.getName();
                    break;
                }
            }
            if (name == null) {
                continue;
            }
            MediaCodecInfo.CodecCapabilities capabilities = info.getCapabilitiesForType(mime);
            for (int c : capabilities.colorFormats) {
                Log.i(TAG, "ColorFormat: " + Integer.toHexString(c));
            }
            for (int colorFormat : capabilities.colorFormats) {
                for (int supportedColorFormat : SUPPORTED_COLOR_FORMATS) {
                    if (colorFormat == supportedColorFormat) {
                        return new CodecInfo(name, colorFormat);
                    }
                }
            }
        }
        return codecInfo;
    }

    private byte[] convertFrame(byte[] frame) {
        // Fully planar output is re-copied by plane; every other supported format goes through the
        // chroma byte swap.
        if (colorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar) {
            return convertPlanar(frame);
        } else {
            return swapChroma(frame);
        }
    }

    /**
     * uv数据顺序交换
     *
     * @param input 原始数据
     * @return 交换顺序后的数据
     */
    private byte[] swapChroma(byte[] input) {
        // The luma plane of width*height bytes is copied as is. From sliceHeight*stride onward
        // each byte pair is swapped, so an interleaved U0 V0 becomes V0 U0.
        byte[] swapped = new byte[input.length];
        System.arraycopy(input, 0, swapped, 0, width * height);
        for (int i = sliceHeight * stride; i < input.length; i = i + 2) {
            swapped[i] = input[i + 1];
            swapped[i + 1] = input[i];
        }
        return swapped;
    }

    /**
     * 按y、u、v平面复制i420数据
     *
     * @param input 原始数据
     * @return 复制后的数据
     */
    public byte[] convertPlanar(byte[] input) {
        // For 640x480, luma is 307200 bytes and each chroma plane is 76800 bytes: U starts at
        // 307200 and V at 384000. The output has the input's length, and any bytes past the three
        // planes stay zero.
        byte[] output = new byte[input.length];
        int uv_w = width * height;
        int v_w = uv_w / 4;
        // wrap with an offset sets the position to that offset and the limit to offset plus
        // length, so each put lands in its own plane.
        ByteBuffer byteBuffer = ByteBuffer.wrap(output, 0, uv_w);
        ByteBuffer byteBufferU = ByteBuffer.wrap(output, width * height, v_w);
        ByteBuffer byteBufferV = ByteBuffer.wrap(output, width * height + v_w, v_w);
        byteBuffer.put(input, 0, uv_w);
        for (int i = 0; i < v_w; i++) {
            byteBufferU.put(input[i + uv_w]);
            byteBufferV.put(input[i + uv_w + v_w]);
        }
        return output;
    }

    @Override
    public void start() {
        decodeThread.start();
    }

    @Override
    public void stop() {

    }

    /**
     * Pairs the chosen decoder's name with the color format picked for it.
     */
    private class CodecInfo {
        public String codecName;
        public int colorFormat;

        public CodecInfo(String codecName, int format) {
            this.codecName = codecName;
            this.colorFormat = format;
        }
    }

}
