/*
 * A fixed-size ring of 3D positions where sample 0 is the newest and size() - 1 the oldest still
 * kept.
 */
package com.melnomex.celestemod.client.particle;

public final class TrailHistory {
    private final double[] x;
    private final double[] y;
    private final double[] z;
    private int head;
    private int size;

    public TrailHistory(int capacity) {
        if (capacity < 2) throw new IllegalArgumentException("Trail capacity must be at least two");
        this.x = new double[capacity];
        this.y = new double[capacity];
        this.z = new double[capacity];
    }

    // The newest sample is stored at head; older samples follow it in the ring.
    public void add(double x, double y, double z) {
        // Adding the capacity before subtracting one keeps the modulo non-negative when head is 0;
        // once full, the new head lands on the oldest slot and overwrites it.
        this.head = (this.head + this.x.length - 1) % this.x.length;
        this.x[this.head] = x;
        this.y[this.head] = y;
        this.z[this.head] = z;
        this.size = Math.min(this.x.length, this.size + 1);
    }

    public int size() {
        return this.size;
    }

    private int index(int sample) {
        // Only added samples are readable: with capacity 4 and three adds, sample 3 throws.
        if (sample < 0 || sample >= this.size) throw new IndexOutOfBoundsException(sample);
        return (this.head + sample) % this.x.length;
    }

    public double x(int sample) {
        return this.x[index(sample)];
    }

    public double y(int sample) {
        return this.y[index(sample)];
    }

    public double z(int sample) {
        return this.z[index(sample)];
    }
}
