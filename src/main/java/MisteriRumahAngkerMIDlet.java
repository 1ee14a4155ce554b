/*
 * Creates the GameScreen canvas, shows it on the display and starts it, and stops it when the app
 * is destroyed. startApp asks AppState for a startup code: 0 builds a fresh game and starts it, 2
 * starts the existing one, and any other code changes nothing. The image loaders read resources
 * from the root of the application jar with a .cpf extension.
 */
import java.io.IOException;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class MisteriRumahAngkerMIDlet extends MIDlet {

    GameScreen game;// Objek Canvas untuk seluruh permainan
    boolean initialized;// Menandakan aplikasi sudah diinisialisasi
    public boolean exitRequested;

    /**
     * initialized makes every call after the first return at once, until initGame clears it. So
     * startup code 2 only shows and starts the game if initGame has run since the last start.
     */
    protected void startGame() {
        if (initialized) {
            return;
        }
        initialized = true;
        exitRequested = false;
        Display.getDisplay(this).setCurrent(game);
        game.start();
    }

    public void pauseApp() {}

    /**
     * Stops the game only if one was created, then exits through exitApp, which AppState can
     * block.
     */
    public void releaseResources(boolean unconditional) throws MIDletStateChangeException {
        if (game != null) {
            game.stop();
        }
        exitApp();
    }

    /**
     * Loads "/name_0.cpf" up to "/name_(count-1).cpf". The first IOException ends the loop, so
     * that slot and every later one stay null, yet the array is still returned.
     */
    protected static Image[] loadImages(String name, int count) {
        Image[] images = new Image[count];
        try {
            for (int i = 0; i < count; i++) {
                images[i] = Image.createImage("/" + name + "_" + i + ".cpf");
            }
        } catch (IOException e) {
            System.out.println("Image " + name + " could not be loaded.");
        }
        return images;
    }

    /**
     * Returns null when the resource cannot be read.
     */
    protected static Image loadImage(String name) {
        Image image = null;
        try {
            image = Image.createImage("/" + name + ".cpf");
        } catch (IOException e) {
            System.out.println("Image " + name + " could not be loaded.");
        }
        return image;
    }

    public void initGame() {
        game = null;
        initialized = false;
        exitRequested = false;
        game = new GameScreen(this, Display.getDisplay(this));
    }

    protected final void startApp() throws MIDletStateChangeException {
        int startupState = AppState.resolve(this);
        if (startupState == 0) {
            initGame();
            startGame();
        } else if (startupState == 2) {
            startGame();
        }
    }

    /**
     * Resources are released before AppState decides whether to refuse, so even a refused destroy
     * has already stopped the game.
     */
    protected final void destroyApp(boolean unconditional) throws MIDletStateChangeException {
        releaseResources(unconditional);
        if (AppState.refuse(unconditional)) {
            throw new MIDletStateChangeException();
        }
    }

    /**
     * Same release, but any MIDletStateChangeException is swallowed.
     */
    public final void destroyQuietly(boolean unconditional) {
        try {
            releaseResources(unconditional);
        } catch (MIDletStateChangeException ignored) {}
    }

    public final void exitApp() {
        if (!AppState.isExitBlocked()) {
            notifyDestroyed();
        }
    }
}
