/*
 * Declares a Thread subclass with only the implicit no-argument constructor, so a started instance
 * has no target and its run returns at once.
 */
package com.DORTAFEN.WAVE.BTS.Threads;

import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright(value ="Licensed Materials - Property of ExampleSoft 5648-AE1 (c) Copyright ExampleSoft 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with ExampleSoft.")
public class BTSMessageManager extends Thread {
}
