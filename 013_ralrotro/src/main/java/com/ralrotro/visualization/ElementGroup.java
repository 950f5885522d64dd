/*
 * Group of layout vertices with a back link. Adding a member also points that vertex's group at
 * this group, and clearing or merging resets it, so these methods keep the member list and each
 * vertex's group pointer in step. Each group takes a numeric id from a counter shared by all
 * instances. The print methods dump the id and the members.
 */
package com.ralrotro.visualization;

import com.ralrotro.util.TSArrayList;
import com.ralrotro.util.TSSystem;

import java.util.Iterator;
import java.util.List;

public class ElementGroup {
    /**
     * Shared by every group and incremented before it is copied, so the first group made gets id
     * 2, the next gets 3, and so on.
     */
    private static int instanceCount = 1;
    private int groupId;
    private List members;

    public ElementGroup() {
        instanceCount++;
        this.groupId = instanceCount;
        this.members = new TSArrayList(4);
    }

    public final LayoutVertex getFirstMember() {
        LayoutVertex first = null;
        if (this.members.size() > 0) {
            first = (LayoutVertex) this.members.get(0);
        }
        return first;
    }

    public int getMemberCount() {
        return this.members.size();
    }

    public final List getMembers() {
        return this.members;
    }

    public final void mergeFrom(ElementGroup other) {
        // The member's group is set to null and then addMember sets it to this group. The other
        // list is emptied only after the loop, because removing during the for-each would break
        // the iteration.
        for (LayoutVertex child : (List<LayoutVertex>) other.getMembers()) {
            child.setGroup(null);
            addMember(child);
        }
        other.getMembers().clear();
    }

    public final void addMembers(List members) {
        Iterator it = members.iterator();
        while (it.hasNext()) {
            LayoutVertex next = (LayoutVertex) it.next();
            // Skips vertices that already point at this group, so passing the current member list
            // again adds no duplicates. A vertex from another group is moved here but stays in
            // that group's list.
            if (next.getGroup() != this) {
                addMember(next);
            }
        }
    }

    public final void addMember(LayoutVertex member) {
        this.members.add(member);
        member.setGroup(this);
    }

    public final void clearMembers() {
        Iterator it = this.members.iterator();
        while (it.hasNext()) {
            LayoutVertex next = (LayoutVertex) it.next();
            next.setGroup(null);
        }
        this.members.clear();
    }

    public void print(boolean newLine, int tabs) {
        TSSystem.print(" group::", tabs);
        TSSystem.print(" id " + getGroupId(), tabs);
        if (this.members != null && this.members.size() > 0) {
            TSSystem.print(" ...\n", tabs);
            Iterator it = this.members.iterator();
            while (it.hasNext()) {
                TSSystem.print("\t", tabs);
                ((LayoutVertex) it.next()).print(true, tabs);
            }
        }
        if (newLine) {
            TSSystem.println("", tabs);
        }
    }

    public void printFiltered(boolean useClean, boolean newLine, int tabs) {
        TSSystem.print(" group::", tabs);
        TSSystem.print(" id " + getGroupId(), tabs);
        if (this.members != null && this.members.size() > 0) {
            TSSystem.print(" ...\n", tabs);
            for (LayoutVertex member : (List<LayoutVertex>) this.members) {
                // Prints only members whose marked flag equals useClean: true lists marked members
                // and false lists unmarked ones.
                if (member.isMarked() == useClean) {
                    TSSystem.print("\t", tabs);
                    member.print(true, tabs);
                }
            }
        }
        if (newLine) {
            TSSystem.println("", tabs);
        }
    }

    /**
     * Returns true as soon as one member's group is this group, and false for an empty group.
     * Every member must be a ItemRef here.
     */
    public boolean ownsAnyMember() {
        boolean anyMatch = false;
        Iterator it = getMembers().iterator();
        while (true) {
            if (!it.hasNext() || anyMatch) {
                break;
            } else if (((ItemRef) it.next()).getGroup() == this) {
                anyMatch = true;
                break;
            }
        }
        return anyMatch;
    }

    /**
     * Compares by identity and stops at the first hit. An empty group returns false.
     */
    public boolean contains(ItemRef check) {
        boolean anyMatch = false;
        Iterator it = getMembers().iterator();
        while (true) {
            if (!it.hasNext() || anyMatch) {
                break;
            } else if (((ItemRef) it.next()) == check) {
                anyMatch = true;
                break;
            }
        }
        return anyMatch;
    }

    public int getGroupId() {
        return this.groupId;
    }
}
