package com.rennolix.jbf;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

import unnamed.GameConfig;
import unnamed.MenuItem;
import unnamed.MenuLoader;
import unnamed.MenuModel;
import unnamed.MusicPlayer;
import unnamed.ResourceUtils;
import unnamed.ScoreSubmitter;
import unnamed.SoundPromptCanvas;
import unnamed.VersionChecker;

/**
 * Starts the game's menus and runs the actions of menu items and screen events. Settings and
 * records are kept in the phone's record stores.
 */
public final class Framework implements Runnable {
    static final String SOUND = "M2-sound";

    private static final Framework instance = new Framework();

    public final Store settings = new Store("settings");
    public final Store records = new Store("records");

    private final Hashtable menus = new Hashtable();
    private final Hashtable images = new Hashtable();
    private JBMIDlet midlet;
    private GameConfig config;
    private MenuCanvas menuCanvas;
    private BaseCanvas current;

    public static Framework getInstance() {
        return instance;
    }

    final void start(JBMIDlet midlet) {
        this.midlet = midlet;
        new Thread(this).start();
    }

    /**
     * Loads the config and the menus, asks about sound when the menu data wants it, then shows
     * the main menu.
     */
    public final void run() {
        config = new GameConfig(midlet.getAppProperty("MIDlet-Name"),
                System.getProperty("microedition.locale"));
        MenuLoader loader = new MenuLoader(menus);
        if (loader.isShowSoundDialog()) {
            SoundPromptCanvas prompt = new SoundPromptCanvas(midlet);
            prompt.showCanvas();
            prompt.waitForThread();
            settings.setItem(SOUND, prompt.getSelection() == 1 ? "on" : "off");
        }
        // A setting with no value takes its item's first option; every item shows what is stored.
        for (Enumeration e = menus.elements(); e.hasMoreElements();) {
            Vector items = ((MenuModel) e.nextElement()).getItems();
            for (int i = 0; i < items.size(); i++) {
                MenuItem item = (MenuItem) items.elementAt(i);
                if (item.getKey().equals("-")) continue;
                if (settings.getItem(item.getKey()) == null) {
                    settings.setItem(item.getKey(), item.getCurrentOption());
                }
                item.selectOption(settings.getItem(item.getKey()));
            }
        }
        MusicPlayer.getInstance().setMusicResource(loader.getMusicPath());
        menuCanvas = new MenuCanvas();
        show(new ScreenEvent(this, "VN:M0"));
    }

    public final GameConfig getConfig() {
        return config;
    }

    public final Image createTextImage(String text, String font) {
        return config.getFont(font).render(text);
    }

    public final boolean isSoundEnabled() {
        return "on".equals(settings.getItem(SOUND));
    }

    /**
     * Loads the image once and keeps it under its path; an empty path is skipped.
     */
    public final void addImageRequest(ImageRequest request) {
        String path = request.getPath();
        if (path.length() == 0 || images.containsKey(path)) return;
        try {
            images.put(path, Image.createImage(path));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The JAD's Server-URL, addresses separated by commas, replaces the code's own list when set.
     */
    public final String[] getServerUrls(String[] fixed) {
        String urls = midlet.getAppProperty("Server-URL");
        return urls == null ? fixed : ResourceUtils.split(urls, ',');
    }

    final Image getImage(String path) {
        return (Image) images.get(path);
    }

    /**
     * VN:id shows menu id, TOP:id the score menu id while the best score is sent, and VC:id the
     * update menu id while the version is checked. GO:play starts a new game, GO:resume goes back
     * to the paused one, GO:quit ends it, GO:download opens the download address and GO:exit ends
     * the MIDlet.
     */
    public final void show(ScreenEvent event) {
        String action = event.getAction();
        String id = action.substring(action.indexOf(':') + 1);
        if (action.startsWith("VN:")) {
            showMenu(id, null);
        } else if (action.startsWith("TOP:")) {
            new ScoreSubmitter(showMenu(id, "top:start")).start();
        } else if (action.startsWith("VC:")) {
            new VersionChecker(showMenu(id, "check:start")).start();
        } else if (action.equals("GO:play")) {
            midlet.initialize();
            showGame();
        } else if (action.equals("GO:resume")) {
            midlet.resumeGame();
            showGame();
        } else if (action.equals("GO:quit")) {
            midlet.activeCanvas.stop();
            midlet.shutDown("killown");
            showMenu("M0", null);
        } else if (action.equals("GO:download")) {
            try {
                midlet.platformRequest(midlet.getAppProperty("Download-URL"));
            } catch (ConnectionNotFoundException e) {
                e.printStackTrace();
            }
        } else if (action.equals("GO:exit")) {
            midlet.destroyApp(true);
            midlet.notifyDestroyed();
        }
    }

    private MenuModel showMenu(String id, String state) {
        MenuModel menu = (MenuModel) menus.get(id);
        menu.updateState(state);
        menuCanvas.setMenu(menu);
        if (current != menuCanvas) {
            setScreen(menuCanvas);
            playMusic();
        }
        return menu;
    }

    private void showGame() {
        MusicPlayer.getInstance().disable();
        setScreen(midlet.activeCanvas);
    }

    /**
     * Shows the canvas, pauses the one it replaces, and starts its thread the first time.
     */
    private void setScreen(BaseCanvas canvas) {
        if (current != null) current.paused = true;
        canvas.paused = false;
        current = canvas;
        Display.getDisplay(midlet).setCurrent(canvas);
        if (!canvas.running) {
            canvas.running = true;
            new Thread(canvas).start();
        }
    }

    /**
     * Restarts the menu music while sound is on, and stops it otherwise.
     */
    final void playMusic() {
        MusicPlayer.getInstance().disable();
        if (isSoundEnabled()) {
            MusicPlayer.getInstance().enable();
            MusicPlayer.getInstance().play();
        }
    }
}
