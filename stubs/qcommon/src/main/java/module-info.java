// Stand-in for the qcommon library: only the packages that the qutilities chart code uses.
module qcommon {
    requires transitive javafx.graphics;
    exports com.elsano.qc.utils;
    exports com.elsano.qc.utils.pairs;
    exports com.elsano.qc.jfxutils;
}
