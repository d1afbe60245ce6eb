/*
 * Starts a JavaFX application that shows its own small window at the screen's top-left corner,
 * builds three series of eleven values, wraps them as named data sets with units and axis roles,
 * and opens a 900 by 600 Chart owned by that window.
 */
import com.elsano.qutils.chart.Chart;
import com.elsano.qutils.chart.DataSet;
import com.elsano.qutils.chart.DataSetType;
import com.elsano.qutils.chart.DataSets;
import com.elsano.qutils.chart.DataValues;

import javafx.application.Application;
import javafx.scene.Scene;
import javafx.scene.control.Label;
import javafx.stage.Stage;

/**
 * A calling program's part: its own stage, a Chart beside it and the data sets handed to it.
 */
public class ChartExample extends Application {

    @Override
    public void start(Stage stage) {
        stage.setTitle("Chart example");
        stage.setScene(new Scene(new Label("The calling program's own window"), 300, 200));
        stage.setX(0);
        stage.setY(0);
        stage.show();

        DataValues time = new DataValues();
        DataValues distance = new DataValues();
        DataValues speed = new DataValues();
        // Eleven samples with t from 0 to 10 inclusive; at t = 3 the values are time 3, distance 9
        // and speed 6.0, so distance tops out at 100 and speed at 20.
        for (int t = 0; t <= 10; t++) {
            time.addDataValue(t);
            distance.addDataValue(t * t);
            speed.addDataValue(2.0 * t);
        }

        DataSets dataSets = new DataSets();
        dataSets.addDataSet(new DataSet(time, "s", "time", DataSetType.X_AXIS_DATASET));
        dataSets.addDataSet(new DataSet(distance, "m", "distance", DataSetType.Y_AXIS_DATASET));
        dataSets.addDataSet(new DataSet(speed, "m/s", "speed", DataSetType.XY_AXES_DATASET));

        // The chart gets the already shown stage as its parent and its own title and size; the
        // data sets are handed over before show().
        Chart chart = new Chart(stage, "Chart", 900, 600);
        chart.setDataSets(dataSets);
        chart.show();
    }

    public static void main(String[] args) {
        launch(args);
    }
}
