/*
 * Solves a one-dimensional quadratic layout made of per-node weights, linear terms, springs and
 * constraints from a ForceSystem input, after first collapsing the nodes linked by the separation
 * list into classes. When separations exist, mergeEqualities fills the shared parent and offset
 * arrays as a union-find forest, so each non-root node is pinned at its root's position plus its
 * offset. Weights, linear terms, spring endpoints and constraints are then rewritten onto the
 * roots before ArraySmoother minimizes the smaller system. Member positions are rebuilt from root
 * positions afterwards. The rewriting steps need the fully compressed forest that mergeEqualities
 * leaves.
 */
package com.ralrotro.visualization;

import com.ralrotro.common.ObjectHashSet;
import com.ralrotro.service.TSServiceException;
import com.ralrotro.util.TSArrayList;
import com.ralrotro.util.TSServiceInterruptHelper;

import java.util.Arrays;
import java.util.List;
import java.util.Set;

/**
 * This task handles equality constraints. It performs a simple union of nodes that are related by
 * one or more equality constraints, rewrites the springs and the remaining constraints in terms of
 * the merged nodes, and then solves the reduced system.
 */
public class EqualityConstraintLayout extends BaseView {

    @Override
    protected void execute() {
        ForceSystem input = (ForceSystem) getInput();
        iterations = input.getNodeCount();
        // The solver result is read back from this same array after minimize, both to place class
        // members and as the output values.
        positions = input.getTarget();

        double[] b = input.getWeights();
        double[] c = input.getLinear();
        List springs = input.getSprings();
        // Springs are copied into parallel arrays so their endpoints can be rewritten onto class
        // roots without changing the input objects.
        int n = springs.size();
        int[] va = new int[n];
        int[] vb = new int[n];
        double[] d = new double[n];
        int s = 0;
        for (WeightedEdge3 spring : (List<WeightedEdge3>) springs) {
            va[s] = spring.a;
            vb[s] = spring.b;
            d[s] = spring.c;
            s++;
        }
        TSServiceInterruptHelper.isInterrupted();

        List constaints = input.getConstraints();
        List separations = input.getSeparations();
        // When the input reports done, buildExtraEdges adds matching constraint pairs to the
        // separations that get merged.
        if (input.isDone()) {
            separations = buildExtraEdges(separations, constaints);
        }
        int m = constaints.size();
        int[] eqa = new int[m];
        int[] eqb = new int[m];
        double[] eqd = new double[m];
        int e = 0;
        for (WeightedEdge3 constraint : (List<WeightedEdge3>) constaints) {
            eqa[e] = constraint.a;
            eqb[e] = constraint.b;
            eqd[e] = constraint.c;
            e++;
        }
        TSServiceInterruptHelper.isInterrupted();
        int numSeparations = separations.size();

        // parent and offset are only allocated in this branch, so every later use of them is
        // guarded by the same test.
        if (numSeparations > 0) {
            parent = new int[iterations];
            offset = new double[iterations];
            mergeEqualities(separations);

            // fold weights and linear terms of class members into their representatives
            int i;
            // After mergeEqualities each member points straight at its root, so one lookup finds
            // the class. Substituting x_i = x_j + offset_i into b_i·x_i² + c_i·x_i gives b_i·x_j²
            // + (c_i + 2·b_i·offset_i)·x_j plus a constant, which is the update made here; for
            // example b_i = 1, c_i = 0 and offset 3 add 1 to b_j and 6 to c_j.
            for (i = 0; i < iterations; i++) {
                int j;
                if ((j = parent[i]) >= 0) {
                    b[j] += b[i];
                    c[j] += c[i] + 2.0 * b[i] * offset[i];
                    b[i] = 0.0;
                    c[i] = 0.0;
                }
            }
            TSServiceInterruptHelper.isInterrupted();

            // update spring constraints
            for (e = 0; e < n; e++) {
                int ae = va[e];
                int be = vb[e];
                double mdl = 0.0;
                double mdr = 0.0;
                if (parent[ae] >= 0) {
                    mdl = offset[ae];
                    ae = parent[ae];
                }
                if (parent[be] >= 0) {
                    mdr = offset[be];
                    be = parent[be];
                }

                va[e] = ae;
                vb[e] = be;
                // update linear term
                c[ae] += d[e] * mdr;
                c[be] += d[e] * mdl;
            }
            TSServiceInterruptHelper.isInterrupted();

            // remove trivial equality constraints and rebuild
            e = 0;
            // Constraints are compacted in place; e never passes i, so no entry is overwritten
            // before it is read. The value is moved onto the roots as eqd + offset_a − offset_b;
            // for example eqd 5 with offsets 2 and 1 becomes 6. Roots keep offset 0, since offset
            // is only set when a node is linked under another.
            for (i = 0; i < m; i++) {
                int ae = eqa[i];
                int be = eqb[i];
                int ai;
                if ((ai = parent[eqa[i]]) >= 0) {
                    ae = ai;
                }
                if ((ai = parent[eqb[i]]) >= 0) {
                    be = ai;
                }
                if (ae != be) {   // only add meaningful constraints
                    eqd[e] = eqd[i] + offset[eqa[i]] - offset[eqb[i]];
                    eqa[e] = ae;
                    eqb[e] = be;
                    e++;
                }
            }
            // Only the first m entries are passed on; anything past them is left over from the
            // original list.
            m = e;
        }

        // solve the reduced system
        double d1 = input.getStepSize();
        double d2 = d1;
        boolean useDuals = input.isWeighted();
        new ArraySmoother().minimize(iterations, positions, n, va, vb, d,
                b, c, m, eqa, eqb, eqd, d1, d2, !useDuals, null);

        // distribute equivalence class positions
        if (numSeparations > 0) {
            // Roots keep the solver's value; each member is placed at its root plus its offset.
            for (int i = 0; i < iterations; i++) {
                int j;
                if ((j = parent[i]) >= 0) {
                    positions[i] = positions[j] + offset[i];
                }
            }
        }

        ValueLookup output = new ValueLookup();
        output.setValues(positions);
        output.setIndexMap(input.getIndexMap());
        setOutput(output);
    }

    /**
     * parent −1 marks a root, and offset[i] is x_i − x_parent. A constraint (a, b, c) records x_b
     * − x_a = c: the root of b is linked under a with offset c − od1. For example (0, 1, 5) sets
     * parent[1] = 0 and offset 5; then (1, 2, 3) sets parent[2] = 1 and offset 3, and the final
     * pass gives node 2 parent 0 and offset 8. If both ends are already in one class and c differs
     * from the implied distance by more than the step, a TSServiceException is thrown.
     */
    private void mergeEqualities(List constraints) {

        // first build partitions
        TSServiceInterruptHelper.isInterrupted();
        Arrays.fill(parent, -1);
        ForceSystem input = (ForceSystem) getInput();
        double step = input.getStepSize();

        for (WeightedEdge3 constraint : (List<WeightedEdge3>) constraints) {
            // Compressing b first makes od1 equal to x_b − x_root, which the link offset below
            // depends on.
            double od1 = compressPath(constraint.b);
            int po = findRoot(constraint.b);
            if (findRoot(constraint.a) == po) {
                // check if the equality contraint is satisfied
                double od2 = compressPath(constraint.a);
                if (Math.abs(constraint.c + od2 - od1) > step) {
                    throw new TSServiceException("Funcmin: equalities cannot be satisfied " +
                            Math.abs(constraint.c + od2 - od1));
                }
            } else {
                // po is a root whose tree does not hold a, so linking it under a cannot form a
                // cycle and findRoot always ends.
                parent[po] = constraint.a;
                offset[po] = constraint.c - od1;
            }
        }

        // compressPath only rewrites the node it starts from, so every node is visited once to
        // leave each member pointing directly at its root.
        for (int i = 0; i < iterations; i++) {
            compressPath(i);
        }
    }

    private int findRoot(int a) {
        while (parent[a] >= 0) {
            a = parent[a];
        }
        return a;
    }

    /**
     * Returns the summed offset from a to its root, 0 for a root, and points a straight at that
     * root; nodes in between are left as they were.
     */
    private double compressPath(int a) {
        double o = 0.0;
        int ai = a;
        while (parent[ai] >= 0) {
            o += offset[ai];
            ai = parent[ai];
        }
        if (a != ai) {
            parent[a] = ai;
            offset[a] = o;
        }
        return o;
    }

    /**
     * Starts from the given separations and adds each constraint whose reverse, with endpoints
     * swapped and value negated, was seen earlier in the list. Each key is stored only after its
     * own check, so a constraint never matches itself.
     */
    private List buildExtraEdges(List springs, List constraints) {
        Set knownEdges = new ObjectHashSet(constraints.size());
        List extraEdges = new TSArrayList(springs);
        for (WeightedEdge3 constraint : (List<WeightedEdge3>) constraints) {
            if (knownEdges.contains(new EdgeKey(constraint.b, constraint.a, -constraint.c))) {
                extraEdges.add(new WeightedEdge3(constraint.a, constraint.b, constraint.c));
            }
            knownEdges.add(new EdgeKey(constraint));
        }
        return extraEdges;
    }

    private int[] parent;
    private double[] offset;
    protected int iterations;
    protected double[] positions;
}
