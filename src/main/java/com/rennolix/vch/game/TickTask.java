/*
 * Timer task that adds one second to its engine's elapsed count on each run.
 */
package com.rennolix.vch.game;

import java.util.TimerTask;

final class TickTask
        extends TimerTask {

    private final GameEngine engine;

    TickTask(GameEngine engine) {
        this.engine = engine;
    }

    public final void run() {
        GameEngine.incrementElapsed(engine);
    }
}
