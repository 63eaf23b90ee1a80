/*
 * The tests run the game's own loaders over the shipped data once Phone has started. LevelLoader
 * loads one screen at a time and reports the floors, rooms, limits, ratios and sprites of that
 * screen. MenuLoader fills the given table with menus whose items cycle through their options and
 * show or hide by a record condition. GameConfig supplies the game id and the fonts.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Hashtable;

import org.junit.BeforeClass;
import org.junit.Test;

import com.rennolix.jbf.Framework;
import com.rennolix.jbf.Phone;

/**
 * The shipped level, menu and config files, read by the game's own parsers.
 */
public class DataTest {
    @BeforeClass
    public static void startPhone() throws Exception {
        Phone.start();
    }

    @Test
    public void levelLoaderReadsTheShippedLevels() throws GameException {
        // Each call to loadScreen replaces the level being read, so every assert refers to the
        // screen loaded last.
        LevelLoader loader = new LevelLoader();
        loader.loadScreen(0);
        assertEquals(3, loader.getFloorCount());
        for (int i = 0; i < 3; i++) assertEquals(3, loader.getRoomCount(i));
        assertEquals(20, loader.getTimeLimit());
        assertEquals(3, loader.getKillTarget());
        assertEquals(0.03f, loader.getAppearRatio(), 0);
        assertEquals(0.01f, loader.getShootRatio(), 0);
        assertEquals(0.02f, loader.getRunAwayRatio(), 0);
        // Keys are floor, room and layer: the two layers of floor 2, room 0 in their order.
        Sprite[] room = loader.getObjects(2, 0);
        assertEquals(2, room.length);
        assertTrue(room[0] instanceof Enemy);
        assertTrue(room[1] instanceof StaticSprite);
        assertEquals(50, room[1].getPosX());
        // Room 0 of floor 1 holds no sprites, so its array is empty rather than null.
        assertEquals(0, loader.getObjects(1, 0).length);

        loader.loadScreen(1);
        assertEquals(6, loader.getKillTarget());
        assertEquals(3, loader.getFloorCount());

        loader.loadScreen(2);
        // Level 2 has no data, so no floors are reported.
        assertEquals(0, loader.getFloorCount());
        try {
            loader.getRoomCount(0);
            // AssertionError is not a GameException, so it gets past the catch and fails the test.
            throw new AssertionError("no level 2");
        } catch (GameException expected) {
        }
    }

    @Test
    public void menuLoaderReadsOptionsConditionsAndNoEditActions() {
        Hashtable menus = new Hashtable();
        // The loader puts each menu into the given table under its label, and the table holds 5 of
        // them after loading.
        MenuLoader loader = new MenuLoader(menus);
        assertTrue(loader.isShowSoundDialog());
        assertEquals("/res/sound/music.mid", loader.getMusicPath());
        assertEquals(5, menus.size());

        MenuModel options = (MenuModel) menus.get("M2");
        MenuItem sound = (MenuItem) options.getItems().elementAt(0);
        assertEquals("M2-sound", sound.getKey());
        assertEquals("on", sound.getCurrentOption());
        // Sound has the two options on and off, so nextOption wraps back to on, and previousOption
        // steps back again.
        assertEquals("off", sound.nextOption());
        assertEquals("on", sound.nextOption());
        assertEquals("off", sound.previousOption());
        // BACK has only action_noedit.
        assertEquals("VN:M0", ((MenuItem) options.getItems().elementAt(2)).getAction());

        // SCORES shows only once a top score is recorded.
        MenuModel main = (MenuModel) menus.get("M0");
        MenuItem scores = (MenuItem) main.getItems().elementAt(2);
        assertEquals("score:mytop", scores.getCondition());
        String top = Framework.getInstance().records.getItem("score:mytop");
        // updateState recomputes the visible items, so the SCORES item is shown exactly when the
        // top score record exists.
        main.updateState(null);
        assertEquals(top != null, main.getVisibleItems().contains(scores));
        // An existing top score is written back unchanged. Otherwise "1" is recorded, which is
        // enough to make SCORES visible.
        Framework.getInstance().records.setItem("score:mytop", top == null ? "1" : top);
        main.updateState(null);
        assertTrue(main.getVisibleItems().contains(scores));
    }

    @Test
    public void fontsTakeWidthsFromTheIndexAndDrawUnknownCharactersAsQuestionMarks() {
        GameConfig config = Framework.getInstance().getConfig();
        assertEquals("vch", config.getGameId());
        // The widths of the rendered characters are taken from the font's index.
        assertEquals(32, config.getFont("tombique").render("12/3").getWidth());
        // 'A' is not in the HUD font: it takes the width of 3F.
        assertEquals(16, config.getFont("tombique").render("1A").getWidth());
        assertEquals(12, config.getFont("tombique").render("1A").getHeight());
        // These three characters render to a total width of 30.
        assertEquals(30, config.getFont("10x10").render("A:\u00e9").getWidth());
    }
}
