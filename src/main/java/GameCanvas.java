/*
 * Draws and drives a three-by-three sliding tile puzzle held in a SlidingPuzzle, whose state value
 * decides both what paint shows and whether keys do anything. Key presses in state 1 become
 * moveTile, advanceCursor or pause calls on the board, and refresh lets the board ask for a
 * repaint. A back command is offered only in states 3 to 5. Choosing it returns the display to the
 * MIDlet's menu and drops the shared canvas reference.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas
    extends Canvas
    implements CommandListener {
    /**
     * Starting state handed to the board; paint and keyPressed read board.state rather than this
     * field.
     */
    private int state;
    /**
     * Board state recorded when 0 is pressed, just before the pause check.
     */
    private int lastState;
    private SlidingPuzzle board;
    /**
     * Cell size in pixels: three columns of 80 give a grid 240 wide and three rows of 65 give 195
     * high.
     */
    private int cellWidth;
    private int cellHeight;
    private Command backCommand;
    private MyMIDlet midlet;
    
    public GameCanvas(MyMIDlet midlet) {
        this.cellWidth = 80;
        this.cellHeight = 65;
        this.midlet = midlet;
        state = 0;
        // 初始化命令
        backCommand = new Command("返回", Command.OK, 2);

        // 初始化滑块拼图游戏
        board = new SlidingPuzzle(this, state);
    }

    public final void paint(Graphics g) {
        switch (board.state) {
            case 1:
                // 绘制白色背景
                g.setColor(0xFFFFFF);
                g.fillRect(0, 0, 240, 320);
                // Reached only while the state is 1, so updateCommands just removes the back
                // command here.
                updateCommands();
                drawBoard(g);
                break;
            case 2:
                drawTiles(g);
                break;
            case 3:
                updateCommands();
                drawTilesAlt(g);
                break;
        }
    }

    public final void keyPressed(int keyCode) {
        switch (board.state) {
            case 1:
                // 负值为设备的方向键及确认键键码
                switch (keyCode) {
                    case -1:
                    case KEY_NUM2:
                        board.moveTile(0, -1);
                        break;
                    case -2:
                    case KEY_NUM8:
                        board.moveTile(0, 1);
                        break;
                    case -3:
                    case KEY_NUM4:
                        board.moveTile(-1, 0);
                        break;
                    case -4:
                    case KEY_NUM6:
                        board.moveTile(1, 0);
                        break;
                    case -5: 
                    case KEY_NUM5:
                        board.advanceCursor();
                        break;
                }
                
                // Kept apart from the movement switch: key 0 stores the current board state in
                // lastState and pauses the board when that stored state is 1.
                switch (keyCode) {
                    case Canvas.KEY_NUM0:
                        lastState = board.state;
                        if (lastState == 1) {
                            board.pause();
                        }
                        break;
                }
               break;
        }
    }

    /**
     * 绘制游戏界面
     */
    private void drawBoard(Graphics g) {
        // 绘制拼图块
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                Image tile = board.getTile(i, j);
                if (tile != null) {
                    // x and y are the tile's top-left corner. Row i sets y and column j sets x.
                    g.drawImage(tile, j * cellWidth, i * cellHeight, Graphics.TOP | Graphics.LEFT);
                } else {
                    // A null tile marks the empty slot, which is drawn as a solid dark cell
                    // instead of an image.
                    g.setColor(0x2B231A);
                    g.fillRect(j * cellWidth, i * cellHeight, cellWidth, cellHeight);
                }
            }
        }

        // 绘制光标
        int[] cursor = board.cursor;
        g.setColor(0xFF0000);
        // The cursor holds the column and then the row: cursor[0] is scaled by the width for x and
        // cursor[1] by the height for y, so {2,1} outlines the cell at (160, 65).
        g.drawRect(cursor[0] * cellWidth, cursor[1] * cellHeight, cellWidth, cellHeight);
    }

    /**
     * Used in state 2: draws the nine tiles at the same positions as drawBoard, but with no
     * background, no empty-cell fill and no cursor.
     */
    private void drawTiles(Graphics g) {
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                Image tile = board.getTile(i, j);
                g.drawImage(tile, j * cellWidth, i * cellHeight, Graphics.TOP | Graphics.LEFT);
            }
        }
    }

    /**
     * Used in state 3 after updateCommands has run, drawing the nine tiles the same way drawTiles
     * does.
     */
    private void drawTilesAlt(Graphics g) {
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                Image tile = board.getTile(i, j);
                g.drawImage(tile, j * cellWidth, i * cellHeight, Graphics.TOP | Graphics.LEFT);
            }
        }
    }

    /**
     * repaint only queues a paint request; paint runs later and reads the board's state as it is
     * at that time.
     */
    public final void refresh() {
        this.repaint();
    }

    /**
     * Removes the back command first so repeated paints leave at most one copy, then re-adds it
     * and installs this canvas as listener only for states 3, 4 or 5.
     */
    private void updateCommands() {
        this.removeCommand(backCommand);
        if (board.state == 3
                || board.state == 4
                || board.state == 5) {
            this.addCommand(backCommand);
            this.setCommandListener(this);
        }
    }

    /**
     * Back leaves the puzzle: it shows the MIDlet's menu, marks that menu ready for keys and
     * clears the static canvas field on the shared instance.
     */
    public final void commandAction(Command c, Displayable d) {
        if (c == backCommand) {
            MyMIDlet.instance.display.setCurrent(midlet.menu);
            MyMIDlet.instance.menu.keyReady = true;
            MyMIDlet.instance.canvas = null;
        }
    }
}
