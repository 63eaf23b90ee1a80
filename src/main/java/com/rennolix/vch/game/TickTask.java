package com.rennolix.vch.game;

import java.util.TimerTask;

/**
 * Each run adds one second to the engine's elapsed count; startTimer schedules it every 1000 ms.
 */
final class TickTask
        extends TimerTask {

    private final GameEngine ge;

    TickTask(GameEngine e) {
        ge = e;
    }

    public final void run() {
        GameEngine.incrementElapsed(ge);
    }
}
