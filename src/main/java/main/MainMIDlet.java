package main;

import javax.microedition.midlet.MIDlet;

public class MainMIDlet extends MIDlet {
    protected void startApp() {
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
    }

    public void beforeExit() {
    }

    public void exitApp() {
    }
}
