/*
 * A mutable 2D point with a Euclidean distance helper.
 */
package com.bratelor.dls.marble.basesdk.utils.graph;

/**
 * 点
 */
public class Point {
    public double x;
    public double y;

    public Point(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public static double distanceOfPoints(Point a, Point b) {
        // hypot avoids overflow in the squared terms; (0,0) and (3,4) give 5.
        return Math.hypot(a.x - b.x, a.y - b.y);
    }
}
