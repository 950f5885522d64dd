/*
 * Declares user lookups: one descriptor by id, all descriptors, and the permission descriptors for
 * a user id. Results are typed objects rather than the maps used by sibling interfaces.
 */
package com.DORTAFEN.WAVE.Interface.SRF;

import com.DORTAFEN.WAVE.objects.WAVEUserPermissionDescriptor;
import com.DORTAFEN.WAVE.objects.WaveUserDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.List;

@Copyright("Licensed Materials - Property of Northwind Systems 5648-AE1 (c) Copyright Northwind Systems 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Northwind Systems.")
public interface SRFwaveuserSQL {
    public WaveUserDescriptor loadDesriptor(String profileid);
    public List<WaveUserDescriptor> loadAllDesriptor();
    public List<WAVEUserPermissionDescriptor> loadPermissions(String userid);

}
