/*
 * Checks that TestActivity turns the frames saved under the base directory's cache-2 folder into
 * test.gif, reading the file back with ImageIO. The GIF must hold each frame four times, loop
 * forever, and pause only after the last frame of each pass.
 */
package com.evrolix.mybaby.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.evrolix.mybaby.util.AppInfo;
import com.evrolix.mybaby.util.ImageUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.w3c.dom.Node;

import java.io.File;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageInputStream;

@RunWith(RobolectricTestRunner.class)
public class TestActivityTest {

    @Test
    public void framesOfCacheFolderBecomeALoopingGifOfFourPasses() throws Exception {
        // no cache folder yet: no frames, and the screen still opens
        Robolectric.buildActivity(TestActivity.class).setup();
        // With no frames at all, the screen still reports "Saved.".
        assertEquals("Saved.", ShadowToast.getTextOfLatestToast());

        int[] colours = {Color.RED, Color.GREEN, Color.BLUE};
        // Three solid 240x320 frames, red, green and blue, saved as cache-2/0, 1 and 2.
        for (int i = 0; i < colours.length; i++) {
            Bitmap frame = Bitmap.createBitmap(240, 320, Bitmap.Config.ARGB_8888);
            frame.eraseColor(colours[i]);
            ImageUtils.saveBitmap(AppInfo.getBaseDir() + "/cache-2/" + i, frame);
        }

        // Opening the screen again builds the GIF from these three frames.
        Robolectric.buildActivity(TestActivity.class).setup();

        assertEquals("Saved.", ShadowToast.getTextOfLatestToast());
        ImageReader reader = ImageIO.getImageReadersByFormatName("gif").next();
        try (ImageInputStream in = ImageIO.createImageInputStream(new File(AppInfo.getBaseDir() + "/test.gif"))) {
            reader.setInput(in);
            // Four passes of three frames give 4 × 3 = 12 images.
            assertEquals(4 * colours.length, reader.getNumImages(true));
            assertEquals(320, reader.getHeight(0));
            // the loop extension (count 0: forever) follows the first frame
            IIOMetadataNode root = (IIOMetadataNode) reader.getImageMetadata(0).getAsTree("javax_imageio_gif_image_1.0");
            Node app = root.getElementsByTagName("ApplicationExtension").item(0);
            assertEquals("NETSCAPE", ((IIOMetadataNode) app).getAttribute("applicationID"));
            byte[] loop = (byte[]) ((IIOMetadataNode) app).getUserObject();
            // The NETSCAPE sub-block stores the loop count little-endian in bytes 1 and 2.
            assertEquals(0, loop[1] | loop[2] << 8);
            // the pause comes after the last frame of a pass
            assertEquals("150", delay(reader, colours.length - 1));
            assertEquals("0", delay(reader, colours.length));
            // Frame 1 is the green one: bits 8 to 15 of the centre pixel, the green channel, must
            // be above 240.
            assertTrue((reader.read(1).getRGB(120, 160) >> 8 & 0xff) > 240);
        }
    }

    /**
     * Reads one frame's delayTime attribute, in hundredths of a second, from the standard GIF
     * image metadata tree.
     */
    private static String delay(ImageReader reader, int frame) throws Exception {
        IIOMetadataNode root = (IIOMetadataNode) reader.getImageMetadata(frame).getAsTree("javax_imageio_gif_image_1.0");
        return ((IIOMetadataNode) root.getElementsByTagName("GraphicControlExtension").item(0)).getAttribute("delayTime");
    }
}
