/*
 * Declares profile lookups by Integer id, by name and by LDAP group, plus a full listing,
 * per-profile permissions, and a map from String keys to Integer values.
 */
package com.DORTAFEN.WAVE.Interface.SRF;

import com.DORTAFEN.WAVE.objects.WAVEUserPermissionDescriptor;
import com.DORTAFEN.WAVE.objects.WaveUserProfileDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;
import java.util.List;

@Copyright("Licensed Materials - Property of Northwind Systems 5648-AE1 (c) Copyright Northwind Systems 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Northwind Systems.")
public interface SRFwaveuserprofileSQL {
    WaveUserProfileDescriptor loadDesriptorByID(Integer profileid);
    WaveUserProfileDescriptor loadDesriptorByName(String profileName);
    List<WaveUserProfileDescriptor> loadAllDesriptor();
    /**
     * The Integer values share the type of the profileid parameter of loadDesriptorByID and
     * loadPermissions, so a value read here can be passed straight to either.
     */
    HashMap<String, Integer> loadLDAPToProfileMap();
    public List<WAVEUserPermissionDescriptor> loadPermissions(Integer profileid);
    public WaveUserProfileDescriptor loadDesriptorByLDAP(String ldapGroup);
}
