package com.ralrotro.visualization;

import com.ralrotro.util.TSServiceInterruptHelper;

import java.util.Random;

/**
 * <code>ShapePacker</code> packs a group of grid shapes into a pack buffer, placing each shape
 * as close to the center of the buffer as possible without overlapping others.
 */
public class ShapePacker
{

	/**
	 * The main method that packs the given set of shapes.
	 * 
	 * @param nodes The input shapes.
	 * @param iSize The number of shapes.
	 */
	public void pack(ClusterInfo[] nodes, int iSize)
	{
		// caches the nodes information in instance variables
		this.nodes = nodes;

		// Only the first iSize entries of nodes are packed.
		this.bounds = new GridBounds[iSize];

		// initialize the buffers
		resizeGrid(DEFAULT_PACK_BUFFER_SIZE, DEFAULT_PACK_BUFFER_SIZE, 0);

		// The fixed seed makes the cell shuffle, and therefore the packing, repeat exactly for the
		// same input.
		random = new Random(1);

		// shuffle the cells of each shape and compute its bounding box
		for (int i = 0; i < iSize; i++)
		{
			initNode(i);
		}

		// order the shapes by decreasing width plus height
		SortHelper sortHelper = new SortHelper();
		double[] aSortMeasure = new double[iSize];
		this.order = new int[iSize];
		for (int i = 0; i < iSize; i++)
		{
			// Width plus height is negated. For example, a 10 by 4 box gives -14 and a 3 by 3 box
			// gives -6.
			aSortMeasure[i] = -(this.bounds[i].maxX - this.bounds[i].minX)
					- (this.bounds[i].maxY - this.bounds[i].minY);
		}
		sortHelper.sortIndexPermutation(iSize, aSortMeasure, this.order);

		// step counts the shapes placed so far. resizeGrid redraws exactly that many.
		for (this.step = 0; this.step < iSize; this.step++)
		{
			placeNode(this.order[this.step]);
		}

		for (int i = 0; i < iSize; i++)
		{
			// Converts positions from grid cells to offsets from the grid center. startIndex holds
			// x and endIndex holds y.
			this.nodes[i].startIndex -= this.offsetX;
			this.nodes[i].endIndex -= this.offsetY;
		}

	}


	/**
	 * Allocates an empty grid and moves the center to its middle. The first iLength placed shapes
	 * are shifted by the center's move and redrawn. Example: growing from 100 to 120 moves offsetX
	 * from 50 to 60, a shift of 10.
	 */
	void resizeGrid(int width, int height, int iLength)
	{
		this.grid = new byte[height][];
		int shiftX;
		int shiftY;

		for (int j = 0; j < height; j++)
		{
			this.grid[j] = new byte[width];
		}
		shiftX = width / 2 - this.offsetX;
		shiftY = height / 2 - this.offsetY;
		this.offsetX = width / 2;
		this.offsetY = height / 2;

		this.gridWidth = width;
		this.gridHeight = height;

		// reorganize the data
		for (int i = 0; i < iLength; i++)
		{
			ClusterInfo node = this.nodes[this.order[i]];
			node.startIndex += shiftX;
			node.endIndex += shiftY;
			for (int j = 0; j < node.count; j++)
			{
				int cx = node.bends[j].getX() + node.startIndex;
				int cy = node.bends[j].getY() + node.endIndex;
				this.grid[cy][cx] = 1;
			}
		}
	}


	/**
	 * Succeeds only if every cell is inside the grid and unoccupied. The position is recorded on
	 * success, but the grid is not marked.
	 */
	boolean tryPlace(int posX, int posY, ClusterInfo node)
	{
		boolean valid = true;
		for (int i = 0; i < node.count && valid; i++)
		{
			int x = node.bends[i].getX() + posX;
			int y = node.bends[i].getY() + posY;
			if (x < 0 || y < 0 || x >= this.gridWidth || y >= this.gridHeight)
			{
				valid = false;
			}
			else if (this.grid[y][x] != 0)
			{
				valid = false;
			}
		}

		if (valid)
		{
			node.startIndex = posX;
			node.endIndex = posY;
		}
		return valid;
	}


	boolean findPlacement(int nodeID)
	{
		int i;
		boolean result = false;
		ClusterInfo node = this.nodes[nodeID];

		// First tries the position that centers the shape's bounding box on the grid center.
		int offx = this.offsetX - (this.bounds[nodeID].maxX + this.bounds[nodeID].minX) / 2;
		int offy = this.offsetY - (this.bounds[nodeID].maxY + this.bounds[nodeID].minY) / 2;

		if (tryPlace(offx, offy, node))
		{
			result = true;
		}


		// Searches square rings of radius i around that start, up to half the grid width. A false
		// result makes the caller grow the grid.
		for (i = 1; i < this.gridWidth / 2; i++)
		{
			if (result)
			{
				break;
			}

			// from left to right
			int j = -i;
			for (; j < i; ++j)
			{
				if (result)
				{
					break;
				}

				// k runs from 0 to i, and its sign alternates with the parity of j. Example: for i
				// = 2, j from -2 to 1 gives offsets 0, 0, -1, 1.
				int k = (j + i + 1) / 2;

				// if it's odd, follow this order, otherwise, vice versa
				if ((j & 0x1) != 1)
				{
					k = -k;
				}

				// Each step tries the left, right, upper and lower side of the ring in turn.
				if (tryPlace(-i + offx, -k + offy, node))
				{
					result = true;
					break;
				}
				else if (tryPlace(i + offx, k + offy, node))
				{
					result = true;
					break;
				}
				else if (tryPlace(offx - k, i + offy, node))
				{
					result = true;
					break;
				}
				else if (tryPlace(k + offx, -i + offy, node))
				{
					result = true;
					break;
				}

			}
		}
		return result;
	}


	void placeNode(int nodeID)
	{
		TSServiceInterruptHelper.isInterrupted();
		
		ClusterInfo node = this.nodes[nodeID];

		// Each failure enlarges both sides by 20 cells and redraws the shapes already placed,
		// until a position is found.
		while (!findPlacement(nodeID))
		{
			this.gridWidth += 20;
			this.gridHeight += 20;
			resizeGrid(this.gridWidth, this.gridHeight, this.step);
		}

		// Marks the cells only after placement, so later shapes avoid them.
		for (int i = 0; i < node.count; i++)
		{
			int cx = node.bends[i].getX() + node.startIndex;
			int cy = node.bends[i].getY() + node.endIndex;
			this.grid[cy][cx] = 1;
		}
	}


	void initNode(int nodeID)
	{
		ClusterInfo node = this.nodes[nodeID];

		// randomize the points
		for (int i = 0; i < node.count; i++)
		{
			// The shuffle changes only the order in which tryPlace tests cells, not the shape.
			int next = i + this.random.nextInt(node.count - i);
			IntPoint temp = node.bends[i];
			node.bends[i] = node.bends[next];
			node.bends[next] = temp;
		}

		// initialize the bounding box
		this.bounds[nodeID] = new GridBounds();
		// Bounds assume cell coordinates between 0 and 1000000. A shape without cells keeps min
		// 1000000 and max 0, giving a sort measure of 2000000.
		this.bounds[nodeID].minX = 1000000;
		this.bounds[nodeID].minY = 1000000;
		this.bounds[nodeID].maxX = 0;
		this.bounds[nodeID].maxY = 0;
		node.startIndex = 0;
		node.endIndex = 0;

		for (int i = 0; i < node.count; i++)
		{
			if (node.bends[i].getX() < this.bounds[nodeID].minX)
			{
				this.bounds[nodeID].minX = node.bends[i].getX();
			}
			if (node.bends[i].getY() < this.bounds[nodeID].minY)
			{
				this.bounds[nodeID].minY = node.bends[i].getY();
			}
			if (node.bends[i].getX() > this.bounds[nodeID].maxX)
			{
				this.bounds[nodeID].maxX = node.bends[i].getX();
			}
			if (node.bends[i].getY() > this.bounds[nodeID].maxY)
			{
				this.bounds[nodeID].maxY = node.bends[i].getY();
			}
		}
	}

	/**
	 * The grid starts at 100 by 100 cells.
	 */
	protected static final int DEFAULT_PACK_BUFFER_SIZE = 100;

	ClusterInfo[] nodes;

	// bounds of all the nodes
	GridBounds[] bounds;

	// grid that maintains the placed-ness of each cell
	byte[][] grid;

	// x offset for the origin
	int offsetX;

	// y offset for the origin
	int offsetY;

	// width of the grid
	int gridWidth;

	// height of the grid
	int gridHeight;

	int step;

	// the order of placing nodes
	int[] order;

	// random number generator
	Random random;
}
