package com.DORTAFEN.WAVE.TestApp.ServiceMachines;

import com.DORTAFEN.WAVE.Exceptions.WAVEConnectionException;
import com.DORTAFEN.WAVE.connection.WAVEConnection;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.TLSSocket;
import com.DORTAFEN.WAVE.utils.WAVEconv;
import com.DORTAFEN.WAVE.utils.WAVEstr;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.security.KeyStore;
import java.util.Vector;

import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

/**
 * This class handles socket connection<br>
 * required host info<br>
 * IP address of the service machine<br>
 * port number (any positive number)<br>
 * authorized userID and password to connect to the host<br>
 * Basic steps using the class
 * <ol>
 *    <li>setAuthrized (if needed)
 *    <li>setPortNumber
 *    <li>connect 
 *    <li>getAnswer
 *    <li>disconnect
 * </ol>
 *
 */
@Copyright("Licensed Materials - Property of Example Corp. 0000-XX0 (c) Copyright Example Corp. 2014,2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
/**
 * A {@link WAVEConnection} extension that handles the communication to WAVE Service Machines<br>
 * This class uses sockets to connect to service machines, sending commands and receiving answers back.<br>
 * <br>
 * The basic protocol of WAVE service machines is:<br>
 * A connection is established between the host and WAVE.<br>
 * <br>
 * Host sends a demand command, which the machine interprets and takes the requested action.<br>
 * WAVE returns an answer back with the results of that action.<br>
 * <br>
 * 
 * @see Connection
 *
 */
public class WAVEConnectionServiceMachine extends WAVEConnection
{
   
   private static final String SERVICE_MACHINE_LEVEL = "1.2.0.2";
   private static final String EOF_TEXT = "CSL";
   private static final int EOF_TEXT_LENGTH = EOF_TEXT.length();
   /**
    * The marker is converted to EBCDIC once, so received bytes can be compared without converting
    * them first.
    */
   private static final byte[] EOF_EBCDIC_TEXT = WAVEstr.ASCIItoEBCDIC(EOF_TEXT.getBytes(), EOF_TEXT_LENGTH);
   private static final String WAVE_CMD_PREFIX = "WAVE";
   private static final String LOGON_CMD = "SM_LOGON";
   private static final String DISCONNECT_CMD = "SM_DISC";
   
   private boolean isTLSConn = false;
   private Socket connectionSocket;
   private int portNumber;
   protected String authrizedUser;
   protected String authrizedPassword;

   // a place to save TLS cipher errors
   protected static StringBuffer TLSCipherError = null;

   
   ///// Results from last command
   /**
    * Number of records in the answer returned from the last command,  -1 if no command yet or command failed
    */
   private int numRecs = -1;
   /**
    * the rc returned in the result of the last command, -1 if no command yet or command failed
    */
   private int rc = -1;
   /**
    * the rs returned in the result of the last command, -1 if no command yet or command failed
    */
   private int rs = -1;

   public final static String ERROR_IN_CLC_MSG = "Error in WAVE Service Machines";
   public final static String ERROR_INVALID_EVEL = "Error in WAVE Service Machines";
   
     
   /**
    * constructor of an empty WAVEConnectionServiceMachine object
    */
   public WAVEConnectionServiceMachine(String requestorID, boolean isTLSConnection)
   {
      super(null, null, null);
      isTLSConn = isTLSConnection;
   }  // WAVEConnectionServiceMachine
   
   
   /* (non-Javadoc)
    * @see com.DORTAFEN.WAVE.connection.Connection#connect(int)
    */
   public String connect(final int timeout) throws WAVEConnectionException
   {
      isConnected = false;
      String helloStr;
     
      // create connection
      openSocket(timeout);
      // openSocket catches every failure and leaves the socket null, so null is the only failure
      // signal at this point.
      if (connectionSocket == null)
      {
         return (ERROR_IN_CLC_MSG);
      }

      try
      {
         helloStr = getHelloMessage();
      }
      catch (WAVEConnectionException e)
      {
         closeSocket();
         throw e;
      }

      // verify level is the expected level
      String fullStrWords[] = helloStr.split(" ");
      // The level is checked only when the hello has at least three space-separated words, and the
      // third word must match SERVICE_MACHINE_LEVEL. An empty or short hello passes and connect
      // reports success.
      if ((fullStrWords.length > 2) && (!SERVICE_MACHINE_LEVEL.equals(fullStrWords[2])))
      {
         WAVEDebug.debugMsg("Service Machine", "Invalid version " + fullStrWords[2], WAVEDebug.DEBUG_LVL_ERROR);
         closeSocket();
         return ERROR_INVALID_EVEL;
      }
      
      return "";

   }  // connect


   /* (non-Javadoc)
    * @see com.DORTAFEN.WAVE.connection.Connection#connect()
    */
   public String connect() throws WAVEConnectionException
   {
      // The default is a 10000 ms connect timeout, which also gives a 60000 ms read timeout on
      // plain sockets.
      return (connect(10000));
   } // connect
   
      
   
   /**
    * open a socket to the service machine
    */
   private void openSocket(final int timeout)
   {
      
      try
      {
         if (connectionSocket == null)
         {
            if (!isTLSConn)
            {
               connectionSocket = new Socket();
               connectionSocket.connect(new InetSocketAddress(getLoginIPAddress(), portNumber), timeout);
               // Reads on a plain socket may take six times the connect timeout, e.g. a 10000 ms
               // connect timeout allows 60000 ms per read. The TLS branch passes no timeout.
               connectionSocket.setSoTimeout(timeout * 6); // For non-tls connections, give some extra time.
            }
            else
            {
               // Use the platform's default trust managers to validate the server certificate.
               TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
               // A null KeyStore makes the factory use the platform's default trust store.
               tmf.init((KeyStore) null);
               TrustManager[] trustManagers = tmf.getTrustManagers();
               
               TLSSocket tlsSocket = new TLSSocket();

               connectionSocket = tlsSocket.createClientTLSSocket( trustManagers, 
                                                                   getLoginIPAddress(), 
                                                                   portNumber);
            } // isTLSConn
            // This is reached only when a new socket was created; an existing socket is reused
            // without touching the flag.
            isConnected = true;

         } // connectionSocket == null
      } // try
      catch (SocketTimeoutException e)
      {
         // Could not connect within set timeout.
         WAVEDebug.debugMsg(this.getClass().getName(), "Connection to service machine timed out. waited for " + timeout + " ms", WAVEDebug.DEBUG_LVL_DEBUG);
         connectionSocket = null;
      }
      catch (ConnectException e)
      {
         // Server does not exist / wrong port
         WAVEDebug.debugMsg(this.getClass().getName(), "Failed to connect to service machine", WAVEDebug.DEBUG_LVL_DEBUG);
         connectionSocket = null;
      }
      catch (SSLHandshakeException e)
      {
         // TLS handshake error - missing CA trust or no enabled cipher suite
         WAVEDebug.debugMsg(this.getClass().getName(), "Error during TLS handshake", WAVEDebug.DEBUG_LVL_DEBUG);
         WAVEDebug.debugMsg(this.getClass().getName(), "Tried to connect with the following cipher suites: ", WAVEDebug.DEBUG_LVL_DEBUG);

         ///// Show client ciphers (the socket is not set when its creation failed)
         if (connectionSocket instanceof SSLSocket)
         {
            for (String cipher: ((SSLSocket)connectionSocket).getEnabledCipherSuites())
            {
               WAVEDebug.debugMsg(this.getClass().getName(), "\t" + cipher, WAVEDebug.DEBUG_LVL_DEBUG);
            }
         }

         WAVEDebug.debugMsg(this.getClass().getName(), "Ensure that the server accepts one of these ciphers.", WAVEDebug.DEBUG_LVL_DEBUG);
         connectionSocket = null;
      }
      catch (IOException e)
      {
         // IO Error
         WAVEDebug.debugMsg(this.getClass().getName(), "IO Error during connection to service machine", WAVEDebug.DEBUG_LVL_DEBUG);
         connectionSocket = null;
      }
      catch (Exception e)
      {
         // Unknown
         WAVEDebug.debugMsg(this.getClass().getName(), "General Error while trying to connect to service machine", WAVEDebug.DEBUG_LVL_DEBUG);
         connectionSocket = null;
      }

   }  // openSocket
 
   
   /* (non-Javadoc)
    * @see com.DORTAFEN.WAVE.connection.WAVEConnection#disconnect()
    */
   @Override
   public void disconnect() throws WAVEConnectionException
   {
      // The disconnect command must be sent while the socket is still open. No answer is read, and
      // nothing is sent when the object is not connected.
      doCommandNoAnswer(DISCONNECT_CMD, "");
      closeSocket();
      isConnected = false;
   }


   private String doCommand(String command, String parm)
   {
      
      byte newCommand[];  // command to send

      
      // clear previous result
      numRecs = -1;
      rc = -1;
      rs = -1;

      // build command
      newCommand = buildRequest(command, parm);
            
      // send command and read the answer
      try
      {
         connectionSocket.getOutputStream().write(newCommand);
         return (getAnswerRecord());
      }
      catch (Exception e)
      {
         WAVEDebug.debugMsg(e);
         // Any failure, whether on write, read or header parsing, yields null rather than an
         // exception.
         return null;
      }
   }  // doCommand
   
   
   public void doCommandNoAnswer(String command, String parms) throws WAVEConnectionException
   {
      //If the socket connection is not initialized - do nothing.
      if (isConnected == false) return;
      
      WAVEDebug.debugMsg("Service Machine", "Send command " + command, WAVEDebug.DEBUG_LVL_DEBUG);
            
      byte newCommand[];  // command to send
      
      // clear previous result
      numRecs = -1;
      rc = -1;
      rs = -1;
      
      // build command
      newCommand = buildRequest(command, parms);
            
      // send command
      try
      {
         connectionSocket.getOutputStream().write(newCommand);
      }
      catch (UnsupportedEncodingException e)
      {
         throw new WAVEConnectionException(e);
      }
      catch (IOException e)
      {
         throw new WAVEConnectionException(e);
      }

   }  // doCommandNoAnswer


   /**
    * close the socket to the service machine
    */
   public synchronized void closeSocket()
   {
      
      try
      {
         // Streams are closed one by one, and failures are ignored so the socket itself still gets
         // closed.
         if (connectionSocket != null)
         {
            if (!connectionSocket.isClosed())
            {
               // Close streams
               try
               {
                  connectionSocket.getInputStream().close();
               }
               catch (IOException e)
               {
                  // ignore - If the input stream is already closed across the socket, it throws this.
               }

               try
               {
                  connectionSocket.getOutputStream().close();
               }
               catch (IOException e)
               {
                  // ignore
               }

               connectionSocket.close();
               connectionSocket = null;
               isConnected = false;
            }
         }
      }
      catch (Exception e)
      {
         WAVEDebug.debugMsg(e);
         connectionSocket = null;
      }

   } // closeSocket
   
   /* (non-Javadoc)
    * @see com.CS.WAVE.connection.WAVEConnection#validate()
    */
   public String validate() throws WAVEConnectionException
   {
      // The user and password go in one parm separated by a space. A null field is sent as the
      // text "null" by string concatenation.
      String answer = getAnswer(LOGON_CMD, authrizedUser + " " + authrizedPassword);
      return answer;
   } // validate
   


   /*
    * This function reads the response to command from WAVE service machine over
    * socket and returns it as String. The services of WAVE Service Machine use
    * EBCDIC character set. So, a translation to ASCII is necessary.
    */
   private String getFullString() throws WAVEConnectionException
   {

      String finalStr = "";
      int BUFFER_SIZE = 8192;
      Vector<Byte> rcvdBytes = new Vector<Byte>();
      int lastIndex = 0;
      boolean isEncounteredEOF = false;
      byte recordBuf[] = new byte[BUFFER_SIZE];
      int returnedBytes = 0;

      try
      {
         if (connectionSocket.isClosed() || !isConnected)
         {
            WAVEDebug.debugMsg("Service Machine", "got back (getFullString) not connected", WAVEDebug.DEBUG_LVL_DEBUG);
            throw new IOException("not connected");
         }
         
         InputStream inputStream = connectionSocket.getInputStream();

         /*
          * We keep reading the response until the Vector used for storing the
          * Bytes(read from responseStream) is found to end with the Text
          * contained in EOF_EBCDIC_TEXT
          */
         while (isEncounteredEOF == false)
         {
            // read next portion (for now, there is a fixed length for each call)
            returnedBytes = inputStream.read(recordBuf);

            if (returnedBytes == -1)
            {
               WAVEDebug.debugMsg("Service Machine", "got back (getFullString) no Bytes", WAVEDebug.DEBUG_LVL_DEBUG);
               throw new IOException("read error - EOF reached");
            }

            
            /*
             * The Bytes read is added to Vector. With this, the last
             * “lastIndex” points to the first Byte on the next portion read
             * from input stream
             */
            for (int j = 0; j < returnedBytes; j++)
            {
               // lastIndex always equals the vector size here, so this insert appends in arrival
               // order.
               rcvdBytes.add(lastIndex, Byte.valueOf(recordBuf[j]));
               lastIndex++;
            }

            if (returnedBytes > 0)
            {
               /*
                * -1 is the byte 0xFF. Till here all the Bytes read in
                * form input stream are added to Vector. With this, one
                * condition for End-Of-Response is, last Byte in the Vector is
                * 0xFF.
                */
               if (rcvdBytes.get(lastIndex - 1).byteValue() == -1)
               {
                  boolean foundEndian = true;

                  // Second condition is, the bytes preceding the last byte in the response match the EBCDIC text "CSL"
                  for (int j = 0; j < EOF_EBCDIC_TEXT.length; j++)
                  {
                     // The three marker bytes sit just before the trailing 0xFF. With 10 bytes
                     // received, positions 6, 7 and 8 are checked against the marker and position
                     // 9 holds 0xFF.
                     int pos = lastIndex - 1 - EOF_EBCDIC_TEXT.length + j;
                     if (rcvdBytes.get(pos).byteValue() != EOF_EBCDIC_TEXT[j])
                     {
                        foundEndian = false;
                        break;
                     }
                  }

                  if (foundEndian) // "CSL" (excluding quotes) found
                  {
                     /*
                      * Finding the above conditions to be true indicates the
                      * end of response. With this, all the bytes from the first
                      * Byte in EOF_EBCDIC_TEXT to the end are removed from the vector. So,
                      * this Vector will contain only the Response from an End
                      * user’s perspective
                      */
                     for (int j = EOF_EBCDIC_TEXT.length; j >= 0; j--)
                     {
                        rcvdBytes.removeElementAt(lastIndex - 1);
                        lastIndex--;
                     }

                     // conver to byte array for conv function
                     byte[] byteArr = new byte[rcvdBytes.size()];
                     for (int j = 0; j < byteArr.length; j++)
                     {
                        byteArr[j] = rcvdBytes.get(j).byteValue();
                     }

                     // convert back to ASCII
                     finalStr = WAVEstr.EBCDICtoASCII(byteArr, byteArr.length);

                     // Since the Vector ends with EOR, loop is exited by
                     // forcing the isEncounteredEOF condition to true
                     isEncounteredEOF = true;
                  }

               }
            } // returnedBytes > 0
         } // while (isEncounteredEOF == false)

         if (WAVEDebug.isDebugLevel(WAVEDebug.DEBUG_LVL_DEBUG))
         {
            String[] fullStrLines = finalStr.split("\n");
            for (int j = 0; j < fullStrLines.length; j++)
            {
               WAVEDebug.debugMsg("Service Machine", "got back (getFullString) " + fullStrLines[j], WAVEDebug.DEBUG_LVL_DEBUG);
            }
         }
         return (finalStr);

      } // try
      catch (IOException e)
      {
         throw new WAVEConnectionException(e);
      }
      
   } // getFullString


   private String getHelloMessage() throws WAVEConnectionException
   {
      String finalStr = "";
      int BUFFER_SIZE = 8192;
      boolean isEncounteredEOF = false;

      byte recordBuf[] = new byte[BUFFER_SIZE];
      int returnedBytes = 0;
      String tmpString;
      try
      {
         // If the socket is not connected, no read happens and an empty hello is returned.
         if (connectionSocket.isConnected())
         {
            InputStream inputStream = connectionSocket.getInputStream();

            /*
             * We keep reading the response until the string used for storing the
             * chars(read from responseStream) is found to end with the Text
             * contained in EOF_TEXT
             */
            while (isEncounteredEOF == false)
            {
               // read next portion (for now, there is a fixed length for each call)
               returnedBytes = inputStream.read(recordBuf);

               if (returnedBytes == -1)
               {
                  WAVEDebug.debugMsg("Service Machine", "got back (getHelloMessage) no Bytes", WAVEDebug.DEBUG_LVL_DEBUG);
                  throw new IOException("read error - EOF reached");
               }

               // convert the portion read to an ASCII String
               tmpString = WAVEstr.EBCDICtoASCII(recordBuf, returnedBytes);
               finalStr += tmpString;

               /*
                * Check for end message. The message ends with "CSL" followed by the byte 0xFF
                */
               if (tmpString.length() > 0)
               {
                  // This indexes the byte buffer with the converted string's length, so it relies
                  // on one ASCII character per EBCDIC byte. Unlike getFullString, the marker and
                  // 0xFF must arrive at the end of a single read. For a 20-byte chunk, "CSL" must
                  // start at index 16 (20 - 3 - 1) and byte 19 must be 0xFF.
                  if (recordBuf[tmpString.length() - 1] == -1 && tmpString.lastIndexOf(EOF_TEXT) == tmpString.length() - EOF_TEXT_LENGTH - 1)
                  {
                     // This strips the trailing "CSL" plus the character converted from 0xFF,
                     // which is four characters in all.
                     finalStr = finalStr.substring(0, finalStr.length() - EOF_TEXT_LENGTH - 1);
                     isEncounteredEOF = true;
                  }
               }
            } // while (isEncounteredEOF == false)

            WAVEDebug.debugMsg("Service Machine", "got back (getHelloMessage) " + finalStr, WAVEDebug.DEBUG_LVL_DEBUG);
            
         }  // connectionSocket.isConnected()     
         
      } // try
      catch (SSLHandshakeException e)
      {
         // TLS handshake error - missing CA trust or no enabled cipher suite.  Set flags to show better error message
         TLSCipherError = new StringBuffer();

         TLSCipherError.append("Error during TLS handshake\n");
         TLSCipherError.append("Tried to connect with the following cipher suites: \n");

         ///// Show client ciphers
         for (String cipher: ((SSLSocket)connectionSocket).getEnabledCipherSuites())
         {
            TLSCipherError.append("\t" + cipher + "\n");
         }

         TLSCipherError.append("Ensure that the server accepts one of these ciphers.\n");

         isConnected = false;
         throw new WAVEConnectionException(e);
      }
      catch (IOException e)
      {
         // IO Error
         isConnected = false;
         throw new WAVEConnectionException(e);
      }
 
      
      return (finalStr);

   } // getHelloMessage

   
   /**
    * reads response record from service machine and extracts the header<br>
    * 
    * @return	record (without the return code)
    * @throws WAVEConnectionException
    */
   private String getAnswerRecord() throws WAVEConnectionException
   {         

      String record = getFullString();  // full record (will be used later)
      
      int headerEnd =  record.indexOf( "\n"); // first \n in record is the end of the line with the return code
      String header = "";   
      
      // The header must be non-empty and end in a newline. A response with no newline, or one that
      // starts with one, is rejected.
      if( headerEnd > 0)
       {         
         header = record.substring(0,headerEnd);   // header without \n          
         
         // parse  the record into numRecs , rc, rs fields for calling routine
         if( parseResultHeader(  header ) )
         {
            // This checks whether anything follows the header line. For "n=0,RC=0,RS=0\n" the
            // length is 14, the header is 13 characters, and the record becomes "".
            if( record.length() > header.length() + 1)
            {
               record = record.substring( headerEnd + 1); // answer record without the return code
            }
            else
            {
               record = "";   // a return code and nothing else
            }
         }
         else
         {
            // rc and rs may still be -1 here, or hold values parsed before the failing field.
            throw new WAVEConnectionException( new Exception( "Parsing error, RC= " + rc + " RS= " + rs));    
         }
      }
      else
      {
         throw new WAVEConnectionException( new Exception( "Parsing error, couldn't find first record"));    
      }

      return record;

   }  // getAnswerRecord
   
   
   /**
    * return the Port number of the service machine
    * 
    * @return the Port number
    */
   public int getPortNumber() {
      return portNumber;
   }

   /**
    * set the param in the object.<br>
    * if port number is valid, save it as given<br>
    * if port number is invalid entry will not change
    *
    * @param portNumber the Port number to set
    */
   public void setPortNumber(int portNumber) {
      // Zero and negative ports are ignored and the previous value is kept; the port starts at 0
      // until set.
      if (portNumber > 0) {   
         this.portNumber = portNumber;
      }
      else {
         WAVEDebug.debugMsg(this.getClass().toString(),"setPortError, invalid port. port=" + portNumber, WAVEDebug.DEBUG_LVL_DEBUG);
      }
   }
 

   /* (non-Javadoc)
    * @see com.DORTAFEN.WAVE.connection.WAVEConnection#getAnswer(java.lang.String)
    */
   public String getAnswer(String cmd) throws WAVEConnectionException 
   {
      return getAnswer(cmd, "");
   } // getAnswer

   /* (non-Javadoc)
    * @see com.DORTAFEN.WAVE.connection.WAVEConnection#getAnswer(java.lang.String, java.lang.String)
    */
   public String getAnswer(String cmd, String parms) throws WAVEConnectionException 
   {
      WAVEDebug.debugMsg("Service Machine", "Send command " + cmd, WAVEDebug.DEBUG_LVL_DEBUG);
      String result;
      byte request[];

      // clear previous result
      numRecs = -1;
      rc = -1;
      rs = -1;

      try
      {
         // build the socket command to send
         request = buildRequest(cmd, parms);

         // send to socket
         connectionSocket.getOutputStream().write(request);
      }
      catch (UnsupportedEncodingException e)
      {
         throw new WAVEConnectionException(e);
      }
      catch (IOException e)
      {
         throw new WAVEConnectionException(e);
      }
      
      WAVEDebug.debugMsg("Service Machine", "Read answer for  " + cmd, WAVEDebug.DEBUG_LVL_DEBUG);
      
      // The request is written before any read, so a failed write never leaves a stale answer to
      // be read here.
      result = getAnswerRecord();
      
      return result;

   }  // getAnswer
   
   
   /**
    * parses the first line of the response.<br>
    * it contains the number of response records, return code, and reason code<br>
    * example of the line:   n=2,RC=16,RS=0<br>
    * 
    * @param resHeader
    * @return  true if parsing values succeeded, false otherwise
    */
   private boolean parseResultHeader( String resHeader)
   {
      final String splitExp = ",";   // field delimiter
      final int IDX_RECNUM = 0;
      final int IDX_RC = 1;
      final int IDX_RS = 2;
      final int NUM_HEADER_PARTS = 3;
      

      if( resHeader == null)
      {
         return false;
      }

      // For example, "n=2,RC=16,RS=0" sets numRecs 2, rc 16 and rs 0. Fields are assigned as they
      // parse, so if a later field fails, the earlier ones keep their new values.
      String[] splitStr = resHeader.split(splitExp);
      // A header with more or fewer than three comma-separated fields is rejected, e.g. a trailing
      // comma produces no extra part, but "a,b,c,d" fails.
      if( splitStr.length != NUM_HEADER_PARTS)
      {
         return false;
      }

      int val = getPairValue( splitStr[IDX_RECNUM]);
      if( val < 0)
      {
         return false;
      }
      numRecs = val;

      val = getPairValue( splitStr[IDX_RC]);
      if( val < 0)
      {
         return false;
      }
      rc = val;

      val = getPairValue( splitStr[IDX_RS]);
      if( val < 0)
      {
         return false;
      }
      rs = val;

      return true;
      
   }  // parseResultHeader
   
   /**
    * Helper function for parseResultHeader().  It splits a pair into name and 
    * value parts and drops the name.
    * Example for input: n=2  : 2 is returned
    * 
    * @param pair contains the 2 values string
    * @return -1 if the pair is not in name=value form, the converted value otherwise
    */
   private int getPairValue( String pair)
   {
      final String SPLIT_EXP = "=";       // field delimiter
      final int RET_ERR_VALUE = -1;
      final int IDX_NAME = 0;
      final int IDX_VALUE = 1;
      final int NUM_PARTS = 2;

      if( pair == null)
      {
         return RET_ERR_VALUE;
      }

      // Only the value part is used and the name is never checked, so "RC=4" and "x=4" give the
      // same result. "a=b=c" splits into three parts and is rejected.
      String[] splitStr = pair.split(SPLIT_EXP);
      if( splitStr.length != NUM_PARTS)
      {
         return RET_ERR_VALUE;
      }

      // A value converting to a negative number cannot be told apart from the error value, and the
      // caller rejects it.
      return ( WAVEconv.str2int(splitStr[IDX_VALUE]));
      
   }

   
   /**
    * get number of records from result
    * 
    * @return number of records in the answer returned from the last command,  -1 if no command yet or command failed
    */
   public int getNumRec()
   {
      return numRecs;
   }  // getNumRec
   
   /**
    * get RC from result
    * 
    * @return the rc returned in the result of the last command, -1 if no command yet or command failed
    */
   public int getRC()
   {
      return rc;
   }  // getRC
   
   /**
    * get RS from result
    * 
    * @return the rs returned in the result of the last command, -1 if no command yet or command failed
    */
   public int getRS()
   {
      return rs;
   }  // getRS
   
   
   /**
    * su execution is not supported for service machines, always throws
    */
   public String getAnswerWithSU(String... cmds) throws WAVEConnectionException 
   {
      // Callers get an exception rather than a silent fallback to a plain command.
      throw new WAVEConnectionException( new Exception("su exec is not supported for SM"));
   } // getAnswerWithSU

   
   
   /**
    *  password prompts are not supported for service machines, always returns null
    */
   protected String getAnswerWithPassPrompt(String cmd)
         throws WAVEConnectionException {
      
      return null;
   } 
   
   
/**
 * get the authorized UserID
 * 
 * @return authrized UserID
 */
public String getAuthrizedUser()
{
   return authrizedUser;
}


/**
 * set the authorized UserID
 * 
 * @param authrizedUser
 */
public void setAuthrizedUser(String authrizedUser) 
{
   this.authrizedUser = authrizedUser;
}


/**
 * get the authorized password
 * 
 * @return password
 */
public String getAuthrizedPassword() 
{
   return authrizedPassword;
}


/**
 * @param authrizedPassword
 */
public void setAuthrizedPassword(String authrizedPassword) 
{
   this.authrizedPassword = authrizedPassword;
}


/**
 * set the authorized user and password. <br>
 * Do it before call the connect() command
 * 
 * @param authrizedUser
 * @param authrizedPassword
 */

public void setAuthrized(String authrizedUser, String authrizedPassword) 
{
   this.authrizedUser = authrizedUser;
   this.authrizedPassword = authrizedPassword;
}


private byte[] buildRequest(String APIcmd, String APIparm) 
{
	/*
	 * Builds a request of the form PREFIX;LEVEL;COMMAND;SUB_VERSION;PARMS followed by the
	 * end text, translated to EBCDIC and terminated by 0xFF
	 */
	
    String subVer = "0";
    // A null parm is sent as an empty field, so the request still has all five fields.
    if (APIparm == null) APIparm = "";

	String request = WAVE_CMD_PREFIX + ";" + SERVICE_MACHINE_LEVEL + ";" + APIcmd.trim().toUpperCase() + ";" + subVer.trim().toUpperCase() + ";";
	// Command and parms are upper-cased for every command except SM_LOGON, whose parms carry the
	// case-sensitive password.
	if (!APIcmd.equals(LOGON_CMD)) request+= APIparm.trim().toUpperCase();
	else request+= APIparm.trim(); //for LOGON command, password is case sensitive
	request+= EOF_TEXT + " ";
	
    byte[] output = WAVEstr.ASCIItoEBCDIC(request.getBytes(), request.length());	
    output[output.length-1] = -1; //change last character to 0xFF
    
    return output;   
  }  // buildRequest   


}  // WAVEConnectionServiceMachine
