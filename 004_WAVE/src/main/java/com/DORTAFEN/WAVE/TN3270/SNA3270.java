package com.DORTAFEN.WAVE.TN3270;

import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;

import javax.swing.event.EventListenerList;

/**
 * This class represents a data stream compliant with SNA mainframes' 3270
 * protocol which is commonly used for transmission over TN3270 telnet protocol.
 */

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c)" + " Copyright IBM Corp. 2014.  All Rights "
		+ "Reserved. US Government Users Restricted Rights - Use, duplication or "
		+ "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class SNA3270 {
	/**
	 * Mask that turns a signed byte into 0 to 255.
	 */
	static final int CONVERT_TO_INT = 0xFF;
	static final int COMM_BUFFER_LEN = 10000;
	/**
	 * Every screen array is sized SCRBUFSIZE, so maxbufloc (width * height) must never exceed it.
	 */
	public static final int SCRBUFSIZE = 20000;

	//Boolean values that are used throughout the
    //program to represent states.
	static final byte FALSE = 0;
	static final byte TRUE = 1;

	//Boolean values for accepting user input.
	static final byte CMD_NO = 0;
	static final byte CMD_YES = 1;

	//Device types.
	static final byte TYPE_MOD2 = 0;
	static final byte TYPE_MOD3 = 1;
	static final byte TYPE_MOD4 = 2;
	static final byte TYPE_MOD5 = 3;

	//This type is not standard and allows both
	//the host and us to make up the screen size
	//based on what we can hold.
	static final byte TYPE_MODANY = 4;
	
	//WCC bits.
	static final byte WCC_RESET = 0x40;
	static final byte WCC_ALARM = 0x04;

	//Unlock keyboard.
	static final byte WCC_UNLOCK = 0x02;
	static final byte WCC_MDT = 0x01;

	//Commands.
	public static final byte CMD_W = (byte) 0xF1;
	public static final byte CMD_EW = (byte) 0xF5;
	public static final byte CMD_EWA = (byte) 0x7E;
	public static final byte CMD_RB = (byte) 0xF2;
	public static final byte CMD_RM = (byte) 0xF6;
	public static final byte CMD_RMA = (byte) 0x6E;
	public static final byte CMD_EAU = (byte) 0x6F;
	public static final byte CMD_WSF = (byte) 0xF3;

	public static final byte CMD_AID = (byte) 0x88;
	public static final byte CMD_CURSOR = (byte) 0xA0;

	//Alternate command codes.
	public static final byte CMDx_W = (byte) 0x01;
	public static final byte CMDx_EW = (byte) 0x05;
	public static final byte CMDx_EWA = (byte) 0x0D;
	public static final byte CMDx_RB = (byte) 0x02;
	public static final byte CMDx_RM = (byte) 0x06;
	public static final byte CMDx_RMA = (byte) 0x0E;
	public static final byte CMDx_EAU = (byte) 0x0F;
	public static final byte CMDx_WSF = (byte) 0x11;

	//Orders.
	public static final byte ORDER_SF = (byte) 0x1D;
	public static final byte ORDER_SFE = (byte) 0x29;
	public static final byte ORDER_SBA = (byte) 0x11;
	public static final byte ORDER_SA = (byte) 0x28;
	public static final byte ORDER_MF = (byte) 0x2C;
	public static final byte ORDER_IC = (byte) 0x13;
	public static final byte ORDER_PT = (byte) 0x05;
	public static final byte ORDER_RA = (byte) 0x3C;
	public static final byte ORDER_EUA = (byte) 0x12;
	public static final byte ORDER_GE = (byte) 0x08;

	//These are all AID keys. Used for identifying which key is pressed(the attention key)
	//when a read command is issued.
	public static final byte AID_PA1 = (byte) 0x6C;
	public static final byte AID_PA2 = (byte) 0x6E;
	public static final byte AID_PA3 = (byte) 0x6B;
	public static final byte AID_LIGHTPEN = (byte) 0x7E;
	public static final byte AID_CLEAR = (byte) 0x6D;
	public static final byte AID_NONE = (byte) 0x60;

	public static final byte ATTR_NOTFOUND = (byte) 0xFF;

	//Values for attributes on the 3270.
	byte insert;
	byte cursornormbs;
	byte cursorinsbs;
	byte alluppercase;
	byte alluppercaseinput;
	byte escape;
	byte skipateof;
	byte toggleinsert;
	byte prefixspaces;
	int row;
	int col;

	//Backspace modes.
	public static final byte BSM_LEFT = 0;
	public static final byte BSM_DELETE = 1;
	public static final byte BSM_DESTRUCT = 2;

	//Values for the status of the 3270.
	public static final byte STATUS_NOTCONNECTED = 0;
	public static final byte STATUS_START = 1;
	public static final byte STATUS_SESSION = 2;
	public static final byte STATUS_CONNECTING = 3;
	public static final byte STATUS_CONNECTED = 4;
	public static final byte STATUS_UNLOCKED = 5;
	public static final byte STATUS_LOCKED = 6;
	public static final byte STATUS_SYSLOCK = 7;
	public static final byte STATUS_PROTECTED = 8;
	public static final byte STATUS_INSERTOVERFLOW = 9;
	public static final byte STATUS_TR_READY = 10;
	public static final byte STATUS_TR_DATA = 11;
	public static final byte STATUS_TR_MESSAGE = 12;
	public static final byte STATUS_TR_DONE = 13;
	public static final byte STATUS_REJECTED = 14;

	static final byte ATTR_PROTECT = (byte) 0x20;
	static final byte ATTR_NUMERIC = (byte) 0x10;
	static final byte ATTR_JUMP = (byte) 0x30;
	static final byte ATTR_MODIFIED = (byte) 0x1;
	static final byte ATTR_DISPMASK = (byte) 0xC;
	static final byte ATTR_DISPLAYNP = (byte) 0x0;
	static final byte ATTR_DISPLAY = (byte) 0x4;
	static final byte ATTR_INTENSE = (byte) 0x8;
	static final byte ATTR_NODISPLAY = (byte) 0xC;
	static final byte CHARSET_NORM = (byte) 0x00;
	static final byte CHARSET_GE = (byte) 0xF1;
	public static final byte CLEAR_DEFAULT = 1;
	public static final byte CLEAR_ALTERNATE = 2;

	//Hilites for different characters.
	static final byte HILITE_BLINK = (byte) 0x1;
	static final byte HILITE_REVERSE = (byte) 0x2;
	static final byte HILITE_USCORE = (byte) 0x4;
	static final byte HILITE_WANG = (byte) 0x8;
	static final byte HILITE_CCOLOR = (byte) 0x40;
	static final byte HILITE_FIND = (byte) 0x80;
	static final byte KEY_DUP = (byte) 0x8E;
	static final byte KEY_FIELDMARK = (byte) 0x3B;

	//Structured fields.
	public static final byte SFE_RESET = (byte) 0x00;
	public static final byte SFE_FIELD = (byte) 0xC0;
	public static final byte SFE_VALIDATE = (byte) 0xC1;
	public static final byte SFE_OUTLINE = (byte) 0xC2;
	public static final byte SFE_HIGHLIGHT = (byte) 0x41;
	public static final byte SFE_FCOLOR = (byte) 0x42;
	public static final byte SFE_CHARSET = (byte) 0x43;
	public static final byte SFE_BCOLOR = (byte) 0x45;
	public static final byte SFE_TRANS = (byte) 0x46;

	//Query reply modes.
	public static final byte RM_FIELD = (byte) 0x00;
	public static final byte RM_EXTENDED = (byte) 0x01;
	public static final byte RM_CHARACTER = (byte) 0x02;
	public static final byte SPACE = (byte) 0x20;

	//Buffer address.
	int cursor;
	int bufloc;
	int maxbufloc;
	byte[] inbuf = new byte[COMM_BUFFER_LEN];
	byte[] outbuf = new byte[COMM_BUFFER_LEN];
	int outbufloc;
	int snaloc;
	int snalen;
	int inbufloc;
	byte ccolor;
	byte chilite;
	byte ccharset;
	byte fcolor;
	byte fhilite;
	byte fcharset;
	byte prevcmd;
	byte aid;
	byte wcc;
	byte[] fcolormap = new byte[32];
	byte[] bcolormap = new byte[32];
	byte status;
	byte prevstatus;
	byte screenisformatted;
	int tabcount;
	byte attr;
	byte hilite;
	byte currentscreen;
	int width;
	int height;
	int termwidth;
	int termheight;
	
	protected ByteBuffer termname;
	protected byte[] comm_buffer;
	protected byte replymode;
	protected byte dftmode;
	protected byte[] replychars = new byte[20];
	protected int codepage;
	protected byte[] charbuf;
	protected byte[] attrbuf = new byte[SCRBUFSIZE];
	protected byte[] colorbuf = new byte[SCRBUFSIZE];
	protected byte[] hilitebuf = new byte[SCRBUFSIZE];
	protected byte[] charsetbuf = new byte[SCRBUFSIZE];
	protected byte[] ascii;
	protected byte[] ebcdic;
	public static final String TELNET_NEGOTIATION_STATUS_NOT_COMPLETED			= "NOT_COMPLETED";
	public static final String TELNET_NEGOTIATION_STATUS_TELNET_COMPLETED 		= "TELNET_COMPLETED";
	public static final String TELNET_NEGOTIATION_STATUS_LOGIN_STARTED			= "LOGIN_STARTED";
	public static final String TELNET_NEGOTIATION_STATUS_LOGIN_COMPLETED		= "LOGIN_COMPLETED";
	public static final String TELNET_NEGOTIATION_STATUS_SHOULD_LOGIN 			= "SHOULD_LOGIN";
	public static final String TELNET_NEGOTIATION_STATUS_SHOULD_CHANGE_PASS		= "SHOULD_CHANGE_PASS";
	public static final String TELNET_NEGOTIATION_STATUS_SHOULD_CHANGE_PASS_VM 	= "SHOULD_CHANGE_PASS_VM";
	public static final String TELNET_NEGOTIATION_STATUS_SHOULD_REENTER_PASS 	= "SHOULD_REENTER_PASS";
	public static final String TELNET_NEGOTIATION_STATUS_SHOULD_ENTER_LOGONBY_PASS 	= "SHOULD_ENTER_LOGONBY_PASS";
	public static final String TELNET_NEGOTIATION_STATUS_SHOULD_LOGIN_PASSWORD_SUPPRESSION 	= "SHOULD_LOGIN_USING_PASSWORD_SUPPRESSION";
	
	protected String telnet_negotiation_status = TELNET_NEGOTIATION_STATUS_NOT_COMPLETED;
					
	/**
	 * charbuf and both conversion tables are ready once construction finishes.
	 */
	public SNA3270() {
		charbuf = new byte[SCRBUFSIZE];
		setup_char_conversion();
	}
	
	
	public int numberOfFields(byte [] localattr)
	{
			int i;
			int attr_num =0;
	
			// Counts positions whose display bits (ATTR_DISPMASK) are non-zero over termheight *
			// termwidth, so localattr must be at least that long. Attributes with display bits 00
			// are not counted.
			for(i =0; i<termheight*termwidth; i++)
					if( (localattr[i] &0xc)!=0)  attr_num++;
		
			return attr_num;
	}
	
	public void setNegotiationStatus (String nego)
	{
		// Once LOGIN_COMPLETED is reached, the status no longer changes.
		if( this.telnet_negotiation_status.compareTo("LOGIN_COMPLETED")!=0)
			this.telnet_negotiation_status = nego;
	}
	public String getNegotiationStatus ()
	{
		return this.telnet_negotiation_status;
	}
	
	protected EventListenerList listenerList = new EventListenerList();
	protected long lastEventTime=0;

	// This methods allows classes to register for TN3270_Event
	public void addMyEventListener(TN3270_Event.TN3270_Event_Interface listener) {
		listenerList.add(TN3270_Event.TN3270_Event_Interface.class, listener);
	}

	// This methods allows classes to unregister for TN3270_Event
	public void removeMyEventListener(TN3270_Event.TN3270_Event_Interface listener) {
		listenerList.remove(TN3270_Event.TN3270_Event_Interface.class, listener);
	}
	
	public void removeAllEventListener() {
		// Replacing the list drops every listener at once.
		listenerList = new EventListenerList();
	}
	// Notifies all registered listeners of the TN3270 event
	void fireMyEvent(TN3270_Event evt) {
		// Recorded even when no listener is registered.
		lastEventTime = System.currentTimeMillis();
		Object[] listeners = listenerList.getListenerList();
		// Each listener occupies two elements - the first is the listener class
		// and the second is the listener instance
		for (int i=0; i<listeners.length; i+=2) {
			if (listeners[i]==TN3270_Event.TN3270_Event_Interface.class) {
				((TN3270_Event.TN3270_Event_Interface)listeners[i+1]).myEventOccurred(evt);
			}
		}
	}

	public long getLastEventTime() {
		return this.lastEventTime;
	}

	/**
	 * Perform the order what is indicated by the command word.
	 * In the 'order' and 'complex order', the orders editing information as
	 * indicated by the command word. This correspond to sections 4-7 of 3270 data stream programmer reference manual.
	 * @param buf The underlying buffer.
	 * @param start The starting location.
	 * @param retloc Receives the location after the order, may be null.
	 * @return The RC from execution.
	 */

	public int do_order(byte[] buf, int start, int[] retloc) {
		int loc;
		int rc;
		int addr = 0;
		int temp[] = new int[1];
		boolean ptdone = false;
		byte attr;
		byte fieldlen;
		byte sbafl;

		loc = start;
		if (loc < 0 || loc >= buf.length) {
			return (8);
		}
		
		switch (buf[loc]) {
		//Program tab.
		case ORDER_PT:
			loc++;
			attr = attrbuf[bufloc];
			// At a null or protected attribute, PT searches for the next unprotected field. At an
			// unprotected attribute it just steps onto that field's first character.
			if (attr == 0 || (attr & ATTR_PROTECT) != 0) {
				int i = bufloc;
				if (attr != 0 && (attr & ATTR_PROTECT) != 0) {
					i++;
				} else {
					// prevcmd 0 means the last item written was a data character. Only then does
					// PT null the rest of the current field.
					if (prevcmd == 0) {
						//Clear everything from bufloc to the next field
						for (i = bufloc; i < maxbufloc; i++) {
							if (attrbuf[i] != 0) {
								break;
							} else {
								charbuf[i] = 0;
								colorbuf[i] = 0;
								hilitebuf[i] = 0;
								charsetbuf[i] = 0;
							}
						}
						if (i >= maxbufloc) {
							bufloc = 0;
							ptdone = true;
						}
					} //endif
				}
				//Reached the end of the buffer: prevcmd is left unchanged.
				if (ptdone) {
					break;
				}
				// Finds the next attribute without the protect bit. Landing one past it puts
				// bufloc on that field's first character, or at 0 when none follows.
				for (; i < maxbufloc; i++) {
					if (attrbuf[i] != 0
							&& !(((attrbuf[i] & ATTR_PROTECT) != 0) )) {
						break;
					}
				}
				//Position right after the attribute of the next unprotected field.
				if (i < maxbufloc) {
					bufloc = i + 1;
				} else {
					bufloc = 0;
				}
			} else {
				bufloc++;
			}
			prevcmd = (byte) 1;
			
			break;
			//Graphic escape.
		case ORDER_GE:
			loc++;
			if (loc >= buf.length) {
				return (8);
			}
			charbuf[bufloc] = buf[loc++];
			attrbuf[bufloc] = 0;
			colorbuf[bufloc] = ccolor;
			hilitebuf[bufloc] = chilite;
			charsetbuf[bufloc] = CHARSET_GE;
			temp[0] = bufloc;
			inc_col(temp);
			bufloc = temp[0];
			prevcmd = (byte) 1;
			
			break;
			
			// Set buffer address.
		case ORDER_SBA:
			loc++;
			rc = sba_to_num(temp, buf, loc);
			addr = temp[0];
			if (rc != 0) {
				return rc;
			} else {
				loc += 2;
			}
			if (addr < maxbufloc) {
				bufloc = addr;
			}
			prevcmd = (byte) 1;
			
			break;
			//Start a field.
		case ORDER_SF:
			loc++;
			if (loc >= buf.length) {
				return (8);
			}
			//Write space in charbuf.
			charbuf[bufloc] = SPACE;
			//Write attr in attrbuf.
			attrbuf[bufloc] = (byte) (buf[loc] | 0x80);
			// Set color by attr in colorbuf.
			colorbuf[bufloc] = get_color_by_attr(buf[loc]);
			//Initialize hilitebuf and charsetbuf
			hilitebuf[bufloc] = 0;
			charsetbuf[bufloc] = 0;
			//Next location.
			temp[0] = bufloc;
			inc_col(temp);
			bufloc = temp[0];
			loc++;
			prevcmd = (byte) 1;
			
			break;
			//Erase unprotected.
		case ORDER_EUA:
			loc++;
			rc = sba_to_num(temp, buf, loc);
			addr = temp[0];
			if (rc != 0) {
				return rc;
			} else {
				loc += 2;
			}
			// Primes attr with the field governing bufloc, which clear_unprotected_byte uses to
			// decide whether a cell is cleared. An attribute at bufloc itself is picked up there.
			get_attr(bufloc);
			// As with RA, starting at addr clears one cell and the loop then runs the whole buffer
			// round.
			if (bufloc == addr) {
				clear_unprotected_byte(); //clear current buffer
			}
			
			while (bufloc != addr) {
				clear_unprotected_byte();
			}
			prevcmd = (byte) 1;
			
			break;
			//Start a fieldwith attributes.
		case ORDER_SFE:
			//Write spce in char buffer and illegal attr value in attr buffer.
			charbuf[bufloc] = SPACE;
			// 0x80 alone marks a field start until an SFE_FIELD pair below supplies the real
			// attribute.
			attrbuf[bufloc] = (byte) 0x80;
			//Initialize colorbuf, hilitebuf, charsetbuf
			colorbuf[bufloc] = 0;
			hilitebuf[bufloc] = 0;
			charsetbuf[bufloc] = 0;
			//  SET / RESET FCOLOR, FHILITE 
			fcolor = 0;
			fhilite = 0;
			//field length.
			loc++;
			if (loc >= buf.length) {
				return (8);
			}
			fieldlen = buf[loc++];
			//Process every attribute in the field.
			for (sbafl = 0; sbafl < fieldlen && loc < buf.length; sbafl++) {
				loc = set_attribute(buf, loc, ORDER_SFE);
			}
			//Space for field.
			charbuf[bufloc] = SPACE;
			//Next position on screen.
			temp[0] = bufloc;
			inc_col(temp);
			bufloc = temp[0];
			prevcmd = (byte) 1;
			
			break;
			//Modify field.
		case ORDER_MF:
			loc++;
			//Length of field in SNA buffer.
			if (loc >= buf.length) {
				return (8);
			}
			fieldlen = buf[loc++];
			//Process each attribute char in buffer.
			for (sbafl = 0; sbafl < fieldlen && loc < buf.length; sbafl++) {
				loc = set_attribute(buf, loc, ORDER_MF);
			}
			//Remove colormapped flag
			hilitebuf[bufloc] &= ~HILITE_CCOLOR;
			//Space for field.
			charbuf[bufloc] = SPACE;
			//Next position on screen.
			temp[0] = bufloc;
			inc_col(temp);
			bufloc = temp[0];
			prevcmd = (byte) 1;
			
			break;
			//Set attribute.
		case ORDER_SA:
			loc++;
			loc = set_attribute(buf, loc, ORDER_SA);
			prevcmd = (byte) 1;
			
			break;
			//Insert cursor.
		case ORDER_IC:
			loc++;
			cursor = bufloc;
			prevcmd = (byte) 1;
			
			break;
			//Repeat to address.
		case ORDER_RA:
			loc++;
			rc = sba_to_num(temp, buf, loc);
			addr = temp[0];

			if (rc != 0) {
				return rc;
			} else {
				loc += 2;
			}
			int saveloc = loc;
			if (addr < maxbufloc) {
				if (saveloc >= buf.length) {
					return (8);
				}
				// An SBA here would reposition bufloc rather than advance it, so the loop below
				// could never reach addr.
				if (buf[saveloc] == ORDER_SBA) {
					return (8);
				}
				//If we are already there...
				if (bufloc == addr) {
					// When bufloc already equals addr, one character write moves it off addr, so
					// the loop below then fills the whole buffer round to addr again.
					rc = do_order(buf, saveloc, null);
					if (rc != 0) {
						return rc;
					}
				}
				//Process order codes etc until we reach bufloc.
				while (bufloc != addr) {
					int retloc2[] = new int[1];
					rc = do_order(buf, saveloc, retloc2);
					loc = retloc2[0];
					if (rc != 0) {
						return rc;
					}
				}
			}
			prevcmd = (byte) 1;
			
			break;
		default:
			int chr = ((int) buf[loc]) & 0xff;

			// Host bytes go through the ascii table. GE above stores its byte untranslated and
			// tags it CHARSET_GE instead.
			charbuf[bufloc] = ascii[chr];

			attrbuf[bufloc] = 0;
			colorbuf[bufloc] = ccolor;
			hilitebuf[bufloc] = chilite;
			charsetbuf[bufloc] = ccharset;
			loc++;
			temp[0] = bufloc;
			inc_col(temp);

			bufloc = temp[0];
			// Data characters clear prevcmd while every order sets it to 1, which changes how a
			// following PT behaves.
			prevcmd = (byte) 0;
			
			break;
		} //endswitch
		if (retloc != null) {
			retloc[0] = loc;
		}

		return 0;
	} //enddo_order

	public int set_attribute(byte[] buf, int start, byte order) {
		int loc = start;
		// Each attribute is a type/value pair. With fewer than two bytes left, buf.length is
		// returned so the callers' loc < buf.length loops stop.
		if (loc < 0 || loc + 1 >= buf.length) {
			return buf.length;
		}

		switch (buf[loc]) {
		//Extended start field.
		case SFE_FIELD:
			loc++;
			// A colour already set at this position is kept, and only SFE fills an empty one.
			if ((colorbuf[bufloc] == 0) && (order == ORDER_SFE)) {
				if ((buf[loc] & 0x80) != 0) {
					colorbuf[bufloc] = get_color_by_attr(buf[loc]);
				} else {
					colorbuf[bufloc] = 0;
				}
			}
			attrbuf[bufloc] = (byte) (buf[loc] | 0x80);
			loc++;
			break;
			//Field validation.
		case SFE_VALIDATE:
			/* INCOMPLETE */
			loc++;//skip
			loc++;
			break;
			//Field outlining.
		case SFE_OUTLINE:
			/* INCOMPLETE */
			loc++;//skip
			loc++;
			break;
			//Highlighting.
		case SFE_HIGHLIGHT:
			loc++;
			// The 0x07 mask keeps only the blink, reverse and underscore bits.
			fhilite = (byte) (buf[loc++] & 0x07);
			// SA changes the current attributes applied to following characters. SFE and MF apply
			// to the field position at bufloc.
			if (order == ORDER_SA) {
				chilite = fhilite;
			} else {
				hilitebuf[bufloc] = fhilite;
			}
			break;
			//Color.
		case SFE_FCOLOR:
			loc++;
			if (buf[loc] == 0) {
				ccolor = 0;
				loc++;
			}
			else {//colormap
				// The low nibble indexes both maps, with foreground in the low four bits and
				// background in the high four. Example: fcolormap[2] = 3 and bcolormap[2] = 1 give
				// 0x13. Only the first 16 map entries are ever read.
				fcolor = (byte) (fcolormap[buf[loc] & 0x0F] + (bcolormap[buf[loc] & 0x0F] << 4));
				loc++;
				if (order == ORDER_SA) {
					ccolor = fcolor;
				} else {
					//Save color in colorbuf.
					colorbuf[bufloc] = fcolor;
					//Mark color mapped in hilitebuf.
					hilitebuf[bufloc] |= HILITE_CCOLOR;
				}
			}
			break;
			//Change character set.
		case SFE_CHARSET:
			loc++;
			fcharset = buf[loc++];
			if (order == ORDER_SA) {
				ccharset = fcharset;
			} else {
				charsetbuf[bufloc] = fcharset;
			}
			break;
			//Background color.
		case SFE_BCOLOR:
			/* INCOMPLETE */
			loc++;//skip
			loc++;
			break;
			//Mix keyboard and dbcs shift.
		case SFE_TRANS:
			/* INCOMPLETE */
			loc++;//skip
			loc++;
			break;
		// Resets the current colour, highlight and character set used for following characters.
		// Field positions keep theirs.
		case SFE_RESET:
			loc++;//skip
			loc++;
			ccolor = 0;
			chilite = 0;
			ccharset = 0;
			break;
		default:
			break;
		} //endswitch
		return (loc);
	} //endset_attribute

	public void do_pre_wcc() {
		// MDT bits are cleared only outside the TR states.
		if (status < STATUS_TR_READY) {
			if ((wcc & WCC_MDT) != 0) {
				clear_modified();
			}
		}
	}
	
	void trace(byte level, String msg) {
	}

	int wave3270_getscreen(byte[] return_buffer, int bufferlen) {
		int temp;

		if (bufferlen < maxbufloc) {
			return (8);
		} //endif
		// Cells never written hold 0 and are reported as spaces. return_buffer needs at least
		// maxbufloc bytes.
		for (temp = 0; temp < maxbufloc; temp++) {
			if (charbuf[temp] == 0) {
				return_buffer[temp] = SPACE;
			} else {
				return_buffer[temp] = charbuf[temp];
			}
		}
		return (0);
	}

	/**
	 * Perform necessary functions after the WCC (Write Control Character) is
	 * processed. Listeners are notified of the updated screen unless the
	 * terminal is in TR mode.
	 */
	public void do_post_wcc() {

		String msg = null;
		byte[] return_buffer = new byte[SCRBUFSIZE];

		// Must run before listeners are told, since tab_forward and tab_backward rely on
		// screenisformatted and tabcount.
		check_screen_format(); //Initialize screenisformatted and tabcount variable

		wave3270_getscreen(return_buffer, maxbufloc);
		try {
			msg = new String(return_buffer, 0, maxbufloc, "US-ASCII");
		} catch (UnsupportedEncodingException e) {
			WAVEDebug.debugMsg(e);
		}

		TN3270_Event evt = new TN3270_Event(this, msg,
				this.termwidth, this.termheight, this.status, this.telnet_negotiation_status, this.attrbuf);

		// In TR states listeners get nothing and the WCC unlock is ignored. The event above is
		// built but not fired.
		if (status >= STATUS_TR_READY) {
			return;
		}

		// The event was created before this, so it still carries the status from before the
		// unlock.
		if ((wcc & WCC_UNLOCK) != 0) {
			status = STATUS_UNLOCKED;
		}

		fireMyEvent(evt);
	}
	
	/**
	 * SBA (Set Buffer Address). See section 5.1.3 of 3270 programmers reference manual.
	 */
	public  void num_to_sba(int addr, byte[] buffer, int start) {
		byte highBits;
		byte lowBits;
		int loc;

		loc = start;
		byte num[] = { 0x40, (byte) 0xc1, (byte) 0xc2, (byte) 0xc3, (byte) 0xc4,
				(byte) 0xc5, (byte) 0xc6, (byte) 0xc7, (byte) 0xc8,
				(byte) 0xc9, (byte) 0x4a, (byte) 0x4b, (byte) 0x4c,
				(byte) 0x4d, (byte) 0x4e, (byte) 0x4f, (byte) 0x50,
				(byte) 0xd1, (byte) 0xd2, (byte) 0xd3, (byte) 0xd4,
				(byte) 0xd5, (byte) 0xd6, (byte) 0xd7, (byte) 0xd8,
				(byte) 0xd9, (byte) 0x5a, (byte) 0x5b, (byte) 0x5c,
				(byte) 0x5d, (byte) 0x5e, (byte) 0x5f, (byte) 0x60,
				(byte) 0x61, (byte) 0xe2, (byte) 0xe3, (byte) 0xe4,
				(byte) 0xe5, (byte) 0xe6, (byte) 0xe7, (byte) 0xe8,
				(byte) 0xe9, (byte) 0x6a, (byte) 0x6b, (byte) 0x6c,
				(byte) 0x6d, (byte) 0x6e, (byte) 0x6f, (byte) 0xf0,
				(byte) 0xf1, (byte) 0xf2, (byte) 0xf3, (byte) 0xf4,
				(byte) 0xf5, (byte) 0xf6, (byte) 0xf7, (byte) 0xf8,
				(byte) 0xf9, (byte) 0x7a, (byte) 0x7b, (byte) 0x7c,
				(byte) 0x7d, (byte) 0x7e, (byte) 0x7f, };
		// Above 4096 positions (64 * 64), a 12-bit address cannot reach every cell, so the address
		// is written as two plain bytes.
		if (maxbufloc > 4096) {
			/* 14/16 bit address */
			buffer[loc++] = (byte) (addr >> 8);
			buffer[loc] = (byte) (addr & 0xff);
		} else {
			// addr must stay below 4096 so highBits remains within the 64-entry table. Example: addr 80
			// gives highBits = 1 and lowBits = 16.
			lowBits = (byte) (addr & 0x3f);
			highBits = (byte) (addr >> 6);
			buffer[loc++] = num[highBits];
			buffer[loc] = num[lowBits];
		}
	}

	/**
	 * Translate the screen address which received from the host to buffer
	 * address.
	 */
	public int sba_to_num(int retb[], byte[] buf, int loc) {
		int i;

		if (loc < 0 || loc + 1 >= buf.length) {
			return (8);
		}

		// A first byte below 0x40 means a 14/16-bit binary address built from both bytes.
		// Otherwise the low 6 bits of each byte form a 12-bit address. Example: 0xC1 0xC2 gives (1
		// << 6) | 2 = 66.
		if (((int) buf[loc] & CONVERT_TO_INT) < 0x40) {
			i = ((int) buf[loc] << 8) + ((int) buf[loc + 1] & CONVERT_TO_INT);
		} else {
			i = (int) buf[loc] & (0x3f);
			i <<= 6;
			i |= ((int) buf[loc + 1]) & (0x3f);
		}

		// Addresses at or past the current screen size are rejected with 8, and retb is left as it
		// was.
		if (i >= maxbufloc) {
			WAVEDebug.debugMsg(this.getClass().toString(),"invalid buffer address received, code = %02X %02X %02X.\n" +
						"Application attempted to address location!!!!", 3);
			return (8);
		}

		retb[0] = i;
		return (0);
	}

	public void clear_modified() {
		int p;

		p = 0;
		for (int i = 0; i < maxbufloc; i++) {
			attrbuf[p++] &= ~ATTR_MODIFIED;
		}
	}
	/**
	 * Move the cursor forward to the start of the next unprotected field.
	 * Corresponding to the 'TAB' key on the keyboard.
	 */
	public void tab_forward() {
		boolean tabloop = true;
		int temp[] = new int[1];
		byte looping = 0;
		boolean getout = false;

		if ((screenisformatted == 0) || (tabcount == 0)) {
			cursor = 0;
			return;
		}

		while (tabloop) {
			tabloop = false;

			// Skips cells that are not attributes, and protected fields unless they are flagged
			// HILITE_WANG.
			while (	(attrbuf[cursor] == 0) 
					|| 
					((attrbuf[cursor] & ATTR_PROTECT) != 0  && 
							((hilitebuf[cursor] & HILITE_WANG) == 0)
						)
							
					) {
				
				temp[0] = cursor;
				inc_col(temp);
				cursor = temp[0];

				// Gives up at position 0 after wrapping twice, so a screen with no reachable stop
				// cannot loop forever.
				if (looping > 1) {
					cursor = 0;
					getout = true;
					break;
				}

				if (cursor == 0) {
					looping++;
				}
			}

			if (!getout) {
				// Steps past the attribute onto the field's first cell. If that cell is itself an
				// attribute, the field is empty and tabbing continues.
				temp[0] = cursor;
				inc_col(temp);
				cursor = temp[0];

				if (attrbuf[cursor] != 0) {
					tabloop = true;
				}
			}
		} //endwhile
	}

	/**
	 * Move the cursor back to the start of the previous unprotected field.
	 * Corresponding to the 'LEFT TAB(Shift + TAB)' key on the keyboard.
	 */

	void tab_backward() {
		boolean tabloop = true;
		int col[] = new int[1];
		byte looping = 0;

		if ((screenisformatted == 0) || (tabcount == 0)) {
			cursor = 0;
			return;
		}

		while (tabloop) {
			// With the cursor on a field's first character, two steps back move past that field's
			// own attribute into the previous field.
			col[0] = cursor;
			dec_col(col);
			cursor = col[0];
			dec_col(col);
			cursor = col[0];

			// This scan ends only on an unprotected or HILITE_WANG-flagged attribute, so tabcount
			// must be current from check_screen_format.
			while (	attrbuf[cursor] == 0 
					||
					((attrbuf[cursor] & ATTR_PROTECT) != 0 
					&& 
					(hilitebuf[cursor] & HILITE_WANG) == 0
					)) {
				
					dec_col(col);
					cursor = col[0];
			}

			inc_col(col);
			cursor = col[0];

			if (looping > 1) {
				cursor = 0;
				break;
			}

			if (cursor == 0) {
				looping++;
			}

			if (attrbuf[cursor] == 0) {
				tabloop = false;
			}
		}
	}

	/**
	 * Returns the color value for the given attribute value; always 0 here.
	 */

	public byte get_color_by_attr(byte attr) {
		return 0;
	}

	public void inc_col(int i[]) {
		i[0] += 1;
		if (i[0] >= maxbufloc) {
			i[0] = 0;
		}
	}

	public void dec_col(int i[]) {
		i[0] -= 1;
		if (i[0] < 0) {
			i[0] = maxbufloc - 1;
		}
	}

	public void inc_row(int i[]) {
		i[0] += width;
		// Example: width 80 and maxbufloc 1920 take 1900 + 80 = 1980, which wraps to 60.
		if (i[0] >= maxbufloc) {
			i[0] -= maxbufloc;
		}
	}

	public void dec_row(int i[]) {
		i[0] -= width;
		if (i[0] < 0) {
			i[0] += maxbufloc;
		}
	}

	/**
	 * Counts field starts, and in tabcount the unprotected ones. Any field marks the screen as
	 * formatted.
	 */
	public void check_screen_format() {
		int fields = 0;
		tabcount = 0;
		int i = 0;

		for (; i < maxbufloc; i++) {
			if (attrbuf[i] != 0) {
				fields++;
				if ((attrbuf[i] & ATTR_PROTECT) == 0) {
					tabcount += 1;
				}
			}
		}

		if (fields != 0) {
			screenisformatted = 1;
		} else {
			screenisformatted = 0;
		}
	}

	/**
	 * Clears all screen buffers and switches the screen size if needed.
	 * 
	 * @param type Erasing default/alternate buffer.	 
	 */
	public void clear_screen(byte type) {
		int i;
		int cbuf = 0;
		int abuf = 0;
		int lbuf = 0;
		int hbuf = 0;
		int sbuf = 0;

		for (i = 0; i < maxbufloc; i++) {
			charbuf[cbuf++] = 0;
			attrbuf[abuf++] = 0;
			colorbuf[lbuf++] = 0;
			hilitebuf[hbuf++] = 0;
			charsetbuf[sbuf++] = 0;
		}
		bufloc = 0;
		ccolor = 0;
		fcolor = 0;
		chilite = 0;
		fhilite = 0;
		ccharset = CHARSET_NORM;
		fcharset = CHARSET_NORM;
		attr = 0;
		cursor = 0;
		// The zeroing above covers the size in effect before this switch. The alternate size is
		// termwidth * termheight, which must not exceed SCRBUFSIZE.
		if (type != currentscreen) {
			switch (type) {
			case CLEAR_DEFAULT:
				/* switch to default 24x80 mode */
				width = 80;
				height = 24;
				maxbufloc = (width * height);
				currentscreen = type;
				break;
			case CLEAR_ALTERNATE:
				/* switch to alternate */
				width = termwidth;
				height = termheight;
				maxbufloc = (width * height);
				currentscreen = type;
				break;
			default:
				break;
			} //endswitch
		} //endif

	} //endclear_screen

	public void execute_wsf(byte[] bufloc, int buflen) {
		return;
	}

	public void query_reply(byte[] query, int len) {
	}

	public int get_attr(int c) {
		int temp[] = new int[1];

		if (c > maxbufloc) {
			return (-1);
		}

		// When c is itself an attribute, its index is returned and attr and hilite are left
		// unchanged.
		if (attrbuf[c] != 0) {
			return (c);
		}

		int p = c;
		temp[0] = p;
		dec_col(temp);
		p = temp[0];
		// Walks backward with wrap-around. Returns -1, with attr and hilite zeroed, when no cell
		// holds an attribute.
		while (p != c) {
			if (attrbuf[p] != 0) {
				attr = attrbuf[p];
				hilite = hilitebuf[p];
				return (p);
			}

			temp[0] = p;
			dec_col(temp);
			p = temp[0];
		}

		attr = 0;
		hilite = 0;
		return (-1);
	}

	public void clear_unprotected() {
		boolean pass;
		int i = 0;

		if (screenisformatted != 0) {
			pass = false;
			// For each unprotected field, MDT is cleared and then cells up to the next attribute
			// are zeroed. Colour is left as is.
			for (; i < maxbufloc; i++) {
				if ((attrbuf[i] != 0) && (!((attrbuf[i] & ATTR_PROTECT) != 0 ))) {
					attrbuf[i] &= ~ATTR_MODIFIED;
					i++;
					if (i == maxbufloc) {
						i = 0;
						pass = true;
					}
					while (attrbuf[i] == 0) {
						charbuf[i] = 0;
						hilitebuf[i] = 0;
						charsetbuf[i] = 0;
						i++;
						if (i == maxbufloc) {
							i = 0;
							pass = true;
						}
					}

					// Backs up one so the for loop's increment lands on the next attribute and
					// examines it.
					i--;
					// Wrapping past the end means every field has been visited.
					if (pass) {
						break;
					}
				}
			}
		} else {
			// On an unformatted screen everything is cleared without changing the size.
			clear_screen(currentscreen);
		}

	}

	
	public void clear_unprotected_byte()
	{
		
			int temp[] = new int[1];
		
		// attr carries over between calls, so each cell is governed by the last attribute crossed.
		if (attrbuf[bufloc] != 0) {
			attr = attrbuf[bufloc];
		} //endif
		
		if ((attr & ATTR_PROTECT) == 0) {
			charbuf[bufloc] = 0;
		} //endif
	
		temp[0] = bufloc;
		inc_col(temp);
		bufloc = temp[0];
	} //endclear_unprotected_byte
	
	/**
	 * Compacts buf in place from loc, turning each FF FF pair into one FF. The return value is the
	 * new length, never more than length.
	 */
	public int edit_buffer(byte[] buf, int loc, int length) {
		//A sequence of ffff disguises a ff character.
		int readPos;
		int writePos;
		int i;
		int len;

		len = length;
		writePos = loc;
		readPos = writePos;
		for (i = 0; i < len && readPos < buf.length; i++) {
			int currentByte = (0xFF & buf[readPos]);
			int nextByte = (readPos + 1 < buf.length) ? (0xFF & buf[readPos+1]) : 0;
			// Only a doubled 0xFF collapses. The first byte of the pair is skipped and len shrinks
			// by one. Example: AA FF FF BB with length 4 becomes AA FF BB, and 3 is returned.
			if ((currentByte == 0xFF) && (nextByte == 0xFF)) {
				readPos++;
				len--;
			}
			buf[writePos++] = buf[readPos++];	
		}
		return (writePos - loc);

	}

	public void setup_char_conversion() {
		byte table[] = { /* 0x00-0x0f */
		(byte) 0x00, (byte) 0x01, (byte) 0x02, (byte) 0x03, (byte) 0x04,
				(byte) 0x05, (byte) 0x06, (byte) 0x07, (byte) 0x08,
				(byte) 0x09, (byte) 0x0a, (byte) 0x0b, (byte) 0x0c,
				(byte) 0x0d, (byte) 0x0e, (byte) 0x0f,
				/* 0x10-0x1F */
				(byte) 0x10, (byte) 0x11, (byte) 0x12, (byte) 0x13, (byte) 0x14,
				(byte) 0x15, (byte) 0x16, (byte) 0x17, (byte) 0x18,
				(byte) 0x19, (byte) 0x1a, (byte) 0x1b, (byte) 0x8e,
				(byte) 0x1d, (byte) 0x8f, (byte) 0x1f,
				//0x20-0x2f
				(byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00,
				(byte) 0x0a, (byte) 0x00, (byte) 0x00, (byte) 0x00,
				(byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00,
				(byte) 0x00, (byte) 0x00, (byte) 0x00,
				//0x30-0x3f
				(byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00,
				(byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00,
				(byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00,
				(byte) 0x00, (byte) 0x00, (byte) 0x00,
				//0x40-0x4f
				(byte) 0x20, (byte) 0xa0, (byte) 0xe2, (byte) 0xe4, (byte) 0xe0,
				(byte) 0xe1, (byte) 0xe3, (byte) 0xe5, (byte) 0xe7,
				(byte) 0xf1, (byte) 0xa2, (byte) 0x2e, (byte) 0x3c,
				(byte) 0x28, (byte) 0x2b, (byte) 0x7c,
				//0x50-0x5f
				(byte) 0x26, (byte) 0xe9, (byte) 0xea, (byte) 0xeb, (byte) 0xe8,
				(byte) 0xed, (byte) 0xee, (byte) 0xef, (byte) 0xec,
				(byte) 0xdf, (byte) 0x21, (byte) 0x24, (byte) 0x2a,
				(byte) 0x29, (byte) 0x3b, (byte) 0xac,
				//0x60-0x6f
				(byte) 0x2d, (byte) 0x2f, (byte) 0xc2, (byte) 0xc4, (byte) 0xc0,
				(byte) 0xc1, (byte) 0xc3, (byte) 0xc5, (byte) 0xc7,
				(byte) 0xd1, (byte) 0xa6, (byte) 0x2c, (byte) 0x25,
				(byte) 0x5f, (byte) 0x3e, (byte) 0x3f,
				//0x70-0x7f
				(byte) 0xf8, (byte) 0xc9, (byte) 0xca, (byte) 0xcb, (byte) 0xc8,
				(byte) 0xcd, (byte) 0xce, (byte) 0xcf, (byte) 0xcc,
				(byte) 0x60, (byte) 0x3a, (byte) 0x23, (byte) 0x40,
				(byte) 0x27, (byte) 0x3d, (byte) 0x22,
				//0x80-0x8f
				(byte) 0xd8, (byte) 0x61, (byte) 0x62, (byte) 0x63, (byte) 0x64,
				(byte) 0x65, (byte) 0x66, (byte) 0x67, (byte) 0x68,
				(byte) 0x69, (byte) 0xab, (byte) 0xbb, (byte) 0xf0,
				(byte) 0xfd, (byte) 0xfe, (byte) 0xb1,
				//0x90-0x9f
				(byte) 0xb0, (byte) 0x6a, (byte) 0x6b, (byte) 0x6c, (byte) 0x6d,
				(byte) 0x6e, (byte) 0x6f, (byte) 0x70, (byte) 0x71,
				(byte) 0x72, (byte) 0xaa, (byte) 0xba, (byte) 0xe6,
				(byte) 0xb8, (byte) 0xc6, (byte) 0xa4,
				//0xa0-0xaf
				(byte) 0xb5, (byte) 0x7e, (byte) 0x73, (byte) 0x74, (byte) 0x75,
				(byte) 0x76, (byte) 0x77, (byte) 0x78, (byte) 0x79,
				(byte) 0x7a, (byte) 0xa1, (byte) 0xbf, (byte) 0xd0,
				(byte) 0xdd, (byte) 0xde, (byte) 0xae,
				//0xb0-0xbf
				(byte) 0x5e, (byte) 0xa3, (byte) 0xa5, (byte) 0xb7, (byte) 0xa9,
				(byte) 0xa7, (byte) 0xb6, (byte) 0xbc, (byte) 0xbd,
				(byte) 0xbe, (byte) 0x5b, (byte) 0x5d, (byte) 0xaf,
				(byte) 0xa8, (byte) 0xb4, (byte) 0xd7,
				//0xc0-0xcf
				(byte) 0x7b, (byte) 0x41, (byte) 0x42, (byte) 0x43, (byte) 0x44,
				(byte) 0x45, (byte) 0x46, (byte) 0x47, (byte) 0x48,
				(byte) 0x49, (byte) 0xad, (byte) 0xf4, (byte) 0xf6,
				(byte) 0xf2, (byte) 0xf3, (byte) 0xf5,
				//0xd0-0xdf
				(byte) 0x7d, (byte) 0x4a, (byte) 0x4b, (byte) 0x4c, (byte) 0x4d,
				(byte) 0x4e, (byte) 0x4f, (byte) 0x50, (byte) 0x51,
				(byte) 0x52, (byte) 0xb9, (byte) 0xfb, (byte) 0xfc,
				(byte) 0xf9, (byte) 0xfa, (byte) 0xff,
				//0xe0-0xef
				(byte) 0x5c, (byte) 0xf7, (byte) 0x53, (byte) 0x54, (byte) 0x55,
				(byte) 0x56, (byte) 0x57, (byte) 0x58, (byte) 0x59,
				(byte) 0x5a, (byte) 0xb2, (byte) 0xd4, (byte) 0xd6,
				(byte) 0xd2, (byte) 0xd3, (byte) 0xd5,
				//0xf0-0xff
				(byte) 0x30, (byte) 0x31, (byte) 0x32, (byte) 0x33, (byte) 0x34,
				(byte) 0x35, (byte) 0x36, (byte) 0x37, (byte) 0x38,
				(byte) 0x39, (byte) 0xb3, (byte) 0xdb, (byte) 0xdc,
				(byte) 0xd9, (byte) 0xda, (byte) 0x00,

		};
		ascii = table;

		ebcdic = new byte[256];

		// Builds ebcdic as the inverse of ascii. Zero results are skipped, a later index wins when
		// two map to the same value, and values never produced stay 0.
		for (int i = 0; i < 256; i++) {
			int b = ascii[i];
			b &= 0x000000FF;
			if (b != 0) {
				ebcdic[b] = (byte) i;
			}
		}
	}

	

}
