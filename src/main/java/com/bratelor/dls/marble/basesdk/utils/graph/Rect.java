/*
 * Models an axis-aligned rectangle whose y axis grows upward, so top is greater than bottom, as
 * the overlap test and the above/below checks assume. relPartOfRects reports whether rj overlaps
 * ri or which of eight regions around ri it lies in. distanceOfRects turns that region into an
 * edge gap or, through Point.distanceOfPoints, a corner-to-corner distance. The corner getters
 * build a new Point from the current edges on each call, so they reflect later setter changes.
 */
package com.bratelor.dls.marble.basesdk.utils.graph;

/**
 * 四边形
 */

public class Rect {
    private double left;
    private double top;
    private double right;
    private double bottom;

    /**
     * Regions of rj around ri, going counterclockwise from below: part0 below, part1 lower right,
     * part2 right, part3 upper right, part4 above, part5 upper left, part6 left, part7 lower left.
     * relPartOfRects assigns a region in every branch and never returns unknown.
     */
    public enum RelPart {
        part0,
        part1,
        part2,
        part3,
        part4,
        part5,
        part6,
        part7,
        unknown,
        intersect
    }

    public Rect(double left,double top,double right,double bottom){
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }
    public double getLeft() {
        return left;
    }

    public void setLeft(double left) {
        this.left = left;
    }

    public double getTop() {
        return top;
    }

    public void setTop(double top) {
        this.top = top;
    }

    public double getRight() {
        return right;
    }

    public void setRight(double right) {
        this.right = right;
    }

    public double getBottom() {
        return bottom;
    }

    public void setBottom(double bottom) {
        this.bottom = bottom;
    }

    public Point getCornerLT(){
        return new Point(left,top);
    }

    public Point getCornerRT(){
        return new Point(right,top);
    }

    public Point getCornerLB(){
        return new Point(left,bottom);
    }

    public Point getCornerRB(){
        return new Point(right,bottom);
    }

    public static RelPart relPartOfRects(Rect ri, Rect rj) {
        // The rects intersect when their x ranges and their y ranges both overlap, and touching
        // edges count. For example ri (0,10,10,0) and rj (10,5,20,0) share the edge x=10 and give
        // intersect.
        if (!(Math.max(ri.getLeft(), rj.getLeft())
                > Math.min(ri.getRight(), rj.getRight()))
                && !(Math.max(ri.getBottom(), rj.getBottom())
                > Math.min(ri.getTop(), rj.getTop()))) {
            return RelPart.intersect;
        }
        RelPart result = RelPart.unknown;
        // rj is wholly to the right, so the vertical test only picks between upper right, lower
        // right and beside.
        if (rj.getLeft() > ri.getRight()) {
            if (rj.getBottom() > ri.getTop()) {
                result = RelPart.part3;
            } else if (rj.getTop() < ri.getBottom()) {
                result = RelPart.part1;
            } else {
                result = RelPart.part2;
            }
        } else if (rj.getRight() < ri.getLeft()) {
            if (rj.getBottom() > ri.getTop()) {
                result = RelPart.part5;
            } else if (rj.getTop() < ri.getBottom()) {
                result = RelPart.part7;
            } else {
                result = RelPart.part6;
            }
        } else {
            // The x ranges overlap here and the rects do not intersect, so rj must lie wholly
            // above or wholly below ri.
            if (rj.getBottom() > ri.getTop()) {
                result = RelPart.part4;
            } else {
                result = RelPart.part0;
            }
        }
        return result;
    }

    /**
     * For side parts this is the edge gap, for diagonal parts it is the distance between their
     * nearest corners, and it is 0 when the rects touch or overlap. For example, ri (0,10,10,0)
     * and rj (15,8,20,2) give part2 and a distance of 5.
     */
    public static double distanceOfRects(Rect ri, Rect rj){
        double distance = 0;
        switch (Rect.relPartOfRects(ri,rj)){
            // rj is below ri, so the gap runs from ri's bottom edge down to rj's top edge.
            case part0:  distance = ri.getBottom()-rj.getTop();break;
            case part1:
                distance = Point.distanceOfPoints(ri.getCornerRB(),rj.getCornerLT());
                break;
            case part2: distance = rj.getLeft()-ri.getRight();break;
            case part3:
                distance = Point.distanceOfPoints(ri.getCornerRT(),rj.getCornerLB());
                break;
            case part4: distance = rj.getBottom()-ri.getTop();break;
            case part5:
                distance = Point.distanceOfPoints(ri.getCornerLT(),rj.getCornerRB());
                break;
            case part6: distance = ri.getLeft()-rj.getRight();break;
            case part7:
                distance = Point.distanceOfPoints(ri.getCornerLB(),rj.getCornerRT());
                break;
            case intersect:
                distance = 0;
                break;
            default:distance = Double.MIN_VALUE;break;
        }
        return distance;
    }
}
