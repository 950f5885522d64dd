/*
 * Immutable record pairing an index with a graph owner and a distance vector; the vector has no
 * getter and is read directly within the package.
 */
package com.ralrotro.visualization;

public final class NodeEntry
{

    public NodeEntry(
        GraphOwner graphowner,
        int i,
        DistanceVector distancevector)
    {
        index = i;
        region = graphowner;
        label = distancevector;
    }

    public final int getIndex()
    {
        return index;
    }

    public final GraphOwner getRegion()
    {
        return region;
    }

    final DistanceVector label;
    final int index;
    final GraphOwner region;
}
