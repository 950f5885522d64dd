/*
 * Plain holder with package access for a count, start and end indexes, and an array of bend
 * points.
 */
package com.ralrotro.visualization;

class ClusterInfo
{
    int count;

    int startIndex;

    int endIndex;

    IntPoint[] bends;
}
