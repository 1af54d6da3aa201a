/*
 * Pairs an int what code with a status string; the empty constructor leaves 0 and null.
 */
package com.solsarex.yiguosong.model;

public class PayStatusBus {
    public int what;
    public String status;

    public PayStatusBus(int what, String status) {
        this.what = what;
        this.status = status;
    }

    public PayStatusBus() {
    }
}
