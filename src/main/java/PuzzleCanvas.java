import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * The first-run puzzle: eight numbered tiles and a gap on a 3x3 board. Putting them in order
 * raises the saved score and goes back to the title menu, where the story can then begin.
 */
public final class PuzzleCanvas extends Canvas {
    // board[row * 3 + column] is the number on that tile; 0 marks the gap.
    int[] board = {1, 2, 3, 4, 5, 6, 7, 8, 0};

    public PuzzleCanvas() {
        setFullScreenMode(true);
        // Random legal slides keep the board solvable.
        Random random = new Random();
        // The board starts solved, so at least one round of 60 slides always runs; rounds repeat
        // until it is out of order.
        while (isSolved()) {
            for (int n = 0; n < 60; n++) {
                // abs maps a negative remainder into 0..3. Slides off the board do nothing but
                // still count toward the 60.
                slide(new int[][] {{0, -1}, {0, 1}, {-1, 0}, {1, 0}}[Math.abs(random.nextInt() % 4)]);
            }
        }
    }

    public final void paint(Graphics g) {
        Font font = g.getFont();
        g.setColor(2827034);
        g.fillRect(0, 0, 240, 320);
        for (int i = 0; i < 9; i++) {
            // Cell i is column i % 3 and row i / 3 of 80-pixel squares below a 40-pixel band; i =
            // 5 gives (160, 120).
            int x = i % 3 * 80;
            int y = 40 + i / 3 * 80;
            if (this.board[i] != 0) {
                g.setColor(10815239);
                // A 2-pixel margin on every side: 80 - 2 * 2 = 76.
                g.fillRect(x + 2, y + 2, 76, 76);
                g.setColor(16777215);
                String number = String.valueOf(this.board[i]);
                // Anchor 0 means top-left in MIDP.
                g.drawString(number, x + (80 - font.stringWidth(number)) / 2, y + (80 - font.getHeight()) / 2, 0);
            }
        }
    }

    /**
     * Up (2 or the up arrow) moves the tile below the gap up into it, and so on for the others.
     */
    public final void keyPressed(int keyCode) {
        switch (keyCode) {
            case -1:
            case KEY_NUM2:
                slide(new int[] {0, 1});
                break;
            case -2:
            case KEY_NUM8:
                slide(new int[] {0, -1});
                break;
            case -3:
            case KEY_NUM4:
                slide(new int[] {1, 0});
                break;
            case -4:
            case KEY_NUM6:
                slide(new int[] {-1, 0});
                break;
            default:
                // Other keys neither repaint nor check for a win.
                return;
        }
        repaint();
        if (isSolved()) {
            MyMIDlet.score++;
            MyMIDlet.saveScore();
            MyMIDlet.instance.display.setCurrent(MyMIDlet.instance.menu);
        }
    }

    /**
     * Moves the tile at the given offset from the gap into the gap, if there is one.
     */
    private void slide(int[] from) {
        int gap = 0;
        // The board must hold exactly one 0; without one this scan runs past the end and throws.
        while (this.board[gap] != 0) {
            gap++;
        }
        int col = gap % 3 + from[0];
        int row = gap / 3 + from[1];
        // Offsets off the board do nothing, so a key toward an edge is ignored.
        if (col >= 0 && col < 3 && row >= 0 && row < 3) {
            this.board[gap] = this.board[row * 3 + col];
            this.board[row * 3 + col] = 0;
        }
    }

    private boolean isSolved() {
        // With 1..8 in the first eight cells, the gap can only be in the last.
        for (int i = 0; i < 8; i++) {
            if (this.board[i] != i + 1) {
                return false;
            }
        }
        return true;
    }
}
