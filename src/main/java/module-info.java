/**
 * Declares the module. It exports the chart package, opens it to JavaFX base, controls and
 * graphics, and passes JavaFX graphics on to dependent modules.
 */
module qutilities {
    requires transitive javafx.graphics;
    requires javafx.controls;
    requires javafx.swing;
    requires javafx.fxml;
    requires javafx.base;
    requires java.base;
    requires java.logging;
    requires java.sql;
    requires java.management;
    requires jakarta.xml.bind;
    requires org.controlsfx.controls;
    requires qcommon;
    requires jeval;
    exports com.elsano.qutils.chart;
    opens com.elsano.qutils.chart to javafx.base, javafx.controls, javafx.graphics;
}
