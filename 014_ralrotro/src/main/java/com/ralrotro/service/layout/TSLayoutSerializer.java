/*
 * Turns layout input data into a text string and back. When writing, the graph manager and the
 * input data go through a composite XML writer, then GZIP as UTF-8, then Base64 text. Reading
 * reverses these steps in the opposite order. Both sides use the keys "graphManager" and the
 * service's default name, so the same service name must be passed to each. Each method returns the
 * composite object table, or null when an IOException occurs.
 */
package com.ralrotro.service.layout;

import com.ralrotro.drawing.TSDGraphManager;
import com.ralrotro.drawing.xml.TSDGraphManagerXMLReader;
import com.ralrotro.drawing.xml.TSDGraphManagerXMLWriter;
import com.ralrotro.service.TSSerializer;
import com.ralrotro.service.TSServiceInputData;
import com.ralrotro.service.TSServiceName;
import com.ralrotro.service.xml.TSServiceInputDataXMLReader;
import com.ralrotro.service.xml.TSServiceInputDataXMLWriter;
import com.ralrotro.util.Base64;
import com.ralrotro.util.xml.TSCompositeXMLReader;
import com.ralrotro.util.xml.TSCompositeXMLWriter;
import com.ralrotro.util.xml.TSObjectTable;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Provides serialization of layout input data.
 *
 */
public class TSLayoutSerializer extends TSSerializer {

	/**
	 * The Base64 text is appended to locResult only after the write finishes. An IOException
	 * raised before that point leaves locResult unchanged and returns null.
	 */
	@Override
	public final TSObjectTable inputDataToString(TSServiceInputData locInput, StringBuffer locResult, TSServiceName serviceName) {
		OutputStreamWriter subOut;
		TSCompositeXMLWriter writer;
		TSServiceInputDataXMLWriter inputwriter;
		TSDGraphManager manager; 
		ByteArrayOutputStream requestStream;
		
		try {
			requestStream  = new ByteArrayOutputStream();
			subOut = new OutputStreamWriter(new GZIPOutputStream(requestStream),"UTF-8");
			writer = new TSCompositeXMLWriter(subOut);
			writer.setIndenting(false);
				      
			// The graph manager comes from an option stored under a null owner. If it is absent,
			// only the input data is written and no object table is set on the input writer.
			manager = (TSDGraphManager)locInput.getValue(null, "all:all:none:graphManager");	    
			inputwriter = new TSServiceInputDataXMLWriter();

			if (manager != null) {
				writer.setWriter("graphManager",new TSDGraphManagerXMLWriter());
				writer.setObjectToWrite("graphManager", manager);
				// The object table is sized from the graph manager's object count.
				inputwriter.setObjectTable(new TSObjectTable(manager.numberOfObjects()));
			}
			
			inputwriter.setWritingDefaults(false);
			      
			writer.setWriter(serviceName.getDefaultName(),inputwriter);
			writer.setObjectToWrite(serviceName.getDefaultName(), locInput);
			writer.write();
				
			locResult.append(Base64.encodeBytes(requestStream.toByteArray()));
			
			return writer.getObjectTable();		      
				  
		} catch (IOException e) {
			return null;
		}			
	}

	/**
	 * locInput is filled in place. A new empty TSDGraphManager receives the "graphManager"
	 * section, and that manager is not returned.
	 */
	@Override
	public final TSObjectTable inputDataFromString(String requestStr, TSServiceInputData locInput, TSServiceName serviceName) {		
		BufferedReader reader;
		TSDGraphManager manager;
		TSCompositeXMLReader compReader;
		TSServiceInputDataXMLReader inputReader;

		try {			
			// The decoding steps reverse inputDataToString's encoding steps in the opposite order:
			// Base64 decode, then gunzip, then UTF-8 text.
			reader = new BufferedReader(new InputStreamReader(new GZIPInputStream(new ByteArrayInputStream(Base64.decode(requestStr))),"UTF-8"));
		      
			compReader = new TSCompositeXMLReader(reader);
			manager = new TSDGraphManager();

			compReader.setReader("graphManager", new TSDGraphManagerXMLReader());
			compReader.setObjectToRead("graphManager",manager);

			inputReader = new TSServiceInputDataXMLReader();
			compReader.setReader(serviceName.getDefaultName(),inputReader);
			compReader.setObjectToRead(serviceName.getDefaultName(), locInput);

			compReader.read();

			return compReader.getObjectTable();
		} catch (IOException e) {
			return null;
		}
	}
}
