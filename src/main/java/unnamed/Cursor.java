/*
 * Draws a blinking vertical caret for a widget. start moves the caret and launches a thread that,
 * every 500 ms, flips blinkOn and asks the owner's root viewport to repaint a strip 2 pixels wide
 * and the caret's height tall. paint, called from the owner's painting, draws the line only while
 * the thread is set and the caret is in its visible phase. The blinkThread field is shared between
 * callers and the thread: run keeps looping only while that field still names the current thread.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Cursor implements Runnable {
    private Widget owner;
    private boolean blinkOn = false;
    private int height;
    private int color;
    private Point position;
    private volatile Thread blinkThread;

    public Cursor(Widget owner) {
        this(owner, Colors.colorBlack);
    }

    private Cursor(Widget owner, int color) {
        this.owner = owner;
        this.color = color;
        this.position = new Point();
        this.height = 10;
    }

    public final void stop() {
        // Clearing the field is the stop signal. join then waits for the thread to see it, which
        // can take up to one 500 ms sleep. The repaint after that erases the caret, because paint
        // draws nothing once no thread is set.
        Thread blinkThread = this.blinkThread;
        this.blinkThread = null;

        try {
            if (blinkThread != null) {
                blinkThread.join();
            }
        } catch (InterruptedException ignore) {
        }

        if (this.owner != null && this.owner.isShowingChain()) {
            this.owner.getRootViewport().repaint(this.position.xPos, this.position.yPos, 2, this.height);
        }

    }

    public final void start(Point newPosition) {
        if (newPosition != null) {
            this.moveTo(newPosition);
        }

        if (!this.isRunning()) {
            this.blinkThread = new Thread(this);
            this.blinkThread.start();
        }

    }

    public final boolean isRunning() {
        return this.blinkThread != null;
    }

    public final void paint(Graphics graphics) {
        if (this.isRunning() & this.blinkOn) {
            GraphicsUtil.drawLine(graphics, this.position.xPos, this.position.yPos, this.position.xPos, this.position.yPos + this.height - 1, this.color, 0);
        }

    }

    public final void setHeight(int newHeight) {
        this.height = newHeight;
    }

    public final void moveTo(Point newPoint) {
        // Repaints the old strip to erase the caret there and the new strip to draw it; nothing
        // happens when the position is unchanged.
        if (this.position.xPos != newPoint.xPos || this.position.yPos != newPoint.yPos) {
            if (this.owner != null && this.owner.isShowingChain()) {
                this.owner.getRootViewport().repaint(this.position.xPos, this.position.yPos, 2, this.height);
            }

            this.position.set(newPoint);
            if (this.owner != null && this.owner.isShowingChain()) {
                this.owner.getRootViewport().repaint(this.position.xPos, this.position.yPos, 2, this.height);
            }

        }
    }

    public final void run() {
        while(true) {
            if (this.blinkThread == Thread.currentThread()) {
                this.blinkOn = !this.blinkOn;
                if (this.owner != null && this.owner.isShowingChain()) {
                    this.owner.getRootViewport().repaint(this.position.xPos, this.position.yPos, 2, this.height);
                }

                try {
                    Thread.sleep(500L);
                    continue;
                } catch (InterruptedException ignore) {
                }
            }

            return;
        }
    }
}
