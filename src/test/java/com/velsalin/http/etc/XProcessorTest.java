/*
 * Runs XProcessor end to end against a SwitchHost that startSwitch launches once for the class on
 * a free port, with a temporary file of two cards and the key that the shared HttpHost carries.
 * Voucher stock and discount rows go into MariaDB under a per-run id and are deleted in
 * stopSwitch. Each test sends one kind of request and checks the decoded reply; the last two cover
 * an unreachable host and a raw HttpMessenger call.
 */
package com.velsalin.http.etc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;
import com.velsalin.alert.Message;
import com.velsalin.http.topup.Recharge;
import com.velsalin.http.topup.Voucher;

import host.SwitchHost;
import tsql.TSqlConnection;

// Each request through XProcessor to the switch stand-in, started here with its own cards and stock
public class XProcessorTest {
	private static final String KEY = "TEST_KEY";
	/**
	 * nanoTime modulo 100000000 gives up to 8 digits after 'P', a value unlikely to repeat between
	 * runs. It keys every fixture row, the request reference and the logged message body.
	 */
	private static final String ID = "P" + (System.nanoTime() % 100000000);
	private static HttpServer server;
	/**
	 * Its port is known only once startSwitch has run. Its default context is passed to the server
	 * so that both sides use the same path.
	 */
	private static HttpHost host = new HttpHost();
	private static Connection con;
	private final XProcessor processor = new XProcessor();

	private static int exec(String sql, Object... values) throws Exception {
		PreparedStatement ps = con.prepareStatement(sql);
		for (int i = 0; i < values.length; i++) {
			ps.setObject(i + 1, values[i]);
		}
		return ps.executeUpdate();
	}

	@BeforeClass
	public static void startSwitch() throws Exception {
		File cards = File.createTempFile("cards", ".csv");
		cards.deleteOnExit();
		// Columns are number, PIN, balance, account, first name, last name and status. The server
		// keeps balances in memory for the whole class, so only the payment test uses card 2, and
		// card 1 keeps 500.00 for the other tests.
		Files.write(cards.toPath(), Arrays.asList("5000000000000001,1234,500.00,9000000001,Ada,Obi,ACTIVE",
				"5000000000000002,4321,80.00,9000000002,Ben,Eze,ACTIVE"));
		Properties settings = new Properties();
		settings.setProperty("port", "0");
		settings.setProperty("context", host.getContext());
		settings.setProperty("key", KEY);
		settings.setProperty("cards", cards.getPath());
		// Matches the card_bin of the e_posdiscount row inserted below, which ties merchant ID to
		// the discount used by the lock test.
		settings.setProperty("card.bin", "500000");
		settings.setProperty("db.url", "jdbc:mariadb://127.0.0.1:3306/alertdb");
		settings.setProperty("db.user", "root");
		server = SwitchHost.start(settings);
		host.setServerAddress("127.0.0.1");
		host.setPort(server.getAddress().getPort());
		host.setSecureKey(KEY);

		con = TSqlConnection.connect("jdbc:mariadb://127.0.0.1:3306/alertdb", "root", "");
		exec("insert into rechargedb..r_provider (provider_id, provider_name) values (?, ?)", ID, ID + "NET");
		exec("insert into rechargedb..R_PINS (PROVIDER_ID, PIN, PIN_VALUE, PIN_DENO, SERIAL) values (?, '777', 200, '200', ?)", ID, ID + "S1");
		exec("insert into ecarddb..e_posdiscount (merchant_code, card_bin) values (?, '500000')", ID);
		// A discount_value of 10 on the 200 pin gives 180 in the lock test, so it acts as a
		// percentage.
		exec("insert into ecarddb..e_postopup_discount (merchant_code, provider, discount_value) values (?, ?, 10)", ID, ID + "NET");
	}

	@AfterClass
	public static void stopSwitch() throws Exception {
		// A delay of 0 stops the server without waiting for exchanges still in progress.
		server.stop(0);
		exec("delete from rechargedb..R_PINS where PROVIDER_ID = ?", ID);
		exec("delete from rechargedb..r_provider where provider_id = ?", ID);
		exec("delete from ecarddb..e_posdiscount where merchant_code = ?", ID);
		exec("delete from ecarddb..e_postopup_discount where merchant_code = ?", ID);
		exec("delete from smsin where messagetext = ?", ID);
		con.close();
	}

	private XRequest cardRequest(String number, String pin, String transCode, double amount, double fee) {
		Card card = new Card();
		card.setCardNumber(number);
		card.setCardPin(pin);
		XRequest request = new XRequest();
		request.setCard(card);
		request.setReference(ID);
		request.setTransCode(transCode);
		request.setTransAmount(amount);
		request.setFee(fee);
		request.setCurrency("566");
		return request;
	}

	@Test
	public void balanceNeedsTheRightPin() throws Exception {
		XResponse response = processor.process(host, cardRequest("5000000000000001", "1234", TransCode.BALANCE, 0, 0));
		assertEquals(0, response.getResponse());
		assertEquals(500.0, response.getBalance(), 0);
		assertEquals(ID, response.getReference());

		assertNotEquals(0, processor.process(host, cardRequest("5000000000000001", "9999", TransCode.BALANCE, 0, 0)).getResponse());
	}

	@Test
	public void paymentTakesAmountAndFeeOffTheBalance() throws Exception {
		XResponse response = processor.process(host, cardRequest("5000000000000002", "4321", TransCode.PAYMENT, 50, 1.5));
		assertEquals(0, response.getResponse());
		// 80 - (50 + 1.5) = 28.5: both the amount and the fee come off card 2.
		assertEquals(28.5, processor.process(host, cardRequest("5000000000000002", "4321", TransCode.BALANCE, 0, 0)).getBalance(), 0);
	}

	@Test
	public void accountQuery() throws Exception {
		VCardRequest request = new VCardRequest();
		request.setRequestType(TransCode.ACCOUNTQUERY);
		request.setAccountNumber("9000000001");
		VCardRequest response = processor.process(host, request);
		assertEquals(0, response.getResponse());
		assertEquals("Ada", response.getFirstName());
		assertEquals("5000000000000001", response.getCardNumber());
		assertEquals(500.0, response.getCardBalance(), 0);

		request.setAccountNumber("9000000009");
		assertNotEquals(0, processor.process(host, request).getResponse());
	}

	@Test
	public void messageIsLogged() throws Exception {
		Message message = new Message();
		message.setMessageFrom("alert@mailer.example");
		message.setMessageTo("recipient@mailer.example");
		message.setMessageBody(ID);
		// For a message, process returns an int code rather than an object; 0 means it was
		// accepted, and the row is then counted by its unique body.
		assertEquals(0, processor.process(host, message));

		PreparedStatement ps = con.prepareStatement("select count(*) from smsin where messagetext = ?");
		ps.setString(1, ID);
		ResultSet rs = ps.executeQuery();
		rs.next();
		assertEquals(1, rs.getInt(1));
	}

	@Test
	public void lockReturnsTheVouchersDecryptedAndDiscounted() throws Exception {
		Recharge recharge = new Recharge();
		recharge.setCommand(Recharge.LOCK);
		recharge.setReference(ID);
		recharge.setNetwork(ID + "NET");
		recharge.setUnit("200");
		recharge.setQuantity(1);
		recharge.setStockOwner(ID);
		Recharge response = processor.process(host, recharge);

		assertEquals(0, response.getResponse());
		List<?> vouchers = response.getVouchers();
		assertEquals(1, vouchers.size());
		Voucher voucher = (Voucher) vouchers.get(0);
		assertEquals(ID + "S1", voucher.getSerial());
		// The PIN is expected in clear, as stored in R_PINS.
		assertEquals("777", voucher.getPin());
		assertEquals(200.0, voucher.getPinvalue(), 0);
		assertEquals(180.0, voucher.getDiscounted(), 0);
	}

	@Test(expected = HostUnAvailable.class)
	public void hostNotListening() throws Exception {
		HttpHost closed = new HttpHost();
		closed.setServerAddress("127.0.0.1");
		// The socket is closed when the try ends, so the port was free a moment ago and nothing
		// listens on it. The refused connection must surface as HostUnAvailable.
		try (ServerSocket socket = new ServerSocket(0)) {
			closed.setPort(socket.getLocalPort());
		}
		processor.process(closed, new Message());
	}

	@Test
	public void messengerReturnsTheBodyOfAnOkReply() throws Exception {
		HttpMessenger messenger = new HttpMessenger();
		messenger.setServer("http://127.0.0.1:" + host.getPort());
		messenger.setWebApp(host.getContext());
		messenger.setQueryString("autoswitch.jsp?xml=" + new XUtility().getXMLRequest(cardRequest("5000000000000001", "1234", TransCode.BALANCE, 0, 0), KEY));
		// Relies on card 1's balance text, 500.00 from the card file, which no other test changes.
		assertTrue(messenger.submit().contains("<Balance>500.00</Balance>"));

		messenger.setQueryString("nosuchpage.jsp");
		// A page with no context on the server gives an empty string, not an exception.
		assertEquals("", messenger.submit());
	}
}
