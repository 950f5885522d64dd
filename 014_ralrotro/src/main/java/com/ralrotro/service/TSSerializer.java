package com.ralrotro.service;

import com.ralrotro.service.xml.TSServiceOutputDataXMLReader;
import com.ralrotro.service.xml.TSServiceOutputDataXMLWriter;
import com.ralrotro.util.Base64;
import com.ralrotro.util.TSRuntimeException;
import com.ralrotro.util.xml.TSObjectTable;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Serializable;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Base class for converting service input and output data to and from
 * strings.
 * 
 */
public abstract class TSSerializer implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Converts simple input data to string.
     * 
     * @param inputData
     *            Input data to string.
     * @param string
     *            Output string containing text with references from inputData.
     * @param serviceName
     *            TSServiceName instance.
     * 
     * @return TSObjectTable instance to use for the objects in service input and
     *         output data.
     */
    public abstract TSObjectTable inputDataToString(TSServiceInputData inputData, StringBuffer string,
            TSServiceName serviceName);

    /**
     * Converts string into simple input data.
     * 
     * @param string
     *            Input string containing text to reconstruct into inputData.
     * @param inputData
     *            Input data to string.
     * @param serviceName
     *            TSServiceName instance.
     * 
     * @return TSObjectTable instance to use for the objects in service input and
     *         output data.
     */
    public abstract TSObjectTable inputDataFromString(String string, TSServiceInputData inputData,
            TSServiceName serviceName);

    /**
     * Converts output data to string.
     * 
     * @param stringTable
     *            Stores the references (indexes) to the objects contained in the
     *            service input and output data.
     * @param outputData
     *            Output data to string.
     * @param serviceName
     *            TSServiceName instance.
     * 
     * @return the output data as a gzip compressed, Base64 encoded XML string.
     */
    public final String outputDataToString(TSObjectTable stringTable, TSServiceOutputData outputData,
            TSServiceName serviceName) {
        try {
            ByteArrayOutputStream byteOutput = new ByteArrayOutputStream();
            // Writing goes XML text, then UTF-8 bytes, then gzip, then the in-memory buffer.
            // outputDataFromString undoes these steps in reverse order.
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(new GZIPOutputStream(byteOutput), "UTF-8");
            TSServiceOutputDataXMLWriter writer = new TSServiceOutputDataXMLWriter(outputStreamWriter);
            writer.setObjectTable(stringTable);
            writer.setServiceOutputData(outputData);
            writer.setIndenting(false);
            writer.write();
            // The buffer is read only after write() returns. Base64 turns the binary gzip data
            // into a string that can travel as text.
            return Base64.encodeBytes(byteOutput.toByteArray());
        } catch (IOException e) {
            // IOException is turned into an unchecked exception, and the original is kept as the
            // cause.
            TSRuntimeException ex = new TSRuntimeException(e.getMessage());
            ex.setOriginalException(e);
            throw ex;
        }
    }

    /**
     * Converts string into output data.
     * 
     * @param outputString
     *            Output string containing text to reconstruct into outputData.
     * @param stringTable
     *            Stores the references (indexes) to the objects contained in the
     *            service input and output data.
     * @param outputData
     *            Output data to string.
     * @param serviceName
     *            TSServiceName instance.
     */
    public final void outputDataFromString(String outputString, TSObjectTable stringTable,
            TSServiceOutputData outputData, TSServiceName serviceName) {
        try {
            // The service name is set before parsing, so it is in place even if reading fails.
            outputData.setServiceName(serviceName);
            // The input must come from outputDataToString. Any other string fails the Base64 or
            // gzip decoding, and an IOException there is rethrown below.
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(
                    new GZIPInputStream(new ByteArrayInputStream(Base64.decode(outputString))), "UTF-8"));
            TSServiceOutputDataXMLReader reader = new TSServiceOutputDataXMLReader(bufferedReader);
            reader.setObjectTable(stringTable);
            reader.setServiceOutputData(outputData);
            reader.read();
        } catch (IOException e) {
            TSRuntimeException ex = new TSRuntimeException(e.getMessage());
            ex.setOriginalException(e);
            throw ex;
        }
    }
}
