/*
 * Round-trips each request type through XUtility's writer and reader under one key, and reads
 * replies built by hand as the switch sends them. The writers return text meant for a query
 * string, so received() URL-decodes it first, as the HTTP receiver does. In the hand-built
 * replies, the Response code and names are encrypted under the key, and each voucher PIN under its
 * own serial.
 */
package com.velsalin.http.etc;

import static org.junit.Assert.assertEquals;

import java.net.URLDecoder;
import java.util.List;

import org.junit.Test;

import com.velsalin.alert.Message;
import com.velsalin.http.topup.Recharge;
import com.velsalin.http.topup.Voucher;

public class XUtilityTest {
	private static final String KEY = "TEST_KEY";
	private final XUtility utility = new XUtility();
	private final PBEncryptor crypt = new PBEncryptor();

	// The receiver URL-decodes the query parameter before reading it
	private static String received(String sent) throws Exception {
		return URLDecoder.decode(sent, "UTF-8");
	}

	@Test
	public void requestRoundTrip() throws Exception {
		Card card = new Card();
		card.setCardNumber("0328888888888887");
		card.setCardPin("8887");
		XRequest request = new XRequest();
		request.setCard(card);
		request.setTransCode(TransCode.PAYMENT);
		request.setTransAmount(1500.5);
		request.setFee(25.0);
		// Spaces around the currency are dropped on the way: ' 566 ' comes back as '566'.
		request.setCurrency(" 566 ");
		// '<' and '&' must be escaped in the XML and read back as written.
		request.setXmlString("<a>&b");

		XRequest read = utility.renderRequest(received(utility.getXMLRequest(request, KEY)), KEY);

		assertEquals("0328888888888887", read.getCard().getCardNumber());
		assertEquals("8887", read.getCard().getCardPin());
		assertEquals(TransCode.PAYMENT, read.getTransCode());
		assertEquals(1500.5, read.getTransAmount(), 0);
		assertEquals(25.0, read.getFee(), 0);
		assertEquals("566", read.getCurrency());
		assertEquals("<a>&b", read.getXmlString());
	}

	@Test
	public void messageRoundTripKeepsTheId() throws Exception {
		Message message = new Message();
		// A long numeric id must come back as the same string.
		message.setMessageId("123455511233");
		message.setMessageFrom("alert@mailer.example");
		message.setMessageTo("recipient@mailer.example");
		// An '&' in the body tests escaping on the message path too.
		message.setMessageBody("Settlement & position");

		Message read = utility.renderMessage(received(utility.getXMLMessage(message)));

		assertEquals("123455511233", read.getMessageId());
		assertEquals("alert@mailer.example", read.getMessageFrom());
		assertEquals("recipient@mailer.example", read.getMessageTo());
		assertEquals("Settlement & position", read.getMessageBody());
	}

	@Test
	public void rechargeRoundTrip() throws Exception {
		Recharge recharge = new Recharge();
		recharge.setCommand(Recharge.LOCK);
		recharge.setReference("12342423423");
		recharge.setNetwork("MTN");
		recharge.setUnit("100");
		recharge.setQuantity(3);

		Recharge read = utility.renderRecharge(received(utility.getXMLRequest(recharge, KEY)), KEY);

		assertEquals(Recharge.LOCK, read.getCommand());
		assertEquals("12342423423", read.getReference());
		assertEquals("MTN", read.getNetwork());
		assertEquals("100", read.getUnit());
		assertEquals(3, read.getQuantity());
	}

	@Test
	public void vcardRoundTripKeepsBalanceAndStatus() throws Exception {
		VCardRequest request = new VCardRequest();
		request.setRequestType(TransCode.ACCOUNTQUERY);
		request.setAccountNumber("1234567890");
		request.setCardBalance(250.5);
		request.setStatus("ACTIVE & OK");

		VCardRequest read = utility.renderVCard(received(utility.getXMLRequest(request, KEY)), KEY);

		// The request type that was sent is read back through getCommand.
		assertEquals(TransCode.ACCOUNTQUERY, read.getCommand());
		assertEquals("1234567890", read.getAccountNumber());
		// 250.5 survives as a double, and the '&' in the status is escaped and restored.
		assertEquals(250.5, read.getCardBalance(), 0);
		assertEquals("ACTIVE & OK", read.getStatus());
	}

	@Test
	public void readsTheSwitchReplies() {
		// Only Response is encrypted; Reference and Balance are plain text in this reply.
		XResponse response = utility.getResponse("<AutoResponse><Reference>R1</Reference><Response>"
				+ crypt.PBEncrypt("0", KEY) + "</Response><Balance>2500.75</Balance></AutoResponse>", KEY);
		assertEquals(0, response.getResponse());
		assertEquals(2500.75, response.getBalance(), 0);
		assertEquals("R1", response.getReference());

		VCardRequest vcard = utility.renderVCard("<VCardResponse><Response>" + crypt.PBEncrypt("0", KEY)
				+ "</Response><FirstName>" + crypt.PBEncrypt("Jane", KEY) + "</FirstName><CardBalance>99.5</CardBalance>"
				+ "<Status>ACTIVE</Status></VCardResponse>", KEY);
		assertEquals(0, vcard.getResponse());
		assertEquals("Jane", vcard.getFirstName());
		assertEquals(99.5, vcard.getCardBalance(), 0);
		assertEquals("ACTIVE", vcard.getStatus());

		// Vouchers are separated by ';' and their fields by ','. The fields are the serial, the
		// PIN encrypted with the serial as key, the face value and the discounted value. Base64
		// uses no ',' or ';', so the split can't cut an encrypted PIN.
		Recharge recharge = utility.renderRecharge("<Recharge><Vouchers>S1," + crypt.PBEncrypt("1111", "S1")
				+ ",100.0,95.0;S2," + crypt.PBEncrypt("2222", "S2") + ",200.0,190.0</Vouchers></Recharge>", KEY);
		List<?> vouchers = recharge.getVouchers();
		assertEquals(2, vouchers.size());
		Voucher second = (Voucher) vouchers.get(1);
		assertEquals("S2", second.getSerial());
		assertEquals("2222", second.getPin());
		assertEquals(200.0, second.getPinvalue(), 0);
		// The second entry reads as S2, PIN 2222, 200.0 and 190.0, so order is kept.
		assertEquals(190.0, second.getDiscounted(), 0);
	}
}
