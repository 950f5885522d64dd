package com.ralrotro.visualization;

import com.ralrotro.common.BendPoint;

/**
 * Plain holder whose fields are read and written directly within the package.
 */
class ClusterInfo
{
    int count;

    int startIndex;

    int endIndex;

    BendPoint[] bends;
}
