/*
 * Shows a full-screen yes/no prompt for sound and records the answer. The constructor captures the
 * current screen and binds key mapping to this canvas. showCanvas displays the prompt and starts a
 * thread that polls until a key or tap sets done. That thread then unbinds the keys and restores
 * the previous screen. Callers use waitForThread to block until then, and read the answer with
 * getSelection.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import com.rennolix.jbf.Framework;

public final class SoundPromptCanvas extends Canvas implements Runnable {

    private Thread thread;
    private boolean done = false;
    private MIDlet midlet;
    private Displayable previousDisplayable;
    /**
     * 1 means yes and 0 means no. It stays 0 until an answer arrives.
     */
    private byte selection;
    private final Image soundPromptImage;
    private final Image yesImage;
    private final Image noImage;

    public SoundPromptCanvas(MIDlet midlet) {
        this.midlet = midlet;
        // Captures the screen on show now, so run can restore it when the prompt closes.
        this.previousDisplayable = Display.getDisplay(midlet).getCurrent();

        setFullScreenMode(true);
        soundPromptImage = Framework.getInstance().createTextImage("ENABLE SOUNDS?", "10x10");
        // Key mapping stays bound to this canvas for the prompt's life, and run unbinds it by
        // passing null.
        PlatformKeys.getInstance().init(this);

        // Only the hint text in the labels differs on the "blackberry" platform; keyPressed
        // handles the same mapped codes either way.
        if (PlatformKeys.getInstance().getPlatform().equals("blackberry")) {
            yesImage = Framework.getInstance().createTextImage("YES (q)", "10x10");
            noImage = Framework.getInstance().createTextImage("NO (p)", "10x10");
        } else {
            yesImage = Framework.getInstance().createTextImage("YES (1)", "10x10");
            noImage = Framework.getInstance().createTextImage("NO (3)", "10x10");
        }

    }

    public byte getSelection() {
        return selection;
    }

    public void showCanvas() {
        Display.getDisplay(this.midlet).setCurrent(this);
        this.thread = new Thread(this);
        this.thread.start();
    }

    /**
     * Blocks until run finishes, which means an answer was given and the previous screen is back.
     * Call it only after showCanvas has created the thread.
     */
    public void waitForThread() {
        try {
            this.thread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    protected void keyPressed(int keyCode) {
        switch (PlatformKeys.getInstance().mapKeyCode(keyCode)) {
            // answers no
            case -202:
            case 203:
                selection = 0;
                done = true;
                return;
            // answers yes
            case -201:
            case 201:
                selection = 1;
                done = true;
                return;
            }

    }

    protected void pointerPressed(int x, int y) {
        // A tap in the bottom-left 50-pixel corner means yes, and one in the bottom-right means
        // no, matching where paint draws the labels. Other taps are ignored.
        if ((x <  50) && (y > getHeight() - 50)) {
            this.selection = 1;
            this.done = true;
        } else if ((x > getWidth() - 50) && (y > getHeight() - 50)) {
            this.selection = 0;
            this.done = true;
        }
    }

    protected void paint(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, getWidth(), getHeight());

        g.drawImage(this.soundPromptImage, getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
        g.drawImage(this.yesImage, 0, getHeight(), Graphics.BOTTOM | Graphics.LEFT);
        g.drawImage(this.noImage, getWidth(), getHeight(), Graphics.BOTTOM | Graphics.RIGHT);

    }

    public void run() {
        // Checks the done flag every 250 ms. The flag is set from the key and pointer callbacks.
        while (!done) {
            try {
                Thread.sleep(250L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        PlatformKeys.getInstance().init(null);
        Display.getDisplay(this.midlet).setCurrent(this.previousDisplayable);
    }

}
