/*
 * Parses CPU query output into a map of CPU objects keyed by normalized ID, and answers counts and
 * ID lists from that map. Both constructors feed the same parser, one from a list and one from an
 * array. Each line is cleaned and lines starting with HCP are skipped. A line containing both "CPU
 * " and "ID " becomes a zVMCpu that is OFFLINE when the line mentions STOPPED and ONLINE
 * otherwise. A later line with the same ID replaces the earlier entry.
 */
package com.DORTAFEN.WAVE.VM.objects.descriptors;

import com.DORTAFEN.WAVE.VM.objects.ECpuType;
import com.DORTAFEN.WAVE.VM.objects.zVMCpu;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEstr;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Copyright(
        "Licensed Materials - Property of Acme Systems 5648-AE1 (c) Copyright Acme Systems 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Systems.")
public class GuestCurrentCpusDescriptor implements Serializable {

    private static final long serialVersionUID = 1L;

    private Map<String, zVMCpu> cpusMap = new HashMap<>();

    public GuestCurrentCpusDescriptor(List<String> queryVM) {
        parseQueryOutput(queryVM.toArray(new String[0]));
    }

    public GuestCurrentCpusDescriptor(String[] queryLinux) {
        parseQueryOutput(queryLinux);
    }

    private void parseQueryOutput(String[] queryOutput) {
        if (queryOutput == null || queryOutput.length == 0) { return; }
        for (String cpuLine : queryOutput) {
            cpuLine = WAVEstr.clean(cpuLine);
            if (cpuLine.startsWith("HCP")) {
                continue;
            }
            zVMCpu cpu = parseCpuLine(cpuLine);
            if (cpu != null) {
                cpusMap.put(cpu.getId(), cpu);
            }
        }
    }

    private zVMCpu parseCpuLine(String line) {
        line = WAVEstr.clean(line).toUpperCase();
        if (!line.contains("CPU ") || !line.contains("ID ")) { return null; }
        // The CPU ID is taken as the second token and the CPU type as the third token from the
        // end.
        String[] lineArr = line.split(" ");
        WAVEstr.EStatus status = WAVEstr.EStatus.ONLINE;
        if (line.contains("STOPPED")) {
            status = WAVEstr.EStatus.OFFLINE;
        }

        ECpuType type = null;
        try {
            // Any token that does not name an ECpuType constant falls back to NONE_QUERY instead
            // of failing the parse.
            type = ECpuType.valueOf(lineArr[lineArr.length - 3].trim());
        } catch (IllegalArgumentException e) {
            type = ECpuType.NONE_QUERY;
        }
        return new zVMCpu(cleanCpuId(lineArr[1]), type, status);
    }

    public int getActiveCpusCount() {
        int active = 0;
        for (zVMCpu cpu : cpusMap.values()) {
            if (cpu.getStatus().equals(WAVEstr.EStatus.ONLINE)) {
                active++;
            }
        }
        return active;
    }

    public List<String> getOfflineCpusIds() {
        List<String> offlineCpus = new ArrayList<>();
        for (zVMCpu cpu : cpusMap.values()) {
            if (cpu.getStatus().equals(WAVEstr.EStatus.OFFLINE)) {
                offlineCpus.add(cpu.getId());
            }
        }
        if (offlineCpus != null) {
            // IDs are sorted as strings, so "10" comes before "2" and "A" comes after "9".
            Collections.sort(offlineCpus);
        }

        return offlineCpus;
    }

    public Map<String, zVMCpu> getCpusMap() {
        return cpusMap;
    }

    public static String cleanCpuId(String cpuId) {
        cpuId = cpuId.trim();
        // Removes at most one leading zero and upper-cases the result: " 0a " becomes "A" and "00"
        // becomes "0", while a lone "0" is kept.
        if (cpuId.startsWith("0") && cpuId.length() > 1) {
            cpuId = cpuId.substring(1);
        }
        return cpuId.toUpperCase();
    }

}
