package com.elsano.qc.jfxutils;

import java.util.List;
import java.util.Random;

import javafx.geometry.Bounds;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.paint.Color;
import javafx.stage.Screen;
import javafx.stage.Stage;

/**
 * Stand-in for qcommon's JavaFXUtilities: the screen, placement and colour helpers that the chart
 * code calls.
 */
public class JavaFXUtilities {

    private static final Random RANDOM = new Random();

    private JavaFXUtilities() { // static methods only
    }

    // the screen that holds the stage's centre, or the primary screen when none does
    public static Screen stageScreen(Stage stage) {
        double centreX = stage.getX() + stage.getWidth() / 2.0;
        double centreY = stage.getY() + stage.getHeight() / 2.0;
        List<Screen> screens = Screen.getScreensForRectangle(centreX, centreY, 1, 1);
        return screens.isEmpty() ? Screen.getPrimary() : screens.getFirst();
    }

    public static int screenIndex(Screen screen) {
        return Screen.getScreens().indexOf(screen);
    }

    // places the stage so that its centre lies on the centre of the scene's window
    public static void centreStage(Stage stage, double width, double height, Scene scene) {
        double centreX = scene.getWindow().getX() + scene.getWindow().getWidth() / 2.0;
        double centreY = scene.getWindow().getY() + scene.getWindow().getHeight() / 2.0;
        stage.setX(centreX - width / 2.0);
        stage.setY(centreY - height / 2.0);
    }

    public static Bounds screenCoordinates(Node node) {
        return node.localToScreen(node.getBoundsInLocal());
    }

    public static Color randomColour() {
        return Color.rgb(RANDOM.nextInt(256), RANDOM.nextInt(256), RANDOM.nextInt(256));
    }
}
