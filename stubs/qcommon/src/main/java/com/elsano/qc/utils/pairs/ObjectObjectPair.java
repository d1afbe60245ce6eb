package com.elsano.qc.utils.pairs;

/**
 * Stand-in for qcommon's ObjectObjectPair: two objects held together.
 */
public class ObjectObjectPair<P, Q> {

    private final P p;
    private final Q q;

    public ObjectObjectPair(P p, Q q) {
        this.p = p;
        this.q = q;
    }

    public P getP() {
        return p;
    }

    public Q getQ() {
        return q;
    }
}
