/*
 * Declares a class whose only member is an empty main method, so running it does nothing and it
 * holds no state.
 */
package com.DORTAFEN.WAVE.objects;

import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright(
   "Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  "
 + "All Rights Reserved. US Government Users Restricted Rights - "
 + "Use, duplication or disclosure restricted by GSA ADP Schedule "
 + "Contract with IBM Corp."
)
public class WAVEUserScopeDescriptor {
    
    public static void main(String[] args){
        
        
    }
}
