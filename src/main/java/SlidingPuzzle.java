import java.util.Random;

import javax.microedition.lcdui.Image;

/**
 * The picture puzzle behind the locked door in Dream 3: nine 80x65 tiles cut from one picture,
 * the bottom-right cell being the gap. State 1 is play, 2 shows the whole picture during a pause,
 * 3 is solved.
 */
public final class SlidingPuzzle implements Runnable {
    public int state;
    // {column, row} of the selected cell.
    public int[] cursor = {0, 0};
    // The picture's own tiles in reading order; the last one is the gap's.
    Image[] tiles = new Image[9];
    // cells[row * 3 + column] is the index of the tile now in that cell; 8 marks the gap.
    int[] cells = new int[9];
    private GameCanvas canvas;

    public SlidingPuzzle(GameCanvas canvas, int state) {
        this.canvas = canvas;
        this.state = state;
        Image picture = MyMIDlet.loadImage("pt");
        for (int i = 0; i < 9; i++) {
            // Tile i comes from column i % 3 and row i / 3 of the picture; tile 7 is cut at (80,
            // 130), so the picture must be at least 240x195.
            this.tiles[i] = Image.createImage(picture, i % 3 * 80, i / 3 * 65, 80, 65, 0);
            this.cells[i] = i;
        }
        // Random legal slides of a neighbour into the gap keep the board solvable.
        Random random = new Random();
        int gap = 8;
        while (isSolved()) {
            for (int n = 0; n < 60; n++) {
                // -3 and 3 step a row up or down, -1 and 1 a column.
                int next = gap + new int[] {-3, 3, -1, 1}[Math.abs(random.nextInt() % 4)];
                // Rejects cells off the board and side steps that wrap to another row: from gap 3,
                // next 2 differs in both row and column. Rejected steps still count toward the 60.
                if (next < 0 || next > 8 || (next / 3 != gap / 3 && next % 3 != gap % 3)) {
                    continue;
                }
                this.cells[gap] = this.cells[next];
                this.cells[next] = 8;
                gap = next;
            }
        }
        // Play always starts once shuffled, whatever state was passed in.
        this.state = 1;
        canvas.refresh();
    }

    /**
     * In play the tile now in the cell, null for the gap; otherwise the picture's own tile.
     */
    public Image getTile(int row, int col) {
        // In states 2 and 3 the whole picture shows, the gap's cell included.
        if (this.state != 1) {
            return this.tiles[row * 3 + col];
        }
        int tile = this.cells[row * 3 + col];
        return tile == 8 ? null : this.tiles[tile];
    }

    /**
     * Slides the selected tile one cell that way if that cell is the gap; the cursor follows it.
     */
    public void moveTile(int dx, int dy) {
        int col = this.cursor[0] + dx;
        int row = this.cursor[1] + dy;
        // A tile moves only into the gap, and only from inside the board.
        if (col >= 0 && col < 3 && row >= 0 && row < 3 && this.cells[row * 3 + col] == 8) {
            this.cells[row * 3 + col] = this.cells[this.cursor[1] * 3 + this.cursor[0]];
            this.cells[this.cursor[1] * 3 + this.cursor[0]] = 8;
            this.cursor[0] = col;
            this.cursor[1] = row;
            if (isSolved()) {
                this.state = 3;
            }
        }
        // Refreshes even when nothing moved.
        this.canvas.refresh();
    }

    /**
     * Steps the cursor to the next cell in reading order, from the last back to the first.
     */
    public void advanceCursor() {
        // Cell {2, 2} is index 8, and (8 + 1) % 9 = 0 brings the cursor back to {0, 0}.
        int index = (this.cursor[1] * 3 + this.cursor[0] + 1) % 9;
        this.cursor[0] = index % 3;
        this.cursor[1] = index / 3;
        this.canvas.refresh();
    }

    /**
     * Shows the whole picture for two seconds, then goes back to play.
     */
    public void pause() {
        this.state = 2;
        this.canvas.refresh();
        new Thread(this).start();
    }

    public void run() {
        try {
            Thread.sleep(2000);
        } catch (InterruptedException ex) {
            // An interrupted sleep still returns to play.
            ex.printStackTrace();
        }
        this.state = 1;
        this.canvas.refresh();
    }

    private boolean isSolved() {
        // Solved means each cell holds its own tile index, so the gap is last.
        for (int i = 0; i < 9; i++) {
            if (this.cells[i] != i) {
                return false;
            }
        }
        return true;
    }
}
