package com.ralrotro.common;

import java.util.RandomAccess;

/**
 * Modified list with random access.
 * 
 */
public interface RandomAccessList extends CapacityList, RandomAccess
{
}
