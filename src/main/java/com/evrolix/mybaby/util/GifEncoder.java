package com.evrolix.mybaby.util;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;

/**
 * Writes an animated GIF89a: each frame's colours are reduced to a 256-entry palette by median cut
 * (the first frame's palette is the global colour table, later frames carry a local one) and its
 * indices are LZW-compressed.
 */
public class GifEncoder {
    private static final int PALETTE_SIZE = 256;
    /**
     * GIF codes are at most 12 bits wide, which allows 4096 codes.
     */
    private static final int MAX_CODES = 4096;
    /** prime table size for the LZW string table */
    private static final int HASH_SIZE = 5003;

    private OutputStream out;
    private boolean headerWritten;
    private boolean firstFrame = true;
    private int width;
    private int height;
    /** -1 writes no loop extension (play once); 0 loops forever */
    private int repeat = -1;
    /** frame delay in centiseconds */
    private int delay;

    // median-cut work arrays over the 5-5-5 colour histogram
    private final int[] histogram = new int[1 << 15];
    /**
     * Maps a 15-bit colour bin to its box, and the box number is the palette index.
     */
    private final int[] binToIndex = new int[1 << 15];

    // LZW string table and bit packing
    private final int[] hashKeys = new int[HASH_SIZE];
    private final int[] hashCodes = new int[HASH_SIZE];
    /**
     * A GIF data sub-block holds at most 255 bytes after its length byte.
     */
    private final byte[] block = new byte[255];
    private int blockLength;
    /**
     * Bits not yet written, least significant first, as GIF packs codes.
     */
    private int bitBuffer;
    private int bitCount;

    /** sets the output and writes the header */
    public boolean start(OutputStream os) {
        setOutput(os);
        try {
            writeHeader();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** sets the output; the header is written before the first frame */
    public void setOutput(OutputStream os) {
        out = os;
        // A new output gets its own header and global colour table.
        headerWritten = false;
        firstFrame = true;
    }

    /** number of loops, 0 = forever; takes effect when set before the first frame */
    public void setRepeat(int iter) {
        // Written as 16 bits, so only 0..65535 is meaningful; a negative value writes no loop
        // extension.
        repeat = iter;
    }

    /** delay in milliseconds for the frames added after this call */
    public void setDelay(int ms) {
        // Example: 100 ms gives 10 centiseconds; 4 ms rounds down to 0.
        delay = Math.max(0, Math.round(ms / 10f));
    }

    public boolean addFrame(Bitmap bitmap) {
        if (out == null || bitmap == null) {
            return false;
        }
        if (firstFrame) {
            width = bitmap.getWidth();
            height = bitmap.getHeight();
        } else if (bitmap.getWidth() != width || bitmap.getHeight() != height) {
            // Later frames are scaled to the first frame's size, since every frame fills the same
            // logical screen.
            bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
        }
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);

        byte[] palette = new byte[PALETTE_SIZE * 3];
        byte[] indices = quantize(pixels, palette);

        ByteArrayOutputStream frame = new ByteArrayOutputStream(width * height / 2 + 1024);
        if (firstFrame) {
            // The logical screen and the loop extension must come before the first image.
            writeLogicalScreen(frame, palette);
            if (repeat >= 0) {
                writeLoopExtension(frame);
            }
        }
        writeGraphicControl(frame);
        // The first frame uses the global table; later frames carry a local table because each has
        // its own palette.
        writeImageDescriptor(frame, !firstFrame);
        if (!firstFrame) {
            frame.write(palette, 0, palette.length);
        }
        compress(frame, indices);
        try {
            // The header goes out only once a frame is fully encoded, right before its bytes.
            if (!headerWritten) {
                writeHeader();
            }
            frame.writeTo(out);
        } catch (IOException e) {
            return false;
        }
        // Set only after a successful write, so a first frame that failed is handled as first
        // again.
        firstFrame = false;
        return true;
    }

    /** writes the trailer, flushes and closes the output */
    public boolean finish() {
        if (out == null) {
            return false;
        }
        boolean ok = true;
        try {
            if (!headerWritten) {
                writeHeader();
            }
            // 0x3B is the GIF trailer.
            out.write(0x3B);
            out.flush();
        } catch (IOException e) {
            ok = false;
        }
        try {
            // The output is closed even when writing the trailer failed.
            out.close();
        } catch (IOException e) {
            ok = false;
        }
        // Reset so the encoder can take a new output.
        out = null;
        headerWritten = false;
        firstFrame = true;
        return ok;
    }

    private void writeHeader() throws IOException {
        out.write(new byte[]{'G', 'I', 'F', '8', '9', 'a'});
        headerWritten = true;
    }

    private void writeLogicalScreen(ByteArrayOutputStream s, byte[] palette) {
        writeShort(s, width);
        writeShort(s, height);
        // global colour table, 8-bit colour resolution, 256 entries
        s.write(0x80 | 0x70 | 0x07);
        s.write(0); // background colour index
        s.write(0); // pixel aspect ratio
        s.write(palette, 0, palette.length);
    }

    private void writeLoopExtension(ByteArrayOutputStream s) {
        s.write(0x21);
        s.write(0xFF);
        s.write(11);
        byte[] id = {'N', 'E', 'T', 'S', 'C', 'A', 'P', 'E', '2', '.', '0'};
        s.write(id, 0, id.length);
        s.write(3);
        // Sub-block id 1, then the 16-bit loop count and a zero terminator.
        s.write(1);
        writeShort(s, repeat);
        s.write(0);
    }

    private void writeGraphicControl(ByteArrayOutputStream s) {
        s.write(0x21);
        s.write(0xF9);
        s.write(4);
        s.write(0x04); // disposal: leave in place, no transparency
        writeShort(s, delay);
        s.write(0); // transparent colour index (unused)
        s.write(0);
    }

    private void writeImageDescriptor(ByteArrayOutputStream s, boolean localTable) {
        s.write(0x2C);
        writeShort(s, 0);
        writeShort(s, 0);
        writeShort(s, width);
        writeShort(s, height);
        // 0x87 means a local table of 2^(7+1) = 256 entries; 0 keeps the global table in use.
        s.write(localTable ? 0x80 | 0x07 : 0);
    }

    private static void writeShort(ByteArrayOutputStream s, int value) {
        // GIF numbers are little-endian: 300 is written as 0x2C, 0x01.
        s.write(value & 0xFF);
        s.write((value >> 8) & 0xFF);
    }

    // ---- colour reduction: median cut over colours binned to 5 bits a channel ----

    private static int channel(int bin, int axis) {
        // A bin holds r in bits 10-14, g in 5-9 and b in 0-4; axis 0, 1 and 2 picks r, g and b.
        return (bin >> (10 - 5 * axis)) & 0x1F;
    }

    /** fills palette (r,g,b triples) and returns each pixel's palette index */
    private byte[] quantize(int[] pixels, byte[] palette) {
        Arrays.fill(histogram, 0);
        for (int p : pixels) {
            // Keeps the top 5 bits of each 8-bit channel and drops alpha. Example: 0xFF8040 gives
            // r 31, g 16, b 8, bin 0x7E08.
            histogram[((p >> 9) & 0x7C00) | ((p >> 6) & 0x03E0) | ((p >> 3) & 0x001F)]++;
        }
        int binCount = 0;
        for (int count : histogram) {
            if (count > 0) {
                binCount++;
            }
        }
        // bins lists the occupied bins in ascending order.
        int[] bins = new int[binCount];
        for (int b = 0, i = 0; b < histogram.length; b++) {
            if (histogram[b] > 0) {
                bins[i++] = b;
            }
        }

        // boxes are ranges [lo, hi) of bins
        int[] lo = new int[PALETTE_SIZE];
        int[] hi = new int[PALETTE_SIZE];
        lo[0] = 0;
        hi[0] = binCount;
        // An empty pixel array gives no boxes, and the palette stays all zero.
        int boxes = binCount > 0 ? 1 : 0;
        // Stops at 256 boxes or when no box has two bins left; with fewer boxes the unused palette
        // entries stay zero.
        while (boxes < PALETTE_SIZE) {
            // split the box with the largest extent times pixel count
            int best = -1;
            int bestAxis = 0;
            long bestScore = 0;
            for (int b = 0; b < boxes; b++) {
                // A box of one bin can't be split.
                if (hi[b] - lo[b] < 2) {
                    continue;
                }
                int[] min = {31, 31, 31};
                int[] max = {0, 0, 0};
                long count = 0;
                for (int i = lo[b]; i < hi[b]; i++) {
                    for (int a = 0; a < 3; a++) {
                        int v = channel(bins[i], a);
                        min[a] = Math.min(min[a], v);
                        max[a] = Math.max(max[a], v);
                    }
                    count += histogram[bins[i]];
                }
                int axis = 0;
                for (int a = 1; a < 3; a++) {
                    if (max[a] - min[a] > max[axis] - min[axis]) {
                        axis = a;
                    }
                }
                // Example: a red extent of 0..9 gives 10; times 500 pixels this scores 5000.
                long score = (max[axis] - min[axis] + 1) * count;
                if (score > bestScore) {
                    bestScore = score;
                    best = b;
                    bestAxis = axis;
                }
            }
            if (best < 0) {
                break;
            }
            // sort the box's bins along the axis, then cut where half its pixels lie on each side
            for (int i = lo[best]; i < hi[best]; i++) {
                // The axis value goes above the 15 bin bits, so a plain int sort orders by that
                // channel with ties broken by bin; the mask below strips it again.
                bins[i] = (channel(bins[i], bestAxis) << 15) | bins[i];
            }
            Arrays.sort(bins, lo[best], hi[best]);
            long total = 0;
            for (int i = lo[best]; i < hi[best]; i++) {
                bins[i] &= 0x7FFF;
                total += histogram[bins[i]];
            }
            long seen = 0;
            // The cut always lies between lo+1 and hi-1, so both halves keep at least one bin.
            int cut = lo[best] + 1;
            for (int i = lo[best]; i < hi[best] - 1; i++) {
                seen += histogram[bins[i]];
                cut = i + 1;
                // Cut after the bin that brings the running count to half of the box's pixels.
                if (seen * 2 >= total) {
                    break;
                }
            }
            // The upper part becomes the new box; the split box keeps the lower part.
            lo[boxes] = cut;
            hi[boxes] = hi[best];
            hi[best] = cut;
            boxes++;
        }

        for (int b = 0; b < boxes; b++) {
            for (int i = lo[b]; i < hi[b]; i++) {
                // Every occupied bin belongs to a box, so the lookup below always finds each
                // pixel's box.
                binToIndex[bins[i]] = b;
            }
        }

        // each palette colour is the mean of the pixels mapped to it
        long[] sums = new long[boxes * 3];
        int[] counts = new int[boxes];
        byte[] indices = new byte[pixels.length];
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            int index = binToIndex[((p >> 9) & 0x7C00) | ((p >> 6) & 0x03E0) | ((p >> 3) & 0x001F)];
            // At most 256 boxes, so the index fits a byte; 255 is stored as -1 and read back with
            // & 0xFF.
            indices[i] = (byte) index;
            sums[index * 3] += (p >> 16) & 0xFF;
            sums[index * 3 + 1] += (p >> 8) & 0xFF;
            sums[index * 3 + 2] += p & 0xFF;
            counts[index]++;
        }
        for (int b = 0; b < boxes; b++) {
            for (int c = 0; c < 3; c++) {
                // counts[b] is at least 1, since every box holds an occupied bin. Example: two
                // pixels with red 10 and 11 give round(10.5) = 11.
                palette[b * 3 + c] = (byte) Math.round((double) sums[b * 3 + c] / counts[b]);
            }
        }
        return indices;
    }

    // ---- LZW with 8-bit minimum code size, variable code width, clear when the table is full ----

    private void compress(ByteArrayOutputStream s, byte[] indices) {
        // A minimum code size of 8 covers the 256 palette indices: clear is 256, end is 257, and
        // the first free code is 258.
        final int clearCode = 1 << 8;
        final int endCode = clearCode + 1;
        // The LZW minimum code size byte comes before the data.
        s.write(8);
        blockLength = 0;
        bitBuffer = 0;
        bitCount = 0;

        int codeSize = 9;
        int nextCode = endCode + 1;
        Arrays.fill(hashKeys, -1);
        writeCode(s, clearCode, codeSize);
        if (indices.length > 0) {
            int prefix = indices[0] & 0xFF;
            for (int i = 1; i < indices.length; i++) {
                int c = indices[i] & 0xFF;
                // key joins the prefix code, at most 12 bits, with the next index, so it needs at
                // most 20 bits.
                int key = (prefix << 8) | c;
                // key * 31 stays below 2^25, well inside int; collisions probe the next slot.
                int h = (key * 31 + c) % HASH_SIZE;
                // At most 3838 entries go into 5003 slots, so this probe always finds a free slot
                // or the key.
                while (hashKeys[h] != -1 && hashKeys[h] != key) {
                    h = (h + 1) % HASH_SIZE;
                }
                // A known string: extend it and read on.
                if (hashKeys[h] == key) {
                    prefix = hashCodes[h];
                    continue;
                }
                writeCode(s, prefix, codeSize);
                if (nextCode < MAX_CODES) {
                    hashKeys[h] = key;
                    hashCodes[h] = nextCode;
                    // the decoder reads one code behind, so widen once the new code needs more bits
                    if (nextCode == (1 << codeSize) && codeSize < 12) {
                        // Example: once code 512 is assigned, codes are written 10 bits wide.
                        codeSize++;
                    }
                    nextCode++;
                } else {
                    // Table full at 4096 codes: clear is sent in the current 12-bit width, and
                    // coding starts over with 9-bit codes.
                    writeCode(s, clearCode, codeSize);
                    Arrays.fill(hashKeys, -1);
                    codeSize = 9;
                    nextCode = endCode + 1;
                }
                // The next string starts with the index that did not match.
                prefix = c;
            }
            // The string still pending when the input ends.
            writeCode(s, prefix, codeSize);
        }
        writeCode(s, endCode, codeSize);
        if (bitCount > 0) {
            // Leftover bits, padded with zeros up to a full byte.
            writeByte(s, bitBuffer & 0xFF);
        }
        flushBlock(s);
        s.write(0); // block terminator
    }

    private void writeCode(ByteArrayOutputStream s, int code, int size) {
        // code fits in size bits, and bitCount stays below 8 between calls, so the buffer never
        // holds more than 19 bits.
        bitBuffer |= code << bitCount;
        bitCount += size;
        while (bitCount >= 8) {
            writeByte(s, bitBuffer & 0xFF);
            bitBuffer >>>= 8;
            bitCount -= 8;
        }
    }

    private void writeByte(ByteArrayOutputStream s, int b) {
        block[blockLength++] = (byte) b;
        // A full sub-block goes out at once; flushBlock writes the rest at the end.
        if (blockLength == 255) {
            flushBlock(s);
        }
    }

    private void flushBlock(ByteArrayOutputStream s) {
        if (blockLength > 0) {
            s.write(blockLength);
            s.write(block, 0, blockLength);
            blockLength = 0;
        }
    }
}
