package com.elsano.qutils.chart;

import javafx.scene.canvas.Canvas;

/**
 * Base of the chart's drawing areas. Its owner sets the width and height in update(), and the
 * border pane lays it out at that size.
 */
public class ResizableCanvas extends Canvas {

    /**
     * A Canvas made this way is zero by zero until its owner's update() sizes it.
     */
    public ResizableCanvas() {
        super();
    }

    public ResizableCanvas(double width, double height) {
        super(width, height);
    }
}
