/**
 * Decides what the MIDlet's lifecycle calls do, from the state the MIDlet is in.
 */
final class AppState {

    private AppState() {
    }

    /**
     * 0 when no game has been built yet, 2 when a built game has not been started, and 1 when the
     * game is already running, so a resume leaves it as it is.
     */
    static int resolve(MisteriRumahAngkerMIDlet midlet) {
        if (midlet.game == null) {
            return 0;
        }
        if (!midlet.initialized) {
            return 2;
        }
        return 1;
    }

    /**
     * Only a conditional destroy may be refused.
     */
    static boolean refuse(boolean unconditional) {
        return !unconditional;
    }

    /**
     * Nothing blocks exit: "Keluar" and the host closing the MIDlet both end it.
     */
    static boolean isExitBlocked() {
        return false;
    }
}
