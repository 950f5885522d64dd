/*
 * Base class for the virtual network segment actions. It permits the action without further
 * checks, reports action index -1, and leaves the status filter to subclasses. Subclasses add a
 * name to enqList after each successful WRS.ENQ call, and they call doDEQs on their abort paths to
 * hand every recorded name to WRS.DEQForce.
 */
package com.DORTAFEN.WAVE.application.actions.VNSActions;

import com.DORTAFEN.WAVE.application.actions.AbstractBTSDrivenAction;
import com.DORTAFEN.WAVE.objects.WRS;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.Icon;

@Copyright(value = "Licensed Materials - Property of Example Corp. 5648-AE1 (c) Copyright Example Corp. 2014. " +
 " All Rights Reserved. US Government Users Restricted Rights - Use, duplication or " +
 "disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public abstract class AbstractVNSAction extends AbstractBTSDrivenAction {
    
    private static final long serialVersionUID = 1L;

    /**
     * Filled by subclasses each time a WRS.ENQ call succeeds; doDEQs reads this list but does not
     * empty it.
     */
    protected List<String> enqList = new ArrayList<String>();

    public AbstractVNSAction(String name) {
        super(name);
    }

    public AbstractVNSAction(String name, Icon icon) {
        super(name, icon);
    }
    
    
    @Override
    public boolean initPermissions() {
        return true;
    }

    @Override
    public abstract void runObjectStatusFilter();

    @Override
    public int getActionIndex() {
        return -1;
    }
    

    /**
     * Releases the names in insertion order, with one DEQForce call per entry; the list keeps its
     * contents afterwards.
     */
    protected void doDEQs() {
        Iterator<String> enqIt = enqList.iterator();
        while (enqIt.hasNext()) {
            WRS.getInstance().DEQForce(enqIt.next());
        }
    }

}
