/*
 * Mutable pair of package-visible integer coordinates; the no-argument constructor leaves both at
 * zero.
 */
package com.ralrotro.visualization;

class IntPoint {
    int x;
    int y;

    IntPoint(int x, int y) {
        this.x = x;
        this.y = y;
    }

    IntPoint() {
    }

    int getX() {
        return x;
    }

    int getY() {
        return y;
    }

    void setX(int x) {
        this.x = x;
    }

    void setY(int y) {
        this.y = y;
    }
}
