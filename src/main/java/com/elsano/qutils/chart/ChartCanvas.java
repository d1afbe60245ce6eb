package com.elsano.qutils.chart;

import com.elsano.qc.utils.Utilities;
import com.elsano.qc.utils.pairs.ObjectObjectPair;
import com.elsano.qutils.poly.CubicSplineInterpolation;
import com.elsano.qutils.poly.PolynomialLeastSquareFit;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.event.EventHandler;
import javafx.scene.canvas.GraphicsContext;
import javafx.scene.control.Label;
import javafx.scene.input.MouseEvent;
import javafx.scene.paint.Color;
import javafx.stage.Popup;

/*
   This is the ACTUAL CANVAS of the main chart display
   It's real job is to PLOT THE DATA
 */


public class ChartCanvas extends ResizableCanvas {

    protected ChartBorderPane chartBorderPane;

    /**
     * Maps canvas pixel positions back to data values for the hover popup. It is rebuilt on every
     * update.
     */
    private CanvasPointLookup canvasPointLookup;

    private PolyFitPointLookup polyFitPointLookup;


    //--------------------------------------------------------------------------
    // construction
    //--------------------------------------------------------------------------

    public ChartCanvas(ChartBorderPane chartBorderPane) {

        this.chartBorderPane = chartBorderPane;

        // point lookup for mouse moved event handling
        this.canvasPointLookup = new CanvasPointLookup();
        this.polyFitPointLookup = new PolyFitPointLookup();

        // event listeners must go in here
        addListeners();
    }


    public ChartCanvas(ChartBorderPane chartBorderPane, double width, double height) {

        super(width, height);

        this.chartBorderPane = chartBorderPane;

        // point lookup for mouse moved event handling
        this.canvasPointLookup = new CanvasPointLookup();
        this.polyFitPointLookup = new PolyFitPointLookup();

        // event listeners must go in here
        addListeners();
    }

    private void addListeners() {

        // For mouse hover over points and best-fit dots
        setOnMouseMoved(new MouseMovedEventHandler());

    }


    //--------------------------------------------------------------------------
    // updating the canvas
    //--------------------------------------------------------------------------

    public void update() {

        // The canvas resizes itself to the centre region on every update, so the dimensions must
        // already be calculated.
        double w = chartBorderPane.borderPaneDimensions.centreW;
        double h = chartBorderPane.borderPaneDimensions.centreH;

        setWidth(w);
        setHeight(h);

        GraphicsContext gc = getGraphicsContext2D();
        gc.setFill(chartBorderPane.chart.chartAttributes.canvasColour);
        gc.fillRect(0, 0, w, h);

        // clear the point lookup (for mouse hover detection)
        canvasPointLookup.clear();
        polyFitPointLookup.clear();


        // draw the chart border (fixed length inside the canvas)
        drawChartBorder(gc);

        // draw the gridlines
        drawGridlines(gc);


        // draw the DataSet points and lines
        SelectedDataSets selectedDataSets = chartBorderPane.chart.selectedDataSets;
        for (int i = 0; i < selectedDataSets.numberDataSets(); i++) {
            SelectedDataSet selectedDataSet = selectedDataSets.getSelectedDataSetByIndex(i);
            if (selectedDataSet.selectedDataSetAttributes.showDataSet) {
                drawSelectedDataSet(gc, selectedDataSet);
            }
        }

        // draw the best-fit polynomials
        drawSelectedDataSetBestFit();

    }

    //--------------------------------------------------------------------------
    // drawing objects onto the canvas
    //--------------------------------------------------------------------------

    private void drawChartBorder(GraphicsContext gc) {

        double canvasW = chartBorderPane.borderPaneDimensions.centreW;
        double canvasH = chartBorderPane.borderPaneDimensions.centreH;

        double canvasXBorder = chartBorderPane.chart.chartAttributes.chartCanvasXBorder;
        double canvasYBorder = chartBorderPane.chart.chartAttributes.chartCanvasYBorder;

        // draw the four sides of the border to frame the chart
        gc.setLineWidth(1);
        Color borderColour = Color.BLACK;
        gc.setStroke(borderColour);

        gc.strokeLine(canvasXBorder, canvasYBorder, canvasW - canvasXBorder, canvasYBorder);
        gc.strokeLine(canvasXBorder, canvasH - canvasYBorder, canvasW - canvasXBorder, canvasH - canvasYBorder);
        gc.strokeLine(canvasXBorder, canvasYBorder, canvasXBorder, canvasH - canvasYBorder);
        gc.strokeLine(canvasW - canvasXBorder, canvasYBorder, canvasW - canvasXBorder, canvasH - canvasYBorder);

    }

    private void drawGridlines(GraphicsContext gc) {

        // only do this if gridlines are set to show !!
        if (!chartBorderPane.chart.chartAttributes.showGridlines) {
            return;
        }

        double canvasW = chartBorderPane.borderPaneDimensions.centreW;
        double canvasH = chartBorderPane.borderPaneDimensions.centreH;

        int numberGridlines = chartBorderPane.chart.chartAttributes.numberGridlines;

        double canvasXBorder = chartBorderPane.chart.chartAttributes.chartCanvasXBorder;
        double canvasYBorder = chartBorderPane.chart.chartAttributes.chartCanvasYBorder;

        // n gridlines split the framed area into n+1 equal spaces. For example, width 500, border
        // 25 and 4 lines give (500-50)/5 = 90 px spacing.
        double gridLineSpaceW = (canvasW - 2 * canvasXBorder) / (numberGridlines + 1);
        double gridLineSpaceH = (canvasH - 2 * canvasYBorder) / (numberGridlines + 1);

        // draw the gridlines
        gc.setLineWidth(1);
        Color gridLineColour = Color.color(0, 0, 0, 0.5);
        gc.setStroke(gridLineColour);

        double chartX = canvasXBorder;
        double chartY = canvasYBorder;
        // The loop starts one space in from the border and stops before the far edge, so gridlines
        // never overdraw the frame.
        for (int i = 0; i < numberGridlines; i++) {

            chartX += gridLineSpaceW;
            gc.strokeLine(chartX, canvasYBorder, chartX, canvasH - canvasYBorder);

            chartY += gridLineSpaceH;
            gc.strokeLine(canvasXBorder, chartY, canvasW - canvasXBorder, chartY);
        }

    }

    /**
     * Converts one selected DataSet into canvas pixels, records each point for hover lookup, and
     * then draws lines and/or points.
     */
    private void drawSelectedDataSet(GraphicsContext gc, SelectedDataSet selectedDataSet) {

        int dataSetID = selectedDataSet.dataSetID;

        // get the x and y DataSets
        DataSet xDataSet = selectedDataSet.getXDataSet();
        DataSet yDataSet = selectedDataSet.getYDataSet();

        // get the selected dataset attributes
        SelectedDataSetAttributes selectedDataSetAttributes = selectedDataSet.selectedDataSetAttributes;

        // get the x and y DataValues
        DataValues xDataValues = xDataSet.dataValues;
        DataValues yDataValues = yDataSet.dataValues;

        // Calculate the number of points
        int numberPoints = xDataValues.numberDataValues();

        // Get the associated X and Y chart axes
        XAxis xAxis = chartBorderPane.chart.axes.getXAxisFromDataSetID(dataSetID);
        YAxis yAxis = chartBorderPane.chart.axes.getYAxisFromDataSetID(dataSetID);

        double leftW = chartBorderPane.borderPaneDimensions.leftW;
        double canvasH = chartBorderPane.borderPaneDimensions.centreH;

        // Selected Dataset Attributes Variables
        double lineThickness = selectedDataSetAttributes.lineThickness;
        Color lineColour = selectedDataSetAttributes.lineColour;
        boolean showLines = selectedDataSetAttributes.showLines;
        double pointDiameter = selectedDataSetAttributes.pointDiameter;
        double pointRadius = 0.5 * pointDiameter;
        Color pointColour = selectedDataSetAttributes.pointColour;
        boolean showPoints = selectedDataSetAttributes.showPoints;


        // Set up the graphics parameters for the drawing of points and lines
        gc.setLineWidth(lineThickness);
        gc.setStroke(lineColour);


        // Create a "Dataset Key" for point lookup - used to check for mouse hovering
        String key = selectedDataSet.getXDataSet().getDataSetName() + " ~ " +
                selectedDataSet.getYDataSet().getDataSetName();


        // create array of double[X,Y] to store the CHART VALUES that will be plotted
        double[] xPoints = new double[numberPoints];
        double[] yPoints = new double[numberPoints];

        // Populate the point arrays and add to the PointLookup
        for (int i = 0; i < numberPoints; i++) {

            // Get the DATA VALUES from the XY DataSets
            double xDataValue = selectedDataSet.xDataValue(i);
            double yDataValue = selectedDataSet.yDataValue(i);

            // use the X and Y Axes to convert the values to CHART COORDINATES (pixels)
            double xChartValue = xAxis.dataValueToChartValue(xDataValue);
            double yChartValue = yAxis.dataValueToChartValue(yDataValue);

            // Point - define the chart point that will be stored in the lookup!!
            xPoints[i] = xChartValue - leftW;
            // The value is flipped so that larger data values plot higher on the canvas.
            yPoints[i] = canvasH - yChartValue;              // Canvas 0,0 is TOP LEFT

            // store the chart point in the point lookup
            Point chartPoint = new Point(xPoints[i], yPoints[i]);
            Point dataPoint = new Point(xDataValue, yDataValue);
            canvasPointLookup.add(key, chartPoint, dataPoint);

        }

        // DRAW ALL THE LINES
        if (showLines) {


            // Linear Interpolation (jagged lines), also for fewer than two points, which no spline joins
            boolean lineSegmentFitting = chartBorderPane.chart.chartAttributes.lineSegmentFitting;
            if (lineSegmentFitting || numberPoints < 2) {
                gc.strokePolyline(xPoints, yPoints, numberPoints);
            }

            // Spline Interpolation (cubic spline interpolation very smooth lines)
            else {

                CubicSplineInterpolation interpolator = new CubicSplineInterpolation(xPoints, yPoints);

                // calculate some visually nice number of points:
                int numberInterpolatedPoints = 100;

                // The curve is sampled at 100 evenly spaced x positions from the first to the last
                // point, in the stored point order.
                double xDelta = (xPoints[numberPoints-1]-xPoints[0]) / (numberInterpolatedPoints-1);
                double[] x = new double[numberInterpolatedPoints];
                double[] y = new double[numberInterpolatedPoints];

                for (int i=0; i<numberInterpolatedPoints; i++) {

                    x[i] = xPoints[0] + xDelta * i;
                    // The clamp stops floating-point error in xDelta*i from stepping just past the
                    // last point, which the interpolator would have to extrapolate.
                    x[i] = Utilities.clamp(x[i], xPoints[0], xPoints[numberPoints-1]);
                    y[i] = interpolator.interpolate(x[i]);
                }

                // plot the interpolated points
                gc.strokePolyline(x,y,numberInterpolatedPoints);
            }
        }

        // Draw all the points
        if (showPoints) {

            gc.setFill(pointColour);

            for (int i = 0; i < numberPoints; i++) {

                double x = xPoints[i];
                double y = yPoints[i];
                // fillOval takes the top-left corner, so shifting by the radius centres the dot on
                // the data point.
                x -= pointRadius;
                y -= pointRadius;

                gc.fillOval(x, y, pointDiameter, pointDiameter);
            }
        }

    }

    public void drawSelectedDataSetBestFit() {

        // only do this if best fit polynomials are set to show !!
        if (!chartBorderPane.chart.chartAttributes.bestFitPolynomials) {
            return;
        }

        GraphicsContext gc = getGraphicsContext2D();


        // draw the best-fit line for each shown DataSet
        SelectedDataSets selectedDataSets = chartBorderPane.chart.selectedDataSets;
        // The loop index is passed down as the DataSet index. Hidden DataSets still use an index,
        // so the colours and dot rows of shown ones stay fixed.
        for (int i = 0; i < selectedDataSets.numberDataSets(); i++) {

            SelectedDataSet selectedDataSet = selectedDataSets.getSelectedDataSetByIndex(i);
            if (selectedDataSet.selectedDataSetAttributes.showDataSet) {
                drawSelectedDataSetBestFit(gc, selectedDataSet, i);
            }
        }

    }

    /**
     * The polynomial is fitted in canvas pixels, so the drawn curve matches the plotted points.
     * The hover popup refits in data units.
     */
    private void drawSelectedDataSetBestFit(GraphicsContext gc, SelectedDataSet selectedDataSet, int selectedDataSetIndex) {

        int dataSetID = selectedDataSet.dataSetID;

        // get the x and y DataSets
        DataSet xDataSet = selectedDataSet.getXDataSet();
        DataSet yDataSet = selectedDataSet.getYDataSet();

        // get the selected dataset attributes
        SelectedDataSetAttributes selectedDataSetAttributes = selectedDataSet.selectedDataSetAttributes;

        // get the x and y DataValues
        DataValues xDataValues = xDataSet.dataValues;
        DataValues yDataValues = yDataSet.dataValues;

        // Calculate the number of points
        int numberPoints = xDataValues.numberDataValues();

        // An empty DataSet has nothing to fit
        if (numberPoints == 0) {
            return;
        }

        // Get the associated X and Y chart axes
        XAxis xAxis = chartBorderPane.chart.axes.getXAxisFromDataSetID(dataSetID);
        YAxis yAxis = chartBorderPane.chart.axes.getYAxisFromDataSetID(dataSetID);

        double leftW = chartBorderPane.borderPaneDimensions.leftW;
        double canvasH = chartBorderPane.borderPaneDimensions.centreH;

        // Selected Dataset Attributes Variables
        double lineThickness = selectedDataSetAttributes.lineThickness;

        // Set up the graphics parameters for the drawing of points and lines
        gc.setLineWidth(lineThickness);

        // The Best-fit line colour is assigned from the lookup colour list
        // based on the dataset-relative index
        Color lineColour = ChartUtilities.colourLookup(selectedDataSetIndex);
        gc.setStroke(lineColour);


        // create array of double[X,Y] to store the CHART VALUES that will be plotted
        double[] xPoints = new double[numberPoints];
        double[] yPoints = new double[numberPoints];

        // Populate the point arrays
        for (int i = 0; i < numberPoints; i++) {

            // Get the DATA VALUES from the XY DataSets
            double xDataValue = selectedDataSet.xDataValue(i);
            double yDataValue = selectedDataSet.yDataValue(i);

            // use the X and Y Axes to convert the values to CHART COORDINATES (pixels)
            double xChartValue = xAxis.dataValueToChartValue(xDataValue);
            double yChartValue = yAxis.dataValueToChartValue(yDataValue);

            // Point - define the chart point to fit
            xPoints[i] = xChartValue - leftW;
            yPoints[i] = canvasH - yChartValue;              // Canvas 0,0 is TOP LEFT

        }


        // CALCULATE THE BEST FIT POLYNOMIAL

        // Get the number of degrees from the chartAttributes
        int degree = chartBorderPane.chart.chartAttributes.bestFitPolynomialsDegree;

        // Calculate the best-fit line using these points and degree
        PolynomialLeastSquareFit plf = new PolynomialLeastSquareFit(xPoints, yPoints, degree);

        // draw the polynomial over the regular interpolation in a different colour

        // calculate some visually nice number of points:
        int numberInterpolatedPoints = 100;

        double xDelta = (xPoints[numberPoints-1]-xPoints[0]) / (numberInterpolatedPoints-1);
        double[] x = new double[numberInterpolatedPoints];
        double[] y = new double[numberInterpolatedPoints];

        for (int i=0; i<numberInterpolatedPoints; i++) {

            x[i] = xPoints[0] + xDelta * i;
            // Clamped to the data range as in the spline case, so the polynomial is never drawn
            // beyond the end points.
            x[i] = Utilities.clamp(x[i], xPoints[0], xPoints[numberPoints-1]);
            y[i] = plf.evaluate(x[i]);
        }

        // plot the best fit points
        gc.strokePolyline(x,y,numberInterpolatedPoints);

        // draw the "indicator dot" which is used to detect a hover event
        drawPolyFitDot(gc, lineColour, selectedDataSet, selectedDataSetIndex);
    }

    private void drawPolyFitDot(GraphicsContext gc, Color colour, SelectedDataSet selectedDataSet, int selectedDataSetIndex) {

        // dot position is a fixed offset from the top right corner of the canvas
        double canvasW = getWidth();
        // getWidth() equals centreW here, because update() has already resized the canvas.
        double lineX = canvasW - 20;
        double lineY = 20;

        // One dot per dataset in the line colour, stacked vertically;
        // hovering over a dot shows the polynomial as text
        int deltaY = 20;

        double pointX = lineX;
        // Rows are 20 px apart: index 0 sits at y=20 and index 2 at y=60, near the right edge.
        double pointY = lineY + deltaY*selectedDataSetIndex;

        // draw the indicator dot
        double pointDiameter = 10;
        double pointRadius = pointDiameter / 2;

        gc.setFill(colour);
        gc.fillOval(pointX-pointRadius, pointY-pointRadius, pointDiameter, pointDiameter);

        // store the chart point in the point lookup
        Point chartPoint = new Point(pointX, pointY);
        // Keyed by the dot centre; hover matches any position within 3 px of it.
        polyFitPointLookup.add(chartPoint, selectedDataSetIndex);
    }


    //--------------------------------------------------------------------------
    // Event handlers
    //--------------------------------------------------------------------------

    private class MouseMovedEventHandler implements EventHandler<MouseEvent> {

        /**
         * One popup with a single Label serves both kinds of hover; the label text is replaced for
         * each use.
         */
        private final Popup popup;
        private final DecimalFormat labelFormat = new DecimalFormat("0.0");

        public MouseMovedEventHandler() {

            // MOUSE HOVER ON GRAPHICS PARTS OF THE DISPLAY
            popup = new Popup();
            popup.getContent().add(new Label(""));
        }

        @Override
        public void handle(MouseEvent mouseEvent) {

            //------------------------------------------------------------------
            // Mouse hover over canvas point lookup
            //------------------------------------------------------------------
            boolean shown = handle_canvasPointLookup(mouseEvent);

            // Early exit, we only want to do one thing
            if (shown) {
                return;
            }

            // -----------------------------------------------------------------
            // Mouse hover over polynomial best fit dot
            // -----------------------------------------------------------------
            handle_polyFitPointLookup(mouseEvent);

        }

        private boolean handle_canvasPointLookup(MouseEvent mouseEvent) {

            double canvasX = mouseEvent.getX();
            double canvasY = mouseEvent.getY();
            Point nearest = canvasPointLookup.nearestDataPoint(new Point(canvasX, canvasY));

            // nearest data point is set (not null) if we are hovering over a
            // dataset point
            if (nearest != null) {

                // get the popup label text ready
                double nearestX = nearest.getX();
                double nearestY = nearest.getY();

                String nearestXStr = labelFormat.format(nearestX);
                String nearestYStr = labelFormat.format(nearestY);
                String labelStr = "(" + nearestXStr + ", " + nearestYStr + ")";

                // This depends on the constructor having added exactly one Label as the popup's
                // first content node.
                Label popupLabel = (Label) popup.getContent().getFirst();
                popupLabel.setText(labelStr);

                if (!popup.isShowing()) {
                    // show() is called only when hidden. Later moves just reposition the popup so
                    // it follows the cursor 18 px to the right.
                    popup.show(chartBorderPane.chart.getStage());
                }

                // figure out where to position the popup using the screen coordinates
                // get the screen coordinates for the mouse location
                double screenX = mouseEvent.getScreenX();
                double screenY = mouseEvent.getScreenY();

                // calculate x and y screen coordinates for popup position
                double popupX = screenX + 18;
                double popupY = screenY ;

                popup.setX(popupX);
                popup.setY(popupY);

                return true;
            }

            // otherwise hide the popup
            popup.hide();
            return false;
        }

        private boolean handle_polyFitPointLookup(MouseEvent mouseEvent) {

            double canvasX = mouseEvent.getX();
            double canvasY = mouseEvent.getY();
            // A result of -1 means no indicator dot lies within 3 px of the cursor.
            int dataSetIndex = polyFitPointLookup.dataSetIndex(new Point(canvasX, canvasY));

            // dataset index is set (not -1) if we are hovering over the dot
            // associated with a dataset
            if (dataSetIndex == -1) {

                popup.hide();
                return false;
            }


            // Grab the dataset
            SelectedDataSets selectedDataSets = chartBorderPane.chart.selectedDataSets;
            SelectedDataSet selectedDataSet = selectedDataSets.getSelectedDataSetByIndex(dataSetIndex);

            // get the x and y DataSets
            DataSet xDataSet = selectedDataSet.getXDataSet();
            DataSet yDataSet = selectedDataSet.getYDataSet();

            // get the x and y DataValues
            DataValues xDataValues = xDataSet.dataValues;
            DataValues yDataValues = yDataSet.dataValues;

            // Calculate the number of points
            int numberPoints = xDataValues.numberDataValues();

            // create array of double[X,Y] to store the DATA POINTS to fit
            double[] xPoints = new double[numberPoints];
            double[] yPoints = new double[numberPoints];

            // Populate the point arrays
            for (int i = 0; i < numberPoints; i++) {

                // Get the DATA VALUES from the XY DataSets
                double xDataValue = selectedDataSet.xDataValue(i);
                double yDataValue = selectedDataSet.yDataValue(i);
                xPoints[i] = xDataValue;
                yPoints[i] = yDataValue;
            }

            // CALCULATE THE BEST FIT POLYNOMIAL for this dataset
            // Get the number of degrees from the chartAttributes
            int degree = chartBorderPane.chart.chartAttributes.bestFitPolynomialsDegree;
            PolynomialLeastSquareFit plf = new PolynomialLeastSquareFit(xPoints, yPoints, degree);
            double[] coefficients = plf.getCoefficients();

            // get the popup label text ready
            DecimalFormat df = new DecimalFormat("#.000");
            StringBuilder sb = new StringBuilder();

            sb.append("p(x) =");
            sb.append("\n");

            // Coefficients are printed lowest power first, one term per line, e.g. "1.000", "2.500
            // * x", "0.300 * x^2".
            for (int i=0; i< coefficients.length; i++) {

                double coefficient = coefficients[i];
                String cf = df.format(coefficient);

                if (i==0) {
                    sb.append(cf);
                    sb.append("\n");
                } else if (i==1) {
                    sb.append(cf);
                    sb.append(" * x");
                    sb.append("\n");
                } else {
                    sb.append(cf);
                    sb.append(" * x^"+i);
                    sb.append("\n");
                }

            }

            String labelStr = sb.toString();

            // Text and position are set only when the popup first appears, so it stays fixed while
            // the cursor moves within the dot.
            if (!popup.isShowing()) {

                Label popupLabel = (Label) popup.getContent().getFirst();
                popupLabel.setText(labelStr);

                popup.show(chartBorderPane.chart.getStage());

                // figure out where to position the popup using the screen coordinates
                // get the screen coordinates for the mouse location
                double screenX = mouseEvent.getScreenX();
                double screenY = mouseEvent.getScreenY();

                // calculate x and y screen coordinates for popup position
                double popupX = screenX - 100;
                double popupY = screenY;

                popup.setX(popupX);
                popup.setY(popupY);
            }

            return true;
        }


    }



    //--------------------------------------------------------------------------
    // Data Lookups
    //--------------------------------------------------------------------------

    private static class CanvasPointLookup {

        /**
         * Each key holds (canvas point, data point) pairs in insertion order.
         */
        protected Map<String, List<ObjectObjectPair<Point,Point>>> dataSetPoints;

        public CanvasPointLookup() {
            this.dataSetPoints = new HashMap<>();
        }

        public void clear() {
            dataSetPoints.clear();
        }

        public void add(String datasetKey, Point chartPoint, Point dataPoint) {

            // Look for the dataPoints that are associated with this datasetKey
            List<ObjectObjectPair<Point,Point>> points = dataSetPoints.get(datasetKey);
            if (points == null) {
                // create the list for a new datasetKey
                points = new ArrayList<>();
                dataSetPoints.put(datasetKey, points);
            }

            // Add the pair to the list of points for the datasetKey
            ObjectObjectPair<Point,Point> pair = new ObjectObjectPair<>(chartPoint, dataPoint);
            points.add(pair);
        }

        /**
         * Returns the first pair whose canvas point lies within a 3 px box of the cursor, in
         * insertion order, not the closest one.
         */
        public Point nearestDataPoint(String datasetKey, Point chartPoint) {

            List<ObjectObjectPair<Point,Point>> points = dataSetPoints.get(datasetKey);
            if (points == null) {
                return null;
            }

            // acceptable tolerance:
            // point needs to be within N pixels of an actual point on the canvas
            double tolerance = 3;
            double minX = chartPoint.getX() - tolerance;
            double maxX = chartPoint.getX() + tolerance;
            double minY = chartPoint.getY() - tolerance;
            double maxY = chartPoint.getY() + tolerance;

            // Loop through all the data value pairs for this datasetKey
            // and see if there is a CHART POINT with coordinates
            // that fall inside the (minX,maxX,minY,maxY) box conditions
            // If we find one, return that DATA POINT !!
            for (ObjectObjectPair<Point,Point> pair : points) {

                Point chPoint = pair.getP();
                double chX = chPoint.getX();
                double chY = chPoint.getY();

                // The box is inclusive on all sides, so a point exactly 3 px away in x and y still
                // matches.
                if (chX >= minX && chX <= maxX && chY >= minY && chY <= maxY) {

                    return pair.getQ();
                }
            }

            // If we get all the way to here without returning something then there
            // was no data value associated with this key AND CHART POINT  !!
            return null;

        }

        /**
         * Keys are searched in HashMap order, so where points from several DataSets overlap, which
         * one is reported is not defined.
         */
        public Point nearestDataPoint(Point chartPoint) {

            for (Map.Entry<String, List<ObjectObjectPair<Point,Point>>> entry : dataSetPoints.entrySet()) {

                String key = entry.getKey();
                Point nearestPoint = nearestDataPoint(key, chartPoint);
                if (nearestPoint != null) {
                    return nearestPoint;
                }
            }

            return null;
        }

    }

    private static class PolyFitPointLookup {

        protected Map<Point, Integer> dataSetPoints;

        public PolyFitPointLookup() {
            this.dataSetPoints = new HashMap<>();
        }

        public void clear() {
            dataSetPoints.clear();
        }

        public void add(Point chartPoint, int dataSetIndex) {
            // Dots are keyed by Point, so they are only told apart if Point defines equals and
            // hashCode.
            dataSetPoints.put(chartPoint, dataSetIndex);
        }

        public int dataSetIndex(Point chartPoint) {

            // acceptable tolerance:
            // point needs to be within N pixels of an actual point on the canvas
            double tolerance = 3;
            double minX = chartPoint.getX() - tolerance;
            double maxX = chartPoint.getX() + tolerance;
            double minY = chartPoint.getY() - tolerance;
            double maxY = chartPoint.getY() + tolerance;

            // Loop through all the chart points
            // If one is found then return the associated dataset index
            for (Map.Entry<Point, Integer> entry : dataSetPoints.entrySet()) {

                Point chPoint = entry.getKey();
                int dataSetIndex = entry.getValue();

                double chX = chPoint.getX();
                double chY = chPoint.getY();

                // The same 3 px inclusive box as the point lookup. Dot rows are 20 px apart, so at
                // most one dot can match.
                if (chX >= minX && chX <= maxX && chY >= minY && chY <= maxY) {

                    return dataSetIndex;
                }
            }

            // If we get all the way to here without returning something then there
            // was no dot near this chart point
            return -1;

        }

    }


}
