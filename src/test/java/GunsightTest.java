/*
 * Tests drive the gunsight window that Gunsight.main shows. The @Before method polls the frames
 * until a showing Gunsight appears and keeps it in sight, and @After disposes it. Each test
 * changes sliders on the event thread through move, then checks the window or its fields. It also
 * checks pixels that draw produces by painting the display into an image. Pixel checks look for
 * pure red, either near a point offset from the centre (lit) or anywhere in the image (drawnIn).
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.JSlider;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/* Drives the gunsight as Gunsight.main starts it, on a display whose
 * window manager supports window opacity.
 */
public class GunsightTest {

    /**
     * Set by start once a showing Gunsight frame is found; every test reads its sliders, display
     * and fields through it.
     */
    Gunsight sight;

    @Before
    public void start() throws Exception {
        Gunsight.main(new String[0]);
        // Polls at most 100 times, 100 ms apart, so main has about ten seconds to show the window;
        // the loop ends as soon as sight is set.
        for (int i = 0; sight == null && i < 100; i++) {
            Thread.sleep(100);
            for (Frame frame : Frame.getFrames()) {
                if (frame instanceof Gunsight && frame.isShowing()) {
                    sight = (Gunsight) frame;
                }
            }
        }
        assertNotNull("no Gunsight window was shown", sight);
        SwingUtilities.invokeAndWait(() -> {});  // Let the constructor finish
    }

    @After
    public void stop() throws Exception {
        // Disposing on the event thread keeps this window from being found by the next test's
        // start, which only takes showing frames.
        SwingUtilities.invokeAndWait(sight::dispose);
    }

    void move(JSlider slider, int value) throws Exception {
        // invokeAndWait returns only after setValue and the slider's change listeners have run, so
        // the assertions that follow see the new state.
        SwingUtilities.invokeAndWait(() -> slider.setValue(value));
    }

    /* Paint the display as the screen would get it. */
    BufferedImage draw() throws Exception {
        // A one-element array carries the image out of the lambda, whose captured locals must be
        // effectively final.
        BufferedImage[] image = new BufferedImage[1];
        SwingUtilities.invokeAndWait(() -> {
            // TYPE_INT_RGB has no alpha channel, so window opacity does not affect these pixels;
            // only the drawn colours are checked.
            image[0] = new BufferedImage(sight.display.getWidth(), sight.display.getHeight(),
                                         BufferedImage.TYPE_INT_RGB);
            Graphics comp = image[0].createGraphics();
            sight.display.paint(comp);
            comp.dispose();
        });
        return image[0];
    }

    /* Is the sight drawn within a pixel of (x,y) from the centre? */
    boolean lit(BufferedImage image, int x, int y) {
        // Scans the 3×3 block around the point, which allows one pixel of rounding in where lines
        // are drawn.
        for (int i = -1; i <= 1; i++) {
            for (int j = -1; j <= 1; j++) {
                int rgb = image.getRGB(image.getWidth()/2 + x + i, image.getHeight()/2 + y + j);
                // A pixel counts only when green and blue are zero and red is not, so pure red of
                // any brightness matches.
                if ((rgb & 0xFFFF) == 0 && (rgb & 0xFF0000) != 0) {
                    return true;
                }
            }
        }
        return false;
    }

    boolean drawnIn(BufferedImage image, int rgb) {
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                // Masks off the alpha byte so only RGB is compared; returns on the first match.
                if ((image.getRGB(x, y) & 0xFFFFFF) == rgb) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void startsTranslucentWithSlidersAroundTheSight() throws Exception {
        boolean[] laidOut = new boolean[1];
        SwingUtilities.invokeAndWait(() -> {
            // Built directly on the event thread to check that layout is done within the
            // constructor, before any window is shown.
            Gunsight other = new Gunsight();  // As main makes it, before the window manager answers
            laidOut[0] = other.isValid() && other.display.getWidth() > 0;
            other.dispose();
        });
        assertTrue("the sight is not laid out when the window is shown", laidOut[0]);
        BorderLayout layout = (BorderLayout) sight.getContentPane().getLayout();
        assertEquals("Gunsight", sight.getTitle());
        assertTrue(sight.isShowing());
        // A transparency of 60 is expected to give opacity 0.6.
        assertEquals(0.6f, sight.getOpacity(), 0.001f);
        assertEquals(sight.brightness, layout.getLayoutComponent(BorderLayout.NORTH));
        assertEquals(sight.transparency, layout.getLayoutComponent(BorderLayout.SOUTH));
        assertEquals(sight.dimension, layout.getLayoutComponent(BorderLayout.WEST));
        assertEquals(sight.orientation, layout.getLayoutComponent(BorderLayout.EAST));
        assertEquals(sight.display, layout.getLayoutComponent(BorderLayout.CENTER));
        assertEquals(50, sight.brightness.getValue());
        assertEquals(60, sight.transparency.getValue());
        assertEquals(70, sight.dimension.getValue());
        assertEquals(0, sight.orientation.getValue());
    }

    @Test
    public void bottomSliderSetsTheWindowOpacity() throws Exception {
        move(sight.transparency, 40);
        assertEquals(0.4f, sight.getOpacity(), 0.001f);
    }

    @Test
    public void topSliderSetsTheBrightnessOfTheRed() throws Exception {
        // 127 << 16 is red 127 with zero green and blue. The expected reds fit value/100 × 255
        // with the fraction dropped: 50 gives 127.5 → 127, 80 gives 204.
        assertTrue(drawnIn(draw(), 127 << 16));
        move(sight.brightness, 80);
        BufferedImage image = draw();
        assertTrue(drawnIn(image, 204 << 16));
        assertFalse(drawnIn(image, 127 << 16));
    }

    @Test
    public void leftSliderScalesTheMiddleRing() throws Exception {
        // A point 112 pixels right of centre is expected to be off the middle ring at dimension 70
        // and on it at 150.
        assertFalse(lit(draw(), 112, 0));
        move(sight.dimension, 150);
        assertTrue(lit(draw(), 112, 0));
    }

    @Test
    public void rightSliderTurnsTheAxes() throws Exception {
        BufferedImage image = draw();
        assertTrue(lit(image, 100, 17));
        assertFalse(lit(image, 95, -35));
        // Turning (100,17) by 30°: 100·cos30 + 17·sin30 ≈ 95.1 and 17·cos30 − 100·sin30 ≈ −35.3,
        // within lit's one-pixel tolerance of (95,−35).
        move(sight.orientation, 30);
        image = draw();
        assertFalse(lit(image, 100, 17));
        assertTrue(lit(image, 95, -35));  // (100,17) turned by 30 degrees
    }

    @Test
    public void clickOnTheSightRestoresTheStart() throws Exception {
        // Every slider is moved away from its start value so that each reset checked below is
        // visible.
        move(sight.transparency, 90);
        move(sight.brightness, 20);
        move(sight.orientation, -40);
        move(sight.dimension, 180);
        draw();  // The display takes its mouse listener when it is painted
        // A single button-1 click at the centre of the display.
        SwingUtilities.invokeAndWait(() -> sight.display.dispatchEvent(new MouseEvent(
            sight.display, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0,
            sight.display.getWidth()/2, sight.display.getHeight()/2, 1, false, MouseEvent.BUTTON1)));
        // Fields are compared exactly, each matching its slider's start value divided by 100; the
        // window opacity is compared with a tolerance.
        assertEquals(0.6f, sight.opacity, 0f);
        assertEquals(0.6f, sight.getOpacity(), 0.001f);
        assertEquals(0.5f, sight.bright, 0f);
        assertEquals(0.0, sight.angle, 0.0);
        assertEquals(0.7, sight.scale, 0.0);
        assertEquals(60, sight.transparency.getValue());
        assertEquals(50, sight.brightness.getValue());
        assertEquals(0, sight.orientation.getValue());
        assertEquals(70, sight.dimension.getValue());
    }
}
