/*
 * Runs tests against the real MIDlet started through Phone, sending key codes straight to the menu
 * screen. All tests share that one running MIDlet and its settings store, so a menu's selection
 * and stored options carry over from one test to the next.
 */
package com.rennolix.jbf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.MenuItem;
import unnamed.MenuModel;

public class MenuTest {
    @BeforeClass
    public static void startPhone() throws Exception {
        // Phone.start only launches the MIDlet on its first call and returns that same instance
        // afterwards.
        Phone.start();
    }

    /**
     * Items titled PLAY and EXIT give "PLAY EXIT".
     */
    private static String titles(Vector items) {
        StringBuffer s = new StringBuffer();
        for (int i = 0; i < items.size(); i++) {
            s.append(((MenuItem) items.elementAt(i)).getTitle()).append(' ');
        }
        return s.toString().trim();
    }

    @Test
    public void startShowsMainMenuAndKeysMoveTheSelection() {
        Phone.show("VN:M0");
        MenuModel menu = Phone.menu();
        assertEquals("M0", menu.getLabel());
        assertEquals("PLAY OPTIONS SCORES UPDATE EXIT", titles(menu.getItems()));
        assertTrue(titles(menu.getVisibleItems()).startsWith("PLAY OPTIONS"));
        int size = menu.getVisibleItems().size();
        int start = menu.getIndex();
        // The test expects '8' to move down one and wrap, so with 5 visible items and index 4 it
        // becomes 0.
        Phone.press('8');
        assertEquals((start + 1) % size, menu.getIndex());
        // Two moves up from start + 1 end one above start, wrapping: start 0 with 5 items gives 4.
        Phone.press('2');
        Phone.press('2');
        assertEquals((start + size - 1) % size, menu.getIndex());
    }

    @Test
    public void movingUpWithNoItemShownKeepsTheSelectionInRange() {
        MenuModel menu = new MenuModel("X");
        MenuItem play = new MenuItem("PLAY");
        play.setAction("GO:play");
        menu.addItem(play);
        // While a check runs, only VN:M0 items show.
        menu.updateState("check:start");
        // Moves up while the state hides every item; after the state clears, the index must still
        // be 0.
        menu.previousItem();
        menu.updateState(null);
        assertEquals(0, menu.getIndex());
    }

    @Test
    public void optionChangeIsStoredAndReadBackFromAFreshStore() {
        Phone.show("VN:M0");
        MenuModel main = Phone.menu();
        while (main.getIndex() != 1) Phone.press('8');
        Phone.press('5');
        Phone.waitFor(() -> Phone.menu().getLabel().equals("M2"));
        MenuModel options = Phone.menu();
        MenuItem vibration = (MenuItem) options.getVisibleItems().elementAt(1);
        while (options.getIndex() != 1) Phone.press('8');
        String before = vibration.getCurrentOption();
        Phone.press('6');
        // A new Store reads the record store again, so this checks what setItem wrote, not the
        // in-memory table.
        String after = new Store("settings").getItem("M2-vibration");
        assertEquals(before.equals("on") ? "off" : "on", after);
        assertEquals(after, vibration.getCurrentOption());
        // With two options, moving back once restores the stored value to what it was before.
        Phone.press('4');
        assertEquals(before, new Store("settings").getItem("M2-vibration"));
    }
}
