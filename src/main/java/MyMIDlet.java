/*
 * Application entry point that owns the display, the menu and puzzle canvases, and a single saved
 * score. The constructor publishes itself in a static field before it builds the screens, then
 * reads the score from the record store to decide whether to build the start scene. startApp shows
 * the menu. The score is stored as one int in the first record of the store named rms, where
 * loadScore reads it and saveScore writes it.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;
import javax.microedition.rms.RecordStore;

public class MyMIDlet extends MIDlet implements AppResources {
    public Display display;
    /**
     * GameCanvas reaches the display, menu and canvas fields through this static reference.
     */
    public static MyMIDlet instance;
    /**
     * Shared progress value that stays 0 until loadScore reads a saved one.
     */
    public static int score = 0;
    public GameCanvas2 menu;
    public GameCanvas canvas;
    /**
     * Left null when a saved score of 2 or more exists.
     */
    public PuzzleCanvas startScene;
    
    public MyMIDlet() {
        // Assigned before anything else, so the instance is already set when getDisplay and the
        // screen constructors run.
        instance = this;
        this.display = Display.getDisplay(instance);
        this.menu = new GameCanvas2(instance);
        this.canvas = new GameCanvas(instance);
        if(!hasSavedData()) {
            this.startScene = new PuzzleCanvas();
        } else {
            loadScore();
            // With saved data, the start scene is built only for a score below 2; a saved 2 leaves
            // startScene null.
            if(score < 2) this.startScene = new PuzzleCanvas();
        }
        System.out.println(score);
    }
    
    
    public void startApp() {
        this.display.setCurrent(this.menu);
    }
    
    public void pauseApp() {
    }
    
    public void destroyApp(boolean unconditional) throws MIDletStateChangeException {
    }
    
    public final void exit() {
        try {
            // If destroyApp throws, notifyDestroyed is skipped and the error is only printed.
            this.destroyApp(false);
            this.notifyDestroyed();
        }
        catch (MIDletStateChangeException ex) {
            ex.printStackTrace();
        }
    }
    
    /**
     * Builds the resource path from the name, so "title" becomes "/title.png" at the JAR root;
     * returns null when loading throws IOException.
     */
    public static Image loadImage(String name) {
        Image image = null;
        try {
            image = Image.createImage("/" + name + ".png");
        }
        catch (IOException ex) {
            ex.printStackTrace();
        }
        return image;
    }
    
    private static boolean hasSavedData(){
        try {
            RecordStore store;
            // Opening with create set to true makes the store if it is absent, so a first run
            // returns false through the zero-record branch; any exception also returns false.
            if ((store = RecordStore.openRecordStore("rms", true)).getNumRecords() <= 0) {
                store.closeRecordStore();
                return false;
            }
            store.closeRecordStore();
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
        return true;
    }
    
    private static void loadScore(){
        try {
            RecordStore store;
            if ((store = RecordStore.openRecordStore("rms", true)).getNumRecords() > 0) 
            {ByteArrayInputStream byteStream = new ByteArrayInputStream(store.getRecord(1));
            DataInputStream dataStream = new DataInputStream(byteStream);
            score = dataStream.readInt();
            dataStream.close();
             byteStream.close();
            }
            store.closeRecordStore();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    public static void saveScore()
    {
        try {
            RecordStore store = RecordStore.openRecordStore("rms", true);
            ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
            DataOutputStream dataStream = new DataOutputStream(byteStream);
            // Writes four bytes in DataOutputStream's big-endian order, so a score of 2 becomes 00
            // 00 00 02.
            dataStream.writeInt(score);
            // Overwrites record 1 once any record exists and otherwise adds it, so repeated saves
            // reuse the same record.
            if (store.getNumRecords() > 0) {
            store.setRecord(1, byteStream.toByteArray(), 0, byteStream.toByteArray().length);
            } else {
                store.addRecord(byteStream.toByteArray(), 0, byteStream.toByteArray().length);
            }
            store.closeRecordStore();
            dataStream.close();
            byteStream.close();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
