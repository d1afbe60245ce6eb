package com.elsano.qc.utils;

import java.io.File;
import java.util.List;
import java.util.Optional;

/**
 * Stand-in for qcommon's Utilities: the general helpers that the chart code calls.
 */
public class Utilities {

    private Utilities() { // static methods only
    }

    public static double[] toDoubleArray(List<Double> list) {
        double[] array = new double[list.size()];
        for (int i = 0; i < array.length; i++) {
            array[i] = list.get(i);
        }
        return array;
    }

    public static double clamp(double value, double min, double max) {
        return Math.max(min, Math.min(max, value));
    }

    // the extension of the file name in path, without the dot; empty when it has none
    public static Optional<String> extension(String path) {
        String name = new File(path).getName();
        int dotIndex = name.lastIndexOf('.');
        if (dotIndex <= 0 || dotIndex == name.length() - 1) {
            return Optional.empty();
        }
        return Optional.of(name.substring(dotIndex + 1));
    }

    public static String filenameNoExtension(String name) {
        int dotIndex = name.lastIndexOf('.');
        return (dotIndex <= 0) ? name : name.substring(0, dotIndex);
    }
}
