package com.rennolix.jbf;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.Layer;
import unnamed.MenuItem;
import unnamed.MenuModel;
import unnamed.PlatformKeys;
import unnamed.ResourceUtils;
import unnamed.TextRenderer;

/**
 * The menu screen: draws the current MenuModel and repaints while shown, since the version check
 * and the score upload change the model from their own threads.
 */
final class MenuCanvas extends BaseCanvas {
    private MenuModel menu;

    MenuCanvas() {
        setFullScreenMode(true);
    }

    final void setMenu(MenuModel menu) {
        this.menu = menu;
        repaint();
    }

    final MenuModel getMenu() {
        return menu;
    }

    public final void run() {
        while (running) {
            if (!paused) repaint();
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Backgrounds, then the title lines (';' separates them) below the top space, then one button
     * an item, the selected one with its own image and an item with options as "title: option".
     */
    protected final void paint(Graphics g) {
        Framework fw = Framework.getInstance();
        MenuModel m = menu;
        int w = getWidth();
        int h = getHeight();
        g.setColor(0);
        g.fillRect(0, 0, w, h);
        for (int i = 0; i < m.getSprites().size(); i++) {
            Layer layer = (Layer) m.getSprites().elementAt(i);
            Image img = fw.getImage(layer.getPath());
            if (img == null) continue;
            int x = layer.getAlignH() == Graphics.LEFT ? 0 : layer.getAlignH() == Graphics.RIGHT ? w : w / 2;
            int y = layer.getAlignV() == Graphics.TOP ? 0 : layer.getAlignV() == Graphics.BOTTOM ? h : h / 2;
            g.drawImage(img, x + layer.getX(), y + layer.getY(), layer.getAlignH() | layer.getAlignV());
        }
        TextRenderer font = fw.getConfig().getFont(m.getFont());
        String[] lines = ResourceUtils.split(m.getStatus(), ';');
        int y = m.getTopSpace();
        for (int i = 0; i < lines.length; i++) {
            if (lines[i].length() == 0) continue;
            Image text = font.render(lines[i]);
            g.drawImage(text, w / 2, y, Graphics.TOP | Graphics.HCENTER);
            y += text.getHeight();
        }
        y += m.getTitlePadding();
        Vector items = m.getVisibleItems();
        for (int i = 0; i < items.size(); i++) {
            MenuItem item = (MenuItem) items.elementAt(i);
            Image text = font.render(item.getKey().equals("-") ? item.getTitle()
                    : item.getTitle() + ": " + item.getCurrentOption());
            Image button = fw.getImage(i == m.getIndex() ? m.getSelectedButton() : m.getButton());
            int bw = button != null ? button.getWidth() : text.getWidth();
            int bh = button != null ? button.getHeight() : text.getHeight();
            int x = m.getAlign().equals("left") ? m.getLeftSpace()
                    : m.getAlign().equals("right") ? w - m.getRightSpace() - bw
                    : (m.getLeftSpace() + w - m.getRightSpace() - bw) / 2;
            if (button != null) g.drawImage(button, x, y, Graphics.TOP | Graphics.LEFT);
            g.drawImage(text, x + bw / 2, y + bh / 2, Graphics.HCENTER | Graphics.VCENTER);
            y += bh + m.getSpacing();
        }
    }

    /**
     * Up and down move the selection; left and right cycle an item's options, which are stored in
     * the settings under the item's key; fire, 5 or the left soft key runs the item.
     */
    protected final void keyPressed(int keyCode) {
        // The game's shutDown clears the key mapping after its last menu shows, so it is set anew.
        PlatformKeys.getInstance().init(this);
        MenuModel m = menu;
        Vector items = m.getVisibleItems();
        if (items.size() == 0) return;
        MenuItem item = (MenuItem) items.elementAt(m.getIndex());
        boolean options = !item.getKey().equals("-");
        switch (PlatformKeys.getInstance().mapKeyCode(keyCode)) {
            case 202:
            case 221:
                m.previousItem();
                break;
            case 208:
            case 222:
                m.nextItem();
                break;
            case 204:
            case 223:
                if (options) setOption(item, item.previousOption());
                break;
            case 206:
            case 224:
                if (options) setOption(item, item.nextOption());
                break;
            case 205:
            case 225:
            case -201:
                if (options) {
                    setOption(item, item.nextOption());
                } else if (item.getAction() != null) {
                    Framework.getInstance().show(new ScreenEvent(this, item.getAction()));
                }
        }
        repaint();
    }

    private void setOption(MenuItem item, String option) {
        Framework.getInstance().settings.setItem(item.getKey(), option);
        if (item.getKey().equals(Framework.SOUND)) {
            Framework.getInstance().playMusic();
        }
    }
}
