/*
 * Emulates a 3270 terminal over telnet, driven by text commands passed to wave3270_command: init,
 * connect, disconnect and type. A background thread (run) reads socket data into comm_buffer and
 * passes each read to handle_received_data. That method answers telnet negotiation through outbuf
 * and hands 3270 data spans to execute_sna and do_sna_command, which update the screen buffers
 * inherited from SNA3270. Typed text goes through input, control_char and execute_function, which
 * edit charbuf and attrbuf and send replies through send_modified and send_data. A connection may
 * be plain, TLS from the start, or upgraded to TLS in band after a StartTLS exchange, and
 * registered listeners are told when it closes.
 */
package com.DORTAFEN.WAVE.TN3270;

import com.DORTAFEN.WAVE.Interface.TN3270ConnectionClosedListener;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.managers.WAVEParametersManager;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.TLSSocket;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import javax.net.ssl.HandshakeCompletedEvent;
import javax.net.ssl.HandshakeCompletedListener;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

/**
 * 3270 terminal emulation
 */
@Copyright(value = { "Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor Inc. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor Inc." })
public class TN3270 extends SNA3270 implements Runnable{

	// Telnet command bytes held as signed bytes, so 255 compares as -1. This is why the literals
	// -1 and -17 used elsewhere equal TN_IAC and TN_EOR.
	static final byte TN_IAC = (byte) 255;
	/* interpret as command: */

	static final byte TN_DONT = (byte) 254;
	/* you are not to use option */

	static final byte TN_DO = (byte) 253;
	/* please, you use option */

	static final byte TN_WONT = (byte) 252;
	/* I won't use option */

	static final byte TN_WILL = (byte) 251;
	/* I will use option */

	static final byte TN_SB = (byte) 250;
	/* interpret as subnegotiation */

	static final byte TN_SE = (byte) 240;
	/* end sub negotiation */

	static final byte TN_EOR = (byte) 239;
	/* end of record */

	static final byte TN_NOP = (byte) 241;
	// Telnet option and subnegotiation codes, checked against the byte that follows DO, WILL,
	// WONT, DONT or SB in handle_telnet_commands.
	static final byte TN_ECHO = 1;
	static final byte TN_SUPPRESSGA = 3;
	static final byte TN_EOR_CMD = 25;
	static final byte TN_BINARY = 0;
	static final byte TN_SEND = 1;
	static final byte TN_TERM_TYPE = 24;
	// TN3270E is answered only when the host sends DONT for it, and the answer is WONT.
	static final byte TN_TN3270E = 40;
	static final byte TN_DEVTYPE = 2;
	static final byte TN_REQUEST = 7;
	static final byte TN_TSEND = 8;
	static final byte TN_FUNCTIONS = 3;
	static final byte TN_ASSOCIATE = 0;
	static final byte TN_IS = 4;
	static final byte TN_CONNECT = 1;
	static final byte TN_BINDIMAGE = 0;
	static final byte TN_RESPONSES = 2;
	static final byte TN_SYSREQ = 4;
	static final byte TN_REJECT = 6;
	static final byte TN_START_TLS = 46;
	static final byte TN_FOLLOWS = 1;
	static final byte TNT_3270DATA = 0;
	static final byte TNT_SCSDATA = 1;
	static final byte TNT_RESPONSE = 2;
	static final byte TNT_BINDIMAGE = 3;
	static final byte TNT_UNBIND = 4;
	static final byte TNT_NVTDATA = 5;
	static final byte TNT_REQUEST = 6;
	static final byte TNT_SSCPLUDATA = 7;
	// Reply modes matched against replymode in send_buffer; NORESP sends plain attribute orders,
	// and the other two send extended attribute groups.
	static final byte TNR_NORESP = 0;
	static final byte TNR_ERRORRESP = 1;
	static final byte TNR_ALWAYSRESP = 2;
	static final byte TN_REJECT_CONN_PARTNER = 0;
	static final byte TN_REJECT_DEVICE_IN_USE = 1;
	static final byte TN_REJECT_INV_ASSOCIATE = 2;
	static final byte TN_REJECT_INV_DEVICE_NAME = 3;
	static final byte TN_REJECT_INV_DEVICE_TYPE = 4;
	static final byte TN_REJECT_TYPE_NAME_ERROR = 5;
	static final byte TN_REJECT_UNKNOWN_ERROR = 6;

	// Key types, stored in key[0] by control_char and input, and dispatched on by
	// execute_function.
	static final byte KEYTYPE_ACTION = 0;
	static final byte KEYTYPE_EDIT = 1;
	static final byte KEYTYPE_CHAR = 2;
	static final byte KEYTYPE_OPER = 3;
	static final byte KEYTYPE_MACRO = 4;
	static final byte KEYTYPE_SHIFTER = 15;
	// Action codes are indexes into the acttrans table in execute_function, which gives the AID
	// byte for each key up to PF24.
	static final byte ACTION_ATTN = 0;
	static final byte ACTION_CLEAR = 1;
	static final byte ACTION_ENTER = 2;
	static final byte ACTION_PA1 = 3;
	static final byte ACTION_PA2 = 4;
	static final byte ACTION_PA3 = 5;
	static final byte ACTION_F1 = 6;
	static final byte ACTION_F2 = 7;
	static final byte ACTION_F3 = 8;
	static final byte ACTION_F4 = 9;
	static final byte ACTION_F5 = 10;
	static final byte ACTION_F6 = 11;
	static final byte ACTION_F7 = 12;
	static final byte ACTION_F8 = 13;
	static final byte ACTION_F9 = 14;
	static final byte ACTION_F10 = 15;
	static final byte ACTION_F11 = 16;
	static final byte ACTION_F12 = 17;
	static final byte ACTION_F13 = 18;
	static final byte ACTION_F14 = 19;
	static final byte ACTION_F15 = 20;
	static final byte ACTION_F16 = 21;
	static final byte ACTION_F17 = 22;
	static final byte ACTION_F18 = 23;
	static final byte ACTION_F19 = 24;
	static final byte ACTION_F20 = 25;
	static final byte ACTION_F21 = 26;
	static final byte ACTION_F22 = 27;
	static final byte ACTION_F23 = 28;
	static final byte ACTION_F24 = 29;
	static final byte ACTION_SYSREQ = 30;
	// Edit codes handled by the KEYTYPE_EDIT branch of execute_function; the keys3270 table maps
	// key names onto a subset of them.
	static final byte EDIT_BACKSPACE = 0;
	static final byte EDIT_BACKTAB = 1;
	static final byte EDIT_CAPSLOCK = 2;
	static final byte EDIT_COPY = 3;
	static final byte EDIT_CUT = 4;
	static final byte EDIT_DELETE = 5;
	static final byte EDIT_DELETEWORD = 6;
	static final byte EDIT_DOWN = 7;
	static final byte EDIT_DOWN2 = 8;
	static final byte EDIT_DUP = 9;
	static final byte EDIT_END = 10;
	static final byte EDIT_EOF = 11;
	static final byte EDIT_ERASEINPUT = 12;
	static final byte EDIT_FIELDMARK = 13;
	static final byte EDIT_HOME = 14;
	static final byte EDIT_INSERT = 15;
	static final byte EDIT_LEFT = 16;
	static final byte EDIT_LEFT2 = 17;
	static final byte EDIT_NEWLINE = 18;
	static final byte EDIT_NULL = 19;
	static final byte EDIT_PASTEOVERLAY = 20;
	static final byte EDIT_RESET = 21;
	static final byte EDIT_RIGHT = 22;
	static final byte EDIT_RIGHT2 = 23;
	static final byte EDIT_SELECTALL = 24;
	static final byte EDIT_SELECTFIELD = 25;
	static final byte EDIT_SELECTLINE = 26;
	static final byte EDIT_SELECTWORD = 27;
	static final byte EDIT_SUBSTITUTE = 28;
	static final byte EDIT_TAB = 29;
	static final byte EDIT_UP = 30;
	static final byte EDIT_UP2 = 31;
	static final byte EDIT_WORDLEFT = 32;
	static final byte EDIT_WORDRIGHT = 33;
	static final byte EDIT_BOTTOMHOME = 34;
	static final byte EDIT_BACKNEWLINE = 35;
	static final byte EDIT_UNDO = 36;
	static final byte EDIT_CLEARBUFFERS = 37;
	static final byte EDIT_NUMLOCK = 38;
	static final byte EDIT_PASTEREPEAT = 39;
	static final byte EDIT_PASTEFIELD = 40;
	static final byte EDIT_PASTE = 41;
	static final byte EDIT_SELECTLOC1 = 42;
	static final byte EDIT_SELECTLOC2 = 43;
	static final byte EDIT_PASTECONTINUE = 44;
	static final byte EDIT_PASTEWINDOW = 45;
	static final byte EDIT_COPYAPPEND = 46;
	static final byte EDIT_POPUPMENU = 47;
	static final byte EDIT_SELECTWINU = 48;
	static final byte EDIT_SELECTWIND = 49;
	static final byte EDIT_SELECTWINL = 50;
	static final byte EDIT_SELECTWINR = 51;
	static final byte EDIT_SELECTJCL = 52;
	static final byte EDIT_SELECTTEXT = 53;
	static final byte EDIT_PASTEJCL = 54;
	static final byte EDIT_LEFTFIELD = 55;
	static final byte EDIT_PASTEINSERT = 56;
	static final byte EDIT_COPYFIELDS = 57;
	static final byte EDIT_FIND = 58;
	static final byte EDIT_FINDREPEAT = 59;
	static final byte EDIT_FINDCLEAR = 60;
	static final byte EDIT_PASTEFLOW = 61;
	static final byte EDIT_PASTEBYTYPING = 62;
	static final byte EDIT_COPYAPPENDNOCR = 63;
	static final byte EDIT_WORDWRAP = 64;
	static final byte EDIT_COPYTRUNCATE = 65;

	// True while a 3270 data span starting at snaloc has been scanned but not yet executed.
	boolean sna;
	// Set when outbuf holds telnet replies that have not been written yet; they are flushed before
	// data processing continues or at the end of a read.
	boolean telnet_to_send;
	boolean telnetmode;
	boolean echo;
	// Plain socket; once a TLS upgrade or tunnel is active, reads and writes use secureConnection
	// instead.
	Socket connection;
    SSLSocket secureConnection;
    // isSecureConnection marks an in-band StartTLS upgrade, and isSecureTunnel marks TLS set up at
    // connect time; either one routes I/O to secureConnection.
    boolean isSecureConnection = false;
    boolean isSecureTunnel = false;
    // Volatile because it is written from the handshake listener and polled by the connecting
    // thread.
    volatile boolean isHandshakeDone = false;
	// Set by the StartTLS FOLLOWS subnegotiation and consumed by handle_received_data, which then
	// runs handleTLS.
	boolean shouldNegotiateTLS = false;
	InetSocketAddress remote;
	private Thread receive_task;
	private boolean enterPressed = false;
	// Listeners called by fireConnectionClosed on the receive thread.
	List<TN3270ConnectionClosedListener> connectionClosedListeners = new ArrayList<TN3270ConnectionClosedListener>();

	// The thread is created here but started only by wave_connect, which replaces it if it has
	// already run.
	public TN3270() {
		this.receive_task = new Thread(this, "TN3270 Connect Thread");
	}

	public Thread getReceiveTask() {
		return receive_task;
	}

	public void setEnterPressed(boolean pressed) {
		this.enterPressed = pressed;
	}

	public boolean getEnterPressed() {
		return this.enterPressed;
	}

	/**
	 * Send a command to the 3270 emulator lets the user really do anything they
	 * could with 3270
	 * 
	 * @param command_string
	 *            The command, "init" "connect" "disconnect" "type" "dump"
	 */
	public synchronized int wave3270_command(String command_string) {
		// Same command with no delay before it runs.
		return wave3270_command(command_string, 0);
	}

	/**
	 * Send a command to the 3270 emulator lets the user really do anything they
	 * could with 3270 adds a wait_ms delay before command is executed
	 * 
	 * @param command_string
	 *            The command, "init" "connect" "disconnect" "type" "dump"
	 * @param wait_ms
	 *            number of milliseconds to wait before executing the command
	 */
	public synchronized int wave3270_command(String command_string, int wait_ms) {
		// The delay happens while the object lock is held, so other commands wait for it to
		// finish.
		try {
			Thread.sleep(wait_ms);
		} catch (InterruptedException e) {
			// should never happen
			WAVEDebug.debugMsg(getClass().getName(), "3270 sleep unexpectedly interrupted.", WAVEDebug.DEBUG_LVL_ERROR);
			WAVEDebug.debugMsg(e);
		}

		String command = new String();
		String host = new String();

		// Tokens are split on whitespace; a missing token makes nextToken throw
		// NoSuchElementException out of this method.
		StringTokenizer cmd_tokens = new StringTokenizer(command_string);

		Charset cs = Charset.forName("US-ASCII");
		CharsetEncoder enc = cs.newEncoder();
		// Only connect sets rc (0 on success, 8 on an IOException); every other command returns 0.
		int rc = 0;

		command = cmd_tokens.nextToken();
		if (command.equalsIgnoreCase("init")) {
			// Syntax is "init NAME rows cols"; the name is upper-cased and encoded as ASCII
			// because handle_telnet_commands sends these bytes as the terminal-type reply, so init
			// must run before the host asks for it.
			CharBuffer CB_termname = CharBuffer.wrap(cmd_tokens.nextToken().toUpperCase());
			try {
				termname = enc.encode(CB_termname);
			} catch (CharacterCodingException ce) {
				WAVEDebug.debugMsg(ce);
			}
			termheight = Integer.parseInt(cmd_tokens.nextToken());
			termwidth = Integer.parseInt(cmd_tokens.nextToken());
			sna = false;
			// Clears any half-built telnet reply left in outbuf.
			outbufloc = 0;
		} else if (command.equalsIgnoreCase("connect")) {
			// Syntax is "connect host port tls"; the third token is read with parseBoolean, so any
			// value other than a case-insensitive "true" gives a plain socket.
			host = cmd_tokens.nextToken();
			int port = Integer.parseInt(cmd_tokens.nextToken());
			boolean isSecureTunnel = Boolean.parseBoolean(cmd_tokens.nextToken());
			rc = this.wave_connect(host, port, isSecureTunnel);
		} else if (command.equalsIgnoreCase("disconnect")) {
			wave_disconnect();
		} else if (command.equalsIgnoreCase("dump")) {
			if (cmd_tokens.nextToken().equalsIgnoreCase("screen")) {
				WAVEDebug.debugMsg(getClass().toString(), "dump not implemented yet...", WAVEDebug.DEBUG_LVL_DEBUG);
			}
		} else if (command.equalsIgnoreCase("type")) {
			// Switching the delimiter to newline returns the rest of the line including its
			// leading space, which replaceFirst then drops; "type hi <ENTER>" passes "hi <ENTER>"
			// to input.
			input(cmd_tokens.nextToken("\n").replaceFirst(" ", ""));
		} else {
			// Unknown commands are only logged at level 3, and rc stays 0.
			WAVEDebug.debugMsg(getClass().getName(), new StringBuilder()
					.append("Error parsing command, command ").append(command)
					.append(" is not supported. full command was ")
					.append(command_string).toString(), 3);
		}
		return rc;
	}

	// Handles one telnet command starting at curr_posIN. It returns the position after the bytes
	// it consumed, or 0 if that byte is not IAC. Replies are queued in outbuf and marked with
	// telnet_to_send rather than sent here. Example: IAC DO TERM_TYPE at position 10 queues IAC
	// WILL TERM_TYPE and returns 13.
	private int handle_telnet_commands(byte[] inbuf, int curr_posIN) {
		int i;
		int curr_pos = curr_posIN;
		if (inbuf[curr_pos] != TN_IAC)
			return 0;
		else
			curr_pos++;
		switch (inbuf[curr_pos]) {
		// EOR, SE and NOP need no reply; only the two command bytes are consumed.
		case TN_EOR:
			curr_pos++;
			break;
		case TN_SE:
			curr_pos++;
			break;
		case TN_NOP:
			curr_pos++;
			break;
		case TN_SB:
			curr_pos++;
			// Terminal-type request IAC SB TERM_TYPE SEND. The position is left on the trailing
			// IAC SE, which the caller's next pass consumes through the TN_SE case.
			if (inbuf[curr_pos] == TN_TERM_TYPE
					&& inbuf[curr_pos + 1] == TN_SEND) {
				curr_pos++;
				if (inbuf[curr_pos++] == TN_SEND) {
					outbuf[this.outbufloc++] = TN_IAC;
					outbuf[this.outbufloc++] = TN_SB;
					outbuf[this.outbufloc++] = TN_TERM_TYPE;
					outbuf[this.outbufloc++] = TN_IS;
					// Every byte of termname up to its capacity is copied, so the reply is IAC SB
					// TERM_TYPE IS, then the name, then IAC SE.
					termname.rewind();
					for (i = 0; i < termname.capacity(); i++)
						outbuf[this.outbufloc++] = termname.get();
					outbuf[this.outbufloc++] = TN_IAC;
					outbuf[this.outbufloc++] = TN_SE;
					telnet_to_send = true;
				}
			} else if (inbuf[curr_pos] == TN_START_TLS && inbuf[curr_pos + 1] == TN_FOLLOWS && inbuf[curr_pos + 2] == TN_IAC &&
	      			inbuf[curr_pos + 3] == TN_SE) {
	      		// IAC SB START_TLS FOLLOWS IAC SE is consumed whole; the handshake itself is left
	      		// to the caller, which sees shouldNegotiateTLS.
	      		curr_pos += 4;
	      		this.shouldNegotiateTLS = true;
	      	}
			break;
		case TN_DO:
			curr_pos++;
			switch (inbuf[curr_pos]) {
			// EOR falls through to TERM_TYPE: it clears telnetmode and also replies WILL with the
			// same option byte.
			case TN_EOR_CMD:
				telnetmode = false;
			case TN_TERM_TYPE:
				outbuf[this.outbufloc++] = TN_IAC;
				outbuf[this.outbufloc++] = TN_WILL;
				outbuf[this.outbufloc++] = inbuf[curr_pos++];
				break;
			case TN_START_TLS:
				curr_pos++;
            	// StartTLS is offered, with WILL followed at once by the FOLLOWS subnegotiation,
            	// only on a plain link; on a link that is already encrypted it is refused with
            	// WONT.
            	if (!isSecureConnection && !isSecureTunnel) {
            		/* Request secure connection */
            		outbuf[this.outbufloc++] = TN_IAC;
            		outbuf[this.outbufloc++] = TN_WILL;
            		outbuf[this.outbufloc++] = TN_START_TLS;
            		outbuf[this.outbufloc++] = TN_IAC;
            		outbuf[this.outbufloc++] = TN_SB;
            		outbuf[this.outbufloc++] = TN_START_TLS;
            		outbuf[this.outbufloc++] = TN_FOLLOWS;
            		outbuf[this.outbufloc++] = TN_IAC;
            		outbuf[this.outbufloc++] = TN_SE;
            	} else {
            		outbuf[this.outbufloc++] = TN_IAC;
    				outbuf[this.outbufloc++] = TN_WONT;
    				outbuf[this.outbufloc++] = TN_START_TLS;
            	}
            	break;
			case TN_BINARY:
				curr_pos++;
				outbuf[this.outbufloc++] = TN_IAC;
				outbuf[this.outbufloc++] = TN_WILL;
				outbuf[this.outbufloc++] = TN_BINARY;
				break;
			// Any other DO option is refused with WONT, echoing its byte.
			default:
				outbuf[this.outbufloc++] = TN_IAC;
				outbuf[this.outbufloc++] = TN_WONT;
				outbuf[this.outbufloc++] = inbuf[curr_pos++];
				break;
			}
			telnet_to_send = true;
			break;
		case TN_WILL:
			curr_pos++;
			switch (inbuf[curr_pos]) {
			// Fall-through chain: EOR clears telnetmode and sets echo, ECHO sets echo, and all
			// five listed options are accepted with DO.
			case TN_EOR_CMD:
				telnetmode = false;
			case TN_ECHO:
				echo = true;
			case TN_BINARY:
			case TN_SUPPRESSGA:
			case TN_TERM_TYPE:
				outbuf[this.outbufloc++] = TN_IAC;
				outbuf[this.outbufloc++] = TN_DO;
				outbuf[this.outbufloc++] = inbuf[curr_pos++];
				break;
			// Any other WILL option is refused with DONT.
			default:
				outbuf[this.outbufloc++] = TN_IAC;
				outbuf[this.outbufloc++] = TN_DONT;
				outbuf[this.outbufloc++] = inbuf[curr_pos++];
				break;
			}
			telnet_to_send = true;
			break;
		// WONT and DONT read the option at curr_pos + 1 without advancing first, then skip both
		// bytes at the end. Unlisted options are consumed with no reply.
		case TN_WONT:
			switch (inbuf[curr_pos + 1]) {
			case TN_SUPPRESSGA:
				outbuf[this.outbufloc++] = TN_IAC;
				outbuf[this.outbufloc++] = TN_DONT;
				outbuf[this.outbufloc++] = inbuf[curr_pos + 1];
				telnet_to_send = true;
				break;
			case TN_ECHO:
				// When the host stops echoing, the screen is cleared before DONT ECHO is queued.
				clear_screen((byte) 1);
				outbuf[this.outbufloc++] = TN_IAC;
				outbuf[this.outbufloc++] = TN_DONT;
				outbuf[this.outbufloc++] = inbuf[curr_pos + 1];
				telnet_to_send = true;
				break;
			default:
				break;
			}
			curr_pos += 2;
			break;
		case TN_DONT:
			switch (inbuf[curr_pos + 1]) {
			case TN_TN3270E:
				outbuf[this.outbufloc++] = TN_IAC;
				outbuf[this.outbufloc++] = TN_WONT;
				outbuf[this.outbufloc++] = inbuf[curr_pos + 1];
				telnet_to_send = true;
				break;
			default:
				break;
			}
			curr_pos += 2;
			break;
		// For an unknown command byte, the returned position points at that byte, so the caller
		// treats it as data.
		default:
			break;
		}
		return curr_pos;
	}

	// Processes len bytes from comm_buffer. Telnet commands are split from 3270 data, and each
	// data span is run through edit_buffer and execute_sna. Pending telnet replies are flushed
	// before data is handled. A return of false makes run keep these bytes and append the next
	// read after them.
	private boolean handle_received_data(int lenIN) throws IOException{
		int len = lenIN;
		int endloc = len;
		// comm_buffer is copied in full, 10000 bytes, so it must be at least that long, as
		// wave_connect allocates it. The copy becomes inbuf, which do_sna_command and do_order
		// read.
		byte[] comm_buffer_byte = new byte[10000];
		boolean outofloop = false;

		// A zero-length read has nothing to parse and counts as fully handled.
		if (len == 0)
			return true;

		if (!sna)
			this.telnet_to_send = false;

		int comm_pos = 0;
		System.arraycopy(comm_buffer, 0, comm_buffer_byte, 0, comm_buffer_byte.length);
		this.inbuf = comm_buffer_byte;
		while (comm_pos < endloc && !outofloop) {
			// A doubled IAC (255 255) is an escaped data byte, not a command, so it stays on the
			// data path.
			if (comm_buffer_byte[comm_pos] == TN_IAC
					&& comm_buffer_byte[comm_pos + 1] != TN_IAC) {
				// A command ends the current data span, so the data gathered since snaloc is
				// executed before the command is handled, keeping screen updates in stream order.
				if (this.sna) {
					len = edit_buffer(comm_buffer_byte, snaloc, comm_pos - snaloc);

					execute_sna(comm_buffer_byte, snaloc, len);
					this.sna = false;
				}
				comm_pos = handle_telnet_commands(comm_buffer_byte, comm_pos);
				// After StartTLS is accepted, the handshake runs at once and the rest of this read
				// is not processed; run then resets prevlen to 0.
				if(this.shouldNegotiateTLS){
	      			handleTLS();
	      			this.shouldNegotiateTLS = false;
	      			return true;
	      		}
			} else {
				// Queued replies are sent before the data is processed, so they reach the host
				// ahead of any answer the data produces.
				if (this.telnet_to_send) {
					this.send_ip_data(this.outbuf, this.outbufloc);
					this.outbufloc = 0;
					this.telnet_to_send = false;
				}
				if (!this.sna) {
					this.snaloc = comm_pos;
					this.sna = true;
				}
				// Moves forward to the next single IAC, stepping over doubled ones. An IAC in the
				// last byte sets outofloop, which ends both loops.
				while (!outofloop) {
					if (comm_buffer_byte[comm_pos] == TN_IAC)
						if (comm_pos + 1 < endloc) {
							if (comm_buffer_byte[comm_pos + 1] == TN_IAC) {
								comm_pos++;
							} else {
								break;
							}
						} else {
							outofloop = true;
						}
					if (comm_pos >= endloc)
						break;
					comm_pos++;
				}
			}
		}
		// Flushes replies queued by a command at the end of the read.
		if (this.telnet_to_send) {
			this.send_ip_data(this.outbuf, this.outbufloc);
			this.outbufloc = 0;
			this.telnet_to_send = false;
		}
		// A data span that is still open when the read ends is executed here; snalen records how
		// long it was.
		if (this.sna) {
			this.snalen = comm_pos - snaloc;
			len = edit_buffer(comm_buffer_byte, snaloc, comm_pos - snaloc);

			execute_sna(comm_buffer_byte, snaloc, len);
			this.sna = false;
		}

		// The result depends on whether the span length equals the value edit_buffer returned.
		if (this.snalen == len) {
			return false;
		}
		return true;
	}
	
	// Upgrades the existing plain socket in place. It wraps the socket in an SSLSocket in client
	// mode, limits protocols and ciphers, then blocks until the handshake listener fires. On an
	// IOException it closes the TLS socket, clears isSecureConnection and rethrows, so run's catch
	// block closes the connection and notifies listeners.
	private void handleTLS() throws IOException{
	    SSLSocketFactory socketFactory;
		try {
            // At debug level, the JSSE debug property is set before the factory is built.
            if (WAVEDebug.isDebugLevel(WAVEDebug.DEBUG_LVL_DEBUG))
                System.setProperty("javax.net.debug", "all");
            
			// The TRUST_ALL_CERTS parameter selects a factory from disableCertificateValidation;
			// otherwise the platform default factory is used.
			if (WAVEParametersManager.getInstance().getParameterBoolean("TRUST_ALL_CERTS")) {
				socketFactory = disableCertificateValidation();
				
			} else {
				socketFactory = (SSLSocketFactory) SSLSocketFactory.getDefault();
				
			}
			
			// The final false means that closing the TLS socket does not close the plain socket it
			// wraps.
			secureConnection = (SSLSocket) socketFactory.createSocket(connection, remote.getAddress().getHostAddress(), remote.getPort(), false);
			secureConnection.setKeepAlive(true);
			secureConnection.setUseClientMode(true);
						
			// Only protocol names containing "TLS" are kept; if none remain, the upgrade fails
			// with an IOException.
			ArrayList<String> TLSProtocols = new ArrayList<String>();
			for (String protocol : secureConnection.getEnabledProtocols()) {
				if (!protocol.equalsIgnoreCase("null") && protocol != null) {
					if (protocol.contains("TLS")) {
						TLSProtocols.add(protocol);
					}
				}
			}
			if (!TLSProtocols.isEmpty()) {
				secureConnection.setEnabledProtocols(TLSProtocols.toArray(new String[]{}));
			} else {
				throw new IOException("No TLS protocols available.");
			}
			
			// Enabled cipher suites are filtered through TLSSocket's denied list; an empty result
			// fails the upgrade.
			ArrayList<String> CipherAlgorithms = new ArrayList<String>();
			for (String supportedCipher : secureConnection.getEnabledCipherSuites()) {
				if (!supportedCipher.equalsIgnoreCase("null") && supportedCipher != null
						&& TLSSocket.isCipherNotInDeniedList(supportedCipher))
					CipherAlgorithms.add(supportedCipher);
			}
			if (!CipherAlgorithms.isEmpty()) {
				secureConnection.setEnabledCipherSuites(CipherAlgorithms.toArray(new String[]{}));
			} else {
				throw new IOException("No cipher algorithms available.");
			}
			
			if(WAVEDebug.isDebugLevel(WAVEDebug.DEBUG_LVL_DEBUG)){
				String[] enabledprotocols = secureConnection.getEnabledProtocols();
	            WAVEDebug.debugMsg(getClass().getName(), "Enabled TLS protocols:", WAVEDebug.DEBUG_LVL_DEBUG);
	            for(int i = 0; i < enabledprotocols.length; i++)
	            	WAVEDebug.debugMsg(getClass().getName(), new StringBuilder("protocol " + i + ": ").append(enabledprotocols[i]).toString(), WAVEDebug.DEBUG_LVL_DEBUG);
			}
			
			// The flag is reset before the listener is added, so the wait loop below cannot pass
			// on a value left by an earlier handshake.
			isHandshakeDone = false;
			secureConnection.addHandshakeCompletedListener(new HandshakeCompletedListener() {
                
                public void handshakeCompleted(HandshakeCompletedEvent arg0) {
                        isHandshakeDone = true;    
                }
            });
            
            secureConnection.startHandshake();
            
            // Polls every 100 ms, ignoring interrupts, with no time limit.
            while(!isHandshakeDone)
                try {
                        Thread.sleep(100); 
                } catch(InterruptedException ioe){
                }
            
			// From here on, send_ip_data, wave_disconnect and run use secureConnection.
			isSecureConnection = true;
		} catch (IOException e) {
			if (secureConnection.isConnected()) {secureConnection.close(); }
			isSecureConnection = false;
			throw e;
		}
	}

	// Writes bytes to whichever socket is active. It returns 0, or 8 if the write throws; the
	// exception is logged, not rethrown.
	private int send_ip_data(byte[] localoutbuf, int localoutbufloc){
		int rc = 0;

		try {
			if(!isSecureConnection && !isSecureTunnel)
				connection.getOutputStream().write(localoutbuf, 0, localoutbufloc);
			else
				secureConnection.getOutputStream().write(localoutbuf, 0, localoutbufloc);
		} catch (IOException ioe) {
			WAVEDebug.debugMsg(ioe); 
			rc = 8;
		}
		return rc;
	}
	
	// Records the tunnel choice before connecting, because the two-argument overload and all later
	// I/O check isSecureTunnel.
	private int wave_connect(String hostname, int port, boolean isSecureTunnel) {
	    
		this.isSecureTunnel = isSecureTunnel;
		return wave_connect(hostname, port);
	}

	// Opens the socket, plain or TLS tunnel, and starts the receive thread. It returns 0, or 8 if
	// any IOException occurs, including a failed TLS setup.
	private int wave_connect(String hostname, int port){
		int rc = 0;
		// A fresh 10000-byte receive buffer on each connect; handle_received_data copies exactly
		// this many bytes.
		comm_buffer = new byte[10000];

		try {
			remote = new InetSocketAddress(hostname, port);
			if (!isSecureTunnel) {
				connection = new Socket();
				connection.connect(remote);
			} else {
			    
				SSLSocketFactory socketFactory;
				if (WAVEParametersManager.getInstance().getParameterBoolean("TRUST_ALL_CERTS")) {
					socketFactory = disableCertificateValidation();
					
				} else {
					socketFactory = (SSLSocketFactory) SSLSocketFactory.getDefault();
					
				}
				
				// The unconnected TLS socket gets the same protocol and cipher filtering as
				// handleTLS before it connects.
				secureConnection = (SSLSocket) socketFactory.createSocket();
				ArrayList<String> TLSProtocols = new ArrayList<String>();
				for (String protocol : secureConnection.getEnabledProtocols()) {
					if (!protocol.equalsIgnoreCase("null") && protocol != null) {
						if (protocol.contains("TLS")) {
							TLSProtocols.add(protocol);
						}
					}
				}
				if (!TLSProtocols.isEmpty()) {
					secureConnection.setEnabledProtocols(TLSProtocols.toArray(new String[]{}));
				} else {
					throw new IOException("No TLS protocols available.");
				}
				
				ArrayList<String> CipherAlgorithms = new ArrayList<String>();
				for (String supportedCipher : secureConnection.getEnabledCipherSuites()) {
					if (!supportedCipher.equalsIgnoreCase("null") && supportedCipher != null
							&& TLSSocket.isCipherNotInDeniedList(supportedCipher))
						CipherAlgorithms.add(supportedCipher);
				}
				if (!CipherAlgorithms.isEmpty()) {
					secureConnection.setEnabledCipherSuites(CipherAlgorithms.toArray(new String[]{}));
				} else {
					throw new IOException("No cipher algorithms available.");
				}
				
				secureConnection.connect(remote);
		        
		        // Same handshake wait as in handleTLS: the flag is reset, a listener sets it, and
		        // polling continues every 100 ms.
		        isHandshakeDone = false;
		        secureConnection.addHandshakeCompletedListener(new HandshakeCompletedListener() {
		            
		            public void handshakeCompleted(HandshakeCompletedEvent arg0) {
		                    isHandshakeDone = true;    
		            }
		        });
		        
		        secureConnection.startHandshake();
		        
		        while(!isHandshakeDone)
		            try {
		                    Thread.sleep(100); 
		            } catch(InterruptedException ioe){
		            }
			}
			// A Thread can be started only once, so a new one is built when this session has
			// already run a receive thread.
			if (receive_task.getState() != Thread.State.NEW)
				receive_task = new Thread(this, "TN3270 Connect Thread");
			receive_task.start();
		} catch (IOException e) {
			WAVEDebug.debugMsg(e);
			rc = 8;
		}

		return rc;
	}

	// Builds a TLS context from the platform's default trust managers, with a null KeyStore
	// selecting the defaults. Any exception gives null.
	private SSLSocketFactory disableCertificateValidation() {
	    // Build a socket factory around the platform's default trust managers
	    SSLContext sc;
		try {
			TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			tmf.init((KeyStore) null);
			sc = SSLContext.getInstance("TLS");
			sc.init(null, tmf.getTrustManagers(), new SecureRandom());
	 		return sc.getSocketFactory();
		} catch (Exception e) {
			return null;
		}
	}
	
	// Closes only the active socket; run then sees the failed read and fires the close listeners.
	private void wave_disconnect(){
		try {
			if(!isSecureConnection && !isSecureTunnel)
				connection.close();
			else
				secureConnection.close();
		} catch (IOException e) {
			WAVEDebug.debugMsg(e);
		}
	}

	// Key names accepted inside angle brackets by control_char, each with a key type and a code.
	// Type 0 entries use the ACTION codes and type 1 entries use the EDIT codes; "BS" is a second
	// name for BACKSPACE.
	private final TN3270_Keys[] keys3270 = { new TN3270_Keys("ATTN",
			(byte) 0, (byte) 0), new TN3270_Keys("CLEAR", (byte) 0,
			(byte) 1), new TN3270_Keys("ENTER", (byte) 0, (byte) 2),
			new TN3270_Keys("PA1", (byte) 0, (byte) 3), new TN3270_Keys(
					"PA2", (byte) 0, (byte) 4), new TN3270_Keys("PA3",
					(byte) 0, (byte) 5), new TN3270_Keys("PF1", (byte) 0,
					(byte) 6), new TN3270_Keys("PF2", (byte) 0, (byte) 7),
			new TN3270_Keys("PF3", (byte) 0, (byte) 8), new TN3270_Keys(
					"PF4", (byte) 0, (byte) 9), new TN3270_Keys("PF5",
					(byte) 0, (byte) 10), new TN3270_Keys("PF6", (byte) 0,
					(byte) 11), new TN3270_Keys("PF7", (byte) 0, (byte) 12),
			new TN3270_Keys("PF8", (byte) 0, (byte) 13), new TN3270_Keys(
					"PF9", (byte) 0, (byte) 14), new TN3270_Keys("PF10",
					(byte) 0, (byte) 15), new TN3270_Keys("PF11", (byte) 0,
					(byte) 16), new TN3270_Keys("PF12", (byte) 0, (byte) 17),
			new TN3270_Keys("PF13", (byte) 0, (byte) 18), new TN3270_Keys(
					"PF14", (byte) 0, (byte) 19), new TN3270_Keys("PF15",
					(byte) 0, (byte) 20), new TN3270_Keys("PF16", (byte) 0,
					(byte) 21), new TN3270_Keys("PF17", (byte) 0, (byte) 22),
			new TN3270_Keys("PF18", (byte) 0, (byte) 23), new TN3270_Keys(
					"PF19", (byte) 0, (byte) 24), new TN3270_Keys("PF20",
					(byte) 0, (byte) 25), new TN3270_Keys("PF21", (byte) 0,
					(byte) 26), new TN3270_Keys("PF22", (byte) 0, (byte) 27),
			new TN3270_Keys("PF23", (byte) 0, (byte) 28), new TN3270_Keys(
					"PF24", (byte) 0, (byte) 29), new TN3270_Keys("SYSREQ",
					(byte) 0, (byte) 30), new TN3270_Keys("BACKSPACE",
					(byte) 1, (byte) 0), new TN3270_Keys("BS", (byte) 1,
					(byte) 0), new TN3270_Keys("BACKTAB", (byte) 1, (byte) 1),
			new TN3270_Keys("DELETE", (byte) 1, (byte) 5), new TN3270_Keys(
					"DELETEWORD", (byte) 1, (byte) 6), new TN3270_Keys("DOWN",
					(byte) 1, (byte) 7), new TN3270_Keys("END", (byte) 1,
					(byte) 10), new TN3270_Keys("EOF", (byte) 1, (byte) 11),
			new TN3270_Keys("HOME", (byte) 1, (byte) 14), new TN3270_Keys(
					"INSERT", (byte) 1, (byte) 15), new TN3270_Keys("LEFT",
					(byte) 1, (byte) 16), new TN3270_Keys("NEWLINE", (byte) 1,
					(byte) 18), new TN3270_Keys("RESET", (byte) 1, (byte) 21),
			new TN3270_Keys("RIGHT", (byte) 1, (byte) 22), new TN3270_Keys(
					"TAB", (byte) 1, (byte) 29), new TN3270_Keys("UP", (byte) 1,
					(byte) 30), new TN3270_Keys("WORDLEFT", (byte) 1,
					(byte) 32), new TN3270_Keys("WORDRIGHT", (byte) 1,
					(byte) 33), new TN3270_Keys("BOTTOMHOME", (byte) 1,
					(byte) 34), new TN3270_Keys("BACKNEWLINE", (byte) 1,
					(byte) 35), new TN3270_Keys("", (byte) 2, (byte) 63) };

	// Parses a bracketed key name at posIN and writes its type and code into key. It returns the
	// characters consumed, or 0 for plain text, or 1 for "<<". Example: "<ENTER>" at position 0
	// has its closing bracket at 6, looks up "ENTER" and returns 6 - 1 + 2 = 7 with key {0, 2}.
	int control_char(String string, int posIN, byte[] key) {

		int pos = posIN;

		if (string.charAt(pos) != '<')
			return 0;
		pos++;
		// Returns 1 without touching key, and input then types the second '<', so "<<" enters a
		// single '<'.
		if (string.charAt(pos) == '<')
			return 1;
		// A '<' with no closing '>' is treated as a plain character.
		int endpos = string.indexOf('>', pos);
		if (endpos == -1)
			return 0;
		// The name is upper-cased, so "<pf3>" matches "PF3".
		String KeyName = string.substring(pos, endpos).toUpperCase();
		int i;
		for (i = 0; i < keys3270.length; i++)
			if (keys3270[i].compare(KeyName) == 0)
				break;
		key[0] = keys3270[i].KeyType;
		key[1] = keys3270[i].KeyCode;
		return (endpos - pos + 2);
	}

	// Runs one 3270 data span from loc. It resets the current color, highlight and charset, and
	// starts writing at the cursor. It runs the command through do_sna_command, then applies
	// orders with do_order until the span ends or an order fails, and finally runs do_post_wcc.
	public void execute_sna(byte buf[], int loc, int buflen) {
		int end;

		this.bufloc = this.cursor;
		this.ccolor = 0;
		this.fcolor = 0;
		this.chilite = 0;
		this.fhilite = 0;
		this.ccharset = 0;
		this.fcharset = 0;
		end = loc + buflen;
		this.inbufloc = loc;
		do_sna_command(buflen);
		this.prevcmd = 1;

		while (this.inbufloc < end) {
			int[] retloc = new int[1];
			retloc[0] = this.inbufloc;
			// do_order returns its next position through the one-element array, because Java has
			// no out-parameters.
			int rc = do_order(this.inbuf, this.inbufloc, retloc);
			this.inbufloc = retloc[0];
			// A non-zero result from do_order abandons the rest of the span.
			if (rc != 0) {
				this.inbufloc = end;
			}
		}

		do_post_wcc();
	}

	// Dispatches on the command byte at inbufloc; each command has two accepted values. The byte
	// after it is read as the write control character. The result is 0 only for the two
	// read-modified commands that answer with send_modified, and execute_sna ignores it.
	public int do_sna_command(int len) {
		int loc;
		byte lwcc = this.inbuf[this.inbufloc + 1];
		switch (this.inbuf[this.inbufloc]) {
		case (byte) 0xf1:
		case (byte) 0x01: /* write */
			// When write control bit 0x02 is set, aid is set to 0x60.
			if ((lwcc & 0x02) != 0)
				this.aid = 0x60;
			this.inbufloc++;
			this.wcc = this.inbuf[(this.inbufloc++)];
			do_pre_wcc();
			break;
		case (byte) 0xf2:
		// Read buffer sends the whole screen through send_buffer and consumes only the command
		// byte.
		case (byte) 0x02: /* read buffer */
			this.wcc = 0;
			send_buffer();
			this.inbufloc++;
			break;
		case (byte) 0xf5:
		case (byte) 0x05: /* erase/write */
			if ((lwcc & 0x02) != 0)
				this.aid = 0x60;
			// Erase/write clears screen 1 before the write; erase/write alternate clears screen 2.
			this.clear_screen((byte) 1);
			this.inbufloc++;
			this.wcc = this.inbuf[(this.inbufloc++)];
			do_pre_wcc();
			break;
		case (byte) 0xf6:
		case (byte) 0x06: /* read modified */
			// For these aid values, a reply of only the aid and the two-byte cursor address is
			// sent, with no field data.
			switch (this.aid) {
			case (byte) 0x6b:
			case (byte) 0x6c:
			case (byte) 0x6d:
			case (byte) 0x6e:
			case (byte) 0x7e:
				this.inbufloc++;
				this.wcc = this.inbuf[(this.inbufloc++)];
				// The reply is built at the current outbufloc but sent from index 0 with length 3,
				// so it is correct only when outbufloc is 0.
				loc = this.outbufloc;
				this.outbuf[(loc++)] = this.aid;
				num_to_sba(this.cursor, this.outbuf, loc);
				loc += 2;
				send_data(this.outbuf, 3);
				return 1;
			}
			send_modified(this.aid);
			this.inbufloc++;
			return 0;

		case (byte) 0x7e:
		case (byte) 0x0d: /* erase/write alternate */
			if ((lwcc & 0x02) != 0)
				this.aid = 0x60;
			clear_screen((byte) 2);
			this.inbufloc++;
			this.wcc = this.inbuf[(this.inbufloc++)];
			do_pre_wcc();
			break;
		case (byte) 0x6e:
		case (byte) 0x0e: /* read modified all */
			send_modified(this.aid);
			// Read modified all also clears the modified flags once the reply is sent.
			clear_modified();
			this.inbufloc++;
			return 0;
		case (byte) 0x6f:
		case (byte) 0x0f: /* erase all unprotected */
			// Erase all unprotected resets aid and write control, runs the post-write step, and
			// tabs from position 0 to the first input field.
			clear_unprotected();
			this.inbufloc++;
			this.aid = (byte) 0x60;
			this.wcc = (byte) 0x2;
			do_post_wcc();
			this.cursor = 0;
			tab_forward();
			this.inbufloc++;
		}
		return 1;
	}

	// Answers Read Buffer with the aid, the cursor address and every screen position. Attribute
	// positions become orders and other cells become characters; the replymode decides whether
	// color and highlight groups are added.
	public void send_buffer() {
		byte ch;
		byte color;
		byte hilite;
		byte prev_bcolor = 0;
		byte prev_hilite = 0;
		byte prev_fcolor = 0;
		int loc = this.outbufloc;
		this.outbuf[(loc++)] = this.aid;
		num_to_sba(this.cursor, this.outbuf, loc);
		loc += 2;
		byte len;
		// A replymode value not matched here writes only the aid and cursor address.
		switch (this.replymode) {
		case TNR_NORESP:
			for (int i = 0; i < this.maxbufloc; i++)
				if (this.attrbuf[i] != 0) {
					this.outbuf[(loc++)] = 29;
					this.outbuf[(loc++)] = this.attrbuf[i];
				} else {
					ch = this.charbuf[i];
					// A cell with any charset bit other than 0x02, 0x04 or 0x08 is sent as its raw
					// byte; other cells are translated through the ebcdic table.
					if ((this.charsetbuf[i] & 0xfffffff1) != 0)
						this.outbuf[(loc++)] = ch;
					else
						this.outbuf[(loc++)] = this.ebcdic[(ch & 0xff)];
				}
			setNegotiationStatus("TELNET_COMPLETED");
			break;
		case TNR_ERRORRESP:
		case TNR_ALWAYSRESP:
			for (int i = 0; i < this.maxbufloc; i++)
				if (this.attrbuf[i] != 0) {
					// Extended attribute group: byte 41, a count slot filled in after the pairs,
					// then the attribute pair, and then one pair each for foreground color,
					// background color and highlight if present.
					this.outbuf[(loc++)] = 41;
					int lenloc = loc++;
					this.outbuf[(loc++)] = -64;
					this.outbuf[(loc++)] = this.attrbuf[i];
					len = 1;
					color = this.colorbuf[i];
					// Foreground color is written only when the cell's highlight has bit 0x40 set.
					// Example: color 0x02 with highlight 0x40 adds one pair, making the count 2.
					if (((color & 0xf) != 0)
							&& ((this.hilitebuf[i] & 0x40) != 0)) {
						this.outbuf[(loc++)] = 66;
						this.outbuf[(loc++)] = (byte) (color | 0xfffffff0);
						len += 1;
					}
					if ((color & 0xf0) != 0) {
						this.outbuf[(loc++)] = 69;
						this.outbuf[(loc++)] = (byte) (color >> 4 | 0xfffffff0);

						len += 1;
					}
					hilite = (byte) (this.hilitebuf[i] & 0xf);
					if (hilite != 0) {
						this.outbuf[(loc++)] = 65;
						this.outbuf[(loc++)] = (byte) (hilite | 0xfffffff0);
						len += 1;
					}
					// The count is written last, once the number of pairs is known.
					this.outbuf[lenloc] = len;
				} else {
					// Only ALWAYSRESP writes color and highlight changes for character cells, and
					// only when a value differs from the previous cell's.
					if (this.replymode == TNR_ALWAYSRESP) {
						color = (byte) (this.colorbuf[i] & 0xf);
						if (color != prev_fcolor) {
							this.outbuf[(loc++)] = 40;
							this.outbuf[(loc++)] = 66;
							if (color != 0)
								this.outbuf[(loc++)] = (byte) (color | 0xfffffff0);
							else
								this.outbuf[(loc++)] = 0;
							prev_fcolor = color;
						}
						color = (byte) (this.colorbuf[i] >> 4);
						if (color != prev_bcolor) {
							this.outbuf[(loc++)] = 40;
							this.outbuf[(loc++)] = 69;
							if (color != 0)
								this.outbuf[(loc++)] = (byte) (color | 0xfffffff0);
							else
								this.outbuf[(loc++)] = 0;
							prev_bcolor = color;
						}
						hilite = this.hilitebuf[i];
						if (hilite != prev_hilite) {
							this.outbuf[(loc++)] = 40;
							this.outbuf[(loc++)] = 65;
							if (hilite != 0)
								this.outbuf[(loc++)] = (byte) (hilite | 0xfffffff0);
							else
								this.outbuf[(loc++)] = 0;
							prev_hilite = hilite;
						}
					}
					ch = this.charbuf[i];
					if ((this.charsetbuf[i] & 0xfffffff1) != 0) {
						this.outbuf[(loc++)] = 8;
						this.outbuf[(loc++)] = ch;
					} else {
						this.outbuf[(loc++)] = this.ebcdic[(ch & 0xff)];
					}
				}
			break;
		}
		// send_data escapes any 255 bytes and ends the reply with IAC EOR.
		send_timed(this.outbuf, loc);
	}

	// Sends without delay; the name is kept for callers.
	public void send_timed(byte[] buffer, int len) {
			send_data(buffer, len);
	}

	// Sends an AID reply that begins with the aid and the cursor address. An unformatted screen
	// with no tab stops sends every non-zero character. Otherwise each field whose attribute has
	// bit 0x01 set is sent as byte 17, the address of its first cell and its non-zero characters.
	void send_modified(byte aid) {
		int done = 0;
		int[] temp = new int[1];
		byte ch;
		int loc = 0;
		this.outbuf[(loc++)] = aid;
		num_to_sba(this.cursor, this.outbuf, loc);
		loc += 2;
		if ((this.screenisformatted == 0) && (this.tabcount == 0))
			for (int i = 0; i < this.maxbufloc; i++) {
				ch = this.charbuf[i];
				if (ch != 0) {
					this.outbuf[(loc++)] = this.ebcdic[(ch & 0xff)];
				}
			}
		else {
			int p = 0;
			while (done == 0) {
				// Only attribute bytes with the modified bit 0x01 are reported.
				if ((this.attrbuf[p] != 0) && ((this.attrbuf[p] & 0x1) != 0)) {
					this.outbuf[(loc++)] = 17;
					temp[0] = p;
					inc_col(temp);
					p = temp[0];
					// A wrap to position 0 marks a full pass of the screen and ends the scan after
					// this field.
					if (p == 0)
						done = 1;
					num_to_sba(p, this.outbuf, loc);
					loc += 2;
					// Copies cells until the next attribute. The dec_col after the loop steps back
					// one cell so the outer inc_col lands on that attribute.
					while (this.attrbuf[p] == 0) {
						ch = this.charbuf[p];
						if (ch != 0)
							if ((0xff & this.charsetbuf[p]) == 241) {
								this.outbuf[(loc++)] = 8;
								this.outbuf[(loc++)] = ch;
							} else
								this.outbuf[(loc++)] = this.ebcdic[(ch & 0xff)];
						temp[0] = p;
						inc_col(temp);
						p = temp[0];
						if (p == 0)
							done = 1;
					}
					temp[0] = p;
					dec_col(temp);
					p = temp[0];
				}
				temp[0] = p;
				inc_col(temp);
				p = temp[0];
				if (p == 0)
					done = 1;
			}
		}
		int len = loc;
		send_timed(this.outbuf, len);
	}

	// Sends one buffer. A buffer that starts with 255 is already a telnet command and goes out
	// unchanged. Anything else is a 3270 record: each 255 is doubled and IAC EOR is added.
	// Example: {0x7D, 0xFF} goes out as {0x7D, 0xFF, 0xFF, 0xFF, 0xEF}.
	public int send_data(byte[] buffer, int len) {
		int rc = 0;
		// The worst case is every byte doubled plus two, so len up to 32767 always fits in this 64
		// KB buffer.
		byte[] outbuffer = new byte[64 * 1024];
		int pos = 0;
		int opos = 0;
		int spos = 0;
		if (len != 0 && buffer[pos] == (byte) 255) {
			for (int i = 0; i < len; i++)
				outbuffer[(opos + i)] = buffer[(pos + i)];
			opos += len;
			rc = send_ip_data(outbuffer, opos);
		} else {
			spos = pos;
			for (int i = 0; i < len; i++) {
				if ((0xff & buffer[spos]) == 255)
					outbuffer[(opos++)] = -1;
				outbuffer[(opos++)] = buffer[(spos++)];
			}
			// -1 and -17 are TN_IAC and TN_EOR, the end-of-record mark.
			outbuffer[(opos++)] = -1;
			outbuffer[(opos++)] = -17;
			rc = send_ip_data(outbuffer, opos);
		}
		return rc;
	}

	// Shifts the rest of the field one cell left over the cursor, carrying colors, highlight and
	// charset with each cell. It stops at the next attribute or on wrapping to position 0, then
	// clears the freed last cell.
	void delete_char(int cursorIN) {
		int cursor = cursorIN;
		int[] temp = new int[1];
		int source = cursor + 1;
		while ((this.attrbuf[source] == 0) && (source != 0)) {
			this.charbuf[cursor] = this.charbuf[source];
			this.colorbuf[cursor] = this.colorbuf[source];
			this.hilitebuf[cursor] = this.hilitebuf[source];
			this.charsetbuf[cursor] = this.charsetbuf[source];
			temp[0] = source;
			inc_col(temp);
			source = temp[0];
			temp[0] = cursor;
			inc_col(temp);
			cursor = temp[0];
		}
		this.charbuf[cursor] = 0;
	}

	// With toggleinsert set, insert is bitwise-complemented, so 0 becomes -1 and -1 becomes 0;
	// otherwise insert mode is always switched on.
	void toggle_insert_mode() {
		if (this.toggleinsert != 0)
			this.insert = ((byte) (this.insert ^ 0xffffffff));
		else
			this.insert = 1;
	}

	// Sets the modified bit of the field under the cursor. It returns 0 when the cursor is on an
	// attribute or the field attribute has bit 0x20. It returns -1 when get_attr finds no
	// attribute; callers test for non-zero, so typing on an unformatted screen still goes ahead.
	int mark_modified() {
		int m;
		if (this.attrbuf[this.cursor] != 0)
			return 0;
		// get_attr's result is used as the attribute's buffer index, or -1 when there is none.
		m = get_attr(this.cursor);
		if (m == -1)
			return -1;
		if ((this.attrbuf[m] & 0x20) != 0)
			return 0;
		this.attrbuf[m] = ((byte) (this.attrbuf[m] | 0x1));
		return 1;
	}

	// Splits a buffer offset into row and col; with width 80, offset 85 gives row 1, col 5.
	void get_row_col_pos(int loc) {
		this.row = (loc / this.width);
		this.col = (loc - this.row * this.width);
	}

	// A row or col outside the screen is reset to 0 before the cursor offset is rebuilt.
	void set_curs_pos() {
		if (this.row >= (byte) this.height)
			this.row = 0;
		if (this.col >= (byte) this.width)
			this.col = 0;
		this.cursor = (this.row * this.width + this.col);
	}

	// Moves to the first input position of the cursor's row. If the row starts on an attribute or
	// inside a 0x20 field, it tabs forward; if the tab leaves the row, the cursor goes back where
	// it was.
	void left_field() {
		int i;
		int oldcursor = this.cursor;
		int y = this.cursor / this.width;
		this.cursor = (y * this.width);
		i = get_attr(this.cursor);
		if ((this.attrbuf[this.cursor] != 0) || ((i != -1) && ((this.attr & 0x20) != 0)))
			tab_forward();
		if (y != this.cursor / this.width)
			this.cursor = oldcursor;
	}

	// Moves toward the start of the input on the previous line. On a formatted screen, a
	// successful move left within the row is enough. Otherwise it walks up at most height rows and
	// stops at a row that starts in an input field or whose tab_forward stays in that row.
	void back_new_line() {
		int i;
		int[] temp = new int[1];
		if (this.screenisformatted != 0) {
			int oldcursor = this.cursor;
			left_field();
			if (oldcursor > this.cursor)
				return;
			get_row_col_pos(this.cursor);
			this.col = 0;
			set_curs_pos();
			for (i = 0; i < this.height; i++) {
				temp[0] = this.cursor;
				dec_row(temp);
				this.cursor = temp[0];
				if (this.attrbuf[this.cursor] == 0) {
					get_attr(this.cursor);
					if ((this.attr & 0x20) == 0) {
						break;
					}
				}
				get_row_col_pos(this.cursor);
				int oldrow = this.row;
				oldcursor = this.cursor;
				tab_forward();
				get_row_col_pos(this.cursor);
				if (oldrow == this.row)
					break;
				this.cursor = oldcursor;
			}
		} else {
			// On an unformatted screen, the cursor goes to column 0 of the row above.
			get_row_col_pos(this.cursor);
			this.col = 0;
			set_curs_pos();
			temp[0] = this.cursor;
			dec_row(temp);
			this.cursor = temp[0];
		}
	}

	// Moves to column 0 of the next row. It tabs forward past an attribute there, and again if the
	// position is in a 0x20 field whose highlight lacks bit 0x8.
	void new_line() {
		int[] temp = new int[1];
		get_row_col_pos(this.cursor);
		this.col = 0;
		set_curs_pos();
		temp[0] = this.cursor;
		inc_row(temp);
		this.cursor = temp[0];
		if (this.attrbuf[this.cursor] != 0)
			tab_forward();
		if ((get_attr(this.cursor) != -1) && ((this.attr & 0x20) != 0)
				&& ((this.hilite & 0x8) == 0))
			tab_forward();
	}

	// In insert mode, opens a blank at the cursor by shifting the field right one cell. It returns
	// false and leaves the cursor unchanged when the field's last cell holds a character above 32.
	// Outside insert mode it always returns true.
	boolean insert_space() {
		int[] temp = new int[1];
		if (this.insert == 0) {
			return true;
		}
		int oldcursor = this.cursor;
		// Finds the end of the field: the next attribute, the end of the buffer, or a wrap to
		// position 0.
		while ((this.attrbuf[this.cursor] == 0) && (this.cursor < this.maxbufloc)) {
			temp[0] = this.cursor;
			inc_col(temp);
			this.cursor = temp[0];
			if (this.cursor == 0)
				break;
		}
		// Steps back one cell to the field's last cell, which must be blank for the shift to go
		// ahead.
		temp[0] = this.cursor;
		dec_col(temp);
		this.cursor = temp[0];
		int source = this.cursor - 1;

		if (this.charbuf[this.cursor] <= 32) {
			while (this.cursor > oldcursor) {
				this.charbuf[this.cursor] = this.charbuf[source];
				this.colorbuf[this.cursor] = this.colorbuf[source];
				this.hilitebuf[this.cursor] = this.hilitebuf[source];
				this.charsetbuf[this.cursor] = this.charsetbuf[source];
				temp[0] = source;
				dec_col(temp);
				source = temp[0];
				temp[0] = this.cursor;
				dec_col(temp);
				this.cursor = temp[0];
			}
			return true;
		}
		this.cursor = oldcursor;
		return false;
	}

	// Carries out one key, given its type and code in key. Action keys send AID replies, edit keys
	// move the cursor or edit the buffers, and character keys write into the current field if
	// mark_modified allows it.
	private void execute_function(byte[] key) {
		int[] temp = new int[1];
		byte type = key[0];
		byte code = key[1];
		// AID bytes indexed by action code, 30 entries for ATTN to PF24.
		byte[] acttrans = { -1, 109, 125, 108, 110, 107, -15, -14, -13, -12,
				-11, -10, -9, -8, -7, 122, 123, 124, -63, -62, -61, -60, -59,
				-58, -57, -56, -55, 74, 75, 76 };
		boolean charkey = false;
		switch (type) {
		case KEYTYPE_ACTION:
			// A non-zero status is replaced by 7 for every action key.
			if (this.status != 0)
				this.status = 7;
			// SYSREQ has no aid byte in the table
			if (code < acttrans.length)
				this.aid = acttrans[code];
			switch (code) {
			// ATTN and SYSREQ send two-byte telnet commands starting with IAC, which send_data
			// writes unchanged.
			case ACTION_ATTN:
				send_timed(new byte[] { -1, -13 }, 2);
				this.aid = 0x60;
				return;
			// CLEAR clears the current screen and falls through, so like the PA keys it sends only
			// its aid byte.
			case ACTION_CLEAR:
				clear_screen(this.currentscreen);
			case ACTION_PA1:
			case ACTION_PA2:
			case ACTION_PA3:
				break;
			case ACTION_SYSREQ:
				send_timed(new byte[] { -1, -11 }, 2);
				return;
			// ENTER and the PF keys send the aid followed by the modified fields.
			default:
				send_modified(this.aid);
				return;
			}
			// Sends outbuf[0] as a single-byte record; send_data adds IAC EOR.
			if (this.aid != 0)
				this.outbuf[0] = this.aid;
			send_timed(this.outbuf, 1);
			break;
		case KEYTYPE_EDIT:
			byte bsmode;
			switch (code) {
			case EDIT_BACKSPACE:
				if (this.insert != 0)
					bsmode = this.cursorinsbs;
				else
					bsmode = this.cursornormbs;
				// Backspace mode comes from cursorinsbs in insert mode and cursornormbs otherwise.
				// Mode 0 only moves left; modes 1 and 2 also edit, and they refuse with status 8
				// and undo the move when the cell to the left is an attribute or in a 0x20 field.
				switch (bsmode) {
				case 0:
					temp[0] = this.cursor;
					dec_col(temp);
					this.cursor = temp[0];
					if (code == EDIT_LEFT2) {
						temp[0] = this.cursor;
						dec_col(temp);
						this.cursor = temp[0];
					}
					break;
				case 1:
				case 2:
					temp[0] = this.cursor;
					dec_col(temp);
					this.cursor = temp[0];
					if (this.attrbuf[this.cursor] != 0) {
						temp[0] = this.cursor;
						inc_col(temp);
						this.cursor = temp[0];
						this.prevstatus = this.status;
						this.status = 8;
						break;
					}
					int i = get_attr(this.cursor);
					if ((i != -1) && ((this.attr & 0x20) != 0)) {
						temp[0] = this.cursor;
						inc_col(temp);
						this.cursor = temp[0];
						this.prevstatus = this.status;
						this.status = 8;
						break;
					}
					// Mode 2 blanks the cell and marks the field modified, and mode 1 closes the
					// gap through delete_char.
					if (bsmode == 2) {
						this.attrbuf[i] = ((byte) (this.attrbuf[i] | 0x1));
						this.charbuf[this.cursor] = ' ';
					} else if (mark_modified() != 0) {
						delete_char(this.cursor);
					}
					break;
				}
				break;
			// Erase input clears the unprotected cells, then tabs from the last position so the
			// cursor wraps to the first input field.
			case EDIT_ERASEINPUT:
				clear_unprotected();
				this.cursor = (this.maxbufloc - 1);
				tab_forward();
				break;
			case EDIT_NEWLINE:
				new_line();
				break;
			case EDIT_LEFT:
			case EDIT_LEFT2:
				temp[0] = this.cursor;
				dec_col(temp);
				this.cursor = temp[0];
				if (code == EDIT_LEFT2) {
					temp[0] = this.cursor;
					dec_col(temp);
					this.cursor = temp[0];
				}
				break;
			// Reset replaces a non-zero status with 5 and leaves insert mode.
			case EDIT_RESET:
				if (this.status != 0)
					this.status = 5;
				this.insert = 0;
				break;
			case EDIT_RIGHT:
			case EDIT_RIGHT2:
				temp[0] = this.cursor;
				inc_col(temp);
				this.cursor = temp[0];
				if (code == EDIT_RIGHT2) {
					temp[0] = this.cursor;
					inc_col(temp);
					this.cursor = temp[0];
				}
				break;
			case EDIT_INSERT:
				toggle_insert_mode();
				break;
			case EDIT_DELETE:
				if (mark_modified() != 0) {
					delete_char(this.cursor);
				}
				break;
			case EDIT_TAB:
				tab_forward();
				break;
			// Word right skips the rest of the current word and then the blanks after it. Bytes at
			// or below 32 count as blank, and the scan stops if it wraps back to the start.
			case EDIT_WORDRIGHT:
				int i = this.cursor;
				if (this.charbuf[i] > 32) {
					temp[0] = i;
					inc_col(temp);
					i = temp[0];
					while ((this.charbuf[i] > 32) && (i != this.cursor)) {
						temp[0] = i;
						inc_col(temp);
						i = temp[0];
					}
				}
				if (this.charbuf[i] <= 32) {
					temp[0] = i;
					inc_col(temp);
					i = temp[0];
					while ((this.charbuf[i] <= 32) && (i != this.cursor)) {
						temp[0] = i;
						inc_col(temp);
						i = temp[0];
					}
				}
				this.cursor = i;
				break;
			// Word left steps back over blanks and then over the word, then moves one cell forward
			// onto the word's first character.
			case EDIT_WORDLEFT:
				i = this.cursor;
				temp[0] = i;
				dec_col(temp);
				i = temp[0];

				while ((this.charbuf[i] <= 32) && (i != this.cursor)) {
					temp[0] = i;
					dec_col(temp);
					i = temp[0];
				}
				while ((this.charbuf[i] > 32) && (i != this.cursor)) {
					temp[0] = i;
					dec_col(temp);
					i = temp[0];
				}

				if (i != this.cursor)
					i++;
				this.cursor = i;
				break;
			// Home tabs forward from the last position, which wraps to the first input field.
			case EDIT_HOME:
				this.cursor = (this.maxbufloc - 1);
				tab_forward();
				break;
			case EDIT_BOTTOMHOME:
				this.cursor = 0;
				back_new_line();
				break;
			// On a formatted screen, End moves just past the last non-blank cell of the field,
			// staying inside it. On an unformatted screen it goes just past the last non-blank
			// cell of the whole buffer.
			case EDIT_END:
				if (this.screenisformatted != 0) {
					get_attr(this.cursor);
					if ((this.attr & 0x20) != 0)
						tab_forward();
					while (this.attrbuf[this.cursor] == 0) {
						temp[0] = this.cursor;
						inc_col(temp);
						this.cursor = temp[0];
					}
					temp[0] = this.cursor;
					dec_col(temp);
					this.cursor = temp[0];
					while ((this.charbuf[this.cursor] <= 32)
							&& (this.attrbuf[this.cursor] == 0)) {
						temp[0] = this.cursor;
						dec_col(temp);
						this.cursor = temp[0];
					}
					temp[0] = this.cursor;
					inc_col(temp);
					this.cursor = temp[0];
					if (this.attrbuf[this.cursor] != 0) {
						temp[0] = this.cursor;
						dec_col(temp);
						this.cursor = temp[0];
					}
				} else {
					this.cursor = (this.maxbufloc - 1);
					while ((this.charbuf[this.cursor] <= 32) && (this.cursor != 0)) {
						temp[0] = this.cursor;
						dec_col(temp);
						this.cursor = temp[0];
					}
					temp[0] = this.cursor;
					inc_col(temp);
					this.cursor = temp[0];
				}
				break;
			// Delete word backs up to the start of the word and deletes cells until a blank moves
			// under the cursor, then deletes that blank too.
			case EDIT_DELETEWORD:
				if (mark_modified() != 0) {
					i = this.cursor;
					while (this.charbuf[i] > 32) {
						temp[0] = i;
						dec_col(temp);
						i = temp[0];
					}
					temp[0] = i;
					inc_col(temp);
					i = temp[0];
					while (this.charbuf[i] > 32) {
						delete_char(i);
					}
					delete_char(i);
				}
				break;
			// Erase EOF clears chars and attributes from the cursor to the field end, or to a wrap
			// at position 0, then returns the cursor. It does not act in a 0x20 field.
			case EDIT_EOF:
				if (mark_modified() != 0 && ((this.attr & 0x20) == 0)) {
					i = this.cursor;
					while ((this.attrbuf[this.cursor] == 0)) {
						this.charbuf[this.cursor] = 0;
						this.colorbuf[this.cursor] = 0;
						this.hilitebuf[this.cursor] = 0;
						this.charsetbuf[this.cursor] = 0;
						temp[0] = this.cursor;
						inc_col(temp);
						this.cursor = temp[0];
						if (this.cursor == 0)
							break;
					}

					this.cursor = i;
				}
				break;
			case EDIT_UP:
			case EDIT_UP2:
				temp[0] = this.cursor;
				dec_row(temp);
				this.cursor = temp[0];
				if (code == EDIT_UP2) {
					temp[0] = this.cursor;
					dec_row(temp);
					this.cursor = temp[0];
				}
				break;
			case EDIT_DOWN:
			case EDIT_DOWN2:
				temp[0] = this.cursor;
				inc_row(temp);
				this.cursor = temp[0];
				if (code == EDIT_DOWN2) {
					temp[0] = this.cursor;
					inc_row(temp);
					this.cursor = temp[0];
				}
				break;
			// DUP and FIELDMARK replace the code and set charkey so the switch falls into the
			// character case and types that byte.
			case EDIT_DUP:
				code = (byte) 142;
				charkey = true;
				break;
			case EDIT_FIELDMARK:
				code = (byte) 59;
				charkey = true;
				break;
			case EDIT_BACKTAB:
				tab_backward();
				break;
			case EDIT_BACKNEWLINE:
				back_new_line();
				break;
			case EDIT_LEFTFIELD:
				left_field();
			}
			// DUP and FIELDMARK continue as character input
			if (!charkey) {
				break;
			}

		// Character input: the field must accept it, insert mode must have room, and blanks to its
		// left may be padded first. The cursor then moves on unless escape is set.
		case KEYTYPE_CHAR:
			if (mark_modified() != 0) {
				if (insert_space()) {
					fill_to_left(this.cursor);
					this.charbuf[this.cursor] = code;
					this.colorbuf[this.cursor] = 0;
					this.hilitebuf[this.cursor] = 0;
					this.charsetbuf[this.cursor] = 0;
					if (this.insert != 0) {
						if (this.escape == 0) {
							temp[0] = this.cursor;
							inc_col(temp);
							this.cursor = temp[0];
						}
					} else {
						if (this.escape == 0) {
							temp[0] = this.cursor;
							inc_col(temp);
							this.cursor = temp[0];
						}
						// In overtype mode with skipateof, landing on an attribute moves the
						// cursor to the next non-attribute cell, or just past the first attribute
						// without bit 0x20.
						if ((this.skipateof != 0) && (this.attrbuf[this.cursor] != 0))
							for (int i = this.cursor; i < this.maxbufloc; i++) {
								byte lattr = this.attrbuf[i];
								if (lattr == 0) {
									this.cursor = i;
									break;
								}
								if ((lattr & 0x20) == 0) {
									this.cursor = (i + 1);
									break;
								}
							}
					}
				} else {
					this.prevstatus = this.status;
					if (this.status != 0)
						this.status = 9;
				}
				// After DUP the cursor also tabs to the next field.
				if (code == (byte) 142)
					tab_forward();
			} else {
				// When mark_modified refuses the key, a non-zero status becomes 8 and the previous
				// status is saved.
				this.prevstatus = this.status;
				if (this.status != 0)
					this.status = 8;
			}
			break;
		}
	}

	// If prefixspaces is set, empty cells to the left of in are turned into spaces, stopping at a
	// non-empty cell or at the row start, which is not filled. With width 80 and in 83, cells 82
	// and 81 become spaces.
	void fill_to_left(int in) {
		int b = in;
		if (this.prefixspaces == 0)
			return;
		if ((b / this.width) * this.width == b)
			return;
		b--;
		while ((b > -1) && (this.charbuf[b] == 0)) {
			this.charbuf[b] = ' ';
			b--;
			if ((b / this.width) * this.width == b)
				b = -1;
		}
	}

	// Types a string key by key. Bracketed names become their table key, and every other
	// character, including the second '<' of "<<", is sent as a character key with its ASCII byte.
	private void input(String string) {
		int rc;
		int pos;
		int len = string.length();
		byte[] key = new byte[2];
		ByteBuffer BB_string;
		Charset cs = Charset.forName("US-ASCII");
		CharsetEncoder enc = cs.newEncoder();
		CharBuffer CB_string = CharBuffer.wrap(string);
		try {
			// A character that cannot be encoded as ASCII stops the whole string before any key is
			// typed.
			BB_string = enc.encode(CB_string);

		} catch (CharacterCodingException ce) {
			WAVEDebug.debugMsg(ce);
			return;
		}

		for (pos = 0; pos < len;) {
			rc = control_char(string, pos, key);

			pos += rc;
			if ((rc == 0) || (rc == 1)) {
				key[0] = 2;
				// The ASCII encoding gives one byte per char, so the byte index matches the string
				// index.
				key[1] = BB_string.get(pos++);
			}
			execute_function(key);
		}
		return;
	}
	
	// Listeners run on the calling thread, normally the receive thread; registering or
	// unregistering from inside a callback would change the list during iteration.
	public void fireConnectionClosed(){
		Iterator<TN3270ConnectionClosedListener> connectionClosedListenerIt = this.connectionClosedListeners.iterator();
		while(connectionClosedListenerIt.hasNext())
			connectionClosedListenerIt.next().notify3270ConnectionClosed();
	}

	@Override
	public void run() {
		boolean connected = true;
		int prevlen = 0;
		// Besides the connected flag, the loop also continues while the active socket exists but
		// reports isConnected() false.
		while (connected || (!isSecureConnection && connection != null && !connection.isConnected()) || (isSecureConnection && secureConnection != null && !secureConnection.isConnected())){
			try {
				int len;
				// New bytes are read after the prevlen bytes kept from the previous read, and len
				// becomes the total held.
				if(!isSecureConnection && !isSecureTunnel)
					len=connection.getInputStream().read(comm_buffer, prevlen, comm_buffer.length - prevlen);
				else
					len=secureConnection.getInputStream().read(comm_buffer, prevlen,comm_buffer.length - prevlen);
				// -1 means the stream has ended: listeners are told and the loop ends.
				if (len != -1)
					len += prevlen;
				if (len == -1) {
					fireConnectionClosed();
					connected = false;
				} else if (!handle_received_data(len)){
					prevlen = len;
				}
				else
					prevlen = 0;
			} catch (IOException ioe) {
				// Any I/O failure, including a failed TLS upgrade, closes both sockets and
				// notifies listeners once.
				WAVEDebug.debugMsg(ioe);
				if (connection != null && connection.isConnected()) {
					try {connection.close();} catch (IOException ioe2) {}
				}
				if (secureConnection != null && secureConnection.isConnected()) {
					try {secureConnection.close();} catch (IOException e) {}
				}
		        fireConnectionClosed();
				connected = false;
			}
		}
	}
	
	/**
	 * Closes the session's socket, which ends the receive loop in run().
	 */
	public void requestStop() {
		// The TLS socket was made with autoClose false, so both sockets are closed one after the
		// other.
		try {
			if (secureConnection != null) secureConnection.close();
			if (connection != null) connection.close();
		} catch (IOException e) {
			WAVEDebug.debugMsg(e);
		}
	}

	// Duplicates are allowed and are notified once per registration.
	public void registerConnectionClosedListeners(TN3270ConnectionClosedListener listener) {
		this.connectionClosedListeners.add(listener);
	}

	public void unregisterConnectionClosedListeners(
			TN3270ConnectionClosedListener listener) {
		this.connectionClosedListeners.remove(listener);
	}
}
