/*
 * Parses a CPU query reply into responseMap. The body is read strictly in order: a 4-byte length
 * and that many bytes of CPU address, one byte for base, a 4-byte length and the CPU ID bytes,
 * then one byte each for dedicate and crypto. Error mapping covers rc 520 with rs 28 or 30.
 */
package com.DORTAFEN.WAVE.VM.API.Socket.ResponseParsers;

import com.DORTAFEN.WAVE.utils.Copyright;

import java.io.DataInputStream;
import java.io.IOException;

@Copyright("Licensed Materials - Property of IBM " +
                       "5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. " +
                       "US Government Users Restricted Rights - Use, duplication or disclosure " +
                       "restricted by GSA ADP Schedule Contract with IBM Corp."
        )
public class VMSocketAPIResponseParserImageCPUquery extends VMSocketAPIResponseParser {
	public static final String RESP_CPU_ADDRESS = "cpuAddress";
	public static final String RESP_CPU_BASE = "cpuBase";
	public static final String RESP_CPUID = "cpuID";
	public static final String RESP_CPU_DEDICATE = "cpuDedicate";
	public static final String RESP_CPU_CRYPTO = "cpuCrypto";
	
	@Override
	public void continueParsing(DataInputStream in, int remainingOuputLength) throws IOException {
		
		// Each length prefix is checked against the remaining output length before the buffer is
		// allocated; a negative or oversized value throws IOException. Example: an address length
		// of 4 and an ID length of 16 make a body of 4+4+1+4+16+1+1 = 31 bytes.
		int cpuAddressLength = in.readInt();
		if(cpuAddressLength < 0 || cpuAddressLength > remainingOuputLength){
			throw new IOException("Invalid CPU address length: " + cpuAddressLength);
		}
		byte[] recCPUaddressBuf = new byte[cpuAddressLength];
		in.readFully(recCPUaddressBuf);
		responseMap.put(RESP_CPU_ADDRESS, new String(recCPUaddressBuf));
		byte baseCPU = in.readByte();
		// The flag byte is widened to int and stored as an Integer; a byte above 127 sign-extends
		// to a negative value.
		responseMap.put(RESP_CPU_BASE, (int)baseCPU);
		
		int cpuIDLength = in.readInt();
		if(cpuIDLength < 0 || cpuIDLength > remainingOuputLength){
			throw new IOException("Invalid CPU ID length: " + cpuIDLength);
		}
		byte[] recCPUIDBuf = new byte[cpuIDLength];
		in.readFully(recCPUIDBuf);
		responseMap.put(RESP_CPUID, new String(recCPUIDBuf));
		byte dedicateCPU = in.readByte();
		responseMap.put(RESP_CPU_DEDICATE, (int)dedicateCPU);
		byte cryptoCPU = in.readByte();
		responseMap.put(RESP_CPU_CRYPTO, (int)cryptoCPU);
	}
	
    protected void handleAPIError(int rc, int rs) {
   	 if (rc == 520){
   		 if (rs == 28){
   			 errString = RCERR_CPU_DM_RS_CPU_OUT_OF_RANGE;
   		 } else if (rs == 30){
   			 errString = RCERR_CPU_DM_RS_CPU_NOT_FOUND;
   		 }
   	 }
    }
}
