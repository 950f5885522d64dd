package com.DORTAFEN.WAVE.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMObjectAdded;
import com.DORTAFEN.WAVE.BTS.Request.Administrative.BTSAdministrativeRequestCORRegisterUser;
import com.DORTAFEN.WAVE.BTS.Request.Administrative.BTSAdministrativeRequestCORUnregisterUser;
import com.DORTAFEN.WAVE.BTS.MessagesDescriptors.BTSMessageDescriptorzVMObjectAdded;
import com.DORTAFEN.WAVE.VM.userdirectory.DirectoryStatements;
import com.ibm.wave.verification.VerificationResponse;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * WAVEstr as the service-machine protocol and the response parsers use it.
 */
public class WAVEstrProtocolAndParserTest
{
	private static final byte[] CSL_EBCDIC = { (byte) 0xC3, (byte) 0xE2, (byte) 0xD3 };

	@Test
	public void requestEndsWithCslAndEndOfRecordByteInEitherFraming()
	{
		// the request framing: text + "CSL " converted, then the blank replaced by 0xFF
		String request = "WAVE;1.2.0.2;SM_DISC;0;CSL ";
		byte[] out = WAVEstr.ASCIItoEBCDIC(request.getBytes(), request.length());
		out[out.length - 1] = (byte) 0xFF;
		assertEquals(request.length(), out.length);
		assertArrayEquals(CSL_EBCDIC, Arrays.copyOfRange(out, out.length - 4, out.length - 1));
		assertEquals((byte) 0x5E, out[4]); // ';'

		// the logon framing: 0xFF already in the ASCII buffer before the conversion
		byte[] ascii = "WAVE;1.2.0.2;SM_LOGON;0;USER1 secretCSL \u00ff".getBytes(java.nio.charset.StandardCharsets.ISO_8859_1);
		byte[] logon = WAVEstr.ASCIItoEBCDIC(ascii, ascii.length);
		assertEquals((byte) 0xFF, logon[logon.length - 1]);
		assertArrayEquals(CSL_EBCDIC, Arrays.copyOfRange(logon, logon.length - 5, logon.length - 2));
	}

	@Test
	public void replyConvertsOneCharacterPerByteAndSplitsIntoLines()
	{
		String text = "USER LINUX01 ACTIVE\nRC=0";
		byte[] body = WAVEstr.ASCIItoEBCDIC(text.getBytes(), text.length());
		byte[] reply = Arrays.copyOf(body, body.length + 4);
		System.arraycopy(CSL_EBCDIC, 0, reply, body.length, 3);
		reply[reply.length - 1] = (byte) 0xFF;

		String converted = WAVEstr.EBCDICtoASCII(reply, reply.length);
		// getHelloMessage finds the trailer by position, so the string has one char per byte
		assertEquals(reply.length, converted.length());
		assertEquals(converted.length() - 4, converted.lastIndexOf("CSL"));
		assertEquals(text, converted.substring(0, converted.length() - 4));
		assertEquals(2, WAVEstr.EBCDICtoASCII(body, body.length).split("\n").length);
	}

	@Test
	public void responseLinesAreCleanedAndSplitIntoWords()
	{
		// the directory parser splits the cleaned line on single blanks
		assertEquals("0191", DirectoryStatements.getOperandValueFromStatement(
				"  MDISK \t0191   3390 100 10 VOL001 MR  ", DirectoryStatements.StatementsOperands.vdev));
		assertEquals("MDISK 0191 3390 100 10 VOL001 MR", WAVEstr.clean("  MDISK \t0191   3390 100 10 VOL001 MR  "));

		// the SMAPI parsers read numbered words: the data is the fifth word of the record
		String record = "  Storage_Block   size  in  bytes   4096 ";
		assertEquals(4096, Integer.parseInt(WAVEstr.getWord(record, 5)));
		assertEquals("Storage_Block", WAVEstr.getWord(record, 1));
		assertNull(WAVEstr.getWord(record, 6));
	}

	@Test
	public void auditParametersKeepTheirOrderAndNulls()
	{
		List<String> parms = WAVEstr.convertStringsToLinkedList(new String[] { "LINUX01", null, "SYS1" });
		assertEquals(Arrays.asList("LINUX01", null, "SYS1"), parms);
		assertEquals(Arrays.asList("a", "b", "c"), WAVEstr.convertStringsToLinkedList("a", "b", "c"));
	}

	@Test
	public void objectAddedMessageWithoutUserKeepsTheSourceField()
	{
		// receivers read source, type, ID and flag by position after the user name
		String[] fields = new BTSMessageDescriptorzVMObjectAdded(null, "Creator", "zVMUser", "LINUX01", true).getMessage().split(";");
		assertEquals(Arrays.asList("Creator", "zVMUser", "LINUX01", "true"), Arrays.asList(fields).subList(1, fields.length));
		fields = new BTSMessagezVMObjectAdded(null, "Creator", "zVMUser", "LINUX01", true).getMessage().split(";");
		assertEquals(Arrays.asList("Creator", "zVMUser", "LINUX01", "true"), Arrays.asList(fields).subList(1, fields.length));
	}

	@Test
	public void responseMadeWithACodeLeavesOtherResponsesFailed()
	{
		assertEquals(0, new VerificationResponse(0).getVerificationResponseRC().getVerificationRC());
		// a response without a code still reports the verifier failure code 3
		assertEquals(3, new VerificationResponse().getVerificationResponseRC().getVerificationRC());
	}

	@Test
	public void subXmlThatDoesNotParseLeavesTheTreeAsItWas()
	{
		WAVExml xml = new WAVExml();
		xml.addChild("Step");
		xml.addSubXML("<BTSRequest>");
		assertEquals("WAVE", xml.getRoot());
		assertTrue(xml.waveXMLwrite().contains("<WAVE><Step /></WAVE>"));
	}

	@Test
	public void encodedRegisterAndUnregisterRequestsLeaveTheCursorOnTheirStep()
	{
		// the next request of the step is written where the cursor is left
		WAVExml xml = new WAVExml();
		xml.addChild("BTSstep");
		new BTSAdministrativeRequestCORUnregisterUser("WU1#1#0", "admin", "GUI", null).getFinalEncodedRequest(xml);
		assertEquals("BTSstep", xml.getElement());
		new BTSAdministrativeRequestCORRegisterUser("WU1#1#1", "admin", "GUI", null).getFinalEncodedRequest(xml);
		assertEquals("BTSstep", xml.getElement());
	}
}
