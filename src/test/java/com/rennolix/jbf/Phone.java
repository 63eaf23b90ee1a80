package com.rennolix.jbf;

import java.lang.reflect.Method;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import unnamed.MenuModel;
import unnamed.SoundPromptCanvas;

/**
 * Starts the real VCHMidlet once per test run in MicroEmulator's headless host, answers its sound
 * prompt with no, and sends keys to whatever screen is shown.
 */
public final class Phone {
    private static JBMIDlet midlet;

    public static synchronized JBMIDlet start() throws Exception {
        if (midlet == null) {
            Headless.main(new String[]{"--rms", "memory", "--appclassloader", "system",
                    "com.rennolix.vch.game.VCHMidlet", "--propertiesjad", "src/test/resources/test.jad"});
            midlet = (JBMIDlet) MIDletBridge.getCurrentMIDlet();
            waitFor(() -> current() instanceof SoundPromptCanvas);
            press('3');
            waitFor(() -> current() instanceof MenuCanvas);
        }
        return midlet;
    }

    public static Displayable current() {
        return Display.getDisplay(midlet).getCurrent();
    }

    /**
     * The menu shown now, once the menu screen is current.
     */
    public static MenuModel menu() {
        waitFor(() -> current() instanceof MenuCanvas);
        return ((MenuCanvas) current()).getMenu();
    }

    /**
     * Waits until the last game has shut down after its score screen showed.
     */
    public static void waitForShutDown() {
        waitFor(() -> midlet.activeCanvas == null);
    }

    public static void show(String action) {
        Framework.getInstance().show(new ScreenEvent(midlet, action));
    }

    public static void press(int keyCode) {
        try {
            Method keyPressed = Canvas.class.getDeclaredMethod("keyPressed", int.class);
            keyPressed.setAccessible(true);
            keyPressed.invoke(current(), keyCode);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
