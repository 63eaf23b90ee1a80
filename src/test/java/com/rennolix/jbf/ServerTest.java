/*
 * Each test starts a GameServer on port 18089 and stops it in a finally block, so the port is free
 * for the next test even after a failed assert. The score test records a best score, opens SCORES
 * from the main menu and waits for the server's list to be stored and shown. The version tests
 * read the update menu's status with the server started with "1.1" and then "1.0". The last test
 * starts no server, so both network screens show their error.
 */
package com.rennolix.jbf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import server.GameServer;
import unnamed.MenuItem;
import unnamed.MenuModel;

/**
 * Scores and the update check against the server's stand-in on the test JAD's loopback port.
 */
public class ServerTest {
    /**
     * GameTest starts its server on this same port.
     */
    private static final int PORT = 18089;

    @BeforeClass
    public static void startPhone() throws Exception {
        Phone.start();
    }

    /**
     * The status reads "CHECKING..." until the answer arrives, so it is read only after it
     * changes.
     */
    private static String checkVersion() {
        Phone.show("VC:U0");
        MenuModel update = Phone.menu();
        Phone.waitFor(() -> !update.getStatus().equals("CHECKING..."));
        return update.getStatus();
    }

    @Test
    public void theMainMenuSendsTheBestScoreAndShowsTheList() throws Exception {
        HttpServer server = GameServer.start(PORT, null);
        try {
            // The server keeps the best score of each name, and the asserts expect this upload to
            // come back as the entry "null 300".
            Framework.getInstance().records.setItem("score:mytop", "300");
            Phone.show("VN:M0");
            MenuModel main = Phone.menu();
            // Key 8 moves the selection down. SCORES is visible only because a top score was just
            // recorded, so the loop can reach it.
            while (!((MenuItem) main.getVisibleItems().elementAt(main.getIndex())).getTitle().equals("SCORES")) {
                Phone.press('8');
            }
            Phone.press('5');
            // The first entry of the server's answer is stored in the top1 record.
            Phone.waitFor(() -> "null 300".equals(Framework.getInstance().records.getItem("score:top1")));
            MenuModel scores = Phone.menu();
            Phone.waitFor(() -> scores.getStatus().endsWith(";null 300"));
            assertTrue(scores.getStatus().startsWith("TOP SCORES;"));
            assertTrue(scores.getStatus().indexOf(";BEST : 300;") != -1);
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void aNewerVersionOffersTheDownload() throws Exception {
        HttpServer server = GameServer.start(PORT, "1.1");
        try {
            assertEquals("NEW VERSION;IS AVAILABLE", checkVersion());
            // The asserts expect two items, the first of which starts the download.
            assertEquals(2, Phone.menu().getVisibleItems().size());
            assertEquals("GO:download", ((MenuItem) Phone.menu().getVisibleItems().elementAt(0)).getAction());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void theSameVersionIsUpToDate() throws Exception {
        HttpServer server = GameServer.start(PORT, "1.0");
        try {
            assertEquals("UP TO DATE", checkVersion());
            assertEquals(1, Phone.menu().getVisibleItems().size());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void withNothingListeningBothShowTheirError() {
        // No server is started in this test, so the connection fails.
        assertEquals("NO CONNECTION", checkVersion());
        Phone.show("TOP:T0");
        Phone.waitFor(() -> Phone.menu().getStatus().equals("NO CONNECTION"));
    }
}
