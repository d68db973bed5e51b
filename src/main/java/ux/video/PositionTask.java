package ux.video;

/**
 * The app's own merged Runnable: kind selects the job, target is its one argument.
 */
public final class PositionTask implements Runnable {
    /** How often a playing player reports its position. */
    public static final long POSITION_INTERVAL_MS = 250L;

    public final int kind;
    public final Object target;

    public PositionTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        switch (kind) {
            case 18 -> {
                // Reports the position (sendPosition stays quiet while nothing changes) and comes
                // back until the player is disposed; dispose also removes the pending run.
                VideoPlayer player = (VideoPlayer) target;
                if (player.disposed) {
                    return;
                }
                player.sendPosition(null);
                player.handler.postDelayed(this, POSITION_INTERVAL_MS);
            }
            default -> throw new IllegalStateException("PositionTask kind " + kind);
        }
    }
}
